/*
 * Decodes camera preview frames on a background looper thread and posts the outcome to the capture
 * activity's handler. Each decode message carries the frame bytes, with the width in arg1 and the
 * height in arg2. The frame is rotated a quarter turn, binarized and read by one
 * MultiFormatReader, and a quit message stops the looper.
 */
package com.dallavan.hospital.jinshan.util.zxing.decoding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.activity.app.report.MipcaActivityCapture;
import com.dallavan.hospital.jinshan.util.barcode.camera.CameraManager;
import com.dallavan.hospital.jinshan.util.barcode.camera.PreviewLuminanceSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

final class DecodeHandler extends Handler {

    private static final String tag = DecodeHandler.class.getSimpleName();

    private final MipcaActivityCapture activity;
    /**
     * Built once from the constructor's hints and reused for every frame.
     */
    private final MultiFormatReader reader;

    DecodeHandler(MipcaActivityCapture activity, Hashtable<DecodeHintType, Object> hints) {
        reader = new MultiFormatReader();
        reader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.decode:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case R.id.quit:
                // Quits the looper of the thread running this handler, so no later frames are
                // handled and that thread's run method returns.
                Looper.myLooper().quit();
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();

        // Rotate the preview frame by 90 degrees
        byte[] rotatedData = new byte[data.length];
        // Moves pixel (x, y0) to row x and column height-1-y0, which is a clockwise quarter turn.
        // For example, with width 4 and height 2, index 7 (x 3, y0 1) lands at 3*2+2-1-1 = 6. Only
        // the first width*height bytes are moved, and any bytes after them stay zero.
        for (int y0 = 0; y0 < height; y0++) {
            for (int x = 0; x < width; x++)
                rotatedData[x * height + height - y0 - 1] = data[x + y0 * width];
        }

        int tmp = width; // swap width and height for the rotated frame
        width = height;
        height = tmp;
        PreviewLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, width, height);

		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result rawResult = null;
        try {
            rawResult = reader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // continue
        } finally {
            // decodeWithState keeps state between calls, so it is cleared after every frame,
            // whether the read succeeded or threw.
            reader.reset();
        }

        if (rawResult != null) {
            long end = System.currentTimeMillis();
            Log.d(tag, "Found barcode (" + (end - start) + " ms):\n" + rawResult.toString());
            // Carries the Result as obj and a cropped greyscale render of the frame under the key
            // barcode_bitmap. A frame with no readable code sends decode_failed with no payload
            // instead.
            Message message = Message.obtain(activity.getHandler(), R.id.decode_success, rawResult);
            Bundle bundle = new Bundle();
            bundle.putParcelable("barcode_bitmap", source.renderCroppedGreyscaleBitmap());
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message message = Message.obtain(activity.getHandler(), R.id.decode_failed);
            message.sendToTarget();
        }
    }

}
