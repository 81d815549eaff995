/*
 * Shows consultation records as four tabs: all, awaiting reply, replied and ended. Each tab is a
 * ConsultListFragment in a ViewPager tied to a BadgedTabLayout. onCreate sets the layout, and
 * findView sets the title bar and back action and then builds the tabs in findTabView. setClick
 * has no work here.
 */
package com.dallavan.hospital.jinshan.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.fragment.my.ConsultListFragment;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.rahimlis.badgedtablayout.BadgedTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 会诊记录
 *
 */
public class ConsultListActivity extends BaseActivity {
    private TitleActionBar titleBar;
    private ViewPager viewPager;
    private BadgedTabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regisration_list);
        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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


    public void findTabView() {
        tabLayout = (BadgedTabLayout) findViewById(R.id.tabLayout);
        List<Fragment> fragments = new ArrayList<>();

        // Four identical fragments are created without arguments, one per tab, in the same order
        // as tabtitle.
        fragments.add(new ConsultListFragment());
        fragments.add(new ConsultListFragment());
        fragments.add(new ConsultListFragment());
        fragments.add(new ConsultListFragment());
        tabLayout.setupWithViewPager(viewPager);
        // Unselected tabs use text_black and the selected tab uses the main color.
        tabLayout.setTabTextColors(getResources().getColor(R.color.text_black), getResources().
                getColor(R.color.main));
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        String[] tabtitle = {"全部", "待回复", "已回复", "已结束"};
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabtitle, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Linked after the adapter is set, so the tabs take their labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void findView() {
        titleBar = (TitleActionBar) findViewById(R.id.actionbar);
        titleBar.setTitle("咨询记录");
        titleBar.setBackAction(view -> back());
        findTabView();
    }

    /**
     * Pairs the fragment list with the title array by index. The page count comes from the
     * fragment list alone.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;//标题
        private List<Fragment> fragments;//碎片

        //初始化值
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
            // Returns the stored fragment, and null for a null entry.
            if (fragments.get(position) != null) {
                return fragments.get(position);
            }

            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Guards against more fragments than titles: with four titles, position 4 gets an
            // empty label.
            if (position < titles.length) {
                return titles[position];
            }
            return "";
        }
    }

}
