// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Non-API pages the app opens: static help pages, news articles, the old home page's self-check and encyclopedia pages,
 * TestActivity's page, doctor photos, the update APK, uploaded files.
 */
final class Pages {
    private Pages() {
    }

    static boolean serve(HospitalServer s, HttpExchange ex, String path) throws IOException {
        String hospital = s.state.defaultHospital() == null ? "医院" : s.state.defaultHospital().getString("title");
        if (path.equals("/static/protocol.html")) {
            html(ex, page("用户服务协议", "<p>欢迎使用" + esc(hospital) + "掌上医院。注册即表示您同意本协议。</p>"
                    + "<p>1. 您应提供真实的身份信息，并妥善保管账号和密码。</p>"
                    + "<p>2. 预约、挂号、缴费等服务以医院信息系统的记录为准。</p>"
                    + "<p>3. 我们依法保护您的个人信息，仅用于提供医疗相关服务。</p>"));
        } else if (path.equals("/static/numberRule.html")) {
            html(ex, page("号源规则", "<p>1. 可预约7天内的号源，每日7:00放号。</p>"
                    + "<p>2. 同一就诊人同一天同一科室限预约1个号。</p>"
                    + "<p>3. 请于就诊前30分钟签到取号，逾时号源作废。</p>"
                    + "<p>4. 如需取消，请于就诊日前一天17:00前操作。</p>"));
        } else if (path.startsWith("/view/newdetail/")) {
            JSONObject n = s.state.find("news", "id", path.substring("/view/newdetail/".length()));
            if (n == null) n = s.state.find("educationNews", "id", path.substring("/view/newdetail/".length()));
            if (n == null) return false;
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            html(ex, page(n.getString("title"), "<p style=\"color:#888\">" + f.format(new Date(n.getLongValue("createdon")))
                    + "</p><p><b>" + esc(n.getString("des")) + "</b></p><p>" + esc(n.getString("content")).replace("\n", "</p><p>") + "</p>"));
        } else if (path.equals("/intelligenceserver/view/index")) {
            html(ex, selfCheck(s, hospital));
        } else if (path.equals("/ckbserver/view/index")) {
            html(ex, encyclopedia(s));
        } else if (path.equals("/index2.html")) {
            html(ex, page(hospital + "掌上医院", "<p>页面加载正常。</p><p>服务器时间：" + today() + "</p>"));
        } else if (path.startsWith("/doc/") && path.endsWith(".jpg")) {
            String code = path.substring(5, path.length() - 4);
            if (s.state.find("doctors", "doctorCode", code) == null) return false;
            HospitalServer.send(ex, 200, "image/png", avatar(code));
        } else if (path.equals("/download/app.apk")) {
            HospitalServer.send(ex, 200, "application/vnd.android.package-archive", apk(s));
        } else if (path.startsWith("/files/")) {
            String name = path.substring(7);
            byte[] b = s.state.file(name);
            if (b == null) return false;
            String type = s.state.fileType(name);
            HospitalServer.send(ex, 200, type == null ? "application/octet-stream" : type, b);
        } else {
            return false;
        }
        return true;
    }

    /** 症状自查 (old home page): the default hospital's clinics with the complaints each one sees. */
    private static String selfCheck(HospitalServer s, String hospital) {
        StringBuilder b = new StringBuilder("<p>请根据您的主要症状选择就诊科室（" + esc(hospital) + "）：</p><ul>");
        JSONObject h = s.state.defaultHospital();
        for (Object o : s.state.list("departments")) {
            JSONObject d = (JSONObject) o;
            if (h == null || !h.getString("code").equals(d.getString("hospitalCode")) || d.getIntValue("isLeaf") != 1) continue;
            b.append("<li><b>").append(esc(d.getString("departmentName"))).append("</b>：").append(esc(d.getString("departmentSummary")))
                    .append("（").append(esc(d.getString("deptAddress"))).append("）</li>");
        }
        return page("症状自查", b.append("</ul><p>本页仅供参考，不能代替医生诊断。</p>").toString());
    }

    /** 健康百科 (old home page): the health articles by column, each linking to its page. */
    private static String encyclopedia(HospitalServer s) {
        StringBuilder b = new StringBuilder();
        for (Object c : s.state.list("newsColumns")) {
            JSONObject col = (JSONObject) c;
            StringBuilder items = new StringBuilder();
            for (Object o : s.state.list("news")) {
                JSONObject n = (JSONObject) o;
                if (!col.getString("gbcode").equals(n.getString("columncode"))) continue;
                items.append("<li><a href=\"/view/newdetail/").append(n.getIntValue("id")).append("\">").append(esc(n.getString("title")))
                        .append("</a><br/>").append(esc(n.getString("des"))).append("</li>");
            }
            if (items.length() > 0) b.append("<h4>").append(esc(col.getString("title"))).append("</h4><ul>").append(items).append("</ul>");
        }
        return page("健康百科", b.toString());
    }

    private static String today() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date());
    }

    private static void html(HttpExchange ex, String html) throws IOException {
        HospitalServer.send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small 8x8 PNG whose colour depends on the doctor code. */
    static byte[] avatar(String code) {
        int rgb = 0x808080 | (code.hashCode() & 0x7f7f7f);
        return png(8, 8, (x, y) -> rgb);
    }

    /** A w x h 8-bit RGB PNG (built by hand, no AWT) with the colour rgbAt gives each pixel. */
    static byte[] png(int w, int h, IntBinaryOperator rgbAt) {
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            rows.write(0); // filter: none
            for (int x = 0; x < w; x++) {
                int rgb = rgbAt.applyAsInt(x, y);
                rows.write(rgb >> 16);
                rows.write(rgb >> 8);
                rows.write(rgb);
            }
        }
        try {
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(compressed)) {
                d.write(rows.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0}); // w, h < 256
            chunk(out, "IDAT", compressed.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A small zip (an APK is a zip) naming the version on offer. */
    static byte[] apk(HospitalServer s) throws IOException {
        JSONObject v = s.state.data.getJSONObject("appVersions") == null ? null
                : s.state.data.getJSONObject("appVersions").getJSONObject("android_pub");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The archive holds only a JAR-style manifest and assets/version.txt, with no
        // AndroidManifest.xml, classes.dex or signature, so Android's package installer will
        // reject it as an app; only the version text written below carries any content, and both
        // values are empty when appVersions or its android_pub entry is missing.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Manifest-Version: 1.0\r\nCreated-By: hospital server stand-in\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(("versionCode=" + (v == null ? "" : v.getString("versionCode")) + "\nversionName="
                    + (v == null ? "" : v.getString("versionName")) + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
