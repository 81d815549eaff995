package com.dallavan.hospital.jinshan.activity.app.report;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.activity.my.DoctorDetailActivity;
import com.dallavan.hospital.jinshan.util.barcode.camera.CameraManager;
import com.dallavan.hospital.jinshan.util.zxing.decoding.DecodeThread;
import com.dallavan.hospital.jinshan.util.zxing.decoding.FinishListener;
import com.dallavan.hospital.jinshan.util.zxing.decoding.InactivityTimer;
import com.dallavan.hospital.jinshan.util.zxing.view.ViewfinderResultPointCallback;
import com.dallavan.hospital.jinshan.util.zxing.view.ViewfinderView;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.google.zxing.Result;

import java.io.IOException;

/**
 * 扫一扫：扫描医生的二维码，扫到后以 extra "qrcode"（二维码内容）打开医生详情（DoctorDetailActivity）。
 * 相机预览帧一次一帧交给 DecodeThread 解码：没解出来就取下一帧，解出来就交给 handleDecode。
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback {
    private static final int REQUEST_CAMERA = 1;

    private TitleActionBar titleActionBar;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;

    /** Gets decode_success / decode_failed from DecodeHandler and the auto-focus ticks; null while the camera is closed. */
    private Handler handler;
    private DecodeThread decodeThread;
    /** True while frames are being decoded; false after a result. */
    private boolean decoding;
    private InactivityTimer inactivityTimer;
    /**
     * True between surfaceCreated and surfaceDestroyed.
     */
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewfinderView reads the framing rectangle from CameraManager when it draws.
        CameraManager.init(getApplication());
        setContentView(R.layout.activity_capture);
        findView();
        setClick();
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        if (ContextCompat.checkSelfPermission(mBaseContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void findView() {
        titleActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        titleActionBar.setTitle("扫一扫");
    }

    @Override
    protected void setClick() {
        titleActionBar.setBackAction(v -> back());
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The surface survived a pause, so surfaceCreated will not be called again.
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Stops the preview and DecodeThread and waits for the thread to end; results still
            // queued are dropped.
            CameraManager.get().stopPreview();
            Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
            try {
                decodeThread.join();
            } catch (InterruptedException e) {
                // continue
            }
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When granted, onResume (which follows the permission dialog) opens the camera.
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showShortToast("请允许使用相机后再扫描");
                finish();
            }
        }
    }

    /**
     * Opens the camera on the preview surface and starts decoding. Does nothing until the camera
     * permission is granted.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (ContextCompat.checkSelfPermission(mBaseContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            displayCameraErrorAndExit();
            return;
        }
        if (handler == null) {
            // A null format list and character set make DecodeThread use its defaults (1D, QR
            // Code, Data Matrix).
            decodeThread = new DecodeThread(this, null, null, new ViewfinderResultPointCallback(viewfinderView));
            decodeThread.start();
            handler = new Handler(this::handleMessage);
            CameraManager.get().startPreview();
            restartPreviewAndDecode();
        }
    }

    private boolean handleMessage(Message message) {
        switch (message.what) {
            case R.id.auto_focus:
                // Focus again only while frames are being decoded.
                if (decoding) {
                    CameraManager.get().requestAutoFocus(handler, R.id.auto_focus);
                }
                break;
            case R.id.decode_success:
                decoding = false;
                handleDecode((Result) message.obj);
                break;
            case R.id.decode_failed:
                // No barcode in that frame: decode the next one.
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
                break;
        }
        return true;
    }

    /** Asks the camera for a frame to decode and for auto focus. */
    private void restartPreviewAndDecode() {
        decoding = true;
        CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        CameraManager.get().requestAutoFocus(handler, R.id.auto_focus);
        viewfinderView.invalidate();
    }

    private void displayCameraErrorAndExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("相机打开失败，请检查相机权限或稍后再试");
        builder.setPositiveButton("确定", new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * On decode_success. A non-empty text opens the doctor it names; an empty one starts the
     * next scan.
     */
    private void handleDecode(Result result) {
        inactivityTimer.onActivity();
        String resultString = result.getText();
        if (StringUtil.isEmpty(resultString)) {
            showShortToast("扫描失败");
            restartPreviewAndDecode();
            return;
        }
        Intent intent = new Intent(this, DoctorDetailActivity.class);
        intent.putExtra("qrcode", resultString);
        startActivity(intent);
        finish();
    }

    /**
     * The handler DecodeHandler posts decode_success and decode_failed to. Null while the camera
     * is closed.
     */
    public Handler getHandler() {
        return handler;
    }
}
