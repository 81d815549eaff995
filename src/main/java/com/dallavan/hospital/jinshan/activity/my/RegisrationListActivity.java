/*
 * Shows registration records in four tabs over a ViewPager, each page a separately created
 * RegistrationListFragment. onCreate calls checkInfo, findView and the empty setClick. findView
 * sets the title and back action, then findTabView builds the page list, the adapter and the tab
 * strip. All four fragments are created the same way with no arguments, and the titles are matched
 * to them by index.
 */
package com.dallavan.hospital.jinshan.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.fragment.my.RegistrationListFragment;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.rahimlis.badgedtablayout.BadgedTabLayout;

import java.util.ArrayList;
import java.util.List;

public class RegisrationListActivity extends BaseActivity {
    private TabPagerAdapter pagerAdapter;
    private BadgedTabLayout tabLayout;
    private ViewPager viewPager;
    private TitleActionBar titleBar;

    public void findTabView() {
        tabLayout = (BadgedTabLayout) findViewById(R.id.tabLayout);
        List<Fragment> fragmentList = new ArrayList();

        fragmentList.add(new RegistrationListFragment());
        fragmentList.add(new RegistrationListFragment());
        fragmentList.add(new RegistrationListFragment());
        fragmentList.add(new RegistrationListFragment());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(getResources().getColor(R.color.text2), getResources().getColor(R.color.main));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Titles and fragments are paired by position, so the first title labels the first
        // fragment.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), new String[]{"全部", "待就诊", "待评价", "已完结"}, fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // Linking after setAdapter makes the tab layout build one tab per adapter page, using
        // getPageTitle for the labels.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void findView() {
        titleBar = (TitleActionBar) findViewById(R.id.titlebar);
        titleBar.setTitle("挂号记录");
        titleBar.setBackAction(view -> back());
        findTabView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_reg_list);
        checkInfo();
        findView();
        setClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void setClick() {

    }

    /**
     * The page count comes from the fragment list, not from the titles. A position beyond the
     * titles array gets an empty title, for example position 4 with four titles.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;
        private List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored fragment as it is. A null entry gives null in both branches.
            if (fragments.get(position) != null) {
                return fragments.get(position);
            } else {
                return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position < titles.length) {
                return titles[position];
            } else {
                return "";
            }
        }
    }
}
