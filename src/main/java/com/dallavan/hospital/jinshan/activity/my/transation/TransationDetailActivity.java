/*
 * Shows the fee breakdown of one payment record as an expandable list of charge groups, each
 * holding cost lines. onCreate binds views and reads the hospital, the family member and the
 * record passed under the "detail" extra; refresh then starts a DetailLoadTask that posts the
 * hospital code, ZFBZ and FPHM to the fee endpoint. A successful result replaces the shared detail
 * field, which CostListAdapter reads for every count and row, so new data only appears after
 * notifyDataSetChanged. A null result or a failed status shows the error view; a successful result
 * with no data clears the list and shows the empty view.
 */
package com.dallavan.hospital.jinshan.activity.my.transation;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseExpandableListActivity;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.record.TradingDetailVo;
import com.dallavan.hospital.jinshan.model.record.TradingItemDetailVo;
import com.dallavan.hospital.jinshan.model.record.TradingItemVo;
import com.dallavan.hospital.jinshan.model.record.TradingRecordVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 交易明细
 */

public class TransationDetailActivity extends BaseExpandableListActivity {

    @BindView(R.id.titleActionBar)
    TitleActionBar mTitleActionBar;

    private HospVo hospital;
    private TradingRecordVo tradingRecord;
    /**
     * Set before any load so the adapter always has an object to read; showDetail replaces it with
     * each loaded result.
     */
    private TradingDetailVo detail = new TradingDetailVo();

    /**
     * Holds the latest load so onDestroy can cancel it.
     */
    private DetailLoadTask loadTask;

    private CostListAdapter costAdapter;

    @Override
    protected void findView() {
        hospital = mApplication.getHospital();
        mPatientVo = mApplication.getFamily();

        mTitleActionBar.setTitle("交易明细");

        // The record handed over under the "detail" key, as TransationListActivity does; its ZFBZ
        // and FPHM fields key the fee request.
        tradingRecord = (TradingRecordVo) getIntent().getSerializableExtra("detail");

        costAdapter = new CostListAdapter();
        initExpandableListView(costAdapter);
    }

    @Override
    protected void onPatientChosen() {
    }

    @Override
    protected boolean isEmpty() {
        // Counts groups only, so a detail that has groups but no cost lines does not count as
        // empty.
        return costAdapter.getGroupCount() == 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_transation_detail);
        ButterKnife.bind(this);
        findView();
        setClick();
        // Must follow findView, because the task reads hospital and tradingRecord, which are set
        // there.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a load that is still running once the screen is destroyed.
        AsyncTaskUtil.cancelTask(loadTask);
    }

    @Override
    protected void refresh() {
        // Makes a new task on each call, since an AsyncTask instance can execute only once.
        loadTask = new DetailLoadTask();
        loadTask.execute();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(view -> back());
    }

    /**
     * Swaps in the loaded detail and expands the first group when one exists, so its cost lines
     * show without a tap; the notify then redraws from the new lists.
     */
    private void showDetail(TradingDetailVo detail) {
        this.detail = detail;
        if (this.detail.mainCostList.size() > 0) {
            mExpandableListView.expandGroup(0);
        }
        costAdapter.notifyDataSetChanged();
    }


    /**
     * Fetches the fee detail on a worker thread and maps the outcome onto the loading, content,
     * empty or error view.
     */
    private class DetailLoadTask extends AsyncTask<Void, Void, ResultModel<TradingDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<TradingDetailVo> doInBackground(Void... params) {
            // Runs off the main thread and needs hospital and tradingRecord to be non-null.
            return ApiClient.getInstance().postForObject(TradingDetailVo.class, "auth/outPatientFee/getFee",
                    new BsoftNameValuePair("hospitalCode", hospital.code),
                    new BsoftNameValuePair("zfbz", tradingRecord.ZFBZ),
                    new BsoftNameValuePair("fphm", tradingRecord.FPHM));
        }

        @Override
        protected void onPostExecute(ResultModel<TradingDetailVo> model) {
            super.onPostExecute(model);
            if (null != model) {
                if (model.statue == Statue.SUCCESS) {
                    mViewHelper.restore();
                    // SUCCESS with no data counts as empty: the current groups are cleared and
                    // redrawn before the empty view shows, so rows from an earlier load disappear.
                    if (null != model.data) {
                        showDetail(model.data);
                    } else {
                        detail.mainCostList.clear();
                        costAdapter.notifyDataSetChanged();
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Runs for every outcome, so the pull-to-refresh indicator always stops.
            mPtrFrameLayout.refreshComplete();
        }
    }

    /**
     * 费用层次化List的 Adapter
     */
    private class CostListAdapter extends BaseExpandableListAdapter {

        /**
         * Each group is one TradingItemVo in detail.mainCostList and its children are that item's
         * costList. Counts read the detail field at call time, so detail must be replaced before
         * notifyDataSetChanged.
         */
        @Override
        public int getGroupCount() {
            return detail.mainCostList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return detail.mainCostList.get(groupPosition).costList.size();
        }

        @Override
        public TradingItemVo getGroup(int groupPosition) {
            return detail.mainCostList.get(groupPosition);
        }

        @Override
        public TradingItemDetailVo getChild(int groupPosition, int childPosition) {
            return detail.mainCostList.get(groupPosition).costList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids come from hashCode, so hasStableIds reports false and the list does not keep
            // them across data changes.
            return detail.mainCostList.get(groupPosition).hashCode();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return detail.mainCostList.get(groupPosition).costList.get(childPosition).hashCode();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is passed in; the lookups below then work on
            // whichever row is used.
            if (null == convertView) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.trading_group_item, null);
            }

            View dividerView = ViewHolder.findView(convertView, R.id.dividerView);
            TextView nameText = ViewHolder.findView(convertView, R.id.nameText);
            TextView amountText = ViewHolder.findView(convertView, R.id.amountText);
            ImageView arrowImage = ViewHolder.findView(convertView, R.id.arrowImage);

            TradingItemVo trading = getGroup(groupPosition);

            // The first group has no divider above it and every later group has one. Both branches
            // set visibility because recycled rows keep their old state.
            if (groupPosition == 0)
                dividerView.setVisibility(View.GONE);
            else
                dividerView.setVisibility(View.VISIBLE);
            // The arrow points up for an expanded group and down for a collapsed one.
            if (isExpanded) {
                arrowImage.setBackgroundResource(com.app.tanklib.R.drawable.arrow_up);
            } else {
                arrowImage.setBackgroundResource(com.app.tanklib.R.drawable.arrow_down);
            }
            nameText.setText(trading.chargeName);
            // The group total goes through the fee formatter, the same one used for child prices
            // and subtotals.
            amountText.setText(StringUtil.formatFeeWithLabel(trading.amount));

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Same recycling rule as the group rows, using the child layout.
            if (null == convertView) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.trading_child_item, null);
            }

            TextView nameText = ViewHolder.findView(convertView, R.id.nameText);
            TextView priceText = ViewHolder.findView(convertView, R.id.priceText);
            TextView amountText = ViewHolder.findView(convertView, R.id.amountText);
            TextView unitText = ViewHolder.findView(convertView, R.id.unitText);
            TextView totalText = ViewHolder.findView(convertView, R.id.totalText);

            TradingItemDetailVo cost = getChild(groupPosition, childPosition);

            nameText.setText(cost.costName);
            // Unit price, quantity and subtotal each use their own formatter; the unit string is
            // shown as received.
            priceText.setText(StringUtil.formatFeeWithLabel(cost.costUnitPrice));
            amountText.setText(StringUtil.formatQuantityWithLabel(cost.costQuantity));
            unitText.setText(cost.costUnit);
            totalText.setText(StringUtil.formatFeeWithLabel(cost.costSubtotal));

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Cost lines are display-only and do not react to taps.
            return false;
        }
    }


}
