/*
 * Points ApiClient at a local JDK HttpServer that records each request's decoded form and replies
 * with the JSON the test chooses, then checks what the client sends and how it reads replies.
 * setUp starts the server and swaps ApiClient.baseUrl; tearDown restores it and stops the server.
 * Each test sets answer before calling the client and reads forms afterwards. The tests cover the
 * sign field, the mapping of response code to statue, and the logout broadcast.
 */
package com.dallavan.hospital.jinshan;

import android.content.Intent;

import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.MD5;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.model.push.PushInfoVo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The application layer: request signing and the response envelope, through ApiClient. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    private HttpServer capture;
    /**
     * Forms in arrival order. The handler runs on a server thread, so it adds under this list's
     * lock.
     */
    private final List<Map<String, String>> forms = new ArrayList<>();
    /**
     * Written by the test thread and read by the handler thread, hence volatile.
     */
    private volatile String answer;
    /**
     * Restored in tearDown so later tests talk to their own base URL.
     */
    private String savedBase;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when baseUrl is built.
        capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        capture.createContext("/", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            Map<String, String> form = new LinkedHashMap<>();
            // An empty body splits into one empty string, which is skipped. A pair without "="
            // maps to an empty value.
            for (String pair : body.toString("UTF-8").split("&")) {
                if (pair.isEmpty()) continue;
                String[] kv = pair.split("=", 2);
                // The limit of 2 keeps any "=" inside a value as part of that value.
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            synchronized (forms) {
                forms.add(form);
            }
            // The reply is the current answer text, sent with its exact UTF-8 byte length.
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        capture.start();
        savedBase = ApiClient.baseUrl;
        // Request paths such as "auth/test" are resolved under this /api/ prefix.
        ApiClient.baseUrl = "http://127.0.0.1:" + capture.getAddress().getPort() + "/api/";
    }

    @After
    public void tearDown() {
        ApiClient.baseUrl = savedBase;
        capture.stop(0);
    }

    @Test
    public void signIsMd5OfValuesSortedByNameWithEmptyValuesLeftOut() {
        // Seeds the stored token, sn and deviceId that the client adds to every form.
        TPreferences.getInstance().setStringData("token", "tok");
        TPreferences.getInstance().setStringData("sn", "sn1");
        TPreferences.getInstance().setStringData("deviceId", "dev");
        answer = "{\"code\":1,\"msg\":\"ok\"}";
        ApiClient.getInstance().postForm("auth/test", new BsoftNameValuePair("b", "2"),
                new BsoftNameValuePair("a", "1"), new BsoftNameValuePair("empty", ""));

        Map<String, String> form = forms.get(0);
        // Parameters with empty values must not reach the server at all.
        assertFalse(form.containsKey("empty"));
        assertEquals("1", form.get("utype"));
        assertEquals("tok", form.get("token"));
        // Rebuilds the sign the way the test expects: sort names, drop sign, concatenate the
        // values in name order and take MD5. Example: the values of a, b, device, sn, timestamp,
        // token and utype give "12devsn1" + timestamp + "tok1".
        Map<String, String> sorted = new TreeMap<>(form);
        String sign = sorted.remove("sign");
        StringBuilder values = new StringBuilder();
        for (String v : sorted.values()) values.append(v);
        assertEquals(MD5.getMD5(values.toString()), sign);
        // The client adds device, sn, timestamp, token and utype itself; the stored deviceId
        // travels as "device".
        assertEquals(sorted.keySet().toString(), "[a, b, device, sn, timestamp, token, utype]");
    }

    @Test
    public void envelopeCodeOneIsSuccessAndOtherCodesCarryTheMessage() {
        answer = "{\"code\":1,\"msg\":\"成功\",\"data\":{\"title\":\"通知\",\"description\":\"内容\"}}";
        ResultModel<PushInfoVo> ok = ApiClient.getInstance().postForObject(PushInfoVo.class, "auth/x");
        assertEquals(1, ok.statue);
        assertEquals("内容", ok.data.description);

        answer = "{\"code\":0,\"msg\":\"验证码错误\"}";
        ResultModel<PushInfoVo> refused = ApiClient.getInstance().postForObject(PushInfoVo.class, "auth/x");
        // Code 0 maps to statue 3, with msg carried as message, no data, and no broadcast sent.
        assertEquals(3, refused.statue);
        assertEquals("验证码错误", refused.message);
        assertNull(refused.data);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void codesMinus500AndMinus501SendTheLogoutBroadcast() {
        answer = "{\"code\":-500,\"msg\":\"x\"}";
        // Both postForList and postForObject turn these codes into statue 4.
        assertEquals(4, ApiClient.getInstance().postForList(PushInfoVo.class, "auth/x").statue);
        answer = "{\"code\":-501,\"msg\":\"x\"}";
        assertEquals(4, ApiClient.getInstance().postForObject(PushInfoVo.class, "auth/x").statue);

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(2, sent.size());
        for (Intent intent : sent) assertEquals("com.dallavan.hospital.pub.logout.action", intent.getAction());
        // The -500 reply's broadcast carries login 0 and the -501 reply's carries login 1, in
        // request order.
        assertEquals(0, ((PushInfoVo) sent.get(0).getSerializableExtra("pushInfo")).login);
        assertEquals(1, ((PushInfoVo) sent.get(1).getSerializableExtra("pushInfo")).login);
    }
}
