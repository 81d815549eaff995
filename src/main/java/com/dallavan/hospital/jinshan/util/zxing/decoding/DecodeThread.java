/*
 * Runs a dedicated looper thread that owns the DecodeHandler, which keeps frame decoding off the
 * caller's thread. The constructor builds the reader hints. run creates the handler on the new
 * thread and then opens a latch, and getHandler waits on that latch so that callers never get the
 * handler before it exists.
 */
package com.dallavan.hospital.jinshan.util.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.dallavan.hospital.jinshan.activity.app.report.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

public final class DecodeThread extends Thread {

    private Handler handler;

    private final CountDownLatch latch;

    private final Hashtable<DecodeHintType, Object> hints;

    private final MipcaActivityCapture activity;

    public DecodeThread(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet,
                 ResultPointCallback resultPointCallback) {
        this.activity = activity;
        latch = new CountDownLatch(1);
        // Holds the allowed formats, an optional character set and the result point callback.
        // Hashtable rejects null values, so resultPointCallback must not be null.
        hints = new Hashtable<>(3);

        // A null or empty format list falls back to the one-dimensional, QR code and Data Matrix
        // lists combined.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<>();

            decodeFormats.addAll(BarcodeFormatLists.ONE_D_FORMATS);
            decodeFormats.addAll(BarcodeFormatLists.QR_CODE_FORMATS);
            decodeFormats.addAll(BarcodeFormatLists.DATA_MATRIX_FORMATS);
        }

        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    public Handler getHandler() {
        try {
            // Blocks until run has built the handler. If the wait is interrupted first, the return
            // value may still be null.
            latch.await();
        } catch (InterruptedException ie) {
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        // Comes after Looper.prepare so the handler binds to this thread's looper, and loop then
        // blocks until the quit message.
        handler = new DecodeHandler(activity, hints);
        latch.countDown();
        Looper.loop();
    }

}
