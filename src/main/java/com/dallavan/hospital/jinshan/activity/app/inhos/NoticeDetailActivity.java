/*
 * Loads the inpatient education news columns for one department and shows them as swipeable tabs,
 * one NewsFragment per tab column. onCreate reads the department code from the intent in findView
 * and then starts LoadNoticeTask, which posts that code on a background thread. On success the
 * task splits the returned columns into tab columns and a second list, then calls setupTabs to
 * build the fragments, adapter and TabLayout. The title bar shows progress while the request runs,
 * and onDestroy cancels the task.
 */
package com.dallavan.hospital.jinshan.activity.app.inhos;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.news.NewsPagerAdapter;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.fragment.news.NewsFragment;
import com.dallavan.hospital.jinshan.model.news.NewsColumnVo;
import com.dallavan.hospital.jinshan.model.news.NewsVo;
import com.dallavan.hospital.jinshan.util.ScreenUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

public class NoticeDetailActivity extends BaseActivity {

    private TitleActionBar titleActionBar;

    private LinearLayout tabContainer;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private LoadNoticeTask loadNoticeTask;

    private NewsPagerAdapter pagerAdapter;

    private NewsVo newsVo;

    /**
     * Comes from the intent extra "code" and is sent to the server as the deptCode parameter.
     */
    private String deptCode;

    //当前所有的栏目
    private ArrayList<NewsColumnVo> columns = new ArrayList<>();

    //顶部栏目
    private ArrayList<NewsColumnVo> tabColumns;

    /**
     * Holds every column except the one whose gbcode is "-1"; filled in onPostExecute.
     */
    private ArrayList<NewsColumnVo> columnList;

    private List<Fragment> fragments;

    @Override
    protected void findView() {
        titleActionBar = (TitleActionBar) findViewById(R.id.title_action_bar);
        tabContainer = (LinearLayout) findViewById(R.id.llyt_tab_container);
        tabLayout = (TabLayout) findViewById(R.id.tl_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        // Read here, before the task starts in onCreate, because doInBackground sends it.
        deptCode = getIntent().getStringExtra("code");
        titleActionBar.setTitle("住院宣教");
    }

    @Override
    protected void setClick() {
        titleActionBar.setBackAction(view -> back());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inhos_hospital_notice_detail_news);
        findView();
        setClick();
        // Must come after findView, because the task uses titleActionBar and deptCode.
        loadNoticeTask = new LoadNoticeTask();
        loadNoticeTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the pending load to AsyncTaskUtil for cancellation when the screen is destroyed.
        AsyncTaskUtil.cancelTask(loadNoticeTask);
    }

    /**
     * 功能描述：设置栏目
     *
     */
    private void setupTabs() {
        // Clears any earlier tabs and shows the tab container, which stays in its layout state
        // until columns arrive.
        tabLayout.removeAllTabs();
        tabContainer.setVisibility(View.VISIBLE);
        fragments = new ArrayList<>();
        // Builds one fragment per tab column, in the same order as the tabColumns list given to
        // the adapter, so page i shows column i. Each fragment receives its column's gbcode as an
        // argument.
        for (int i = 0; i < tabColumns.size(); i++) {
            NewsFragment newsFragment = new NewsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("gbcode", tabColumns.get(i).gbcode);
            newsFragment.setArguments(bundle);
            fragments.add(newsFragment);
        }
        pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager(), mBaseContext);
        pagerAdapter.setColumns(tabColumns);
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode gives every tab an equal share of the bar's width instead of scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The indicator height of 2 dp is converted to pixels for this screen.
        tabLayout.setSelectedTabIndicatorHeight(ScreenUtil.dpToPx(mBaseContext, 2.0F));
    }

    private class LoadNoticeTask extends AsyncTask<Object, Object, ResultModel> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            titleActionBar.showProgress();
        }

        @Override
        protected ResultModel doInBackground(Object... params) {
            // Runs off the main thread and asks the server to parse the response data as a NewsVo.
            return ApiClient.getInstance().postForObject(NewsVo.class, "auth/pop/health/news/newsShouldKnow",
                    new BsoftNameValuePair("deptCode", deptCode));
        }

        @Override
        protected void onPostExecute(ResultModel model) {
            // A null model skips all parsing, but the title bar is still restored below.
            if (model != null) {
                if (model.statue == Statue.SUCCESS) {
                    if (model.data != null) {
                        newsVo = (NewsVo) model.data;
                        // With a null or empty column list, nothing is built and the tab container
                        // is left as it was.
                        if (newsVo.columns != null && newsVo.columns.size() > 0) {
                            columns = newsVo.columns;
                            // With no ownersub value, every column becomes a tab, and columnList
                            // keeps all columns except "-1".
                            if (StringUtil.isEmpty(newsVo.ownersub)) {
                                tabColumns = columns;
                                columnList = new ArrayList<>();
                                for (NewsColumnVo vo : columns) {
                                    if (!"-1".equals(vo.gbcode)) {
                                        columnList.add(vo);
                                    }
                                }
                            } else {
                                // Otherwise the "-1" column is always a tab, and other columns are
                                // tabs only when listed in ownersub. For example, ownersub
                                // ",12,30," with gbcodes -1, 12, 15, 30 gives tabs -1, 12, 30 and
                                // columnList 12, 15, 30.
                                tabColumns = new ArrayList<>();
                                columnList = new ArrayList<>();
                                for (NewsColumnVo vo : columns) {
                                    if ("-1".equals(vo.gbcode)) {
                                        tabColumns.add(vo);
                                        continue;
                                    }
                                    // Wrapping the code in commas matches whole codes only, so "1"
                                    // does not match inside ",12,". The first and last entries
                                    // match only if ownersub itself starts and ends with a comma.
                                    if (newsVo.ownersub.contains("," + vo.gbcode + ",")) {
                                        tabColumns.add(vo);
                                    }
                                    columnList.add(vo);
                                }
                            }
                            setupTabs();
                        }
                    }
                } else {
                    // A non-success status shows the model's own message as a toast, and the tabs
                    // are left unchanged.
                    model.showToast(mApplication);
                }
            }
            // Replaces the progress indicator with the title on every outcome, including a null
            // model.
            titleActionBar.showText();
        }
    }
}
