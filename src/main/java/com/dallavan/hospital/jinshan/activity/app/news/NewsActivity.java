/*
 * Shows health news as tabs, one NewsFragment per news column. onCreate binds the views and takes
 * the family patient from the application when the logged-in user has an ID card. It then wires
 * the action bar and starts NewsLoadTask, which posts to the news endpoint in the background and,
 * on success, hands the returned columns to setupTabs. Each fragment receives its column's gbcode
 * and an idCard argument, which is empty when hasIdCard is false. Choosing another patient starts
 * a fresh load, and onDestroy cancels the task held in loadTask.
 */
package com.dallavan.hospital.jinshan.activity.app.news;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.news.NewsPagerAdapter;
import com.dallavan.hospital.jinshan.activity.base.BasePatientActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.fragment.news.NewsFragment;
import com.dallavan.hospital.jinshan.model.news.NewsColumnVo;
import com.dallavan.hospital.jinshan.model.news.NewsVo;
import com.dallavan.hospital.jinshan.util.ScreenUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻频道界面
 *
 */
public class NewsActivity extends BasePatientActivity {
    private TitleActionBar actionBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> fragments;
    private NewsPagerAdapter pagerAdapter;

    private NewsVo newsVo;
    private ArrayList<NewsColumnVo> displayColumns;
    private ArrayList<NewsColumnVo> allColumns = new ArrayList<>();
    /**
     * Set to the same list as allColumns on each successful load; setupTabs builds its tabs from
     * this list.
     */
    private ArrayList<NewsColumnVo> columns;

    private NewsLoadTask loadTask;

    @Override
    protected void findView() {
        actionBar = findViewById(R.id.action_bar);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        // mPatientVo is set here only when hasIdCard is true, and setClick, which runs after
        // findView in onCreate, adds the patient switch action only if it is non-null.
        if (hasIdCard()) {
            mPatientVo = mApplication.getFamily();
        }

        actionBar.setTitle("健康资讯");
        mViewHelper = new LoadViewHelper(findViewById(R.id.fl_content));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_n_activity_news);
        findView();
        setClick();

        loadTask = new NewsLoadTask();
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loadTask);
    }

    @Override
    protected void onPatientChosen() {
        actionBar.setRightText(mPatientVo.name);
        // loadTask is overwritten here, so onDestroy cancels only the most recent task.
        loadTask = new NewsLoadTask();
        loadTask.execute();
    }

    @Override
    protected void setClick() {
        actionBar.setBackAction(v -> back());

        if (mPatientVo != null) {
            actionBar.setTextAction(mPatientVo.name, R.drawable.patient_n_change_family_white, v -> choosePatient());
        }
    }

    /**
     * True only when logged in and the login user's idcard is non-empty; the check uses the login
     * user, while the request and fragments send mPatientVo.idcard.
     */
    private boolean hasIdCard() {
        if (!mApplication.isLoggedIn()) {
            return false;
        }
        return !StringUtil.isEmpty(mApplication.getLoginUser().idcard);
    }

    private class NewsLoadTask extends AsyncTask<Object, Object, ResultModel> {

        @Override
        protected void onPostExecute(ResultModel result) {
            // A null result changes nothing, and a successful result with null data leaves the
            // loading view on screen; any status other than success shows the error view.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.data != null) {
                        mViewHelper.restore();
                        newsVo = (NewsVo) result.data;
                        if (newsVo.columns != null && newsVo.columns.size() > 0) {
                            allColumns = newsVo.columns;
                            columns = allColumns;
                            // displayColumns keeps every column whose gbcode is not "-1", in the
                            // order the server sent them.
                            displayColumns = new ArrayList<>();

                            for (NewsColumnVo columnVo : allColumns) {
                                if (!"-1".equals(columnVo.gbcode)) {
                                    displayColumns.add(columnVo);
                                }
                            }
                            setupTabs();
                        } else {
                            showEmptyView();
                        }
                    }
                } else {
                    showErrorView();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel doInBackground(Object... params) {
            // Always asks for page 1 with 20 items and an empty column value.
            return ApiClient.getInstance().postForObject(NewsVo.class, "auth/pop/health/news",
                    new BsoftNameValuePair("column", ""),
                    new BsoftNameValuePair("idCard", hasIdCard() ? mPatientVo.idcard : ""),
                    new BsoftNameValuePair("page", "1"),
                    new BsoftNameValuePair("length", "20"));
        }
    }

    private void setupTabs() {
        // Clears the old tabs so a reload after choosing another patient starts from an empty
        // strip.
        tabLayout.removeAllTabs();
        fragments = new ArrayList<>();
        // Fragment i is built from column i, so the adapter's columns and fragments lists line up
        // by index; three columns give three fragments.
        for (int i = 0; i < columns.size(); i++) {
            Fragment fragment = new NewsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("gbcode", columns.get(i).gbcode);
            if (hasIdCard()) {
                bundle.putString("idCard", mPatientVo.idcard);
            } else {
                bundle.putString("idCard", "");
            }
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager(), mBaseContext);
        pagerAdapter.setColumns(columns);
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Fixed mode shares the width among all tabs; the indicator height is 2 dp converted to
        // pixels for this screen.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setSelectedTabIndicatorHeight(ScreenUtil.dpToPx(mBaseContext, 2.0F));
    }
}
