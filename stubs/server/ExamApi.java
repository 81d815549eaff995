// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Questionnaires and physical examinations: health / patient questionnaires
 * with scores computed from the stored option points, physical-exam packages, reservation days,
 * bookings and cancellation, the pre-exam questionnaire score, the insurance click counter and the
 * referral department lookup.
 *
 * Exam bookings are made when the pay flow asks for an order string (bustype 6): the pay group's
 * auth/hos/getPayOrderStr calls {@link #reserve} with the ExaminationConfirmVo body; they stay unpaid.
 */
public final class ExamApi {
    static final String RESERVATIONS = "examReservations";

    private ExamApi() {
    }

    public static void register(HospitalServer s) {
        final State st = s.state;
        s.route("auth/jkwj/queryJkwjList", r -> questionnaireList(st, r, "health", null));
        s.route("auth/jkwj/queryJkwjListByCond", r -> questionnaireList(st, r, "disease",
                r.require("idCard").trim().toUpperCase()));
        s.route("auth/jkwj/queryJkwjTMXXByWjxh", r -> questions(st, r));
        s.route("auth/jkwj/tjJkwj", r -> submitHealth(st, r));
        s.route("auth/jkwj/tjJkwjIdCard", r -> submitPatient(st, r));

        s.route("auth/pop/physicalExaminationList", r -> packages(st, r));
        s.route("auth/pop/physicalExaminationDetail", r -> packageDetail(st, r));
        s.route("auth/pop/physicalExaminationReservationSource", r -> reservationDays(st, r));
        s.route("auth/pop/physicalExaminationOrderHistory", r -> orderHistory(st, r));
        s.route("auth/pop/cancelReservation", r -> cancel(st, r));
        s.route("auth/pop/physicalExaminationQuestionnaire", r -> examQuestionnaire(st, r));
        s.route("auth/pop/physicalExaminationQuestionnaireScore", r -> examScore(st, r));

        s.route("auth/clickNumble", r -> click(st, r));
        s.route("auth/appointment/thirdDeptInfo", r -> referralDepts(st, r));
    }

    // ---- questionnaires ----

    private static JSONObject questionnaire(State st, String wjxh) throws ApiError {
        JSONObject q = st.find("questionnaires", "wjxh", wjxh);
        if (q == null) throw new ApiError(0, "问卷不存在: " + wjxh);
        return q;
    }

    /** True when the questionnaire's condition fits the patient's stays and visits. */
    private static boolean applies(State st, JSONObject q, String idcard) {
        JSONObject cond = q.getJSONObject("condition");
        if (cond == null || cond.isEmpty()) return true;
        List<JSONObject> stays = PatientRecords.stays(st, idcard, null);
        if (cond.getBooleanValue("inpatient") && !stays.isEmpty()) return true;
        JSONArray depts = cond.getJSONArray("deptCodes");
        if (depts != null) {
            for (JSONObject s : stays) if (depts.contains(s.getString("departmentCode"))) return true;
            for (JSONObject v : PatientRecords.visits(st, idcard, null)) {
                for (Object code : depts) {
                    JSONObject d = PatientRecords.department(st, v.getString("hospitalCode"), String.valueOf(code));
                    if (d != null && d.getString("departmentName").equals(v.getString("departmentName"))) return true;
                }
            }
        }
        return false;
    }

    private static Object questionnaireList(State st, Request r, String kind, final String idcard) {
        JSONArray out = new JSONArray();
        for (Object o : st.list("questionnaires")) {
            final JSONObject q = (JSONObject) o;
            if (!kind.equals(q.getString("kind"))) continue;
            if (idcard != null && !applies(st, q, idcard)) continue;
            final long uid = r.user.id;
            boolean done = st.first("jkwjAnswers", a -> a.getString("wjxh").equals(q.getString("wjxh"))
                    && (idcard != null ? idcard.equalsIgnoreCase(a.getString("idCard")) : a.getLongValue("uid") == uid)) != null;
            JSONObject v = new JSONObject(true);
            v.put("wjxh", q.getString("wjxh"));
            v.put("wjmc", q.getString("wjmc"));
            v.put("submitState", done ? 1 : 0);
            out.add(v);
        }
        return out;
    }

    private static Object questions(State st, Request r) throws ApiError {
        JSONObject q = questionnaire(st, r.require("wjxh").trim());
        JSONArray out = new JSONArray();
        for (Object o : q.getJSONArray("questions")) {
            JSONObject t = (JSONObject) o;
            JSONObject v = new JSONObject(true);
            v.put("tmxh", t.getString("tmxh"));
            v.put("topic", t.getString("topic"));
            v.put("dxdx", t.getIntValue("dxdx"));
            v.put("AnswerOptions", t.getJSONArray("options"));
            out.add(v);
        }
        return out;
    }

    /**
     * Checks the answers against the questionnaire (every question answered, known options, one
     * option for single-choice questions) and returns the score from the stored option points.
     * answers: tmxh -> chosen option xh values.
     */
    private static int score(JSONObject q, java.util.Map<String, List<String>> answers) throws ApiError {
        int score = 0;
        Set<String> known = new HashSet<>();
        for (Object o : q.getJSONArray("questions")) {
            JSONObject t = (JSONObject) o;
            String tmxh = t.getString("tmxh");
            known.add(tmxh);
            List<String> chosen = answers.get(tmxh);
            if (chosen == null || chosen.isEmpty()) throw new ApiError(0, "请回答第" + known.size() + "题：" + t.getString("topic"));
            if (t.getIntValue("dxdx") == 0 && chosen.size() > 1) throw new ApiError(0, "第" + known.size() + "题只能选择一项");
            for (String xh : chosen) {
                JSONObject opt = null;
                for (Object p : t.getJSONArray("options")) {
                    if (((JSONObject) p).getString("xh").equals(xh)) opt = (JSONObject) p;
                }
                if (opt == null) throw new ApiError(0, "第" + known.size() + "题的选项不存在: " + xh);
                score += opt.getIntValue("fs");
            }
        }
        for (String tmxh : answers.keySet()) if (!known.contains(tmxh)) throw new ApiError(0, "题目不属于该问卷: " + tmxh);
        return score;
    }

    private static String grade(JSONObject q, int score) {
        JSONArray grades = q.getJSONArray("grades");
        if (grades != null) {
            for (Object o : grades) {
                JSONObject g = (JSONObject) o;
                if (score >= g.getIntValue("min")) return g.getString("text");
            }
        }
        return "";
    }

    private static JSONArray array(JSONObject body, String key) throws ApiError {
        JSONArray a;
        try {
            a = body.getJSONArray(key);
        } catch (RuntimeException e) {
            throw new ApiError(0, key + " 格式不正确");
        }
        if (a == null || a.isEmpty()) throw new ApiError(0, "请先回答问卷");
        return a;
    }

    /** auth/jkwj/tjJkwj (JSON body {wjxh, dadata:[{xh,xzxh,fs,tmxh}]}): a health questionnaire. */
    private static Object submitHealth(State st, Request r) throws ApiError {
        JSONObject body = r.json();
        JSONObject q = questionnaire(st, body.getString("wjxh"));
        if (!"health".equals(q.getString("kind"))) throw new ApiError(0, "该问卷需按患者提交");
        java.util.Map<String, List<String>> answers = new java.util.LinkedHashMap<>();
        for (Object o : array(body, "dadata")) {
            JSONObject a = (JSONObject) o;
            String tmxh = a.getString("tmxh");
            if (tmxh == null || a.getString("xh") == null) throw new ApiError(0, "答案缺少题号或选项");
            answers.computeIfAbsent(tmxh, k -> new ArrayList<>()).add(a.getString("xh"));
        }
        int score = score(q, answers);
        JSONObject row = new JSONObject(true);
        row.put("wjxh", q.getString("wjxh"));
        row.put("uid", r.user == null ? 0 : r.user.id);
        row.put("answers", answers);
        row.put("score", score);
        row.put("createdate", System.currentTimeMillis());
        st.insert("jkwjAnswers", row);
        String grade = grade(q, score);
        return "您的得分：" + score + "分" + (grade.isEmpty() ? "" : "，" + grade);
    }

    /** auth/jkwj/tjJkwjIdCard (JSON body with idCard, patientname and dadata[].xxList): a patient questionnaire. */
    private static Object submitPatient(State st, Request r) throws ApiError {
        JSONObject body = r.json();
        final JSONObject q = questionnaire(st, body.getString("wjxh"));
        if (!"disease".equals(q.getString("kind"))) throw new ApiError(0, "该问卷无需按患者提交");
        String id = body.getString("idCard");
        if (id == null || id.trim().isEmpty()) throw new ApiError(0, "缺少患者证件号码");
        final String idcard = id.trim().toUpperCase();
        if (!applies(st, q, idcard)) throw new ApiError(0, "该患者无需填写此问卷");
        java.util.Map<String, List<String>> answers = new java.util.LinkedHashMap<>();
        for (Object o : array(body, "dadata")) {
            JSONObject t = (JSONObject) o;
            String tmxh = t.getString("tmxh");
            if (tmxh == null) throw new ApiError(0, "答案缺少题号");
            JSONArray options = t.getJSONArray("xxList");
            if (options == null) continue;
            for (Object p : options) {
                String xh = ((JSONObject) p).getString("xh");
                if (xh == null) throw new ApiError(0, "答案缺少选项");
                answers.computeIfAbsent(tmxh, k -> new ArrayList<>()).add(xh);
            }
        }
        int score = score(q, answers);
        synchronized (st) {
            if (st.first("jkwjAnswers", a -> a.getString("wjxh").equals(q.getString("wjxh"))
                    && idcard.equalsIgnoreCase(a.getString("idCard"))) != null) {
                throw new ApiError(0, "该患者已提交过此问卷");
            }
            JSONObject row = new JSONObject(true);
            row.put("wjxh", q.getString("wjxh"));
            row.put("uid", r.user == null ? 0 : r.user.id);
            row.put("idCard", idcard);
            row.put("patientname", body.getString("patientname"));
            row.put("answers", answers);
            row.put("score", score);
            row.put("createdate", System.currentTimeMillis());
            st.insert("jkwjAnswers", row);
        }
        return "问卷已提交，得分" + score + "分";
    }

    // ---- physical examination ----

    private static JSONObject pkg(State st, String hospitalCode, String setNo) throws ApiError {
        for (Object o : st.list("examPackages")) {
            JSONObject p = (JSONObject) o;
            if (p.getString("hospitalCode").equals(hospitalCode) && p.getString("setNo").equals(setNo)) return p;
        }
        throw new ApiError(0, "体检套餐不存在: " + setNo);
    }

    /** The hospital's code; the app sends the login user's orgid (the hospital id) as hospitalCode. */
    private static String hospitalCode(State st, String codeOrId) throws ApiError {
        return Lookup.hospital(st, codeOrId).getString("code");
    }

    private static String originalPrice(JSONObject p) {
        double sum = 0;
        for (Object o : p.getJSONArray("items")) sum += ((JSONObject) o).getDoubleValue("itemPrice");
        return PatientRecords.moneyText(sum);
    }

    private static Object packages(State st, Request r) throws ApiError {
        String hospitalCode = hospitalCode(st, r.require("hospitalCode"));
        String gender = r.param("gender", null);
        if (gender != null && !gender.equals("1") && !gender.equals("2")) throw new ApiError(0, "性别不正确");
        List<JSONObject> list = new ArrayList<>();
        for (Object o : st.list("examPackages")) {
            JSONObject p = (JSONObject) o;
            if (!p.getString("hospitalCode").equals(hospitalCode)) continue;
            if (gender != null && !"0".equals(p.getString("gender")) && !gender.equals(p.getString("gender"))) continue;
            list.add(p);
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(a.getIntValue("displayOrder"), b.getIntValue("displayOrder"));
            }
        });
        JSONArray out = new JSONArray();
        for (JSONObject p : list) {
            JSONObject v = new JSONObject(true);
            v.put("setNo", p.getString("setNo"));
            v.put("setName", p.getString("setName"));
            v.put("setPrice", p.getString("setPrice"));
            v.put("originalPrice", originalPrice(p));
            v.put("setNumber", String.valueOf(p.getJSONArray("items").size()));
            v.put("displayOrder", p.getString("displayOrder"));
            v.put("SetIntroduction", p.getString("SetIntroduction"));
            out.add(v);
        }
        return out;
    }

    private static Object packageDetail(State st, Request r) throws ApiError {
        String hospitalCode = hospitalCode(st, r.require("hospitalCode"));
        JSONObject p = pkg(st, hospitalCode, r.require("setNO").trim());
        JSONObject v = new JSONObject(true);
        v.put("originalPrice", originalPrice(p));
        v.put("setPrice", p.getString("setPrice"));
        v.put("itemList", p.getJSONArray("items"));
        return v;
    }

    private static JSONObject schedule(State st, String hospitalCode) throws ApiError {
        PatientRecords.hospital(st, hospitalCode);
        JSONObject all = st.data.getJSONObject("examSchedule");
        JSONObject s = all == null ? null : all.getJSONObject(hospitalCode);
        if (s == null) throw new ApiError(0, "该院区暂未开放体检预约");
        return s;
    }

    /** Bookable days: {date, booked, quota} from tomorrow on, closed weekdays left out. */
    private static List<Object[]> days(State st, final String hospitalCode) throws ApiError {
        JSONObject s = schedule(st, hospitalCode);
        JSONArray closed = s.getJSONArray("closedWeekdays");
        JSONObject others = s.getJSONObject("bookedByOthers");
        int quota = s.getIntValue("dailyQuota");
        List<Object[]> out = new ArrayList<>();
        for (int i = 1; i <= s.getIntValue("daysAhead"); i++) {
            long day = PatientRecords.dayStart(i);
            Calendar c = Calendar.getInstance(PatientRecords.TZ);
            c.setTimeInMillis(day);
            int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // Monday 1 .. Sunday 7
            if (closed != null && closed.contains(weekday)) continue;
            final String date = PatientRecords.ymd(day);
            int booked = others == null ? 0 : others.getIntValue(String.valueOf(i));
            booked += st.select(RESERVATIONS, b -> hospitalCode.equals(b.getString("hospitalCode"))
                    && date.equals(b.getString("examinDate")) && "booked".equals(b.getString("status"))).size();
            out.add(new Object[]{date, booked, quota});
        }
        return out;
    }

    private static Object reservationDays(State st, Request r) throws ApiError {
        String hospitalCode = hospitalCode(st, r.require("hospitalCode"));
        pkg(st, hospitalCode, r.require("setNo").trim());
        JSONArray out = new JSONArray();
        for (Object[] d : days(st, hospitalCode)) {
            boolean full = (Integer) d[1] >= (Integer) d[2];
            JSONObject v = new JSONObject(true);
            v.put("examinationDate", d[0]);
            v.put("isFull", full);
            v.put("full", full);
            out.add(v);
        }
        return out;
    }

    /**
     * Books a package for the pay flow (bustype 6 ExaminationConfirmVo: hospitalCode,
     * identificationNumbers = setNo, patientNo = id card, patientName, patientSex, patientPhone,
     * patientID, examinDate, payAmount, payMode). The same patient, package and day again gives the
     * existing booking back (the user retried the payment). Returns the booking row (its invoiceNo
     * is the order number); it stays unpaid until a payment notification arrives.
     */
    public static JSONObject reserve(State st, Account user, JSONObject body) throws ApiError {
        if (body.getString("hospitalCode") == null) throw new ApiError(0, "缺少院区");
        final String hospitalCode = hospitalCode(st, body.getString("hospitalCode"));
        JSONObject p = pkg(st, hospitalCode, String.valueOf(body.getString("identificationNumbers")));
        final String idcard = body.getString("patientNo") == null ? "" : body.getString("patientNo").trim().toUpperCase();
        if (idcard.isEmpty()) throw new ApiError(0, "缺少体检人证件号码");
        if (user != null) FamilyApi.patient(st, user, null, idcard);
        String name = body.getString("patientName");
        if (name == null || name.trim().isEmpty()) throw new ApiError(0, "缺少体检人姓名");
        final String date = body.getString("examinDate");
        Object[] day = null;
        for (Object[] d : days(st, hospitalCode)) if (d[0].equals(date)) day = d;
        if (day == null) throw new ApiError(0, "所选日期不可预约: " + date);
        double amount = body.getDoubleValue("payAmount");
        if (Math.abs(amount - Double.parseDouble(p.getString("setPrice"))) > 0.005) throw new ApiError(0, "支付金额与套餐价格不符");
        final String setNo = p.getString("setNo");
        synchronized (st) {
            JSONObject same = st.first(RESERVATIONS, b -> "booked".equals(b.getString("status")) && idcard.equals(b.getString("patientNo"))
                    && date.equals(b.getString("examinDate")) && hospitalCode.equals(b.getString("hospitalCode")));
            if (same != null) {
                if (setNo.equals(same.getString("setNo"))) return same;
                throw new ApiError(0, "该体检人当天已有体检预约");
            }
            if ((Integer) day[1] >= (Integer) day[2]) throw new ApiError(0, date + " 体检名额已满");
            JSONObject row = new JSONObject(true);
            row.put("invoiceNo", "TJ" + hospitalCode + String.format("%08d", st.nextId()));
            row.put("hospitalCode", hospitalCode);
            row.put("uid", user == null ? 0 : user.id);
            row.put("patientID", body.getString("patientID"));
            row.put("patientNo", idcard);
            row.put("patientName", name.trim());
            row.put("patientSex", body.getString("patientSex"));
            row.put("patientPhone", body.getString("patientPhone"));
            row.put("setNo", setNo);
            row.put("setName", p.getString("setName"));
            row.put("examinDate", date);
            row.put("totalAmount", p.getString("setPrice"));
            row.put("paidAmount", "0.00");
            row.put("payMode", body.getString("payMode"));
            row.put("status", "booked");
            row.put("createdon", System.currentTimeMillis());
            return st.insert(RESERVATIONS, row);
        }
    }

    private static JSONObject examinationVo(State st, JSONObject b) throws ApiError {
        JSONObject p = pkg(st, b.getString("hospitalCode"), b.getString("setNo"));
        JSONArray detail = new JSONArray();
        for (Object o : p.getJSONArray("items")) {
            JSONObject i = (JSONObject) o;
            JSONObject d = new JSONObject(true);
            d.put("itemNo", i.getString("itemNo"));
            d.put("itemName", i.getString("itemName"));
            d.put("itemPrice", i.getString("itemPrice"));
            detail.add(d);
        }
        boolean paid = Double.parseDouble(b.getString("paidAmount")) >= Double.parseDouble(b.getString("totalAmount"));
        JSONObject v = new JSONObject(true);
        v.put("invoiceNo", b.getString("invoiceNo"));
        v.put("examintime", b.getString("examinDate"));
        v.put("setName", b.getString("setName"));
        v.put("setno", b.getString("setNo"));
        v.put("identificationNumbers", b.getString("setNo"));
        v.put("setNumber", String.valueOf(detail.size()));
        v.put("setDetial", detail);
        v.put("totalAmount", b.getString("totalAmount"));
        v.put("cash", b.getString("paidAmount"));
        v.put("remarks", "cancelled".equals(b.getString("status")) ? "已取消" : paid ? "已支付，请于体检当日上午空腹到院" : "待支付");
        return v;
    }

    private static Object orderHistory(State st, Request r) throws ApiError {
        final String hospitalCode = hospitalCode(st, r.require("hospitalCode"));
        final String idcard = FamilyApi.patient(st, r.user, null, r.require("patientNumber")).getString("idcard");
        final long[] p = PatientRecords.period(r.param("StartDate", "1900-01-01"), r.param("endDate", "2999-12-31"), "StartDate/endDate");
        List<JSONObject> rows = st.select(RESERVATIONS, b -> "booked".equals(b.getString("status"))
                && hospitalCode.equals(b.getString("hospitalCode")) && idcard.equals(b.getString("patientNo")));
        List<JSONObject> in = new ArrayList<>();
        for (JSONObject b : rows) {
            long day = PatientRecords.parseTime(b.getString("examinDate"), "examinDate");
            if (day >= p[0] && day < p[1]) in.add(b);
        }
        Collections.sort(in, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("examinDate").compareTo(a.getString("examinDate"));
            }
        });
        JSONArray out = new JSONArray();
        boolean canCancel = false;
        String today = PatientRecords.ymd(PatientRecords.dayStart(0));
        synchronized (st) {
            for (JSONObject b : in) {
                out.add(examinationVo(st, b));
                if (b.getString("examinDate").compareTo(today) > 0) canCancel = true;
            }
        }
        return new Reply(out).put("canCancel", canCancel);
    }

    private static Object cancel(State st, Request r) throws ApiError {
        final String hospitalCode = hospitalCode(st, r.require("hospitalCode"));
        final String invoiceNo = r.require("invoiceNo").trim();
        String patientID = r.param("patientID", null);
        synchronized (st) {
            JSONObject b = st.first(RESERVATIONS, x -> invoiceNo.equals(x.getString("invoiceNo")) && hospitalCode.equals(x.getString("hospitalCode")));
            if (b == null) throw new ApiError(0, "体检预约不存在: " + invoiceNo);
            if (patientID != null && b.getString("patientID") != null && !patientID.equals(b.getString("patientID"))) {
                throw new ApiError(0, "该预约不属于所选就诊人");
            }
            FamilyApi.patient(st, r.user, null, b.getString("patientNo"));
            if (!"booked".equals(b.getString("status"))) throw new ApiError(0, "该预约已取消");
            if (b.getString("examinDate").compareTo(PatientRecords.ymd(PatientRecords.dayStart(0))) <= 0) {
                throw new ApiError(0, "体检当日及之后不能取消预约");
            }
            b.put("status", "cancelled");
            b.put("cancelledon", System.currentTimeMillis());
            MessageApi.send(st, r.user.id, 2, "您为" + b.getString("patientName") + "预约的" + b.getString("examinDate") + "「"
                    + b.getString("setName") + "」体检已取消。");
            return examinationVo(st, b);
        }
    }

    /** Questionnaire groups for the app's gender code here: "1" female, "2" male; "0" groups apply to both. */
    private static List<JSONObject> examGroups(State st, String gender) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : st.list("examQuestionnaire")) {
            JSONObject g = (JSONObject) o;
            if ("0".equals(g.getString("gender")) || g.getString("gender").equals(gender)) out.add(g);
        }
        return out;
    }

    private static Object examQuestionnaire(State st, Request r) throws ApiError {
        String gender = r.require("gender").trim();
        if (!gender.equals("1") && !gender.equals("2")) throw new ApiError(0, "性别不正确");
        JSONArray out = new JSONArray();
        int id = 0;
        for (JSONObject g : examGroups(st, gender)) {
            JSONObject v = new JSONObject(true);
            v.put("outline", g.getString("outline"));
            v.put("gender", g.getString("gender"));
            JSONArray sub = new JSONArray();
            for (Object o : g.getJSONArray("subclass")) {
                JSONObject q = (JSONObject) o;
                JSONObject c = new JSONObject(true);
                c.put("id", id++);
                c.put("topic", q.getString("topic"));
                c.put("flag", q.getString("flag"));
                c.put("gender", q.getString("gender"));
                JSONArray opts = new JSONArray();
                for (Object a : q.getJSONArray("AnswerOptions")) {
                    JSONObject opt = new JSONObject(true);
                    opt.put("option", ((JSONObject) a).getString("option"));
                    opt.put("text", ((JSONObject) a).getString("text"));
                    opts.add(opt);
                }
                c.put("AnswerOptions", opts);
                sub.add(c);
            }
            v.put("subclass", sub);
            out.add(v);
        }
        return out;
    }

    /**
     * answer = the chosen option letters in question order. Only the letters are sent, so the
     * question set is the one (female or male) whose length matches.
     */
    private static Object examScore(State st, Request r) throws ApiError {
        String answer = r.require("answer").trim().toUpperCase();
        for (String gender : new String[]{"1", "2"}) {
            List<JSONObject> qs = new ArrayList<>();
            for (JSONObject g : examGroups(st, gender)) for (Object o : g.getJSONArray("subclass")) qs.add((JSONObject) o);
            if (qs.size() != answer.length()) continue;
            int score = 0;
            for (int i = 0; i < qs.size(); i++) {
                String letter = String.valueOf(answer.charAt(i));
                JSONObject opt = null;
                for (Object a : qs.get(i).getJSONArray("AnswerOptions")) {
                    if (((JSONObject) a).getString("option").equals(letter)) opt = (JSONObject) a;
                }
                if (opt == null) throw new ApiError(0, "第" + (i + 1) + "题没有选项" + letter);
                score += opt.getIntValue("score");
            }
            JSONObject row = new JSONObject(true);
            row.put("uid", r.user.id);
            row.put("gender", gender);
            row.put("answer", answer);
            row.put("score", score);
            row.put("createdate", System.currentTimeMillis());
            st.insert("examQuestionnaireAnswers", row);
            JSONObject v = new JSONObject(true);
            v.put("score", score);
            return v;
        }
        throw new ApiError(0, "答案数量与问卷题目数不符");
    }

    // ---- insurance click counter and referral departments ----

    private static Object click(State st, Request r) throws ApiError {
        String hospitalCode = hospitalCode(st, r.require("hospitalCode"));
        final String type = r.require("click_type").trim();
        JSONObject row = new JSONObject(true);
        row.put("uid", r.user.id);
        row.put("hospitalCode", hospitalCode);
        row.put("click_type", type);
        row.put("username", r.param("username", ""));
        row.put("phone", r.param("phone", ""));
        row.put("idcard", r.param("idcard", ""));
        row.put("createdate", System.currentTimeMillis());
        st.insert("clickCounts", row);
        return st.select("clickCounts", c -> type.equals(c.getString("click_type"))).size();
    }

    /** ReferralDeptVO list: the hospital's departments mapped to the partner's department name. */
    private static Object referralDepts(State st, Request r) throws ApiError {
        String name = r.require("thirdPartyDept").trim();
        String orgid = r.require("orgid").trim();
        JSONObject h = st.find("hospitals", "id", orgid);
        if (h == null) throw new ApiError(0, "未知的医院: " + orgid);
        String code = h.getString("code");
        JSONArray out = new JSONArray();
        Set<String> seen = new HashSet<>();
        for (Object o : st.list("referralDepts")) {
            JSONObject m = (JSONObject) o;
            if (!m.getString("hospitalCode").equals(code) || !m.getString("thirdPartyName").equals(name)) continue;
            JSONObject d = PatientRecords.department(st, code, m.getString("departmentCode"));
            if (d == null || !seen.add(d.getString("departmentCode"))) continue;
            JSONObject v = new JSONObject(true);
            v.put("id", d.getIntValue("id"));
            v.put("code", d.getString("departmentCode"));
            v.put("title", d.getString("departmentName"));
            v.put("pcode", d.getString("parentCode"));
            v.put("orgcode", code);
            v.put("spell", d.getString("spell"));
            v.put("intro", d.getString("departmentSummary"));
            v.put("orgid", h.getIntValue("id"));
            v.put("flag", 1);
            v.put("sort", d.getIntValue("sort"));
            v.put("sources", 1);
            v.put("thirdpartydeps", name);
            v.put("orgname", h.getString("title"));
            v.put("tel", m.getString("tel"));
            v.put("linkman", m.getString("linkman"));
            out.add(v);
        }
        return out;
    }
}
