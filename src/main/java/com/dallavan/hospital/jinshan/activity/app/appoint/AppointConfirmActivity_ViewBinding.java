/*
 * Connects the activity's annotated view fields to views in the inflated layout, and clears them
 * again. The constructor looks up each id in the source view and assigns the result straight into
 * the target's fields, which is why those fields cannot be private. unbind nulls the same fields
 * and then drops the target reference.
 */
package com.dallavan.hospital.jinshan.activity.app.appoint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

public class AppointConfirmActivity_ViewBinding<T extends AppointConfirmActivity> implements Unbinder {
  /**
   * Holds the activity between construction and unbind; null afterwards marks the bindings as
   * cleared.
   */
  protected T target;

  @UiThread
  public AppointConfirmActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is missing from source
    // or the view has a different type. A layout change therefore shows up at bind time rather
    // than as a null later.
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionBar'", TitleActionBar.class);
    target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv, "field 'mAvatarIv'", SimpleDraweeView.class);
    target.mTypeIv = Utils.findRequiredViewAsType(source, R.id.typeIv, "field 'mTypeIv'", ImageView.class);
    target.mDocTv = Utils.findRequiredViewAsType(source, R.id.docTv, "field 'mDocTv'", TextView.class);
    target.mLevelTv = Utils.findRequiredViewAsType(source, R.id.levelTv, "field 'mLevelTv'", TextView.class);
    target.mDeptTv = Utils.findRequiredViewAsType(source, R.id.deptTv, "field 'mDeptTv'", TextView.class);
    target.mHospTv = Utils.findRequiredViewAsType(source, R.id.hospTv, "field 'mHospTv'", TextView.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.dateTv, "field 'mDateTv'", TextView.class);
    target.mTimeFlagTv = Utils.findRequiredViewAsType(source, R.id.timeFlagTv, "field 'mTimeFlagTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'mTimeTv'", TextView.class);
    target.mFeeTv = Utils.findRequiredViewAsType(source, R.id.feeTv, "field 'mFeeTv'", TextView.class);
    target.mAddressTv = Utils.findRequiredViewAsType(source, R.id.addressTv, "field 'mAddressTv'", TextView.class);
    target.mPatientLayout = Utils.findRequiredViewAsType(source, R.id.patientLayout, "field 'mPatientLayout'", LinearLayout.class);
    target.mPatientTv = Utils.findRequiredViewAsType(source, R.id.patientTv, "field 'mPatientTv'", TextView.class);
    target.mArrowIv = Utils.findRequiredViewAsType(source, R.id.arrowIv, "field 'mArrowIv'", ImageView.class);
    target.mTotalFeeTv = Utils.findRequiredViewAsType(source, R.id.totalFeeTv, "field 'mTotalFeeTv'", TextView.class);
    target.mConfirmTv = Utils.findRequiredViewAsType(source, R.id.confirmTv, "field 'mConfirmTv'", TextView.class);
    target.mDateLabelTv = Utils.findRequiredViewAsType(source, R.id.dateLabelTv, "field 'mDateLabelTv'", TextView.class);
    target.mPatientProgressBar = Utils.findRequiredViewAsType(source, R.id.patientProgressBar, "field 'mPatientProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping every view reference means the activity no longer holds the view tree through these
    // fields.
    target.mActionBar = null;
    target.mAvatarIv = null;
    target.mTypeIv = null;
    target.mDocTv = null;
    target.mLevelTv = null;
    target.mDeptTv = null;
    target.mHospTv = null;
    target.mDateTv = null;
    target.mTimeFlagTv = null;
    target.mTimeTv = null;
    target.mFeeTv = null;
    target.mAddressTv = null;
    target.mPatientLayout = null;
    target.mPatientTv = null;
    target.mArrowIv = null;
    target.mTotalFeeTv = null;
    target.mConfirmTv = null;
    target.mDateLabelTv = null;
    target.mPatientProgressBar = null;

    // Cleared last so that the check above catches any repeated call.
    this.target = null;
  }
}
