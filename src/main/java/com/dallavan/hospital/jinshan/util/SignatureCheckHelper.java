/*
 * runChecks looks up this package with its signature data, then passes each certificate's bytes to
 * fingerprint and logs the result. Any failure on the way, including a missing digest algorithm,
 * ends in one warning log instead of an exception reaching the caller.
 */
package com.dallavan.hospital.jinshan.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.security.MessageDigest;

/**
 * 启动时读取应用的签名证书并在日志中记录其SHA-1指纹，只做记录，不做任何拦截
 */
public class SignatureCheckHelper {
    private static final String TAG = "SignatureCheck";

    public static void runChecks(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // A package with no signatures array, or an empty one, logs once and returns before
            // the loop.
            if (info.signatures == null || info.signatures.length == 0) {
                Log.i(TAG, "no signing certificate");
                return;
            }
            for (Signature signature : info.signatures) {
                Log.i(TAG, "signing certificate SHA-1: " + fingerprint(signature.toByteArray()));
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot read signing certificate", e);
        }
    }

    private static String fingerprint(byte[] cert) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(cert);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            // Masking with 0xff keeps negative bytes as two hex digits, so each of the 20 digest
            // bytes becomes a pair such as 0A, joined by colons.
            sb.append(String.format("%02X", digest[i] & 0xff));
        }
        return sb.toString();
    }
}
