package com.dallavan.hospital.jinshan.outpatient;

import android.Manifest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.http.BsoftNameValuePair;
import com.dallavan.hospital.jinshan.Fixtures;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.model.account.LoginUser;

import java.time.LocalDate;
import java.time.ZoneId;

import static com.dallavan.hospital.jinshan.AppTestSupport.SERVER;
import static com.dallavan.hospital.jinshan.AppTestSupport.app;
import static com.dallavan.hospital.jinshan.AppTestSupport.mainTabs;
import static com.dallavan.hospital.jinshan.AppTestSupport.logIn;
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
        Fixtures.realNameUser(mobile, name, Fixtures.idcard("31011619850917" + String.format("%03d", n)), 1, null);
        // logs in again, so the stored user carries what the server now knows (age, id card)
        return logIn(mobile, "abc12345");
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
        Fixtures.addMember("张伟", Fixtures.ZHANG_WEI, Fixtures.ZHANG_WEI_MOBILE, "3", "1968-03-12");
        return SERVER.state.first("family", m -> Fixtures.ZHANG_WEI.equals(m.getString("idcard"))
                && m.getLongValue("uid") == Long.parseLong(app().getLoginUser().id)).getString("id");
    }

    static JSONObject post(String path, String... kv) {
        BsoftNameValuePair[] p = new BsoftNameValuePair[kv.length / 2];
        for (int i = 0; i < p.length; i++) p[i] = new BsoftNameValuePair(kv[2 * i], kv[2 * i + 1]);
        return JSON.parseObject(ApiClient.getInstance().postForm(path, p));
    }

    /** The main tabs as a returning user sees them, with location permission granted. */
    static MainTabActivity home() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return mainTabs();
    }
}
