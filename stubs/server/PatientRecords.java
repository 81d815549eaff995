// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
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

    /** Rows of one page (1-based page index); empty past the end. */
    static <T> List<T> page(List<T> all, int page, int length) throws ApiError {
        if (page < 1) throw new ApiError(0, "页码应从1开始");
        if (length < 1 || length > 100) throw new ApiError(0, "每页条数应在1-100之间");
        int from = (page - 1) * length;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + length)));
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

    // ---- patients, stays and visits: the HIS records of data.json shared with the report group ----

    /** The hospital's patient record of an id card (data.hisPatients), or null. */
    static JSONObject hisPatient(State st, String idcard) {
        if (idcard == null) return null;
        for (Object o : st.list("hisPatients")) {
            JSONObject p = (JSONObject) o;
            if (p.getString("idcard").equalsIgnoreCase(idcard.trim())) return p;
        }
        return null;
    }

    static String patientName(State st, String idcard) {
        JSONObject p = hisPatient(st, idcard);
        return p == null ? "" : p.getString("name");
    }

    /** True while the patient is still in hospital (data.inpatientStays: dischargeDaysAgo null). */
    static boolean inHospital(JSONObject stay) {
        return stay.get("dischargeDaysAgo") == null;
    }

    /** Admission moment (10:00 of the admission day, as the daily bill shows it). */
    static long admittedAt(JSONObject stay) {
        return at(stay.getIntValue("admitDaysAgo"), "10:00:00");
    }

    static long dischargedAt(JSONObject stay) {
        return inHospital(stay) ? 0 : at(stay.getIntValue("dischargeDaysAgo"), "10:00:00");
    }

    /**
     * Costs of a stay up to today (or its discharge): the daily charges of every day but the
     * discharge day plus each day's own charges - the same sums the daily bill adds up.
     */
    static double totalFee(JSONObject stay) {
        int last = stay.getIntValue("admitDaysAgo") - (inHospital(stay) ? 0 : stay.getIntValue("dischargeDaysAgo"));
        BigDecimal sum = BigDecimal.ZERO;
        for (int day = 0; day <= last; day++) {
            boolean dischargeDay = !inHospital(stay) && day == last;
            if (!dischargeDay) sum = sum.add(itemsTotal(stay.getJSONArray("dailyCharges")));
            JSONArray extra = stay.getJSONArray("dayCharges");
            if (extra != null) {
                for (Object o : extra) {
                    JSONObject c = (JSONObject) o;
                    if (c.getIntValue("day") == day) sum = sum.add(itemsTotal(new JSONArray(Collections.<Object>singletonList(c))));
                }
            }
        }
        return money(sum.doubleValue());
    }

    private static BigDecimal itemsTotal(JSONArray groups) {
        BigDecimal sum = BigDecimal.ZERO;
        if (groups == null) return sum;
        for (Object g : groups) {
            JSONArray items = ((JSONObject) g).getJSONArray("items");
            if (items == null) continue;
            for (Object i : items) {
                JSONObject item = (JSONObject) i;
                sum = sum.add(new BigDecimal(item.getString("costUnitPrice")).multiply(new BigDecimal(item.getString("costQuantity")))
                        .setScale(2, RoundingMode.HALF_UP));
            }
        }
        return sum;
    }

    /** Deposits paid in for a stay (the admission deposit). */
    static double deposits(JSONObject stay) {
        return money(stay.getDoubleValue("deposit"));
    }

    /** Stays of one patient (by id card, optionally one hospital), the current one first, then newest. */
    static List<JSONObject> stays(State st, String idcard, String hospitalCode) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : st.list("inpatientStays")) {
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

    static JSONObject stayByNumber(State st, String zylsh) {
        return st.find("inpatientStays", "zylsh", zylsh);
    }

    /** The ward of a stay's department (data.inpatientWards), or an empty object. */
    static JSONObject ward(State st, JSONObject stay) {
        for (Object o : st.list("inpatientWards")) {
            JSONObject w = (JSONObject) o;
            if (w.getString("hospitalCode").equals(stay.getString("hospitalCode"))
                    && w.getString("departmentCode").equals(stay.getString("departmentCode"))) return w;
        }
        return new JSONObject();
    }

    /** PayInHospRecordVo of a stay (balance = deposits paid in so far). */
    static JSONObject payInHospRecord(JSONObject s) {
        JSONObject o = new JSONObject(true);
        o.put("inHospitalRecordNumber", s.getString("zylsh"));
        o.put("departmentName", s.getString("departmentName"));
        o.put("bedNumber", s.getString("bedNumber"));
        o.put("totalFee", totalFee(s));
        o.put("balance", deposits(s));
        o.put("inDate", ymdhms(admittedAt(s)));
        o.put("outDate", inHospital(s) ? "" : ymdhms(dischargedAt(s)));
        o.put("otherDescription", s.getString("diagnosis"));
        o.put("status", inHospital(s) ? 1 : 2);
        return o;
    }

    // ---- outpatient visits (data.archiveVisits) and their paid invoices (data.paidBills) ----

    static long visitTime(JSONObject v) {
        return at(v.getIntValue("daysAgo"), v.getString("beginTime"));
    }

    /** Visits of one patient (optionally one hospital), newest first. */
    static List<JSONObject> visits(State st, String idcard, String hospitalCode) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : st.list("archiveVisits")) {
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

    static JSONObject visit(State st, String jzlsh) throws ApiError {
        JSONObject v = st.find("archiveVisits", "jzlsh", jzlsh);
        if (v == null) throw new ApiError(0, "未找到就诊记录: " + jzlsh);
        return v;
    }

    /** The visit an invoice was paid for, or null. */
    static JSONObject visitOfInvoice(State st, String invoice) {
        for (Object o : st.list("archiveVisits")) {
            JSONArray inv = ((JSONObject) o).getJSONArray("invoices");
            if (inv != null && inv.contains(invoice)) return (JSONObject) o;
        }
        return null;
    }

    /** Rows of one paid invoice (one per charge kind), in data order. */
    static List<JSONObject> bills(State st, String invoice) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : st.list("paidBills")) if (invoice.equals(((JSONObject) o).getString("invoiceNumber"))) out.add((JSONObject) o);
        return out;
    }

    private static JSONObject costItem(String name, String unit, double price, double quantity) {
        JSONObject ci = new JSONObject(true);
        ci.put("costName", name);
        ci.put("costUnit", unit);
        ci.put("costUnitPrice", price);
        ci.put("costQuantity", quantity);
        ci.put("costSubtotal", money(price * quantity));
        return ci;
    }

    /**
     * Charge groups of one invoice (TreatDetailVo / TradingItemVo): drug groups list the visit's
     * prescribed drugs when they add up to the billed amount, lab groups name the visit's lab
     * tests; any other group is one line of its billed amount.
     */
    static JSONArray chargeGroups(State st, String invoice) {
        JSONObject visit = visitOfInvoice(st, invoice);
        JSONArray out = new JSONArray();
        for (JSONObject b : bills(st, invoice)) {
            String kind = b.getString("costName");
            double amount = money(Double.parseDouble(b.getString("amount")));
            JSONArray costs = new JSONArray();
            if (visit != null && kind.contains("药")) {
                double sum = 0;
                JSONArray drugs = new JSONArray();
                JSONArray recipes = visit.getJSONArray("recipes");
                if (recipes != null) {
                    for (Object r : recipes) {
                        JSONObject rp = (JSONObject) r;
                        int doses = rp.getString("herbsDose") == null || rp.getString("herbsDose").isEmpty() ? 1 : rp.getIntValue("herbsDose");
                        for (Object d : rp.getJSONArray("drugs")) {
                            JSONObject drug = (JSONObject) d;
                            double q = Double.parseDouble(drug.getString("quantity")) * doses;
                            JSONObject ci = costItem(drug.getString("drugName") + " " + drug.getString("specifications"), drug.getString("unit"),
                                    Double.parseDouble(drug.getString("price")), q);
                            sum += ci.getDoubleValue("costSubtotal");
                            drugs.add(ci);
                        }
                    }
                }
                if (Math.abs(money(sum) - amount) < 0.005) costs = drugs;
            }
            if (costs.isEmpty() && visit != null && kind.contains("化验")) {
                StringBuilder names = new StringBuilder();
                JSONArray labs = visit.getJSONArray("labIds");
                if (labs != null) {
                    for (Object id : labs) {
                        JSONObject lab = st.find("labReports", "inspectId", id);
                        if (lab == null) continue;
                        if (names.length() > 0) names.append("、");
                        names.append(lab.getString("inspectName"));
                    }
                }
                if (names.length() > 0) costs.add(costItem(names.toString(), "次", amount, 1));
            }
            if (costs.isEmpty()) costs.add(costItem(kind, "项", amount, 1));
            JSONObject g = new JSONObject(true);
            g.put("chargeName", kind);
            g.put("remark", b.getString("remark"));
            g.put("amount", amount);
            g.put("costList", costs);
            out.add(g);
        }
        return out;
    }

    /** Charge groups of every invoice of a visit. */
    static JSONArray visitChargeGroups(State st, JSONObject visit) {
        JSONArray out = new JSONArray();
        JSONArray inv = visit.getJSONArray("invoices");
        if (inv != null) for (Object i : inv) out.addAll(chargeGroups(st, String.valueOf(i)));
        return out;
    }
}
