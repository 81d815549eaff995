package com.dallavan.hospital.jinshan.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码加密：AES/ECB/PKCS5Padding，16字节密钥，结果为不换行的Base64文本
 */
public class AesUtil {
    private static final String KEY = "dallavanjinshan1";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * 加密UTF-8文本
     */
    public static String encrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
