/*
 * Shows the details of one outpatient visit: a header with the visit's diagnosis, department and
 * time, taken from the visit record passed in the intent, and an expandable list with two groups,
 * prescriptions and inspections. onCreate binds the views, and findView reads the intent extras,
 * builds the adapter and header, and expands both groups. refresh then starts LoadDetailTask,
 * which posts the patient's id card and the visit's jzlsh. On success it puts the fetched lists
 * into the fields that the adapter reads directly, then notifies the adapter. Tapping a
 * prescription row opens PrescriptionRecordActivity with that prescription, the visit and the
 * patient.
 */
package com.dallavan.hospital.jinshan.activity.my.heath;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.R;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.activity.base.BaseExpandableListActivity;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.medication.MedicationGroupVo;
import com.dallavan.hospital.jinshan.model.report.InspectVo;
import com.dallavan.hospital.jinshan.model.report.OutPatientChildVo;
import com.dallavan.hospital.jinshan.model.report.OutPatientDetailVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 门诊就诊详情
 *
 */
public class OutPatientRecordDetailActivity extends BaseExpandableListActivity {
    /**
     * Set by the binding class during ButterKnife.bind in onCreate, so it is null before that call
     * and after unbind.
     */
    @BindView(R.id.mTitleActionBar)
    TitleActionBar mTitleActionBar;

    /**
     * Holds the latest load so that onDestroy can pass it to AsyncTaskUtil.cancelTask.
     */
    private LoadDetailTask loadTask;
    private RecordExpandableAdapter adapter;

    /**
     * Read from the extras "childVo" and "mPatientVo" with no null check; the header and the
     * request both dereference them, so the launching screen must supply both.
     */
    private OutPatientChildVo childVisit;// 就诊记录
    private FamilyVo patient;// 就诊人

    private OutPatientDetailVo detail;

    /**
     * The position in this list is the group position: getGroup and getGroupView look titles up by
     * index, so the order of the adds in findView fixes which group is which.
     */
    List<String> groupTitles = new ArrayList<>();// 大类标题
    /**
     * These start empty so getChildrenCount reports zero children until the load returns;
     * onPostExecute replaces the references with the response's own lists.
     */
    private List<MedicationGroupVo> medications = new ArrayList<>();// 药品处方
    private List<InspectVo> inspections = new ArrayList<>();// 检查
    private List<String> otherRecords = new ArrayList<>();

    private TextView diagnosisText;// 就诊诊断
    private TextView departmentText;// 就诊科室
    private TextView visitTimeText;// 就诊时间


    @Override
    protected void findView() {
        mTitleActionBar.setTitle("门诊就诊详情");
        childVisit = (OutPatientChildVo) getIntent().getSerializableExtra("childVo");
        patient = (FamilyVo) getIntent().getSerializableExtra("mPatientVo");
        // Prescriptions are added first and become group 0; the other-prescriptions title becomes
        // group 1, which the adapter fills from the inspection list.
        groupTitles = new ArrayList<>();
        groupTitles.add("药品处方");
        groupTitles.add("其他处方（检验检查结果可到报告查询中查看）");
        // The adapter must exist before initExpandableListView attaches it and before the expand
        // loop below asks it for the group count.
        adapter = new RecordExpandableAdapter();
        initExpandableListView(adapter);
        // initHeader reads childVisit, so it has to run after the extras are read above.
        initHeader();
        // Returning false leaves the click to the list's default handling, so tapping a group
        // title still collapses and expands it.
        mExpandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> false);

        // 自动展开
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Both groups start open, so their children appear as soon as the load fills the lists
            // and notifies the adapter.
            mExpandableListView.expandGroup(i);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the layout must be set before bind so that the title bar exists,
        // findView must run before setClick, which uses the bound title bar, and refresh comes
        // last because the task reads patient and childVisit.
        setContentView(R.layout.activity_outpatient_record_detail);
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
    protected boolean isEmpty() {
        return true;
    }

    @Override
    protected void refresh() {
        // A fresh task is created on each call because an AsyncTask instance can be executed only
        // once; the field keeps only the newest task for onDestroy.
        loadTask = new LoadDetailTask();
        loadTask.execute();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
    }

    @Override
    protected void onPatientChosen() {

    }

    private class LoadDetailTask extends AsyncTask<String, Void, ResultModel<OutPatientDetailVo>> {

        @Override
        protected ResultModel<OutPatientDetailVo> doInBackground(String... params) {
            // Runs off the main thread; the request is keyed by the patient's id card and the
            // visit serial jzlsh, and the returned ResultModel's statue and data decide what
            // onPostExecute shows.
            return ApiClient.getInstance().postForObject(OutPatientDetailVo.class, "auth/health/outpatientRecordDetails",
                    new BsoftNameValuePair("idCard", patient.idcard),
                    new BsoftNameValuePair("jzlsh", childVisit.jzlsh)
            );
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<OutPatientDetailVo> result) {
            super.onPostExecute(result);
            // There are three outcomes: a null result or a non-success statue shows the error
            // view, success with null data shows the empty view, and only success with data
            // replaces the lists.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.data != null) {
                        mViewHelper.restore();
                        detail = result.data;

                        // The adapter reads these fields on every call, so reassigning them and
                        // then notifying is enough to redraw. getChildrenCount calls size() on the
                        // prescription and inspection lists, so the response is expected to supply
                        // them non-null.
                        medications = detail.cfdata; //  药品处方
                        inspections = detail.jianyanList;
                        otherRecords = detail.fpdata;
                        adapter.notifyDataSetChanged();
                    } else {// 没有数据
                        showEmptyView();
                    }
                } else {// 服务器错误
                    showErrorView();
                }
            } else {// 连接服务器失败
                showErrorView();
            }
            // This runs in every branch, so the pull-to-refresh indicator stops whatever the
            // outcome.
            mPtrFrameLayout.refreshComplete();
        }
    }

    // 就诊摘要头部信息
    private void initHeader() {

        mExpandableListView.addHeaderView(View.inflate(mBaseContext, R.layout.header_outpatient_record_detail, null));
        diagnosisText = (TextView) findViewById(R.id.header_diagnosis);
        departmentText = (TextView) findViewById(R.id.tv_department);
        visitTimeText = (TextView) findViewById(R.id.tv_visit_time);

        // The header is filled from the intent's visit record rather than from the fetched detail,
        // so it shows before the load finishes and is not changed by it.
        diagnosisText.setText(childVisit.zdms);
        departmentText.setText(childVisit.jzksmc);
        visitTimeText.setText(childVisit.jzkssj);
    }

    /**
     * 就诊详情：处方、检查等
     *
     */
    private class RecordExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // The count is fixed at two to match the two titles in groupTitles.
            return 2;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Group 0 counts prescriptions and group 1 counts inspections; any other position
            // reports one child.
            if (groupPosition == 0) {
                return medications.size();
            } else if (groupPosition == 1) {
                return inspections.size();
            }
            return 1;
        }

        @Override
        public String getGroup(int groupPosition) {
            return groupTitles.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the raw list element; getChildView casts it according to the group.
            if (groupPosition == 0) {
                return medications.get(childPosition);
            } else if (groupPosition == 1) {
                return inspections.get(childPosition);
            } else if (groupPosition == 3) {
                if (otherRecords.size() > 0) {
                    return otherRecords.get(childPosition);
                }
            }
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // The id comes from the title's hash. Because hasStableIds is false, the list does not
            // rely on these ids across data changes.
            return getGroup(groupPosition).hashCode();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            if (groupPosition == 0) {
                return medications.get(childPosition).hashCode();
            } else if (groupPosition == 1) {
                return inspections.get(childPosition).hashCode();
            } else if (groupPosition == 3) {
                if (otherRecords.size() > 0) {
                    return otherRecords.get(childPosition).hashCode();
                }
            }
            // Positions not covered by a branch get id 0.
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            // Group rows share one layout, so a recycled row is reused and a new one is inflated
            // only when none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_group_outpatient_detail, null);
            }
            TextView name = (TextView) convertView.findViewById(R.id.tv_name);
            name.setText(groupTitles.get(groupPosition));

            ImageView iconUp = (ImageView) convertView.findViewById(R.id.iv_up);
            // The arrow follows the expansion state: up when the group is open, down when it is
            // closed.
            if (isExpanded) {
                iconUp.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
            } else {
                iconUp.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

            // Each branch inflates a new row and ignores convertView, because the groups use
            // different row layouts.
            if (groupPosition == 0) {// 药品处方详情
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_import_record, null);
                TextView tvName = (TextView) ViewHolder.findView(convertView, R.id.tv_name);
                TextView tvTime = (TextView) ViewHolder.findView(convertView, R.id.tv_visit_time);
                TextView tvNum = (TextView) ViewHolder.findView(convertView, R.id.tv_recipe_no);

                // Kept final so that the click lambda below captures the same prescription the row
                // shows.
                final MedicationGroupVo recipe = (MedicationGroupVo) getChild(groupPosition, childPosition);

                if (recipe != null) {
                    tvName.setText(recipe.recipeTypeName);
                    tvTime.setText(recipe.recipeDate);
                    // For example, recipeNum 123 displays as "NO：123".
                    tvNum.setText("NO：" + recipe.recipeNum);
                }

                // Passes the prescription under "groupVo", together with the visit and the patient
                // under the same keys this screen reads, because PrescriptionRecordActivity needs
                // all three for its header.
                convertView.setOnClickListener(view -> {
                    Intent intent = new Intent(mBaseContext, PrescriptionRecordActivity.class);
                    intent.putExtra("groupVo", recipe);
                    intent.putExtra("childVo", childVisit);
                    intent.putExtra("mPatientVo", patient);
                    startActivity(intent);
                });

            } else if (groupPosition == 1) {// 检查结果
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_inspect, null);
                TextView inspectName = (TextView) ViewHolder.findView(convertView, R.id.tv_name);
                ImageView arrow = (ImageView) ViewHolder.findView(convertView, R.id.iv_up);

                InspectVo inspect = (InspectVo) getChild(groupPosition, childPosition);

                // The arrow is hidden in both cases; a missing item shows 无 in place of a name.
                if (inspect != null) {
                    inspectName.setText(inspect.inspectName);
                    arrow.setVisibility(View.GONE);
                } else {
                    inspectName.setText("无");
                    arrow.setVisibility(View.GONE);
                }

            } else if (groupPosition == 2) {

                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_text, null);
                TextView content = (TextView) ViewHolder.findView(convertView, R.id.item_text);

                String item = (String) getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(item)) {
                    content.setText(item);
                } else {
                    content.setText("无");
                }
            } else if (groupPosition == 3) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_text, null);
                TextView content = (TextView) ViewHolder.findView(convertView, R.id.item_text);

                String txt = (String) getChild(groupPosition, childPosition);
                if (!TextUtils.isEmpty(txt)) {
                    content.setText(txt);
                } else {
                    content.setText("无");
                }
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Only prescription rows are selectable, and they are also the only rows with a click
            // handler.
            return groupPosition == 0;
        }
    }

}
