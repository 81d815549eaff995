package com.dallavan.hospital.jinshan.report;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.model.account.LoginUser;

import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static com.dallavan.hospital.jinshan.AppTestSupport.SERVER;
import static com.dallavan.hospital.jinshan.AppTestSupport.app;
import static com.dallavan.hospital.jinshan.AppTestSupport.launch;
import static com.dallavan.hospital.jinshan.AppTestSupport.started;
import static com.dallavan.hospital.jinshan.AppTestSupport.signIn;
import static com.dallavan.hospital.jinshan.AppTestSupport.texts;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Test support of the report jobs: a signed-in user with a real-name profile of its own (an id card the hospital does
 * not know) and the hospital patient 张伟 added as a family member, confirmed with the code sent to his reserved mobile.
 */
final class Patients {
    static final String ZHANG_WEI = "310116196803120011";

    private Patients() {
    }

    /** Signs in a new user (mobile "1370" + seq) whose own id card is made from seq, with 张伟 as its member. */
    static LoginUser userWithZhangWei(int seq) {
        String mobile = String.format("1370%07d", seq);
        LoginUser user = signIn(mobile, "abc12345");
        String idcard = idcard(seq);
        ok(ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/modify", new BsoftNameValuePair("id", user.id),
                new BsoftNameValuePair("realname", "测试用户"), new BsoftNameValuePair("cardtype", "1"),
                new BsoftNameValuePair("idcard", idcard), new BsoftNameValuePair("sexcode", "1")));
        user.realname = "测试用户";
        user.idcard = idcard;
        user.cardtype = "1";
        user.sexcode = 1;
        user.age = "40";
        app().setLoginUser(user);
        ok(ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/card/cradphonecode",
                new BsoftNameValuePair("idcard", ZHANG_WEI), new BsoftNameValuePair("mobile", "13817001234")));
        ok(ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/contact/add", new BsoftNameValuePair("name", "张伟"),
                new BsoftNameValuePair("mobile", "13817001234"), new BsoftNameValuePair("relation", "1"),
                new BsoftNameValuePair("sexcode", "1"), new BsoftNameValuePair("birthdate", "1968-03-12"),
                new BsoftNameValuePair("cardtype", "1"), new BsoftNameValuePair("idcard", ZHANG_WEI),
                new BsoftNameValuePair("code", SERVER.state.lastCode("card:" + ZHANG_WEI))));
        return user;
    }

    /** A valid id card number (checksum included) born 1986-04-xx, unique to seq. */
    static String idcard(int seq) {
        String head = String.format("310228198604%02d%03d", 1 + seq % 28, seq % 1000);
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (head.charAt(i) - '0') * w[i];
        return head + "10X98765432".charAt(sum % 11);
    }

    private static void ok(ResultModel<?> r) {
        assertEquals(r.message, 1, r.statue);
    }

    /**
     * As AppTestSupport.follow, skipping the permission requests the main tabs send meanwhile (they have no component):
     * opens the screen the activity started and checks its class.
     */
    static <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent next = started(from);
        while (next.getComponent() == null) next = started(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return launch(next);
    }

    /** Picks the patient of that name in the patient picker the screen opens from its patient row. */
    static void choose(Activity screen, View patientRow, String name) {
        Dialog before = ShadowDialog.getLatestDialog();
        while (!patientRow.hasOnClickListeners()) patientRow = (View) patientRow.getParent();
        assertTrue(patientRow.performClick());
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(name));
        Dialog picker = ShadowDialog.getLatestDialog();
        View item = withText(picker.getWindow().getDecorView(), name);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        waitFor(() -> !picker.isShowing());
    }

    /** The list row (the direct child of the list) holding the view showing this text. */
    static View rowOf(View root, String text) {
        View v = withText(root, text);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    /** Opens the date picker of the field, turns its wheels to the day and confirms. */
    static void pickDate(Activity screen, int field, LocalDate day) {
        assertTrue(screen.findViewById(field).performClick());
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(picker, wheels);
        wheels.get(0).setValue(day.getYear());
        wheels.get(1).setValue(day.getMonthValue());
        wheels.get(2).setValue(day.getDayOfMonth());
        clickText(picker, "确定");
    }

    private static void wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
    }

    /** The (first) view under root showing exactly this text, clickable or not. */
    static View withText(View root, String text) {
        View found = find(root, text);
        assertNotNull("no view showing " + text, found);
        return found;
    }

    /** Clicks the clickable parent (or the list row) of the view showing this text. */
    static void clickText(View root, String text) {
        View v = withText(root, text);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (v.hasOnClickListeners()) {
            assertTrue(v.performClick());
        } else { // a list row without a listener of its own: the list takes the tap (e.g. a group header)
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getFirstVisiblePosition() + list.indexOfChild(v);
            assertTrue(list.performItemClick(v, position, list.getItemIdAtPosition(position)));
        }
    }

    private static View find(View view, String text) {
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

    static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
