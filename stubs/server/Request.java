// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One /api/ call as the handlers see it. */
public class Request {
    public static final String FORM = "form", JSON_BODY = "json", MULTIPART = "multipart", QUERY = "query";

    public final HospitalServer server;
    public final HttpExchange exchange;
    /** Endpoint path without "/api/" and without the query string, e.g. "auth/ainfo/modify". */
    public final String path;
    /** FORM (POST urlencoded), JSON_BODY, MULTIPART or QUERY (GET). */
    public final String type;
    /** Query-string fields merged with form/multipart text fields (form wins), URL-decoded once. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The pairs that carry the sign, in sent order ({name, value}): form body for POST, query for GET. */
    public final List<String[]> signedPairs = new ArrayList<>();
    /** Raw body of a JSON post, else null. */
    public final String body;
    /** Multipart file parts by field name. */
    public final Map<String, List<Upload>> files = new LinkedHashMap<>();
    /** The caller, from a live token (always set on auth/ paths, but on a visitor's call: no token, HospitalServer.VISITOR_CALLS). */
    public Account user;

    Request(HospitalServer server, HttpExchange ex, String path) throws IOException, ApiError {
        this.server = server;
        this.exchange = ex;
        this.path = path;
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct.toLowerCase();
        boolean get = "GET".equalsIgnoreCase(ex.getRequestMethod());
        byte[] raw = get ? new byte[0] : readAll(ex.getRequestBody());
        String text = new String(raw, StandardCharsets.UTF_8);
        List<String[]> query = decodePairs(ex.getRequestURI().getRawQuery());
        for (String[] p : query) params.put(p[0], p[1]);
        if (get) {
            type = QUERY;
            body = null;
            signedPairs.addAll(query);
        } else if (ct.startsWith("multipart/")) {
            type = MULTIPART;
            body = null;
            parseMultipart(raw);
        } else if (ct.contains("json") || (ct.isEmpty() && (text.trim().startsWith("{") || text.trim().startsWith("[")))) {
            type = JSON_BODY;
            body = text;
        } else {
            type = FORM;
            body = null;
            List<String[]> form = decodePairs(text);
            signedPairs.addAll(form);
            for (String[] p : form) params.put(p[0], p[1]);
        }
    }

    /** The value, or null when not sent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The trimmed value, or def when not sent or empty. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.trim().isEmpty() ? def : v.trim();
    }

    /** The value; ApiError(0, "缺少参数 name") when missing or blank. */
    public String require(String name) throws ApiError {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) throw new ApiError(0, "缺少参数 " + name);
        return v;
    }

    public int intParam(String name, int def) throws ApiError {
        String v = param(name, null);
        if (v == null) return def;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiError(0, "参数 " + name + " 不是整数");
        }
    }

    public long longParam(String name, long def) throws ApiError {
        String v = param(name, null);
        if (v == null) return def;
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new ApiError(0, "参数 " + name + " 不是整数");
        }
    }

    /** The JSON body as an object; ApiError when absent or not JSON. */
    public JSONObject json() throws ApiError {
        try {
            JSONObject o = body == null ? null : JSON.parseObject(body);
            if (o == null) throw new ApiError(0, "缺少JSON数据");
            return o;
        } catch (RuntimeException e) {
            throw new ApiError(0, "JSON格式错误");
        }
    }

    /** All uploaded files, in order. */
    public List<Upload> allFiles() {
        List<Upload> out = new ArrayList<>();
        for (List<Upload> l : files.values()) out.addAll(l);
        return out;
    }

    /** The caller: user from the token, else the session of param "sn" (uploads send only sn); else -501. */
    public Account requireUser() throws ApiError {
        Account a = user != null ? user : server.state.bySn(param("sn"));
        if (a == null) throw new ApiError(-501, "账号验证失败");
        return a;
    }

    /** "http://host:port" as the client reached us (Host header), for URLs handed back to it. */
    public String baseUrl() {
        return baseUrl(server, exchange);
    }

    static String baseUrl(HospitalServer server, HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? server.url() : "http://" + host;
    }

    // ---- parsing ----

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static List<String[]> decodePairs(String s) throws ApiError {
        List<String[]> out = new ArrayList<>();
        if (s == null || s.isEmpty()) return out;
        try {
            for (String part : s.split("&")) {
                if (part.isEmpty()) continue;
                int i = part.indexOf('=');
                String k = i < 0 ? part : part.substring(0, i);
                String v = i < 0 ? "" : part.substring(i + 1);
                out.add(new String[]{URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8")});
            }
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            throw new ApiError(0, "参数编码错误");
        }
        return out;
    }

    private void parseMultipart(byte[] raw) throws ApiError {
        String boundary = null;
        for (String part : exchange.getRequestHeaders().getFirst("Content-Type").split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
        }
        if (boundary == null) throw new ApiError(0, "multipart缺少boundary");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            if (start < raw.length && raw[start] == '\r') start++;
            if (start < raw.length && raw[start] == '\n') start++;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(raw, delim, headEnd + 4);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && raw[end - 2] == '\r' && raw[end - 1] == '\n') end -= 2;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            String name = null, fileName = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    name = headerAttr(line, "name");
                    fileName = headerAttr(line, "filename");
                }
            }
            byte[] content = new byte[Math.max(end - (headEnd + 4), 0)];
            System.arraycopy(raw, headEnd + 4, content, 0, content.length);
            if (name != null) {
                if (fileName != null) {
                    files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Upload(fileName, content));
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerAttr(String line, String attr) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith(attr + "=")) {
                String v = p.substring(attr.length() + 1).trim();
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
