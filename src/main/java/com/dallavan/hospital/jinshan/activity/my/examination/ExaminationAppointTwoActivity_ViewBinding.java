/*
 * Binds the eight view fields of ExaminationAppointTwoActivity by resource id from a source view,
 * and clears them again on unbind.
 */
package com.dallavan.hospital.jinshan.activity.my.examination;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * The generic T lets the same binding serve subclasses of the activity.
 */
public class ExaminationAppointTwoActivity_ViewBinding<T extends ExaminationAppointTwoActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses this to detect a second call.
   */
  protected T target;

  @UiThread
  public ExaminationAppointTwoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, and puts
    // the quoted field description in the error message.
    target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'mBtnNext'", Button.class);
    // The plain findRequiredView is enough here because these two fields are typed as View and
    // need no cast.
    target.mLayoutPackageChoose = Utils.findRequiredView(source, R.id.layout_package_choose, "field 'mLayoutPackageChoose'");
    target.mLayoutTimeChoose = Utils.findRequiredView(source, R.id.layout_time_choose, "field 'mLayoutTimeChoose'");
    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleActionBar'", TitleActionBar.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'mTvNumber'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
  }

  /**
   * Nulls every bound field so the activity no longer refers to its views, then clears target, so
   * a second call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnNext = null;
    target.mLayoutPackageChoose = null;
    target.mLayoutTimeChoose = null;
    target.mTitleActionBar = null;
    target.mTvName = null;
    target.mTvTime = null;
    target.mTvNumber = null;
    target.mTvPrice = null;

    this.target = null;
  }
}
