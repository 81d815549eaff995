/*
 * Lists paid outpatient charges for the hospital and patient held by the hosting
 * DiagnosisActivity, one row per record, each with a barcode of its invoice number. refresh starts
 * PayedLoadTask, which posts the same "auth/diagnosispayment/listPaymented" request off the UI
 * thread. onPostExecute hands a non-empty list to PayedListAdapter.setData, or switches to the
 * empty or error view. bindView then fills each row, parsing the raw amount string at bind time
 * rather than rewriting it beforehand.
 */
package com.dallavan.hospital.jinshan.fragment.diagnosis;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.diagnosis.DiagnosisActivity;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.fragment.base.BaseListFragment;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.diagnosis.DiagnosisPayedVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.util.ScreenUtil;
import com.dallavan.hospital.jinshan.util.barcode.BarcodeUtil;

import java.util.ArrayList;

/**
 * 门诊缴款，已办理界面
 *
 */
public class PayedFragment extends BaseListFragment {
    private FamilyVo familyVo;
    private HospVo hospVo;
    /**
     * Only the latest task is kept, and that task is the one onDestroy cancels.
     */
    private PayedLoadTask loadTask;
    private PayedListAdapter listAdapter;

    @Override
    protected void findView() {
        // Kept in a field because onPostExecute passes the loaded records to it through setData.
        listAdapter = new PayedListAdapter(getActivity(), R.layout.item_payed);
        initListView(listAdapter, mMainView);
    }

    @Override
    protected void setClick() {

    }

    @Override
    protected boolean isEmpty() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must be attached by findView before refresh starts a task whose result feeds
        // it.
        findView();
        setClick();
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_diagnosis_list_main,
                container, false);
        return mMainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loadTask);
    }

    @Override
    public void refresh() {
        Log.e("9999","333===PayedFragment");
        hospVo = ((DiagnosisActivity) getActivity()).getHospVo();
        // Without a chosen hospital nothing is loaded and the current views stay unchanged.
        if (hospVo == null) {
            return;
        }
        loadTask = new PayedLoadTask();
        loadTask.execute();
    }

    private class PayedLoadTask extends
            AsyncTask<String, Void, ResultModel<ArrayList<DiagnosisPayedVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // familyVo is set on the UI thread before doInBackground reads it together with
            // hospVo.
            familyVo = ((DiagnosisActivity) getActivity()).getPatientVo();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<DiagnosisPayedVo>> doInBackground(
                String... params) {
            // The medical card type and number are sent empty. The patient is identified by family
            // member id and identity card type and number.
            return ApiClient.getInstance().postForList(DiagnosisPayedVo.class,
                    "auth/diagnosispayment/listPaymented",
                    new BsoftNameValuePair("hospitalCode", hospVo.code),
                    new BsoftNameValuePair("patientMedicalCardType", ""),
                    new BsoftNameValuePair("patientMedicalCardNumber", ""),
                    new BsoftNameValuePair("fid", familyVo.id),
                    new BsoftNameValuePair("patientIdentityCardType", familyVo.cardtype),
                    new BsoftNameValuePair("patientIdentityCardNumber", familyVo.idcard));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DiagnosisPayedVo>> result) {
            super.onPostExecute(result);
            // A null result or non-success status shows the error view, and a null or empty list
            // shows the empty view. Only a non-empty list restores content and reaches the
            // adapter, so on the other paths the adapter keeps its earlier records.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        listAdapter.setData(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Runs on every outcome, so the refresh state always ends.
            ptrFrameLayout.refreshComplete();
        }
    }

    /**
     * Binds each DiagnosisPayedVo into an item_payed row.
     */
    private class PayedListAdapter extends BaseListAdapter<DiagnosisPayedVo> {
        /**
         * @param context 上下文
         * @param resId   item的布局id
         */
        PayedListAdapter(Context context, int resId) {
            super(context, resId);
        }

        @Override
        public void bindView(int position, View v, ViewGroup parent) {
            ImageView invisible = (ImageView) ViewHolder.findView(v, R.id.iv_item_payed_invisible);
            ImageView ivCode = (ImageView) ViewHolder.findView(v, R.id.iv_item_payed_qrcode);
            ImageView ivType = (ImageView) ViewHolder.findView(v, R.id.iv_item_payed_type);
            TextView tvNumber = (TextView) ViewHolder.findView(v, R.id.tv_item_payed_number);
            TextView tvCost = (TextView) ViewHolder.findView(v, R.id.tv_item_payed_cost);
            TextView tvTime = (TextView) ViewHolder.findView(v, R.id.tv_item_payed_time);
            TextView tvMoney = (TextView) ViewHolder.findView(v, R.id.tv_item_payed_money);
            TextView tvCashierClerk = (TextView) ViewHolder.findView(v, R.id.tv_item_cashier_clerk);
            TextView tvRemark = (TextView) ViewHolder.findView(v, R.id.tv_item_unreor_remark);
            DiagnosisPayedVo payedVo = getItem(position);
            // The separator is hidden only on the first row. Both branches set it, so the result
            // does not depend on the view's earlier state.
            if (position == 0) {
                invisible.setVisibility(View.GONE);
            } else {
                invisible.setVisibility(View.VISIBLE);

            }
            // Builds a new barcode bitmap of the invoice number on every bind, sized 180 by 70 dp
            // converted to pixels for this screen.
            Bitmap codeBitmap = BarcodeUtil.createBarcodeBitmap(mBaseContext,
                    payedVo.invoiceNumber,
                    ScreenUtil.dpToPx(mBaseContext, 180.0F),
                    ScreenUtil.dpToPx(mBaseContext, 70.0F), true);
            ivCode.setImageBitmap(codeBitmap);

            // Status 0 shows black text with a red remark, while 1 and 2 show gray text with
            // different icons. Other values set nothing, so the row keeps whatever icon and
            // colours it had.
            switch (payedVo.executionStatus) {
                case 0:
                    ivType.setImageResource(R.drawable.diagnosis_list_ic_2);
                    tvNumber.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
                    tvCost.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
                    tvTime.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
                    tvMoney.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
                    tvCashierClerk.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
                    tvRemark.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_red));
                    break;
                case 1:
                    ivType.setImageResource(R.drawable.diagnosis_list_ic_1);
                    tvNumber.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray_med));
                    tvCost.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray_med));
                    tvTime.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray_med));
                    tvMoney.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray_med));
                    tvCashierClerk.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray_med));
                    tvRemark.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray_med));
                    break;
                case 2:
                    ivType.setImageResource(R.drawable.diagnosis_list_ic_4);
                    tvNumber.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray_med));
                    tvCost.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray_med));
                    tvTime.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray_med));
                    tvMoney.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray_med));
                    tvCashierClerk.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray_med));
                    tvRemark.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray_med));
                    break;
            }
            tvNumber.setText("发票号：" + payedVo.invoiceNumber);
            tvCost.setText("收费项目：" + payedVo.costName);
            tvTime.setText("时间：" + payedVo.costdate);
            // The amount is parsed here with Double.parseDouble: a null amount throws
            // NullPointerException and a non-numeric one throws NumberFormatException.
            tvMoney.setText("合计金额：" + StringUtil.formatFeeWithLabel(Double.parseDouble(payedVo.amount)));
            tvCashierClerk.setText("收款人：" + payedVo.cashierClerk);
            // An empty remark is shown as "无".
            tvRemark.setText("备注：" + (StringUtil.isEmpty(payedVo.remark) ? "无" : payedVo.remark));
        }
    }

}
