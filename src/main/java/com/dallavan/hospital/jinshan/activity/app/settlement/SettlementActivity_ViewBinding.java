/*
 * Binds SettlementActivity's seven annotated view fields to views in the source layout, and clears
 * them again. The constructor looks up each id with findRequiredViewAsType, which fails when a
 * view is missing or has the wrong type. unbind sets every field and the stored target to null,
 * and a second unbind throws IllegalStateException.
 */
package com.dallavan.hospital.jinshan.activity.app.settlement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class SettlementActivity_ViewBinding<T extends SettlementActivity> implements Unbinder {
  /**
   * Non-null only between construction and unbind; its null value is what marks the bindings as
   * already cleared.
   */
  protected T target;

  @UiThread
  public SettlementActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mTitleActionBar'", TitleActionBar.class);
    target.mPatientTv = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'mPatientTv'", TextView.class);
    target.mPatientLayout = Utils.findRequiredViewAsType(source, R.id.layout_patient, "field 'mPatientLayout'", LinearLayout.class);
    target.tvPriceTotal = Utils.findRequiredViewAsType(source, R.id.tv_price_total, "field 'tvPriceTotal'", TextView.class);
    target.tvPaied = Utils.findRequiredViewAsType(source, R.id.tv_paied, "field 'tvPaied'", TextView.class);
    target.tvTotalFeeTop = Utils.findRequiredViewAsType(source, R.id.tv_total_fee_top, "field 'tvTotalFeeTop'", TextView.class);
    target.tvTotalFee = Utils.findRequiredViewAsType(source, R.id.tv_total_fee, "field 'tvTotalFee'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the view fields can still be
    // reset afterwards.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleActionBar = null;
    target.mPatientTv = null;
    target.mPatientLayout = null;
    target.tvPriceTotal = null;
    target.tvPaied = null;
    target.tvTotalFeeTop = null;
    target.tvTotalFee = null;
  }
}
