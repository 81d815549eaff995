// Part of the hospital server stand-in (test/dev replacement for the real hospital server).
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password AES and request signing, matching the app: AES/ECB/PKCS5Padding, key = UTF-8 bytes of
 * "dallavanjinshan1" (16 bytes), Base64 text;
 * sign = lowercase hex MD5 of the values of all pairs except "sign", stably sorted by name.
 */
public final class Crypto {
    private Crypto() {
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec("dallavanjinshan1".getBytes(StandardCharsets.UTF_8), "AES"));
        return c;
    }


    /** Decrypts app AES text (Base64 without line breaks, like AesUtil.encrypt's). Null if not valid. */
    public static String decrypt(String text) {
        if (text == null || text.isEmpty()) return null;
        try {
            byte[] raw = Base64.getDecoder().decode(text);
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's sign over name/value pairs in sent order ({name, value}); "sign" itself is skipped. */
    public static String sign(List<String[]> pairs) {
        List<String[]> list = new ArrayList<>();
        for (String[] p : pairs) if (!"sign".equals(p[0])) list.add(p);
        list.sort((a, b) -> a[0].compareTo(b[0])); // List.sort is stable: ties keep sent order
        StringBuilder sb = new StringBuilder();
        for (String[] p : list) sb.append(p[1] == null ? "" : p[1]);
        return md5(sb.toString());
    }
}
