/*
 * Lists one family member's inspection reports from the past year at the current hospital and
 * opens the detail screen for a tapped report. onCreateView only inflates the layout;
 * onActivityCreated then reads the member and source from the arguments, takes the hospital from
 * mApplication, builds the adapter and starts the first load. LoadInspectTask sends the request in
 * the background and, back on the main thread, chooses the empty, error or list state before
 * ending the refresh. Both the request and each row's click use the family field.
 */
package com.dallavan.hospital.jinshan.fragment.report;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.R;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.app.report.InspectDetailActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.fragment.base.BaseListFragment;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.report.InspectVo;
import com.dallavan.hospital.jinshan.util.DateStringUtil;

import java.util.ArrayList;

/**
 * 检验列表
 */
public class InspectFragment extends BaseListFragment {
    /**
     * Holds the report rows; isEmpty reads its count.
     */
    private InspectListAdapter adapter;
    /**
     * Only the latest load is referenced, since each refresh overwrites it.
     */
    private LoadInspectTask inspectTask;
    private FamilyVo family;
    /**
     * Current hospital from mApplication; its code is sent as hospitalCode.
     */
    private HospVo hospital;
    /**
     * From the "source" argument, 0 when the key is absent.
     */
    private int source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.base_fragment_list_refresh, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments and hospital are read here, after the view exists and before refresh, because
        // the request reads family and hospital.
        Bundle bundle = getArguments();
        if (bundle != null) {
            family = (FamilyVo) bundle.getSerializable("family");
            source = bundle.getInt("source");
        }
        hospital = mApplication.getHospital();
        findView();
        setClick();
        refresh();
    }

    @Override
    protected void findView() {
        adapter = new InspectListAdapter(getActivity(), R.layout.item_report_inspect);
        initListView(adapter, mMainView);
    }

    @Override
    protected void setClick() {
    }

    @Override
    public void refresh() {
        // A fresh task per refresh, since an AsyncTask can be executed only once.
        inspectTask = new LoadInspectTask();
        inspectTask.execute();
    }

    @Override
    public boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels through AsyncTaskUtil only the task from the most recent refresh.
        AsyncTaskUtil.cancelTask(inspectTask);
    }

    private class LoadInspectTask extends AsyncTask<String, Void, ResultModel<ArrayList<InspectVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<InspectVo>> doInBackground(String... params) {
            // Builds a one-year query: the member's idcard fills patientMedicalCardNumber, idCard
            // and patientIdentityCardNumber, cardtype fills patientIdentityCardType,
            // patientMedicalCardType and patientCode go as empty strings, and source is sent as
            // text.
            return ApiClient.getInstance().postForList(InspectVo.class, "auth/inspectionreport/lisReportList",
                    new BsoftNameValuePair("hospitalCode", hospital.code),
                    new BsoftNameValuePair("patientMedicalCardType", ""),
                    new BsoftNameValuePair("patientMedicalCardNumber", family.idcard),
                    new BsoftNameValuePair("patientCode", ""),
                    new BsoftNameValuePair("source", source + ""),
                    new BsoftNameValuePair("patientIdentityCardType", family.cardtype),
                    new BsoftNameValuePair("idCard", family.idcard),
                    new BsoftNameValuePair("begindate", DateStringUtil.getDateBeforeYears(1)),
                    new BsoftNameValuePair("enddate", DateStringUtil.getCurrentDate()),
                    new BsoftNameValuePair("patientIdentityCardNumber", family.idcard));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<InspectVo>> result) {
            super.onPostExecute(result);
            // A null result or a non-success statue shows the error view; success with a null or
            // empty list shows the empty view, and only a non-empty list restores the normal view
            // and loads the rows.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        adapter.setData(result.list);
                        // After setData, notifyDataSetChanged asks the list to redraw with the new
                        // rows.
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
            // Runs on every branch so the refresh always ends.
            ptrFrameLayout.refreshComplete();
        }
    }

    /**
     * Binds one InspectVo per row and opens its report on tap.
     */
    private class InspectListAdapter extends BaseListAdapter<InspectVo> {

        InspectListAdapter(Context context, int itemLayoutResId) {
            super(context, itemLayoutResId);
        }

        @Override
        public void bindView(int position, View convertView, ViewGroup parent) {
            TextView tv_name = (TextView) ViewHolder.findView(convertView, R.id.tv_name);
            TextView tv_date = (TextView) ViewHolder.findView(convertView, R.id.tv_date);
            TextView tv_department = (TextView) ViewHolder.findView(convertView, R.id.hospTv);
            ImageView iv_next = (ImageView) ViewHolder.findView(convertView, R.id.iv_next);

            final InspectVo item = getItem(position);
            tv_name.setText(item.inspectName);
            // The name is set but then hidden, so a row shows only the date and department;
            // examTime is displayed as received, with no reformatting.
            tv_name.setVisibility(View.GONE);
            tv_date.setText(item.examTime);
            tv_department.setText(item.departmentName);
            // Arrow choice: with four rows only position 3 gets ic_list_arrow_last, the rest
            // ic_list_arrow_next.
            if (position == getCount() - 1) {
                iv_next.setImageResource(R.drawable.ic_list_arrow_last);
            } else {
                iv_next.setImageResource(R.drawable.ic_list_arrow_next);
            }
            // Reset on every bind so a reused row view opens the report it now shows; the whole
            // item travels as the "inspect" extra together with the member.
            convertView.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), InspectDetailActivity.class);
                intent.putExtra("inspect", item);
                intent.putExtra("family", family);
                startActivity(intent);
            });
        }
    }
}
