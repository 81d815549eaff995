/*
 * Connects MonitorDietActivity's annotated fields and its onViewClicked handler to views inside
 * the given source view. The constructor looks up each required view by id and casts it to the
 * field's type. It gives the date, type, weight, time and submit views click listeners that all
 * forward to onViewClicked. unbind reverses this by clearing the fields and detaching the
 * listeners.
 */
package com.dallavan.hospital.jinshan.activity.app.monitor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class MonitorDietActivity_ViewBinding<T extends MonitorDietActivity> implements Unbinder {
  protected T target;

  /**
   * Clickable views are kept here so unbind can remove their listeners. The time row and the
   * submit button have no field in the activity, so these are their only references.
   */
  private View viewLlDate;

  private View viewLlType;

  private View viewLlKg;

  private View viewLlTime;

  private View viewTvSubmit;

  @UiThread
  public MonitorDietActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required-view lookups fail when the id is absent from the layout. The string names the
    // field or method in that error.
    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.titleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_date, "field 'mLlDate' and method 'onViewClicked'");
    target.mLlDate = Utils.castView(view, R.id.ll_date, "field 'mLlDate'", LinearLayout.class);
    viewLlDate = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, then passes the
    // clicked view on, so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mEdtType = Utils.findRequiredViewAsType(source, R.id.edt_type, "field 'mEdtType'", NoMenuEditText.class);
    view = Utils.findRequiredView(source, R.id.ll_type, "field 'mLlType' and method 'onViewClicked'");
    target.mLlType = Utils.castView(view, R.id.ll_type, "field 'mLlType'", LinearLayout.class);
    viewLlType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mEdtKg = Utils.findRequiredViewAsType(source, R.id.edt_kg, "field 'mEdtKg'", NoMenuEditText.class);
    view = Utils.findRequiredView(source, R.id.ll_kg, "field 'mLlKg' and method 'onViewClicked'");
    target.mLlKg = Utils.castView(view, R.id.ll_kg, "field 'mLlKg'", LinearLayout.class);
    viewLlKg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Listener only: the activity declares no field for the time row or the submit button.
    view = Utils.findRequiredView(source, R.id.ll_time, "method 'onViewClicked'");
    viewLlTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
    viewTvSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the bound view fields are cleared; family, the pickers and the save task are left as
    // they are.
    target.mTitleActionBar = null;
    target.mTvDate = null;
    target.mTvTime = null;
    target.mLlDate = null;
    target.mEdtType = null;
    target.mLlType = null;
    target.mEdtKg = null;
    target.mLlKg = null;

    // Listeners are detached before the references are dropped, so these views no longer call back
    // into the activity.
    viewLlDate.setOnClickListener(null);
    viewLlDate = null;
    viewLlType.setOnClickListener(null);
    viewLlType = null;
    viewLlKg.setOnClickListener(null);
    viewLlKg = null;
    viewLlTime.setOnClickListener(null);
    viewLlTime = null;
    viewTvSubmit.setOnClickListener(null);
    viewTvSubmit = null;

    this.target = null;
  }
}
