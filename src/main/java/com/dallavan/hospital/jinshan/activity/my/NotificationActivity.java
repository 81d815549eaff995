/*
 * Lets the user switch three notification preferences, news, sound and shock, each stored as 1 or
 * 0 in a shared SettingNotificationVo. onCreate wires the views and listeners and then starts
 * LoadSettingTask. On success, that task reveals the checkboxes, hides the status texts and ticks
 * the boxes from the loaded values. The checkbox listeners write changes straight into the same
 * object. Pressing back saves it through SaveSettingTask, which closes the screen afterwards, or
 * closes at once if nothing was loaded.
 */
package com.dallavan.hospital.jinshan.activity.my;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.SettingNotificationVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 消息通知
 */
public class NotificationActivity extends BaseActivity{
    private TitleActionBar titleBar;
    private TextView newsStatusText,soundStatusText,shockStatusText;
    private CheckBox newsCheck,soundCheck,shockCheck;

    private LoadSettingTask loadTask;
    /**
     * Stays null until loading succeeds. The back action uses this to decide between saving and
     * simply closing, and the checkbox listeners write into it.
     */
    private SettingNotificationVo setting;

    @Override
    protected void findView() {
        titleBar = (TitleActionBar) findViewById(R.id.titlebar);
        newsStatusText = (TextView) findViewById(R.id.newsStatusText);
        newsCheck = (CheckBox) findViewById(R.id.newsCheck);

        soundStatusText = (TextView) findViewById(R.id.soundStatusText);
        soundCheck = (CheckBox) findViewById(R.id.soundCheck);
        shockStatusText = (TextView) findViewById(R.id.shockStatusText);
        shockCheck = (CheckBox) findViewById(R.id.shockCheck);

        titleBar.setTitle("消息通知");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_notification);
        findView();
        setClick();

        loadTask = new LoadSettingTask();
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loadTask);
    }

    @Override
    protected void setClick() {
        titleBar.setBackAction(v -> {
            // Settings are saved on leaving; the save task closes the screen
            if (setting != null) {
                SaveSettingTask task = new SaveSettingTask();
                task.execute();
            } else {
                back();
            }
        });

        // Checked maps to 1 and unchecked to 0. When bindSettings changes a box, this listener
        // fires and writes back the value just read, so the object is left unchanged.
        newsCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setting.news = 1;
            } else {
                setting.news = 0;
            }
        });
        soundCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setting.sound = 1;
            } else {
                setting.sound = 0;
            }
        });
        shockCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setting.shock = 1;
            } else {
                setting.shock = 0;
            }
        });
    }

    /**
     * Only a stored value of exactly 1 ticks a box. 0, 2 or any other value shows it unticked, and
     * that value is kept until the user toggles the box.
     */
    private void bindSettings() {
        newsCheck.setChecked(setting.news == 1);
        soundCheck.setChecked(setting.sound == 1);
        shockCheck.setChecked(setting.shock == 1);
    }

    private class LoadSettingTask extends AsyncTask<Void, Void, ResultModel<SettingNotificationVo>> {
        @Override
        protected ResultModel<SettingNotificationVo> doInBackground(Void... params) {
            return ApiClient.getInstance().postForObject(SettingNotificationVo.class, "auth/appnotice/get");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The title bar shows progress until onPostExecute calls showText, which runs on
            // success, on failure and on a null result.
            titleBar.showProgress();
        }

        @Override
        protected void onPostExecute(ResultModel<SettingNotificationVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    newsCheck.setVisibility(View.VISIBLE);
                    soundCheck.setVisibility(View.VISIBLE);
                    shockCheck.setVisibility(View.VISIBLE);

                    newsStatusText.setVisibility(View.GONE);
                    soundStatusText.setVisibility(View.GONE);
                    shockStatusText.setVisibility(View.GONE);
                    // A successful response with no data falls back to a new
                    // SettingNotificationVo, so the screen still becomes editable and savable
                    // using that object's defaults.
                    if (result.data == null) {
                        setting = new SettingNotificationVo();
                    } else {
                        setting = result.data;
                    }

                    bindSettings();
                } else {
                    // On a failed status the setting stays null, so pressing back later closes the
                    // screen without trying to save.
                    newsStatusText.setText("加载失败");
                    soundStatusText.setText("加载失败");
                    shockStatusText.setText("加载失败");

                    result.showToast(mApplication);
                }
            } else {
                newsStatusText.setText("加载失败");
                soundStatusText.setText("加载失败");
                shockStatusText.setText("加载失败");

                showShortToast("加载失败");
            }
            titleBar.showText();
        }
    }

    private class SaveSettingTask extends AsyncTask<String, Object, ResultModel<NullModel>> {

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {

            // Sends the user id and the whole setting serialized by toJsonString under "text".
            // This runs on a worker thread while the listeners may still hold the same object.
            return ApiClient.getInstance()
                    .postForObject(NullModel.class,
                            "auth/appnotice/set",
                            new BsoftNameValuePair("uid", mApplication.getLoginUser().id),
                            new BsoftNameValuePair("text", setting.toJsonString()));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    // Only a successful save updates the application's copy of the setting. back()
                    // runs in every case, so a failed save still closes the screen after its
                    // toast.
                    mApplication.setSettingNotification(setting);
                } else {
                    result.showToast(mApplication);
                }
            } else {
                showShortToast(getResources().getString(R.string.error_http));
            }
            back();
        }

    }
}
