/*
 * Shows the cost breakdown of one visit. onCreate reads the TreatHistoryVo from the "history"
 * extra before findView, because findView fills the header text from it. It then starts
 * LoadDetailTask, which posts the visit's historyId to "auth/vishistory/vishistoryDetail". On
 * success with items, the task swaps detailList for the result and expands every group.
 * CostExpandableAdapter reads detailList on each call, treating each entry as a group whose
 * children come from its costList. onDestroy cancels the task.
 */
package com.dallavan.hospital.jinshan.activity.app.treat;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.treat.TreatCostVo;
import com.dallavan.hospital.jinshan.model.treat.TreatDetailVo;
import com.dallavan.hospital.jinshan.model.treat.TreatHistoryVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 就诊明细
 */
public class TreatDetailActivity extends BaseActivity {
    // 控件
    private TitleActionBar titleBar;
    private TextView diagnosisView;
    private TextView diagnosisDateView;
    private TextView hospitalView;
    private TextView departmentView;
    private TextView patientNameView;
    private ExpandableListView expandableList;
    private CostExpandableAdapter adapter;

    // 任务
    private LoadDetailTask loadTask;
    // 数据
    private TreatHistoryVo history;
    /**
     * Starts empty, so the adapter shows no groups until the load succeeds. The task replaces this
     * reference rather than filling the list.
     */
    private ArrayList<TreatDetailVo> detailList = new ArrayList<>();

    @Override
    protected void findView() {
        // 标题栏
        titleBar = (TitleActionBar) findViewById(R.id.action_bar);
        // 诊断名称
        diagnosisView = (TextView) findViewById(R.id.tv_name);
        // 就诊日期
        diagnosisDateView = (TextView) findViewById(R.id.tv_date);
        // 医院
        hospitalView = (TextView) findViewById(R.id.tv_hospital);
        // 科室
        departmentView = (TextView) findViewById(R.id.tv_department);
        // 患者姓名
        patientNameView = (TextView) findViewById(R.id.tv_patient);
        // 消费列表
        expandableList = (ExpandableListView) findViewById(R.id.elv_cost);

        titleBar.setTitle("\u5c31\u8bca\u660e\u7ec6");
        diagnosisView.setText(history.diagnosisName);
        diagnosisDateView.setText(history.diagnosisNameDate);
        hospitalView.setText(history.hospitalName);
        departmentView.setText(history.departmentName);
        // The patient name comes from the logged-in user, not from the history record.
        patientNameView.setText(mApplication.getLoginUser().realname);

        adapter = new CostExpandableAdapter();
        expandableList.setAdapter(adapter);
        expandableList.setDividerHeight(0);
        // Returning true consumes every group click, so groups can't be collapsed by tapping.
        expandableList.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // Must come before findView, which dereferences history.
        history = (TreatHistoryVo) getIntent().getSerializableExtra("history");
        // 初始化控件
        findView();
        // 设置监听
        setClick();

        // 获取数据
        loadTask = new LoadDetailTask();
        loadTask.execute();
    }

    @Override
    protected void setClick() {
        titleBar.setBackAction(v -> back());
    }

    @Override
    public void onDestroy() {
        // Cancels the load before the activity is torn down, so onPostExecute does not touch
        // released views.
        AsyncTaskUtil.cancelTask(loadTask);
        super.onDestroy();
    }

    private class LoadDetailTask
            extends AsyncTask<Void, Void, ResultModel<ArrayList<TreatDetailVo>>> {

        @Override
        protected ResultModel<ArrayList<TreatDetailVo>> doInBackground(Void... params) {
            // Runs off the main thread and sends only the historyId of the visit shown.
            return ApiClient.getInstance().postForList(TreatDetailVo.class,
                    "auth/vishistory/vishistoryDetail",
                    new BsoftNameValuePair("historyId", history.historyId));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The title bar shows progress until onPostExecute calls showText, which runs on every
            // outcome.
            titleBar.showProgress();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<TreatDetailVo>> result) {
            super.onPostExecute(result);
            // A null result is shown as a connection failure. A non-success status, or success
            // with no items, shows the result's own toast and leaves the list as it was.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        // The adapter reads the detailList field on each call, so
                        // notifyDataSetChanged picks up the new list.
                        detailList = result.list;
                        adapter.notifyDataSetChanged();
                        // Groups are expanded only after the notify, so that every position
                        // exists.
                        int groupCount = detailList.size();
                        for (int i = 0; i < groupCount; i++) {
                            expandableList.expandGroup(i);
                        }
                    } else {
                        result.showToast(mApplication);
                    }
                } else {
                    result.showToast(mApplication);
                }
            } else {
                showShortToast(getResources().getString(R.string.base_connect_fail));
            }

            titleBar.showText();
        }
    }

    private class CostExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public TreatCostVo getChild(int groupPosition, int childPosition) {
            return getGroup(groupPosition).costList.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // IDs come from hashCode and hasStableIds returns false, so the list does not rely on
            // them across changes.
            return getGroup(groupPosition).costList.get(childPosition).hashCode();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Inflates only when no view is recycled. ViewHolder.findView is used for lookups on
            // reused views.
            if (convertView == null) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.list_cost_info, null);
            }
            TextView costNameView = ViewHolder.findView(convertView, R.id.tv_name);
            TextView costPriceView = ViewHolder.findView(convertView, R.id.tv_price);
            TextView costQuantityView = ViewHolder.findView(convertView, R.id.tv_quantity);
            TextView amountView = ViewHolder.findView(convertView, R.id.tv_amount);
            ImageView arrow = ViewHolder.findView(convertView, R.id.iv_arrow);
            TreatCostVo item = getChild(groupPosition, childPosition);
            // Appends the unit, formatted by StringUtil.formatBrackets, after the item name.
            costNameView.setText(item.costName + StringUtil.formatBrackets(item.costUnit));
            costPriceView.setText(StringUtil.formatFeeWithLabel(item.costUnitPrice));
            costQuantityView.setText(StringUtil.formatQuantityWithLabel(item.costQuantity));
            amountView.setText(StringUtil.formatFeeWithLabel(item.costSubtotal));
            // The last child of a group gets the bottom image and the others get the center one.
            // For example, with three children, position 2 is the bottom.
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                arrow.setImageResource(R.drawable.jky_gl_list_bottom);
            } else {
                arrow.setImageResource(R.drawable.jky_gl_list_center);
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each group's costList must be non-null, as this size is read for every group.
            return detailList.get(groupPosition).costList.size();
        }

        @Override
        public TreatDetailVo getGroup(int groupPosition) {
            return detailList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return detailList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return getGroup(groupPosition).hashCode();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.list_cost, null);
            }
            TextView chargeNameView = ViewHolder.findView(convertView, R.id.tv_name);//费用项目
            TextView diagnosisDescView = ViewHolder.findView(convertView, R.id.diagnosisDescView);//备注
            TextView amountView = ViewHolder.findView(convertView, R.id.amountView);//金额
            TreatDetailVo item = getGroup(groupPosition);
            chargeNameView.setText(item.chargeName);
            diagnosisDescView.setText(item.remark);
            amountView.setText(StringUtil.formatFeeWithLabel(item.amount));

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are display only and cannot be selected.
            return false;
        }
    }
}
