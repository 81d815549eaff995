/*
 * Lists the inpatient prepayment records of one family member at one hospital, both passed in the
 * intent as "hosp" and "family". onCreate reads those extras before findView and refresh, because
 * the background request in PayRecordLoadTask reads hospital and mPatientVo. findView sets up the
 * list adapter and the date range, and refresh starts a new load task on each call. On success the
 * rows come from the first returned record's paymentRecord, and PaymentRecordAdapter draws an icon
 * for each payment mode and an arrow on each row.
 */
package com.dallavan.hospital.jinshan.activity.app.prepay;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.prepay.PayRecordItemVo;
import com.dallavan.hospital.jinshan.model.prepay.PayRecordVo;
import com.dallavan.hospital.jinshan.util.DateStringUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 住院缴费记录列表
 */
public class PayRecordActivity extends BaseListActivity {

    private TitleActionBar actionBar;

    private HospVo hospital;
    private PaymentRecordAdapter adapter;
    private PayRecordLoadTask loadTask;
    private String beginDate;
    private String endDate;

    @Override
    protected void findView() {
        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle("预缴金缴费记录");

        adapter = new PaymentRecordAdapter(mBaseContext, R.layout.patient_n_item_prepay);
        initListView(adapter);

        // The query runs from getDateBeforeYears(1) up to the current date, and both ends are
        // fixed when the screen is created.
        endDate = DateStringUtil.getCurrentDate();
        beginDate = DateStringUtil.getDateBeforeYears(1);
    }

    @Override
    protected boolean isEmpty() {
        // Emptiness is judged only by the adapter's row count.
        return adapter.getCount() == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_n_activity_pay_record);
        hospital = (HospVo) getIntent().getSerializableExtra("hosp");
        mPatientVo = (FamilyVo) getIntent().getSerializableExtra("family");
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
    protected void refresh() {
        // Each call replaces loadTask, so onDestroy cancels only the latest task.
        loadTask = new PayRecordLoadTask();
        loadTask.execute();
    }

    @Override
    protected void setClick() {
        actionBar.setBackAction(v -> back());
    }

    private class PayRecordLoadTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PayRecordVo>>> {

        @Override
        protected ResultModel<ArrayList<PayRecordVo>> doInBackground(Void... params) {
            // The patient's card type and idcard fill both the medical card fields and the
            // identity card fields, and patientCode is sent empty.
            return ApiClient.getInstance().postForList(PayRecordVo.class,
                    "auth/hospitalization/listPaymentHistory",
                    new BsoftNameValuePair("hospitalCode", hospital.code),
                    new BsoftNameValuePair("patientMedicalCardType", mPatientVo.cardtype),
                    new BsoftNameValuePair("patientMedicalCardNumber", mPatientVo.idcard),
                    new BsoftNameValuePair("patientCode", ""),
                    new BsoftNameValuePair("patientIdentityCardType", mPatientVo.cardtype),
                    new BsoftNameValuePair("patientIdentityCardNumber", mPatientVo.idcard),
                    new BsoftNameValuePair("beginDate", beginDate),
                    new BsoftNameValuePair("endDate", endDate));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PayRecordVo>> result) {
            super.onPostExecute(result);
            // A null result shows the error view, while a failed status or an empty list shows the
            // empty view instead.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        // Only element 0 is used; if the server returns two PayRecordVo entries,
                        // the second one's records are not shown.
                        adapter.setData(result.list.get(0).paymentRecord);
                        adapter.notifyDataSetChanged();
                    } else {
                        showEmptyView();
                    }
                } else {
                    showEmptyView();
                }
            } else {
                showErrorView();
            }
            // Runs on every path, so the frame layout's refresh also ends after errors and empty
            // results.
            mFrameLayout.refreshComplete();
        }

    }

    /**
     * Binds PayRecordItemVo rows into the patient_n_item_prepay layout given in findView; the
     * amount is written into the view with id tv_name.
     */
    private class PaymentRecordAdapter extends BaseListAdapter<PayRecordItemVo> {

        PaymentRecordAdapter(Context context, int res) {
            super(context, res);
        }

        @Override
        public void bindView(int position, View contentView, ViewGroup parent) {
            ImageView ivIcon = ViewHolder.findView(contentView, R.id.iv_icon);
            TextView tvMoney = ViewHolder.findView(contentView, R.id.tv_name);
            TextView tvTime = ViewHolder.findView(contentView, R.id.tv_time);
            ImageView ivMore = ViewHolder.findView(contentView, R.id.iv_more);

            PayRecordItemVo vo = getItem(position);
            // Modes 1, 2 and 3 each pick a drawable; any other value clears the icon so no earlier
            // image stays on the view.
            switch (vo.payMode) {
                case 1:
                    ivIcon.setImageResource(R.drawable.patient_n_record_prepay_white);
                    break;
                case 2:
                    ivIcon.setImageResource(R.drawable.patient_n_record_pos_white);
                    break;
                case 3:
                    ivIcon.setImageResource(R.drawable.patient_n_record_online_white);
                    break;
                default:
                    ivIcon.setImageDrawable(null);
                    break;
            }
            tvMoney.setText(StringUtil.formatFeeWithLabel(vo.payAmount));
            tvTime.setText(vo.payedTime);
            // 底部的箭头
            if (position == getCount() - 1) {
                // With four records, only position 3 gets the bottom arrow, and positions 0 to 2
                // get the middle one.
                ivMore.setImageResource(R.drawable.patient_n_more_white_bottom);
            } else {
                ivMore.setImageResource(R.drawable.patient_n_more_white_middle);
            }
        }
    }
}
