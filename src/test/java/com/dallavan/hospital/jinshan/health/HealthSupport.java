package com.dallavan.hospital.jinshan.health;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hospital.jinshan.Fixtures;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.model.account.LoginUser;

import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.find;
import static com.dallavan.hospital.jinshan.AppTestSupport.logIn;
import static com.dallavan.hospital.jinshan.AppTestSupport.signIn;
import static com.dallavan.hospital.jinshan.AppTestSupport.tapShown;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the health / exam / insurance tests: a user with a filled-in id card, text lookups, option taps. */
final class HealthSupport {
    private static int next = 0;

    private HealthSupport() {
    }

    /** A fresh account whose info (name, id card) is completed as CompleteInfoActivity does, logged in again. */
    static LoginUser userWithIdCard(String name, boolean male) {
        int n = ++next;
        String mobile = "1371313" + String.format("%04d", n);
        String password = "abc12345";
        LoginUser u = signIn(mobile, password);
        String base = "31011619850315" + String.format("%02d", n) + (male ? "1" : "2");
        String idcard = Fixtures.idcard(base);
        ResultModel<NullModel> r = ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/modify",
                new BsoftNameValuePair("mobile", mobile), new BsoftNameValuePair("realname", name),
                new BsoftNameValuePair("sexcode", male ? "1" : "2"), new BsoftNameValuePair("birthdate", "1985-03-15"),
                new BsoftNameValuePair("cardtype", "1"), new BsoftNameValuePair("idcard", idcard),
                new BsoftNameValuePair("id", u.id));
        assertEquals(r.message, 1, r.statue);
        LoginUser login = logIn(mobile, password);
        assertEquals(idcard, login.idcard);
        TPreferences.getInstance().setStringData("first", "1");
        return login;
    }

    /** Fails when the activity opened another screen. */
    static void noScreenOpened(Activity from) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) assertNull(String.valueOf(next), next.getComponent());
    }

    /** The row of the screen's list (R.id.listView) showing the text, bound by its adapter, once loaded. */
    static View row(Activity activity, String text) {
        View[] hit = new View[1];
        waitFor(() -> {
            ListView list = activity.findViewById(R.id.listView);   // the loading view stands in its place until loaded
            if (list == null || list.getAdapter() == null) return false;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View v = list.getAdapter().getView(i, null, list);
                if (find(v, text) != null) {
                    hit[0] = v;
                    return true;
                }
            }
            return false;
        });
        return hit[0];
    }

    /** Taps the row of the screen's list showing the text, by that text, once the list shows it. */
    static void tapRow(Activity activity, String text) {
        row(activity, text);
        waitFor(() -> find(activity.getWindow().getDecorView(), text) != null);
        clickText(activity, text);
    }

    /** The row shown in the screen's list (R.id.listView) that holds the text, once it shows. */
    static View shownRow(Activity activity, String text) {
        View[] hit = new View[1];
        waitFor(() -> {
            ListView list = activity.findViewById(R.id.listView);
            if (list == null) return false;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (find(list.getChildAt(i), text) != null) hit[0] = list.getChildAt(i);
            }
            return hit[0] != null;
        });
        return hit[0];
    }

    /** The text of the screen's own view with the id (the rows of its lists, which may use the id too, are passed over). */
    static String pageText(Activity activity, int id) {
        TextView v = pageView(activity.getWindow().getDecorView(), id);
        assertNotNull("no view " + id, v);
        return v.getText().toString();
    }

    private static TextView pageView(View root, int id) {
        if (root.getId() == id) return (TextView) root;
        if (root instanceof ViewGroup && !(root instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView hit = pageView(((ViewGroup) root).getChildAt(i), id);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /**
     * The option rows of the questionnaire's question (R.id.ll_question), once the questions are shown: until they
     * load, the loading view stands in the page's place and the rows are not in the screen.
     */
    static LinearLayout options(Activity questionnaire) {
        waitFor(() -> questionnaire.findViewById(R.id.ll_question) != null
                && ((LinearLayout) questionnaire.findViewById(R.id.ll_question)).getChildCount() > 0);
        return questionnaire.findViewById(R.id.ll_question);
    }

    /** A finger press and release on the view (its touch listener sees them), then the click they make. */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.setClickable(false); // the click comes once, from performClick below
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        v.setClickable(true);
        tapShown(v);
    }
}
