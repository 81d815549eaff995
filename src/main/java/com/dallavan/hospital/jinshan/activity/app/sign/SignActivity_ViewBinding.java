/*
 * Binds SignActivity's three annotated view fields to views found by id under the given root, and
 * clears them again in unbind. Each lookup is required, so a missing id or a view of the wrong
 * type fails in the constructor.
 */
package com.dallavan.hospital.jinshan.activity.app.sign;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class SignActivity_ViewBinding<T extends SignActivity> implements Unbinder {
  protected T activity;

  @UiThread
  public SignActivity_ViewBinding(T activity, View source) {
    this.activity = activity;

    activity.mActionBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mActionBar'", TitleActionBar.class);
    activity.mPatientLayout = Utils.findRequiredViewAsType(source, R.id.layout_patient, "field 'mPatientLayout'", LinearLayout.class);
    activity.mPatientTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mPatientTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T activity = this.activity;
    // A second unbind finds activity already null and throws, so the bindings can be cleared only
    // once.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");

    activity.mActionBar = null;
    activity.mPatientLayout = null;
    activity.mPatientTv = null;

    this.activity = null;
  }
}
