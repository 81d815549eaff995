// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

/**
 * Family members and medical cards: the patient picker list, add (with an SMS check to the
 * mobile the hospital holds for a registered id card), edit, delete; cards per patient; dictionaries.
 * Also the patient resolution every other group uses (fid / id card of the caller's own family).
 */
public final class FamilyApi {
    /** The app offers at most this many members (FamilyActivity.maxMembers). */
    static final int MAX_MEMBERS = 6;

    private FamilyApi() {
    }

    public static void register(HospitalServer s) {
        final State st = s.state;
        s.route("auth/ainfo/contact/list", r -> {
            JSONArray out = new JSONArray();
            synchronized (st) {
                for (JSONObject m : members(st, r.user)) out.add(familyVo(st, m));
            }
            return out;
        });
        s.route("auth/ainfo/contact/add", r -> addMember(st, r));
        s.route("auth/ainfo/contact/update", r -> updateMember(st, r));
        s.route("auth/ainfo/contact/del", r -> {
            long cid = id(r, "cid");
            synchronized (st) {
                JSONObject m = member(st, r.user, cid);
                if (!st.select("cards", c -> c.getLongValue("uid") == r.user.id && String.valueOf(cid).equals(c.getString("fid"))).isEmpty()) {
                    throw new ApiError(0, "请先删除此家庭成员所绑定的就诊卡或医保卡");
                }
                st.delete("family", x -> x == m);
            }
            return new Reply(null).msg("删除成功");
        });
        s.route("auth/ainfo/card/idCradPhoneCode", r -> {
            String idcard = r.require("idcard").trim().toUpperCase();
            JSONObject his = PatientRecords.hisPatient(st, idcard);
            JSONObject o = new JSONObject(true);
            o.put("flag", his != null && !his.getString("mobile").isEmpty() ? 1 : 0);
            return o;
        });
        s.route("auth/ainfo/card/cradphonecode", r -> {
            String idcard = r.require("idcard").trim().toUpperCase();
            String mobile = AccountApi.mobile(r, "mobile");
            JSONObject his = PatientRecords.hisPatient(st, idcard);
            if (his == null) throw new ApiError(0, "该证件号码在医院无登记信息，无需短信验证");
            if (!mobile.equals(his.getString("mobile"))) throw new ApiError(0, "手机号码与医院预留手机号码不一致");
            String code = st.newCode(codeKey(idcard));
            // The code is only printed to standard output here rather than sent by SMS to the
            // mobile, even though the reply says it was sent.
            System.out.println("SMS to " + mobile + ": " + code);
            return new Reply(null).msg("验证码已发送");
        });
        s.route("auth/ainfo/card/list", r -> {
            String fid = fidOf(st, r);
            JSONArray out = new JSONArray();
            synchronized (st) {
                for (JSONObject c : st.select("cards", c -> c.getLongValue("uid") == r.user.id && fid.equals(c.getString("fid")))) {
                    out.add(cardVo(st, c));
                }
            }
            return out;
        });
        s.route("auth/ainfo/card/add", r -> {
            String fid = fidOf(st, r);
            JSONObject row = new JSONObject(true);
            row.put("uid", r.user.id);
            row.put("fid", fid);
            cardFields(st, r, row);
            synchronized (st) {
                duplicateCard(st, r.user, row, -1);
                st.insert("cards", row);
            }
            // an object as data: the app keeps "msg" only then (ApiClient.postForObject) and shows it on success
            return new Reply(new JSONObject()).msg("添加成功");
        });
        s.route("auth/ainfo/card/update", r -> {
            long cid = id(r, "cid");
            JSONObject next = new JSONObject(true);
            cardFields(st, r, next);
            synchronized (st) {
                JSONObject c = card(st, r.user, cid);
                duplicateCard(st, r.user, next, cid);
                c.putAll(next);
            }
            return new Reply(new JSONObject()).msg("修改成功");
        });
        s.route("auth/ainfo/card/del", r -> {
            long cid = id(r, "cid");
            synchronized (st) {
                JSONObject c = card(st, r.user, cid);
                st.delete("cards", x -> x == c);
            }
            return new Reply(null).msg("删除成功");
        });
        s.route("auth/sys/dictionary/querySysDictionaryByCId/*", r -> {
            String cid = r.path.substring(r.path.lastIndexOf('/') + 1);
            JSONObject all = st.data.getJSONObject("dictionaries");
            JSONArray list = all == null || cid.isEmpty() ? null : all.getJSONArray(cid);
            if (list == null) throw new ApiError(0, "字典不存在: " + cid);
            List<JSONObject> items = new ArrayList<>();
            for (Object o : list) {
                JSONObject d = (JSONObject) o;
                if (d.getIntValue("flag") == 1) items.add(new JSONObject(new java.util.LinkedHashMap<>(d)));
            }
            items.sort((a, b) -> Integer.compare(a.getIntValue("sort"), b.getIntValue("sort")));
            return new JSONArray(new ArrayList<Object>(items));
        });
    }

    // ---- members ----

    private static Object addMember(State st, Request r) throws ApiError {
        JSONObject row = memberFields(st, r);
        String idcard = row.getString("idcard");
        JSONObject his = PatientRecords.hisPatient(st, idcard);
        synchronized (st) {
            Account u = r.user;
            if (!u.idcard.isEmpty() && u.idcard.equalsIgnoreCase(idcard)) throw new ApiError(0, "填写的是当前登录者的身份证号，请重填");
            for (JSONObject m : members(st, u)) {
                if (m.getString("idcard").equalsIgnoreCase(idcard)) throw new ApiError(0, "该家庭成员已添加");
            }
            if (members(st, u).size() >= MAX_MEMBERS) throw new ApiError(0, "最多只能添加" + MAX_MEMBERS + "位家庭成员");
            if (his != null) {
                // The hospital knows this id card: the member must be confirmed with the code sent to its reserved mobile.
                if (!his.getString("name").equals(row.getString("name"))) throw new ApiError(0, "姓名与医院登记信息不一致");
                if (!st.checkCode(codeKey(idcard), r.param("code", ""))) throw new ApiError(0, "验证码错误或已过期");
                st.useCode(codeKey(idcard));
            }
            row.put("uid", u.id);
            row.put("createdon", System.currentTimeMillis());
            st.insert("family", row);
        }
        return new Reply(new JSONObject()).msg("添加成功");
    }

    private static Object updateMember(State st, Request r) throws ApiError {
        long cid = id(r, "cid");
        JSONObject next = memberFields(st, r);
        synchronized (st) {
            JSONObject m = member(st, r.user, cid);
            if (!m.getString("idcard").equalsIgnoreCase(next.getString("idcard"))) throw new ApiError(0, "证件号码不可修改");
            JSONObject his = PatientRecords.hisPatient(st, m.getString("idcard"));
            if (his != null && !his.getString("name").equals(next.getString("name"))) throw new ApiError(0, "姓名与医院登记信息不一致");
            next.put("idcard", m.getString("idcard"));
            m.putAll(next);
        }
        return new Reply(new JSONObject()).msg("修改成功");
    }

    /** The checked fields of an add/update form (name, mobile, relation, sexcode, birthdate, cardtype, idcard). */
    private static JSONObject memberFields(State st, Request r) throws ApiError {
        JSONObject row = new JSONObject(true);
        String name = r.require("name").trim();
        if (name.length() > 20) throw new ApiError(0, "姓名过长");
        row.put("name", name);
        row.put("mobile", AccountApi.mobile(r, "mobile"));
        String relation = r.require("relation").trim();
        if (AccountApi.dictionaryItem(st, "RELATION_TYPE", relation) == null) throw new ApiError(0, "家庭关系不正确");
        row.put("relation", relation);
        String sex = r.require("sexcode").trim();
        if (AccountApi.dictionaryItem(st, "SEX_TYPE", sex) == null) throw new ApiError(0, "性别不正确");
        row.put("sexcode", Integer.parseInt(sex));
        LocalDate birth = Lookup.parseDay(r.require("birthdate"), "birthdate");
        if (!birth.isBefore(Lookup.today())) throw new ApiError(0, "出生日期不正确");
        row.put("birthdate", Lookup.millis(birth));
        String cardtype = r.param("cardtype", "1");
        if (AccountApi.dictionaryItem(st, "CERTIFICATE_TYPE", cardtype) == null) throw new ApiError(0, "证件类型不正确");
        row.put("cardtype", cardtype);
        String idcard = r.require("idcard").trim().toUpperCase();
        if (!idcard.matches("[0-9A-Z]{5,30}")) throw new ApiError(0, "证件号码不正确");
        if ("1".equals(cardtype) && !AccountApi.isValidIdCard(idcard)) throw new ApiError(0, "身份证号码错误");
        row.put("idcard", idcard);
        return row;
    }

    /** The caller's members, in the order they were added. Hold the state lock. */
    static List<JSONObject> members(State st, Account a) {
        return st.select("family", m -> m.getLongValue("uid") == a.id);
    }

    private static JSONObject member(State st, Account a, long cid) throws ApiError {
        JSONObject m = st.first("family", x -> x.getLongValue("id") == cid && x.getLongValue("uid") == a.id);
        if (m == null) throw new ApiError(0, "家庭成员不存在");
        return m;
    }

    private static JSONObject familyVo(State st, JSONObject m) {
        JSONObject o = new JSONObject(true);
        o.put("id", m.getString("id"));
        o.put("name", m.getString("name"));
        o.put("relation", m.getString("relation"));
        JSONObject rel = AccountApi.dictionaryItem(st, "RELATION_TYPE", m.getString("relation"));
        o.put("relationtitle", rel == null ? "" : rel.getString("title"));
        o.put("sexcode", m.getString("sexcode"));
        o.put("birthdate", m.getLongValue("birthdate"));
        o.put("age", String.valueOf(age(m.getLongValue("birthdate"))));
        o.put("cardtype", m.getString("cardtype"));
        o.put("idcard", m.getString("idcard"));
        o.put("mobile", m.getString("mobile"));
        return o;
    }

    static int age(long birthMillis) {
        if (birthMillis == -1) return 0;
        LocalDate b = java.time.Instant.ofEpochMilli(birthMillis).atZone(Lookup.ZONE).toLocalDate();
        return Math.max(Period.between(b, Lookup.today()).getYears(), 0);
    }

    // ---- cards ----

    /** "" for the caller's own cards, else the id of one of its members (checked). */
    private static String fidOf(State st, Request r) throws ApiError {
        String fid = r.param("fid", "");
        if (fid.isEmpty()) return "";
        long id;
        try {
            id = Long.parseLong(fid);
        } catch (NumberFormatException e) {
            throw new ApiError(0, "家庭成员不存在");
        }
        synchronized (st) {
            member(st, r.user, id);
        }
        return fid;
    }

    private static void cardFields(State st, Request r, JSONObject row) throws ApiError {
        String type = r.require("cardtype").trim();
        JSONObject t = AccountApi.dictionaryItem(st, "MEDICALCARDTYPE_TYPE", type);
        if (t == null) throw new ApiError(0, "卡类型不正确");
        String num = r.require("cardnum").trim().toUpperCase();
        if (!num.matches("[0-9A-Z]{1,30}")) throw new ApiError(0, "请填写正确的卡号");
        JSONObject h = Lookup.hospital(st, r.require("belong"));
        row.put("cardtype", type);
        row.put("cardnum", num);
        row.put("belong", h.getString("id"));
        row.put("belongname", h.getString("title"));
    }

    private static void duplicateCard(State st, Account a, JSONObject c, long except) throws ApiError {
        for (JSONObject o : st.select("cards", x -> x.getLongValue("uid") == a.id && x.getLongValue("id") != except)) {
            if (o.getString("cardtype").equals(c.getString("cardtype")) && o.getString("cardnum").equals(c.getString("cardnum"))
                    && o.getString("belong").equals(c.getString("belong"))) {
                throw new ApiError(0, "该卡已绑定，请勿重复添加");
            }
        }
    }

    private static JSONObject card(State st, Account a, long cid) throws ApiError {
        JSONObject c = st.first("cards", x -> x.getLongValue("id") == cid && x.getLongValue("uid") == a.id);
        if (c == null) throw new ApiError(0, "卡不存在");
        return c;
    }

    private static JSONObject cardVo(State st, JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.getIntValue("id"));
        o.put("cardtype", c.getString("cardtype"));
        JSONObject t = AccountApi.dictionaryItem(st, "MEDICALCARDTYPE_TYPE", c.getString("cardtype"));
        o.put("cardtypetitle", t == null ? "" : t.getString("title"));
        o.put("cardnum", c.getString("cardnum"));
        o.put("belong", c.getString("belong"));
        o.put("belongname", c.getString("belongname"));
        return o;
    }

    // ---- patients, shared with the other groups ----

    private static String codeKey(String idcard) {
        return "card:" + idcard.toUpperCase();
    }

    private static long id(Request r, String name) throws ApiError {
        try {
            return Long.parseLong(r.require(name).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(0, "参数 " + name + " 不正确");
        }
    }

    /**
     * The patient a call is about: family member fid of the caller, else the caller itself; when idcard is sent
     * it must be that patient's (with no fid, a member with that id card is taken). Answers
     * {fid, name, idcard, cardtype, sexcode, birthdate, age, mobile}; ApiError when not the caller's.
     */
    static JSONObject patient(State st, Account a, String fid, String idcard) throws ApiError {
        String id = idcard == null ? "" : idcard.trim();
        synchronized (st) {
            if (fid != null && !fid.trim().isEmpty()) {
                long f;
                try {
                    f = Long.parseLong(fid.trim());
                } catch (NumberFormatException e) {
                    throw new ApiError(0, "就诊人不存在");
                }
                JSONObject m = st.first("family", x -> x.getLongValue("id") == f && x.getLongValue("uid") == a.id);
                if (m == null) throw new ApiError(0, "就诊人不存在");
                if (!id.isEmpty() && !id.equalsIgnoreCase(m.getString("idcard"))) throw new ApiError(0, "就诊人证件号码不符");
                return memberPatient(m);
            }
            if (!id.isEmpty() && !id.equalsIgnoreCase(a.idcard)) {
                for (JSONObject m : members(st, a)) if (id.equalsIgnoreCase(m.getString("idcard"))) return memberPatient(m);
                throw new ApiError(0, "无权查询该就诊人的信息");
            }
            if (a.idcard.isEmpty()) throw new ApiError(0, "请先完善个人信息");
            JSONObject p = new JSONObject(true);
            p.put("fid", "");
            p.put("name", a.realname);
            p.put("idcard", a.idcard.toUpperCase());
            p.put("cardtype", a.cardtype);
            p.put("sexcode", a.sexcode);
            p.put("birthdate", a.birthdate);
            p.put("age", age(a.birthdate));
            p.put("mobile", a.mobile);
            return p;
        }
    }

    /** The patient of request params fid + the given id-card param name. */
    static JSONObject patient(State st, Request r, String idcardParam) throws ApiError {
        return patient(st, r.user, r.param("fid"), r.param(idcardParam));
    }

    /** The caller's patient with this id card (self or member); ApiError when the id card is not one of them. */
    static JSONObject patientByIdcard(State st, Account a, String idcard) throws ApiError {
        if (idcard == null || idcard.trim().isEmpty()) throw new ApiError(0, "缺少就诊人证件号码");
        return patient(st, a, null, idcard);
    }

    private static JSONObject memberPatient(JSONObject m) {
        JSONObject p = new JSONObject(true);
        p.put("fid", m.getString("id"));
        p.put("name", m.getString("name"));
        p.put("idcard", m.getString("idcard"));
        p.put("cardtype", m.getString("cardtype"));
        p.put("sexcode", m.getIntValue("sexcode"));
        p.put("birthdate", m.getLongValue("birthdate"));
        p.put("age", age(m.getLongValue("birthdate")));
        p.put("mobile", m.getString("mobile"));
        return p;
    }
}
