// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the hospital server: endpoints under /api/, plus the static pages the app opens.
 */
public class HospitalServer {
    public final State state;
    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** auth/ calls of the screens a visitor opens without logging in: answered without a token too. */
    static final java.util.Set<String> VISITOR_CALLS = java.util.Set.of("auth/hos/detail", "auth/pop/health/news", "auth/inhospital/findPatient");

    /** Endpoint groups: each group adds one line here. */
    static void registerAll(HospitalServer s) {
        AccountApi.register(s);
        // ---- further endpoint groups: one line each below ----
        FamilyApi.register(s); PayApi.register(s); AppointApi.register(s); OutpatientApi.register(s); ReportApi.register(s); InfoApi.register(s);
        InpatientApi.register(s); ExamApi.register(s); MessageApi.register(s); ConsultApi.register(s); InpatientPayApi.register(s);
    }

    private HospitalServer(State state, int port) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.createContext("/", this::handle);
    }

    /** Loads data.json, registers all groups and listens on 127.0.0.1:port (0 = any free port). */
    public static HospitalServer start(int port) {
        try {
            HospitalServer s = new HospitalServer(State.load(), port);
            registerAll(s);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Registers an endpoint, path without "/api/" (e.g. "login"); a path ending in "/*" matches everything below it. */
    public void route(String path, Handler h) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        if (routes.putIfAbsent(p, h) != null) throw new IllegalStateException("route registered twice: " + p);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        HospitalServer s = start(port);
        System.out.println("Hospital server stand-in listening at " + s.url());
    }

    private Handler find(String path) {
        Handler h = routes.get(path);
        String best = null;
        if (h == null) {
            for (String k : routes.keySet()) {
                if (k.endsWith("/*") && path.startsWith(k.substring(0, k.length() - 1))
                        && (best == null || k.length() > best.length())) best = k;
            }
            if (best != null) h = routes.get(best);
        }
        return h;
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                api(ex, path.substring(5));
            } else if (!Pages.serve(this, ex, path)) {
                send(ex, 404, "text/plain;charset=utf-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // client went away mid-answer; nothing to do
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "application/json;charset=utf-8", envelope(-1, "服务器错误: " + t, null, null));
            } catch (IOException ignored) {
                // response already started
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        int status = 200;
        byte[] out;
        try {
            Request r = new Request(this, ex, path);
            Handler h = find(path);
            if (h == null) {
                status = 404;
                throw new ApiError(404, "接口不存在: " + path);
            }
            if ((Request.FORM.equals(r.type) || Request.QUERY.equals(r.type)) && !signOk(r)) {
                throw new ApiError(0, "签名错误");
            }
            r.user = state.byToken(r.param("token"));
            // JSON bodies carry no common params (ApiClient.postJson): their handlers find the patient from the body.
            boolean visitor = r.param("token", null) == null && VISITOR_CALLS.contains(path);
            if (path.startsWith("auth/") && r.user == null && !Request.JSON_BODY.equals(r.type) && !visitor) {
                if (state.replacedToken(r.param("token"))) throw new ApiError(-500, "账号已在其他设备登录");
                throw new ApiError(-501, "账号验证失败");
            }
            Object result = h.handle(r);
            if (result instanceof Reply) {
                Reply rep = (Reply) result;
                out = envelope(1, rep.msg, rep.data, rep.extra);
            } else {
                out = envelope(1, "成功", result, null);
            }
        } catch (ApiError e) {
            out = envelope(e.code, e.getMessage(), null, null);
        }
        send(ex, status, "application/json;charset=utf-8", out);
    }

    /** Checks "sign" over the signed pairs. */
    private static boolean signOk(Request r) {
        String sent = null;
        for (String[] p : r.signedPairs) if ("sign".equals(p[0])) sent = p[1];
        return sent != null && !sent.isEmpty() && sent.equalsIgnoreCase(Crypto.sign(r.signedPairs));
    }

    static byte[] envelope(int code, String msg, Object data, Map<String, Object> extra) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        if (data != null) o.put("data", data);
        if (extra != null) o.putAll(extra);
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : (body.length == 0 ? -1 : body.length));
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
