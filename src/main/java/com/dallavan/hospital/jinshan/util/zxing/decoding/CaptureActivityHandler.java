package com.dallavan.hospital.jinshan.util.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.report.MipcaActivityCapture;
import com.dallavan.hospital.jinshan.util.barcode.camera.CameraManager;
import com.dallavan.hospital.jinshan.util.zxing.view.ViewfinderResultPointCallback;
import com.google.zxing.Result;

/**
 * The scanner's handler on the UI thread. It starts the preview and DecodeThread, asks the camera
 * for one preview frame at a time (the frame goes to DecodeThread's handler as R.id.decode), asks
 * for the next frame after decode_failed, and hands a decode_success to the activity.
 */
public final class CaptureActivityHandler extends Handler {

    private final MipcaActivityCapture activity;
    private final DecodeThread decodeThread;
    private State state;

    private enum State {
        /** a frame has been requested and is being decoded */
        PREVIEW,
        /** a result was found; no frame is requested until restart_preview */
        SUCCESS,
        /** quitSynchronously has run */
        DONE
    }

    /**
     * Must be created after CameraManager.openDriver. A null format list and character set make
     * DecodeThread use its defaults (1D, QR Code, Data Matrix).
     */
    public CaptureActivityHandler(MipcaActivityCapture activity) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, null, null,
                new ViewfinderResultPointCallback(activity.getViewfinderView()));
        decodeThread.start();
        state = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.auto_focus:
                // Focus again only while frames are being decoded.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
                }
                break;
            case R.id.restart_preview:
                restartPreviewAndDecode();
                break;
            case R.id.decode_success:
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");
                activity.handleDecode((Result) message.obj, barcode);
                break;
            case R.id.decode_failed:
                // No barcode in that frame: decode the next one.
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
                break;
        }
    }

    /**
     * Stops the preview and DecodeThread and waits for the thread to end. Results still queued
     * are dropped.
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }

        removeMessages(R.id.decode_success);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            activity.drawViewfinder();
        }
    }

}
