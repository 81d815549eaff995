/*
 * Runs UpdateManager's server check on a background thread and, if it reports an update, shows the
 * update dialog on the UI thread.
 */
package com.dallavan.hospital.jinshan.update;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 应用检查升级任务
 */
public class UpdateCheckTask extends AsyncTask<Void, Object, Boolean> {
    private UpdateManager updateManager;

    public UpdateCheckTask(Context context, String savePath) {
        updateManager = UpdateManager.create(context, savePath);
    }

    @Override
    protected Boolean doInBackground(Void... args) {
        return updateManager != null && updateManager.checkUpdate();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result)
            updateManager.showUpdateDialog();
    }
}
