// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Screens nothing in the app starts: hospital list, inpatient meal ordering, visit
 * evaluation, inpatient deposit and settlement (stays, deposits, daily limit, pre-discharge queue)
 * and the outpatient visit history with its costs.
 */
public final class InpatientPayApi {
    static final String MEAL_ORDERS = "mealOrders";

    private InpatientPayApi() {
    }

    public static void register(HospitalServer s) {
        final State st = s.state;
        s.route("auth/hos/getHospitals", r -> hospitals(st));

        s.route("auth/ordermeal/queryMenu", r -> menu(st, r));
        s.route("auth/ordermeal/submitOrder", r -> submitMeal(st, r));
        s.route("auth/ordermeal/queryHistoryOrder_new", r -> mealHistory(st, r));

        s.route("auth/hospitalization/listHospitalizationRecord", r -> stays(st, r));
        s.route("auth/hospitalization/listPaymentHistory", r -> depositHistory(st, r));
        s.route("auth/hospitalization/queryPaymentBudgetNum", r -> dischargeQueueNumber(st, r));
        s.route("auth/hos/queryPaymentAndLimit", r -> prepayLimit(st, r));

        s.route("auth/visitevaluation/getEvaluation", r -> evaluations(st, r));
        s.route("auth/visitevaluation/saveEvaluation", r -> saveEvaluation(st, r));
        s.route("auth/vishistory/listVishistory", r -> visitHistory(st, r));
        s.route("auth/vishistory/vishistoryDetail", r -> visitDetail(st, r));
    }

    /** The id card must be the caller's or one of the caller's family members'. */
    private static String ownIdcard(State st, Request r, String fid, String idcard) throws ApiError {
        return FamilyApi.patient(st, r.user, fid, idcard).getString("idcard");
    }

    // ---- hospital list ----

    private static Object hospitals(State st) {
        JSONArray out = new JSONArray();
        for (Object o : st.list("hospitals")) {
            JSONObject h = (JSONObject) o;
            if (h.getIntValue("flag") == 1) out.add(PatientRecords.hospVo(h));
        }
        return out;
    }

    // ---- meals ----

    /** The hospital's code: the app sends its hospital as a code or as LoginUser.orgid (the hospital id). */
    private static String code(State st, String codeOrId) throws ApiError {
        return Lookup.hospital(st, codeOrId).getString("code");
    }

    private static JSONObject orderRules(State st, String hospitalCode) throws ApiError {
        JSONObject all = st.data.getJSONObject("mealOrderRules");
        JSONObject rules = all == null ? null : all.getJSONObject(hospitalCode);
        if (rules == null) throw new ApiError(0, "该院区暂未开通营养订餐");
        return rules;
    }

    private static void checkDineDate(JSONObject rules, String dineDate) throws ApiError {
        long day = PatientRecords.parseTime(dineDate, "dineDate");
        int first = rules.getIntValue("earliestDaysAhead"), last = rules.getIntValue("latestDaysAhead");
        if (day < PatientRecords.dayStart(first) || day >= PatientRecords.dayStart(last + 1)) {
            throw new ApiError(0, "只能预订" + (first == 1 ? "明天" : first + "天后") + "起" + (last - first + 1) + "天内的餐食");
        }
    }

    private static List<JSONObject> menus(State st, String hospitalCode) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : st.list("mealMenus")) {
            JSONObject m = (JSONObject) o;
            if (m.getString("hospitalCode").equals(hospitalCode)) out.add(m);
        }
        return out;
    }

    private static Object menu(State st, Request r) throws ApiError {
        String hospitalCode = code(st, r.require("hospitalCode"));
        JSONObject rules = orderRules(st, hospitalCode);
        checkDineDate(rules, r.require("dineDate").trim());
        JSONArray out = new JSONArray();
        for (JSONObject m : menus(st, hospitalCode)) {
            JSONArray items = new JSONArray();
            for (Object o : m.getJSONArray("dishes")) {
                JSONObject d = (JSONObject) o;
                JSONObject v = new JSONObject(true);
                v.put("dishSerialNumber", d.getString("dishSerialNumber"));
                v.put("dishName", d.getString("dishName"));
                v.put("dishPrice", d.getString("dishPrice"));
                v.put("foodKind", d.getString("foodKind"));
                v.put("number", 0);
                items.add(v);
            }
            JSONObject v = new JSONObject(true);
            v.put("dineTime", m.getString("dineTime"));
            v.put("menuDetail", items);
            out.add(v);
        }
        return out;
    }

    /** The patient's current stay at the hospital; ApiError when not in hospital there. */
    private static JSONObject currentStay(State st, String idcard, String hospitalCode) throws ApiError {
        for (JSONObject s : PatientRecords.stays(st, idcard, hospitalCode)) if (PatientRecords.inHospital(s)) return s;
        throw new ApiError(0, "该功能仅限在院患者使用");
    }

    /** submitOrder?t=1&idCard=… with JSON body {hospitalcode, dinedate, dishsList:[{dineTime, dishserialnumber, dishquantity,…}]}. */
    private static Object submitMeal(State st, Request r) throws ApiError {
        String idcard = r.require("idCard").trim().toUpperCase();
        JSONObject body = r.json();
        String hospitalCode = body.getString("hospitalcode");
        if (hospitalCode == null) throw new ApiError(0, "缺少院区");
        hospitalCode = code(st, hospitalCode);
        JSONObject rules = orderRules(st, hospitalCode);
        String dineDate = body.getString("dinedate");
        checkDineDate(rules, dineDate);
        JSONObject stay = currentStay(st, idcard, hospitalCode);
        JSONArray list = body.getJSONArray("dishsList");
        if (list == null || list.isEmpty()) throw new ApiError(0, "请选择菜品");
        Map<String, JSONObject> lines = new LinkedHashMap<>();
        for (Object o : list) {
            JSONObject line = (JSONObject) o;
            String time = line.getString("dineTime");
            String no = line.getString("dishserialnumber");
            JSONObject dish = null;
            for (JSONObject m : menus(st, hospitalCode)) {
                if (!m.getString("dineTime").equals(time)) continue;
                for (Object d : m.getJSONArray("dishes")) if (((JSONObject) d).getString("dishSerialNumber").equals(no)) dish = (JSONObject) d;
            }
            if (dish == null) throw new ApiError(0, "菜品不在该餐次菜单中: " + no);
            int qty;
            try {
                qty = Integer.parseInt(String.valueOf(line.get("dishquantity")).trim());
            } catch (NumberFormatException e) {
                throw new ApiError(0, "菜品数量不正确: " + dish.getString("dishName"));
            }
            String key = time + "/" + no;
            JSONObject merged = lines.get(key);
            int total = qty + (merged == null ? 0 : merged.getIntValue("dishquantity"));
            if (qty < 1 || total > rules.getIntValue("maxQuantityPerDish")) {
                throw new ApiError(0, dish.getString("dishName") + "每餐可订1-" + rules.getIntValue("maxQuantityPerDish") + "份");
            }
            if (merged == null) {
                merged = new JSONObject(true);
                merged.put("foodkind", dish.getString("foodKind"));
                merged.put("dishserialnumber", no);
                merged.put("dishname", dish.getString("dishName"));
                merged.put("dishprice", dish.getString("dishPrice"));
                merged.put("dineTime", time);
                merged.put("flag", 1);
                lines.put(key, merged);
            }
            merged.put("dishquantity", total);
        }
        double amount = 0;
        int count = 0;
        for (JSONObject l : lines.values()) {
            amount += Double.parseDouble(l.getString("dishprice")) * l.getIntValue("dishquantity");
            count += l.getIntValue("dishquantity");
        }
        String orderNo = "DC" + hospitalCode + String.format("%08d", st.nextId());
        JSONArray details = new JSONArray();
        for (JSONObject l : lines.values()) {
            l.put("ordernumber", orderNo);
            details.add(l);
        }
        JSONObject order = new JSONObject(true);
        order.put("ordernumber", orderNo);
        order.put("orderTime", System.currentTimeMillis());
        order.put("dinedate", dineDate);
        order.put("inhospitalrecordnumber", stay.getString("zylsh"));
        order.put("invalidstatus", 1);
        order.put("dishquantity", count);
        order.put("orderamount", PatientRecords.money(amount));
        order.put("dishsList", details);
        JSONObject row = order.clone();
        row.put("hospitalCode", hospitalCode);
        row.put("idCard", idcard);
        row.put("patientName", PatientRecords.patientName(st, idcard));
        row.put("paid", false);
        st.insert(MEAL_ORDERS, row);
        return order;
    }

    /** A meal order by number (for the pay flow, bustype 6 with identificationNumbers = ordernumber), or null. */
    public static JSONObject mealOrder(State st, final String ordernumber) {
        return st.first(MEAL_ORDERS, o -> o.getString("ordernumber").equals(ordernumber));
    }

    private static Object mealHistory(State st, Request r) throws ApiError {
        final String hospitalCode = code(st, r.require("hospitalCode"));
        final String idcard = ownIdcard(st, r, null, r.require("idCard"));
        List<JSONObject> orders = st.select(MEAL_ORDERS, o -> hospitalCode.equals(o.getString("hospitalCode"))
                && idcard.equalsIgnoreCase(o.getString("idCard")) && o.getIntValue("invalidstatus") == 1);
        Map<String, JSONObject> byDate = new LinkedHashMap<>();
        synchronized (st) {
            for (JSONObject o : orders) {
                JSONObject g = byDate.get(o.getString("dinedate"));
                if (g == null) {
                    g = new JSONObject(true);
                    g.put("dineDate", o.getString("dinedate"));
                    g.put("inHospitalRecordNumber", o.getString("inhospitalrecordnumber"));
                    g.put("patientName", o.getString("patientName"));
                    g.put("details", new JSONArray());
                    byDate.put(o.getString("dinedate"), g);
                }
                for (Object d : o.getJSONArray("dishsList")) {
                    JSONObject l = (JSONObject) d;
                    JSONObject v = new JSONObject(true);
                    v.put("ordernumber", o.getString("ordernumber"));
                    v.put("dinedate", o.getString("dinedate"));
                    v.put("dishSerialNumber", l.getString("dishserialnumber"));
                    v.put("dishName", l.getString("dishname"));
                    v.put("dishQuantity", String.valueOf(l.getIntValue("dishquantity")));
                    v.put("dishPrice", l.getString("dishprice"));
                    v.put("dineTime", l.getString("dineTime"));
                    g.getJSONArray("details").add(v);
                }
            }
        }
        List<JSONObject> groups = new ArrayList<>(byDate.values());
        Collections.sort(groups, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("dineDate").compareTo(a.getString("dineDate"));
            }
        });
        return new JSONArray(new ArrayList<Object>(PatientRecords.page(groups, r.intParam("page", 1), r.intParam("length", 10))));
    }

    // ---- stays, deposits, settlement queue ----

    private static Object stays(State st, Request r) throws ApiError {
        String hospitalCode = code(st, r.require("hospitalCode"));
        String idcard = ownIdcard(st, r, null, r.require("patientIdentityCardNumber"));
        JSONArray out = new JSONArray();
        for (JSONObject s : PatientRecords.stays(st, idcard, hospitalCode)) out.add(PatientRecords.payInHospRecord(s));
        return out;
    }

    private static Object depositHistory(State st, Request r) throws ApiError {
        String hospitalCode = code(st, r.require("hospitalCode"));
        String idcard = ownIdcard(st, r, null, r.require("patientIdentityCardNumber"));
        long[] p = PatientRecords.period(r.param("beginDate", "1900-01-01"), r.param("endDate", "2999-12-31"), "beginDate/endDate");
        JSONArray out = new JSONArray();
        for (JSONObject s : PatientRecords.stays(st, idcard, hospitalCode)) {
            // the admission deposit, paid at the admission office (payMode 1)
            long t = PatientRecords.admittedAt(s);
            if (t < p[0] || t >= p[1] || PatientRecords.deposits(s) <= 0) continue;
            JSONObject d = new JSONObject(true);
            d.put("payMode", 1);
            d.put("payAmount", PatientRecords.deposits(s));
            d.put("payedTime", PatientRecords.ymdhms(t));
            JSONObject v = new JSONObject(true);
            v.put("inHospitalRecordNumber", s.getString("zylsh"));
            v.put("departmentName", s.getString("departmentName"));
            v.put("paymentRecord", new JSONArray(Collections.<Object>singletonList(d)));
            out.add(v);
        }
        return out;
    }

    /** PayLimitVo: the hospital's daily deposit limit and what the patient paid in today. */
    private static Object prepayLimit(State st, Request r) throws ApiError {
        String hospitalCode = code(st, r.require("hospitalCode"));
        String idcard = ownIdcard(st, r, null, r.require("idCard"));
        JSONObject limits = st.data.getJSONObject("prepayLimits");
        if (limits == null || limits.get(hospitalCode) == null) throw new ApiError(0, "该院区暂未开通住院预缴");
        double today = 0;
        long from = PatientRecords.dayStart(0);
        for (JSONObject s : PatientRecords.stays(st, idcard, hospitalCode)) {
            if (PatientRecords.admittedAt(s) >= from) today += PatientRecords.deposits(s);
        }
        JSONObject v = new JSONObject(true);
        v.put("limitM", limits.getIntValue(hospitalCode));
        v.put("alreadyM", PatientRecords.money(today));
        return v;
    }

    /**
     * The caller's place in the pre-discharge queue ("预出院队列"): in-hospital stays with a planned
     * discharge, ordered by that date then admission number; the first stay of the caller or the
     * caller's family counts. Answers the number as text.
     */
    private static Object dischargeQueueNumber(State st, Request r) throws ApiError {
        Set<String> mine = new LinkedHashSet<>();
        synchronized (st) {
            if (!r.user.idcard.isEmpty()) mine.add(r.user.idcard.toUpperCase());
            for (JSONObject m : FamilyApi.members(st, r.user)) mine.add(m.getString("idcard").toUpperCase());
        }
        final List<JSONObject[]> queue = new ArrayList<>();
        for (Object o : st.list("dischargePlans")) {
            JSONObject plan = (JSONObject) o;
            JSONObject s = PatientRecords.stayByNumber(st, plan.getString("zylsh"));
            if (s != null && PatientRecords.inHospital(s)) queue.add(new JSONObject[]{plan, s});
        }
        Collections.sort(queue, new Comparator<JSONObject[]>() {
            @Override
            public int compare(JSONObject[] a, JSONObject[] b) {
                int c = Integer.compare(a[0].getIntValue("plannedInDays"), b[0].getIntValue("plannedInDays"));
                return c != 0 ? c : a[1].getString("zylsh").compareTo(b[1].getString("zylsh"));
            }
        });
        for (int i = 0; i < queue.size(); i++) {
            if (mine.contains(queue.get(i)[1].getString("idcard").toUpperCase())) return String.valueOf(i + 1);
        }
        throw new ApiError(0, "您和家庭成员暂无预出院排队记录");
    }

    // ---- evaluation ----

    private static Object evaluations(State st, Request r) throws ApiError {
        String userid = r.param("userid", null);
        if (userid != null && !userid.equals(String.valueOf(r.user.id))) throw new ApiError(0, "无权查看其他账号");
        final String idcard = ownIdcard(st, r, r.param("fid", null), r.require("patientIdentityCardNumber").trim());
        List<JSONObject> rows = new ArrayList<>();
        synchronized (st) {
            for (JSONObject v : PatientRecords.visits(st, idcard, null)) {
                final String hid = v.getString("jzlsh");
                JSONObject e = st.first("visitEvaluations", x -> hid.equals(x.getString("historyid")));
                JSONObject o = new JSONObject(true);
                o.put("recordId", e == null ? 0 : e.getLongValue("id"));
                o.put("orgid", v.getString("hospitalCode"));
                o.put("userid", r.user.id);
                o.put("historyid", hid);
                o.put("patientname", PatientRecords.patientName(st, idcard));
                o.put("diagnosisname", v.getString("diagnosis"));
                o.put("diagnosisdate", PatientRecords.ymd(PatientRecords.visitTime(v)));
                o.put("evaluationstatus", e == null ? 1 : 2);
                if (e != null) {
                    for (String k : new String[]{"visitprocedure", "visitenvironment", "medicalfacility", "serveattitude", "medicaltech",
                            "overallevaluation", "evaluationcontent", "evaluationtime"}) {
                        o.put(k, e.get(k));
                    }
                }
                rows.add(o);
            }
        }
        int page = Integer.parseInt(r.param("page", "1"));
        int length = Integer.parseInt(r.param("length", "20"));
        return new JSONArray(new ArrayList<Object>(PatientRecords.page(rows, page, length)));
    }

    private static int score(Request r, String name) throws ApiError {
        String v = r.param(name, null);
        int s;
        try {
            s = v == null ? 0 : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            s = 0;
        }
        if (s < 1 || s > 5) throw new ApiError(0, "请为每一项评分(1-5星)");
        return s;
    }

    private static Object saveEvaluation(State st, Request r) throws ApiError {
        String userid = r.param("userid", null);
        if (userid != null && !userid.equals(String.valueOf(r.user.id))) throw new ApiError(0, "无权操作其他账号");
        String fid = r.param("fid", null);
        String idcard = ownIdcard(st, r, fid, null);
        JSONObject v = PatientRecords.visit(st, r.require("historyid").trim());
        if (!v.getString("idcard").equalsIgnoreCase(idcard)) throw new ApiError(0, "该就诊记录不属于所选就诊人");
        JSONObject e = new JSONObject(true);
        for (String k : new String[]{"visitprocedure", "visitenvironment", "medicalfacility", "serveattitude", "medicaltech", "overallevaluation"}) {
            e.put(k, score(r, k));
        }
        String content = r.param("evaluationcontent", null);
        if (content != null && content.length() > 300) throw new ApiError(0, "评价内容不能超过300字");
        e.put("evaluationcontent", content == null ? "" : content);
        e.put("historyid", v.getString("jzlsh"));
        e.put("userid", r.user.id);
        e.put("fid", fid == null ? "" : fid);
        e.put("evaluationtime", PatientRecords.ymdhms(System.currentTimeMillis()));
        final String hid = v.getString("jzlsh");
        synchronized (st) {
            if (st.first("visitEvaluations", x -> hid.equals(x.getString("historyid"))) != null) throw new ApiError(0, "该次就诊已评价");
            return st.insert("visitEvaluations", e).getLongValue("id");
        }
    }

    // ---- visit history ----

    private static Object visitHistory(State st, Request r) throws ApiError {
        String idcard = ownIdcard(st, r, null, r.require("patientIdentityCardNumber"));
        JSONArray out = new JSONArray();
        for (JSONObject v : PatientRecords.visits(st, idcard, null)) {
            JSONObject h = st.find("hospitals", "code", v.getString("hospitalCode"));
            JSONObject o = new JSONObject(true);
            o.put("historyId", v.getString("jzlsh"));
            o.put("hospitalName", h == null ? "" : h.getString("title"));
            o.put("departmentName", v.getString("departmentName"));
            o.put("diagnosisName", v.getString("diagnosis"));
            o.put("diagnosisNameDate", PatientRecords.ymd(PatientRecords.visitTime(v)));
            out.add(o);
        }
        return out;
    }

    private static Object visitDetail(State st, Request r) throws ApiError {
        JSONObject v = PatientRecords.visit(st, r.require("historyId").trim());
        ownIdcard(st, r, null, v.getString("idcard"));
        return PatientRecords.visitChargeGroups(st, v);
    }
}
