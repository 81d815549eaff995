/*
 * Binds DishConfirmActivity's four annotated views to its fields by id, and clears them again. The
 * constructor looks up each view in source with ButterKnife's required lookup and casts it to the
 * field's type. unbind nulls the same four fields and then the target, so a second unbind throws
 * IllegalStateException.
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

public class DishConfirmActivity_ViewBinding<T extends DishConfirmActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which uses that null to detect a repeated call.
   */
  protected T target;

  @UiThread
  public DishConfirmActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mDishUser = Utils.findRequiredViewAsType(source, R.id.dish_user, "field 'mDishUser'", TextView.class);
    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.dish_title, "field 'mTitleActionBar'", TitleActionBar.class);
    target.mDishDateTv = Utils.findRequiredViewAsType(source, R.id.dish_date_tv, "field 'mDishDateTv'", TextView.class);
    target.mSureDishTv = Utils.findRequiredViewAsType(source, R.id.sure_dish_tv, "field 'mSureDishTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDishUser = null;
    target.mTitleActionBar = null;
    target.mDishDateTv = null;
    target.mSureDishTv = null;

    this.target = null;
  }
}
