/*
 * When constructed, finds the R.id.actionbar view in the given source and assigns it, as a
 * TitleActionBar, to UseHelpActivity's title bar field. unbind clears that field and then its own
 * target reference. A second call to unbind throws IllegalStateException because target is already
 * null.
 */
package com.dallavan.hospital.jinshan.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class UseHelpActivity_ViewBinding<T extends UseHelpActivity> implements Unbinder {
  protected T target;

  @UiThread
  public UseHelpActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mTitleActionBar'", TitleActionBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleActionBar = null;

    this.target = null;
  }
}
