/*
 * Generated view binding for the exam detail screen. The constructor looks up each annotated
 * field's view by id with findRequiredViewAsType, which fails on a missing or mistyped view.
 * unbind nulls every field and then the target, so it can run only once.
 */
package com.dallavan.hospital.jinshan.activity.app.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 描述：高级查询>>体检报告高级查询详情
 */


public class AdvancedReportPhysicalDetailActivity_ViewBinding<T extends AdvancedReportPhysicalDetailActivity> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; its null value marks the binding as released.
     */
    protected T target;

    @UiThread
    public AdvancedReportPhysicalDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted field name appears in the error message if this id is absent or has another
        // type.
        target.titleActionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'titleActionBar'", TitleActionBar.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvGender = Utils.findRequiredViewAsType(source, R.id.tvGender, "field 'tvGender'", TextView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
        target.tvPackage = Utils.findRequiredViewAsType(source, R.id.tvPackage, "field 'tvPackage'", TextView.class);
        target.tvCost = Utils.findRequiredViewAsType(source, R.id.tvCost, "field 'tvCost'", TextView.class);
        target.tvReport = Utils.findRequiredViewAsType(source, R.id.tvReport, "field 'tvReport'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleActionBar = null;
        target.tvName = null;
        target.tvGender = null;
        target.tvNum = null;
        target.tvType = null;
        target.tvPackage = null;
        target.tvCost = null;
        target.tvReport = null;

        // Clearing target last is what makes the guard above catch repeated calls.
        this.target = null;
    }
}
