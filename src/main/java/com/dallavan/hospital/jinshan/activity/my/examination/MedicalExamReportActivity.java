/*
 * Shows one examination report as two tabbed pages, a summary with advice and a list of exam
 * items. A ReportTask requests the report by the number passed as the intent extra "examinNo". On
 * success, setupViewPager builds both fragments from the same report and attaches them to the
 * ViewPager and TabLayout. The loading, error and retry states appear inside mPageLayout, and
 * tapping there repeats the request. onCreate binds the views before findView, which needs
 * mPageLayout and mTabLayout, and only then calls refresh.
 */
package com.dallavan.hospital.jinshan.activity.my.examination;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.fragment.my.MedicalExamReportDetailFragement;
import com.dallavan.hospital.jinshan.fragment.my.MedicalExamReportSummeryFragment;
import com.dallavan.hospital.jinshan.model.physical.PhysicalReportDetail;
import com.dallavan.hospital.jinshan.util.ScreenUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 体检报告
 */
public class MedicalExamReportActivity extends BaseActivity {
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.ll_page)
    LinearLayout mPageLayout;

    private ReportTask reportTask;
    /**
     * Set only on a successful response with data; setupViewPager does nothing while it is null.
     */
    private PhysicalReportDetail report;

    private List<Fragment> fragments;
    private ReportPagerAdapter pagerAdapter;

    private TitleActionBar actionBar;

    public void findTabView() {
        // Clears any tabs left on the layout before the pager is set up.
        this.mTabLayout.removeAllTabs();
        this.mPageLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void findView() {
        actionBar = (TitleActionBar) this.findViewById(R.id.btn_action);
        actionBar.setTitle("体检报告详情");
        actionBar.setBackAction(v -> back());
        // Replaces the inherited helper with one built on mPageLayout, so the loading, empty and
        // error views appear in the page area under the action bar.
        mViewHelper = new LoadViewHelper(mPageLayout);
        mViewHelper.setEmptyText("未获取到详情，点击重试");
        // Retrying cancels any running task first, so only one request can write report and
        // rebuild the pager.
        mViewHelper.setOnClickListener(v -> {
            AsyncTaskUtil.cancelTask(reportTask);
            reportTask = new ReportTask();
            reportTask.execute();
        });
        findTabView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_exam_report);
        // Must come before findView, which uses the bound mPageLayout and mTabLayout.
        ButterKnife.bind(this);
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        setClick();
        refresh();
    }

    @Override
    public void onDestroy() {
        // Cancels the request before teardown so onPostExecute cannot rebuild the pager on a
        // destroyed activity.
        AsyncTaskUtil.cancelTask(reportTask);
        super.onDestroy();
    }

    @Override
    protected void setClick() {

    }

    public void refresh() {
        // Called once from onCreate; each call drops the task still running and starts a fresh
        // one.
        AsyncTaskUtil.cancelTask(reportTask);
        reportTask = new ReportTask();
        reportTask.execute();
    }

    private class ReportTask extends AsyncTask<Void, Void, ResultModel<PhysicalReportDetail>> {
        @Override
        protected ResultModel<PhysicalReportDetail> doInBackground(Void... voids) {
            // The query parameters are built into the path string; the report number is read from
            // the intent every time the task runs.
            return ApiClient.getInstance()
                    .postForObject(PhysicalReportDetail.class,
                            "pop/physicalExaminationExaminReportQuery?hospitalCode=13&outTradeNO=" + getIntent().getStringExtra("examinNo"));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<PhysicalReportDetail> resultModel) {
            super.onPostExecute(resultModel);
            // A null result, a non-success status and a success with null data all end in
            // showErrorView; only a success with data restores the page and builds the tabs.
            if (null != resultModel) {
                if (resultModel.statue == Statue.SUCCESS) {
                    if (null != resultModel.data) {
                        mViewHelper.restore();
                        report = resultModel.data;
                        setupViewPager();
                    } else {
                        showErrorView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
        }
    }

    public void setupViewPager() {
        if (report == null) return;
        Fragment fragmentSummery = new MedicalExamReportSummeryFragment();
        Bundle bundle = new Bundle();
        // Both fragments receive the same Bundle, so each reads the whole report under "detail".
        bundle.putSerializable("detail", report);
        fragmentSummery.setArguments(bundle);
        Fragment fragmentDetail = new MedicalExamReportDetailFragement();
        fragmentDetail.setArguments(bundle);

        // Titles and fragments are filled in the same order, so tab 0 is the summary and tab 1 the
        // exam items.
        fragments = new ArrayList();
        ArrayList<String> titles = new ArrayList();
        titles.add("综述建议");
        titles.add("体检项");
        fragments.add(fragmentSummery);
        fragments.add(fragmentDetail);
        // Each successful load builds a new adapter, which replaces the one from any earlier load.
        pagerAdapter = new ReportPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setTitles(titles);
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Converts a 2 dp indicator height to pixels for the current screen density.
        mTabLayout.setSelectedTabIndicatorHeight(ScreenUtil.dpToPx(mBaseContext, 2f));
    }

    /**
     * Serves the pages from lists set after construction; setTitles and setFragments must both be
     * called before the adapter is attached, since getCount, getItem and getPageTitle read the
     * lists directly.
     */
    public class ReportPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<String> titles;
        private List<Fragment> fragments;

        public ReportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setTitles(ArrayList<String> titles) {
            this.titles = titles;
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // Here this is 2, one page per fragment added in setupViewPager.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same index as getItem, so the titles list must be at least as long as the
            // fragments list.
            return titles.get(position);
        }

        // pages are never destroyed
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        // a failed instantiation yields null instead of crashing
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                return super.instantiateItem(container, position);
            } catch (Exception e) {
                return null;
            }
        }
    }

}
