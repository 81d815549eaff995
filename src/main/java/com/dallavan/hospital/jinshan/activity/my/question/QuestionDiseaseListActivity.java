/*
 * Lists a patient's health questionnaires fetched from the server by ID card number, and opens the
 * answering screen for ones not yet submitted. onCreate binds views and runs findView, which
 * resolves the patient. If there is no patient extra and no logged-in user, it registers a login
 * receiver and starts the login screen; that receiver later fills in the patient and reloads.
 * refresh loads the list only once a patient is known, cancelling any earlier load. The load task
 * switches the view between loading, content, empty and error states and ends the pull-to-refresh
 * in every case. onDestroy cancels the task and unregisters the receiver.
 */
package com.dallavan.hospital.jinshan.activity.my.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.account.LoginActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.question.QuestionVo;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

public class QuestionDiseaseListActivity extends BaseListActivity
{
    @BindView(R.id.title_action_bar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.appoint_tip)
    TextView mAppoint_tip;
    /**
     * The load in progress, kept so refresh and onDestroy can cancel it.
     */
    private LoadQuestionsTask task;
    private QuestionAdapter adapter;
    /**
     * Tracks registration so onDestroy only unregisters a receiver that was registered, since
     * Android throws IllegalArgumentException for an unregistered one.
     */
    private boolean loginReceiverRegistered;
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the login-success action: it takes the patient from the application's
            // family and reloads.
            if (intent.getAction().equals("com.dallavan.hospital.pub.login.success")) {
                mPatientVo = mApplication.getFamily();
                refresh();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_disease_list);
        ButterKnife.bind(this);
        findView();
        setClick();
        // onResume follows onCreate, so the first open calls refresh twice; the second call
        // cancels the first task.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
        if (loginReceiverRegistered) {
            mBaseContext.unregisterReceiver(loginReceiver);
            loginReceiverRegistered = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every return picks up changes to submit states made while the user was on
        // another screen.
        refresh();
    }

    @Override
    protected void refresh() {
        // With no patient there is no ID card to query, for example while waiting for login; the
        // login receiver calls refresh again later.
        if (mPatientVo == null) {
            return;
        }
        // Cancelling before replacing the task keeps at most one load delivering results to the
        // adapter.
        AsyncTaskUtil.cancelTask(task);
        task = new LoadQuestionsTask();
        task.execute();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(view -> back());
    }

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("个人问卷");
        // A patient passed by the caller takes priority over the application's stored family.
        mPatientVo = (FamilyVo) getIntent().getSerializableExtra("patient");
        if (mPatientVo == null) {
            if (mApplication.getLoginUser() == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.dallavan.hospital.pub.login.success");
                mBaseContext.registerReceiver(loginReceiver, filter);
                loginReceiverRegistered = true;
                // The login screen opens over this one, which stays alive and waiting for the
                // broadcast.
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                checkInfo();
                mPatientVo = mApplication.getFamily();
            }
        }
        mAppoint_tip.setVisibility(View.VISIBLE);
        // The adapter is created here, before onCreate's first refresh, so isEmpty and
        // onPostExecute always have one.
        adapter = new QuestionAdapter(mBaseContext, R.layout.item_question_disease);
        initListView(adapter);
    }

    @Override
    protected boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    private class LoadQuestionsTask extends AsyncTask<Void, Void, ResultModel<ArrayList<QuestionVo>>> {

        @Override
        protected ResultModel<ArrayList<QuestionVo>> doInBackground(Void... params) {
            // Runs off the UI thread; mPatientVo is non-null here because refresh refuses to start
            // without it.
            return ApiClient.getInstance().postForList(QuestionVo.class, "auth/jkwj/queryJkwjListByCond",
                    new BsoftNameValuePair("idCard", mPatientVo.idcard));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<QuestionVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    // A successful result with rows restores the content view and replaces the
                    // data. A successful result with a null or empty list shows the empty view. A
                    // failed status or a null result shows the error view.
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        adapter.setData(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Called after every branch so the pull-to-refresh indicator always stops.
            mFrameLayout.refreshComplete();
        }
    }

    private class QuestionAdapter extends BaseListAdapter<QuestionVo> {
        public QuestionAdapter(Context ctx, int res) {
            super(ctx, res);
        }

        @Override
        public void bindView(int position, View view, ViewGroup parent) {
            TextView titleText = (TextView) ViewHolder.findView(view, R.id.tv_wjmc);
            QuestionVo questionVo = getItem(position);
            titleText.setText(questionVo.wjmc);
            RelativeLayout rl_container = (RelativeLayout) ViewHolder.findView(view, R.id.rl_container);
            // Only two values get a row listener. A value of 1 just shows an already-submitted
            // toast. A value of 0 opens QuestionDiseaseActivity with wjxh as "number", the title
            // and the patient.
            int submitState = questionVo.submitState;
            if (submitState == 1) {
                rl_container.setOnClickListener(v -> {
                    ToastUtil.showShortToast("已提交相关问卷");
                });
            } else if (submitState == 0) {
                rl_container.setOnClickListener(v -> {
                    Intent intent = new Intent(mBaseContext, QuestionDiseaseActivity.class);
                    intent.putExtra("number", questionVo.wjxh);
                    intent.putExtra("wjmc", questionVo.wjmc);
                    intent.putExtra("patient", mPatientVo);
                    startActivity(intent);
                });
            }
        }
    }
}
