/*
 * Binds ExaminationPackageActivity's title bar, price label and OK text by resource id, and clears
 * them on unbind; the list view is not bound here.
 */
package com.dallavan.hospital.jinshan.activity.my.examination;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class ExaminationPackageActivity_ViewBinding<T extends ExaminationPackageActivity> implements Unbinder {
  /**
   * Stays non-null until unbind runs.
   */
  protected T target;

  @UiThread
  public ExaminationPackageActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails when its id is missing from the source view, and names the field in the
    // message.
    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleActionBar'", TitleActionBar.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'mPriceTv'", TextView.class);
    target.mTvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'mTvOk'", TextView.class);
  }

  /**
   * Nulls the three fields, then clears target, so a repeated call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleActionBar = null;
    target.mPriceTv = null;
    target.mTvOk = null;

    this.target = null;
  }
}
