/*
 * Binds and unbinds the three annotated views of CheckAppointmentActivity. The constructor looks
 * up the title bar and the two date labels in the source view and assigns them to the target's
 * fields; Utils.findRequiredViewAsType throws with the given field description when an id is
 * missing or has the wrong type. unbind nulls those fields and drops the target.
 */
package com.dallavan.hospital.jinshan.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class CheckAppointmentActivity_ViewBinding<T extends CheckAppointmentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CheckAppointmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleActionBar'", TitleActionBar.class);
    target.tvTimeStart = Utils.findRequiredViewAsType(source, R.id.tv_time_start, "field 'tvTimeStart'", TextView.class);
    target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tvTimeEnd'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleActionBar = null;
    target.tvTimeStart = null;
    target.tvTimeEnd = null;

    this.target = null;
  }
}
