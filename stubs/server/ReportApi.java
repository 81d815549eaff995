// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports and health archive (and the inpatient daily bill): lab reports (data.labReports), check reports
 * (data.checkReports), check appointments (data.checkAppointments), physical exams (data.physicalExams),
 * outpatient visits (data.archiveVisits) and inpatient stays (data.inpatientStays). All are keyed by the
 * patient's id card, which must be the caller's or one of its family members'; dates in data are day offsets
 * ("daysAgo") from today, and lists are filtered by the date window the app sends.
 */
public final class ReportApi {
    private ReportApi() {
    }

    public static void register(HospitalServer s) {
        final State st = s.state;
        s.route("auth/inspectionreport/lisReportList", r -> {
            JSONObject h = Lookup.hospital(st, r.require("hospitalCode"));
            String idcard = r.param("idCard", r.param("patientIdentityCardNumber", r.param("patientMedicalCardNumber", null)));
            JSONObject p = FamilyApi.patientByIdcard(st, r.user, idcard);
            JSONArray out = new JSONArray();
            for (JSONObject l : labs(st, p.getString("idcard"), h, source(r), Lookup.optDay(r, "begindate"), Lookup.optDay(r, "enddate"))) {
                out.add(inspectVo(st, l));
            }
            return out;
        });
        s.route("auth/inspectionreport/lisReportListOfMyArchive", r -> {
            JSONObject p = FamilyApi.patientByIdcard(st, r.user, r.param("idCard"));
            Map<String, JSONArray> years = new LinkedHashMap<>();
            for (JSONObject l : labs(st, p.getString("idcard"), null, source(r), Lookup.optDay(r, "begindate"), Lookup.optDay(r, "enddate"))) {
                years.computeIfAbsent(String.valueOf(Lookup.dayOf(l.getIntValue("daysAgo")).getYear()), k -> new JSONArray()).add(inspectVo(st, l));
            }
            return byYear(years, "reports");
        });
        s.route("auth/risCheck/getRisCheckResultList", r -> {
            JSONObject p = FamilyApi.patientByIdcard(st, r.user, r.param("idCard"));
            int source = source(r);
            LocalDate from = Lookup.optDay(r, "begindate"), to = Lookup.optDay(r, "enddate");
            JSONArray out = new JSONArray();
            for (JSONObject c : sorted(st, "checkReports", p.getString("idcard"))) {
                LocalDate d = Lookup.dayOf(c.getIntValue("daysAgo"));
                if ((source != 0 && c.getIntValue("source") != source) || !Lookup.within(d, from, to)) continue;
                JSONObject v = new JSONObject(true);
                v.put("checkNumber", c.getString("checkNumber"));
                v.put("checkName", c.getString("checkName"));
                v.put("deptName", c.getString("departmentName"));
                v.put("createTime", Lookup.millis(d, c.getString("reportTime")));
                v.put("source", c.getString("source"));
                v.put("zyhm", c.getString("zyhm"));
                v.put("mzlsh", c.getString("mzlsh"));
                v.put("identifying", c.getString("checkNumber"));
                out.add(v);
            }
            return out;
        });
        s.route("auth/risCheck/getRisCheckResultDetail", r -> {
            String no = r.require("checkNumber").trim();
            JSONObject c = st.find("checkReports", "checkNumber", no);
            if (c == null) { // the check appointments open the result by their order number
                JSONObject a = st.find("checkAppointments", "orderNumber", no);
                if (a != null && a.getString("checkNumber") != null) c = st.find("checkReports", "checkNumber", a.getString("checkNumber"));
            }
            if (c == null) throw new ApiError(0, "检查报告不存在: " + no);
            FamilyApi.patientByIdcard(st, r.user, c.getString("idcard"));
            JSONObject h = Lookup.hospitalByCode(st, c.getString("hospitalCode"));
            LocalDate d = Lookup.dayOf(c.getIntValue("daysAgo"));
            JSONArray out = new JSONArray();
            for (Object o : Lookup.list(c, "items")) {
                JSONObject i = (JSONObject) o;
                JSONObject v = new JSONObject(true);
                v.put("checkId", c.getString("checkNumber"));
                v.put("checkName", c.getString("checkName"));
                v.put("hospitalName", h == null ? "" : h.getString("title"));
                v.put("departmentCode", c.getString("departmentCode"));
                v.put("departmentName", c.getString("departmentName"));
                v.put("executeDepartmentCode", c.getString("executeDepartmentCode"));
                v.put("executeDepartmentName", c.getString("executeDepartmentName"));
                v.put("doctorCode", c.getString("doctorCode"));
                v.put("doctorName", c.getString("doctorName"));
                v.put("reporter", c.getString("reporter"));
                v.put("auditor", c.getString("auditor"));
                v.put("checkTime", Lookup.millis(d, c.getString("checkTime")));
                v.put("examTime", Lookup.millis(d, c.getString("examTime")));
                v.put("reportTime", Lookup.millis(d, c.getString("reportTime")));
                v.put("checkPart", c.getString("checkPart"));
                v.put("checkMethod", c.getString("checkMethod"));
                v.put("itemName", i.getString("itemName"));
                v.put("itemContent", i.getString("itemContent"));
                v.put("advice", i.getString("advice"));
                out.add(v);
            }
            return out;
        });
        s.route("auth/risCheck/getRisCheckAppointList", r -> {
            JSONObject h = Lookup.hospital(st, r.require("hospitalCode"));
            JSONObject p = FamilyApi.patientByIdcard(st, r.user, r.param("idCard"));
            LocalDate from = Lookup.optDay(r, "startDate"), to = Lookup.optDay(r, "endDate");
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : st.list("checkAppointments")) {
                JSONObject a = (JSONObject) o;
                if (a.getString("idcard").equalsIgnoreCase(p.getString("idcard")) && h.getString("code").equals(a.getString("hospitalCode"))
                        && Lookup.within(Lookup.dayOf(a.getIntValue("applyDaysAgo")), from, to)) rows.add(a);
            }
            rows.sort((a, b) -> Integer.compare(a.getIntValue("applyDaysAgo"), b.getIntValue("applyDaysAgo")));
            JSONArray out = new JSONArray();
            for (JSONObject a : rows) {
                String day = Lookup.daysAgo(a.getIntValue("reserveDaysAgo"));
                boolean done = a.getBooleanValue("examined") && a.getIntValue("reserveDaysAgo") >= 0;
                JSONObject v = new JSONObject(true);
                v.put("orderNumber", a.getIntValue("orderNumber"));
                v.put("examineType", a.getString("examineType"));
                v.put("examineItem", a.getString("examineItem"));
                v.put("examineData", done ? day : "1900-01-01");
                v.put("examineTime", done ? a.getString("examineTime") : "");
                v.put("examineBeginTime", a.getString("examineBeginTime"));
                v.put("examineEndTime", a.getString("examineEndTime"));
                v.put("reserveData", day + " " + a.getString("reserveTime"));
                v.put("location", a.getString("location"));
                v.put("phoneNumber", a.getString("phoneNumber"));
                v.put("examineMarks", a.getString("examineMarks"));
                out.add(v);
            }
            return out;
        });
        s.route("auth/pop/physicalExaminationExaminListByIdcard", r -> {
            JSONObject h = Lookup.hospital(st, r.require("hospitalCode"));
            JSONObject p = FamilyApi.patientByIdcard(st, r.user, r.param("patientNo"));
            LocalDate from = Lookup.optDay(r, "examinDateStart"), to = Lookup.optDay(r, "examinDateEnd");
            JSONArray out = new JSONArray();
            for (JSONObject e : sorted(st, "physicalExams", p.getString("idcard"))) {
                if (!h.getString("code").equals(e.getString("hospitalCode")) || !Lookup.within(Lookup.dayOf(e.getIntValue("daysAgo")), from, to)) continue;
                out.add(examSimple(e));
            }
            return out;
        });
        s.route("auth/pop/physicalExaminationExaminReportQuery", r -> {
            JSONObject h = Lookup.hospital(st, r.require("hospitalCode"));
            String no = r.require("Nodata").trim();
            String field = "1".equals(r.param("NoType", "2")) ? "outTradeNo" : "examinNo";
            JSONObject e = st.find("physicalExams", field, no);
            if (e == null || !h.getString("code").equals(e.getString("hospitalCode"))) throw new ApiError(0, "体检报告不存在: " + no);
            FamilyApi.patientByIdcard(st, r.user, e.getString("idcard"));
            JSONObject v = new JSONObject(true);
            v.put("physicalDate", Lookup.daysAgo(e.getIntValue("daysAgo")));
            v.put("auditingDoctor", e.getString("auditingDoctor"));
            v.put("auditingDate", Lookup.daysAgo(e.getIntValue("auditingDaysAgo")));
            v.put("summary", e.getString("summary"));
            v.put("summaryDoctor", e.getString("summaryDoctor"));
            v.put("suggestion", e.getString("suggestion"));
            v.put("recordStatus", 1);
            v.put("examinReportPdf", "");
            JSONArray groups = new JSONArray();
            for (Object o : Lookup.list(e, "groups")) {
                JSONObject g = (JSONObject) o;
                JSONObject x = new JSONObject(true);
                x.put("itemName", g.getString("groupName"));
                x.put("groupSummary", g.getString("groupSummary"));
                x.put("layout", g.getIntValue("layout"));
                x.put("recordStatus", 1);
                JSONArray items = new JSONArray();
                for (Object io : Lookup.list(g, "items")) {
                    JSONObject i = (JSONObject) io;
                    JSONObject y = new JSONObject(true);
                    y.put("itemName", i.getString("itemName"));
                    y.put("result", i.getString("result"));
                    y.put("unit", i.getString("unit"));
                    y.put("range", i.getString("range"));
                    y.put("prompt", i.getString("prompt"));
                    y.put("recordStatus", i.getString("prompt").isEmpty() ? "0" : "1");
                    items.add(y);
                }
                x.put("items", items);
                groups.add(x);
            }
            v.put("details", groups);
            return v;
        });
        s.route("pop/physicalExaminationExaminHistoryQuery", r -> {
            JSONObject h = Lookup.hospital(st, r.require("hospitalCode"));
            String idcard = r.require("patientNo").trim();
            String no = r.require("examinNo").trim();
            JSONObject e = st.find("physicalExams", "examinNo", no);
            if (e == null || !h.getString("code").equals(e.getString("hospitalCode")) || !e.getString("idcard").equalsIgnoreCase(idcard)) {
                throw new ApiError(0, "没有搜索到报告");
            }
            return examSimple(e);
        });
        s.route("pop/physicalExaminationExaminReportQuery", r -> {
            JSONObject h = Lookup.hospital(st, r.require("hospitalCode"));
            String no = r.require("outTradeNO").trim(); // the app sends the exam's number (examinNo) under this name
            JSONObject e = st.find("physicalExams", "examinNo", no);
            if (e == null || !h.getString("code").equals(e.getString("hospitalCode"))) throw new ApiError(0, "体检报告不存在: " + no);
            JSONObject v = new JSONObject(true);
            v.put("examinationDate", Lookup.daysAgo(e.getIntValue("daysAgo")));
            v.put("auditingDate", Lookup.daysAgo(e.getIntValue("auditingDaysAgo")));
            v.put("auditingDoctor", e.getString("auditingDoctor"));
            v.put("summaryDoctor", e.getString("summaryDoctor"));
            v.put("examinconclusion", e.getString("summary"));
            v.put("examinAdvise", e.getString("suggestion"));
            v.put("examinReportPdf", "");
            JSONArray groups = new JSONArray();
            for (Object o : Lookup.list(e, "groups")) {
                JSONObject g = (JSONObject) o;
                JSONObject x = new JSONObject(true);
                x.put("groupNo", g.getString("groupNo"));
                x.put("groupName", g.getString("groupName"));
                x.put("groupSummary", g.getString("groupSummary"));
                x.put("layout", g.getIntValue("layout"));
                JSONArray items = new JSONArray();
                for (Object io : Lookup.list(g, "items")) {
                    JSONObject i = (JSONObject) io;
                    JSONObject y = new JSONObject(true);
                    y.put("itemNo", i.getString("itemNo"));
                    y.put("itemName", i.getString("itemName"));
                    y.put("itemResult", i.getString("result"));
                    y.put("ItemUnit", i.getString("unit"));
                    y.put("ItemReference", i.getString("range"));
                    items.add(y);
                }
                x.put("itemList", items);
                groups.add(x);
            }
            v.put("groupList", groups);
            return v;
        });
        s.route("auth/health/outpatientRecords", r -> {
            String id = r.param("id", null);
            if (id != null && !id.equals(String.valueOf(r.user.id))) throw new ApiError(0, "无权查询其他账号的档案");
            JSONObject p = FamilyApi.patientByIdcard(st, r.user, r.param("idCard"));
            Map<String, JSONArray> years = new LinkedHashMap<>();
            for (JSONObject v : sorted(st, "archiveVisits", p.getString("idcard"))) {
                LocalDate d = Lookup.dayOf(v.getIntValue("daysAgo"));
                String year = String.valueOf(d.getYear());
                JSONObject x = new JSONObject(true);
                x.put("year", year);
                x.put("jzlsh", v.getString("jzlsh"));
                x.put("zdms", v.getString("diagnosis"));
                x.put("jzksmc", v.getString("departmentName"));
                x.put("jzkssj", d.format(Lookup.DAY) + " " + v.getString("beginTime"));
                x.put("jzjssj", d.format(Lookup.DAY) + " " + v.getString("endTime"));
                years.computeIfAbsent(year, k -> new JSONArray()).add(x);
            }
            return byYear(years, "yearData");
        });
        s.route("auth/health/outpatientRecordDetails", r -> {
            JSONObject p = FamilyApi.patientByIdcard(st, r.user, r.param("idCard"));
            String no = r.require("jzlsh").trim();
            JSONObject v = st.find("archiveVisits", "jzlsh", no);
            if (v == null || !v.getString("idcard").equalsIgnoreCase(p.getString("idcard"))) throw new ApiError(0, "就诊记录不存在: " + no);
            LocalDate d = Lookup.dayOf(v.getIntValue("daysAgo"));
            JSONArray recipes = new JSONArray();
            for (Object o : Lookup.list(v, "recipes")) {
                JSONObject c = (JSONObject) o;
                JSONObject x = new JSONObject(true);
                x.put("recipeNum", c.getString("recipeNum"));
                x.put("recipeTypeName", c.getString("recipeTypeName"));
                x.put("deptName", v.getString("departmentName"));
                x.put("doctorName", c.getString("doctorName"));
                x.put("recipeDate", d.format(Lookup.DAY) + " " + v.getString("beginTime"));
                x.put("herbsDose", c.getString("herbsDose"));
                BigDecimal sum = BigDecimal.ZERO;
                JSONArray drugs = new JSONArray();
                for (Object go : Lookup.list(c, "drugs")) {
                    JSONObject g = (JSONObject) go;
                    BigDecimal sub = new BigDecimal(g.getString("price")).multiply(new BigDecimal(g.getString("quantity"))).setScale(2, BigDecimal.ROUND_HALF_UP);
                    sum = sum.add(sub);
                    JSONObject y = new JSONObject(true);
                    for (String k : new String[]{"drugName", "specifications", "unit", "price", "quantity", "frequency", "dosage", "dosageUnit", "useage", "days", "remark"}) {
                        y.put(k, g.getString(k));
                    }
                    y.put("subtotal", Lookup.money(sub));
                    y.put("herbsRemark", "");
                    y.put("boilMethod", "");
                    drugs.add(y);
                }
                x.put("amount", Lookup.money(sum));
                x.put("drugDetail", drugs);
                recipes.add(x);
            }
            JSONArray labs = new JSONArray();
            for (Object id : Lookup.list(v, "labIds")) {
                JSONObject l = st.find("labReports", "inspectId", id);
                if (l != null) labs.add(inspectVo(st, l));
            }
            JSONObject o = new JSONObject(true);
            o.put("fpdata", new JSONArray(new ArrayList<Object>(Lookup.list(v, "invoices"))));
            o.put("cfdata", recipes);
            o.put("jianyanList", labs);
            return o;
        });
        s.route("auth/healthfile/hospitalHistory", r -> {
            JSONObject p = FamilyApi.patientByIdcard(st, r.user, r.param("idCard"));
            Map<String, JSONArray> years = new LinkedHashMap<>();
            for (JSONObject stay : stays(st, p.getString("idcard"), null)) {
                LocalDate in = Lookup.dayOf(stay.getIntValue("admitDaysAgo"));
                JSONObject x = new JSONObject(true);
                x.put("zylsh", stay.getString("zylsh"));
                x.put("jgksmc", stay.getString("departmentName"));
                x.put("ryrq", in.format(Lookup.DAY));
                x.put("cyrq", stay.get("dischargeDaysAgo") == null ? "" : Lookup.daysAgo(stay.getIntValue("dischargeDaysAgo")));
                x.put("zdms", stay.getString("diagnosis"));
                years.computeIfAbsent(String.valueOf(in.getYear()), k -> new JSONArray()).add(x);
            }
            return byYear(years, "reports");
        });
        s.route("auth/healthfile/operationNote", r -> {
            JSONObject p = FamilyApi.patientByIdcard(st, r.user, r.param("idCard"));
            String no = r.require("jzlsh").trim();
            JSONObject stay = st.find("inpatientStays", "zylsh", no);
            if (stay == null || !stay.getString("idcard").equalsIgnoreCase(p.getString("idcard"))) throw new ApiError(0, "住院记录不存在: " + no);
            LocalDate in = Lookup.dayOf(stay.getIntValue("admitDaysAgo"));
            LocalDate from = Lookup.optDay(r, "startTime"), to = Lookup.optDay(r, "endTime");
            JSONArray labs = new JSONArray();
            for (JSONObject l : labs(st, p.getString("idcard"), Lookup.hospitalByCode(st, stay.getString("hospitalCode")), 2, from, to)) {
                if (no.equals(l.getString("zylsh"))) labs.add(inspectVo(st, l));
            }
            JSONArray ops = new JSONArray();
            for (Object o : Lookup.list(stay, "operations")) {
                JSONObject op = (JSONObject) o;
                LocalDate d = in.plusDays(op.getIntValue("dayOffset"));
                if (!Lookup.within(d, from, to)) continue;
                JSONObject x = new JSONObject(true);
                x.put("ssmc", op.getString("ssmc"));
                x.put("ssysxm", op.getString("ssysxm"));
                x.put("kssj", d.format(Lookup.DAY) + " " + op.getString("kssj"));
                x.put("jssj", d.format(Lookup.DAY) + " " + op.getString("jssj"));
                ops.add(x);
            }
            JSONObject o = new JSONObject(true);
            o.put("examin", labs);
            o.put("operation", ops);
            o.put("caseOfill", new JSONArray(new ArrayList<Object>(Lookup.list(stay, "caseFiles"))));
            o.put("fphm", new JSONArray(new ArrayList<Object>(Lookup.list(stay, "invoices"))));
            return o;
        });
        s.route("auth/onedaybill/listBill", r -> dailyBill(st, r));
    }

    // ---- lab reports ----

    /** The year groups the archive screens read: {year, <key>: rows of that year}, in the order the rows came. */
    private static JSONArray byYear(Map<String, JSONArray> years, String key) {
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> e : years.entrySet()) {
            JSONObject g = new JSONObject(true);
            g.put("year", e.getKey());
            g.put(key, e.getValue());
            out.add(g);
        }
        return out;
    }

    private static int source(Request r) throws ApiError {
        int s = r.intParam("source", 0);
        if (s < 0 || s > 2) throw new ApiError(0, "参数 source 不正确");
        return s;
    }

    /** Rows of a data list for the id card, newest first. */
    private static List<JSONObject> sorted(State st, String key, String idcard) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : st.list(key)) {
            JSONObject x = (JSONObject) o;
            if (x.getString("idcard").equalsIgnoreCase(idcard)) out.add(x);
        }
        out.sort((a, b) -> Integer.compare(a.getIntValue("daysAgo"), b.getIntValue("daysAgo")));
        return out;
    }

    private static List<JSONObject> labs(State st, String idcard, JSONObject h, int source, LocalDate from, LocalDate to) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : sorted(st, "labReports", idcard)) {
            if (h != null && !h.getString("code").equals(l.getString("hospitalCode"))) continue;
            if (source != 0 && l.getIntValue("source") != source) continue;
            if (!Lookup.within(Lookup.dayOf(l.getIntValue("daysAgo")), from, to)) continue;
            out.add(l);
        }
        return out;
    }

    private static JSONObject inspectVo(State st, JSONObject l) {
        String day = Lookup.daysAgo(l.getIntValue("daysAgo"));
        JSONObject h = Lookup.hospitalByCode(st, l.getString("hospitalCode"));
        JSONObject v = new JSONObject(true);
        v.put("inspectId", l.getString("inspectId"));
        v.put("inspectName", l.getString("inspectName"));
        v.put("inspectStatus", 1);
        v.put("hospitalName", h == null ? "" : h.getString("title"));
        v.put("departmentCode", l.getString("departmentCode"));
        v.put("departmentName", l.getString("departmentName"));
        v.put("doctorCode", l.getString("doctorCode"));
        v.put("doctorName", l.getString("doctorName"));
        v.put("executeDepartmentCode", l.getString("executeDepartmentCode"));
        v.put("executeDepartmentName", l.getString("executeDepartmentName"));
        v.put("reporter", l.getString("reporter"));
        v.put("auditor", l.getString("auditor"));
        v.put("inspectTime", day + " " + l.getString("sampleTime"));
        v.put("examTime", day + " " + l.getString("sampleTime"));
        v.put("reportTime", day + " " + l.getString("reportTime"));
        JSONArray items = new JSONArray();
        for (Object o : Lookup.list(l, "items")) {
            JSONObject i = (JSONObject) o;
            JSONObject x = new JSONObject(true);
            for (String k : new String[]{"itemName", "result", "itemUnit", "refRange"}) x.put(k, i.getString(k));
            // the app reads the flag as a code: "0" normal, "1" high (↑), "2" low (↓)
            String flag = i.getString("abnormal");
            x.put("abnormal", "↑".equals(flag) ? "1" : "↓".equals(flag) ? "2" : "0");
            items.add(x);
        }
        v.put("inspectionItems", items);
        return v;
    }

    private static JSONObject examSimple(JSONObject e) {
        JSONObject v = new JSONObject(true);
        v.put("examinNo", e.getString("examinNo"));
        v.put("examinName", e.getString("examinName"));
        v.put("examinSex", e.getString("examinSex"));
        v.put("examinType", e.getString("examinType"));
        v.put("examinDate", Lookup.daysAgo(e.getIntValue("daysAgo")));
        v.put("examinCost", e.getString("examinCost"));
        v.put("sort", e.getString("sort"));
        return v;
    }

    // ---- inpatient stays and the daily bill ----

    private static List<JSONObject> stays(State st, String idcard, JSONObject h) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : st.list("inpatientStays")) {
            JSONObject stay = (JSONObject) o;
            if (stay.getString("idcard").equalsIgnoreCase(idcard) && (h == null || h.getString("code").equals(stay.getString("hospitalCode")))) out.add(stay);
        }
        out.sort((a, b) -> Integer.compare(a.getIntValue("admitDaysAgo"), b.getIntValue("admitDaysAgo")));
        return out;
    }

    /** One DailyListVo per stay overlapping [beginDate, endDate]: that range's charges plus the running totals. */
    private static Object dailyBill(State st, Request r) throws ApiError {
        JSONObject h = Lookup.hospital(st, r.require("hospitalCode"));
        JSONObject p = FamilyApi.patientByIdcard(st, r.user, r.param("patientIdentityCardNumber"));
        LocalDate from = Lookup.parseDay(r.require("beginDate"), "beginDate");
        LocalDate to = Lookup.parseDay(r.require("endDate"), "endDate");
        if (to.isBefore(from)) throw new ApiError(0, "结束日期不能早于开始日期");
        if (from.isAfter(Lookup.today())) throw new ApiError(0, "不能查询今天以后的清单");
        JSONArray out = new JSONArray();
        for (JSONObject stay : stays(st, p.getString("idcard"), h)) {
            LocalDate in = Lookup.dayOf(stay.getIntValue("admitDaysAgo"));
            LocalDate last = stay.get("dischargeDaysAgo") == null ? Lookup.today() : Lookup.dayOf(stay.getIntValue("dischargeDaysAgo"));
            LocalDate a = from.isBefore(in) ? in : from, b = to.isAfter(last) ? last : to;
            if (b.isBefore(a)) continue;
            Map<String, JSONObject> groups = new LinkedHashMap<>();
            BigDecimal range = BigDecimal.ZERO, upTo = BigDecimal.ZERO;
            for (LocalDate d = in; !d.isAfter(b); d = d.plusDays(1)) {
                boolean inRange = !d.isBefore(a);
                int day = (int) (d.toEpochDay() - in.toEpochDay());
                for (JSONObject c : charges(stay, day, d.equals(last) && stay.get("dischargeDaysAgo") != null)) {
                    BigDecimal sub = Lookup.money(c.getDoubleValue("costUnitPrice")).multiply(new BigDecimal(c.getString("costQuantity"))).setScale(2, BigDecimal.ROUND_HALF_UP);
                    upTo = upTo.add(sub);
                    if (!inRange) continue;
                    range = range.add(sub);
                    JSONObject g = groups.computeIfAbsent(c.getString("chargeName"), k -> {
                        JSONObject x = new JSONObject(true);
                        x.put("chargeName", k);
                        x.put("amount", BigDecimal.ZERO);
                        x.put("costList", new JSONArray());
                        return x;
                    });
                    g.put("amount", ((BigDecimal) g.get("amount")).add(sub));
                    JSONObject item = new JSONObject(true);
                    item.put("costName", c.getString("costName"));
                    item.put("costUnit", c.getString("costUnit"));
                    item.put("costUnitPrice", c.getDoubleValue("costUnitPrice"));
                    item.put("costQuantity", c.getDoubleValue("costQuantity"));
                    item.put("costSubtotal", sub.doubleValue());
                    g.getJSONArray("costList").add(item);
                }
            }
            JSONArray main = new JSONArray();
            for (JSONObject g : groups.values()) {
                g.put("amount", ((BigDecimal) g.get("amount")).doubleValue());
                main.add(g);
            }
            BigDecimal deposit = Lookup.money(stay.getDoubleValue("deposit"));
            JSONObject v = new JSONObject(true);
            v.put("patientName", p.getString("name"));
            v.put("inHospitalRecordNumber", stay.getString("zylsh"));
            v.put("bedNumber", stay.getString("bedNumber"));
            v.put("departmentName", stay.getString("departmentName"));
            v.put("inDate", in.format(Lookup.DAY) + " 10:00:00");
            v.put("outDate", stay.get("dischargeDaysAgo") == null ? "" : last.format(Lookup.DAY) + " 10:00:00");
            v.put("totalCost", range.doubleValue());
            v.put("totalFee", upTo.doubleValue());
            v.put("credit", deposit.doubleValue());
            v.put("balance", deposit.subtract(upTo).doubleValue());
            v.put("mainCostList", main);
            out.add(v);
        }
        return out;
    }

    /** Charges of one day of a stay (day 0 = admission): the daily ones (not on the discharge day) plus that day's extra ones. */
    private static List<JSONObject> charges(JSONObject stay, int day, boolean dischargeDay) {
        List<JSONObject> out = new ArrayList<>();
        if (!dischargeDay) {
            for (Object o : Lookup.list(stay, "dailyCharges")) add(out, (JSONObject) o);
        }
        for (Object o : Lookup.list(stay, "dayCharges")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("day") == day) add(out, c);
        }
        return out;
    }

    private static void add(List<JSONObject> out, JSONObject group) {
        for (Object o : Lookup.list(group, "items")) {
            JSONObject i = new JSONObject(new LinkedHashMap<>((JSONObject) o));
            i.put("chargeName", group.getString("chargeName"));
            out.add(i);
        }
    }
}
