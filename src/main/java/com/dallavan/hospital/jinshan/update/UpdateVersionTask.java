/*
 * Checks for a newer version on a background thread and, if one is found, starts the update on the
 * main thread. A null UpdateVersion instance is treated as no update.
 */
package com.dallavan.hospital.jinshan.update;

import android.content.Context;
import android.os.AsyncTask;

/*******************
 * 由后台线程去检测版本更新
 * 
 */
public class UpdateVersionTask extends AsyncTask<Void, Object, Boolean> {
    private UpdateVersion mUpdateVersion;

    public UpdateVersionTask(Context context, String updateFlag) {
        mUpdateVersion = UpdateVersion.getInstance(context, updateFlag);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (mUpdateVersion == null) {
            return false;
        } else {
            return mUpdateVersion.isUpdate();
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            mUpdateVersion.doNewVersionUpdate();
        }
    }
}
