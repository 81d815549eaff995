// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.nio.charset.StandardCharsets;

/**
 * Inpatient services: find an inpatient by admission number, the
 * in-hospital monitoring (blood pressure / sugar / weight / steps readings with targets, and the
 * exercise / medication / diet / sputum / environment diaries), medicines of the last three months,
 * the health-tool index and the inpatient notices by department.
 */
public final class InpatientApi {
    /** Diary kinds of auth/detection/*: path suffix -> {table, required fields...}. */
    private static final String[][] DIARIES = {
            {"DietDetection", "detection_diet", "kinds", "numbers"},
            {"ExerciseDetection", "detection_exercise", "exerciseProject", "sportData"},
            {"HealthyMedication", "detection_medication", "drugName", "takeWay", "drugDose", "frequency"},
            {"HealthySputum", "detection_sputum", "position", "excuteMode", "skinCondition"},
            {"HealthyEnvironmental", "detection_environment", "temperature", "humidity"},
    };
    private static final int[] CURVE_DAYS = {1, 7, 14, 30, 365};

    private InpatientApi() {
    }

    public static void register(HospitalServer s) {
        final State st = s.state;
        s.route("auth/inhospital/findPatient", r -> findPatient(st, r));

        s.route("auth/healthmonitor/add", r -> addReading(st, r));
        s.route("auth/healthmonitor/curve", r -> curve(st, r));
        s.route("auth/healthmonitor/listByYear", r -> listByYear(st, r));
        s.route("auth/healthmonitor/listByYearAndMonth", r -> listByMonth(st, r));
        s.route("auth/healthmonitor/targetSave", r -> saveTarget(st, r));

        for (final String[] d : DIARIES) {
            s.route("auth/detection/add" + d[0], r -> addDiary(st, r, d));
            s.route("auth/detection/get" + d[0], r -> listDiary(st, r, d));
        }

        s.route("auth/vishistory/recentlyThreeMonthCF", r -> recentPrescriptions(st, r));
        s.route("auth/pop/health/index", r -> healthIndex(st, r));
        s.route("auth/pop/findBeInhospital", r -> staysAt(st, r));
        s.route("auth/pop/health/news/newsShouldKnow", r -> deptColumns(st, r));
    }

    // ---- finding an inpatient ----

    private static Object findPatient(State st, Request r) throws ApiError {
        String zyhm = r.require("zyhm").trim().toUpperCase();
        JSONObject s = PatientRecords.stayByNumber(st, zyhm);
        if (s == null) throw new ApiError(0, "未找到住院号为" + zyhm + "的住院患者");
        JSONObject p = PatientRecords.hisPatient(st, s.getString("idcard"));
        if (p == null) throw new ApiError(0, "住院患者信息不完整: " + zyhm);
        JSONObject o = new JSONObject(true);
        o.put("recordunid", UUID.nameUUIDFromBytes(("stay:" + s.getString("zylsh")).getBytes(StandardCharsets.UTF_8)).toString());
        o.put("createtime", PatientRecords.admittedAt(s));
        o.put("zyhm", s.getString("zylsh"));
        o.put("ryks", s.getString("departmentCode"));
        o.put("grbm", p.getString("patientId"));
        o.put("patientname", p.getString("name"));
        o.put("groupuuid", PatientRecords.ward(st, s).getString("bqbm"));
        o.put("ksrq", PatientRecords.ymdhms(PatientRecords.admittedAt(s)));
        o.put("jsrq", PatientRecords.inHospital(s) ? "" : PatientRecords.ymdhms(PatientRecords.dischargedAt(s)));
        o.put("idcard", s.getString("idcard"));
        o.put("telephone", p.getString("mobile"));
        o.put("address", p.getString("address"));
        return o;
    }

    // ---- monitoring: readings and targets ----

    private static int monitorType(Request r) throws ApiError {
        int t = r.intParam("monitortype", 0);
        if (t < 1 || t > 4) throw new ApiError(0, "监测类型不正确");
        return t;
    }

    private static Object addReading(State st, Request r) throws ApiError {
        int type = monitorType(r);
        String idcard = r.require("idcard").trim().toUpperCase();
        long adddate = PatientRecords.parseTime(r.require("adddate"), "adddate");
        if (adddate > System.currentTimeMillis() + 5 * 60_000L) throw new ApiError(0, "测量时间不能晚于当前时间");
        JSONObject in;
        try {
            in = JSON.parseObject(r.require("jsondata"));
        } catch (RuntimeException e) {
            throw new ApiError(0, "jsondata 不是JSON");
        }
        if (in == null) throw new ApiError(0, "缺少参数 jsondata");
        JSONObject data = new JSONObject(true);
        for (String k : new String[]{"sbp", "dbp", "bpm", "step"}) data.put(k, 0);
        data.put("weight", 0.0);
        data.put("sugar", 0.0);
        data.put("sugartype", 0);
        switch (type) {
            case 1: {
                int sbp = in.getIntValue("sbp"), dbp = in.getIntValue("dbp"), bpm = in.getIntValue("bpm");
                if (sbp < 40 || sbp > 300) throw new ApiError(0, "收缩压应在40-300 mmHg之间");
                if (dbp < 20 || dbp > 200) throw new ApiError(0, "舒张压应在20-200 mmHg之间");
                if (dbp >= sbp) throw new ApiError(0, "舒张压应低于收缩压");
                if (bpm < 20 || bpm > 250) throw new ApiError(0, "心率应在20-250次/分之间");
                data.put("sbp", sbp);
                data.put("dbp", dbp);
                data.put("bpm", bpm);
                break;
            }
            case 2: {
                double sugar = in.getDoubleValue("sugar");
                int sugartype = in.getIntValue("sugartype");
                if (sugar < 0.5 || sugar > 40) throw new ApiError(0, "血糖值应在0.5-40 mmol/L之间");
                if (sugartype < 0 || sugartype > 7) throw new ApiError(0, "测量时段不正确");
                data.put("sugar", sugar);
                data.put("sugartype", sugartype);
                break;
            }
            case 3: {
                double weight = in.getDoubleValue("weight");
                if (weight < 1 || weight > 500) throw new ApiError(0, "体重应在1-500 kg之间");
                data.put("weight", weight);
                break;
            }
            default: {
                int step = in.getIntValue("step");
                if (step < 0 || step > 100000) throw new ApiError(0, "步数应在0-100000之间");
                data.put("step", step);
                break;
            }
        }
        JSONObject row = new JSONObject(true);
        row.put("uid", r.user.id);
        row.put("idcard", idcard);
        row.put("patientName", r.param("patientName", ""));
        row.put("monitortype", type);
        row.put("createdate", System.currentTimeMillis());
        row.put("adddate", adddate);
        row.put("jsondata", data.toJSONString());
        return st.insert("monitorRecords", row).getLong("id");
    }

    /** Readings of a patient and type, oldest first. */
    private static List<JSONObject> readings(State st, final String idcard, final int type) {
        List<JSONObject> list = st.select("monitorRecords",
                row -> row.getString("idcard").equalsIgnoreCase(idcard) && row.getIntValue("monitortype") == type);
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = Long.compare(a.getLongValue("adddate"), b.getLongValue("adddate"));
                return c != 0 ? c : Long.compare(a.getLongValue("id"), b.getLongValue("id"));
            }
        });
        return list;
    }

    /** MonBaseDataVo of a stored reading. */
    private static JSONObject readingVo(JSONObject row) {
        JSONObject o = new JSONObject(true);
        o.put("id", row.getLongValue("id"));
        o.put("uid", row.getLongValue("uid"));
        o.put("monitortype", row.getIntValue("monitortype"));
        o.put("createdate", row.getLongValue("createdate"));
        o.put("adddate", row.getLongValue("adddate"));
        o.put("jsondata", row.getString("jsondata"));
        return o;
    }

    /** The saved target of a patient, else the hospital's default target (id 0). */
    private static JSONObject target(State st, final String idcard) {
        JSONObject saved = st.first("monitorTargets", row -> row.getString("idcard").equalsIgnoreCase(idcard));
        JSONObject o = new JSONObject(true);
        if (saved != null) {
            synchronized (st) {
                for (String k : saved.keySet()) if (!"idcard".equals(k)) o.put(k, saved.get(k));
            }
            return o;
        }
        JSONObject def = st.data.getJSONObject("monitorTargetDefaults");
        o.put("id", 0);
        o.put("uid", 0);
        o.put("createuser", "");
        o.put("createdate", 0);
        o.put("updateuser", "");
        o.put("updatedate", 0);
        if (def != null) o.putAll(def);
        return o;
    }

    private static Object curve(State st, Request r) throws ApiError {
        String idcard = r.require("idcard").trim().toUpperCase();
        int type = monitorType(r);
        List<JSONObject> all = readings(st, idcard, type);
        JSONObject o = new JSONObject(true);
        o.put("last", all.isEmpty() ? null : readingVo(all.get(all.size() - 1)));
        long now = System.currentTimeMillis();
        for (int days : CURVE_DAYS) {
            JSONArray list = new JSONArray();
            long from = now - days * 86_400_000L;
            for (JSONObject row : all) {
                long t = row.getLongValue("adddate");
                if (t >= from && t <= now + 5 * 60_000L) list.add(readingVo(row));
            }
            o.put("day_" + days, list);
        }
        o.put("mytarget", target(st, idcard));
        return o;
    }

    private static int year(long millis) {
        Calendar c = Calendar.getInstance(PatientRecords.TZ);
        c.setTimeInMillis(millis);
        return c.get(Calendar.YEAR);
    }

    private static int month(long millis) {
        Calendar c = Calendar.getInstance(PatientRecords.TZ);
        c.setTimeInMillis(millis);
        return c.get(Calendar.MONTH) + 1;
    }

    private static Object listByYear(State st, Request r) throws ApiError {
        int type = monitorType(r);
        String idcard = r.require("idcard").trim().toUpperCase();
        List<JSONObject> all = readings(st, idcard, type);
        TreeSet<Integer> years = new TreeSet<>();
        for (JSONObject row : all) years.add(year(row.getLongValue("adddate")));
        int current = year(System.currentTimeMillis());
        if (years.isEmpty()) years.add(current);
        int y = r.intParam("year", years.last());
        if (y < 1900 || y > current) throw new ApiError(0, "年份不正确");
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (int m = 12; m >= 1; m--) counts.put(m, 0);
        for (JSONObject row : all) {
            long t = row.getLongValue("adddate");
            if (year(t) == y) counts.put(month(t), counts.get(month(t)) + 1);
        }
        JSONArray yearlist = new JSONArray();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            if (e.getValue() == 0) continue;
            JSONObject m = new JSONObject(true);
            m.put("monthday", String.format("%d-%02d", y, e.getKey()));
            m.put("month", e.getKey());
            m.put("total", e.getValue());
            yearlist.add(m);
        }
        JSONObject o = new JSONObject(true);
        o.put("target", target(st, idcard));
        o.put("year", new JSONArray(new ArrayList<Object>(years)));
        o.put("yearlist", yearlist);
        return o;
    }

    private static Object listByMonth(State st, Request r) throws ApiError {
        int type = monitorType(r);
        String idcard = r.require("idcard").trim().toUpperCase();
        int y = r.intParam("year", 0);
        int m = r.intParam("month", 0);
        if (y < 1900 || m < 1 || m > 12) throw new ApiError(0, "年月不正确");
        List<JSONObject> all = readings(st, idcard, type);
        JSONArray out = new JSONArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            long t = all.get(i).getLongValue("adddate");
            if (year(t) == y && month(t) == m) out.add(readingVo(all.get(i)));
        }
        return out;
    }

    private static double number(Request r, String name, double min, double max, String label) throws ApiError {
        String v = r.require(name).trim();
        double d;
        try {
            d = Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new ApiError(0, label + "不是数字");
        }
        if (d < min || d > max) throw new ApiError(0, label + "应在" + fmt(min) + "-" + fmt(max) + "之间");
        return d;
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static Object saveTarget(State st, Request r) throws ApiError {
        final String idcard = r.require("idCard").trim().toUpperCase();
        int sbp = (int) number(r, "sbp", 60, 250, "收缩压上限");
        int minsdp = (int) number(r, "minsdp", 40, 200, "收缩压下限");
        int dbp = (int) number(r, "dbp", 40, 150, "舒张压上限");
        int mindbp = (int) number(r, "mindbp", 20, 120, "舒张压下限");
        double midsugar = number(r, "midsugar", 2, 30, "餐前血糖上限");
        double maxsugar = number(r, "maxsugar", 2, 30, "餐后血糖上限");
        double minsugar = number(r, "minsugar", 1, 20, "血糖下限");
        int height = (int) number(r, "height", 40, 250, "身高");
        double weight = number(r, "weight", 2, 300, "体重");
        int step = (int) number(r, "step", 0, 100000, "步数");
        if (minsdp >= sbp) throw new ApiError(0, "收缩压下限应低于上限");
        if (mindbp >= dbp) throw new ApiError(0, "舒张压下限应低于上限");
        if (minsugar >= midsugar) throw new ApiError(0, "血糖下限应低于餐前血糖上限");
        if (midsugar > maxsugar) throw new ApiError(0, "餐前血糖上限不应高于餐后血糖上限");
        long id = r.longParam("id", 0);
        String who = r.user.realname.isEmpty() ? r.user.mobile : r.user.realname;
        synchronized (st) {
            JSONObject row = st.first("monitorTargets", t -> t.getString("idcard").equalsIgnoreCase(idcard));
            if (id != 0 && (row == null || row.getLongValue("id") != id)) throw new ApiError(0, "监测指标不存在: " + id);
            long now = System.currentTimeMillis();
            if (row == null) {
                row = new JSONObject(true);
                row.put("uid", r.user.id);
                row.put("idcard", idcard);
                row.put("createuser", who);
                row.put("createdate", now);
                st.insert("monitorTargets", row);
            }
            row.put("updateuser", who);
            row.put("updatedate", now);
            row.put("sbp", sbp);
            row.put("dbp", dbp);
            row.put("minsdp", minsdp);
            row.put("mindbp", mindbp);
            row.put("midsugar", midsugar);
            row.put("maxsugar", maxsugar);
            row.put("minsugar", minsugar);
            row.put("height", height);
            row.put("weight", weight);
            row.put("step", step);
            return row.getLongValue("id");
        }
    }

    // ---- monitoring: diaries ----

    private static Object addDiary(State st, Request r, String[] kind) throws ApiError {
        String idcard = r.require("idCard").trim().toUpperCase();
        String patientName = r.param("patientName", "");
        String datetime = r.require("datetime").trim();
        long at = PatientRecords.parseTime(datetime, "datetime");
        if (at >= PatientRecords.dayStart(1)) throw new ApiError(0, "不能记录以后的日期");
        JSONObject row = new JSONObject(true);
        row.put("uid", r.user.id);
        row.put("idCard", idcard);
        row.put("patientName", patientName);
        row.put("datetime", datetime);
        row.put("at", at);
        row.put("happentime", PatientRecords.ymdhms(System.currentTimeMillis()));
        for (int i = 2; i < kind.length; i++) row.put(kind[i], r.require(kind[i]).trim());
        switch (kind[0]) {
            case "DietDetection": {
                double grams = numberValue(row.getString("numbers"), "饮食重量");
                if (grams <= 0 || grams > 5000) throw new ApiError(0, "饮食重量应在1-5000克之间");
                break;
            }
            case "ExerciseDetection": {
                int minutes = (int) numberValue(row.getString("sportData"), "运动时长");
                if (minutes < 1 || minutes > 1440) throw new ApiError(0, "运动时长应在1-1440分钟之间");
                row.put("sportData", minutes);
                break;
            }
            case "HealthySputum":
                row.put("duration", r.param("duration", ""));
                break;
            case "HealthyEnvironmental": {
                int t = (int) numberValue(row.getString("temperature"), "温度");
                int h = (int) numberValue(row.getString("humidity"), "湿度");
                if (t < -20 || t > 50) throw new ApiError(0, "温度应在-20至50℃之间");
                if (h < 0 || h > 100) throw new ApiError(0, "湿度应在0-100%之间");
                row.put("temperature", t);
                row.put("humidity", h);
                break;
            }
            default:
                break;
        }
        return st.insert(kind[1], row).getLong("id");
    }

    private static double numberValue(String v, String label) throws ApiError {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new ApiError(0, label + "不是数字");
        }
    }

    private static Object listDiary(State st, Request r, String[] kind) throws ApiError {
        final String idcard = r.require("idCard").trim().toUpperCase();
        final long[] p = PatientRecords.period(r.param("startTime"), r.param("endTime"), "startTime/endTime");
        List<JSONObject> rows = st.select(kind[1], row -> row.getString("idCard").equalsIgnoreCase(idcard)
                && row.getLongValue("at") >= p[0] && row.getLongValue("at") < p[1]);
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = Long.compare(b.getLongValue("at"), a.getLongValue("at"));
                return c != 0 ? c : Long.compare(b.getLongValue("id"), a.getLongValue("id"));
            }
        });
        JSONArray out = new JSONArray();
        synchronized (st) {
            for (JSONObject row : rows) {
                JSONObject o = new JSONObject(true);
                o.put("id", row.get("id"));
                if (kind[0].equals("ExerciseDetection")) {
                    o.put("happenDate", row.getString("datetime"));
                } else {
                    o.put("datetime", row.getString("datetime"));
                    o.put("happentime", row.getString("happentime"));
                }
                o.put("idCard", row.getString("idCard"));
                o.put("patientName", row.getString("patientName"));
                for (int i = 2; i < kind.length; i++) o.put(kind[i], row.get(kind[i]));
                if (kind[0].equals("HealthySputum")) o.put("duration", row.getString("duration"));
                out.add(o);
            }
        }
        return out;
    }

    // ---- medicines of the last three months ----

    private static Object recentPrescriptions(State st, Request r) throws ApiError {
        // The app sends its hospital as LoginUser.orgid (the hospital id) or a hospital code.
        String hospitalCode = Lookup.hospital(st, r.require("hospitalCode")).getString("code");
        String idcard = FamilyApi.patient(st, r.user, null, r.require("idCard")).getString("idcard");
        Calendar c = Calendar.getInstance(PatientRecords.TZ);
        c.setTimeInMillis(PatientRecords.dayStart(0));
        c.add(Calendar.MONTH, -3);
        long from = c.getTimeInMillis();
        JSONArray out = new JSONArray();
        for (JSONObject v : PatientRecords.visits(st, idcard, hospitalCode)) {
            long t = PatientRecords.visitTime(v);
            if (t < from) continue;
            JSONArray recipes = v.getJSONArray("recipes");
            if (recipes == null) continue;
            for (Object o : recipes) {
                JSONObject rp = (JSONObject) o;
                int doses = rp.getString("herbsDose") == null || rp.getString("herbsDose").isEmpty() ? 1 : rp.getIntValue("herbsDose");
                JSONArray drugs = new JSONArray();
                double amount = 0;
                for (Object d : rp.getJSONArray("drugs")) {
                    JSONObject drug = ((JSONObject) d).clone();
                    double sub = PatientRecords.money(drug.getDoubleValue("price") * drug.getDoubleValue("quantity") * doses);
                    drug.put("subtotal", PatientRecords.moneyText(sub));
                    amount += sub;
                    drugs.add(drug);
                }
                JSONObject g = new JSONObject(true);
                g.put("recipeNum", rp.getString("recipeNum"));
                g.put("deptName", v.getString("departmentName"));
                g.put("recipeDate", PatientRecords.ymdhms(t));
                g.put("doctorName", rp.getString("doctorName"));
                g.put("recipeTypeName", rp.getString("recipeTypeName"));
                g.put("amount", PatientRecords.moneyText(amount));
                g.put("herbsDose", rp.getString("herbsDose"));
                g.put("drugDetail", drugs);
                out.add(g);
            }
        }
        return out;
    }

    // ---- health-tool index ----

    private static Object healthIndex(State st, Request r) throws ApiError {
        String idcard;
        int orgid;
        synchronized (st) {
            idcard = r.user.idcard;
            orgid = r.user.orgid;
        }
        JSONObject hosp = st.find("hospitals", "id", orgid);
        if (hosp == null) hosp = st.defaultHospital();
        JSONObject o = new JSONObject(true);
        o.put("hotline", hosp == null ? "" : hosp.getString("serverphone"));
        JSONObject latest = null;
        for (Object n : st.list("news")) {
            JSONObject item = (JSONObject) n;
            if (latest == null || item.getLongValue("createdon") > latest.getLongValue("createdon")) latest = item;
        }
        if (latest != null) {
            JSONObject news = new JSONObject(true);
            for (String k : new String[]{"id", "columncode", "title", "des", "imgurl", "crowd", "count", "createdon"}) news.put(k, latest.get(k));
            o.put("news", news);
        }
        JSONArray monitors = new JSONArray();
        if (!idcard.isEmpty()) {
            for (int type = 1; type <= 4; type++) {
                List<JSONObject> all = readings(st, idcard, type);
                if (!all.isEmpty()) monitors.add(readingVo(all.get(all.size() - 1)));
            }
        }
        o.put("healthmonitor", monitors);
        return o;
    }

    // ---- inpatient stays and department notices ----

    private static Object staysAt(State st, Request r) throws ApiError {
        // the app sends the user's hospital as its id (AppApplication.getHospital: code = orgid)
        String hospitalCode = Lookup.hospital(st, r.require("hospitalCode")).getString("code");
        String idcard = FamilyApi.patient(st, r.user, null, r.require("idCard")).getString("idcard");
        JSONArray out = new JSONArray();
        JSONObject p = PatientRecords.hisPatient(st, idcard);
        for (JSONObject s : PatientRecords.stays(st, idcard, hospitalCode)) {
            if (p == null) throw new ApiError(0, "住院患者信息不完整");
            JSONObject o = new JSONObject(true);
            o.put("grbm", p.getString("patientId"));
            o.put("patientName", p.getString("name"));
            o.put("age", ageAt(p.getString("birthdate"), PatientRecords.admittedAt(s)));
            o.put("sexs", p.getIntValue("sexcode") == 1 ? "男" : "女");
            o.put("zyhm", s.getString("zylsh"));
            o.put("ryksdm", s.getString("departmentCode"));
            o.put("ryksmc", s.getString("departmentName"));
            o.put("ryrq", PatientRecords.ymdhms(PatientRecords.admittedAt(s)));
            o.put("cyrq", PatientRecords.inHospital(s) ? "" : PatientRecords.ymdhms(PatientRecords.dischargedAt(s)));
            o.put("bqbm", PatientRecords.ward(st, s).getString("bqbm"));
            out.add(o);
        }
        return out;
    }

    private static int ageAt(String birth, long at) throws ApiError {
        Calendar b = Calendar.getInstance(PatientRecords.TZ);
        b.setTimeInMillis(PatientRecords.parseTime(birth, "birthdate"));
        Calendar a = Calendar.getInstance(PatientRecords.TZ);
        a.setTimeInMillis(at);
        int age = a.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (a.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) age--;
        return Math.max(age, 0);
    }

    /** Education columns that hold articles for the department (its own or hospital-wide ones). */
    private static Object deptColumns(State st, Request r) throws ApiError {
        String dept = r.require("deptCode").trim();
        if (st.find("departments", "departmentCode", dept) == null) throw new ApiError(0, "未知的科室: " + dept);
        StringBuilder own = new StringBuilder(",");
        JSONArray columns = new JSONArray();
        for (Object c : st.list("educationColumns")) {
            JSONObject col = (JSONObject) c;
            columns.add(col);
            for (Object n : st.list("educationNews")) {
                JSONObject item = (JSONObject) n;
                JSONArray depts = item.getJSONArray("depts");
                if (col.getString("gbcode").equals(item.getString("columncode")) && (depts == null || depts.contains(dept))) {
                    own.append(col.getString("gbcode")).append(',');
                    break;
                }
            }
        }
        if (own.length() == 1) throw new ApiError(0, "该科室暂无住院须知");
        JSONObject o = new JSONObject(true);
        o.put("ownersub", own.toString());
        o.put("columns", columns);
        return o;
    }
}
