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
 * Messages and outpatient transactions. Each account gets the hospital's standing
 * messages (data.messageSeeds) and its sample consultation on first use; other groups add messages
 * with {@link #send}. Transactions are the registration and charge invoices of the patient's
 * paid outpatient invoices (data.paidBills, with the visits of data.archiveVisits) and paid
 * registrations (data.paidRegistrations).
 */
public final class MessageApi {
    static final String MESSAGES = "messages";

    private MessageApi() {
    }

    public static void register(HospitalServer s) {
        final State st = s.state;
        s.route("auth/msg/list", r -> kinds(st, r));
        s.route("auth/msg/detail", r -> detail(st, r));
        s.route("auth/msg/watchkinds", r -> {
            seed(st, r.user);
            final int kinds = kindsParam(r);
            return markRead(st, r.user.id, kinds);
        });
        s.route("auth/msg/watchall", r -> {
            String id = r.param("id", null);
            if (id != null && !id.equals(String.valueOf(r.user.id))) throw new ApiError(0, "无权操作其他账号");
            seed(st, r.user);
            return markRead(st, r.user.id, -1);
        });

        s.route("auth/outPatientFee/listPayments", r -> payments(st, r));
        s.route("auth/outPatientFee/getFee", r -> fee(st, r));
    }

    // ---- messages ----

    /** Adds an unread message for an account (kinds: 1 system, 2 business, 10 notice, 12 consultation, 19 other). */
    public static JSONObject send(State st, long uid, int kinds, String content) {
        return send(st, uid, kinds, content, System.currentTimeMillis());
    }

    static JSONObject send(State st, long uid, int kinds, String content, long at) {
        JSONObject m = new JSONObject(true);
        m.put("uid", uid);
        m.put("kinds", kinds);
        m.put("msgtype", kinds == 10 ? 2 : 1);
        m.put("content", content);
        m.put("createdate", at);
        m.put("status", 0);
        return st.insert(MESSAGES, m);
    }

    /** First use of an account: the hospital's standing messages and the sample consultation. */
    static void seed(State st, Account a) {
        synchronized (st) {
            final long uid = a.id;
            if (st.first("messageSeeded", x -> x.getLongValue("uid") == uid) != null) return;
            JSONObject mark = new JSONObject(true);
            mark.put("uid", uid);
            st.insert("messageSeeded", mark);
            long now = System.currentTimeMillis();
            for (Object o : st.list("messageSeeds")) {
                JSONObject m = (JSONObject) o;
                send(st, uid, m.getIntValue("kinds"), m.getString("content"), now - m.getLongValue("minutesAgo") * 60_000L);
            }
            ConsultApi.seed(st, a);
        }
    }

    private static int kindsParam(Request r) throws ApiError {
        int k = r.intParam("kinds", -1);
        if (k < 0) throw new ApiError(0, "缺少参数 kinds");
        return k;
    }

    /** Marks the account's messages of one kind (or all when kinds is -1) read; returns how many. */
    private static int markRead(State st, long uid, int kinds) {
        int n = 0;
        synchronized (st) {
            for (JSONObject m : st.table(MESSAGES)) {
                if (m.getLongValue("uid") == uid && (kinds < 0 || m.getIntValue("kinds") == kinds) && m.getIntValue("status") == 0) {
                    m.put("status", 1);
                    n++;
                }
            }
        }
        return n;
    }

    private static String kindName(int kinds) {
        switch (kinds) {
            case 1:
                return "系统消息";
            case 2:
                return "业务消息";
            case 10:
                return "公告";
            case 12:
                return "咨询";
            default:
                return "其他";
        }
    }

    private static Object kinds(State st, Request r) {
        seed(st, r.user);
        final long uid = r.user.id;
        Map<Integer, JSONObject> byKind = new LinkedHashMap<>();
        synchronized (st) {
            for (JSONObject m : st.table(MESSAGES)) {
                if (m.getLongValue("uid") != uid) continue;
                int k = m.getIntValue("kinds");
                JSONObject v = byKind.get(k);
                if (v == null) {
                    v = new JSONObject(true);
                    v.put("kinds", k);
                    v.put("name", kindName(k));
                    v.put("date", 0L);
                    v.put("count", 0);
                    v.put("content", "");
                    byKind.put(k, v);
                }
                if (m.getLongValue("createdate") >= v.getLongValue("date")) {
                    v.put("date", m.getLongValue("createdate"));
                    v.put("content", m.getString("content"));
                }
                if (m.getIntValue("status") == 0) v.put("count", v.getIntValue("count") + 1);
            }
        }
        List<JSONObject> list = new ArrayList<>(byKind.values());
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("date"), a.getLongValue("date"));
            }
        });
        return new JSONArray(new ArrayList<Object>(list));
    }

    /** One page (start = page number from 1, length) of a kind, newest first; reading it marks the kind read. */
    private static Object detail(State st, Request r) throws ApiError {
        seed(st, r.user);
        final long uid = r.user.id;
        final int kinds = kindsParam(r);
        int page = r.intParam("start", 1);
        int length = r.intParam("length", 10);
        List<JSONObject> rows = st.select(MESSAGES, m -> m.getLongValue("uid") == uid && m.getIntValue("kinds") == kinds);
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = Long.compare(b.getLongValue("createdate"), a.getLongValue("createdate"));
                return c != 0 ? c : Long.compare(b.getLongValue("id"), a.getLongValue("id"));
            }
        });
        JSONArray out = new JSONArray();
        synchronized (st) {
            for (JSONObject m : PatientRecords.page(rows, page, length)) {
                JSONObject v = new JSONObject(true);
                v.put("mrid", m.getLongValue("id"));
                v.put("uid", String.valueOf(uid));
                v.put("kinds", kinds);
                v.put("msgtype", m.getIntValue("msgtype"));
                v.put("content", m.getString("content"));
                v.put("createdate", m.getLongValue("createdate"));
                v.put("status", m.getIntValue("status"));
                out.add(v);
            }
        }
        markRead(st, uid, kinds);
        return out;
    }

    // ---- transactions ----

    /** TradingRecordVo of one paid invoice (data.paidBills rows with that number). */
    private static JSONObject transaction(State st, String invoice) {
        List<JSONObject> rows = PatientRecords.bills(st, invoice);
        JSONObject first = rows.get(0);
        JSONObject visit = PatientRecords.visitOfInvoice(st, invoice);
        double total = 0;
        for (JSONObject b : rows) total += Double.parseDouble(b.getString("amount"));
        JSONObject o = new JSONObject(true);
        o.put("FPHM", invoice);
        o.put("ZFBZ", "0");
        o.put("JSLX", "门诊收费");
        o.put("SFRQ", PatientRecords.ymdhms(PatientRecords.at(first.getIntValue("daysAgo"),
                visit == null ? "10:00" : visit.getString("endTime"))));
        o.put("ZJJE", PatientRecords.moneyText(total));
        return o;
    }

    /** TradingRecordVo of a paid registration (data.paidRegistrations). */
    private static JSONObject registration(JSONObject g) {
        JSONObject o = new JSONObject(true);
        o.put("FPHM", g.getString("invoiceNumber"));
        o.put("ZFBZ", "0");
        o.put("JSLX", "挂号付费");
        o.put("SFRQ", PatientRecords.ymdhms(PatientRecords.at(g.getIntValue("daysAgo"), g.getString("time"))));
        o.put("ZJJE", PatientRecords.moneyText(Double.parseDouble(g.getString("amount"))));
        return o;
    }

    private static Object payments(State st, Request r) throws ApiError {
        // the app sends its hospital as LoginUser.orgid (the hospital id) or a code
        String hospitalCode = Lookup.hospital(st, r.require("hospitalCode")).getString("code");
        String idcard = FamilyApi.patient(st, r.user, null, r.require("identityCardNumber")).getString("idcard");
        Set<String> invoices = new LinkedHashSet<>();
        for (Object o : st.list("paidBills")) {
            JSONObject b = (JSONObject) o;
            if (hospitalCode.equals(b.getString("hospitalCode")) && idcard.equalsIgnoreCase(b.getString("idcard"))) invoices.add(b.getString("invoiceNumber"));
        }
        List<JSONObject> all = new ArrayList<>();
        for (String inv : invoices) all.add(transaction(st, inv));
        for (Object o : st.list("paidRegistrations")) {
            JSONObject g = (JSONObject) o;
            if (hospitalCode.equals(g.getString("hospitalCode")) && idcard.equalsIgnoreCase(g.getString("idcard"))) all.add(registration(g));
        }
        Collections.sort(all, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("SFRQ").compareTo(a.getString("SFRQ"));
            }
        });
        return new JSONArray(new ArrayList<Object>(PatientRecords.page(all, r.intParam("page", 1), r.intParam("length", 20))));
    }

    private static Object fee(State st, Request r) throws ApiError {
        // the app sends its hospital as LoginUser.orgid (the hospital id) or a code
        String hospitalCode = Lookup.hospital(st, r.require("hospitalCode")).getString("code");
        String fphm = r.require("fphm").trim();
        List<JSONObject> rows = PatientRecords.bills(st, fphm);
        if (rows.isEmpty() || !hospitalCode.equals(rows.get(0).getString("hospitalCode"))) throw new ApiError(0, "未找到发票: " + fphm);
        FamilyApi.patient(st, r.user, null, rows.get(0).getString("idcard"));
        if (!"0".equals(r.param("zfbz", "0"))) throw new ApiError(0, "发票" + fphm + "未作废");
        JSONObject d = new JSONObject(true);
        d.put("mainCostList", PatientRecords.chargeGroups(st, fphm));
        return d;
    }
}
