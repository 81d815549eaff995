package com.dallavan.hospital.jinshan.update;

import android.content.Context;

/**
 * 版本更新检查（供 UpdateVersionTask 使用）：isUpdate 在后台线程询问服务器是否有新版本，
 * doNewVersionUpdate 在界面线程弹出更新对话框。具体工作交给 UpdateManager，
 * 与 UpdateCheckTask 的流程相同。
 */
public class UpdateVersion {

    private final UpdateManager updateManager;

    private UpdateVersion(Context context, String savePath) {
        updateManager = UpdateManager.create(context, savePath);
    }

    /**
     * 每次调用都按新的参数重新创建（UpdateManager 同样只保留最近一次创建的实例）。
     *
     * @param context    弹出对话框用的Activity
     * @param updateFlag 新版安装包的下载保存目录，同 UpdateCheckTask 的 savePath
     */
    public static UpdateVersion getInstance(Context context, String updateFlag) {
        return new UpdateVersion(context, updateFlag);
    }

    /**
     * 访问网络，须在后台线程调用。同时记下偏好 newUp（"1" 有新版本，"0" 没有）。
     *
     * @return 有新版本时为true
     */
    public boolean isUpdate() {
        return updateManager.checkUpdate();
    }

    /**
     * 弹出更新对话框（强制更新时不能取消），用户确认后下载安装包。须在 isUpdate 返回true后、在界面线程调用。
     */
    public void doNewVersionUpdate() {
        updateManager.showUpdateDialog();
    }
}
