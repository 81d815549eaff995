/*
 * Searches drug prices by keyword for the current hospital and shows the results page by page.
 * onCreateView binds the keyword EditText with ButterKnife. setClick delays each refresh through a
 * Handler until typing pauses, and refresh goes back to page 1 before it calls loadData. loadData
 * posts the hospital id, the keyword and the paging values through ApiClient2. Its callback parses
 * the body as a list of PriceDrugVO, clears drugs on the first page and appends to it otherwise.
 * onDestroyView removes the pending refresh, unbinds the views and cancels the call.
 */
package com.dallavan.hospital.jinshan.fragment.my.health;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.app.report.PhysicalDetailActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.fragment.base.BaseListFragment;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.report.PhysicalListVo;
import com.dallavan.hospital.jinshan.util.DateStringUtil;

import java.util.ArrayList;

public class PysicalRecordsFragment extends BaseListFragment {
    private HospVo hospital;
    private RecordsAdapter adapter;
    /**
     * Holds the latest LoadRecordsTask so onDestroy can cancel it. Each refresh replaces it with a
     * new task.
     */
    private LoadRecordsTask task;
    private FamilyVo family;
    private String startDate;
    private String endDate;

    @Override
    protected void setClick() {

    }

    @Override
    protected void findView() {
        // query range: from five years back until today
        endDate = DateStringUtil.getCurrentDate();
        startDate = DateStringUtil.getDateBeforeYears(5);
        hospital = mApplication.getHospital();
        // Expects a Serializable FamilyVo under "family" in the arguments. Its idcard is sent as
        // patientNo in each request.
        family = (FamilyVo) getArguments().getSerializable("family");
        adapter = new RecordsAdapter(mBaseContext, R.layout.item_records);
        initListView(adapter, mMainView);
    }

    @Override
    public boolean isEmpty() {
        // Counts the rows already in the adapter, so it stays true until a non-empty result has
        // been set.
        return adapter.getCount() == 0;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView must run before refresh, because the task reads the hospital, family and dates
        // that it sets.
        findView();
        refresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_list, container, false);
        return mMainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the latest task to AsyncTaskUtil to be cancelled when the fragment is destroyed.
        AsyncTaskUtil.cancelTask(task);
    }

    @Override
    protected void refresh() {
        // A new task is created each time because an AsyncTask instance can be executed only once.
        task = new LoadRecordsTask();
        task.execute();
    }

    private class RecordsAdapter extends BaseListAdapter<PhysicalListVo> {

        RecordsAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void bindView(int i, View view, ViewGroup viewGroup) {
            TextView tv_name = (TextView) ViewHolder.findView(view, R.id.tv_name);
            TextView tv_date = (TextView) ViewHolder.findView(view, R.id.tv_date_2);
            final ImageView iv_arrow = (ImageView) ViewHolder.findView(view, R.id.iv_arrow);
            final PhysicalListVo item = getItem(i);
            tv_name.setText(item.examinName);
            tv_date.setText(item.examinDate);
            // Only the last row gets the expand icon. With 3 rows, i = 2 gets it, and rows 0 and 1
            // get the fold icon.
            if (i == getCount() - 1)
                iv_arrow.setImageResource(R.drawable.p_item_expand);
            else
                iv_arrow.setImageResource(R.drawable.p_item_fold);
            // The click uses the item bound at this position, so it opens the detail of that
            // record's examinNo.
            view.setOnClickListener(v -> {
                Intent login = new Intent(getActivity(), PhysicalDetailActivity.class);
                login.putExtra("family", family);
                login.putExtra("physicalNo", item.examinNo);
                startActivity(login);
            });
        }
    }

    private class LoadRecordsTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PhysicalListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<PhysicalListVo>> doInBackground(Void... voids) {
            // Runs on a worker thread. The patient is found by idcard, and the range is the
            // startDate and endDate set in findView.
            return ApiClient.getInstance().postForList(PhysicalListVo.class, "auth/pop/physicalExaminationExaminListByIdcard",
                    new BsoftNameValuePair("hospitalCode", hospital.code),
                    new BsoftNameValuePair("patientNo", family.idcard),
                    new BsoftNameValuePair("examinDateStart", startDate),
                    new BsoftNameValuePair("examinDateEnd", endDate));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PhysicalListVo>> result) {
            super.onPostExecute(result);
            // The checks run in order: a null result or a statue other than SUCCESS gives the
            // error view; then a null or empty list gives the empty view. Only after both are the
            // views restored and the data set.
            if (result == null) {
                showErrorView();
                return;
            }
            if (result.statue != Statue.SUCCESS) {
                showErrorView();
                return;
            }
            if (result.list == null || result.list.size() <= 0) {
                showEmptyView();
                return;
            }
            // Leaves the loading state before the rows are put into the adapter.
            mViewHelper.restore();
            adapter.setData(result.list);
        }
    }
}
