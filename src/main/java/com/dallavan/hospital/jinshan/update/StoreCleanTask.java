package com.dallavan.hospital.jinshan.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dallavan.hospital.jinshan.AppApplication;

import java.io.File;

/**
 * 清除缓存：在后台删除应用存储目录（AppApplication.getStoreDir()，下载的安装包、头像等）里的全部内容，
 * 目录本身保留。执行时显示"正在清除缓存..."，结束后提示结果。
 */
public class StoreCleanTask extends AsyncTask<Void, Void, Boolean> {
    private AppApplication application;
    private Context context;
    private String storeDir;
    private ProgressDialog progressDialog;

    /**
     * @param storeDir 要清空的目录；为null（外部存储不可用）时没有可清除的内容，直接提示成功
     */
    public StoreCleanTask(AppApplication application, Context context, String storeDir) {
        this.application = application;
        this.context = context;
        this.storeDir = storeDir;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在清除缓存...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (storeDir == null) {
            return true;
        }
        File dir = new File(storeDir);
        File[] children = dir.listFiles();
        if (children == null) {
            return true;
        }
        boolean allDeleted = true;
        for (File child : children) {
            allDeleted &= delete(child);
        }
        return allDeleted;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        application.showShortToast(result ? "清除缓存成功" : "部分缓存清除失败");
    }

    /**
     * 删除文件或整个目录
     */
    private boolean delete(File file) {
        boolean deleted = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleted &= delete(child);
            }
        }
        return file.delete() && deleted;
    }
}
