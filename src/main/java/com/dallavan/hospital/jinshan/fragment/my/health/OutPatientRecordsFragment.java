/*
 * Lists a family member's outpatient visits, grouped by year in an expandable list.
 * onActivityCreated runs findView, which reads the FamilyVo and attaches the adapter to the
 * inflated view. It then runs refresh, which starts an AsyncTask posting the member's ID card and
 * the logged-in user's id to the outpatient records endpoint. A successful, non-empty reply
 * replaces groups, notifies the adapter and opens the first group; an empty success shows the
 * empty view, and any other reply shows the error view. Each visit row opens
 * OutPatientRecordDetailActivity with that visit and the family member, and onDestroy cancels the
 * latest load.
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
import com.dallavan.hospital.jinshan.activity.my.heath.OutPatientRecordDetailActivity;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.fragment.base.BaseExpandableListFragment;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.report.OutPatientChildVo;
import com.dallavan.hospital.jinshan.model.report.OutPatientGroupVo;

import java.util.ArrayList;
import java.util.List;

public class OutPatientRecordsFragment extends BaseExpandableListFragment {

    private OutPatientRecordsAdapter adapter;
    private OutPatientRecordsTask recordsTask;
    /**
     * Taken from the "family" argument. Its idcard is sent with the request, and the object is
     * passed to the detail page.
     */
    protected FamilyVo family;
    /**
     * Read directly by the adapter. It stays empty until a successful, non-empty reply replaces
     * it.
     */
    private List<OutPatientGroupVo> groups = new ArrayList<OutPatientGroupVo>();

    @Override
    protected void findView() {
        family = (FamilyVo) getArguments().getSerializable("family");
        adapter = new OutPatientRecordsAdapter();
        // Needs mMainView already inflated, which is why findView is called from
        // onActivityCreated.
        initListView(adapter,mMainView);
        // Returning false leaves header taps to the default expand and collapse behavior.
        mExpandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> false);
    }

    @Override
    protected boolean isEmpty() {
        // True while no year group is loaded; groups changes only on a non-empty success.
        return adapter.getGroupCount() == 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView must run first, because the task reads family and the result handler uses
        // adapter.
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
        // Passes the latest load task to AsyncTaskUtil.cancelTask as the fragment is destroyed.
        AsyncTaskUtil.cancelTask(recordsTask);
    }

    @Override
    public void refresh() {
        // Creates a new task on each call, because an AsyncTask instance runs only once.
        recordsTask = new OutPatientRecordsTask();
        recordsTask.execute();
    }

    @Override
    protected void setClick() {

    }

    /**
     * Each OutPatientGroupVo is a year header, and its yearData list supplies the visit rows
     * beneath it.
     */
    public class OutPatientRecordsAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).yearData.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are hash codes, and hasStableIds returns false, so they are not treated as
            // stable across reloads.
            return ((OutPatientGroupVo) getGroup(groupPosition)).yearData.get(childPosition).hashCode();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            if (convertView == null) {
                // Inflated from the inspection child layout only when there is no recycled view to
                // reuse.
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.list_item_inspection_records_child,
                        null);
            }
            TextView tv_content = (TextView) ViewHolder.findView(convertView,R.id.tv_content);
            TextView tv_time = (TextView) ViewHolder.findView(convertView,R.id.tv_time);
            TextView tv_dept = (TextView) ViewHolder.findView(convertView,R.id.tv_dept);
            ImageView iv_next = (ImageView) ViewHolder.findView(convertView,R.id.iv_next);
            final OutPatientChildVo childVo = (OutPatientChildVo) getChild(groupPosition, childPosition);
            // Diagnosis, visit time and department are shown exactly as received, with no
            // placeholder for missing values.
            tv_content.setText(childVo.zdms);
            tv_time.setText(childVo.jzkssj);
            tv_dept.setText(childVo.jzksmc);
            // The arrow is hidden only on a group's last row; both branches reset it on recycled
            // views.
            if (isLastChild) {
                iv_next.setVisibility(View.INVISIBLE);
            } else {
                iv_next.setVisibility(View.VISIBLE);
            }
            // A new listener is bound on each call, so a recycled view opens this row's visit. The
            // extras use the keys childVo and mPatientVo.
            convertView.setOnClickListener(v -> {
                Intent it = new Intent(mBaseContext, OutPatientRecordDetailActivity.class);
                it.putExtra("childVo",childVo);
                it.putExtra("mPatientVo",family);
                startActivity(it);
            });

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).yearData.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // A null groups list counts as zero groups; the other accessors assume it is non-null.
            return groups != null ? groups.size() : 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return getGroup(groupPosition).hashCode();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.list_item_out_patient_records_group,
                        null);
            }
            ImageView iv_indicator = (ImageView) ViewHolder.findView(convertView,R.id.iv_indicator);
            ImageView iv_state = (ImageView) ViewHolder.findView(convertView,R.id.iv_state);
            TextView tv_year = (TextView) ViewHolder.findView(convertView,R.id.tv_year);
            OutPatientGroupVo group = (OutPatientGroupVo) getGroup(groupPosition);
            // The group header shows only the year text.
            tv_year.setText(group.year);
            // An expanded group shows the indicator and an up arrow; a collapsed group hides the
            // indicator and shows a down arrow.
            if (isExpanded) {
                iv_indicator.setVisibility(View.VISIBLE);
                iv_state.setImageResource(R.drawable.arrow_up);
            } else {
                iv_indicator.setVisibility(View.INVISIBLE);
                iv_state.setImageResource(R.drawable.arrow_down);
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

    private class OutPatientRecordsTask extends AsyncTask<String, Void, ResultModel<ArrayList<OutPatientGroupVo>>> {
        @Override
        protected ResultModel<ArrayList<OutPatientGroupVo>> doInBackground(String... p) {
            // Sends the member's ID card and the id of the logged-in user from mApplication, so a
            // login user must be present when the task runs.
            return ApiClient.getInstance().postForList(OutPatientGroupVo.class, "auth/health/outpatientRecords",
                    new BsoftNameValuePair("idCard", family.idcard),
                    new BsoftNameValuePair("id", mApplication.getLoginUser().id));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the request starts.
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<OutPatientGroupVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Only a successful reply with at least one group replaces groups. An empty
                // success keeps the old data and shows the empty view.
                if (result.statue == Statue.SUCCESS && result.list != null && result.list.size() > 0) {
                    mViewHelper.restore();
                    groups = result.list;
                    adapter.notifyDataSetChanged();
                    if (adapter.getGroupCount() > 0) {
                        // Opens the first year group so its visits show without a tap.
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
