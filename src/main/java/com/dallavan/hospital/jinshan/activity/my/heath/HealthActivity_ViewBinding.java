/*
 * Binds HealthActivity's four view fields to views found by id in a source view, and clears them
 * again on unbind. The constructor requires each view to exist and to have the declared type, and
 * ButterKnife throws otherwise. unbind nulls the fields and the stored target.
 */
package com.dallavan.hospital.jinshan.activity.my.heath;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class HealthActivity_ViewBinding<T extends HealthActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HealthActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.mTitleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.mTabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    target.mPageLayout = Utils.findRequiredViewAsType(source, R.id.mPageLayout, "field 'mPageLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleActionBar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mPageLayout = null;

    this.target = null;
  }
}
