/*
 * Shows the chosen family member's prescriptions from the auth/vishistory/recentlyThreeMonthCF
 * endpoint as an expandable list. Each group is one prescription with its number and date, and
 * each child is one drug with its name, specification, quantity, dosage note, frequency and days.
 * onCreate wires the views, then refresh starts LoadMedicationTask, which posts the hospital code
 * and patient ID card off the UI thread. On a non-empty success it swaps in the groups list that
 * the inner adapter reads on every call. Choosing another patient re-runs the same load, and
 * destroying the activity cancels the latest task.
 */
package com.dallavan.hospital.jinshan.activity.app.medication;

import android.os.AsyncTask;
import android.os.Bundle;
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
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseExpandableListActivity;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.medication.MedicationChildVo;
import com.dallavan.hospital.jinshan.model.medication.MedicationGroupVo;
import com.dallavan.hospital.jinshan.util.ScreenUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：用药提醒
 */
public class MedicationCheckActivity extends BaseExpandableListActivity {
    @BindView(R.id.titleActionBar)
    TitleActionBar mTitleActionBar;
    /**
     * The adapter reads the outer groups field on every call, so replacing groups and calling
     * notifyDataSetChanged is enough to redraw it.
     */
    private MedicationExpandableAdapter adapter;
    /**
     * Starts empty, so the adapter reports zero groups before the first load. It is replaced as a
     * whole only by a successful, non-empty response; otherwise it keeps its earlier contents.
     */
    private List<MedicationGroupVo> groups = new ArrayList<>();
    /**
     * Cached in onCreate before refresh runs, because doInBackground reads hospital.code.
     */
    private HospVo hospital;
    /**
     * Holds only the most recently started task, which is the one onDestroy cancels.
     */
    private LoadMedicationTask loadTask;

    @Override
    protected boolean isEmpty() {
        return true;
    }

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("\u7528\u836f\u63d0\u9192");
        // mPatientVo must be set here, before setClick reads its name for the title bar and before
        // the load task sends its idcard.
        mPatientVo = mApplication.getFamily();
        adapter = new MedicationExpandableAdapter();
        initExpandableListView(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkInfo();
        hospital = mApplication.getHospital();
        setContentView(R.layout.activity_medication_check);
        // Binding must come before findView, which dereferences mTitleActionBar.
        ButterKnife.bind(this);
        findView();
        setClick();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loadTask);
    }

    @Override
    protected void onPatientChosen() {
        // Shows the newly chosen patient's name in the title bar, then reloads that patient's
        // prescriptions.
        mTitleActionBar.setRightText(mPatientVo.name);
        refresh();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(view -> back());
        mTitleActionBar.setTextAction(mPatientVo.name, R.drawable.selector_patientlist_choose, view -> choosePatient());
        // Returning false lets the list do its default expand or collapse on a group tap, and that
        // drives the isExpanded flag seen in getGroupView.
        mExpandableListView.setOnGroupClickListener((v, parent, groupPosition, id) -> false);
    }

    @Override
    protected void refresh() {
        // A new task is created on each refresh because an AsyncTask instance can be executed only
        // once.
        loadTask = new LoadMedicationTask();
        loadTask.execute();
    }

    private class LoadMedicationTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MedicationGroupVo>>> {
        @Override
        protected ResultModel<ArrayList<MedicationGroupVo>> doInBackground(Void... params) {
            // Runs on a background thread; postForList parses each element of the response list as
            // a MedicationGroupVo.
            return ApiClient.getInstance()
                    .postForList(MedicationGroupVo.class, "auth/vishistory/recentlyThreeMonthCF",
                            new BsoftNameValuePair("hospitalCode", hospital.code),
                            new BsoftNameValuePair("idCard", mPatientVo.idcard));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicationGroupVo>> result) {
            super.onPostExecute(result);
            // A null result and a non-SUCCESS status both show the error view. A success with a
            // null or empty list shows the empty view without clearing groups.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        // Restores the normal content view before the new data is swapped in.
                        mViewHelper.restore();
                        groups = result.list;
                        adapter.notifyDataSetChanged();
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Ends the pull-to-refresh indicator on every outcome, including errors.
            mPtrFrameLayout.refreshComplete();
        }
    }

    public class MedicationExpandableAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids come from the element's hashCode. Because hasStableIds returns false, the list
            // does not rely on them staying the same across data changes.
            return getGroup(groupPosition).hashCode();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_group_medication, null);
            }
            View lineView = ViewHolder.findView(convertView, R.id.lineView);
            TextView recipeNumText = (TextView) ViewHolder.findView(convertView, R.id.num);
            TextView recipeDateText = (TextView) ViewHolder.findView(convertView, R.id.date_text);
            ImageView arrowImage = (ImageView) ViewHolder.findView(convertView, R.id.arrowImage);
            MedicationGroupVo groupVo = (MedicationGroupVo) getGroup(groupPosition);
            recipeNumText.setText(groupVo.recipeNum);
            recipeDateText.setText(groupVo.recipeDate);
            // An expanded group shows the up arrow and its divider line; a collapsed one shows the
            // down arrow and hides the line.
            if (isExpanded) {
                arrowImage.setImageResource(R.drawable.arrow_up);
                lineView.setVisibility(View.VISIBLE);
            } else {
                arrowImage.setImageResource(R.drawable.arrow_down);
                lineView.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Counts come straight from each group's drugDetail list, so every group returned by
            // the server must carry that list.
            return groups.get(groupPosition).drugDetail.size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).drugDetail.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return ((MedicationGroupVo) getGroup(groupPosition)).drugDetail.get(childPosition).hashCode();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_child_medication, null);
            }
            TextView nameText = (TextView) ViewHolder.findView(convertView, R.id.tv_name);
            TextView specText = (TextView) ViewHolder.findView(convertView, R.id.pharmacy);
            TextView quantityText = (TextView) ViewHolder.findView(convertView, R.id.num);
            TextView remarkText = (TextView) ViewHolder.findView(convertView, R.id.dose);
            TextView frequencyText = (TextView) ViewHolder.findView(convertView, R.id.frequency);
            TextView daysText = (TextView) ViewHolder.findView(convertView, R.id.day);
            View lineView = ViewHolder.findView(convertView, R.id.lineView);
            MedicationChildVo childVo = (MedicationChildVo) getChild(groupPosition, childPosition);
            // Width is reset to one third of the screen on every bind; for example, a
            // 1080-pixel-wide screen gives 360.
            nameText.setWidth(ScreenUtil.getScreenWidth(mBaseContext) / 3);
            nameText.setText(childVo.drugName);
            specText.setText(childVo.specifications);
            // Concatenates a fixed prefix, the quantity and the unit with no separator; the days
            // label below wraps the day count the same way with a fixed prefix and suffix.
            quantityText.setText("\u5171" + childVo.quantity + childVo.unit);
            remarkText.setText(childVo.remark);
            frequencyText.setText(childVo.frequency);
            daysText.setText("\u5171" + childVo.days + "\u5929");
            // The divider is shown between children and hidden after the last child of a group.
            if (isLastChild) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children cannot be selected, so tapping a drug row triggers nothing.
            return false;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
