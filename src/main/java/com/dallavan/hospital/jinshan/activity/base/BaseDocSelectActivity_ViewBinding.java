/*
 * Finds the title bar and search box by id and assigns them to the activity's fields, failing if
 * either view is missing or has the wrong type, then clears both fields on unbind.
 */
package com.dallavan.hospital.jinshan.activity.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.tanklib.searchbox.SearchBox;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class BaseDocSelectActivity_ViewBinding<T extends BaseDocSelectActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BaseDocSelectActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.titleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
    target.mSearchBox = Utils.findRequiredViewAsType(source, R.id.searchBox, "field 'mSearchBox'", SearchBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled after the first unbind, so a second call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleActionBar = null;
    target.mSearchBox = null;

    this.target = null;
  }
}
