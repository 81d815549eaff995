/*
 * Binds OutPatientRecordDetailActivity's title bar field to the view with id mTitleActionBar when
 * constructed, and fails at once if that view is missing or has another type. unbind nulls the
 * field and drops the target, so calling unbind a second time throws IllegalStateException.
 */
package com.dallavan.hospital.jinshan.activity.my.heath;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class OutPatientRecordDetailActivity_ViewBinding<T extends OutPatientRecordDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OutPatientRecordDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.mTitleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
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
