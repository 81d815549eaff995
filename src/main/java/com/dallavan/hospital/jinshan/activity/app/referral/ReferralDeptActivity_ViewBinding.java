/*
 * Binds and clears ReferralDeptActivity's title bar field. The constructor finds R.id.actionbar in
 * the source view and assigns it as a TitleActionBar, and unbind sets the field back to null.
 * unbind can run only once, because a second call finds target cleared and throws.
 */
package com.dallavan.hospital.jinshan.activity.app.referral;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class ReferralDeptActivity_ViewBinding<T extends ReferralDeptActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ReferralDeptActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Fails at bind time when the view is missing or has the wrong type, instead of leaving the
    // field null.
    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mTitleActionBar'", TitleActionBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleActionBar = null;

    this.target = null;
  }
}
