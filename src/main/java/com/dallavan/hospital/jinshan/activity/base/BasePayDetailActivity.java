/*
 * Base activity that shows the itemized breakdown of one outpatient bill. onCreate reads the
 * hospital, the bill and an outpatient type from the intent, binds the views, and starts
 * LoadPayDetailTask. That task posts these values to the server, and on success fillDetail writes
 * the header fields and hands the line items to PayDetailAdapter. While the request runs, the
 * title bar shows progress; it returns to its text on every outcome.
 */
package com.dallavan.hospital.jinshan.activity.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.CommonToPayVo;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.diagnosis.PayDetailItemVo;
import com.dallavan.hospital.jinshan.model.diagnosis.PayDetailVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public abstract class BasePayDetailActivity extends BaseActivity {
    private TitleActionBar titleActionBar;
    private TextView totalFeeView, costNameView, costRemarkView, departmentNameView, doctorNameView;
    private ListView listView;
    private PayDetailAdapter adapter;
    private LoadPayDetailTask loadTask;
    private HospVo hospVo;
    private CommonToPayVo commonToPayVo;
    private int outpatientType;

    @Override
    protected void findView() {
        titleActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        departmentNameView = (TextView) findViewById(R.id.department_name_tv);
        doctorNameView = (TextView) findViewById(R.id.doctor_name_tv);
        costNameView = (TextView) findViewById(R.id.cost_name_tv);
        totalFeeView = (TextView) findViewById(R.id.price_tv);
        costRemarkView = (TextView) findViewById(R.id.cost_remark_tv);
        // The list id comes from the library's resources, not the app's.
        listView = (ListView) findViewById(com.app.tanklib.R.id.listView);
        titleActionBar.setTitle("支付明细");
        adapter = new PayDetailAdapter(mBaseContext, R.layout.item_pay_detail);
        // Rows draw their own bottom edge image, so the list's divider is removed.
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_detail);
        hospVo = (HospVo) getIntent().getSerializableExtra("hosp");
        commonToPayVo = (CommonToPayVo) getIntent().getSerializableExtra("commonToPayVo");
        // The key must match the one the starting activity used; it defaults to 0 when absent and
        // is sent to the server under the same spelling.
        outpatientType=getIntent().getIntExtra("outpatientTpye",0);
        // findView must come before setClick, because setClick uses titleActionBar, which findView
        // assigns.
        findView();
        setClick();
        loadTask = new LoadPayDetailTask();
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loadTask);
    }

    @Override
    protected void setClick() {
        titleActionBar.setBackAction(v -> back());
    }

    /**
     * Fees are formatted with their label and the remark and unit are wrapped in brackets through
     * StringUtil; the item list replaces the adapter's data.
     */
    private void fillDetail(PayDetailVo detailVo) {
        departmentNameView.setText(detailVo.departmentName);
        doctorNameView.setText(detailVo.doctorName);
        costNameView.setText(detailVo.costname);
        totalFeeView.setText(StringUtil.formatFeeWithLabel(detailVo.totalCost));
        costRemarkView.setText(StringUtil.formatBrackets(detailVo.costRemark));
        adapter.setData(detailVo.detailsItems);
    }

    private class LoadPayDetailTask extends AsyncTask<Void, View, ResultModel<PayDetailVo>> {

        @Override
        protected ResultModel<PayDetailVo> doInBackground(Void... voids) {
            return ApiClient.getInstance().postForObject(PayDetailVo.class, "auth/diagnosispayment/paymentDetails",
                    new BsoftNameValuePair("hospitalCode", hospVo.code),
                    new BsoftNameValuePair("identificationNumber", commonToPayVo.identificationNumber+"|"+commonToPayVo.groupNumber),
                    new BsoftNameValuePair("medicalPrescription", commonToPayVo.medicalPrescription+""),
                    new BsoftNameValuePair("outpatientTpye", String.valueOf(outpatientType)));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            titleActionBar.showProgress();
        }

        @Override
        protected void onPostExecute(ResultModel<PayDetailVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.data != null) {
                        fillDetail(result.data);
                    } else {
                        result.showToast(mApplication);
                    }
                } else {
                    result.showToast(mApplication);
                }
            } else {
                showShortToast(getResources().getString(R.string.s_server_unnormal));
            }
            titleActionBar.showText();
        }
    }

    private class PayDetailAdapter extends BaseListAdapter<PayDetailItemVo> {

        PayDetailAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void bindView(int position, View convertView, ViewGroup parent) {
            TextView tvName = (TextView) ViewHolder.findView(convertView, R.id.name_tv);
            TextView tvNum = (TextView) ViewHolder.findView(convertView, R.id.num_tv);
            TextView tvPrice = (TextView) ViewHolder.findView(convertView, R.id.price_tv);
            TextView tvCount = (TextView) ViewHolder.findView(convertView, R.id.count_tv);
            TextView tvTotal = (TextView) ViewHolder.findView(convertView, R.id.total_tv);
            ImageView ivBottom = (ImageView) ViewHolder.findView(convertView, R.id.bottom_iv);
            PayDetailItemVo payDetailItemVo = getItem(position);
            tvName.setText(payDetailItemVo.costName);
            tvNum.setText(StringUtil.formatBrackets(payDetailItemVo.unit));
            tvPrice.setText(StringUtil.formatFeeWithLabel(payDetailItemVo.price));
            tvCount.setText(StringUtil.formatQuantityWithLabel(payDetailItemVo.itemNumber));
            tvTotal.setText(StringUtil.formatFeeWithLabel(payDetailItemVo.amount));
            // Only the last row gets the closing image: with three items, positions 0 and 1 use
            // m_bottom and position 2 uses l_bottom.
            if (position == getCount() - 1) {
                ivBottom.setImageResource(R.drawable.l_bottom);
            } else {
                ivBottom.setImageResource(R.drawable.m_bottom);
            }
        }

    }
}
