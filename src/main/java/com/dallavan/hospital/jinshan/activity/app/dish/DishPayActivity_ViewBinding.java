/*
 * Binds DishPayActivity's three annotated views (the title bar, the total fee text and the pay
 * button) to its fields by id with ButterKnife's required lookup, and clears them in unbind.
 * amountTv is not bound here and is found in findView instead. unbind nulls the target after the
 * fields, so calling it twice throws IllegalStateException.
 */
package com.dallavan.hospital.jinshan.activity.app.dish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class DishPayActivity_ViewBinding<T extends DishPayActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DishPayActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.dish_title, "field 'mTitleActionBar'", TitleActionBar.class);
    target.mTvTotalFee = Utils.findRequiredViewAsType(source, R.id.pay_all_fee_tv, "field 'mTvTotalFee'", TextView.class);
    target.mTvConfirm = Utils.findRequiredViewAsType(source, R.id.pay_now, "field 'mTvConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleActionBar = null;
    target.mTvTotalFee = null;
    target.mTvConfirm = null;

    this.target = null;
  }
}
