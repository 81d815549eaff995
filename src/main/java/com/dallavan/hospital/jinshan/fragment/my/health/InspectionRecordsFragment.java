/*
 * Lists a family member's inspection reports from the last five years, grouped by year in an
 * expandable list. onActivityCreated runs findView, which reads the FamilyVo, fixes a date window
 * from five years back to today and wires the adapter. It then runs refresh, which starts an
 * AsyncTask posting the ID card number and that window to the lab report endpoint. A successful,
 * non-empty reply replaces groups, notifies the adapter and opens the first group; other replies
 * show the empty or error view. Only rows from the 检验科 department open InspectDetailActivity, and
 * onDestroy cancels the latest load.
 */
package com.dallavan.hospital.jinshan.fragment.my.health;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.R;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.activity.app.report.InspectDetailActivity;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.fragment.base.BaseExpandableListFragment;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.report.InspectGroupVo;
import com.dallavan.hospital.jinshan.model.report.InspectVo;
import com.dallavan.hospital.jinshan.util.DateStringUtil;

import java.util.ArrayList;
import java.util.List;

public class InspectionRecordsFragment extends BaseExpandableListFragment {
    private InspectionRecordsAdapter adapter;

    private InspectionRecordsTask recordsTask;

    /**
     * Supplies the idcard request parameter and is passed to InspectDetailActivity along with the
     * tapped report.
     */
    protected FamilyVo family;
    /**
     * Read directly by the adapter. It starts empty, so the counts stay at zero until a reply
     * arrives.
     */
    private List<InspectGroupVo> groups = new ArrayList<>();
    /**
     * Sent as begindate and enddate. Both values are computed once in findView, so the window
     * stays fixed while the fragment lives.
     */
    private String beginDate;
    private String endDate;

    @Override
    protected void findView() {
        family = (FamilyVo) getArguments().getSerializable("family");
        endDate = DateStringUtil.getCurrentDate();
        // Five years before the current date; this is the lower bound of the report query.
        beginDate = DateStringUtil.getDateBeforeYears(5);
        adapter = new InspectionRecordsAdapter();
        initListView(adapter, mMainView);
        // Returning false keeps the default expand and collapse toggle when a header is tapped.
        mExpandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> false);
        if(adapter.getGroupCount() > 0){
            mExpandableListView.expandGroup(0);
        }

    }

    @Override
    protected boolean isEmpty() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView so that mMainView already exists when initListView
        // receives it. family and the dates are also set before refresh builds the request.
        findView();
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_expand_list_view, container, false);
        return mMainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the most recent load task to AsyncTaskUtil.cancelTask as the fragment is
        // destroyed.
        AsyncTaskUtil.cancelTask(recordsTask);
    }

    @Override
    public void refresh() {
        // Creates a new instance on each call, because an AsyncTask instance cannot be executed
        // twice.
        recordsTask = new InspectionRecordsTask();
        recordsTask.execute();
    }

    @Override
    protected void setClick() {

    }

    /**
     * Maps groups onto two levels: each InspectGroupVo is a year header, and its reports list
     * holds the InspectVo rows.
     */
    public class InspectionRecordsAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).reports.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are hash codes, and hasStableIds returns false, so the list does not rely on
            // them staying the same between reloads.
            return ((InspectGroupVo) getGroup(groupPosition)).reports.get(childPosition).hashCode();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated only when there is no recycled view to reuse; the fields below are set
                // on every call.
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.list_item_inspection_records_child,
                        null);
            }
            TextView mTvInspectionName = (TextView) ViewHolder.findView(convertView, R.id.tv_content);
            TextView mTvInspectionTime = (TextView) ViewHolder.findView(convertView, R.id.tv_time);
            ImageView mIvNext = (ImageView) ViewHolder.findView(convertView, R.id.iv_next);
            final InspectVo inspect = (InspectVo) getChild(groupPosition, childPosition);
            // The name and time are shown exactly as received, with no placeholder for missing
            // values.
            mTvInspectionName.setText(inspect.inspectName);
            mTvInspectionTime.setText(inspect.inspectTime);

            // The arrow is hidden on a group's last row; both branches reset it on recycled views.
            if (isLastChild) {
                mIvNext.setVisibility(View.INVISIBLE);
            } else {
                mIvNext.setVisibility(View.VISIBLE);
            }
            // only lab reports open the detail page
            if (inspect.executeDepartmentName.equals("检验科")) {
                // The lambda captures this row's inspect, so the detail page receives this report
                // and the family member it belongs to.
                convertView.setOnClickListener(v -> {
                    Intent intent = new Intent(mBaseContext, InspectDetailActivity.class);
                    intent.putExtra("inspect", inspect);
                    intent.putExtra("family", family);
                    startActivity(intent);
                });
            } else {
                // Clearing the listener matters because views are reused: without it, a row from
                // another department could keep a lab row's click handler.
                convertView.setOnClickListener(null);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).reports.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // A null groups list counts as zero groups; the other accessors assume groups is
            // non-null.
            return groups != null ? groups.size() : 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return getGroup(groupPosition).hashCode();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The year header reuses the outpatient group layout.
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.list_item_out_patient_records_group,
                        null);
            }
            ImageView mIvIndicator = (ImageView) ViewHolder.findView(convertView, R.id.iv_indicator);
            ImageView mIvState = (ImageView) ViewHolder.findView(convertView, R.id.iv_state);
            TextView mTvYear = (TextView) ViewHolder.findView(convertView, R.id.tv_year);
            InspectGroupVo group = (InspectGroupVo) getGroup(groupPosition);
            mTvYear.setText(group.year);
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

    private class InspectionRecordsTask extends AsyncTask<String, Void, ResultModel<ArrayList<InspectGroupVo>>> {
        @Override
        protected ResultModel<ArrayList<InspectGroupVo>> doInBackground(String... p) {
            // Sends source as "2" along with the ID card and the date window computed in findView.
            return ApiClient.getInstance().postForList(InspectGroupVo.class,
                    "auth/inspectionreport/lisReportListOfMyArchive",
                    new BsoftNameValuePair("idCard", family.idcard),
                    new BsoftNameValuePair("source", "2"),
                    new BsoftNameValuePair("begindate", beginDate),
                    new BsoftNameValuePair("enddate", endDate));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the request starts.
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<InspectGroupVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Only a successful, non-empty list replaces groups. An empty success shows the
                // empty view and keeps the old data, and a failed or null reply shows the error
                // view.
                if (result.statue == Statue.SUCCESS&&result.list!=null&&result.list.size()>0) {
                    mViewHelper.restore();
                    groups = result.list;
                    adapter.notifyDataSetChanged();
                    if (adapter.getGroupCount() > 0) {
                        // Opens the first year group so its reports show without a tap.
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
            // Runs on every outcome, so the frame's refresh state always ends.
            mFrameLayout.refreshComplete();
        }
    }
}
