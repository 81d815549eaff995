// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Appointments and same-day registration: departments, doctors, schedules generated from
 * data.scheduleRules for the coming days, bookable numbers (a booked number is no longer offered, cancelling
 * frees it), confirm, my appointments with statuses, cancel, check-in list, registration budget and queues.
 * Bookings live in table "appointments".
 */
public final class AppointApi {
    /** apoitorreg values: 1 = appointment (from tomorrow, 7 days), 2 = same-day registration (today). */
    static final int APPOINT = 1, REGISTER = 2;
    private static final int APPOINT_DAYS = 7;
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;

    private AppointApi() {
    }

    public static void register(HospitalServer s) {
        final State st = s.state;
        s.route("auth/appointment/listDepartment", r -> departments(st, r));
        s.route("auth/appointment/hsjccskz", r -> {
            JSONObject d = Lookup.department(st, r.require("departmentCode"));
            JSONArray depts = notice(st).getJSONArray("nucleicAcidDepts");
            JSONObject o = new JSONObject(true);
            o.put("hcjcts", depts != null && depts.contains(d.getString("departmentCode")) ? "1" : "0");
            return o;
        });
        s.route("auth/appointment/yyghxxts", r -> {
            JSONObject n = notice(st);
            JSONObject o = new JSONObject(true);
            o.put("yyghxxts", n.getString("yyghxxts"));
            o.put("wxts", n.getString("wxts"));
            return o;
        });
        s.route("auth/sch/getDepartmentOrOneResourceScheduleData", r -> weekSchedule(st, r));
        s.route("auth/appointment/listDoctorDate", r -> doctorDates(st, r));
        s.route("auth/appointment/listDoctor", r -> doctors(st, r));
        s.route("auth/appointment/listSchedule", r -> schedules(st, r));
        s.route("auth/appointment/listNumber", r -> numbers(st, r));
        s.route("auth/appointment/confirmAppointment", r -> confirm(st, r));
        s.route("auth/appointment/listAppointment", r -> {
            JSONObject h = Lookup.hospital(st, r.require("hospitalCode"));
            JSONObject p = FamilyApi.patient(st, r, "patientIdentityCardNumber");
            JSONArray out = new JSONArray();
            synchronized (st) {
                List<JSONObject> rows = bookings(st, r.user, p, h);
                rows.sort((a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")));
                for (JSONObject b : rows) out.add(myVo(st, b, h));
            }
            return out;
        });
        s.route("auth/appointment/cancleAppointment", r -> cancel(st, r));
        s.route("auth/takenumber/listNumber", r -> {
            JSONObject h = Lookup.hospital(st, r.require("hospitalCode"));
            JSONObject p = FamilyApi.patient(st, r, "patientIdentityCardNumber");
            String today = Lookup.today().format(Lookup.DAY);
            JSONArray out = new JSONArray();
            synchronized (st) {
                for (JSONObject b : bookings(st, r.user, p, h)) {
                    if (!"booked".equals(b.getString("status")) || !today.equals(b.getString("scheduleDate"))) continue;
                    JSONObject v = myVo(st, b, h);
                    v.put("orderStatus", settled(b) ? 4 : 1);
                    v.put("hospitalCode", h.getString("code"));
                    v.put("hospitalName", h.getString("title"));
                    out.add(v);
                }
            }
            return new Reply(out).msg(out.isEmpty() ? "今日暂无可签到的预约" : "请于就诊前30分钟在医院内签到取号");
        });
        s.route("auth/takenumber/paymentBudget", r -> budget(st, r));
        s.route("auth/queues/listQueues", r -> queues(st, r));
    }

    // ---- departments, doctors and schedules ----

    private static Object departments(State st, Request r) throws ApiError {
        JSONObject h = Lookup.hospital(st, r.require("hospitalCode"));
        String q = r.param("query", "");
        List<JSONObject> parents = new ArrayList<>();
        for (Object o : st.list("departments")) {
            JSONObject d = (JSONObject) o;
            if (h.getString("code").equals(d.getString("hospitalCode")) && d.getString("parentCode").isEmpty()) parents.add(d);
        }
        parents.sort((a, b) -> Integer.compare(a.getIntValue("sort"), b.getIntValue("sort")));
        JSONArray out = new JSONArray();
        for (JSONObject p : parents) {
            List<JSONObject> kids = new ArrayList<>();
            for (Object o : st.list("departments")) {
                JSONObject d = (JSONObject) o;
                if (!p.getString("departmentCode").equals(d.getString("parentCode"))) continue;
                if (!q.isEmpty() && !d.getString("departmentName").contains(q) && !d.getString("spell").contains(q.toUpperCase())) continue;
                kids.add(d);
            }
            if (!q.isEmpty() && kids.isEmpty()) continue;
            kids.sort((a, b) -> Integer.compare(a.getIntValue("sort"), b.getIntValue("sort")));
            JSONObject v = deptVo(p);
            JSONArray child = new JSONArray();
            for (JSONObject k : kids) child.add(deptVo(k));
            v.put("child", child);
            out.add(v);
        }
        return out;
    }

    private static JSONObject deptVo(JSONObject d) {
        JSONObject v = new JSONObject(true);
        v.put("departmentCode", d.getString("departmentCode"));
        v.put("departmentName", d.getString("departmentName"));
        v.put("departmentSummary", d.getString("departmentSummary"));
        v.put("deptAddress", d.getString("deptAddress"));
        v.put("isLeaf", d.getIntValue("isLeaf"));
        return v;
    }

    /** ClassesActivity: every doctor of the department with AM and PM cells for the next 7 days. */
    private static Object weekSchedule(State st, Request r) throws ApiError {
        JSONObject dept = Lookup.department(st, r.require("idDepartment"));
        if (dept.getIntValue("isLeaf") != 1) throw new ApiError(0, "请选择具体的科室");
        JSONArray out = new JSONArray();
        List<LocalDate> days = window(APPOINT);
        synchronized (st) {
            for (JSONObject doc : doctorsOf(st, dept)) {
                if (rule(st, doc) == null) continue;
                JSONObject v = new JSONObject(true);
                v.put("scheduleType", String.valueOf(doc.getIntValue("scheduleType")));
                v.put("description", doc.getString("doctorResume"));
                v.put("deptId", dept.getString("departmentCode"));
                v.put("deptName", dept.getString("departmentName"));
                v.put("doctorLevel", doc.getString("doctorLevel"));
                v.put("idService", doc.getIntValue("idService"));
                v.put("doctorType", doc.getIntValue("doctorType"));
                v.put("resourceName", doc.getString("doctorName"));
                JSONArray cells = new JSONArray();
                for (int tf = 1; tf <= 2; tf++) {
                    for (LocalDate d : days) {
                        JSONObject c = new JSONObject(true);
                        boolean works = slots(st, doc, d).contains(tf);
                        c.put("id", (doc.getIntValue("id") * 100000) + d.getDayOfYear() * 10 + tf);
                        c.put("schScheduleUuid", works ? idSchedule(doc, d, tf) : "");
                        c.put("scheduleType", String.valueOf(doc.getIntValue("scheduleType")));
                        c.put("description", doc.getString("doctorResume"));
                        c.put("deptId", dept.getString("departmentCode"));
                        c.put("deptName", dept.getString("departmentName"));
                        c.put("doctorLevel", doc.getString("doctorLevel"));
                        c.put("zdResourceType", 1);
                        c.put("doctorType", doc.getIntValue("doctorType"));
                        c.put("doctorId", doc.getString("doctorCode"));
                        c.put("name", doc.getString("doctorName"));
                        c.put("scheduleDate", d.format(Lookup.DAY));
                        c.put("dateAppointment", d.format(DateTimeFormatter.ofPattern("MM-dd")));
                        c.put("weekName", Lookup.weekName(d));
                        c.put("idDateslot", tf == 1 ? 127 : 128);
                        c.put("regFee", doc.getDoubleValue("regFee"));
                        c.put("serviceCode", doc.getIntValue("idService"));
                        c.put("idService", doc.getIntValue("idService"));
                        c.put("status", works ? 1 : 0);
                        c.put("isStop", 0);
                        c.put("surplusNumber", works ? free(st, doc, d, tf).size() : 0);
                        cells.add(c);
                    }
                }
                v.put("scheduleData", cells);
                out.add(v);
            }
        }
        return out;
    }

    private static Object doctorDates(State st, Request r) throws ApiError {
        JSONObject h = Lookup.hospital(st, r.require("hospitalCode"));
        JSONObject dept = deptOf(st, h, r.require("departmentCode"));
        int period = Math.min(Math.max(r.intParam("period", APPOINT_DAYS), 1), 14);
        JSONArray out = new JSONArray();
        for (int i = 1; i <= period; i++) {
            LocalDate d = Lookup.today().plusDays(i);
            boolean any = false;
            for (JSONObject doc : doctorsOf(st, dept)) if (!slots(st, doc, d).isEmpty()) any = true;
            if (!any) continue;
            JSONObject v = new JSONObject(true);
            v.put("date", d.format(Lookup.DAY));
            v.put("week", Lookup.weekName(d));
            out.add(v);
        }
        return out;
    }

    private static Object doctors(State st, Request r) throws ApiError {
        JSONObject h = Lookup.hospital(st, r.require("hospitalCode"));
        JSONObject dept = deptOf(st, h, r.require("departmentCode"));
        int reg = apoitorreg(r);
        List<LocalDate> days = days(r, reg, "schedulingDate");
        int tf = r.intParam("timeFlag", 0);
        JSONArray out = new JSONArray();
        for (JSONObject doc : doctorsOf(st, dept)) {
            boolean works = false;
            for (LocalDate d : days) {
                List<Integer> sl = slots(st, doc, d);
                if (tf >= 1 && tf <= 3 ? sl.contains(tf) : !sl.isEmpty()) works = true;
            }
            if (works) out.add(docVo(doc));
        }
        return out;
    }

    private static JSONObject docVo(JSONObject doc) {
        JSONObject v = new JSONObject(true);
        v.put("departmentCode", doc.getString("departmentCode"));
        v.put("doctorCode", doc.getString("doctorCode"));
        v.put("doctorName", doc.getString("doctorName"));
        v.put("doctorLevel", doc.getString("doctorLevel"));
        v.put("doctorJob", doc.getString("doctorJob"));
        v.put("doctorResume", doc.getString("doctorResume"));
        v.put("doctorType", doc.getIntValue("doctorType"));
        v.put("idService", doc.getIntValue("idService"));
        v.put("regFee", doc.getDoubleValue("regFee"));
        v.put("scheduleType", doc.getIntValue("scheduleType"));
        return v;
    }

    private static Object schedules(State st, Request r) throws ApiError {
        JSONObject h = Lookup.hospital(st, r.require("hospitalCode"));
        JSONObject dept = deptOf(st, h, r.require("departmentCode"));
        JSONObject doc = doctorOf(st, dept, r.require("doctorCode"), r.param("idService", null));
        int reg = apoitorreg(r);
        JSONArray out = new JSONArray();
        synchronized (st) {
            for (LocalDate d : days(r, reg, "schedulingDate")) {
                List<Integer> sl = slots(st, doc, d);
                if (sl.isEmpty()) continue;
                Set<Integer> open = new HashSet<>();
                int left = 0;
                for (int tf : sl) {
                    int n = free(st, doc, d, tf).size();
                    if (n > 0) open.add(tf);
                    left += n;
                }
                JSONObject v = new JSONObject(true);
                v.put("scheduleDate", d.format(Lookup.DAY));
                v.put("timeFlag", slotCode(open));
                v.put("scheduleCount", left);
                v.put("regFee", doc.getDoubleValue("regFee"));
                v.put("idService", doc.getIntValue("idService"));
                v.put("serviceCode", doc.getIntValue("idService"));
                v.put("isStop", 0);
                out.add(v);
            }
        }
        return out;
    }

    /** Free numbers of one doctor's session; top-level schService carries the clinic name and fee. */
    private static Object numbers(State st, Request r) throws ApiError {
        JSONObject h = Lookup.hospital(st, r.require("hospitalCode"));
        JSONObject dept = deptOf(st, h, r.require("departmentCode"));
        JSONObject doc = doctorOf(st, dept, r.require("doctorCode"), r.param("idService", null));
        int reg = apoitorreg(r);
        LocalDate d = Lookup.parseDay(r.require("schedulingDate"), "schedulingDate");
        if (!window(reg).contains(d)) throw new ApiError(0, reg == REGISTER ? "当日挂号只能挂今天的号" : "只能预约" + APPOINT_DAYS + "天内的号源");
        int tf = r.intParam("timeFlag", 0);
        if (!slots(st, doc, d).contains(tf)) throw new ApiError(0, "该时段无排班");
        JSONArray out = new JSONArray();
        synchronized (st) {
            out.addAll(free(st, doc, d, tf));
        }
        JSONObject svc = new JSONObject(true);
        svc.put("shortName", dept.getString("departmentName") + " " + doc.getString("doctorLevel") + "门诊");
        svc.put("servicePrice", Lookup.money(Lookup.money(doc.getDoubleValue("regFee"))));
        return new Reply(out).put("schService", svc.toJSONString()).msg(out.isEmpty() ? "该时段号源已约满，请选择其他时段" : "成功");
    }

    // ---- booking ----

    private static Object confirm(State st, Request r) throws ApiError {
        int reg = apoitorreg(r);
        JSONObject set = st.data.getJSONObject("openSettings") == null ? null
                : st.data.getJSONObject("openSettings").getJSONObject(reg == REGISTER ? "dtgh" : "yygh");
        if (set != null && "1".equals(set.getString("forbidden"))) throw new ApiError(0, set.getString("msg"));
        JSONObject h = Lookup.hospital(st, r.require("hospitalCode"));
        JSONObject dept = deptOf(st, h, r.require("departmentCode"));
        JSONObject doc = doctorOf(st, dept, r.require("doctorCode"), null);
        LocalDate d = Lookup.parseDay(r.require("scheduleDate"), "scheduleDate");
        if (!window(reg).contains(d)) throw new ApiError(0, reg == REGISTER ? "当日挂号只能挂今天的号" : "只能预约" + APPOINT_DAYS + "天内的号源");
        int tf = r.intParam("timeFlag", 0);
        if (!slots(st, doc, d).contains(tf)) throw new ApiError(0, "该时段无排班");
        String idSchedule = r.require("idSchedule").trim();
        if (!idSchedule.equals(idSchedule(doc, d, tf))) throw new ApiError(0, "排班信息已变更，请重新选择号源");
        String serial = r.require("scheduleDetailId").trim();
        String fee = r.param("regFee", null);
        if (fee != null && PayApi.amount(fee, "regFee").compareTo(Lookup.money(doc.getDoubleValue("regFee"))) != 0) {
            throw new ApiError(0, "挂号费用已变更，请重新选择号源");
        }
        JSONObject p = FamilyApi.patient(st, r, "patientIdentityCardNumber");
        String name = r.param("patientName", null);
        if (name != null && !name.trim().equals(p.getString("name"))) throw new ApiError(0, "就诊人姓名不符");
        synchronized (st) {
            JSONObject num = null;
            for (JSONObject n : all(st, doc, d, tf)) if (n.getString("serialNumber").equals(serial)) num = n;
            if (num == null) throw new ApiError(0, "号源不存在");
            if (taken(st, idSchedule).contains(serial)) throw new ApiError(0, "该号源已被预约，请重新选择");
            String day = d.format(Lookup.DAY);
            for (JSONObject b : st.select("appointments", b -> "booked".equals(b.getString("status")))) {
                if (b.getString("patientIdcard").equalsIgnoreCase(p.getString("idcard")) && day.equals(b.getString("scheduleDate"))
                        && dept.getString("departmentCode").equals(b.getString("departmentCode"))) {
                    throw new ApiError(0, "同一就诊人同一天同一科室限约1个号");
                }
            }
            int missed = 0;
            for (JSONObject b : st.select("appointments", b -> b.getString("patientIdcard").equalsIgnoreCase(p.getString("idcard")))) {
                if (status(b) == 3 && !LocalDate.parse(b.getString("scheduleDate")).isBefore(Lookup.today().minusDays(90))) missed++;
            }
            if (reg == APPOINT && missed >= 3) throw new ApiError(0, "您近90天内爽约已达3次，暂停预约资格");
            long id = st.nextId();
            JSONObject b = new JSONObject(true);
            b.put("id", id);
            b.put("uid", r.user.id);
            b.put("hisOrderNumber", Lookup.today().format(YMD) + String.format("%06d", id % 1000000));
            b.put("outOrderNumber", "APP" + id);
            b.put("apoitorreg", reg);
            b.put("hospitalCode", h.getString("code"));
            b.put("departmentCode", dept.getString("departmentCode"));
            b.put("departmentName", dept.getString("departmentName"));
            b.put("departmentLocation", dept.getString("deptAddress"));
            b.put("doctorCode", doc.getString("doctorCode"));
            b.put("doctorName", doc.getString("doctorName"));
            b.put("doctorLevel", doc.getString("doctorLevel"));
            b.put("appointmentType", doc.getIntValue("doctorType"));
            b.put("scheduleDate", day);
            b.put("timeFlag", tf);
            b.put("idSchedule", idSchedule);
            b.put("serialNumber", serial);
            b.put("beginTime", num.getString("beginTime"));
            b.put("endTime", num.getString("endTime"));
            b.put("regFee", doc.getDoubleValue("regFee"));
            b.put("fid", p.getString("fid"));
            b.put("patientName", p.getString("name"));
            b.put("patientIdcard", p.getString("idcard"));
            b.put("patientSex", p.getIntValue("sexcode"));
            b.put("patientAge", p.getIntValue("age"));
            b.put("patientMobile", r.param("patientMobile", p.getString("mobile")));
            b.put("status", "booked");
            b.put("paid", false);
            b.put("commitTime", Lookup.now().format(Lookup.DAY_TIME));
            st.insert("appointments", b);
            JSONObject o = new JSONObject(true);
            o.put("hisOrderNumber", b.getString("hisOrderNumber"));
            o.put("serialNumber", serial);
            o.put("clinicLocation", h.getString("title") + " " + dept.getString("deptAddress"));
            o.put("clinicDescription", notice(st).getString("clinicDescription"));
            return new Reply(o).msg(reg == REGISTER ? "挂号成功" : "预约成功");
        }
    }

    private static Object cancel(State st, Request r) throws ApiError {
        String his = r.require("hisOrderNumber").trim();
        JSONObject p = FamilyApi.patient(st, r, "patientIdentityCardNumber");
        synchronized (st) {
            JSONObject b = booking(st, r.user, his);
            if (!b.getString("patientIdcard").equalsIgnoreCase(p.getString("idcard"))) throw new ApiError(0, "就诊人与预约记录不符");
            String out = r.param("outOrderNumber", null);
            if (out != null && !out.equals(b.getString("outOrderNumber"))) throw new ApiError(0, "预约记录不存在");
            String zd = r.param("zdAppointmentType", null);
            if (zd != null && !zd.equals(String.valueOf(b.getIntValue("apoitorreg")))) throw new ApiError(0, "预约类型不符");
            int s = status(b);
            if (s == 2) throw new ApiError(0, "该预约已取消");
            if (s != 1) throw new ApiError(0, "该预约当前状态不能取消");
            b.put("status", "cancelled");
            b.put("cancelTime", Lookup.now().format(Lookup.DAY_TIME));
            b.put("cancelReason", r.param("cancelReason", ""));
        }
        JSONObject o = new JSONObject(true);
        o.put("info", "预约已取消，号源已释放");
        return new Reply(o).msg("取消成功");
    }

    /** Registration fee budget for a booking (same-day registration after confirm, or check-in on the day). */
    private static Object budget(State st, Request r) throws ApiError {
        JSONObject h = Lookup.hospital(st, r.require("hospitalCode"));
        JSONObject p = FamilyApi.patient(st, r.user, r.param("fid"), null);
        String his = r.require("hisOrderNumber").trim();
        synchronized (st) {
            JSONObject b = booking(st, r.user, his);
            if (!b.getString("patientIdcard").equalsIgnoreCase(p.getString("idcard"))) throw new ApiError(0, "就诊人与预约记录不符");
            if (!h.getString("code").equals(b.getString("hospitalCode"))) throw new ApiError(0, "预约记录不属于该医院");
            if (!"booked".equals(b.getString("status"))) throw new ApiError(0, "该预约已取消");
            if (b.getBooleanValue("paid")) throw new ApiError(0, "该挂号已支付");
            if (!Lookup.today().format(Lookup.DAY).equals(b.getString("scheduleDate"))) throw new ApiError(0, "请于就诊当日签到取号");
            if (b.getString("invoiceNumber") == null) b.put("invoiceNumber", "FP" + String.format("%07d", st.nextId()));
            BigDecimal fee = Lookup.money(b.getDoubleValue("regFee"));
            JSONObject o = new JSONObject(true);
            o.put("invoiceNumber", b.getString("invoiceNumber"));
            o.put("amount", fee.doubleValue());
            o.put("settlementInstructions", "就诊人：" + b.getString("patientName") + "|科室：" + b.getString("departmentName") + " " + b.getString("doctorName")
                    + "|就诊时间：" + b.getString("scheduleDate") + " " + b.getString("beginTime") + "-" + b.getString("endTime")
                    + "|挂号费：" + Lookup.money(fee) + "元（自费）");
            o.put("insuranceType", 0);
            o.put("insuranceTypeDes", "自费");
            o.put("insuranceParameters", "");
            return o;
        }
    }

    private static Object queues(State st, Request r) throws ApiError {
        JSONObject h = Lookup.hospital(st, r.require("hospitalCode"));
        JSONObject p = FamilyApi.patient(st, r, "patientIdentityCardNumber");
        String today = Lookup.today().format(Lookup.DAY);
        String now = Lookup.now().toLocalTime().format(HM);
        JSONArray out = new JSONArray();
        synchronized (st) {
            for (JSONObject b : bookings(st, r.user, p, h)) {
                if (!"booked".equals(b.getString("status")) || !today.equals(b.getString("scheduleDate"))) continue;
                JSONObject doc = st.find("doctors", "doctorCode", b.getString("doctorCode"));
                String current = "0";
                if (doc != null) {
                    for (JSONObject n : all(st, doc, Lookup.today(), b.getIntValue("timeFlag"))) {
                        if (n.getString("beginTime").compareTo(now) <= 0) current = n.getString("serialNumber");
                    }
                }
                JSONObject v = new JSONObject(true);
                v.put("departmentName", b.getString("departmentName"));
                v.put("doctorName", b.getString("doctorName"));
                v.put("departmentLocation", b.getString("departmentLocation"));
                v.put("currentNumber", current);
                v.put("serialNumber", b.getString("serialNumber"));
                v.put("groupType", "0");
                out.add(v);
            }
        }
        return out;
    }

    /** What PayApi may charge for a booking: its fee, once a budget gave it an invoice number. */
    static BigDecimal amountDue(State st, Account a, JSONObject patient, String his, String invoice) throws ApiError {
        if (his == null || his.isEmpty()) throw new ApiError(0, "缺少挂号订单号");
        synchronized (st) {
            JSONObject b = booking(st, a, his);
            if (!b.getString("patientIdcard").equalsIgnoreCase(patient.getString("idcard"))) throw new ApiError(0, "就诊人与预约记录不符");
            if (!"booked".equals(b.getString("status"))) throw new ApiError(0, "该预约已取消");
            if (b.getBooleanValue("paid")) throw new ApiError(0, "该挂号已支付");
            if (b.getString("invoiceNumber") == null || (invoice != null && !invoice.equals(b.getString("invoiceNumber")))) {
                throw new ApiError(0, "请先获取费用预算");
            }
            return Lookup.money(b.getDoubleValue("regFee"));
        }
    }

    // ---- booking rows ----

    private static JSONObject booking(State st, Account a, String his) throws ApiError {
        JSONObject b = st.first("appointments", x -> his.equals(x.getString("hisOrderNumber")) && x.getLongValue("uid") == a.id);
        if (b == null) throw new ApiError(0, "预约记录不存在");
        return b;
    }

    private static List<JSONObject> bookings(State st, Account a, JSONObject p, JSONObject h) {
        return st.select("appointments", b -> b.getLongValue("uid") == a.id && b.getString("patientIdcard").equalsIgnoreCase(p.getString("idcard"))
                && h.getString("code").equals(b.getString("hospitalCode")));
    }

    /** Fee settled: paid (never, see PayApi) or free. */
    private static boolean settled(JSONObject b) {
        return b.getBooleanValue("paid") || b.getDoubleValue("regFee") <= 0;
    }

    /** AppointMyVo.orderStatus: 1 booked, 2 cancelled, 3 missed, 4 registered (slip), 5 awaiting payment. */
    static int status(JSONObject b) {
        if ("cancelled".equals(b.getString("status"))) return 2;
        boolean past = LocalDate.parse(b.getString("scheduleDate")).isBefore(Lookup.today());
        if (b.getIntValue("apoitorreg") == REGISTER) {
            if (settled(b)) return 4;
            return past ? 2 : 5;
        }
        if (settled(b) && b.getBooleanValue("paid")) return 4;
        return past ? 3 : 1;
    }

    private static JSONObject myVo(State st, JSONObject b, JSONObject h) {
        JSONObject v = new JSONObject(true);
        v.put("hisOrderNumber", b.getString("hisOrderNumber"));
        v.put("outOrderNumber", b.getString("outOrderNumber"));
        v.put("invoiceNumber", b.getString("invoiceNumber") == null ? "" : b.getString("invoiceNumber"));
        v.put("orderStatus", status(b));
        v.put("appointmentType", b.getIntValue("appointmentType"));
        v.put("zdAppointmentType", String.valueOf(b.getIntValue("apoitorreg")));
        v.put("commitTime", b.getString("commitTime"));
        v.put("currentDate", Lookup.today().format(Lookup.DAY));
        v.put("scheduleDate", b.getString("scheduleDate"));
        v.put("beginTime", b.getString("beginTime"));
        v.put("endTime", b.getString("endTime"));
        v.put("departmentCode", b.getString("departmentCode"));
        v.put("departmentName", b.getString("departmentName"));
        v.put("departmentLocation", b.getString("departmentLocation"));
        v.put("visitAddress", h.getString("title") + " " + b.getString("departmentLocation"));
        v.put("doctorCode", b.getString("doctorCode"));
        v.put("doctorName", b.getString("doctorName"));
        v.put("doctorLevel", b.getString("doctorLevel"));
        v.put("patientName", b.getString("patientName"));
        v.put("patientSex", b.getIntValue("patientSex"));
        v.put("patientAge", b.getIntValue("patientAge"));
        v.put("patientMedicalCardType", cardType(st, b, h));
        v.put("outNumber", b.getString("serialNumber"));
        v.put("queueNumber", String.format("%03d", Integer.parseInt(b.getString("serialNumber"))));
        v.put("serviceFee", Lookup.money(Lookup.money(b.getDoubleValue("regFee"))));
        return v;
    }

    /** Type of the patient's card bound for this hospital (MEDICALCARDTYPE_TYPE iid), 0 when none. */
    private static int cardType(State st, JSONObject b, JSONObject h) {
        JSONObject c = st.first("cards", x -> x.getLongValue("uid") == b.getLongValue("uid") && b.getString("fid").equals(x.getString("fid"))
                && h.getString("id").equals(x.getString("belong")));
        return c == null ? 0 : c.getIntValue("cardtype");
    }

    // ---- schedule generation ----

    private static JSONObject notice(State st) {
        JSONObject n = st.data.getJSONObject("appointNotice");
        return n == null ? new JSONObject() : n;
    }

    private static int apoitorreg(Request r) throws ApiError {
        int v = r.intParam("apoitorreg", APPOINT);
        if (v != APPOINT && v != REGISTER) throw new ApiError(0, "参数 apoitorreg 不正确");
        return v;
    }

    /** The days open for booking: tomorrow + 6 more for appointments, today for same-day registration. */
    static List<LocalDate> window(int reg) {
        List<LocalDate> out = new ArrayList<>();
        if (reg == REGISTER) {
            out.add(Lookup.today());
        } else {
            for (int i = 1; i <= APPOINT_DAYS; i++) out.add(Lookup.today().plusDays(i));
        }
        return out;
    }

    /** The window, narrowed to the date param when it is sent (which must lie inside). */
    private static List<LocalDate> days(Request r, int reg, String name) throws ApiError {
        List<LocalDate> w = window(reg);
        LocalDate d = Lookup.optDay(r, name);
        if (d == null) return w;
        if (!w.contains(d)) throw new ApiError(0, reg == REGISTER ? "当日挂号只能挂今天的号" : "只能预约" + APPOINT_DAYS + "天内的号源");
        List<LocalDate> one = new ArrayList<>();
        one.add(d);
        return one;
    }

    private static JSONObject deptOf(State st, JSONObject h, String code) throws ApiError {
        JSONObject d = Lookup.department(st, code);
        if (!h.getString("code").equals(d.getString("hospitalCode"))) throw new ApiError(0, "科室不属于该医院");
        return d;
    }

    private static JSONObject doctorOf(State st, JSONObject dept, String code, String idService) throws ApiError {
        JSONObject doc = Lookup.doctor(st, code);
        if (!dept.getString("departmentCode").equals(doc.getString("departmentCode"))) throw new ApiError(0, "医生不属于该科室");
        if (idService != null && !idService.equals(doc.getString("idService"))) throw new ApiError(0, "号源服务不存在: " + idService);
        return doc;
    }

    private static List<JSONObject> doctorsOf(State st, JSONObject dept) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : st.list("doctors")) {
            JSONObject d = (JSONObject) o;
            if (dept.getString("departmentCode").equals(d.getString("departmentCode"))) out.add(d);
        }
        return out;
    }

    private static JSONObject rule(State st, JSONObject doc) {
        return st.find("scheduleRules", "doctorCode", doc.getString("doctorCode"));
    }

    /** The sessions (timeFlag 1 AM, 2 PM, 3 evening) the doctor works on that day. */
    static List<Integer> slots(State st, JSONObject doc, LocalDate d) {
        List<Integer> out = new ArrayList<>();
        JSONObject rule = rule(st, doc);
        if (rule == null || !Lookup.list(rule, "weekdays").contains(Lookup.weekday(d))) return out;
        for (Object o : Lookup.list(rule, "timeFlags")) out.add(((Number) o).intValue());
        return out;
    }

    static String idSchedule(JSONObject doc, LocalDate d, int tf) {
        return doc.getString("doctorCode") + "-" + d.format(YMD) + "-" + tf;
    }

    /** Every number of a session (CommonNumVo), booked or not. */
    private static List<JSONObject> all(State st, JSONObject doc, LocalDate d, int tf) {
        List<JSONObject> out = new ArrayList<>();
        JSONObject rule = rule(st, doc);
        JSONObject times = st.data.getJSONObject("scheduleTimes");
        if (rule == null || times == null || times.getString(String.valueOf(tf)) == null) return out;
        LocalTime start = LocalTime.parse(times.getString(String.valueOf(tf)), HM);
        int n = rule.getIntValue("numbers");
        int minutes = rule.getIntValue("minutes");
        String id = idSchedule(doc, d, tf);
        for (int i = 1; i <= n; i++) {
            JSONObject v = new JSONObject(true);
            v.put("idSchedule", id);
            v.put("idDateSlotSection", id + "-" + i);
            v.put("serialNumber", String.valueOf(i));
            v.put("sourceNumber", i);
            v.put("beginTime", start.plusMinutes((long) (i - 1) * minutes).format(HM));
            v.put("endTime", start.plusMinutes((long) i * minutes).format(HM));
            v.put("timeFlag", tf);
            v.put("regFee", doc.getDoubleValue("regFee"));
            v.put("totalNumber", n);
            out.add(v);
        }
        return out;
    }

    /** The numbers of a session nobody holds (booked ones are left out); leftNumber = how many remain. */
    private static List<JSONObject> free(State st, JSONObject doc, LocalDate d, int tf) {
        Set<String> taken = taken(st, idSchedule(doc, d, tf));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : all(st, doc, d, tf)) if (!taken.contains(n.getString("serialNumber"))) out.add(n);
        for (JSONObject n : out) {
            n.put("leftNumber", out.size());
            n.put("numberStatus", 1);
            n.put("recordStatus", 1);
        }
        return out;
    }

    private static Set<String> taken(State st, String idSchedule) {
        Set<String> out = new HashSet<>();
        for (JSONObject b : st.select("appointments", b -> idSchedule.equals(b.getString("idSchedule")) && "booked".equals(b.getString("status")))) {
            out.add(b.getString("serialNumber"));
        }
        return out;
    }

    /** AppointScheduleVo.timeFlag for the open sessions: 1/2/3 alone, 4 = 1+2, 5 = all, 6 = 1+3, 7 = 2+3, 0 none. */
    private static int slotCode(Set<Integer> s) {
        boolean a = s.contains(1), p = s.contains(2), e = s.contains(3);
        if (a && p && e) return 5;
        if (a && p) return 4;
        if (a && e) return 6;
        if (p && e) return 7;
        if (a) return 1;
        if (p) return 2;
        if (e) return 3;
        return 0;
    }
}
