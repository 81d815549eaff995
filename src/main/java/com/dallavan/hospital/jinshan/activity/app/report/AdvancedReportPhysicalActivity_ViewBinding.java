/*
 * Generated view binding: it links the search screen's annotated fields to views found by id in a
 * source hierarchy. The constructor assigns each field through findRequiredViewAsType, which fails
 * if a view is missing or has the wrong type. unbind nulls every field and then the target.
 */
package com.dallavan.hospital.jinshan.activity.app.report;

import com.dallavan.hospital.jinshan.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 描述：高级查询>>体检报告高级查询
 */


public class AdvancedReportPhysicalActivity_ViewBinding<T extends AdvancedReportPhysicalActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind clears it.
     */
    protected T target;

    @UiThread
    public AdvancedReportPhysicalActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted field name is used in the error message if the lookup fails.
        target.titleActionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'titleActionBar'", TitleActionBar.class);
        target.edtNum = Utils.findRequiredViewAsType(source, R.id.edtNum, "field 'edtNum'", NoMenuEditText.class);
        target.llNum = Utils.findRequiredViewAsType(source, R.id.llNum, "field 'llNum'", LinearLayout.class);
        target.edtId = Utils.findRequiredViewAsType(source, R.id.edtId, "field 'edtId'", NoMenuEditText.class);
        target.llId = Utils.findRequiredViewAsType(source, R.id.llId, "field 'llId'", LinearLayout.class);
        target.btnAdvance = Utils.findRequiredViewAsType(source, R.id.btnAdvance, "field 'btnAdvance'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Because target is nulled at the end, a second unbind call fails here instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleActionBar = null;
        target.edtNum = null;
        target.llNum = null;
        target.edtId = null;
        target.llId = null;
        target.btnAdvance = null;

        this.target = null;
    }
}
