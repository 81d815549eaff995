package com.dallavan.hospital.jinshan.orphan;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

/**
 * Test support of the orphan jobs O1-O6: signed-in users with a real-name profile, and the hospital's patients
 * (王建华 in hospital, ZY0032519; 李秀英 with an outpatient visit) as the user's own id card or a family member.
 */
final class Orphans {
    static final String WANG = "310116195111020031";
    static final String LI = "310116197207250025";

    private Orphans() {
    }

    /** Signs in a new user (mobile "13966" + seq) with a real-name profile on the given id card (null: one made from seq). */
    static LoginUser user(int seq, String name, String idcard) {
        LoginUser user = signIn(String.format("13966%06d", seq), "abc12345");
        String card = idcard != null ? idcard : idcard(seq);
        ok(ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/modify", new BsoftNameValuePair("id", user.id),
                new BsoftNameValuePair("realname", name), new BsoftNameValuePair("cardtype", "1"),
                new BsoftNameValuePair("idcard", card), new BsoftNameValuePair("sexcode", "2")));
        user.realname = name;
        user.idcard = card;
        user.cardtype = "1";
        user.sexcode = 2;
        user.age = "40";
        app().setLoginUser(user);
        return user;
    }

    /** As user(seq), with 王建华 added as a family member, confirmed with the code sent to his reserved mobile. */
    static LoginUser userWithWang(int seq) {
        LoginUser user = user(seq, "赵敏", null);
        ok(ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/card/cradphonecode",
                new BsoftNameValuePair("idcard", WANG), new BsoftNameValuePair("mobile", "13601234567")));
        ok(ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/contact/add", new BsoftNameValuePair("name", "王建华"),
                new BsoftNameValuePair("mobile", "13601234567"), new BsoftNameValuePair("relation", "1"),
                new BsoftNameValuePair("sexcode", "1"), new BsoftNameValuePair("birthdate", "1951-11-02"),
                new BsoftNameValuePair("cardtype", "1"), new BsoftNameValuePair("idcard", WANG),
                new BsoftNameValuePair("code", SERVER.state.lastCode("card:" + WANG))));
        return user;
    }

    /**
     * Admits the patient (a hospital stay as the hospital's records hold it, at hospital "13"): admitted daysAgo days
     * ago with the deposit paid in, a bed charge of 25 a day and, on day 1, an operation of the given price.
     */
    static void admit(String idcard, String zylsh, int daysAgo, double deposit, double operation) {
        JSONObject stay = JSON.parseObject("{\"hospitalCode\":\"13\",\"departmentCode\":\"10001101\",\"departmentName\":\"普外科\","
                + "\"bedNumber\":\"3-05\",\"dischargeDaysAgo\":null,\"diagnosis\":\"急性阑尾炎\",\"dailyCharges\":[{\"chargeName\":\"床位费\","
                + "\"items\":[{\"costName\":\"床位费(三人间)\",\"costUnit\":\"天\",\"costUnitPrice\":25.0,\"costQuantity\":1}]}]}");
        stay.put("zylsh", zylsh);
        stay.put("idcard", idcard);
        stay.put("admitDaysAgo", daysAgo);
        stay.put("deposit", deposit);
        stay.put("dayCharges", JSON.parseArray("[{\"day\":1,\"chargeName\":\"手术费\",\"items\":[{\"costName\":\"腹腔镜阑尾切除术\","
                + "\"costUnit\":\"次\",\"costUnitPrice\":" + operation + ",\"costQuantity\":1}]}]"));
        synchronized (SERVER.state) {
            SERVER.state.list("inpatientStays").add(stay);
        }
    }

    /** A valid id card number (checksum included) born 1992-09-xx, unique to seq. */
    static String idcard(int seq) {
        String head = String.format("310228199209%02d%03d", 1 + seq % 28, seq % 1000);
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (head.charAt(i) - '0') * w[i];
        return head + "10X98765432".charAt(sum % 11);
    }

    private static void ok(ResultModel<?> r) {
        assertEquals(r.message, 1, r.statue);
    }

    static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Waits until the screen shows this text. */
    static void shows(Activity a, String text) {
        waitFor(() -> screen(a).contains(text));
    }

    /** Picks the patient of that name in the patient picker the view opens. */
    static void choosePatient(View opener, String name) {
        Dialog before = ShadowDialog.getLatestDialog();
        while (!opener.hasOnClickListeners()) opener = (View) opener.getParent();
        assertTrue(opener.performClick());
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(name));
        Dialog picker = ShadowDialog.getLatestDialog();
        clickText(picker.getWindow().getDecorView(), name);
        waitFor(() -> !picker.isShowing());
    }

    static void clickText(Activity a, String text) {
        clickText(a.getWindow().getDecorView(), text);
    }

    /** Clicks the clickable parent (or the list row) of the view showing exactly this text. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view showing " + text, v);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (v.hasOnClickListeners()) {
            assertTrue(v.performClick());
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getFirstVisiblePosition() + list.indexOfChild(v);
            assertTrue(list.performItemClick(v, position, list.getItemIdAtPosition(position)));
        }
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
}
