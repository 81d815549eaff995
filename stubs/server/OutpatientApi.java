// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Outpatient bills and the hospital chooser (auth/hos/getHospitalsByBusType).
 * Bills come from data.outpatientBills (unpaid) and data.paidBills (history), keyed by the patient's id card;
 * a budget reserves an invoice number for the chosen bills (table billBudgets) and PayApi checks the amount
 * against it. Bills stay unpaid (no payment notification exists).
 */
public final class OutpatientApi {
    /** Unpaid bills older than this are void at the cashier and no longer listed. */
    private static final int BILL_VALID_DAYS = 7;

    private OutpatientApi() {
    }

    public static void register(HospitalServer s) {
        final State st = s.state;
        s.route("auth/hos/getHospitalsByBusType", r -> hospitals(st, r));
        s.route("auth/diagnosispayment/listPayment", r -> {
            JSONObject h = Lookup.hospital(st, r.require("hospitalCode"));
            JSONObject p = FamilyApi.patient(st, r, "patientIdentityCardNumber");
            JSONArray out = new JSONArray();
            for (JSONObject b : bills(st, p, h)) out.add(toPayVo(st, r.user, p, h, b));
            return out;
        });
        s.route("auth/diagnosispayment/listPaymented", r -> {
            JSONObject h = Lookup.hospital(st, r.require("hospitalCode"));
            JSONObject p = FamilyApi.patient(st, r, "patientIdentityCardNumber");
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : st.list("paidBills")) {
                JSONObject b = (JSONObject) o;
                if (b.getString("idcard").equalsIgnoreCase(p.getString("idcard")) && h.getString("code").equals(b.getString("hospitalCode"))) rows.add(b);
            }
            rows.sort((a, b) -> Integer.compare(a.getIntValue("daysAgo"), b.getIntValue("daysAgo")));
            JSONArray out = new JSONArray();
            for (JSONObject b : rows) {
                JSONObject v = new JSONObject(true);
                v.put("invoiceNumber", b.getString("invoiceNumber"));
                v.put("costName", b.getString("costName"));
                v.put("costdate", Lookup.daysAgo(b.getIntValue("daysAgo")));
                v.put("patientName", p.getString("name"));
                v.put("amount", b.getString("amount"));
                v.put("cashierClerk", b.getString("cashierClerk"));
                v.put("remark", b.getString("remark"));
                v.put("executionStatus", b.getIntValue("executionStatus"));
                out.add(v);
            }
            return out;
        });
        s.route("auth/diagnosispayment/paymentDetails", r -> {
            JSONObject h = Lookup.hospital(st, r.require("hospitalCode"));
            String[] key = r.require("identificationNumber").split("\\|");
            JSONObject b = bill(st, h, key[0].trim());
            if (key.length > 1 && !key[1].trim().equals(b.getString("groupNumber"))) throw new ApiError(0, "缴费单不存在: " + key[0]);
            String mp = r.param("medicalPrescription", null);
            if (mp != null && !mp.equals(b.getString("medicalPrescription"))) throw new ApiError(0, "缴费单不存在: " + key[0]);
            FamilyApi.patientByIdcard(st, r.user, b.getString("idcard"));
            JSONObject v = new JSONObject(true);
            v.put("departmentName", b.getString("departmentName"));
            v.put("doctorName", b.getString("doctorName"));
            v.put("costname", b.getString("costname"));
            v.put("costRemark", b.getString("costRemark"));
            v.put("totalCost", total(b).doubleValue());
            JSONArray items = new JSONArray();
            for (Object o : Lookup.list(b, "items")) {
                JSONObject i = (JSONObject) o;
                JSONObject x = new JSONObject(true);
                x.put("costName", i.getString("costName"));
                x.put("specifications", i.getString("specifications"));
                x.put("unit", i.getString("unit"));
                x.put("price", i.getDoubleValue("price"));
                x.put("itemNumber", i.getDoubleValue("itemNumber"));
                x.put("plasters", i.getIntValue("plasters"));
                x.put("amount", Lookup.money(i.getDoubleValue("price")).multiply(new BigDecimal(i.getString("itemNumber"))).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                items.add(x);
            }
            v.put("detailsItems", items);
            return v;
        });
        s.route("auth/diagnosispayment/paymentBudget", r -> {
            JSONObject h = Lookup.hospital(st, r.require("hospitalCode"));
            JSONObject p = FamilyApi.patient(st, r.user, r.param("fid"), null);
            List<JSONObject> chosen = chosen(st, p, h, r.require("identificationNumbers"));
            BigDecimal sum = BigDecimal.ZERO;
            StringBuilder names = new StringBuilder();
            for (JSONObject b : chosen) {
                sum = sum.add(total(b));
                names.append("|").append(b.getString("projectType")).append("：").append(Lookup.money(total(b))).append("元");
            }
            JSONObject budget = new JSONObject(true);
            budget.put("invoiceNumber", "FP" + String.format("%07d", st.nextId()));
            budget.put("uid", r.user.id);
            budget.put("idcard", p.getString("idcard"));
            budget.put("hospitalCode", h.getString("code"));
            budget.put("bills", keys(chosen));
            budget.put("amount", Lookup.money(sum));
            budget.put("createdon", System.currentTimeMillis());
            st.insert("billBudgets", budget);
            JSONObject o = new JSONObject(true);
            o.put("invoiceNumber", budget.getString("invoiceNumber"));
            o.put("amount", sum.doubleValue());
            o.put("settlementInstructions", "就诊人：" + p.getString("name") + names + "|合计：" + Lookup.money(sum) + "元（自费）");
            o.put("insuranceType", 0);
            o.put("insuranceTypeDes", "自费");
            o.put("insuranceParameters", "");
            return o;
        });
    }

    /** What PayApi may charge for "patientCode|identificationNumber|medicalPrescription|groupNumber|…" (budgeted first). */
    static BigDecimal amountDue(State st, Account a, JSONObject p, JSONObject h, String ids, String invoice) throws ApiError {
        if (ids == null || ids.isEmpty()) throw new ApiError(0, "缺少缴费单号");
        List<JSONObject> chosen = chosen(st, p, h, ids);
        JSONArray keys = keys(chosen);
        JSONObject budget = st.first("billBudgets", x -> x.getLongValue("uid") == a.id && x.getJSONArray("bills").equals(keys)
                && (invoice == null || invoice.equals(x.getString("invoiceNumber"))));
        if (budget == null) throw new ApiError(0, "请先获取费用预算");
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject b : chosen) sum = sum.add(total(b));
        return sum;
    }

    private static List<JSONObject> chosen(State st, JSONObject p, JSONObject h, String ids) throws ApiError {
        String[] f = ids.split("\\|", -1);
        if (f.length % 4 != 0) throw new ApiError(0, "缴费单号格式不正确");
        List<JSONObject> out = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        List<JSONObject> open = bills(st, p, h);
        for (int i = 0; i < f.length; i += 4) {
            String idn = f[i + 1].trim();
            JSONObject b = null;
            for (JSONObject x : open) if (x.getString("identificationNumber").equals(idn)) b = x;
            if (b == null || !b.getString("patientCode").equals(f[i].trim()) || !b.getString("medicalPrescription").equals(f[i + 2].trim())
                    || !b.getString("groupNumber").equals(f[i + 3].trim())) {
                throw new ApiError(0, "缴费单不存在或已失效: " + idn);
            }
            if (seen.add(idn)) out.add(b);
        }
        return out;
    }

    private static JSONArray keys(List<JSONObject> bills) {
        JSONArray a = new JSONArray();
        for (JSONObject b : bills) a.add(b.getString("identificationNumber"));
        return a;
    }

    /** The patient's unpaid, still valid bills at the hospital. */
    private static List<JSONObject> bills(State st, JSONObject p, JSONObject h) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : st.list("outpatientBills")) {
            JSONObject b = (JSONObject) o;
            if (b.getString("idcard").equalsIgnoreCase(p.getString("idcard")) && h.getString("code").equals(b.getString("hospitalCode"))
                    && b.getIntValue("daysAgo") <= BILL_VALID_DAYS) out.add(b);
        }
        return out;
    }

    private static JSONObject bill(State st, JSONObject h, String idn) throws ApiError {
        for (Object o : st.list("outpatientBills")) {
            JSONObject b = (JSONObject) o;
            if (b.getString("identificationNumber").equals(idn) && h.getString("code").equals(b.getString("hospitalCode"))) return b;
        }
        throw new ApiError(0, "缴费单不存在: " + idn);
    }

    private static BigDecimal total(JSONObject b) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Object o : Lookup.list(b, "items")) {
            JSONObject i = (JSONObject) o;
            sum = sum.add(Lookup.money(i.getDoubleValue("price")).multiply(new BigDecimal(i.getString("itemNumber"))));
        }
        return sum.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    private static JSONObject toPayVo(State st, Account a, JSONObject p, JSONObject h, JSONObject b) {
        JSONObject v = new JSONObject(true);
        v.put("identificationNumber", b.getString("identificationNumber"));
        v.put("groupNumber", b.getString("groupNumber"));
        v.put("medicalPrescription", b.getIntValue("medicalPrescription"));
        v.put("patientCode", b.getString("patientCode"));
        v.put("patientName", p.getString("name"));
        v.put("departmentName", b.getString("departmentName"));
        v.put("doctorName", b.getString("doctorName"));
        v.put("costdate", Lookup.daysAgo(b.getIntValue("daysAgo")) + " " + b.getString("time"));
        v.put("costCode", b.getString("costCode"));
        v.put("projectType", b.getString("projectType"));
        v.put("totalCost", total(b).doubleValue());
        v.put("patientNature", b.getString("patientNature"));
        v.put("patientNatureDes", b.getString("patientNatureDes"));
        JSONObject card;
        synchronized (st) {
            card = st.first("cards", x -> x.getLongValue("uid") == a.id && p.getString("fid").equals(x.getString("fid"))
                    && h.getString("id").equals(x.getString("belong")));
        }
        v.put("patientMedicalCardType", card == null ? 0 : card.getIntValue("cardtype"));
        v.put("patientMedicalCardNumber", card == null ? "" : card.getString("cardnum"));
        v.put("isFlag", 0);
        return v;
    }

    // ---- hospitals by business ----

    private static Object hospitals(State st, Request r) throws ApiError {
        int bus = r.intParam("busType", 0);
        String lng = r.param("longitude", null), lat = r.param("latitude", null);
        Double x = null, y = null;
        if (lng != null && lat != null) {
            try {
                x = Double.parseDouble(lng);
                y = Double.parseDouble(lat);
            } catch (NumberFormatException e) {
                throw new ApiError(0, "定位坐标不正确");
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (Object o : st.list("hospitals")) {
            JSONObject h = (JSONObject) o;
            if (bus != 0 && !Lookup.list(h, "busTypes").contains(bus)) continue;
            JSONObject v = InfoApi.hospVo(h);
            if (x != null) {
                double m = distance(y, x, h.getDoubleValue("latitude"), h.getDoubleValue("longitude"));
                v.put("distance", Math.round(m));
                v.put("distances", m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000));
            }
            out.add(v);
        }
        if (x != null) out.sort((a, b) -> Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance")));
        return new JSONArray(new ArrayList<Object>(out));
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
