/*
 * Action-bar variant that only picks the layout R.layout.actionbar_hosp; all behavior comes from
 * BaseActionBar.
 */
package com.dallavan.hospital.jinshan.view.actionbar;

import android.content.Context;
import android.util.AttributeSet;

import com.dallavan.hospital.jinshan.R;

public class HospActionBar extends BaseActionBar {

    public HospActionBar(Context context) {
        super(context);
    }

    public HospActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HospActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns a constant, which matters because this runs during the superclass constructor.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.actionbar_hosp;
    }
}
