/*
 * Binds the six ExaminationAppointOneActivity fields marked with @BindView by looking each id up
 * in source. Utils.findRequiredViewAsType rejects a view that is missing or of the wrong type.
 * unbind clears the same six fields and drops target, so calling it twice throws
 * IllegalStateException. The constructor reads views from source, so it runs on the UI thread
 * after the layout has been set.
 */
package com.dallavan.hospital.jinshan.activity.my.examination;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class ExaminationAppointOneActivity_ViewBinding<T extends ExaminationAppointOneActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ExaminationAppointOneActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mPatientLayout = Utils.findRequiredViewAsType(source, R.id.mPatientLayout, "field 'mPatientLayout'", LinearLayout.class);
    target.mPatientTv = Utils.findRequiredViewAsType(source, R.id.mPatientTv, "field 'mPatientTv'", TextView.class);
    target.mArrowIv = Utils.findRequiredViewAsType(source, R.id.mArrowIv, "field 'mArrowIv'", ImageView.class);
    target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.mBtnNext, "field 'mBtnNext'", Button.class);
    target.btnQuestion = Utils.findRequiredViewAsType(source, R.id.btnQuestion, "field 'btnQuestion'", Button.class);
    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.mTitleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPatientLayout = null;
    target.mPatientTv = null;
    target.mArrowIv = null;
    target.mBtnNext = null;
    target.btnQuestion = null;
    target.mTitleActionBar = null;
  }
}
