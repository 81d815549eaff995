/*
 * Binds the three ExaminationActivity fields marked with @BindView. The constructor looks each id
 * up in source and assigns it, and Utils.findRequiredViewAsType fails if a view is missing or of
 * the wrong type. unbind nulls those fields and drops target, so a second call throws
 * IllegalStateException.
 */
package com.dallavan.hospital.jinshan.activity.my.examination;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class ExaminationActivity_ViewBinding<T extends ExaminationActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ExaminationActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.mTitleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
    target.mPatientTv = Utils.findRequiredViewAsType(source, R.id.mPatientTv, "field 'mPatientTv'", TextView.class);
    target.mPatientLayout = Utils.findRequiredViewAsType(source, R.id.mPatientLayout, "field 'mPatientLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleActionBar = null;
    target.mPatientTv = null;
    target.mPatientLayout = null;
  }
}
