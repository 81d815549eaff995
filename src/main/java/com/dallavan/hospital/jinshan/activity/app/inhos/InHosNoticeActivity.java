/*
 * Lists the hospital stays of the chosen patient at the current hospital, and lets each row open
 * InHosFunctionListActivity. onCreate fixes the order of steps. First hospital is read from
 * mApplication, then findView picks a patient and attaches the adapter, setClick uses that
 * patient's name, and refresh starts a LoadNoticeTask that sends hospital.code and
 * mPatientVo.idcard. Choosing another patient through the title bar calls onPatientChosen, which
 * updates the shown name and reloads. The task switches the list between loading, content, empty
 * and error views, and ends mFrameLayout's refresh in every case.
 */
package com.dallavan.hospital.jinshan.activity.app.inhos;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.inhosnotcie.InNoticeVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * Description：住院通知
 */
public class InHosNoticeActivity extends BaseListActivity {
    @BindView(R.id.mTitleActionBar)
    TitleActionBar mTitleActionBar;
    /**
     * Latest task started by refresh; this is the one onDestroy passes to cancelTask.
     */
    private LoadNoticeTask loadTask;
    private HospVo hospital;
    private NoticeAdapter noticeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkInfo();
        // Must be set before refresh below, since the task sends hospital.code.
        hospital = mApplication.getHospital();
        setContentView(R.layout.activity_inhos_notice);
        ButterKnife.bind(this);
        findView();
        setClick();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loadTask);
    }

    @Override
    protected boolean isEmpty() {
        return true;
    }

    @Override
    protected void onPatientChosen() {
        // Shows the newly chosen patient's name in the title bar, then reloads the list for that
        // patient's id card.
        mTitleActionBar.setRightText(mPatientVo.name);
        refresh();
    }

    @Override
    protected void refresh() {
        // A new task each time, because an AsyncTask instance can be executed only once.
        loadTask = new LoadNoticeTask();
        loadTask.execute();
    }

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("住院宣教");
        // Keeps a patient already set and otherwise falls back to the application's family member;
        // setClick and the task both read mPatientVo after this.
        if (mPatientVo == null) {
            mPatientVo = mApplication.getFamily();
        }
        noticeAdapter = new NoticeAdapter(mBaseContext, R.layout.i_list_item_inhosnotice);
        initListView(noticeAdapter);
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
        mTitleActionBar.setTextAction(mPatientVo.name, R.drawable.wlmz_arrow_white, v -> choosePatient());
    }

    private class LoadNoticeTask extends AsyncTask<Void, Void, ResultModel<ArrayList<InNoticeVo>>> {

        @Override
        protected ResultModel<ArrayList<InNoticeVo>> doInBackground(Void... params) {
            // Sends hospitalCode and idCard; postForList parses the reply into a list of
            // InNoticeVo.
            return ApiClient.getInstance().postForList(InNoticeVo.class, "auth/pop/findBeInhospital", new BsoftNameValuePair("hospitalCode", hospital.code), new BsoftNameValuePair("idCard", mPatientVo.idcard));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<InNoticeVo>> resultModel) {
            super.onPostExecute(resultModel);
            // Outcomes: success with at least one item restores the content view and replaces the
            // adapter data. Success with a null or empty list shows the empty view. Any other
            // status, or a null result, shows the error view.
            if (resultModel != null) {
                if (resultModel.statue == Statue.SUCCESS) {
                    if (resultModel.list != null && resultModel.list.size() > 0) {
                        mViewHelper.restore();
                        noticeAdapter.setData(resultModel.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Called after every branch, so the refresh indicator stops on errors too.
            mFrameLayout.refreshComplete();
        }
    }

    private class NoticeAdapter extends BaseListAdapter<InNoticeVo> {

        public NoticeAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void bindView(int position, View ll, ViewGroup parent) {
            // The name view's id comes from the library's R class; the other four come from the
            // app's.
            TextView tvName = (TextView) ViewHolder.findView(ll, com.app.tanklib.R.id.tv_name);
            TextView tvStartTime = (TextView) ViewHolder.findView(ll, R.id.mTvStartTime);
            TextView tvEndTime = (TextView) ViewHolder.findView(ll, R.id.mTvEndTime);
            TextView tvDepartment = (TextView) ViewHolder.findView(ll, R.id.mTvDepartment);
            TextView tvDetail = (TextView) ViewHolder.findView(ll, R.id.btn_detail);
            final InNoticeVo vo = getItem(position);
            tvName.setText(vo.patientName);
            // Both dates show only their first 10 characters. A 19-character value shows
            // characters 0 to 9, while an empty value, or one of 9 characters, shows the fallback
            // text 在院.
            tvStartTime.setText(!TextUtils.isEmpty(vo.ryrq) && vo.ryrq.length() >= 10 ? vo.ryrq.substring(0, 10) : "在院");
            tvEndTime.setText(!TextUtils.isEmpty(vo.cyrq) && vo.cyrq.length() >= 10 ? vo.cyrq.substring(0, 10) : "在院");
            tvDepartment.setText(vo.ryksmc);
            // The listener keeps this row's vo for the department. mPatientVo is read when the
            // click happens, so the click sends whichever patient is chosen at that time.
            tvDetail.setOnClickListener(v -> {
                Intent intent = new Intent(mBaseContext, InHosFunctionListActivity.class);
                // The department goes on as "ryks", the name InHosFunctionListActivity reads.
                intent.putExtra("ryks", vo.ryksdm);
                intent.putExtra("patient", mPatientVo);
                startActivity(intent);
            });
        }
    }
}
