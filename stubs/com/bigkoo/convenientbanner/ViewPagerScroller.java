/*
 * Stand-in for ConvenientBanner 1.1.x (com.bigkoo:convenientbanner) ViewPagerScroller, which no
 * registry here serves. Written from the app's call sites; not the library's code. The app puts
 * it into ViewPager.mScroller by reflection (NewHomeFragment, BaseViewPaperActivity) so that
 * page turns run slower than ViewPager's default.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.widget.Scroller;

public class ViewPagerScroller extends Scroller {
    /** Length of one page turn in milliseconds. */
    private static final int SCROLL_DURATION = 800;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }
}
