/*
 * Shows a hospital's departments as a two-column picker: top-level departments on the left, the
 * selected one's sub-departments on the right, plus a search box over every sub-department.
 * onCreate binds the views, registers a broadcast receiver, builds the adapters in findView and
 * starts GetDataTask. That task fetches the department tree for the application's hospital, fills
 * both lists and builds the flattened mDeptChildVos that search uses. Choosing a sub-department
 * from the child list or from the search results opens the subclass-supplied activity. onDestroy
 * cancels both tasks and unregisters the receiver.
 */
package com.dallavan.hospital.jinshan.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.base.BaseAdapter;
import com.dallavan.hospital.jinshan.adapter.base.BaseSearchAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.HttpApi;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointDeptChildVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointDeptVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 预约-选择科室
 */
public abstract class BaseDeptSelectActivity extends BaseActivity {

    @BindView(R.id.titleActionBar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.rl_data)
    RelativeLayout mDataLayout;
    @BindView(R.id.lv_parent)
    ListView mParentLv;
    @BindView(R.id.lv_child)
    ListView mChildLv;
    @BindView(R.id.searchBox)
    SearchBox mSearchBox;

    /**
     * Read once in onCreate; its code keys the department request and it is passed on in every
     * launch intent.
     */
    private HospVo mHospVo;

    private ArrayList<AppointDeptVo> mDeptVos;//科室
    /**
     * Stays null until the first successful load, so SearchTask checks for null before scanning
     * it.
     */
    private ArrayList<AppointDeptChildVo> mDeptChildVos;// 所有的二级科室，用于综合查询
    private ParentAdapter mParentAdapter;
    private ChildAdapter mChildAdapter;
    private SearchAdapter mSearchAdapter;

    /**
     * Index into mDeptVos of the highlighted parent; it starts at 0, matching GetDataTask showing
     * the first parent's children.
     */
    private int mCurrentParentPosition;// 记录当前选中科室位置

    private GetDataTask getDataTask;
    private SearchTask mSearchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_dept);
        ButterKnife.bind(this);
        // Must be set before GetDataTask runs, because doInBackground reads mHospVo.code.
        mHospVo = mApplication.getHospital();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hospital.appoint.confirm");
        // The matching unregisterReceiver call is in onDestroy.
        registerReceiver(broadcastReceiver, filter);
        findView();
        setClick();
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
        mTitleActionBar.setSearchAction(v -> openSearch());
    }

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("选择科室");
        mParentAdapter = new ParentAdapter(mBaseContext, R.layout.item_appoint_dept_parent);
        mParentLv.setAdapter(mParentAdapter);
        mChildAdapter = new ChildAdapter(mBaseContext, R.layout.item_appoint_dept_child);
        mChildLv.setAdapter(mChildAdapter);
        mSearchBox.enableVoiceRecognition(this);
        mSearchAdapter = new SearchAdapter(mBaseContext, R.layout.item_search);
        mSearchBox.setSearchAdapter(mSearchAdapter);
        mViewHelper = new LoadViewHelper(mDataLayout);
        mViewHelper.setEmptyText("未搜索到科室");
        // Tapping the load helper starts a new GetDataTask, because an AsyncTask instance can only
        // be executed once.
        mViewHelper.setOnClickListener(v -> {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        });

    }

    private void openSearch() {
        mSearchBox.revealFromMenuItem(R.id.titleActionBar, this);
        // The listener is replaced each time search is opened.
        mSearchBox.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearchOpened() {
                // Shows the full flattened sub-department list when search opens; before a
                // successful load this passes null.
                mSearchAdapter.set(mDeptChildVos);
            }

            @Override
            public void onSearchClosed() {
                closeSearch();
            }

            @Override
            public void onSearchTermChanged() {
            }

            @Override
            public void onSearch(String searchTerm) {
                // A new task is created for each search because an AsyncTask runs only once; the
                // keyword is read from the box rather than from searchTerm.
                mSearchTask = new SearchTask();
                mSearchTask.execute(mSearchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {

            }
        });
    }

    protected void closeSearch() {
        mSearchAdapter.clear();
        mSearchBox.hideCircularly(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks may still be running or may never have been created, so cancellation goes
        // through AsyncTaskUtil.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(mSearchTask);
        // Nulling the field after unregistering means a repeated onDestroy skips
        // unregisterReceiver, which throws for a receiver that is no longer registered.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A confirm broadcast received while this activity is alive finishes it.
            if ("com.dallavan.hospital.appoint.confirm".equals(intent.getAction())) {
                finish();
            }

        }
    };

    protected void hideInput() {
        mSearchBox.hideInput();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While search is open, Back closes the search instead of leaving the activity; returning
        // true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSearchBox.searchOpen()) {
            mSearchBox.toggleSearch();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 跳转到科室
     */
    private void startDocActivity(AppointDeptChildVo department) {
        // The target class comes from the subclass; the hospital and the chosen sub-department
        // travel as the "hosp" and "dept" extras.
        Intent mIntent = new Intent(mBaseContext, getActivityClass());
        mIntent.putExtra("hosp", mHospVo);
        mIntent.putExtra("dept", department);
        startActivity(mIntent);
    }

    /**
     * Each subclass chooses the screen that opens after a department is picked.
     */
    protected abstract Class getActivityClass();

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointDeptVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<AppointDeptVo>> doInBackground(Void... params) {
            // The empty "query" value requests the unfiltered department list for this hospital.
            return HttpApi.getInstance().parserArray(AppointDeptVo.class, "auth/appointment/listDepartment",
                    new BsoftNameValuePair("hospitalCode", mHospVo.code),
                    new BsoftNameValuePair("query", ""));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointDeptVo>> result) {
            super.onPostExecute(result);
            // A null result or a non-success status shows the error view; success with a null or
            // empty list shows the empty view instead.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        mDeptVos = result.list;
                        // Flattens the tree in parent order: two parents with 3 and 2 children
                        // give a 5-entry search list.
                        mDeptChildVos = new ArrayList<>();
                        for (AppointDeptVo department : mDeptVos) {
                            mDeptChildVos.addAll(department.child);
                        }
                        mParentAdapter.set(mDeptVos);
                        // Shows the first parent's children, which matches the initial highlight
                        // at position 0.
                        mChildAdapter.set(mDeptVos.get(0).child);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
        }
    }

    private class ParentAdapter extends BaseAdapter<AppointDeptVo> {

        ParentAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(final int position, View convertView, ViewGroup parent) {
            final TextView nameTv = ViewHolder.findView(convertView, R.id.tv_name);
            final AppointDeptVo root = getItem(position);
            nameTv.setText(root.departmentName);
            // The colour is set on every bind because list rows are recycled, so a reused row must
            // lose an earlier highlight.
            if (position == mCurrentParentPosition) {
                nameTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_green));
            } else {
                nameTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.gray));
            }
            // A click records the position, redraws the list to move the highlight, then swaps in
            // this parent's children.
            convertView.setOnClickListener(v -> {
                mCurrentParentPosition = position;
                notifyDataSetChanged();
                mChildAdapter.set(root.child);
            });
        }

    }

    private class ChildAdapter extends BaseAdapter<AppointDeptChildVo> {

        ChildAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            final TextView nameTv = ViewHolder.findView(convertView, R.id.tv_name);

            final AppointDeptChildVo child = getItem(position);
            nameTv.setText(child.departmentName);
            // Tapping a sub-department opens the next screen for it.
            convertView.setOnClickListener(v -> startDocActivity(child));
        }

    }

    private class SearchAdapter extends BaseSearchAdapter<AppointDeptChildVo> {

        SearchAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(final int position, View convertView, ViewGroup parent) {
            final AppointDeptChildVo root = getItem(position);
            final TextView keywordTV = ViewHolder.findView(convertView, R.id.tv_keyword);
            keywordTV.setText(root.departmentName);
            // Opens the next screen, hides the keyboard and closes the search box if it is still
            // open.
            convertView.setOnClickListener(v -> {
                startDocActivity(root);
                hideInput();
                if (mSearchBox.searchOpen()) {
                    mSearchBox.toggleSearch();
                }
            });
        }

        @Override
        protected boolean filter(String keyword, AppointDeptChildVo child) {
            return child.departmentName.contains(keyword);
        }

    }

    private class SearchTask extends AsyncTask<String, Void, ArrayList<AppointDeptChildVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mSearchBox.showLoading(true);
        }

        @Override
        protected ArrayList<AppointDeptChildVo> doInBackground(String... params) {
            // Runs off the UI thread and applies the same contains test as filter; an empty
            // keyword matches every entry.
            ArrayList<AppointDeptChildVo> searchResults = new ArrayList<>();
            if (mDeptChildVos != null && mDeptChildVos.size() > 0) {
                for (AppointDeptChildVo child : mDeptChildVos) {
                    if (child.departmentName.contains(params[0])) {
                        searchResults.add(child);
                    }
                }
            }
            return searchResults;
        }

        @Override
        protected void onPostExecute(ArrayList<AppointDeptChildVo> result) {
            super.onPostExecute(result);
            // When nothing matches, the adapter is given null and a toast is shown; either way the
            // loading indicator is turned off.
            if (result != null && result.size() > 0) {
                mSearchAdapter.set(result);
            } else {
                mSearchAdapter.set(null);
                showShortToast(getResources().getString(R.string.search_empty_toast));
            }
            mSearchBox.showLoading(false);
        }

    }
}
