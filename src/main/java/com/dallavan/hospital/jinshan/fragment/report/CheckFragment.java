/*
 * Lists one family member's check results from the last two years and opens a detail screen for
 * the one tapped. onCreateView reads the member and a source number from the fragment arguments,
 * builds the adapter through findView and starts a load through refresh. LoadCheckListTask sends
 * the request off the main thread, then back on the main thread picks the empty, error or filled
 * state and ends the refresh on ptrFrameLayout. The family field is shared by the request and by
 * each row's click.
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
import com.dallavan.hospital.jinshan.activity.app.report.CheckDetailActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.fragment.base.BaseListFragment;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.report.CheckListVo;
import com.dallavan.hospital.jinshan.util.DateStringUtil;
import com.dallavan.hospital.jinshan.util.DateUtil;

import java.util.ArrayList;

/**
 * 检查列表
 */
public class CheckFragment extends BaseListFragment {
    /**
     * Holds the rows shown in the list; isEmpty reads its count.
     */
    private CheckListAdapter adapter;
    /**
     * Only the latest load is referenced, because each refresh replaces it; onDestroy cancels this
     * one.
     */
    private LoadCheckListTask checkTask;
    /**
     * Member whose checks are listed, taken from the "family" argument and also handed to the
     * detail screen.
     */
    private FamilyVo family;
    /**
     * Taken from the "source" argument; Bundle.getInt gives 0 when the key is absent.
     */
    private int source;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.base_fragment_list_refresh, container, false);
        // Arguments are read before refresh because the request uses family and source; with no
        // arguments both keep their defaults, null and 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            family = (FamilyVo) bundle.getSerializable("family");
            source = bundle.getInt("source");
        }
        findView();
        setClick();
        refresh();
        return mMainView;
    }

    @Override
    protected void findView() {
        adapter = new CheckListAdapter(getActivity(), R.layout.item_report_check);
        initListView(adapter, mMainView);
    }

    @Override
    protected void setClick() {
    }

    @Override
    public void refresh() {
        // A new task is built on every refresh, since an AsyncTask instance can be executed only
        // once.
        checkTask = new LoadCheckListTask();
        checkTask.execute();
    }

    @Override
    public boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels through AsyncTaskUtil only the task started by the most recent refresh.
        AsyncTaskUtil.cancelTask(checkTask);
    }

    private class LoadCheckListTask extends AsyncTask<String, Void, ResultModel<ArrayList<CheckListVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<CheckListVo>> doInBackground(String... params) {
            // Queries a two-year window, begindate from DateStringUtil.getDateBeforeYears(2) and
            // enddate today, keyed by the member's idcard, with source sent as text, so 0 becomes
            // "0".
            return ApiClient.getInstance().postForList(CheckListVo.class, "auth/risCheck/getRisCheckResultList",
                    new BsoftNameValuePair("idCard", family.idcard),
                    new BsoftNameValuePair("source", source + ""),
                    new BsoftNameValuePair("begindate", DateStringUtil.getDateBeforeYears(2)),
                    new BsoftNameValuePair("enddate", DateStringUtil.getCurrentDate()));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CheckListVo>> result) {
            super.onPostExecute(result);
            // A null result and a non-success statue both show the error view; success with a null
            // or empty list shows the empty view, and only a non-empty list restores the normal
            // view and replaces the adapter data.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        adapter.setData(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Reached on every branch, so the refresh is ended whatever the outcome.
            ptrFrameLayout.refreshComplete();
        }
    }

    /**
     * Binds one CheckListVo per row and makes each row open its check's details.
     */
    private class CheckListAdapter extends BaseListAdapter<CheckListVo> {

        CheckListAdapter(Context context, int itemLayoutResId) {
            super(context, itemLayoutResId);
        }

        @Override
        public void bindView(int position, View convertView, ViewGroup parent) {
            TextView tv_name = (TextView) ViewHolder.findView(convertView, R.id.tv_name);
            TextView tv_date = (TextView) ViewHolder.findView(convertView, R.id.tv_date);
            TextView tv_department = (TextView) ViewHolder.findView(convertView, R.id.hospTv);
            ImageView iv_next = (ImageView) ViewHolder.findView(convertView, R.id.iv_next);

            final CheckListVo item = getItem(position);
            tv_name.setText(item.checkName);
            // createTime is passed to DateUtil.parseDate with the yyyy-MM-dd pattern before
            // display.
            tv_date.setText(DateUtil.parseDate("yyyy-MM-dd", item.createTime));
            tv_department.setText(item.deptName);
            // The last row gets a different arrow: with three rows, position 2 uses
            // ic_list_arrow_last and positions 0 and 1 use ic_list_arrow_next.
            if (position == getCount() - 1) {
                iv_next.setImageResource(R.drawable.ic_list_arrow_last);
            } else {
                iv_next.setImageResource(R.drawable.ic_list_arrow_next);
            }

            // The listener is set again on every bind and captures this position's item, so a
            // reused row view opens the check it now shows; the detail screen gets the check
            // number, its name and the member.
            convertView.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), CheckDetailActivity.class);
                intent.putExtra("number", item.checkNumber);
                intent.putExtra("name", item.checkName);
                intent.putExtra("family", family);
                startActivity(intent);
            });
        }
    }
}
