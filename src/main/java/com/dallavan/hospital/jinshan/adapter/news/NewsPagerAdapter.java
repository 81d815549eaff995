/*
 * Supplies fragments and tab titles to a ViewPager. setFragments provides the pages and setColumns
 * provides the titles, which are read by position from NewsColumnVo.title. Both setters must be
 * called before the pager asks for counts or titles, because both lists start unset and the
 * getters index straight into them. The page count comes only from the fragment list.
 */
package com.dallavan.hospital.jinshan.adapter.news;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dallavan.hospital.jinshan.model.news.NewsColumnVo;

import java.util.ArrayList;
import java.util.List;

public class NewsPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private ArrayList<NewsColumnVo> columns;

    public NewsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return columns.get(position).title;
    }

    // Pages are kept; nothing is destroyed here.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Any exception from the base class's instantiation is caught, and null is returned for
        // that page.
        try {
            return super.instantiateItem(container, position);
        } catch (Exception e) {
            return null;
        }
    }

    public void setColumns(ArrayList<NewsColumnVo> columns) {
        this.columns = columns;
    }
}
