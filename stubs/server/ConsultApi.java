// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Online consultation (and the consultation search): the doctors a user can consult (the hospital's
 * online-consultation doctors and the ones the user follows by QR code), asking with up to four
 * pictures, the consultation list / search / detail, follow-up messages, close, delete and the
 * evaluation. There is no doctor workstation in the stand-in, so doctor replies only exist in the
 * sample consultation every account gets on first use (data.advisorySeeds).
 */
public final class ConsultApi {
    static final String ADVISORIES = "advisories";
    static final String POSTS = "advisoryPosts";
    static final String EVALUATIONS = "advisoryEvaluations";
    static final String FOLLOWS = "advisoryFollows";
    private static final int MAX_PICTURES = 4;

    private ConsultApi() {
    }

    public static void register(HospitalServer s) {
        final State st = s.state;
        s.route("auth/pop/advisory/getDoctorOfAdvisory", r -> doctors(st, r));
        s.route("auth/doctormess/rate", r -> doctorDetail(st, doctorByQr(st, r.require("code").trim())));
        s.route("auth/pop/advisory/saveFocuson", r -> follow(st, r));
        s.route("upload/doctoradvisory/addAdvisory", r -> add(st, r));
        s.route("upload/doctoradvisory/updateAdvisory", r -> update(st, r));
        s.route("auth/pop/advisory/findAdvisoryByUser", r -> list(st, r));
        s.route("auth/pop/advisory/getAdvisory", r -> detail(st, r));
        s.route("auth/pop/advisory/saveAdvisory", r -> followUp(st, r));
        s.route("auth/pop/advisory/closeAdvisory", r -> close(st, r));
        s.route("auth/pop/advisory/delete", r -> delete(st, r));
        s.route("auth/advisoryevaluate/add", r -> evaluate(st, r));
    }

    // ---- doctors ----

    private static JSONObject doctorById(State st, String id) throws ApiError {
        JSONObject d = st.find("doctors", "id", id);
        if (d == null) throw new ApiError(0, "医生不存在: " + id);
        return d;
    }

    /** A doctor from a scanned QR code: the doctor code (or the doctor's id). */
    private static JSONObject doctorByQr(State st, String code) throws ApiError {
        JSONObject d = st.find("doctors", "doctorCode", code);
        if (d == null) d = st.find("doctors", "id", code);
        if (d == null) throw new ApiError(0, "未找到该医生: " + code);
        return d;
    }

    /** Doctor codes the user may consult: followed ones (latest first), then the hospital's online doctors. */
    private static List<String> consultable(State st, final long uid) {
        List<JSONObject> follows = st.select(FOLLOWS, f -> f.getLongValue("uid") == uid);
        Collections.sort(follows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("createdate"), a.getLongValue("createdate"));
            }
        });
        Set<String> codes = new LinkedHashSet<>();
        for (JSONObject f : follows) codes.add(f.getString("doctorCode"));
        for (Object o : st.list("advisoryDoctors")) codes.add(String.valueOf(o));
        return new ArrayList<>(codes);
    }

    private static Object doctors(State st, Request r) throws ApiError {
        String uid = r.param("uid", null);
        if (uid != null && !uid.equals(String.valueOf(r.user.id))) throw new ApiError(0, "无权查看其他账号");
        JSONArray out = new JSONArray();
        for (String code : consultable(st, r.user.id)) {
            JSONObject d = st.find("doctors", "doctorCode", code);
            if (d == null) continue;
            JSONObject v = new JSONObject(true);
            v.put("doctorId", d.getIntValue("id"));
            v.put("doctorName", d.getString("doctorName"));
            out.add(v);
        }
        return out;
    }

    private static int satisfaction(State st, final String doctorCode) {
        List<JSONObject> evals = st.select(EVALUATIONS, e -> doctorCode.equals(e.getString("doctorCode")));
        if (evals.isEmpty()) return 0;
        double sum = 0;
        for (JSONObject e : evals) sum += (e.getIntValue("attitude") + e.getIntValue("efficiency") + e.getIntValue("quality")) / 3.0;
        return (int) Math.round(sum / evals.size());
    }

    /** DoctorDetailVo: basDoctor + satisfaction stars + patients seen (visits and consultations). */
    private static JSONObject doctorDetail(State st, JSONObject d) {
        final String code = d.getString("doctorCode");
        JSONObject h = st.find("hospitals", "code", d.getString("hospitalCode"));
        JSONObject dept = PatientRecords.department(st, d.getString("hospitalCode"), d.getString("departmentCode"));
        JSONObject b = new JSONObject(true);
        b.put("id", d.getIntValue("id"));
        b.put("code", code);
        b.put("name", d.getString("doctorName"));
        b.put("sexcode", d.getIntValue("sexcode"));
        b.put("professionaltitle", d.getString("doctorLevel"));
        b.put("deptcode", d.getString("departmentCode"));
        b.put("deptname", dept == null ? "" : dept.getString("departmentName"));
        b.put("deptid", dept == null ? 0 : dept.getIntValue("id"));
        b.put("orgcode", d.getString("hospitalCode"));
        b.put("orgname", h == null ? "" : h.getString("title"));
        b.put("orgid", h == null ? 0 : h.getIntValue("id"));
        b.put("uid", 0);
        b.put("birthdate", 0);
        b.put("expert", d.getString("expert"));
        b.put("introduce", d.getString("doctorResume"));
        int seen = st.select(ADVISORIES, a -> code.equals(a.getString("doctorCode"))).size();
        for (Object o : st.list("archiveVisits")) {
            JSONArray recipes = ((JSONObject) o).getJSONArray("recipes");
            boolean his = false;
            if (recipes != null) for (Object rp : recipes) his |= d.getString("doctorName").equals(((JSONObject) rp).getString("doctorName"));
            if (his) seen++;
        }
        JSONObject v = new JSONObject(true);
        v.put("basDoctor", b);
        v.put("satisfactions", satisfaction(st, code));
        v.put("outpatientNum", seen);
        return v;
    }

    private static Object follow(State st, Request r) throws ApiError {
        String uid = r.param("uid", null);
        if (uid != null && !uid.equals(String.valueOf(r.user.id))) throw new ApiError(0, "无权操作其他账号");
        String code = r.param("doctorCode", null);
        final JSONObject d = doctorByQr(st, code != null ? code : r.require("code").trim());
        final long me = r.user.id;
        synchronized (st) {
            JSONObject f = st.first(FOLLOWS, x -> x.getLongValue("uid") == me && d.getString("doctorCode").equals(x.getString("doctorCode")));
            if (f == null) {
                f = new JSONObject(true);
                f.put("uid", me);
                f.put("doctorCode", d.getString("doctorCode"));
                f.put("doctorName", d.getString("doctorName"));
                st.insert(FOLLOWS, f);
            }
            f.put("qrcode", r.param("code", ""));
            f.put("createdate", System.currentTimeMillis());
        }
        return doctorDetail(st, d);
    }

    // ---- consultations ----

    private static List<JSONObject> posts(State st, final long aid) {
        List<JSONObject> list = st.select(POSTS, p -> p.getLongValue("aid") == aid);
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = Long.compare(a.getLongValue("contentdate"), b.getLongValue("contentdate"));
                return c != 0 ? c : Long.compare(a.getLongValue("id"), b.getLongValue("id"));
            }
        });
        return list;
    }

    private static JSONObject lastDoctorPost(List<JSONObject> posts) {
        JSONObject last = null;
        for (JSONObject p : posts) if (p.getIntValue("type") == 2) last = p;
        return last;
    }

    /**
     * ConDetailVo.status: 1 waiting for the doctor, 2 closed without a reply, 3 the doctor replied,
     * 4 the patient wrote again after a reply, 5 evaluated, 6 closed after a reply.
     */
    private static int status(JSONObject a, List<JSONObject> posts) {
        boolean replied = lastDoctorPost(posts) != null;
        if (a.getBooleanValue("evaluated")) return 5;
        if (a.getBooleanValue("closed")) return replied ? 6 : 2;
        if (!replied) return 1;
        return posts.get(posts.size() - 1).getIntValue("type") == 2 ? 3 : 4;
    }

    /** The user's live consultation; ApiError when unknown, deleted or someone else's. */
    private static JSONObject own(State st, Request r, String idParam) throws ApiError {
        final long id = r.longParam(idParam, -1);
        if (id < 0) throw new ApiError(0, "缺少参数 " + idParam);
        final long me = r.requireUser().id;
        JSONObject a = st.first(ADVISORIES, x -> x.getLongValue("id") == id && !x.getBooleanValue("deleted"));
        if (a == null || a.getLongValue("uid") != me) throw new ApiError(0, "咨询不存在: " + id);
        return a;
    }

    private static JSONArray pictureVos(JSONObject post) {
        JSONArray out = new JSONArray();
        JSONArray pics = post.getJSONArray("pictures");
        if (pics != null) {
            for (Object o : pics) {
                JSONObject p = (JSONObject) o;
                JSONObject v = new JSONObject(true);
                v.put("id", p.getLongValue("id"));
                v.put("type", 1);
                v.put("fileurl", p.getString("fileurl"));
                v.put("typeidentify", "advisory");
                out.add(v);
            }
        }
        return out;
    }

    /** Stores the uploaded pictures (images only, up to what is left of four) and returns their rows. */
    private static JSONArray savePictures(State st, Request r, long aid, int already) throws ApiError {
        List<Upload> files = r.files.containsKey("pictures") ? r.files.get("pictures") : r.allFiles();
        if (already + files.size() > MAX_PICTURES) throw new ApiError(0, "最多上传" + MAX_PICTURES + "张图片");
        JSONArray out = new JSONArray();
        for (Upload f : files) {
            String ext = AccountApi.imageType(f.bytes);
            if (ext == null) throw new ApiError(0, "图片格式不正确: " + f.fileName);
            if (f.bytes.length > 5 * 1024 * 1024) throw new ApiError(0, "单张图片不能超过5MB");
        }
        for (Upload f : files) {
            String ext = AccountApi.imageType(f.bytes);
            long pid = st.nextId();
            String name = "advisory/" + aid + "_" + pid + "." + ext;
            st.putFile(name, f.bytes, "jpg".equals(ext) ? "image/jpeg" : "image/" + ext);
            JSONObject p = new JSONObject(true);
            p.put("id", pid);
            p.put("path", name);
            p.put("fileurl", r.baseUrl() + "/files/" + name);
            out.add(p);
        }
        return out;
    }

    private static String text(Request r, String name, int max) throws ApiError {
        String v = r.require(name).trim();
        if (v.length() > max) throw new ApiError(0, "内容不能超过" + max + "字");
        return v;
    }

    private static Object add(State st, Request r) throws ApiError {
        Account u = r.requireUser();
        String uid = r.param("uid", null);
        if (uid != null && !uid.equals(String.valueOf(u.id))) throw new ApiError(0, "无权操作其他账号");
        MessageApi.seed(st, u);
        String question = text(r, "advisory", 500);
        JSONObject d = doctorById(st, r.require("doctorid").trim());
        if (!consultable(st, u.id).contains(d.getString("doctorCode"))) throw new ApiError(0, d.getString("doctorName") + "医生未开通在线咨询");
        long aid = st.nextId();
        JSONArray pictures = savePictures(st, r, aid, 0);
        long now = System.currentTimeMillis();
        JSONObject a = new JSONObject(true);
        a.put("id", aid);
        a.put("uid", u.id);
        synchronized (st) {
            a.put("advisoryuser", u.realname.isEmpty() ? u.mobile : u.realname);
        }
        a.put("doctorCode", d.getString("doctorCode"));
        a.put("doctorid", d.getString("id"));
        a.put("orgcode", d.getString("hospitalCode"));
        a.put("teamcode", r.param("teamcode", ""));
        a.put("question", question);
        a.put("advisorydate", now);
        a.put("closed", false);
        a.put("evaluated", false);
        a.put("deleted", false);
        a.put("readstatus", 1);
        st.insert(ADVISORIES, a);
        JSONObject p = new JSONObject(true);
        p.put("aid", aid);
        p.put("type", 1);
        p.put("content", question);
        p.put("contentdate", now);
        p.put("pictures", pictures);
        st.insert(POSTS, p);
        return aid;
    }

    /** Edits a consultation the doctor has not answered yet: new text, kept pictures (oldurls) plus new ones. */
    private static Object update(State st, Request r) throws ApiError {
        JSONObject a = own(st, r, "id");
        String question = text(r, "advisory", 500);
        String doctorid = r.param("doctorid", null);
        if (doctorid != null && !doctorid.equals(a.getString("doctorid"))) throw new ApiError(0, "不能更换咨询医生");
        List<JSONObject> posts = posts(st, a.getLongValue("id"));
        if (status(a, posts) != 1) throw new ApiError(0, "医生已回复或咨询已关闭，不能修改");
        JSONObject first = posts.get(0);
        List<String> keep = new ArrayList<>();
        for (String u : r.param("oldurls", "").split(",")) if (!u.trim().isEmpty()) keep.add(u.trim());
        JSONArray kept = new JSONArray();
        synchronized (st) {
            for (String u : keep) {
                JSONObject found = null;
                for (Object o : first.getJSONArray("pictures")) if (u.equals(((JSONObject) o).getString("fileurl"))) found = (JSONObject) o;
                if (found == null) throw new ApiError(0, "图片不属于该咨询: " + u);
                kept.add(found);
            }
        }
        JSONArray added = savePictures(st, r, a.getLongValue("id"), kept.size());
        kept.addAll(added);
        synchronized (st) {
            a.put("question", question);
            first.put("content", question);
            first.put("pictures", kept);
        }
        return a.getLongValue("id");
    }

    private static JSONObject conVo(State st, JSONObject a) {
        List<JSONObject> posts = posts(st, a.getLongValue("id"));
        JSONObject reply = lastDoctorPost(posts);
        int status = status(a, posts);
        JSONObject d = st.find("doctors", "doctorCode", a.getString("doctorCode"));
        JSONObject v = new JSONObject(true);
        v.put("id", a.getLongValue("id"));
        v.put("parentid", 0);
        v.put("uid", a.getLongValue("uid"));
        v.put("advisoryuser", a.getString("advisoryuser"));
        v.put("advisory", a.getString("question"));
        v.put("advisorydate", a.getLongValue("advisorydate"));
        v.put("imgtext", posts.get(0).getJSONArray("pictures").isEmpty() ? 0 : 1);
        v.put("docterName", d == null ? "" : d.getString("doctorName"));
        v.put("doctorid", a.getString("doctorid"));
        v.put("reply", reply == null ? "" : reply.getString("content"));
        v.put("replydate", reply == null ? 0 : reply.getLongValue("contentdate"));
        v.put("replystatus", a.getBooleanValue("closed") ? 2 : reply == null ? 0 : 1);
        v.put("advisorystatus", status);
        v.put("readstatus", a.getIntValue("readstatus"));
        return v;
    }

    /** The user's consultations, newest first, one page (start = page from 1); keyword searches text and doctor. */
    private static Object list(State st, Request r) throws ApiError {
        MessageApi.seed(st, r.user);
        final long me = r.user.id;
        String keyword = r.param("keyword", "");
        List<JSONObject> mine = st.select(ADVISORIES, a -> a.getLongValue("uid") == me && !a.getBooleanValue("deleted"));
        Collections.sort(mine, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("advisorydate"), a.getLongValue("advisorydate"));
            }
        });
        List<JSONObject> hits = new ArrayList<>();
        synchronized (st) {
            for (JSONObject a : mine) {
                JSONObject v = conVo(st, a);
                if (!keyword.isEmpty() && !v.getString("advisory").contains(keyword) && !v.getString("reply").contains(keyword)
                        && !v.getString("docterName").contains(keyword)) {
                    continue;
                }
                hits.add(v);
            }
        }
        return new JSONArray(new ArrayList<Object>(PatientRecords.page(hits, r.intParam("start", 1), r.intParam("length", 10))));
    }

    private static JSONObject doctorVo(State st, Request r, JSONObject d) {
        JSONObject h = st.find("hospitals", "code", d.getString("hospitalCode"));
        JSONObject v = new JSONObject(true);
        v.put("id", d.getLongValue("id"));
        v.put("doctorid", d.getLongValue("id"));
        v.put("rid", 0);
        v.put("code", d.getString("doctorCode"));
        v.put("name", d.getString("doctorName"));
        v.put("sexcode", d.getIntValue("sexcode"));
        v.put("professionaltitle", d.getString("doctorLevel"));
        v.put("expert", d.getString("expert"));
        v.put("introduce", d.getString("doctorResume"));
        v.put("header", r.baseUrl() + "/doc/" + d.getString("doctorCode") + ".jpg");
        v.put("teamcode", "");
        v.put("signcount", 0);
        v.put("orgcode", d.getString("hospitalCode"));
        v.put("orgname", h == null ? "" : h.getString("title"));
        v.put("orgid", h == null ? 0 : h.getLongValue("id"));
        return v;
    }

    private static Object detail(State st, Request r) throws ApiError {
        JSONObject a = own(st, r, "id");
        JSONObject d = st.find("doctors", "doctorCode", a.getString("doctorCode"));
        List<JSONObject> posts = posts(st, a.getLongValue("id"));
        JSONArray items = new JSONArray();
        String userHeader;
        int userSex;
        synchronized (st) {
            userHeader = r.user.header;
            userSex = r.user.sexcode;
            for (JSONObject p : posts) {
                boolean doctor = p.getIntValue("type") == 2;
                JSONObject v = new JSONObject(true);
                // the first post stands for the consultation itself: close / follow-up use its id
                v.put("id", p == posts.get(0) ? a.getLongValue("id") : p.getLongValue("id"));
                v.put("type", p.getIntValue("type"));
                v.put("orgcode", a.getString("orgcode"));
                v.put("doctorid", a.getString("doctorid"));
                v.put("advisoryname", doctor ? (d == null ? "" : d.getString("doctorName")) : a.getString("advisoryuser"));
                v.put("header", doctor ? (d == null ? "" : r.baseUrl() + "/doc/" + d.getString("doctorCode") + ".jpg") : userHeader);
                v.put("sexcode", doctor ? (d == null ? 0 : d.getIntValue("sexcode")) : userSex);
                v.put("content", p.getString("content"));
                v.put("contentdate", p.getLongValue("contentdate"));
                v.put("pictures", pictureVos(p));
                items.add(v);
            }
            a.put("readstatus", 1);
        }
        final long aid = a.getLongValue("id");
        JSONObject e = st.first(EVALUATIONS, x -> x.getLongValue("aid") == aid);
        JSONObject o = new JSONObject(true);
        o.put("doctor", d == null ? null : doctorVo(st, r, d));
        o.put("advisory", items);
        o.put("status", status(a, posts));
        if (e != null) {
            JSONObject ev = new JSONObject(true);
            for (String k : new String[]{"id", "uid", "aid", "content", "createdate", "quality", "attitude", "efficiency", "username"}) ev.put(k, e.get(k));
            o.put("evaluate", ev);
        }
        return o;
    }

    /** saveAdvisory: the patient writes again in an open consultation (themeid = consultation id). */
    private static Object followUp(State st, Request r) throws ApiError {
        JSONObject a = own(st, r, "themeid");
        String text = text(r, "reply", 500);
        String doctorid = r.param("doctorid", null);
        if (doctorid != null && !doctorid.equals(a.getString("doctorid"))) throw new ApiError(0, "咨询医生不符");
        synchronized (st) {
            if (a.getBooleanValue("closed")) throw new ApiError(0, "咨询已关闭");
            JSONObject p = new JSONObject(true);
            p.put("aid", a.getLongValue("id"));
            p.put("type", 1);
            p.put("content", text);
            p.put("contentdate", System.currentTimeMillis());
            p.put("pictures", new JSONArray());
            p.put("writer", r.param("replyaccountname", ""));
            return st.insert(POSTS, p).getLongValue("id");
        }
    }

    private static Object close(State st, Request r) throws ApiError {
        JSONObject a = own(st, r, "id");
        synchronized (st) {
            if (a.getBooleanValue("closed")) throw new ApiError(0, "咨询已关闭");
            a.put("closed", true);
            a.put("closedate", System.currentTimeMillis());
        }
        return null;
    }

    private static Object delete(State st, Request r) throws ApiError {
        JSONObject a = own(st, r, "id");
        int status = status(a, posts(st, a.getLongValue("id")));
        if (status == 3 || status == 4) throw new ApiError(0, "医生已回复的咨询请先关闭再删除");
        synchronized (st) {
            a.put("deleted", true);
        }
        return null;
    }

    private static int rating(Request r, String name) throws ApiError {
        int v = r.intParam(name, 0);
        if (v < 1 || v > 5) throw new ApiError(0, "请为每一项评分(1-5星)");
        return v;
    }

    /** advisoryevaluate/add: rates a replied consultation once; this also closes it. */
    private static Object evaluate(State st, Request r) throws ApiError {
        JSONObject a = own(st, r, "aid");
        int attitude = rating(r, "attitude");
        int efficiency = rating(r, "efficiency");
        int quality = rating(r, "quality");
        String content = r.param("content", "");
        if (content.length() > 200) throw new ApiError(0, "评价内容不能超过200字");
        if (lastDoctorPost(posts(st, a.getLongValue("id"))) == null) throw new ApiError(0, "医生回复后才能评价");
        synchronized (st) {
            if (a.getBooleanValue("evaluated")) throw new ApiError(0, "该咨询已评价");
            JSONObject e = new JSONObject(true);
            e.put("uid", r.user.id);
            e.put("aid", a.getLongValue("id"));
            e.put("doctorCode", a.getString("doctorCode"));
            e.put("attitude", attitude);
            e.put("efficiency", efficiency);
            e.put("quality", quality);
            e.put("content", content);
            e.put("createdate", System.currentTimeMillis());
            e.put("username", a.getString("advisoryuser"));
            st.insert(EVALUATIONS, e);
            a.put("evaluated", true);
            if (!a.getBooleanValue("closed")) {
                a.put("closed", true);
                a.put("closedate", System.currentTimeMillis());
            }
            return e.getLongValue("id");
        }
    }

    /** The sample consultation of data.advisorySeeds for a new account (called once, from MessageApi.seed). */
    static void seed(State st, Account u) {
        long now = System.currentTimeMillis();
        for (Object o : st.list("advisorySeeds")) {
            JSONObject s = (JSONObject) o;
            JSONObject d = st.find("doctors", "doctorCode", s.getString("doctorCode"));
            if (d == null) continue;
            long asked = now - s.getIntValue("daysAgo") * 86_400_000L;
            long replied = asked + s.getLongValue("replyAfterMinutes") * 60_000L;
            JSONObject a = new JSONObject(true);
            a.put("uid", u.id);
            a.put("advisoryuser", u.realname.isEmpty() ? u.mobile : u.realname);
            a.put("doctorCode", d.getString("doctorCode"));
            a.put("doctorid", d.getString("id"));
            a.put("orgcode", d.getString("hospitalCode"));
            a.put("teamcode", "");
            a.put("question", s.getString("question"));
            a.put("advisorydate", asked);
            a.put("closed", false);
            a.put("evaluated", false);
            a.put("deleted", false);
            a.put("readstatus", 0);
            st.insert(ADVISORIES, a);
            JSONObject q = new JSONObject(true);
            q.put("aid", a.getLongValue("id"));
            q.put("type", 1);
            q.put("content", s.getString("question"));
            q.put("contentdate", asked);
            q.put("pictures", new JSONArray());
            st.insert(POSTS, q);
            JSONObject p = new JSONObject(true);
            p.put("aid", a.getLongValue("id"));
            p.put("type", 2);
            p.put("content", s.getString("reply"));
            p.put("contentdate", replied);
            p.put("pictures", new JSONArray());
            st.insert(POSTS, p);
            MessageApi.send(st, u.id, 12, d.getString("doctorName") + "医生回复了您的咨询：" + s.getString("reply"), replied);
        }
    }
}
