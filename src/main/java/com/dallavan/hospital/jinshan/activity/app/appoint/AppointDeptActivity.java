/*
 * Shows a two-pane department picker: a parent list whose highlighted row fills the child list,
 * plus a search box over every child department. On create it reads the business type and hospital
 * from the intent, registers a receiver that closes the screen on the confirm broadcast, and
 * starts a background load. A successful load fills both panes, with the child pane showing the
 * first parent's children, and builds a flat list of all children for search. Tapping a child,
 * from the pane or from a search hit, sets selectedParent and opens the doctor list for business
 * type 2 or the schedule screen for any other type. Selecting either of two particular parents
 * also asks the server whether to show a notice.
 */
package com.dallavan.hospital.jinshan.activity.app.appoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.BaseApplication;
import com.app.tanklib.R;
import com.app.tanklib.dialog.AlertDialog;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.jinshan.activity.app.classes.ClassesActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.base.BaseSearchAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointDeptChildVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointDeptVo;
import com.dallavan.hospital.jinshan.model.appoint.CheckNeedHSVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 选择预约科室
 */
public class AppointDeptActivity extends BaseActivity {
    @BindView(R.id.titleActionBar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.data_layout)
    RelativeLayout mDataLayout;
    @BindView(R.id.parent_lv)
    ListView mParentLv;
    @BindView(R.id.appoint_tip)
    TextView mAppointTip;
    @BindView(R.id.child_lv)
    ListView mChildLv;
    @BindView(R.id.searchBox)
    SearchBox mSearchBox;

    private ParentDeptAdapter parentAdapter;
    private ChildDeptAdapter childAdapter;
    private DeptSearchAdapter searchAdapter;

    private ArrayList<AppointDeptVo> departments;
    /**
     * Index of the highlighted parent row; it starts at 0 so the first parent is highlighted,
     * matching the child pane filled on load.
     */
    private int selectedPosition;
    /**
     * Defaults to 1 when the intent has no "businessType"; 1 hides the tip text, 2 routes to the
     * doctor list and any other value routes to the schedule screen.
     */
    private int businessType = 1;//业务类型
    private HospVo hospital;
    private LoadDeptTask loadTask;
    private DeptSearchTask searchTask;
    private CheckNeedHsTask checkTask;
    /**
     * Parent sent along with the opened department; parent row binding, child clicks and
     * search-hit lookups all overwrite it.
     */
    private AppointDeptVo selectedParent;
    /**
     * Every child of every parent in load order; it stays null until the first successful load,
     * which the search task checks for.
     */
    private ArrayList<AppointDeptChildVo> allChildren;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_appoint_dept);
        ButterKnife.bind(this);

        businessType = getIntent().getIntExtra("businessType", 1);
        // Falls back to the application's current hospital when no "hosp" extra is given; its code
        // is sent with the department request.
        hospital = getIntent().hasExtra("hosp") ? (HospVo) getIntent().getSerializableExtra("hosp") : mApplication.getHospital();

        //设置广播过滤器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.hospital.pub.appoint.confirm");
        //注册广播监听器
        registerReceiver(confirmReceiver, intentFilter);

        findView();
        setClick();

        // The hospital must already be set, because the task reads hospital.code in the
        // background.
        loadTask = new LoadDeptTask();
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A task field is still null here if that task was never started.
        AsyncTaskUtil.cancelTask(loadTask);
        AsyncTaskUtil.cancelTask(searchTask);
        AsyncTaskUtil.cancelTask(checkTask);

        //注销广播
        if (confirmReceiver != null) {
            unregisterReceiver(confirmReceiver);
            confirmReceiver = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击返回键搜索框开启状态下收起搜索框
        if (keyCode == KeyEvent.KEYCODE_BACK && mSearchBox.searchOpen()) {
            mSearchBox.toggleSearch();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("选择科室");

        //父一级科室列表
        parentAdapter = new ParentDeptAdapter(mBaseContext, R.layout.app_appoint_dept_item);
        mParentLv.setAdapter(parentAdapter);

        //子一级科室列表
        childAdapter = new ChildDeptAdapter(mBaseContext, R.layout.app_appoint_dept_item);
        mChildLv.setAdapter(childAdapter);

        //搜索框
        mSearchBox.enableVoiceRecognition(this);
        searchAdapter = new DeptSearchAdapter(mBaseContext, R.layout.pub_app_appoint_dept_search_child_item);
        mSearchBox.setSearchAdapter(searchAdapter);

        mViewHelper = new LoadViewHelper(mDataLayout);
        mViewHelper.setEmptyText("未搜索到科室");
        // Tapping the error or empty view retries with a new task, because an AsyncTask instance
        // can be executed only once.
        mViewHelper.setOnClickListener(v -> {
            loadTask = new LoadDeptTask();
            loadTask.execute();
        });

        // Only business type 1 hides the appointment tip; other types keep it visible.
        if(businessType == 1){
            mAppointTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
        mTitleActionBar.setSearchAction(v -> setupSearch());
    }

    //展开搜索框并监听搜索事件
    private void setupSearch() {
        mSearchBox.revealFromMenuItem(R.id.titleActionBar, this);
        // Each time search is opened, this new listener replaces the previous one.
        mSearchBox.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearch(String s) {
                searchTask = new DeptSearchTask();
                // Uses the search box's current text rather than the callback argument.
                searchTask.execute(mSearchBox.getSearchText());
            }

            @Override
            public void onSearchClosed() {
                closeSearch();
            }

            @Override
            public void onSearchOpened() {
                // Before anything is typed, the suggestions list every child department; this is
                // null if no load has succeeded yet.
                searchAdapter.set(allChildren);
            }

            @Override
            public void onSearchCleared() {}

            @Override
            public void onSearchTermChanged() {}
        });
    }

    //隐藏搜索输入
    protected void hideSearchInput() {
        mSearchBox.hideInput();
    }

    //清空搜索结果并收起搜索框
    protected void closeSearch() {
        searchAdapter.clear();
        mSearchBox.hideCircularly(this);
    }

    //查找父级科室
    private void findParentDept(AppointDeptChildVo vo) {
        // Cleared first so that a child not found in the loaded tree leaves no stale parent.
        selectedParent = null;
        for(AppointDeptVo dept : departments){
            for(AppointDeptChildVo child : dept.child){
                // Compared by reference, so only child objects taken from departments (as
                // allChildren's are) can match; the loop does not stop early, so the last matching
                // parent is kept.
                if(child == vo){
                    selectedParent = dept;
                }
            }
        }
    }

    //打开预约科室对应的医生列表或班次
    private void openDept(AppointDeptChildVo dept) {
        // The schedule branch also passes the department under "class_vo" in addition to "dept".
        if(businessType == 2){
            Intent intent = new Intent(mBaseContext, AppointDocActivity.class);
            intent.putExtra("hosp", hospital);
            intent.putExtra("businessType", businessType);
            intent.putExtra("dept", dept);
            intent.putExtra("parentDept", selectedParent);
            startActivity(intent);
        }else{
            Intent intent = new Intent(mBaseContext, ClassesActivity.class);
            intent.putExtra("class_vo", dept);
            intent.putExtra("hosp", hospital);
            intent.putExtra("businessType", businessType);
            intent.putExtra("dept", dept);
            intent.putExtra("parentDept", selectedParent);
            startActivity(intent);
        }
    }

    private BroadcastReceiver confirmReceiver = new BroadcastReceiver() {//广播接收器
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes the picker whenever the confirm action arrives.
            if ("com.dallavan.hospital.pub.appoint.confirm".equals(intent.getAction())) {
                finish();
            }
        }
    };

    //加载所有科室
    private class LoadDeptTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointDeptVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<AppointDeptVo>> doInBackground(Void... params) {
            // Sends the hospital code with an empty query, so the request names no filter.
            return ApiClient.getInstance().postForList(AppointDeptVo.class,
                    "auth/appointment/listDepartment",
                    new BsoftNameValuePair("hospitalCode", hospital.code),
                    new BsoftNameValuePair("query", "")
            );
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointDeptVo>> result) {
            super.onPostExecute(result);
            // A null result or a failed status shows the error view; success with an empty or null
            // list shows the empty view.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        departments = result.list;

                        //所有的二级科室
                        allChildren = new ArrayList<>();
                        for(AppointDeptVo vo : departments){
                            // For example, two parents with 3 and 2 children give a 5-item search
                            // list.
                            allChildren.addAll(vo.child);
                        }

                        parentAdapter.setData(departments);
                        // The child pane starts with the first parent's children, matching the
                        // initial highlight at index 0.
                        childAdapter.setData(departments.get(0).child);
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

    //父科室列表适配器
    private class ParentDeptAdapter extends BaseListAdapter<AppointDeptVo> {

        ParentDeptAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void bindView(final int i, View view, ViewGroup viewGroup) {
            TextView nameTv = ViewHolder.findView(view, R.id.tv_name);
            final AppointDeptVo vo = getItem(i);
            // Set on every row bind from the highlighted index, not from row i, so selectedParent
            // follows the highlight after any refresh.
            selectedParent = getItem(selectedPosition);

            nameTv.setText(vo.departmentName);
            if(i == selectedPosition) {
                nameTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.app_color_theme_1));
            }else{
                nameTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.gray));
            }

            view.setOnClickListener(v -> {
                // Stores the tapped index, then rebinds every row so only that row is drawn in the
                // theme colour.
                selectedPosition = i;
                this.notifyDataSetChanged();

                childAdapter.setData(vo.child);
                // The child pane is swapped first; only these two department codes start the
                // server check.
                if(!TextUtils.isEmpty(vo.departmentCode) && (TextUtils.equals("10001200", vo.departmentCode) || TextUtils.equals("10001000", vo.departmentCode))) {
                    checkTask = new CheckNeedHsTask( vo);
                    checkTask.execute();
                }
            });
        }
    }

    //子科室列表适配器
    private class ChildDeptAdapter extends BaseListAdapter<AppointDeptChildVo> {

        ChildDeptAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void bindView(int i, View view, ViewGroup viewGroup) {
            TextView nameTv = ViewHolder.findView(view, R.id.tv_name);

            AppointDeptChildVo vo = getItem(i);
            nameTv.setText(vo.departmentName);
            view.setOnClickListener(v -> {
                // Takes the parent from the highlighted row, which is the parent whose children
                // fill this pane.
                selectedParent = parentAdapter.getItem(selectedPosition);
                openDept(vo);
            });
        }

    }

    //科室搜索适配器
    private class DeptSearchAdapter extends BaseSearchAdapter<AppointDeptChildVo> {
        DeptSearchAdapter(Context context, int resId) {
            super(context, resId);
        }

        @Override
        public void initItemView(int position, View view, ViewGroup parent) {
            AppointDeptChildVo vo = getItem(position);
            TextView deptTv = ViewHolder.findView(view, R.id.deptTv);
            deptTv.setText(vo.departmentName);

            view.setOnClickListener(v -> {
                // A search hit can belong to any parent, so its parent is found by walking the
                // tree instead of using selectedPosition.
                findParentDept(vo);
                openDept(vo);
                hideSearchInput();
                // Toggles only while still open, so an already closed box is not reopened.
                if (mSearchBox.searchOpen()) {
                    mSearchBox.toggleSearch();
                }
            });
        }

        @Override
        protected boolean filter(String filter, AppointDeptChildVo model) {
            // Case-sensitive substring match on the department name.
            return model.departmentName.contains(filter);
        }
    }

    //执行科室搜索
    private class DeptSearchTask extends AsyncTask<String, Void, ArrayList<AppointDeptChildVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mSearchBox.showLoading(true);
        }

        @Override
        protected ArrayList<AppointDeptChildVo> doInBackground(String... params) {
            ArrayList<AppointDeptChildVo> results = new ArrayList<>();
            // Scans allChildren off the UI thread with the same substring rule as filter; it
            // returns an empty list when nothing has loaded.
            if(allChildren != null && allChildren.size() > 0) {
                for (AppointDeptChildVo vo : allChildren) {
                    if (vo.departmentName.contains(params[0])) {
                        results.add(vo);
                    }
                }
            }
            return results;
        }

        @Override
        protected void onPostExecute(ArrayList<AppointDeptChildVo> results) {
            super.onPostExecute(results);

            // An empty result clears the suggestions and shows a toast; loading is switched off in
            // both cases.
            if(results != null && results.size() > 0){
                searchAdapter.set(results);
            }else {
                searchAdapter.set(null);//清空搜索结果
                showShortToast(getResources().getString(R.string.app_tip_none_search_dept));
            }
            mSearchBox.showLoading(false);
        }
    }

    //检查是否门诊预约需要医院核酸
    private class CheckNeedHsTask extends AsyncTask<Void, Void, ResultModel<CheckNeedHSVo>> {
        /**
         * Parent department that is checked; its name is also used in the notice text.
         */
        AppointDeptVo dept;

        public CheckNeedHsTask(AppointDeptVo dept) {
            this.dept = dept;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProcessDialog();
        }

        @Override
        protected ResultModel<CheckNeedHSVo> doInBackground(Void... params) {
            // Sends the department code with the parameter "t" fixed to "1".
            return ApiClient.getInstance().postForObject(CheckNeedHSVo.class,
                    "auth/appointment/hsjccskz",
                    new BsoftNameValuePair("departmentCode", dept.departmentCode),
                    new BsoftNameValuePair("t", "1")
            );
        }

        @Override
        protected void onPostExecute(ResultModel<CheckNeedHSVo> result) {
            super.onPostExecute(result);
            dismissProcessDialog();
            // The notice appears only when the request succeeds, data is present and the flag
            // equals "1"; any other result just closes the progress dialog.
            if(result != null && result.statue == Statue.SUCCESS && result.data != null && TextUtils.equals("1",result.data.getHcjcts())){
                String msg = dept.departmentName + "所有门诊就诊必须持48小时内医疗机构核酸阴性报告（采样时间）,谢谢配合！";
                // Dialog width is 80% of the screen width; for example, 1080 px gives 1080*80/100
                // = 864 px.
                new AlertDialog(AppointDeptActivity.this).build(true, BaseApplication.getWidthPixels()*80/100)
                        .title("温馨提示")
                        .message(msg)
                        .color(R.color.red)
                        .setButton("确定")
                        .show();
            }
        }
    }
}
