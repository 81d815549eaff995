package com.dallavan.hospital.jinshan.my;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.model.account.LoginUser;

import org.robolectric.shadows.ShadowDialog;

import static com.dallavan.hospital.jinshan.AppTestSupport.SERVER;
import static com.dallavan.hospital.jinshan.AppTestSupport.app;
import static com.dallavan.hospital.jinshan.AppTestSupport.signIn;
import static com.dallavan.hospital.jinshan.AppTestSupport.texts;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Test support of the "me" jobs (K2-K6): signed-in users with a real-name profile, pickers, texts on screen. */
final class Screens {
    /** The hospital's patient 张伟 (data.hisPatients), reserved mobile 13817001234, with paid invoices. */
    static final String ZHANG_WEI = "310116196803120011";
    static final String ZHANG_WEI_MOBILE = "13817001234";

    private Screens() {
    }

    /** Signs in a new user (mobile "13955" + seq) with a real-name profile whose id card the hospital does not know. */
    static LoginUser user(int seq) {
        String mobile = String.format("13955%06d", seq);
        LoginUser user = signIn(mobile, "abc12345");
        String idcard = idcard(seq);
        ok(ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/modify", new BsoftNameValuePair("id", user.id),
                new BsoftNameValuePair("realname", "周磊"), new BsoftNameValuePair("cardtype", "1"),
                new BsoftNameValuePair("idcard", idcard), new BsoftNameValuePair("sexcode", "1")));
        user.realname = "周磊";
        user.idcard = idcard;
        user.cardtype = "1";
        user.sexcode = 1;
        app().setLoginUser(user);
        return user;
    }

    /** Adds 张伟 as the user's member (confirmed with the code sent to his reserved mobile), as the family screen does. */
    static void withZhangWei() {
        ok(ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/card/cradphonecode",
                new BsoftNameValuePair("idcard", ZHANG_WEI), new BsoftNameValuePair("mobile", ZHANG_WEI_MOBILE)));
        ok(ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/contact/add", new BsoftNameValuePair("name", "张伟"),
                new BsoftNameValuePair("mobile", ZHANG_WEI_MOBILE), new BsoftNameValuePair("relation", "1"),
                new BsoftNameValuePair("sexcode", "1"), new BsoftNameValuePair("birthdate", "1968-03-12"),
                new BsoftNameValuePair("cardtype", "1"), new BsoftNameValuePair("idcard", ZHANG_WEI),
                new BsoftNameValuePair("code", SERVER.state.lastCode("card:" + ZHANG_WEI))));
    }

    /** A valid id card number (checksum included) born 1988-09-xx, unique to seq. */
    static String idcard(int seq) {
        String head = String.format("310228198809%02d%03d", 1 + seq % 28, seq % 1000);
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (head.charAt(i) - '0') * w[i];
        return head + "10X98765432".charAt(sum % 11);
    }

    static void ok(ResultModel<?> r) {
        assertEquals(r.message, 1, r.statue);
    }

    /** In the option picker the screen shows last, turns the wheel to the label and confirms. */
    static void pick(String label) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker wheel = wheel(picker.getWindow().getDecorView());
        assertNotNull("no wheel", wheel);
        String[] labels = wheel.getDisplayedValues();
        int at = java.util.Arrays.asList(labels).indexOf(label);
        assertTrue(label + " not in " + java.util.Arrays.toString(labels), at >= 0);
        wheel.setValue(at);
        assertTrue(find(picker.getWindow().getDecorView(), "确定").performClick());
    }

    private static NumberPicker wheel(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker hit = wheel(((ViewGroup) v).getChildAt(i));
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Clicks the view (or its clickable parent) showing this text. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view showing " + text + " in\n" + texts(root), v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        assertTrue(v.performClick());
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** All texts on the activity's screen. */
    static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Texts of the dialog shown last. */
    static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : texts(d.getWindow().getDecorView());
    }
}
