// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * Small helpers shared by the endpoint groups of FamilyApi, PayApi, AppointApi, OutpatientApi, ReportApi and InfoApi:
 * hospital/department/doctor lookups over data.json and the hospital's calendar (Asia/Shanghai).
 */
final class Lookup {
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private Lookup() {
    }

    /**
     * The hospital named by a code ("13") or by its numeric id ("1"): the app sends either, since its
     * own hospital object carries the login user's orgid as code. ApiError when unknown or missing.
     */
    static JSONObject hospital(State st, String codeOrId) throws ApiError {
        if (codeOrId == null || codeOrId.trim().isEmpty()) throw new ApiError(0, "缺少参数 hospitalCode");
        String k = codeOrId.trim();
        JSONObject h = st.find("hospitals", "code", k);
        if (h == null) h = st.find("hospitals", "id", k);
        if (h == null) throw new ApiError(0, "医院不存在: " + k);
        return h;
    }

    /** The hospital of param name, or the caller's own hospital (then the default one) when not sent. */
    static JSONObject hospitalOrOwn(State st, Request r, String name) throws ApiError {
        String v = r.param(name, null);
        if (v != null) return hospital(st, v);
        if (r.user != null) {
            JSONObject h = st.find("hospitals", "id", r.user.orgid);
            if (h != null) return h;
        }
        JSONObject h = st.defaultHospital();
        if (h == null) throw new ApiError(0, "医院不存在");
        return h;
    }

    static JSONObject department(State st, String code) throws ApiError {
        JSONObject d = st.find("departments", "departmentCode", code);
        if (d == null) throw new ApiError(0, "科室不存在: " + code);
        return d;
    }

    static JSONObject doctor(State st, String code) throws ApiError {
        JSONObject d = st.find("doctors", "doctorCode", code);
        if (d == null) throw new ApiError(0, "医生不存在: " + code);
        return d;
    }

    static JSONObject hospitalByCode(State st, String code) {
        return st.find("hospitals", "code", code);
    }

    // ---- calendar ----

    static LocalDate today() {
        return LocalDate.now(ZONE);
    }

    static LocalDateTime now() {
        return LocalDateTime.now(ZONE);
    }

    /** yyyy-MM-dd of n days before today (negative n = days ahead). */
    static String daysAgo(int n) {
        return today().minusDays(n).format(DAY);
    }

    static LocalDate dayOf(int daysAgo) {
        return today().minusDays(daysAgo);
    }

    /** Midnight of the date as epoch millis (hospital time). */
    static long millis(LocalDate d) {
        return d.atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    /** Date plus "HH:mm" as epoch millis (hospital time). */
    static long millis(LocalDate d, String hhmm) {
        String[] p = hhmm.split(":");
        return d.atTime(Integer.parseInt(p[0]), Integer.parseInt(p[1])).atZone(ZONE).toInstant().toEpochMilli();
    }

    /** A day as the app sends it: yyyy-MM-dd, yyyyMMdd or yyyy/MM/dd; ApiError otherwise. */
    static LocalDate parseDay(String s, String name) throws ApiError {
        if (s == null || s.trim().isEmpty()) throw new ApiError(0, "缺少参数 " + name);
        String t = s.trim();
        try {
            if (t.matches("\\d{8}")) return LocalDate.parse(t, DateTimeFormatter.BASIC_ISO_DATE);
            if (t.length() > 10) t = t.substring(0, 10);
            return LocalDate.parse(t.replace('/', '-'), DAY);
        } catch (DateTimeParseException e) {
            throw new ApiError(0, "日期格式不正确: " + s);
        }
    }

    /** Optional day param: null when not sent. */
    static LocalDate optDay(Request r, String name) throws ApiError {
        String v = r.param(name, null);
        return v == null ? null : parseDay(v, name);
    }

    static boolean within(LocalDate d, LocalDate from, LocalDate to) {
        return (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    static String weekName(LocalDate d) {
        return WEEK[d.getDayOfWeek().getValue() - 1];
    }

    static int weekday(LocalDate d) {
        DayOfWeek w = d.getDayOfWeek();
        return w.getValue();
    }

    // ---- money ----

    static BigDecimal money(double v) {
        return new BigDecimal(String.valueOf(v)).setScale(2, RoundingMode.HALF_UP);
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static JSONArray list(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }
}
