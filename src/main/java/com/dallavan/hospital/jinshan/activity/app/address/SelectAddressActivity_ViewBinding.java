/*
 * Links SelectAddressActivity's title bar and keyword field to views in a layout and clears those
 * links again. The constructor looks up titleact and mEdtKeyword by id and throws if either is
 * missing or has the wrong type. unbind nulls both fields and the target, so a second call throws
 * IllegalStateException.
 */
package com.dallavan.hospital.jinshan.activity.app.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class SelectAddressActivity_ViewBinding<T extends SelectAddressActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SelectAddressActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.titleact, "field 'mTitleActionBar'", TitleActionBar.class);
    target.mEdtKeyword = Utils.findRequiredViewAsType(source, R.id.mEdtKeyword, "field 'mEdtKeyword'", NoMenuEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleActionBar = null;
    target.mEdtKeyword = null;

    this.target = null;
  }
}
