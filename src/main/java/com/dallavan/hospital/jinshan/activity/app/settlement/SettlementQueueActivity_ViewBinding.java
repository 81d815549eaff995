/*
 * Binds SettlementQueueActivity's action bar and queue-number text view from the source layout,
 * failing when a view is missing or has the wrong type. unbind clears both fields and the stored
 * target, and unbinding twice throws IllegalStateException.
 */
package com.dallavan.hospital.jinshan.activity.app.settlement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class SettlementQueueActivity_ViewBinding<T extends SettlementQueueActivity> implements Unbinder {
  /**
   * Non-null only until unbind runs; its null value marks the bindings as already cleared.
   */
  protected T target;

  @UiThread
  public SettlementQueueActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mTitleActionBar'", TitleActionBar.class);
    target.mTvMyNum = Utils.findRequiredViewAsType(source, R.id.tv_my_num, "field 'mTvMyNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleActionBar = null;
    target.mTvMyNum = null;
  }
}
