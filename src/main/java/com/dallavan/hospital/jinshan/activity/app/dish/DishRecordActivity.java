/*
 * Shows one family member's meal-ordering history as an expandable list, with each record as a
 * group headed by its dine date and its dishes as children. onCreate binds views, reads the chosen
 * FamilyVo from the intent, wires the title bar and then calls refresh, which starts
 * QueryHistoryTask. The task posts the hospital code and ID card number in the background. On the
 * main thread it swaps in the returned list and expands every group. DishRecordAdapter reads the
 * records field on every call, so replacing that field and notifying the adapter is all a reload
 * needs.
 */
package com.dallavan.hospital.jinshan.activity.app.dish;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseExpandableListActivity;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.dish.DishRecordItemVo;
import com.dallavan.hospital.jinshan.model.dish.DishRecordVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.util.DateStringUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 营养订餐记录
 */

public class DishRecordActivity extends BaseExpandableListActivity {
    @BindView(R.id.module_action_bar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.item_eat)
    TextView mDishUser;
    /**
     * Holds only the most recently started load; refresh overwrites it, so onDestroy can reach
     * only the latest one.
     */
    private QueryHistoryTask historyTask;
    private HospVo hospital;
    /**
     * Backing data for DishRecordAdapter; a successful load replaces this reference with the
     * server's list rather than copying into it.
     */
    private List<DishRecordVo> records = new ArrayList<>();
    private DishRecordAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_expandable_list_coordinatorlayout);
        ButterKnife.bind(this);
        findView();
        setClick();
        refresh();
    }

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("营养订餐记录");
        hospital = mApplication.getHospital();
        // The intent must carry a FamilyVo under the key "name"; without it the next line throws a
        // NullPointerException.
        mPatientVo = (FamilyVo) getIntent().getSerializableExtra("name");
        mDishUser.setText(mPatientVo.name);
        DateStringUtil.getCurrentDate();
        DateStringUtil.getDateBeforeYears(1);
        // The adapter must exist before refresh runs, since isEmpty and the task's result handling
        // both call into it.
        adapter = new DishRecordAdapter();
        initExpandableListView(adapter);
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
        // The right-hand action shows the current patient's name with a triangle icon;
        // onPatientChosen later rewrites that text.
        mTitleActionBar.setTextAction(mPatientVo.name, R.drawable.ico_triangle, v -> choosePatient());
        // Returning false leaves the click unhandled, so the list keeps its default toggling of
        // the group open or closed.
        mExpandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            return false;
        });
    }

    @Override
    protected boolean isEmpty() {
        return adapter.getGroupCount() == 0;
    }

    @Override
    protected void onPatientChosen() {
        mTitleActionBar.setRightText(mPatientVo.name);
        mDishUser.setText(mPatientVo.name);
        refresh();
    }

    @Override
    protected void refresh() {
        // A fresh task each time, because an AsyncTask instance can be executed only once.
        historyTask = new QueryHistoryTask();
        historyTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(historyTask);
    }

    /*
   请求订餐记录
    */
    private class QueryHistoryTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DishRecordVo>>> {

        @Override
        protected ResultModel<ArrayList<DishRecordVo>> doInBackground(Void... params) {
            // Asks only for page 1 with length 10; this screen fetches no later pages.
            return ApiClient.getInstance().postForList(DishRecordVo.class, "auth/ordermeal/queryHistoryOrder_new",
                    new BsoftNameValuePair("hospitalCode", hospital.code),
                    new BsoftNameValuePair("idCard", mPatientVo.idcard),
                    new BsoftNameValuePair("page", "1"),
                    new BsoftNameValuePair("length", "10")
            );
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Empties the current list and shows the loading view on the main thread before the
            // request starts.
            records.clear();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DishRecordVo>> result) {
            super.onPostExecute(result);
            // There are three outcomes. A null result shows the error view, and a SUCCESS status
            // with a non-empty list shows the data. Any other status, or a null or empty list,
            // shows the empty view. For example, three returned records end with groups 0, 1 and 2
            // expanded.
            if (result != null) {
                if (result.statue == Statue.SUCCESS && result.list != null && result.list.size() > 0) {
                    mViewHelper.restore();
                    records = result.list;
                    adapter.notifyDataSetChanged();
                    for (int i = 0; i < records.size(); i++) {
                        mExpandableListView.expandGroup(i);
                    }
                } else {
                    showEmptyView();
                }
            } else {
                showErrorView();
            }
            // Reached in every branch, so the pull-to-refresh indicator stops whether the load
            // succeeded, came back empty or failed.
            mPtrFrameLayout.refreshComplete();
        }
    }


    /**
     * Each DishRecordVo in records is a group, and each entry of its details list is a child.
     */
    public class DishRecordAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return records.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each record's details list must be non-null, or counting its children throws.
            return records.get(groupPosition).details.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return records.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return records.get(groupPosition).details.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids come from hashCode and are declared unstable by hasStableIds below.
            return getGroup(groupPosition).hashCode();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return ((DishRecordVo) getGroup(groupPosition)).details.get(childPosition).hashCode();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.module_item_record_header, null);
            TextView txt_date = ViewHolder.findView(convertView, R.id.txt_date);
            View divider_item = ViewHolder.findView(convertView, R.id.divider_header);

            DishRecordVo group = (DishRecordVo) getGroup(groupPosition);
            txt_date.setText(group.dineDate);
            // Only the first group hides its top separator. Both branches set visibility because a
            // recycled row keeps whatever it had. For example, group 0 shows no divider while
            // groups 1 and up show one.
            if (groupPosition == 0) {
                divider_item.setVisibility(View.GONE);
            } else {
                divider_item.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_dish_detail, null);
            TextView txt_dish_name = ViewHolder.findView(convertView, R.id.txt_dish_name);
            TextView txt_number = ViewHolder.findView(convertView, R.id.txt_number);
            TextView txt_price = ViewHolder.findView(convertView, R.id.txt_price);
            View divider_item = ViewHolder.findView(convertView, R.id.divider_item);

            DishRecordItemVo child = (DishRecordItemVo) getChild(groupPosition, childPosition);
            txt_dish_name.setText(child.dishName);
            // With a quantity of 2 and a price of 12.5, these read "× 2" and "¥ 12.5".
            txt_number.setText("× " + child.dishQuantity);
            txt_price.setText("¥ " + child.dishPrice);
            // The last child of each group hides its divider; recycled rows need the other branch
            // to show it again.
            if (isLastChild) {
                divider_item.setVisibility(View.GONE);
            } else {
                divider_item.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
}
