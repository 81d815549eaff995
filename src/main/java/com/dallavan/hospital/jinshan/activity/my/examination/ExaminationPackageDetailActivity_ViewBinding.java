/*
 * Connects the package-detail activity's three view fields to views found by id and type under
 * source, and sets them back to null in unbind. Utils.findRequiredViewAsType fails at once if a
 * view is missing or of the wrong type.
 */
package com.dallavan.hospital.jinshan.activity.my.examination;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class ExaminationPackageDetailActivity_ViewBinding<T extends ExaminationPackageDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ExaminationPackageDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'mActionBar'", TitleActionBar.class);
    target.mTvName = Utils.findRequiredViewAsType(source, com.app.tanklib.R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvIntrduce = Utils.findRequiredViewAsType(source, R.id.tv_introduce, "field 'mTvIntrduce'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so unbind works only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mActionBar = null;
    target.mTvName = null;
    target.mTvIntrduce = null;

    this.target = null;
  }
}
