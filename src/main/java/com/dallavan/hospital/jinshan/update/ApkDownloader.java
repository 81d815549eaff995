/*
 * Downloads an update APK on its own thread while a progress dialog that cannot be cancelled shows
 * the percentage, then hands the saved file to the system installer. start shows the dialog on the
 * calling thread before the thread runs, so the dialog views exist by the time run reports
 * progress. downloadFile streams the response to disk and writes the shared progress field.
 * updateProgress then shows each value, either directly at 100% or through the handler. The
 * handler is bound to the looper of the thread that constructed the object, and it also closes the
 * dialog on failure.
 */
package com.dallavan.hospital.jinshan.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.model.update.UpdateInfoVo;
import com.dallavan.hospital.jinshan.util.DialogUtil;
import com.dallavan.hospital.jinshan.util.ScreenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * APK下载线程
 */
public class ApkDownloader extends Thread {

    /**
     * 下载包保存路径（SD卡）
     */
    private String savePath;
    /**
     * 软件下载地址
     */
    private String downloadUrl;
    /**
     * These three views are assigned only in showProgressDialog, so updateProgress needs start to
     * have shown the dialog first.
     */
    private TextView statusText;
    private ProgressBar progressBar;
    private TextView percentText;
    private Context context;

    /**
     * Written by the download thread after each read and read by the handler when its delayed
     * message arrives.
     */
    private int progress = 0;// 当前进度
    /**
     * Starting at -1 makes the first computed value, even 0, differ from it, so the first read
     * always schedules an update.
     */
    private int lastProgress = -1;
    private Dialog progressDialog;

    /**
     * Built during construction, so it runs on that thread's looper; the constructor must
     * therefore run on a looper thread such as the UI thread. Message 18818 shows whatever
     * progress holds when the message is delivered, not when it was sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 18818) {
                updateProgress(progress);
                lastProgress = progress;
            }
        }
    };

    ApkDownloader(Context context, String savePathTemp, UpdateInfoVo currentUpdate) {
        this.context = context;
        downloadUrl = ApiClient.resizeImageUrl(currentUpdate.appurl);
        savePath = savePathTemp;
    }

    /**
     * 显示进度条对话框
     */
    private void showProgressDialog() {
        final Dialog dialog = new Dialog(context, R.style.DialogMM);
        dialog.setCancelable(false);
        progressDialog = dialog;
        dialog.show();// 才设置宽高
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_down_apk,
                null);// 得到加载view
        statusText = ((TextView) view.findViewById(R.id.down_status));
        progressBar = ((ProgressBar) view.findViewById(R.id.down_progress));
        percentText = ((TextView) view.findViewById(R.id.down_percent));
        // Width is 300dp converted to pixels for the screen density; height wraps the layout.
        dialog.setContentView(view, new ViewGroup.LayoutParams(ScreenUtil.dpToPx(context, 300.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    /**
     * The progress dialog is shown on the calling (UI) thread before the download starts, so its
     * views are there when the download reports progress.
     */
    @Override
    public synchronized void start() {
        showProgressDialog();
        super.start();
    }

    @Override
    public void run() {
        // Any exception, including ActivityNotFoundException from startActivity when no installer
        // handles the intent, ends here and only closes the dialog.
        try {
            // 创建文件对象
            if (savePath != null) {// 判断SD卡是否存在
                File file = new File(savePath);
                if (!file.exists()) {// 判断文件目录是否存在
                    // mkdir creates only the last path segment; if a parent is missing, the later
                    // FileOutputStream throws and the download is reported as failed.
                    file.mkdir();
                }
                // With a fixed file name, each download overwrites the previous APK.
                File apkFile = new File(file, "m_new.apk");
                Log.e("mDownloadUrl", apkFile.getAbsolutePath());
                if (downloadFile(downloadUrl, apkFile)) {// 下载
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK lets startActivity work from a context that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //判断是否是AndroidN以及更高的版本
                    if (android.os.Build.VERSION.SDK_INT >= 24) {
                        // From API 24 a file URI handed to another app raises
                        // FileUriExposedException, so a FileProvider content URI is used instead.
                        // Its authority must match a provider declared in the manifest, and the
                        // read grant lets the installer open the file.
                        Uri contentUri = FileProvider.getUriForFile(context, "com.dallavan.hospital.jinshan.provider", apkFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    }
                    context.startActivity(intent);
                } else {
                    // This code runs on the download thread, so the dialog work is posted to the
                    // handler.
                    handler.post(() -> {
                        progressDialog.dismiss();
                        DialogUtil.showMessageDialog(context, "下载失败");
                    });
                }
            } else {
                handler.post(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(context, "SD卡不可用！", Toast.LENGTH_SHORT).show();
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(progressDialog::dismiss);
        }
    }

    /**
     * 下载文件
     *
     * @param url     下载地址
     * @param outFile 下载到本地的文件
     * @return 是否下载成功
     */
    private boolean downloadFile(String url, File outFile) {
        // Becomes true only after the whole stream is read and flushed; any exception leaves it
        // false. The finally block closes the file, the stream and the connection in that order
        // either way.
        boolean result = false;
        URL mUrl;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            mUrl = new URL(url);
            conn = (HttpURLConnection) mUrl.openConnection();
            conn.connect();
            is = conn.getInputStream();
            // When Content-Length is missing (-1), the bytes available without blocking serve as
            // the size. Any size of 10 or less is replaced by 50000, so the division below always
            // has a positive divisor.
            double total = conn.getContentLength();
            if (total == -1) {
                total = is.available();
            }
            if (total <= 10) {// 无法获取文件长度时使用默认值
                total = 50000;
            }
            fos = new FileOutputStream(outFile);
            byte[] buffer = new byte[16 * 1024];
            int count;
            int totalCount = 0;
            while ((count = is.read(buffer)) != -1) {
                totalCount += count;
                // Example: with total 200000, after reads totalling 50000 bytes progress is
                // (int)(100.0 * 50000 / 200000) = 25.
                progress = (int) (100.0 * totalCount / total);
                fos.write(buffer, 0, count);
                synchronized (this) {
                    // Reaching the exact total shows 100 at once from this thread. Otherwise, each
                    // change in percent since the last shown value queues a message 100 ms later.
                    if (totalCount == total) {
                        updateProgress(100);
                    } else {
                        if (lastProgress != progress) {
                            handler.sendEmptyMessageDelayed(18818, 100);
                        }
                    }
                }
            }
            fos.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * 显示下载进度
     *
     * @param folatProgress 下载进度
     */
    private void updateProgress(final int folatProgress) {
        // Every change is posted to the view's own queue, so this can be called from the download
        // thread as well as from the handler; at 100 the status line also switches to the install
        // message.
        if (folatProgress == 100) {
            statusText.post(() -> statusText.setText("下载完成，开始安装"));
        }
        percentText.post(() -> percentText.setText(folatProgress + "%"));
        progressBar.post(() -> progressBar.setProgress(folatProgress));
    }

}
