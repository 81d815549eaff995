/*
 * Shows one inpatient stay: a header with the department and dates from the InHospitalChildVo
 * passed in the intent, and an expandable list of inspections and operations loaded from the
 * server. onCreate binds the views, findView reads the "childVo" and "mPatientVo" extras and
 * builds the list, and refresh starts a DetailLoadTask. The task posts the patient's id card and
 * the stay's identifiers. On success it swaps the four shared lists for the ones in the response
 * and tells the adapter to redraw. The adapter reads those lists on every call, so they are the
 * state linking the task to the view.
 */
package com.dallavan.hospital.jinshan.activity.my.heath;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.dallavan.hospital.jinshan.activity.app.report.InspectDetailActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseExpandableListActivity;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.report.InHospitalChildVo;
import com.dallavan.hospital.jinshan.model.report.InHospitalDetailVo;
import com.dallavan.hospital.jinshan.model.report.InspectVo;
import com.dallavan.hospital.jinshan.model.report.OperationBean;
import com.dallavan.hospital.jinshan.util.DateStringUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 住院记录详情
 *
 */

public class InHospitalRecordDetailActivity extends BaseExpandableListActivity {

    @BindView(R.id.mTitleActionBar)
    TitleActionBar mTitleActionBar;
    ArrayList<String> groupTitles = new ArrayList();
    private DetailLoadTask detailTask;
    private DetailExpandableAdapter detailAdapter;
    private TextView tvDepartment;
    private TextView tvAdmitDate;
    private TextView tvDischargeDate;
    /**
     * Starts as an empty object and is replaced by the response data after a successful load.
     */
    private InHospitalDetailVo detail = new InHospitalDetailVo();
    private InHospitalChildVo childVo;
    private FamilyVo family;

    /**
     * These lists start empty, so the adapter reports zero children until the load finishes.
     * onPostExecute then points each field at the matching list in the response.
     */
    private List<String> invoiceNumbers = new ArrayList<>();
    private List<?> caseFiles = new ArrayList<>();
    private List<OperationBean> operations = new ArrayList<>();
    private List<InspectVo> inspects = new ArrayList<>();


    @Override
    protected void findView() {
        mTitleActionBar.setTitle("住院就诊详情");
        // Both extras are needed: fillHeader dereferences childVo right away, and the load task
        // reads family.idcard and several childVo fields.
        childVo = (InHospitalChildVo) getIntent().getSerializableExtra("childVo");
        family = (FamilyVo) getIntent().getSerializableExtra("mPatientVo");
        groupTitles = new ArrayList<>();
        groupTitles.add("检验检查");
        groupTitles.add("手术记录");
        groupTitles.add("病历文书");
        groupTitles.add("发票");

        detailAdapter = new DetailExpandableAdapter();
        initExpandableListView(detailAdapter);
        fillHeader();
        // Returning false leaves the click unhandled, so the list keeps its default expand and
        // collapse behaviour.
        mExpandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> false);

        // Runs after the adapter is attached, so getGroupCount here is 2 and both groups start
        // expanded.
        for(int i= 0;i<detailAdapter.getGroupCount();i++){
            mExpandableListView.expandGroup(i);
        }
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
    }

    @Override
    protected void onPatientChosen() {

    }

    @Override
    protected boolean isEmpty() {
        return true;
    }

    private class DetailLoadTask extends AsyncTask<String, Void, ResultModel<InHospitalDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading view stays until onPostExecute replaces it with content, an empty view
            // or an error view.
            showLoadingView();
        }

        @Override
        protected ResultModel<InHospitalDetailVo> doInBackground(String... params) {
            // Runs off the main thread. If childVo.ryrq or childVo.cyrq is empty, today's date
            // from DateStringUtil is sent in its place; for example, an empty cyrq gives an
            // endTime of the current date while startTime keeps ryrq.
            return ApiClient.getInstance().postForObject(InHospitalDetailVo.class, "auth/healthfile/operationNote",
                    new BsoftNameValuePair("idCard", family.idcard),
                    new BsoftNameValuePair("jzlsh", childVo.zylsh),
                    new BsoftNameValuePair("startTime", TextUtils.isEmpty(childVo.ryrq) ? DateStringUtil.getCurrentDate() : childVo.ryrq),
                    new BsoftNameValuePair("endTime", TextUtils.isEmpty(childVo.cyrq) ? DateStringUtil.getCurrentDate() : childVo.cyrq));
        }

        @Override
        protected void onPostExecute(ResultModel<InHospitalDetailVo> result) {
            super.onPostExecute(result);
            // There are three outcomes. A null result or a non-SUCCESS status shows the error
            // view, a success without data shows the empty view, and only a success with data
            // restores the content and reloads the lists.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if(result.data != null){
                        mViewHelper.restore();
                        detail = result.data;

                        invoiceNumbers = detail.fphm;
                        caseFiles = detail.caseOfill;
                        operations = detail.operation;
                        inspects = detail.examin;

                        // The adapter reads the fields on each call, so this redraw picks up the
                        // new lists and the already expanded groups show their rows.
                        detailAdapter.notifyDataSetChanged();
                    }else{
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Called on every outcome, so the pull-to-refresh indicator always stops.
            mPtrFrameLayout.refreshComplete();
        }
    }

    private class DetailExpandableAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Fixed at 2, so only group 0 (inspections) and group 1 (operations) appear, even
            // though groupTitles holds four titles.
            return 2;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (groupPosition == 0) {
                return inspects.size();
            } else if (groupPosition == 1) {
                return operations.size();
            }else{
                // Any other group reports one row, which getChildView fills with the first item or
                // the "无" placeholder.
                return 1;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupTitles.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if (groupPosition == 0) {
                return inspects.get(childPosition);
            } else if (groupPosition == 1) {
                return operations.get(childPosition);
            } else if (groupPosition == 2) {
                // Groups 2 and 3 return null instead of indexing into an empty list.
                if(caseFiles.size() > 0){
                    return caseFiles.get(childPosition);
                }else{
                    return null;
                }
            } else if (groupPosition == 3) {
                if(invoiceNumbers.size() >0){
                    return invoiceNumbers.get(childPosition);
                }else{
                    return null;
                }
            }
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids come from the title string's hash; with hasStableIds false, the list does not
            // rely on them across data changes.
            return getGroup(groupPosition).hashCode();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids hash the list element at that position.
            if (groupPosition == 0) {
                return inspects.get(childPosition).hashCode();
            } else if (groupPosition == 1) {
                return operations.get(childPosition).hashCode();
            } else if (groupPosition == 2) {
                return caseFiles.get(childPosition).hashCode();
            } else if (groupPosition == 3) {
                return invoiceNumbers.get(childPosition).hashCode();
            }
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Only inspection rows are selectable, and they are also the only rows that open a
            // detail screen.
            return groupPosition == 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Each group uses its own row layout, and a new row is inflated on every call whatever
            // convertView holds.
            if (groupPosition == 0) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_base_layout, null);
                TextView tvName = (TextView) ViewHolder.findView(convertView, com.app.tanklib.R.id.tv_name);
                ImageView ivMore = (ImageView) ViewHolder.findView(convertView, R.id.iv_more);

                final InspectVo inspect = (InspectVo) getChild(groupPosition, childPosition);
                if (inspect != null) {
                    tvName.setText(inspect.inspectName);
                    ivMore.setVisibility(View.VISIBLE);
                    // The click passes the patient and the tapped InspectVo to
                    // InspectDetailActivity under "family" and "inspect".
                    convertView.setOnClickListener(v -> {
                        Intent intent = new Intent(mBaseContext, InspectDetailActivity.class);
                        intent.putExtra("family", family);
                        intent.putExtra("inspect", inspect);
                        startActivity(intent);
                    });
                } else {
                    // Clearing the listener leaves a row without an inspection inert.
                    convertView.setOnClickListener(null);
                }
            } else if (groupPosition == 1) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_hospital_operrecord, null);
                TextView txtOperationName = (TextView) ViewHolder.findView(convertView, R.id.txt_operation_name);
                TextView txtFirstDoctor = (TextView) ViewHolder.findView(convertView, R.id.txt_first_doctor);
                TextView txtOperationTime = (TextView) ViewHolder.findView(convertView, R.id.txt_operation_time);
                OperationBean bean = (OperationBean) getChild(groupPosition, childPosition);
                if (bean != null) {
                    // The OperationBean fields ssmc, ssysxm and jssj fill the three text views in
                    // that order; a null bean leaves the row blank.
                    txtOperationName.setText(bean.ssmc);
                    txtFirstDoctor.setText(bean.ssysxm);
                    txtOperationTime.setText(bean.jssj);
                }
            } else if (groupPosition == 2) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_inhospital_record, null);
                TextView bingliTitle = (TextView) ViewHolder.findView(convertView, R.id.txt_problem);
                if(caseFiles.size() >0){
                    // Only the first element is shown, turned into text by concatenation because
                    // caseFiles holds elements of unknown type; an empty list shows the "无"
                    // placeholder.
                    bingliTitle.setText("" + caseFiles.get(0));
                }else{
                    bingliTitle.setText("无");
                }
            } else if (groupPosition == 3) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_inhospital_record, null);
                TextView bingliTitle = (TextView) ViewHolder.findView(convertView, R.id.txt_problem);
                if(invoiceNumbers.size() >0){
                    bingliTitle.setText(invoiceNumbers.get(0));
                }else{
                    bingliTitle.setText("无");
                }
            }
            return convertView;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Group rows all share one layout, so a supplied convertView is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_base_layout_group, null);
            }
            ((TextView) convertView.findViewById(com.app.tanklib.R.id.tv_name)).setText(groupTitles.get(groupPosition));
            final ImageView ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
            // The arrow is reset from the current expanded state every time the row is drawn.
            if (isExpanded) {
                ivMore.setImageDrawable(getResources().getDrawable(com.app.tanklib.R.drawable.arrow_up));
            } else {
                ivMore.setImageDrawable(getResources().getDrawable(com.app.tanklib.R.drawable.arrow_down));
            }
            return convertView;
        }
    }

    private void fillHeader() {
        // The header fields are filled once from the intent's childVo, so a refresh does not
        // change them.
        mExpandableListView.addHeaderView(View.inflate(this, R.layout.layout_hospital_info, null));
        tvDepartment = (TextView) findViewById(R.id.tv_department);
        tvAdmitDate = (TextView) findViewById(R.id.tv_admit_date);
        tvDischargeDate = (TextView) findViewById(R.id.tv_discharge_date);
        // "暂无" replaces any empty department or date value.
        tvDepartment.setText(TextUtils.isEmpty(childVo.jgksmc) ? "暂无" : childVo.jgksmc);
        tvDepartment.setGravity(Gravity.CENTER_VERTICAL);
        tvAdmitDate.setText(TextUtils.isEmpty(childVo.ryrq) ? "暂无" : childVo.ryrq);
        tvDischargeDate.setText(TextUtils.isEmpty(childVo.cyrq) ? "暂无" : childVo.cyrq);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inhospital_record_detail);
        // Binding must come before findView. refresh must come last, because the task needs
        // family, childVo and the adapter created in findView.
        ButterKnife.bind(this);
        findView();
        setClick();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the latest load task to AsyncTaskUtil.cancelTask when the screen is torn down.
        AsyncTaskUtil.cancelTask(detailTask);
    }

    @Override
    protected void refresh() {
        // Each refresh creates a new task and overwrites detailTask, so onDestroy only sees the
        // most recent one.
        detailTask = new DetailLoadTask();
        detailTask.execute();
    }
}
