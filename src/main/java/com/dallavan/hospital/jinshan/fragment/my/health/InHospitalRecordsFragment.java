/*
 * Shows a family member's hospital stays in an expandable list, with one group per year holding
 * that year's admissions. findView reads the FamilyVo from the fragment arguments and wires the
 * adapter, then refresh starts an AsyncTask that posts the member's ID card number to the
 * hospital-history endpoint. On a successful, non-empty reply the task replaces the records list
 * that the adapter reads, notifies the adapter and opens the first group; other replies show the
 * empty or error view. Tapping an admission opens DailyListActivity for the span from admission to
 * discharge, or to today when there is no usable discharge date.
 */
package com.dallavan.hospital.jinshan.fragment.my.health;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.R;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hospital.jinshan.activity.app.list.DailyListActivity;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.fragment.base.BaseExpandableListFragment;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.report.InHospitalChildVo;
import com.dallavan.hospital.jinshan.model.report.InHospitalRecordVo;
import com.dallavan.hospital.jinshan.util.DateStringUtil;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 住院档案
 */
public class InHospitalRecordsFragment extends BaseExpandableListFragment {
    /**
     * Reads the records field directly, so it has to be notified every time records is replaced.
     */
    private InHospitalRecordsAdapter adapter;

    /**
     * Holds the most recent load; each refresh creates a new instance because an AsyncTask can be
     * executed only once.
     */
    private InHospitalRecordsTask recordsTask;

    /**
     * The member whose stays are shown: its idcard goes into the request, and the whole object is
     * passed on to the daily list.
     */
    private FamilyVo family;
    /**
     * Starts as an empty list, so the adapter reports zero groups until the first reply arrives.
     */
    private List<InHospitalRecordVo> records = new ArrayList<>();
    /**
     * Today's date, captured once in findView. It becomes the end of the daily-list range when a
     * stay has no ten-character discharge date.
     */
    private String endDate;

    @Override
    protected void findView() {
        // The fragment must be created with a Serializable FamilyVo under the "family" argument
        // key.
        family = (FamilyVo) getArguments().getSerializable("family");
        endDate = DateStringUtil.getCurrentDate();
        adapter = new InHospitalRecordsAdapter();
        initListView(adapter, mMainView);
        // Returning false leaves a header tap to the list's default handling, so tapping a year
        // header expands or collapses it.
        mExpandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> false);
    }

    @Override
    protected boolean isEmpty() {
        // True while no year group is loaded, because records changes only on a successful reply
        // with at least one group.
        return adapter.getGroupCount() == 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_expand_list_view, container, false);
        // findView has to run after mMainView is inflated, since initListView receives that view.
        // It also has to run before refresh, because the task uses family and adapter.
        findView();
        refresh();
        return mMainView;
    }

    @Override
    public void refresh() {
        recordsTask = new InHospitalRecordsTask();
        recordsTask.execute();
    }

    @Override
    protected void setClick() {

    }

    private class InHospitalRecordsTask extends AsyncTask<String, Void, ResultModel<ArrayList<InHospitalRecordVo>>> {
        @Override
        protected ResultModel<ArrayList<InHospitalRecordVo>> doInBackground(String... p) {
            // Runs off the main thread and only returns the reply; onPostExecute handles every UI
            // change.
            return ApiClient.getInstance().postForList(InHospitalRecordVo.class, "auth/healthfile/hospitalHistory",
                    new BsoftNameValuePair("idCard", family.idcard));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before the request, so the loading view appears
            // first.
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<InHospitalRecordVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Only a successful reply with at least one group replaces records. An empty
                // success keeps the old records and shows the empty view, and a failed or null
                // reply shows the error view.
                if (result.statue == Statue.SUCCESS && result.list != null && result.list.size() > 0) {
                    mViewHelper.restore();
                    records = result.list;
                    adapter.notifyDataSetChanged();
                    if (adapter.getGroupCount() > 0) {
                        // Opens the first year group so its admissions show without a tap.
                        mExpandableListView.expandGroup(0);
                    }
                } else if (result.statue == Statue.SUCCESS) {
                    showEmptyView();
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Runs on every outcome, so the frame's refresh state always ends, even after an
            // error.
            mFrameLayout.refreshComplete();
        }

    }

    /**
     * Maps records onto two levels: each InHospitalRecordVo is a group labelled with its year, and
     * its reports list supplies the child rows.
     */
    public class InHospitalRecordsAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return records.get(groupPosition).reports.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids come from hash codes, and hasStableIds returns false, so the list does not
            // expect ids to stay the same across reloads.
            return ((InHospitalRecordVo) getGroup(groupPosition)).reports.get(childPosition).hashCode();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row keeps its old contents, so every field below is set again on each
                // call.
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.list_item_out_patient_records_child, null);
            }
            TextView mTvcontent = (TextView) ViewHolder.findView(convertView, R.id.tv_content);
            TextView mTvDept = (TextView) ViewHolder.findView(convertView, R.id.tv_dept);
            TextView mTvTime = (TextView) ViewHolder.findView(convertView, R.id.tvTime);
            TextView mTvOutTime = (TextView) ViewHolder.findView(convertView, R.id.tv_out_time);
            ImageView mIvNext = (ImageView) ViewHolder.findView(convertView, R.id.iv_indicator);
            final InHospitalChildVo report = (InHospitalChildVo) getChild(groupPosition, childPosition);
            // A blank diagnosis or department falls back to the 暂无 placeholder.
            mTvcontent.setText(TextUtils.isEmpty(report.zdms) ? "暂无" : report.zdms);
            mTvDept.setText(!TextUtils.isEmpty(report.jgksmc) ? report.jgksmc : "暂无");
            if (report.ryrq != null) {
                // A non-empty admission date is shown from index 5, so a yyyy-MM-dd value appears
                // as MM-dd. An empty string has length 0, which is not 10, so it shows 在院.
                mTvTime.setText(TextUtils.isEmpty(report.ryrq) && report.ryrq.length() != 10 ? "在院" : report.ryrq.substring(5));
            } else {
                mTvTime.setText("在院");
            }
            if (report.cyrq != null) {

                // The discharge date follows the same rule: a non-empty value is cut from index 5,
                // and an empty or null value shows 在院.
                mTvOutTime.setText(!TextUtils.isEmpty(report.cyrq) || report.cyrq.length() == 10 ? report.cyrq.substring(5) : "在院");
            }else {
                mTvOutTime.setText("在院");
            }
            // Both branches are needed because views are recycled. The arrow is hidden only on a
            // group's last row.
            if (isLastChild) {
                mIvNext.setVisibility(View.INVISIBLE);
            } else {
                mIvNext.setVisibility(View.VISIBLE);
            }
            // A new listener is set on each bind and captures this row's report, replacing the
            // listener left on a recycled view.
            convertView.setOnClickListener(v -> {
                String endDay;
                // The discharge date is used only when it is non-null and the admission date is
                // non-empty; otherwise the two-character 出院 label takes its place.
                if (report.cyrq != null && !StringUtil2.isEmpty(report.ryrq)) {
                    endDay = report.cyrq;
                } else {
                    endDay = "出院";
                }
                Intent it = new Intent(getActivity(), DailyListActivity.class);
                it.putExtra("vo", family);
                it.putExtra("isClassify", 1);
                it.putExtra("begin", report.ryrq);
                // Any end value that is not exactly ten characters, such as the two-character 出院
                // label, is replaced by endDate (today) with its dashes removed. A ten-character
                // discharge date is passed unchanged.
                it.putExtra("end", endDay.length() != 10 ? DateUtil.removeDashes(endDate) : endDay);
                startActivity(it);
            });

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return records.get(groupPosition).reports.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return records.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // A null records list counts as zero groups. The other accessors assume records is
            // non-null and the positions are in range.
            return records != null ? records.size() : 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return getGroup(groupPosition).hashCode();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_health_inhos_group, null);
            }
            ImageView mIvIndicator = (ImageView) ViewHolder.findView(convertView, R.id.iv_indicator);
            ImageView mIvState = (ImageView) ViewHolder.findView(convertView, R.id.iv_state);
            TextView mTvYear = (TextView) ViewHolder.findView(convertView, R.id.tv_year);
            InHospitalRecordVo record = (InHospitalRecordVo) getGroup(groupPosition);
            // The group header shows only the record's year text.
            mTvYear.setText(record.year);
            // An expanded group shows the indicator and an up arrow; a collapsed group hides the
            // indicator and shows a down arrow.
            if (isExpanded) {
                mIvIndicator.setVisibility(View.VISIBLE);
                mIvState.setImageResource(R.drawable.arrow_up);
            } else {
                mIvIndicator.setVisibility(View.INVISIBLE);
                mIvState.setImageResource(R.drawable.arrow_down);
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }
}
