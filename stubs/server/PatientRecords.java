// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Shared helpers of the inpatient / exam / message / consult groups: hospital time, money, paging,
 * ApiClient2's double encoding, and the patient records of data.json (inpatients, outpatientVisits)
 * with their relative day offsets turned into real dates.
 */
final class PatientRecords {
    static final TimeZone TZ = TimeZone.getTimeZone("Asia/Shanghai");

    private PatientRecords() {
    }

    // ---- time ----

    static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TZ);
        f.setLenient(false);
        return f;
    }

    static String ymd(long millis) {
        return format("yyyy-MM-dd").format(new Date(millis));
    }

    static String ymdhms(long millis) {
        return format("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Midnight (hospital time) of today plus offset days. */
    static long dayStart(int offset) {
        Calendar c = Calendar.getInstance(TZ);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.getTimeInMillis();
    }

    /** The moment daysAgo days before today at time "HH:mm[:ss]". */
    static long at(int daysAgo, String time) {
        String[] p = (time == null || time.isEmpty() ? "00:00:00" : time).split(":");
        long ms = dayStart(-daysAgo);
        ms += Integer.parseInt(p[0]) * 3600_000L + Integer.parseInt(p[1]) * 60_000L;
        if (p.length > 2) ms += Integer.parseInt(p[2]) * 1000L;
        return ms;
    }

    /**
     * Parses "yyyy-MM-dd", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss" (hospital time); ApiError
     * naming the parameter otherwise.
     */
    static long parseTime(String text, String name) throws ApiError {
        String s = text == null ? "" : text.trim();
        String pattern = s.length() == 10 ? "yyyy-MM-dd" : s.length() == 16 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss";
        try {
            return format(pattern).parse(s).getTime();
        } catch (java.text.ParseException e) {
            throw new ApiError(0, name + " 日期格式不正确: " + s);
        }
    }

    /**
     * A period from a start and end value of the form "yyyy-MM" (whole months) or "yyyy-MM-dd"
     * (whole days): {fromInclusive, toExclusive}. A blank end is the end of the start period.
     */
    static long[] period(String start, String end, String names) throws ApiError {
        if (start == null || start.trim().isEmpty()) throw new ApiError(0, "缺少参数 " + names);
        long from = periodBound(start.trim(), false, names);
        long to = periodBound(end == null || end.trim().isEmpty() ? start.trim() : end.trim(), true, names);
        if (to <= from) throw new ApiError(0, "结束日期不能早于开始日期");
        return new long[]{from, to};
    }

    private static long periodBound(String s, boolean end, String names) throws ApiError {
        try {
            if (s.matches("\\d{4}-\\d{1,2}")) {
                Calendar c = Calendar.getInstance(TZ);
                c.setTime(format("yyyy-MM").parse(s));
                if (end) c.add(Calendar.MONTH, 1);
                return c.getTimeInMillis();
            }
            if (s.matches("\\d{4}-\\d{1,2}-\\d{1,2}") || s.matches("\\d{8}")) {
                Calendar c = Calendar.getInstance(TZ);
                c.setTime(format(s.length() == 8 ? "yyyyMMdd" : "yyyy-MM-dd").parse(s));
                if (end) c.add(Calendar.DAY_OF_MONTH, 1);
                return c.getTimeInMillis();
            }
        } catch (java.text.ParseException e) {
            // falls through to the error below
        }
        throw new ApiError(0, names + " 日期格式不正确: " + s);
    }

    // ---- numbers and text ----

    static double money(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static String moneyText(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * ApiClient2 URL-encodes values before Retrofit encodes them again, so after the usual single
     * decoding they may still read "%E5%BF%83…"; decode once more when that is the case.
     */
    static String decode2(String v) {
        if (v == null || !v.matches("(?s).*%[0-9A-Fa-f]{2}.*")) return v;
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return v;
        }
    }

    /** A parameter of an ApiClient2 call, decoded once more when still percent-encoded. */
    static String param2(Request r, String name) {
        String v = decode2(r.param(name));
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    static String require2(Request r, String name) throws ApiError {
        String v = param2(r, name);
        if (v == null) throw new ApiError(0, "缺少参数 " + name);
        return v;
    }

    /** Rows of one page (1-based page index); empty past the end. */
    static <T> List<T> page(List<T> all, int page, int length) throws ApiError {
        if (page < 1) throw new ApiError(0, "页码应从1开始");
        if (length < 1 || length > 100) throw new ApiError(0, "每页条数应在1-100之间");
        int from = (page - 1) * length;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + length)));
    }

    /** A resident id number (18 characters, valid check digit), upper-cased; ApiError otherwise. */
    static String idcard(Request r, String name) throws ApiError {
        String v = r.require(name).trim().toUpperCase();
        if (!AccountApi.isValidIdCard(v)) throw new ApiError(0, "证件号码不正确");
        return v;
    }

    // ---- reference data ----

    static JSONObject hospital(State st, String code) throws ApiError {
        JSONObject h = st.find("hospitals", "code", code);
        if (h == null) throw new ApiError(0, "未知的医院: " + code);
        return h;
    }

    /** HospVo fields of a hospital (without the stand-in's own busTypes/payways keys). */
    static JSONObject hospVo(JSONObject h) {
        JSONObject o = new JSONObject(true);
        for (String k : h.keySet()) if (!"busTypes".equals(k) && !"payways".equals(k)) o.put(k, h.get(k));
        return o;
    }

    static JSONObject department(State st, String hospitalCode, String code) {
        for (Object o : st.list("departments")) {
            JSONObject d = (JSONObject) o;
            if (d.getString("departmentCode").equals(code) && d.getString("hospitalCode").equals(hospitalCode)) return d;
        }
        return null;
    }

    static String departmentName(State st, String hospitalCode, String code) {
        JSONObject d = department(st, hospitalCode, code);
        return d == null ? "" : d.getString("departmentName");
    }

    // ---- inpatient stays (data.inpatients) ----

    /** True while the patient is still in hospital. */
    static boolean inHospital(JSONObject stay) {
        return stay.get("outDaysAgo") == null;
    }

    /** Admission moment: the admission deposit's time on the admission day. */
    static long admittedAt(JSONObject stay) {
        JSONArray deps = stay.getJSONArray("deposits");
        String time = deps == null || deps.isEmpty() ? "09:00:00" : deps.getJSONObject(0).getString("time");
        return at(stay.getIntValue("inDaysAgo"), time);
    }

    static long dischargedAt(JSONObject stay) {
        return inHospital(stay) ? 0 : at(stay.getIntValue("outDaysAgo"), "10:00:00");
    }

    static double deposits(JSONObject stay) {
        double sum = 0;
        JSONArray deps = stay.getJSONArray("deposits");
        if (deps != null) for (Object o : deps) sum += ((JSONObject) o).getDoubleValue("payAmount");
        return money(sum);
    }

    /** Stays of one patient (by id card, optionally one hospital), the current one first, then newest. */
    static List<JSONObject> stays(State st, String idcard, String hospitalCode) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : st.list("inpatients")) {
            JSONObject s = (JSONObject) o;
            if (!s.getString("idcard").equalsIgnoreCase(idcard)) continue;
            if (hospitalCode != null && !hospitalCode.equals(s.getString("hospitalCode"))) continue;
            out.add(s);
        }
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                if (inHospital(a) != inHospital(b)) return inHospital(a) ? -1 : 1;
                return Long.compare(admittedAt(b), admittedAt(a));
            }
        });
        return out;
    }

    static JSONObject stayByNumber(State st, String zyhm) {
        return st.find("inpatients", "zyhm", zyhm);
    }

    /** PayInHospRecordVo of a stay (balance = deposits paid in so far). */
    static JSONObject payInHospRecord(JSONObject s) {
        JSONObject o = new JSONObject(true);
        o.put("inHospitalRecordNumber", s.getString("zyhm"));
        o.put("departmentName", s.getString("ryksmc"));
        o.put("bedNumber", s.getString("bedNumber"));
        o.put("totalFee", money(s.getDoubleValue("totalFee")));
        o.put("balance", deposits(s));
        o.put("inDate", ymdhms(admittedAt(s)));
        o.put("outDate", inHospital(s) ? "" : ymdhms(dischargedAt(s)));
        o.put("otherDescription", s.getString("diagnosis"));
        o.put("status", inHospital(s) ? 1 : 2);
        return o;
    }

    // ---- outpatient visits (data.outpatientVisits) ----

    static long visitTime(JSONObject v) {
        return at(v.getIntValue("daysAgo"), v.getString("time"));
    }

    /** Visits of one patient (optionally one hospital), newest first. */
    static List<JSONObject> visits(State st, String idcard, String hospitalCode) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : st.list("outpatientVisits")) {
            JSONObject v = (JSONObject) o;
            if (!v.getString("idcard").equalsIgnoreCase(idcard)) continue;
            if (hospitalCode != null && !hospitalCode.equals(v.getString("hospitalCode"))) continue;
            out.add(v);
        }
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(visitTime(b), visitTime(a));
            }
        });
        return out;
    }

    static JSONObject visit(State st, String historyId) throws ApiError {
        JSONObject v = st.find("outpatientVisits", "historyId", historyId);
        if (v == null) throw new ApiError(0, "未找到就诊记录: " + historyId);
        return v;
    }

    /** The charge groups of a visit with subtotals and amounts (TreatDetailVo / TradingItemVo). */
    static JSONArray chargeGroups(JSONObject visit) {
        JSONArray out = new JSONArray();
        for (Object o : visit.getJSONArray("charges")) {
            JSONObject c = (JSONObject) o;
            JSONObject g = new JSONObject(true);
            g.put("chargeName", c.getString("chargeName"));
            g.put("remark", c.getString("remark"));
            JSONArray costs = new JSONArray();
            double amount = 0;
            for (Object i : c.getJSONArray("costList")) {
                JSONObject item = (JSONObject) i;
                double sub = money(item.getDoubleValue("costUnitPrice") * item.getDoubleValue("costQuantity"));
                JSONObject ci = new JSONObject(true);
                ci.put("costName", item.getString("costName"));
                ci.put("costUnit", item.getString("costUnit"));
                ci.put("costUnitPrice", item.getDoubleValue("costUnitPrice"));
                ci.put("costQuantity", item.getDoubleValue("costQuantity"));
                ci.put("costSubtotal", sub);
                costs.add(ci);
                amount += sub;
            }
            g.put("amount", money(amount));
            g.put("costList", costs);
            out.add(g);
        }
        return out;
    }

    static double chargeTotal(JSONObject visit) {
        double sum = 0;
        for (Object o : chargeGroups(visit)) sum += ((JSONObject) o).getDoubleValue("amount");
        return money(sum);
    }

    static String doctorName(State st, String doctorCode) {
        JSONObject d = st.find("doctors", "doctorCode", doctorCode);
        return d == null ? "" : d.getString("doctorName");
    }
}
