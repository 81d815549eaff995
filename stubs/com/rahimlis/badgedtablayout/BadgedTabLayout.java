/*
 * Stand-in for BadgedTabLayout (com.rahimlis:badgedtablayout), which no registry here serves.
 * Written from the app's call sites; not the library's code. The app (ConsultListActivity,
 * RegisrationListActivity) calls only TabLayout's own members (setupWithViewPager,
 * setTabTextColors), so this is the design library's TabLayout under the imported name.
 */
package com.rahimlis.badgedtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class BadgedTabLayout extends TabLayout {

    public BadgedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
