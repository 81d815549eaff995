/*
 * Hosts a two-tab screen: a pair of text tabs over a ViewPager that holds one fragment per tab,
 * with an indicator bar under the tabs. Subclasses supply both tab titles and both fragments
 * through the abstract setters. findTabView binds the views, sizes the indicator and calls
 * initFragment. setTabClick wires tab taps to page changes, so it must run after findTabView,
 * which assigns the tab views. While a page is dragged the page listener slides the indicator, and
 * when a page is selected it swaps the blue and black text colors of the two tabs.
 */
package com.dallavan.hospital.jinshan.activity.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.util.ScreenUtil;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewPaperActivity extends BasePatientActivity {
    /**
     * Page indexes of the two tabs; the click handlers and the page listener compare positions
     * against them.
     */
    private static final int LEFT = 0, RIGHT = 1;
    protected FragmentPagerAdapter mAdapter;
    private TextView mLeftTv, mRightTv;
    private View mIndicatorView;
    private ViewPager mViewPager;
    /**
     * Half the screen width, so the indicator spans one tab; it is also the full slide distance to
     * the right tab.
     */
    private int mIndicatorWidth;        // 底部指示器宽度
    private List<Fragment> mFragments = new ArrayList<>();
    private int mCurrentPosition;

    protected abstract String setLeftTabText();

    protected abstract String setRightTabText();

    protected abstract Fragment setLeftFragment();

    protected abstract Fragment setRightFragment();

    protected void findTabView() {
        mLeftTv = (TextView) findViewById(R.id.tv_my_forum_question_left);
        mRightTv = (TextView) findViewById(R.id.tv_my_forum_question_right);
        mViewPager = (ViewPager) findViewById(R.id.vp_my_forum_question);
        mIndicatorView = findViewById(R.id.v_my_forum_question);
        mLeftTv.setText(setLeftTabText());
        mRightTv.setText(setRightTabText());
        // With only two pages, a limit of one keeps both fragments attached, so switching tabs
        // does not rebuild either.
        mViewPager.setOffscreenPageLimit(1);

        // 通过反射替换ViewPager默认的Scroller
        try {
            // Swaps the pager's private mScroller field for the banner library's scroller; if the
            // field is absent or cannot be set, the exception is only printed and the default
            // scroller stays in use.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            com.bigkoo.convenientbanner.ViewPagerScroller mScroller = new com.bigkoo.convenientbanner.ViewPagerScroller(mBaseContext);
            mField.set(mViewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewGroup.LayoutParams lp = mIndicatorView.getLayoutParams();
        // For example, on a 1080-pixel-wide screen the indicator becomes 540 pixels wide.
        mIndicatorWidth = ScreenUtil.getScreenWidth(mBaseContext) / 2;
        lp.width = mIndicatorWidth;
        initFragment(setLeftFragment(), setRightFragment());
    }

    protected void initFragment(Fragment left, Fragment right) {
        mFragments.clear();
        mFragments.add(left);
        mFragments.add(right);

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            // POSITION_NONE makes the pager treat every page as changed whenever the adapter
            // reports a data change, so all pages are dropped and requested again.
            @Override
            public int getItemPosition(Object object) {
                return PagerAdapter.POSITION_NONE;
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        mViewPager.setCurrentItem(0);
    }

    protected void setTabClick() {
        mLeftTv.setOnClickListener(view -> {
            mCurrentPosition = LEFT;
            // Passing false jumps to the page without the slide animation.
            mViewPager.setCurrentItem(mCurrentPosition, false);
        });

        mRightTv.setOnClickListener(view -> {
            mCurrentPosition = RIGHT;
            mViewPager.setCurrentItem(mCurrentPosition, false);
        });
    }

    /**
     * ViewPager碎片切换监听器
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 底部指示器跟随移动
            if (position == LEFT) {
                ViewHelper.setTranslationX(mIndicatorView, mIndicatorWidth * positionOffset);
            }
            if (position == RIGHT) {
                ViewHelper.setTranslationX(mIndicatorView, mIndicatorWidth);
            }
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case LEFT:
                    mLeftTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_blue));
                    mRightTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
                    break;
                case RIGHT:
                    mLeftTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
                    mRightTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_blue));
                    break;
            }
        }
    }
}
