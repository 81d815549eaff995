// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * All mutable server state plus the data loaded from data.json. Every method locks this object;
 * code that walks or edits a list from table() directly must hold synchronized (state) too.
 */
public class State {
    /** SMS codes stay valid this long. */
    public static final long CODE_TTL_MS = 10 * 60 * 1000L;

    /** data.json as loaded (hospitals, departments, doctors, dictionaries, ...). */
    public final JSONObject data;

    private final Map<String, Account> accounts = new LinkedHashMap<>();   // by mobile
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Account> sns = new HashMap<>();
    private final Map<String, String> tokenSn = new HashMap<>();             // token -> sn of that session
    private final Map<String, Account> replaced = new HashMap<>();         // tokens ended by a later login of their account
    private final Map<String, String[]> codes = new HashMap<>();           // mobile -> {code, sentAtMs}
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, Object[]> files = new HashMap<>();           // path -> {bytes, contentType}
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;

    public State(JSONObject data) {
        this.data = data;
    }

    /** Reads stubs/server/data.json. */
    public static State load() {
        File f = new File("stubs/server/data.json");
        try {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            return new State(JSON.parseObject(text, Feature.OrderedField));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read hospital data " + f.getAbsolutePath() + ": " + e, e);
        }
    }

    // ---- data.json helpers ----

    /** data[key] as an array (empty if absent). */
    public JSONArray list(String key) {
        JSONArray a = data.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    /** First object of data[key] whose field equals value (compared as strings), or null. */
    public JSONObject find(String key, String field, Object value) {
        for (Object o : list(key)) {
            JSONObject j = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(j.getString(field))) return j;
        }
        return null;
    }

    // ---- ids ----

    public synchronized long nextId() {
        return ++nextId;
    }

    // ---- accounts and sessions ----

    public synchronized Account account(String mobile) {
        return mobile == null ? null : accounts.get(mobile);
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    /** Creates an account, or returns null when the mobile is taken. */
    public synchronized Account addAccount(String mobile, String password) {
        if (accounts.containsKey(mobile)) return null;
        Account a = new Account();
        a.id = nextId();
        a.mobile = mobile;
        a.password = password;
        JSONObject org = defaultHospital();
        if (org != null) {
            a.orgid = org.getIntValue("id");
            a.title = org.getString("title");
            a.longitude = org.getDoubleValue("longitude");
            a.latitude = org.getDoubleValue("latitude");
        }
        accounts.put(mobile, a);
        return a;
    }

    /** The hospital named by data.defaultHospital (a code), else the first one. */
    public JSONObject defaultHospital() {
        JSONObject h = find("hospitals", "code", data.getString("defaultHospital"));
        return h != null || list("hospitals").isEmpty() ? h : list("hospitals").getJSONObject(0);
    }

    /** Starts a session: fresh token and sn, both stored on the account as its latest; the account's earlier sessions end (one device at a time). */
    public synchronized void openSession(Account a) {
        for (String t : new ArrayList<>(tokens.keySet())) {
            if (tokens.get(t) == a) {
                closeSession(t);
                replaced.put(t, a);
            }
        }
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.sn = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        tokens.put(a.token, a);
        sns.put(a.sn, a);
        tokenSn.put(a.token, a.sn);
    }

    /** Ends the session of this token (its sn too). */
    public synchronized void closeSession(String token) {
        Account a = token == null ? null : tokens.remove(token);
        if (a == null) return;
        sns.remove(tokenSn.remove(token));
        if (token.equals(a.token)) {
            a.token = "";
            a.sn = "";
        }
    }

    /** Ends every session of the account. */
    public synchronized void closeSessions(Account a) {
        tokens.values().removeIf(x -> x == a);
        sns.values().removeIf(x -> x == a);
        tokenSn.keySet().retainAll(tokens.keySet());
        a.token = "";
        a.sn = "";
    }

    public synchronized Account byToken(String token) {
        return token == null || token.isEmpty() ? null : tokens.get(token);
    }

    /** True when the token's session was ended by a later login of its account (the app's "-500"). */
    public synchronized boolean replacedToken(String token) {
        return token != null && replaced.containsKey(token);
    }

    public synchronized Account bySn(String sn) {
        return sn == null || sn.isEmpty() ? null : sns.get(sn);
    }

    // ---- SMS codes ----

    /** Makes and keeps a new 6-digit code for the mobile. */
    public synchronized String newCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis())});
        return code;
    }

    /** Last code sent to the mobile (even if expired), or null. For tests. */
    public synchronized String lastCode(String mobile) {
        String[] c = codes.get(mobile);
        return c == null ? null : c[0];
    }

    /** True when code is the mobile's last code and not expired. */
    public synchronized boolean checkCode(String mobile, String code) {
        String[] c = codes.get(mobile);
        return c != null && code != null && c[0].equals(code.trim())
                && System.currentTimeMillis() - Long.parseLong(c[1]) <= CODE_TTL_MS;
    }

    /** Forgets the mobile's code (after it was used). */
    public synchronized void useCode(String mobile) {
        codes.remove(mobile);
    }

    // ---- generic record tables for endpoint groups ----

    /** The live list of a named table (created empty). Hold synchronized (state) while using it. */
    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds a row, giving it a numeric "id" from nextId() when it has none; returns the row. */
    public synchronized JSONObject insert(String table, JSONObject row) {
        if (!row.containsKey("id")) row.put("id", nextId());
        table(table).add(row);
        return row;
    }

    /** Rows matching the test, as a new list (the rows themselves are shared). */
    public synchronized List<JSONObject> select(String table, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : table(table)) if (test.test(r)) out.add(r);
        return out;
    }

    /** First matching row or null. */
    public synchronized JSONObject first(String table, Predicate<JSONObject> test) {
        for (JSONObject r : table(table)) if (test.test(r)) return r;
        return null;
    }

    /** Removes matching rows; returns how many. */
    public synchronized int delete(String table, Predicate<JSONObject> test) {
        List<JSONObject> t = table(table);
        int n = t.size();
        t.removeIf(test);
        return n - t.size();
    }

    // ---- stored files (uploads), served at /files/<path> ----

    public synchronized void putFile(String path, byte[] bytes, String contentType) {
        files.put(path, new Object[]{bytes, contentType});
    }

    public synchronized byte[] file(String path) {
        Object[] f = files.get(path);
        return f == null ? null : (byte[]) f[0];
    }

    public synchronized String fileType(String path) {
        Object[] f = files.get(path);
        return f == null ? null : (String) f[1];
    }
}
