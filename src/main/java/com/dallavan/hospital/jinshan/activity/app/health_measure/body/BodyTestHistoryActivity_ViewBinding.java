/*
 * Wires BodyTestHistoryActivity's title-bar field to its view inside the given source view. unbind
 * clears that field and the target, so each binding can be unbound only once.
 */
package com.dallavan.hospital.jinshan.activity.app.health_measure.body;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class BodyTestHistoryActivity_ViewBinding<T extends BodyTestHistoryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BodyTestHistoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if source has no view with this id or the view is not a TitleActionBar.
    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.titleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleActionBar = null;

    this.target = null;
  }
}
