/*
 * Binds the nine ExaminationAppointThreeActivity fields marked with @BindView, reading each id
 * from source through Utils.findRequiredViewAsType. That call rejects a view that is missing or of
 * another type. unbind clears target first and then sets the same nine fields to null, so a second
 * call throws IllegalStateException.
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

public class ExaminationAppointThreeActivity_ViewBinding<T extends ExaminationAppointThreeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ExaminationAppointThreeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvIdentify = Utils.findRequiredViewAsType(source, R.id.tvIdentify, "field 'tvIdentify'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
    target.tvPriceTotal = Utils.findRequiredViewAsType(source, R.id.tvPriceTotal, "field 'tvPriceTotal'", TextView.class);
    target.tvPricePackage = Utils.findRequiredViewAsType(source, R.id.tvPricePackage, "field 'tvPricePackage'", TextView.class);
    target.tvPackage = Utils.findRequiredViewAsType(source, R.id.tvPackage, "field 'tvPackage'", TextView.class);
    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.mTitleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
    // mTvTotalFee and mTvConfirm are protected in the activity. This class can assign them because
    // it sits in the same package.
    target.mTvTotalFee = Utils.findRequiredViewAsType(source, R.id.mTvTotalFee, "field 'mTvTotalFee'", TextView.class);
    target.mTvConfirm = Utils.findRequiredViewAsType(source, R.id.mTvConfirm, "field 'mTvConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvIdentify = null;
    target.tvPhone = null;
    target.tvPriceTotal = null;
    target.tvPricePackage = null;
    target.tvPackage = null;
    target.mTitleActionBar = null;
    target.mTvTotalFee = null;
    target.mTvConfirm = null;
  }
}
