// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

import com.alibaba.fastjson.JSONObject;
import java.util.Calendar;
import java.util.TimeZone;

/** A registered app user. Guarded by the State lock (mutate through State/handlers only). */
public class Account {
    public long id;
    public String mobile;
    public String password = "";   // plain text as sent by register / findpsw/modifypwd
    public String realname = "";
    public int sexcode;            // 1 male, 2 female, 0 unknown
    public long birthdate = -1;    // ms since epoch (Asia/Shanghai midnight), -1 unknown
    public String cardtype = "";   // certificate type id ("1" = resident id card)
    public String idcard = "";
    public String token = "";      // token of the latest session
    public String sn = "";         // sn of the latest session
    public String header = "";     // avatar URL
    public String ecardcode = "";
    public String nationality = "";
    public String addressstr = "";
    public String patientCode = "";
    public int orgid;              // the user's hospital (LoginUser.orgid/title/longitude/latitude)
    public String title = "";
    public double longitude;
    public double latitude;
    /** Notification settings (SettingNotificationVo fields). */
    public JSONObject notice = defaultNotice();
    /** Last device registration (auth/device, login, register). */
    public JSONObject device = new JSONObject(true);

    public static JSONObject defaultNotice() {
        JSONObject n = new JSONObject(true);
        for (String k : new String[]{"news", "pubappoint", "plan", "sound", "shock"}) n.put(k, 1);
        return n;
    }

    public String age() {
        if (birthdate == -1) return "";
        Calendar b = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        b.setTimeInMillis(birthdate);
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) age--;
        return String.valueOf(Math.max(age, 0));
    }

    /** The LoginUser object the app parses (login, register). */
    public JSONObject toLoginUser() {
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(id));
        o.put("username", mobile);
        o.put("mobile", mobile);
        o.put("token", token);
        o.put("sn", sn);
        o.put("realname", realname);
        o.put("sexcode", sexcode);
        o.put("birthdate", birthdate);
        o.put("age", age());
        o.put("cardtype", cardtype);
        o.put("idcard", idcard);
        o.put("ecardcode", ecardcode);
        o.put("header", header);
        o.put("nationality", nationality);
        o.put("addressstr", addressstr);
        o.put("patientCode", patientCode);
        o.put("orgid", orgid);
        o.put("title", title);
        o.put("longitude", longitude);
        o.put("latitude", latitude);
        return o;
    }
}
