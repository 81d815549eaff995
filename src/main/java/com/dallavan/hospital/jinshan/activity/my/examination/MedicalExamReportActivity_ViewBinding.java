/*
 * Connects the report activity's tab layout, view pager and page layout fields to views found by
 * id and type under source, and clears them in unbind. Utils.findRequiredViewAsType fails at once
 * if a view is missing or of the wrong type.
 */
package com.dallavan.hospital.jinshan.activity.my.examination;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;

public class MedicalExamReportActivity_ViewBinding<T extends MedicalExamReportActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MedicalExamReportActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mPageLayout = Utils.findRequiredViewAsType(source, R.id.ll_page, "field 'mPageLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mPageLayout = null;

    this.target = null;
  }
}
