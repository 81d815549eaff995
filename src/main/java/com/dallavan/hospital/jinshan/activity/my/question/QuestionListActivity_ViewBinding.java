/*
 * Binds QuestionListActivity's title bar and tip text to views by id, and clears both fields on
 * unbind, throwing if unbind is called twice.
 */
package com.dallavan.hospital.jinshan.activity.my.question;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class QuestionListActivity_ViewBinding<T extends QuestionListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public QuestionListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing or wrongly typed view fails here with a message naming the field.
    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'mTitleActionBar'", TitleActionBar.class);
    target.mAppoint_tip = Utils.findRequiredViewAsType(source, R.id.appoint_tip, "field 'mAppoint_tip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleActionBar = null;
    target.mAppoint_tip = null;

    this.target = null;
  }
}
