/*
 * Generated ButterKnife binder whose constructor looks up the label and title bar by id in the
 * source view and assigns them to the activity's fields. unbind clears both fields and the target.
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

public class DishRecordActivity_ViewBinding<T extends DishRecordActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DishRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mDishUser = Utils.findRequiredViewAsType(source, R.id.item_eat, "field 'mDishUser'", TextView.class);
    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.module_action_bar, "field 'mTitleActionBar'", TitleActionBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDishUser = null;
    target.mTitleActionBar = null;

    this.target = null;
  }
}
