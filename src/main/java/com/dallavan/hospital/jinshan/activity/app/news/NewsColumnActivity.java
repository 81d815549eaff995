/*
 * Shows a single news column as one tab, taking everything from the launching intent instead of
 * loading a column list. findView reads the title, the "column" code and "pic", wraps the code in
 * one NewsColumnVo and calls setupTabs, so setContentView has to run first, as onCreate does. The
 * single NewsFragment gets gbcode, pic, idCard and, when the intent has them, zyh and ryks.
 */
package com.dallavan.hospital.jinshan.activity.app.news;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.news.NewsPagerAdapter;
import com.dallavan.hospital.jinshan.activity.base.BasePatientActivity;
import com.dallavan.hospital.jinshan.fragment.news.NewsFragment;
import com.dallavan.hospital.jinshan.model.news.NewsColumnVo;
import com.dallavan.hospital.jinshan.util.ScreenUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻频道界面
 *
 */
public class NewsColumnActivity extends BasePatientActivity {
    private TitleActionBar actionBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> fragments;
    private NewsPagerAdapter pagerAdapter;

    private ArrayList<NewsColumnVo> columns;

    private String columnCode;
    /**
     * Overwritten in findView by the "pic" extra, which is null when the intent lacks it.
     */
    private String pic = "1";

    @Override
    protected void findView() {
        actionBar = findViewById(R.id.action_bar);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        // Same rule as the news list screen: mPatientVo comes from the application only when the
        // login user has a non-empty ID card.
        if (hasIdCard()) {
            mPatientVo = mApplication.getFamily();
        }

        String title = getIntent().getStringExtra("title");
        // Falls back to the default title when the intent carries no "title" extra.
        if (title != null) {
            actionBar.setTitle(title);
        } else {
            actionBar.setTitle("健康资讯");
        }

        columnCode = getIntent().getStringExtra("column");
        pic = getIntent().getStringExtra("pic");

        columns = new ArrayList<>();
        NewsColumnVo newsColumnVo = new NewsColumnVo();
        newsColumnVo.gbcode = columnCode;
        columns.add(newsColumnVo);

        setupTabs();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_n_activity_news_column);
        findView();
        setClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPatientChosen() {
        // Only the action bar text changes; the tab and its fragment arguments are not rebuilt for
        // the new patient.
        actionBar.setRightText(mPatientVo.name);
    }

    @Override
    protected void setClick() {
        actionBar.setBackAction(v -> back());
    }

    private boolean hasIdCard() {
        if (!mApplication.isLoggedIn()) {
            return false;
        }
        return !StringUtil.isEmpty(mApplication.getLoginUser().idcard);
    }

    private void setupTabs() {
        tabLayout.removeAllTabs();
        fragments = new ArrayList<>();
        for (int i = 0; i < columns.size(); i++) {
            Fragment fragment = new NewsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("gbcode", columns.get(i).gbcode);
            bundle.putString("pic", pic);
            String zyh = getIntent().getStringExtra("zyh");
            String ryks = getIntent().getStringExtra("ryks");
            // zyh and ryks are added only when non-null, so the fragment finds the key absent
            // rather than holding a null value.
            if (zyh != null) {
                bundle.putString("zyh", zyh);
            }
            if (ryks != null) {
                bundle.putString("ryks", ryks);
            }
            // idCard is the empty string when hasIdCard is false, even if mPatientVo was set some
            // other way.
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

        // With a single column, fixed mode gives that one tab the full width.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setSelectedTabIndicatorHeight(ScreenUtil.dpToPx(mBaseContext, 2.0F));
    }
}
