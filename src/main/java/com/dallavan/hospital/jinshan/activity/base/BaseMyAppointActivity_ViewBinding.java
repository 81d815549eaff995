/*
 * Connects the three view fields of a BaseMyAppointActivity to the views with the matching ids
 * under source, and clears those fields again on unbind.
 */
package com.dallavan.hospital.jinshan.activity.base;

import com.dallavan.hospital.jinshan.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class BaseMyAppointActivity_ViewBinding<T extends BaseMyAppointActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BaseMyAppointActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The string names the field, so a view that is missing or of the wrong type fails with a
    // message pointing at it.
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionBar'", TitleActionBar.class);
    target.mPatientLayout = Utils.findRequiredViewAsType(source, R.id.patientLayout, "field 'mPatientLayout'", LinearLayout.class);
    target.mPatientTv = Utils.findRequiredViewAsType(source, R.id.patientTv, "field 'mPatientTv'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mActionBar = null;
    target.mPatientLayout = null;
    target.mPatientTv = null;

    this.target = null;
  }
}
