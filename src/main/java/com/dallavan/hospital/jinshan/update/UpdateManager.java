/*
 * Asks the server for the newest version, decides whether an update is offered, and shows a dialog
 * whose update button starts an ApkDownloader. checkUpdate calls fetchUpdateInfo, which stores the
 * reply in updateInfo, and records the decision in preferences under newUp. showUpdateDialog reads
 * updateInfo, so it must follow a successful checkUpdate, as UpdateCheckTask arranges. checkUpdate
 * does network work and belongs on a background thread, while showUpdateDialog and startDownload
 * need the UI thread.
 */
package com.dallavan.hospital.jinshan.update;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AppInfoUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.update.UpdateInfoVo;
import com.dallavan.hospital.jinshan.view.MessageDialog;

/**
 * 应用升级管理器
 */
public class UpdateManager {

    /**
     * Holds the manager from the latest create call; each create replaces it and reset sets it to
     * null.
     */
    private static UpdateManager instance;

    private UpdateThread downloadThread;
    private Context context;
    private UpdateInfoVo updateInfo;
    /**
     * 下载包保存路径（SD卡）
     */
    private String savePath;

    /**
     * 下载执行者
     */
    private ApkDownloader downloader;

    private UpdateManager(Context context, String apkPath) {
        this.context = context;
        this.savePath = apkPath;
    }

    /**
     * 构造升级更新核心实例
     *
     * @param context 上下文环境
     * @param apkPath Apk下载保存路径
     * @return UpdateManager实例
     */
    public static UpdateManager create(Context context, String apkPath) {
        instance = new UpdateManager(context, apkPath);
        return instance;
    }

    /**
     * 获取最新版本信息
     *
     * @return 是否获取成功
     */
    private boolean fetchUpdateInfo() {
        ResultModel<UpdateInfoVo> updateResult = ApiClient.getInstance().postForObject(UpdateInfoVo.class, "version",
                new BsoftNameValuePair("appcode", "android_pub"),
                new BsoftNameValuePair("appversion", AppInfoUtil.getVersionCode(context) + ""));

        // A null reply, a non-SUCCESS status or null data returns false and leaves any earlier
        // updateInfo in place.
        if (updateResult != null && updateResult.statue == Statue.SUCCESS && updateResult.data != null) {
            updateInfo = updateResult.data;
            return true;
        }
        return false;
    }

    /**
     * 重置
     */
    public static void reset() {
        instance = null;
    }

    /**
     * 检查是否需要升级
     *
     * @return 是否需要升级
     */
    public boolean checkUpdate() {
        // newUp becomes "1" only when the fetch succeeds and both des and appurl are non-empty; a
        // reply with a description but an empty appurl stores "0" and returns false.
        if (fetchUpdateInfo()) {
            if (StringUtil.isEmpty(updateInfo.des) || StringUtil.isEmpty(updateInfo.appurl)) {// 无新消息
                TPreferences.getInstance().setStringData("newUp", "0");
                return false;
            }
        } else {
            TPreferences.getInstance().setStringData("newUp", "0");
            return false;
        }
        TPreferences.getInstance().setStringData("newUp", "1");
        return true;
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // Each tap builds a new ApkDownloader, whose handler binds to the constructing thread, so
        // this runs from the dialog button on the UI thread.
        downloader = new ApkDownloader(context, savePath, updateInfo);
        downloader.start();
    }


    void showUpdateDialog() {
        if (downloadThread != null && downloadThread.isAlive()) {
            Toast.makeText(context.getApplicationContext(), "正在下载最新版",
                    Toast.LENGTH_SHORT).show();
        } else {
            String curVerName = AppInfoUtil.getVersionName(context);
            // The message lines are the current version name, the 发现新版本 header, the description
            // when present, and the 是否更新? prompt; for version name 1.2 the first line reads
            // 当前版本:1.2.
            StringBuilder content = new StringBuilder();
            content.append("当前版本:").append(curVerName).append("\n")
                    .append("发现新版本:").append("\n");
            if (updateInfo.des != null) {
                content.append(StringUtil.replaceAll(updateInfo.des, "\\n", "\n")).append("\n");
            }
            content.append("是否更新?");

            // Type 2 offers only the update button with cancelling disabled. It casts context to
            // Activity, so this branch requires an Activity context.
            if (updateInfo != null && updateInfo.type == 2) {
                MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(context);
                builder.setTitle(content.toString());
                builder.setPositiveButton("更新", (dialog, which) -> {
                    startDownload();
                    dialog.dismiss();
                });
                builder.setCancelable(false);
                // A dialog cannot be attached to an activity window that is finishing, so showing
                // is skipped then.
                if (!((Activity) context).isFinishing()) {
                    builder.create().show();
                }
            } else {
                MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(context);
                builder.setTitle(content.toString());
                builder.setPositiveButton("更新", (dialog, which) -> {
                    startDownload();
                    dialog.dismiss();
                });
                builder.setNegativeButton("暂不更新", (dialog, which) -> dialog.dismiss());
                builder.setCancelable(false);
                builder.create().show();
            }
        }
    }
}
