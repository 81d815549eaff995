/*
 * Lists the chosen family member's outpatient and emergency payment records page by page, and
 * opens a detail screen for the record that is tapped. onCreate reads the hospital and builds the
 * adapter over the shared records list; loadData then starts a ListLoadTask that posts the
 * hospital code, the ID card number, the page size and the page index. Results replace records on
 * the first page and are appended on later pages, and a short page hides the footer. Choosing
 * another patient clears records and refreshes. Each record is passed on under the "detail" extra.
 */
package com.dallavan.hospital.jinshan.activity.my.transation;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zhy.adapter.recyclerview.CommonAdapter;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BasePageListActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.record.TradingRecordVo;
import com.dallavan.hospital.jinshan.util.StringUtil2;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 门急诊交易记录
 */

public class TransationListActivity extends BasePageListActivity {

    @BindView(R.id.titleActionBar)
    TitleActionBar mTitleActionBar;

    private HospVo hospital;

    private CommonAdapter listAdapter;

    private ListLoadTask loadTask;

    /**
     * Shared between the adapter and the load task: the task adds to it, and the adapter reads
     * from it.
     */
    private List<TradingRecordVo> records = new ArrayList<>();

    @Override
    public void findView() {
        mTitleActionBar.setTitle("门急诊交易记录");

        mPatientVo = mApplication.getFamily();

        // The adapter is built over records, so changes to that list appear after a notify.
        listAdapter = new CommonAdapter<TradingRecordVo>(mBaseContext, R.layout.im_transation, records) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, TradingRecordVo rec, int pos) {
                // Each row shows the total ZJJE formatted as money, SFRQ as the time and JSLX as
                // the description.
                holder.setText(R.id.priceText, StringUtil2.formatMoney(rec.ZJJE));
                holder.setText(R.id.timeText, rec.SFRQ);
                holder.setText(R.id.detailText, rec.JSLX);
            }
        };
        setupList(listAdapter);
        listAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int pos) {
                TradingRecordVo tradingRecord = records.get(pos);
                // A null JSLX fails the check below and goes to the general detail screen.
                String jslx = tradingRecord.JSLX;
                //挂号付费进入挂号明细，其余进入交易明细
                if (jslx != null && jslx.equals("挂号付费")) {
                    Intent intent = new Intent(TransationListActivity.this, TransationRegisterDetailActivity.class);
                    intent.putExtra("detail", tradingRecord);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(TransationListActivity.this, TransationDetailActivity.class);
                    intent.putExtra("detail", tradingRecord);
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int pos) {
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_trading_list);
        ButterKnife.bind(this);
        checkInfo();
        // Set before findView and loadData, because the request reads hospital.code.
        hospital = mApplication.getHospital();
        findView();
        setClick();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loadTask);
    }

    @Override
    protected boolean isEmpty() {
        return listAdapter.getItemCount() == 0;
    }

    @Override
    protected void onPatientChosen() {
        super.onPatientChosen();
        // Shows the new patient's name, drops the previous patient's rows and then reloads the
        // list for the new patient.
        mTitleActionBar.setRightText(mPatientVo.name);
        records.clear();
        refresh();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(view -> back());
        // Relies on mPatientVo, set in findView, because the right action shows the patient's
        // name.
        mTitleActionBar.setTextAction(mPatientVo.name, R.drawable.patient, view -> choosePatient());
    }

    @Override
    protected void loadData() {
        // A new task for each page load, kept so onDestroy can cancel it.
        loadTask = new ListLoadTask();
        loadTask.execute();
    }

    private class ListLoadTask extends AsyncTask<Void, Void, ResultModel<ArrayList<TradingRecordVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<TradingRecordVo>> doInBackground(Void... params) {
            // mPageSize and mPageIndex come from the paging base class and are sent as strings;
            // the patient is identified by ID card number.
            return ApiClient.getInstance().postForList(TradingRecordVo.class, "auth/outPatientFee/listPayments",
                    new BsoftNameValuePair("hospitalCode", hospital.code),
                    new BsoftNameValuePair("identityCardNumber", mPatientVo.idcard),
                    new BsoftNameValuePair("length", String.valueOf(mPageSize)),
                    new BsoftNameValuePair("page", String.valueOf(mPageIndex))
            );
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<TradingRecordVo>> model) {
            super.onPostExecute(model);
            if (null != model) {
                if (model.statue == Statue.SUCCESS) {
                    if (null != model.list && model.list.size() > 0) {
                        mViewHelper.restore();
                        // The first page replaces the list and later pages append to it. For
                        // example, with mPageSize 10, a page returning 7 rows is added and the
                        // footer is hidden because no further page is expected.
                        if (isFirstPage())
                            records.clear();
                        records.addAll(model.list);
                        mAdapter.notifyDataSetChanged();

                        if (model.list.size() < mPageSize)
                            hideFooter();
                    } else {
                        // An empty page means there is no data when it is the first page, or that
                        // the end has been reached on a later page, where only the footer is
                        // hidden.
                        if (isFirstPage())
                            showEmptyView();
                        else
                            hideFooter();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Ends the refresh state whatever the outcome.
            stopRefreshing();
        }
    }

}
