/*
 * Base activity that pairs a row of tab views with a ViewPager of fragments. onCreate sets the
 * subclass layout and then runs initViews. initViews gets the TabInfo list and default index from
 * supplyTabs, adds the pager layout if it is missing, builds one clickable tab per TabInfo and
 * wires TabPagerAdapter over the same list. Tab clicks go through navigate to the pager, and the
 * pager's onPageSelected moves the highlight, so mCurrentTab and the indicator follow the pager.
 */
package com.app.tanklib.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部标签+左右滑动的分页Fragment页面。
 * 子类在getMainViewResId返回页面布局，在supplyTabs里加入各标签并返回默认显示的标签序号。
 * 页面布局里放 tanklib_indicator（标签栏，LinearLayout）和 tanklib_pager（ViewPager），
 * 可直接 &lt;include layout="@layout/tanklib_indicator_pager"/&gt;；布局里没有时会加到根布局的末尾。
 */
public abstract class IndicatorFragmentActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    protected int mCurrentTab = 0;
    protected ViewPager mPager;
    protected LinearLayout mIndicator;
    protected ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    protected TabPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up the indicator and pager by id.
        setContentView(getMainViewResId());
        initViews();
    }

    private void initViews() {
        // Tabs are collected before any view is built, and the returned index is clamped further
        // down.
        mCurrentTab = supplyTabs(mTabs);
        if (findViewById(R.id.tanklib_pager) == null) {
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            // The fallback layout goes into the first child of the content frame when that child
            // is a ViewGroup, and into the frame itself otherwise.
            ViewGroup root = content.getChildCount() > 0 && content.getChildAt(0) instanceof ViewGroup
                    ? (ViewGroup) content.getChildAt(0) : content;
            LayoutInflater.from(this).inflate(R.layout.tanklib_indicator_pager, root, true);
        }
        mPager = (ViewPager) findViewById(R.id.tanklib_pager);
        mIndicator = (LinearLayout) findViewById(R.id.tanklib_indicator);

        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < mTabs.size(); i++) {
            // Copied into a final local so each click listener keeps its own tab position.
            final int index = i;
            View tabView = inflater.inflate(R.layout.tanklib_indicator_tab, mIndicator, false);
            ((TextView) tabView.findViewById(R.id.tanklib_tab_text)).setText(mTabs.get(i).getName());
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigate(index);
                }
            });
            mIndicator.addView(tabView);
        }

        // The adapter holds mTabs itself rather than a copy, so both see the same TabInfo objects
        // and cached fragments.
        mAdapter = new TabPagerAdapter(getSupportFragmentManager(), mTabs);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(this);
        // Keeps every page alive alongside the current one. With no tabs, the limit is still 1.
        mPager.setOffscreenPageLimit(Math.max(1, mTabs.size()));
        // An out-of-range default falls back to the first tab, and with an empty tab list that
        // applies to every value.
        if (mCurrentTab < 0 || mCurrentTab >= mTabs.size()) {
            mCurrentTab = 0;
        }
        mPager.setCurrentItem(mCurrentTab);
        // Highlighting directly marks the initial tab without relying on a page-change callback.
        updateIndicator(mCurrentTab);
    }

    /**
     * 切换到第index个标签
     */
    public void navigate(int index) {
        mPager.setCurrentItem(index, true);
    }

    private void updateIndicator(int selected) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            View tabView = mIndicator.getChildAt(i);
            tabView.setSelected(i == selected);
            // INVISIBLE rather than GONE keeps each tab the same height whether or not its
            // underline shows.
            tabView.findViewById(R.id.tanklib_tab_line).setVisibility(i == selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps mCurrentTab in step with swipes as well as with tab clicks.
        mCurrentTab = position;
        updateIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 页面布局
     */
    protected abstract int getMainViewResId();

    /**
     * 加入各标签，返回默认显示的标签序号
     */
    protected abstract int supplyTabs(List<TabInfo> tabs);

    /**
     * 一个标签：标题、对应的Fragment类和传给它的参数
     */
    public static class TabInfo {
        private String name;
        private Class<?> fragmentClass;
        private Bundle args;
        public Fragment fragment;

        public TabInfo(int id, String name, Class<?> fragmentClass, Bundle args) {
            this.name = name;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }

        public String getName() {
            return name;
        }

        /**
         * 创建（或返回已创建的）Fragment
         */
        public Fragment createFragment() {
            if (fragment == null) {
                try {
                    // fragmentClass needs an accessible no-argument constructor, and failures are
                    // rethrown as IllegalStateException. The instance is cached, so args are
                    // applied only on first creation.
                    fragment = (Fragment) fragmentClass.newInstance();
                } catch (InstantiationException e) {
                    throw new IllegalStateException(e);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (args != null) {
                    fragment.setArguments(args);
                }
            }
            return fragment;
        }
    }

    protected static class TabPagerAdapter extends FragmentPagerAdapter {
        private List<TabInfo> tabs;

        public TabPagerAdapter(FragmentManager fm, List<TabInfo> tabs) {
            super(fm);
            this.tabs = tabs;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when its FragmentManager lacks the page.
            // Because of the cached fragment, any repeated call returns the same instance.
            return tabs.get(position).createFragment();
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getName();
        }
    }
}
