package com.dallavan.hospital.jinshan.fragment.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;

/**
 * Binds and unbinds the six report-summary TextViews of MedicalExamReportSummeryFragment. The
 * constructor looks up each field in the inflated view, and unbind nulls them and drops the target
 * so a second call fails.
 */
public class MedicalExamReportSummeryFragment_ViewBinding<T extends MedicalExamReportSummeryFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MedicalExamReportSummeryFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a missing id or a non-TextView view fails here at bind
    // time.
    target.tvDoctor = Utils.findRequiredViewAsType(source, R.id.tv_doctor, "field 'tvDoctor'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvDoctorReview = Utils.findRequiredViewAsType(source, R.id.tv_doctor_review, "field 'tvDoctorReview'", TextView.class);
    target.tvTimeReview = Utils.findRequiredViewAsType(source, R.id.tv_time_review, "field 'tvTimeReview'", TextView.class);
    target.tvConclusion = Utils.findRequiredViewAsType(source, R.id.tv_conclusion, "field 'tvConclusion'", TextView.class);
    target.tvAdvise = Utils.findRequiredViewAsType(source, R.id.tv_advise, "field 'tvAdvise'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvDoctor = null;
    target.tvTime = null;
    target.tvDoctorReview = null;
    target.tvTimeReview = null;
    target.tvConclusion = null;
    target.tvAdvise = null;

    this.target = null;
  }
}
