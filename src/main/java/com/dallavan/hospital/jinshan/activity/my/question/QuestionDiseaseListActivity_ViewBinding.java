/*
 * Binds the questionnaire list's title bar and tip text into QuestionDiseaseListActivity, looking
 * each up by id with a type check. unbind clears both fields and then the target reference, so
 * calling it a second time throws IllegalStateException.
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

public class QuestionDiseaseListActivity_ViewBinding<T extends QuestionDiseaseListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public QuestionDiseaseListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Binding fails immediately if either id is missing from the layout or has the wrong view
    // type.
    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.title_action_bar, "field 'mTitleActionBar'", TitleActionBar.class);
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
