/*
 * Shows one physical-exam report as an expandable list of groups, all expanded at start. The
 * report arrives as the "detail" argument in onCreateView. Before findView builds the adapter, the
 * report must be set. The adapter maps each group to its item rows plus one extra row: a header
 * first for layout 1, or a summary row last for every other layout. refresh only ends the
 * pull-to-refresh state.
 */
package com.dallavan.hospital.jinshan.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.fragment.base.BaseExpandableListFragment;
import com.dallavan.hospital.jinshan.model.physical.PhysicalReportDetail;
import com.dallavan.hospital.jinshan.model.physical.PhysicalReportGroup;
import com.dallavan.hospital.jinshan.model.physical.PhysicalReportItem;

import java.util.List;

/**
 * 体检报告详情
 */
public class MedicalExamReportDetailFragement extends BaseExpandableListFragment {

    /**
     * Set from arguments in onCreateView before findView; the adapter reads it directly on every
     * call instead of through getGroup or getChild.
     */
    private PhysicalReportDetail reportDetail;

    @Override
    protected void findView() {
        ReportExpandableAdapter adapter = new ReportExpandableAdapter();
        initListView(adapter, mMainView);
        // Returning false leaves group clicks to the list's default expand and collapse handling.
        mExpandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            return false;
        });

        // Expands every group once the adapter is attached, using the group count taken from
        // reportDetail.
        for (int i=0;i<adapter.getGroupCount();i++){
            mExpandableListView.expandGroup(i);
        }
    }


    @Override
    protected boolean isEmpty() {
        // Always reports the list as non-empty, whatever the group count.
        return false;
    }

    public class ReportExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            if(reportDetail==null||reportDetail.groupList==null){
                return 0;
            }
            return reportDetail.groupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int separate = 0;
            if(reportDetail==null||reportDetail.groupList==null){
                return separate;
            }
            if (reportDetail.groupList.get(groupPosition).layout==1){
                separate = 1;
            }
            int finish = 0;
            if (reportDetail.groupList.get(groupPosition).layout!=1){
                finish = 1;
            }

            List<PhysicalReportItem> s = reportDetail.groupList.get(groupPosition).itemList;
            if (s!=null) {
                separate = s.size()+separate;
            }

            return separate + finish;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns no group object; getGroupView reads the group name from reportDetail by
            // position.
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {

            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are all 0 and hasStableIds is false, so the list does not rely on ids.
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            // Group rows reuse convertView when given, while child rows below always inflate a
            // fresh view.
            if (convertView == null) {
                convertView = LayoutInflater.from(mBaseContext).
                        inflate(R.layout.itm_pe_rpt_group, null);
            }

            ((TextView) convertView.findViewById(R.id.tv_name)).
                    setText(reportDetail.groupList.get(groupPosition).groupName);

            return convertView;
        }


        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            PhysicalReportGroup group = reportDetail.groupList.get(groupPosition);

            boolean separate = group.layout==1;
            boolean finish = group.layout!=1;

            // For layout 1, position 0 is the column header row.
            if (separate&&childPosition==0){
                return LayoutInflater.from(mBaseContext).
                        inflate(R.layout.itm_pe_rpt_normal_head, null);
            }
            // For other layouts, the last position shows groupSummary. Example: 3 items give a
            // count of 4, so position 3 is the summary row.
            if (finish&&childPosition==getChildrenCount(groupPosition)-1){
                convertView = LayoutInflater.from(mBaseContext).
                        inflate(R.layout.itm_pe_rpt_normal_finish, null);
                ((TextView)convertView.findViewById(R.id.tv_finish)).setText(group.groupSummary);
                return convertView;
            }

            // Skips the header for layout 1 so the position indexes itemList. Example:
            // childPosition 2 maps to item 1.
            childPosition = separate? childPosition-1:childPosition;

            if (group.layout==1){
                convertView = LayoutInflater.from(mBaseContext).
                        inflate(R.layout.itm_pe_rpt_detail_seperate, null);

                PhysicalReportItem item = group.itemList.get(childPosition);
                TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
                TextView tvRefer = (TextView) convertView.findViewById(R.id.tv_refer);
                TextView tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
                TextView tvResult = (TextView) convertView.findViewById(R.id.tv_result);
                tvName.setText(item.itemName);
                tvResult.setText(item.itemResult);
                // The separate layout forces unit and reference visible, while the single layout
                // leaves their visibility as inflated.
                tvUnit.setVisibility(View.VISIBLE);
                tvRefer.setVisibility(View.VISIBLE);
                tvUnit.setText(item.ItemUnit);
                tvRefer.setText(item.ItemReference);
            }else {
                

                convertView = LayoutInflater.from(mBaseContext).
                        inflate(R.layout.itm_pe_rpt_detail_single, null);

                PhysicalReportItem item = group.itemList.get(childPosition);
                TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
                TextView tvRefer = (TextView) convertView.findViewById(R.id.tv_refer);
                TextView tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
                TextView tvResult = (TextView) convertView.findViewById(R.id.tv_result);
                tvName.setText(item.itemName);
                tvResult.setText(item.itemResult);
                tvUnit.setText(item.ItemUnit);
                tvRefer.setText(item.ItemReference);
            }

            return convertView;
        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fmt_pe_report_nor, container, false);
        // Requires arguments holding a serializable "detail"; it is read before findView so the
        // adapter has data from the start.
        reportDetail = (PhysicalReportDetail) getArguments().getSerializable("detail");
        findView();
        setClick();
        // Called after findView so the refresh frame from the base class is ready to be completed.
        refresh();
        return mMainView;
    }

    @Override
    protected void refresh() {
        mFrameLayout.refreshComplete();
    }

    @Override
    protected void setClick() {
    }
}
