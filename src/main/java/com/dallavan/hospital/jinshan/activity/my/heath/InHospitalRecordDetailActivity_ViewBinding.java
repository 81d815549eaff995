/*
 * Binds InHospitalRecordDetailActivity's title bar field to the view with id mTitleActionBar,
 * failing if that view is missing or of another type. unbind clears the field, and a second unbind
 * throws IllegalStateException because the target is already null.
 */
package com.dallavan.hospital.jinshan.activity.my.heath;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class InHospitalRecordDetailActivity_ViewBinding<T extends InHospitalRecordDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public InHospitalRecordDetailActivity_ViewBinding(T target, View source) {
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
