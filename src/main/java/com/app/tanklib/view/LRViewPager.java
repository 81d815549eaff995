/*
 * A ViewPager that installs its own page-change listener and forwards scroll progress and page
 * selection to a single ChangeViewCallback. lastOffset holds the previous scroll offset so each
 * scroll event can be compared with the one before it.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 报告滑动进度和当前页的ViewPager，供底部标签做渐变
 */
public class LRViewPager extends ViewPager {
    private ChangeViewCallback callback;
    private float lastOffset;

    public LRViewPager(Context context) {
        this(context, null);
    }

    public LRViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (callback != null) {
                    // 偏移增大为向左滑（去下一页），减小为向右滑
                    boolean left = positionOffset > lastOffset;
                    // position equals the current item while moving toward the next page, and is
                    // one less while moving back toward the previous page.
                    callback.changeView(left, position == getCurrentItem(), position, positionOffset);
                }
                // Updated even when no callback is set, so the first report after
                // setChangeViewCallback compares against a real earlier offset.
                lastOffset = positionOffset;
            }

            @Override
            public void onPageSelected(int position) {
                if (callback != null) {
                    callback.getCurrentPageIndex(position);
                }
            }
        });
    }

    public void setChangeViewCallback(ChangeViewCallback callback) {
        this.callback = callback;
    }

    public interface ChangeViewCallback {
        /**
         * 滑动中：left为是否向左滑，currentPage为position是否当前页，offset为从position滑向position+1的进度（0~1）
         */
        void changeView(boolean left, boolean currentPage, int position, float offset);

        /** 选中了第position页 */
        void getCurrentPageIndex(int position);
    }
}
