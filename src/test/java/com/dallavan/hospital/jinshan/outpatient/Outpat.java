package com.dallavan.hospital.jinshan.outpatient;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.model.account.LoginUser;
import com.dallavan.hospital.jinshan.util.AesUtil;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import static com.dallavan.hospital.jinshan.AppTestSupport.SERVER;
import static com.dallavan.hospital.jinshan.AppTestSupport.app;
import static com.dallavan.hospital.jinshan.AppTestSupport.launch;
import static com.dallavan.hospital.jinshan.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fixtures of the outpatient tests: a signed-in user with an id card, bookings for today, the home tiles. */
final class Outpat {
    /** Jinshan central hospital (code 13, id 1), the default hospital new accounts belong to. */
    static final String NEAR_HOSPITAL = "30.7470,121.3335";
    static final String FAR_AWAY = "30.8949,121.1664";
    private static int seq;

    private Outpat() {
    }

    /** Registers and logs in a new user who has filled in name and id card (as CompleteInfoActivity saves them). */
    static LoginUser user(String name) {
        int n = ++seq;
        String mobile = "1390917" + String.format("%04d", n);
        LoginUser u = signIn(mobile, "abc12345");
        String idcard = idcard("19850917" + String.format("%03d", n));
        JSONObject r = post("auth/ainfo/modify", "id", u.id, "realname", name, "sexcode", "1", "cardtype", "1", "idcard", idcard);
        assertEquals(r.getString("msg"), 1, r.getIntValue("code"));
        // logs in again, so the stored user carries what the server now knows (age, id card)
        ApiClient api = ApiClient.getInstance();
        post("util/phonecode", "mobile", mobile);
        com.app.tanklib.model.ResultModel<LoginUser> login;
        try {
            login = api.postForObject(LoginUser.class, "login", new BsoftNameValuePair("username", mobile),
                    new BsoftNameValuePair("password", AesUtil.encrypt("abc12345")),
                    new BsoftNameValuePair("code", SERVER.state.lastCode(mobile)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertEquals(login.message, 1, login.statue);
        app().setLoginUser(login.data);
        TPreferences.getInstance().setStringData("token", login.data.token);
        TPreferences.getInstance().setStringData("sn", login.data.sn);
        return login.data;
    }

    /** A valid resident id number: 310116 + birth date + sequence + check digit. */
    private static String idcard(String body11) {
        String s = "310116" + body11;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * w[i];
        return s + "10X98765432".charAt(sum % 11);
    }

    /** Books today's first free number of a doctor who works every day, in a department the patient has none yet (same-day registration, unpaid). */
    static JSONObject bookToday(String fid) {
        String today = LocalDate.now(ZoneId.of("Asia/Shanghai")).toString();
        for (String[] doc : new String[][]{{"10001201", "D1006"}, {"10001001", "D1002"}}) {
            for (String tf : new String[]{"1", "2", "3"}) {
                JSONObject nums = post("auth/appointment/listNumber", "hospitalCode", "13", "departmentCode", doc[0],
                        "doctorCode", doc[1], "schedulingDate", today, "timeFlag", tf, "apoitorreg", "2");
                JSONArray free = nums.getJSONArray("data");
                if (nums.getIntValue("code") != 1 || free == null || free.isEmpty()) continue;
                JSONObject num = free.getJSONObject(0);
                JSONObject r = post("auth/appointment/confirmAppointment", "hospitalCode", "13", "departmentCode", doc[0],
                        "doctorCode", doc[1], "scheduleDate", today, "timeFlag", tf, "idSchedule", num.getString("idSchedule"),
                        "scheduleDetailId", num.getString("serialNumber"), "apoitorreg", "2", "fid", fid);
                if (r.getIntValue("code") != 1) continue; // e.g. one number a day per department and patient
                return SERVER.state.first("appointments", b -> b.getString("hisOrderNumber").equals(r.getJSONObject("data").getString("hisOrderNumber")));
            }
        }
        throw new AssertionError("no free number today");
    }

    /** Adds the hospital's known patient 张伟 as a family member (confirmed by the code sent to his mobile); returns his id. */
    static String addZhangWei() {
        String idcard = "310116196803120011";
        post("auth/ainfo/card/cradphonecode", "idcard", idcard, "mobile", "13817001234");
        JSONObject r = post("auth/ainfo/contact/add", "name", "张伟", "mobile", "13817001234", "relation", "3", "sexcode", "1",
                "birthdate", "1968-03-12", "cardtype", "1", "idcard", idcard, "code", SERVER.state.lastCode("card:" + idcard));
        assertEquals(r.getString("msg"), 1, r.getIntValue("code"));
        return SERVER.state.first("family", m -> idcard.equals(m.getString("idcard"))
                && m.getLongValue("uid") == Long.parseLong(app().getLoginUser().id)).getString("id");
    }

    /**
     * Like AppTestSupport.waitFor, but the clock moves on after every task, so the scroll animations PtrFrameLayout
     * posts back to back (autoRefresh, refreshComplete) end as on a device instead of looping at a frozen time.
     */
    static void settle(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            step(looper);
        }
    }

    /** Runs what is due now, and what its tasks post, on the moving clock (bounded: some animations never end). */
    static void flush() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 2000 && !looper.isIdle(); i++) step(looper);
    }

    private static void step(ShadowLooper looper) {
        if (looper.isIdle()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } else {
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(2));
        }
    }

    /** AppTestSupport.follow on the moving clock of settle. */
    static <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return launch(next[0]);
    }

    static JSONObject post(String path, String... kv) {
        BsoftNameValuePair[] p = new BsoftNameValuePair[kv.length / 2];
        for (int i = 0; i < p.length; i++) p[i] = new BsoftNameValuePair(kv[2 * i], kv[2 * i + 1]);
        return JSON.parseObject(ApiClient.getInstance().postForm(path, p));
    }

    /** The main tabs as a returning user sees them, with location permission granted. */
    static MainTabActivity home() {
        TPreferences.getInstance().setStringData("first", "1");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return launch(MainTabActivity.class);
    }

    static void tap(Activity activity, String title) {
        tap(activity.getWindow().getDecorView(), title);
    }

    /** Clicks the view showing this text (or the nearest parent that takes clicks). */
    static void tap(View root, String title) {
        View found = find(root, title);
        assertNotNull("no tile " + title, found);
        while (!found.hasOnClickListeners()) found = (View) found.getParent();
        found.performClick();
    }

    static View find(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
