/*
 * Lets the user type feedback and submit it to the server. setClick hides the keyboard on touches
 * to the root view. The "提交" (submit) action trims the text, rejects empty input with focus and a
 * toast, and otherwise starts SubmitFeedbackTask. The task posts the content with kinds set to
 * "1". On success it toasts, clears the field, hides the keyboard and goes back; on failure it
 * shows the result's toast, or a generic error when there is no result. The progress dialog is
 * dismissed on every outcome.
 */
package com.dallavan.hospital.jinshan.activity.my;

import com.dallavan.hospital.jinshan.R;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class FeedbackActivity extends BaseActivity {
    private TitleActionBar titleBar;
    private View rootView;
    private NoMenuEditText contentEdit;

    private SubmitFeedbackTask submitTask;
    /**
     * Written on the main thread before the task starts and read by doInBackground.
     */
    private String content;

    @Override
    protected void findView() {
        rootView = findViewById(R.id.rootView);
        titleBar = (TitleActionBar) findViewById(R.id.actionbar);
        contentEdit = (NoMenuEditText) findViewById(R.id.contentEdit_2);

        titleBar.setTitle("意见反馈");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        findView();
        setClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(submitTask);
    }

    @Override
    protected void setClick() {
        rootView.setOnTouchListener((view, motionEvent) -> {
            hideSoftInput();
            // Returning false leaves the touch unconsumed, so the views still get it after the
            // keyboard hides.
            return false;
        });
        titleBar.setBackAction(view -> back());
        titleBar.setTextAction("提交", view -> {
            // Trimmed first, so input of only spaces reaches the check as an empty string.
            content = contentEdit.getText().toString().trim();
            if (StringUtil.isEmpty(content)) {
                contentEdit.requestFocus();
                showShortToast("您还没有输入内容哦");
                return;
            }
            submitTask = new SubmitFeedbackTask();
            submitTask.execute();
        });
    }

    private class SubmitFeedbackTask extends AsyncTask<Void, Object, ResultModel<NullModel>> {

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            return ApiClient.getInstance().postForObject(NullModel.class, "auth/advise/add", new BsoftNameValuePair("kinds", "1"),
                    new BsoftNameValuePair("content", content));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    showShortToast("反馈信息成功");
                    // The field is cleared before leaving the screen.
                    contentEdit.setText("");
                    hideSoftInput();
                    back();
                } else {
                    result.showToast(mApplication);
                }
            } else {
                showShortToast(getResources().getString(R.string.request_error_toast));
            }
            dismissProcessDialog();
        }
    }
}
