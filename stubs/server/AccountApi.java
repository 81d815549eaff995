// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Account endpoints: SMS codes, register, login, password reset, profile,
 * password change, logout, device, version, settings, notification switches, feedback, avatar.
 */
public final class AccountApi {
    private AccountApi() {
    }

    public static void register(HospitalServer s) {
        final State st = s.state;
        s.route("util/phonecode", r -> {
            String mobile = mobile(r, "mobile");
            sendCode(st, mobile);
            return null;
        });
        s.route("register", r -> register(st, r));
        s.route("login", r -> login(st, r));
        s.route("findpsw/mobileisexists", r -> {
            String mobile = mobile(r, "mobile");
            existing(st, mobile);
            sendCode(st, mobile);
            JSONObject o = new JSONObject(true);
            o.put("mobile", mobile);
            return o;
        });
        s.route("findpsw/verifycode", r -> {
            String mobile = mobile(r, "mobile");
            Account a = existing(st, mobile);
            if (!st.checkCode(mobile, r.require("code"))) throw new ApiError(0, "验证码错误或已过期");
            return hascard(st, a);
        });
        s.route("findpsw/checkcard", r -> {
            String mobile = mobile(r, "mobile");
            Account a = existing(st, mobile);
            String idcard = r.require("idcard").trim();
            synchronized (st) {
                if (a.idcard.isEmpty()) throw new ApiError(0, "该账号未绑定证件");
                if (!a.idcard.equalsIgnoreCase(idcard)) throw new ApiError(0, "证件号码与账号不符");
            }
            return hascard(st, a);
        });
        s.route("findpsw/modifypwd", r -> {
            String mobile = mobile(r, "mobile");
            Account a = existing(st, mobile);
            String password = password(r.require("password"));
            if (!st.checkCode(mobile, r.require("verifycode"))) throw new ApiError(0, "验证码错误或已过期");
            String idcard = r.param("idcard", "");
            synchronized (st) {
                if (!a.idcard.isEmpty() && !a.idcard.equalsIgnoreCase(idcard)) throw new ApiError(0, "证件号码与账号不符");
                a.password = password;
                st.useCode(mobile);
                st.closeSessions(a); // a reset logs out every device
            }
            return new Reply(null).msg("密码设置成功");
        });
        s.route("auth/ainfo/modify", r -> modifyInfo(st, r));
        s.route("auth/ainfo/modifypassword", r -> {
            String oldpwd = Crypto.decrypt(r.require("oldpwd"));
            String newpwd = Crypto.decrypt(r.require("newpwd"));
            if (oldpwd == null || newpwd == null) throw new ApiError(0, "密码解密失败");
            password(newpwd);
            synchronized (st) {
                if (!oldpwd.equals(r.user.password)) throw new ApiError(0, "原密码错误");
                if (newpwd.equals(oldpwd)) throw new ApiError(0, "新密码不能与原密码相同");
                r.user.password = newpwd;
            }
            return new Reply(null).msg("修改成功");
        });
        s.route("auth/ainfo/logout", r -> {
            st.closeSession(r.param("token"));
            return null;
        });
        s.route("auth/device", r -> {
            sameUser(r, "id");
            synchronized (st) {
                recordDevice(r.user, r);
            }
            return null;
        });
        s.route("version", r -> version(st, r));
        s.route("auth/appointment/openSettingMethod", r -> {
            String type = r.require("getType");
            JSONObject all = st.data.getJSONObject("openSettings");
            JSONObject set = all == null ? null : all.getJSONObject(type);
            if (set == null) throw new ApiError(0, "未知的设置类型: " + type);
            JSONObject o = new JSONObject(true);
            o.put("forbidden", set.getString("forbidden"));
            o.put("msg", set.getString("msg"));
            return o;
        });
        s.route("auth/appnotice/get", r -> {
            synchronized (st) {
                return r.user.notice.clone();
            }
        });
        s.route("auth/appnotice/set", r -> {
            sameUser(r, "uid");
            JSONObject text;
            try {
                text = JSON.parseObject(r.require("text"));
            } catch (RuntimeException e) {
                throw new ApiError(0, "text 不是JSON");
            }
            JSONObject next = new JSONObject(true);
            for (String k : Account.defaultNotice().keySet()) {
                Object v = text.get(k);
                if (v == null) continue;
                if (!"0".equals(v.toString()) && !"1".equals(v.toString())) throw new ApiError(0, "设置值只能是0或1: " + k);
                next.put(k, Integer.parseInt(v.toString()));
            }
            synchronized (st) {
                r.user.notice.putAll(next);
            }
            return null;
        });
        s.route("auth/advise/add", r -> {
            String content = r.require("content").trim();
            if (content.length() > 500) throw new ApiError(0, "反馈内容不能超过500字");
            JSONObject row = new JSONObject(true);
            row.put("uid", r.user.id);
            row.put("mobile", r.user.mobile);
            row.put("kinds", r.param("kinds", "1"));
            row.put("content", content);
            row.put("createdate", System.currentTimeMillis());
            return st.insert("advise", row).getLong("id");
        });
        s.route("upload/header", r -> uploadHeader(st, r));
    }

    // ---- handlers ----

    private static Object register(State st, Request r) throws ApiError {
        String mobile = mobile(r, "mobile");
        String password = password(r.require("password"));
        String code = r.require("code");
        synchronized (st) {
            if (st.account(mobile) != null) throw new ApiError(0, "该手机号已注册");
            if (!st.checkCode(mobile, code)) throw new ApiError(0, "验证码错误或已过期");
            Account a = st.addAccount(mobile, password);
            st.useCode(mobile);
            st.openSession(a);
            recordDevice(a, r);
            return new Reply(a.toLoginUser()).msg("注册成功");
        }
    }

    private static Object login(State st, Request r) throws ApiError {
        String mobile = r.require("username").trim();
        String password = Crypto.decrypt(r.require("password"));
        String code = r.require("code");
        synchronized (st) {
            if (!st.checkCode(mobile, code)) throw new ApiError(0, "验证码错误或已过期");
            Account a = st.account(mobile);
            if (a == null || password == null || !password.equals(a.password)) throw new ApiError(0, "用户名或密码错误");
            st.useCode(mobile);
            st.openSession(a);
            recordDevice(a, r);
            return new Reply(a.toLoginUser()).msg("登录成功");
        }
    }

    private static Object modifyInfo(State st, Request r) throws ApiError {
        Account u = r.user;
        sameUser(r, "id");
        String realname = r.require("realname").trim();
        if (realname.length() > 30) throw new ApiError(0, "姓名过长");
        int sexcode = r.intParam("sexcode", 0);
        if (sexcode < 0 || sexcode > 2) throw new ApiError(0, "性别不正确");
        String cardtype = r.param("cardtype", "1");
        if (dictionaryItem(st, "CERTIFICATE_TYPE", cardtype) == null) throw new ApiError(0, "证件类型不正确");
        String idcard = r.require("idcard").trim().toUpperCase();
        String birth = r.param("birthdate", "");
        synchronized (st) {
            String mobile = r.param("mobile", null);
            if (mobile != null && !mobile.trim().equals(u.mobile)) throw new ApiError(0, "手机号不可修改");
            if (idcard.contains("*")) { // the app shows the stored number masked; unchanged it comes back masked
                if (!maskMatches(u.idcard, idcard)) throw new ApiError(0, "证件号码不正确");
                idcard = u.idcard;
            }
            if ("1".equals(cardtype) && !isValidIdCard(idcard)) throw new ApiError(0, "身份证号码不正确");
            for (Account o : st.accounts()) {
                if (o != u && !o.idcard.isEmpty() && o.idcard.equalsIgnoreCase(idcard)) throw new ApiError(0, "该证件号已被其他账号绑定");
            }
            JSONObject set = st.data.getJSONObject("openSettings") == null ? null
                    : st.data.getJSONObject("openSettings").getJSONObject("zkrInfoEdit");
            boolean locked = set != null && "1".equals(set.getString("forbidden")) && !u.realname.isEmpty();
            if (locked && (!realname.equals(u.realname) || !idcard.equalsIgnoreCase(u.idcard) || !cardtype.equals(u.cardtype))) {
                throw new ApiError(0, set.getString("msg") == null || set.getString("msg").isEmpty() ? "实名信息不允许修改" : set.getString("msg"));
            }
            long birthdate = birth.isEmpty() ? -1 : parseDate(birth);
            if ("1".equals(cardtype)) {
                if (birthdate == -1) birthdate = parseDate(idcard.substring(6, 14));
                if (sexcode == 0) sexcode = (idcard.charAt(16) - '0') % 2 == 1 ? 1 : 2;
            }
            if (birthdate > System.currentTimeMillis()) throw new ApiError(0, "出生日期不正确");
            u.realname = realname;
            u.sexcode = sexcode;
            u.cardtype = cardtype;
            u.idcard = idcard;
            u.birthdate = birthdate;
        }
        return new Reply(new JSONObject()).msg("保存成功"); // an object as data: the app keeps "msg" only then
    }

    private static Object version(State st, Request r) throws ApiError {
        String appcode = r.require("appcode");
        int current = r.intParam("appversion", 0);
        JSONObject all = st.data.getJSONObject("appVersions");
        JSONObject v = all == null ? null : all.getJSONObject(appcode);
        if (v == null) throw new ApiError(0, "未知的应用: " + appcode);
        JSONObject o = new JSONObject(true);
        o.put("appcode", appcode);
        o.put("versionCode", v.getIntValue("versionCode"));
        o.put("versionName", v.getString("versionName"));
        if (current < v.getIntValue("versionCode")) {
            o.put("des", v.getString("des"));
            o.put("appurl", r.baseUrl() + "/download/app.apk");
            o.put("type", current < v.getIntValue("minVersionCode") ? 2 : 1); // 2 = forced
        } else { // up to date: empty des/appurl tell the app there is nothing new
            o.put("des", "");
            o.put("appurl", "");
            o.put("type", 0);
        }
        return o;
    }

    private static Object uploadHeader(State st, Request r) throws ApiError {
        Account u = r.requireUser();
        String uid = r.param("uid", null);
        if (uid != null && !uid.equals(String.valueOf(u.id))) throw new ApiError(0, "无权修改其他账号");
        if (r.allFiles().isEmpty()) throw new ApiError(0, "缺少图片文件");
        Upload f = r.allFiles().get(0);
        String ext = imageType(f.bytes);
        if (ext == null) throw new ApiError(0, "图片格式不正确");
        if (f.bytes.length > 5 * 1024 * 1024) throw new ApiError(0, "图片不能超过5MB");
        String name = "header/" + u.id + "_" + st.nextId() + "." + ext;
        st.putFile(name, f.bytes, "jpg".equals(ext) ? "image/jpeg" : "image/" + ext);
        String url = r.baseUrl() + "/files/" + name;
        synchronized (st) {
            u.header = url;
        }
        return url;
    }

    // ---- helpers (public ones are shared with other endpoint groups) ----

    private static void sendCode(State st, String mobile) {
        String code = st.newCode(mobile);
        // No SMS is sent: the code from newCode is only printed to the server's standard output,
        // so whoever tests the app reads it there before calling register, login or the findpsw
        // steps that check it.
        System.out.println("SMS to " + mobile + ": " + code);
    }

    private static Account existing(State st, String mobile) throws ApiError {
        Account a = st.account(mobile);
        if (a == null) throw new ApiError(0, "该手机号未注册");
        return a;
    }

    private static JSONObject hascard(State st, Account a) {
        JSONObject o = new JSONObject(true);
        synchronized (st) {
            o.put("hascard", !a.idcard.isEmpty());
        }
        return o;
    }

    /** When the caller sends its own account id in param name, it must be the logged-in one. */
    private static void sameUser(Request r, String name) throws ApiError {
        String id = r.param(name, null);
        if (id != null && !id.equals(String.valueOf(r.user.id))) throw new ApiError(0, "无权操作其他账号");
    }

    private static void recordDevice(Account a, Request r) {
        for (String k : new String[]{"userId", "channelId", "deviceId", "devicename", "devicesysversion", "type"}) {
            String v = r.param(k, null);
            if (v != null) a.device.put(k, v);
        }
        a.device.put("updatedon", System.currentTimeMillis());
    }

    /** A mainland mobile number from param name; ApiError otherwise. */
    public static String mobile(Request r, String name) throws ApiError {
        String m = r.require(name).trim();
        if (!m.matches("1\\d{10}")) throw new ApiError(0, "手机号格式不正确");
        return m;
    }

    /** Checks the app's password rule (6-20 characters). */
    public static String password(String p) throws ApiError {
        if (p == null || p.trim().length() < 6 || p.trim().length() > 20) throw new ApiError(0, "密码长度应为6-20位");
        return p;
    }

    /** 18-character resident id number with a valid check digit and birth date. */
    public static boolean isValidIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) return false;
        try {
            return parseDate(id.substring(6, 14)) < System.currentTimeMillis();
        } catch (ApiError e) {
            return false;
        }
    }

    /** Date text (yyyy-MM-dd, yyyy/MM/dd, yyyyMMdd) or epoch millis to millis at Asia/Shanghai midnight. */
    public static long parseDate(String s) throws ApiError {
        s = s.trim();
        if (s.equals("-1")) return -1; // the app's "unknown"
        if (s.matches("-?\\d{9,}")) return Long.parseLong(s);
        String pattern = s.matches("\\d{8}") ? "yyyyMMdd" : s.contains("/") ? "yyyy/MM/dd" : "yyyy-MM-dd";
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setLenient(false);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            return f.parse(s).getTime();
        } catch (ParseException e) {
            throw new ApiError(0, "日期格式不正确: " + s);
        }
    }

    /** The entry of data.dictionaries[dict] whose iid is iid, or null. */
    public static JSONObject dictionaryItem(State st, String dict, String iid) {
        JSONObject all = st.data.getJSONObject("dictionaries");
        JSONArray list = all == null ? null : all.getJSONArray(dict);
        if (list != null) for (Object o : list) if (((JSONObject) o).getString("iid").equals(iid)) return (JSONObject) o;
        return null;
    }

    private static boolean maskMatches(String real, String masked) {
        if (real.isEmpty() || real.length() != masked.length()) return false;
        for (int i = 0; i < real.length(); i++) {
            char m = masked.charAt(i);
            if (m != '*' && Character.toUpperCase(m) != Character.toUpperCase(real.charAt(i))) return false;
        }
        return true;
    }

    /** jpg, png, gif or webp by the file's first bytes; null for anything else. */
    static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "jpg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "gif";
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "webp";
        return null;
    }
}
