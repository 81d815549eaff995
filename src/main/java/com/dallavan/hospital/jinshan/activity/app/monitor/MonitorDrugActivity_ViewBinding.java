/*
 * Connects MonitorDrugActivity's annotated fields and its click handler to the views of the
 * inflated layout. The constructor finds each required view by id and stores it in the matching
 * field of target. It then gives the six rows and the submit button a debouncing click listener
 * that forwards to onViewClicked, which tells them apart by view id. unbind reverses all of this
 * and may run only once.
 */
package com.dallavan.hospital.jinshan.activity.app.monitor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class MonitorDrugActivity_ViewBinding<T extends MonitorDrugActivity> implements Unbinder {
  /**
   * unbind clears this, and a null target marks the bindings as already released.
   */
  protected T target;

  /**
   * Clickable views are kept so unbind can detach their listeners.
   */
  private View viewDate;

  private View viewName;

  private View viewDosage;

  private View viewUnit;

  private View viewType;

  private View viewRate;

  private View viewSubmit;

  @UiThread
  public MonitorDrugActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, naming the quoted field in its message, when an id is missing
    // from the layout or the view has another type. The layout must therefore contain every one of
    // these ids with matching view classes.
    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.mTitleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.mTvDate, "field 'mTvDate'", TextView.class);
    target.mEdtName = Utils.findRequiredViewAsType(source, R.id.mEdtName, "field 'mEdtName'", NoMenuEditText.class);
    target.mEdtDosage = Utils.findRequiredViewAsType(source, R.id.mEdtDosage, "field 'mEdtDosage'", NoMenuEditText.class);
    target.mTvUnit = Utils.findRequiredViewAsType(source, R.id.mTvUnit, "field 'mTvUnit'", TextView.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.mTvType, "field 'mTvType'", TextView.class);
    target.mTvRate = Utils.findRequiredViewAsType(source, R.id.mTvRate, "field 'mTvRate'", TextView.class);
    // The view local is reused for each clickable row. Each listener extends
    // DebouncingOnClickListener, which ignores rapid repeat clicks before passing the view on to
    // target.
    view = Utils.findRequiredView(source, R.id.mLlDate, "method 'onViewClicked'");
    viewDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mLlName, "method 'onViewClicked'");
    viewName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mLlDosage, "method 'onViewClicked'");
    viewDosage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mLlUnit, "method 'onViewClicked'");
    viewUnit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mLlType, "method 'onViewClicked'");
    viewType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mLlRate, "method 'onViewClicked'");
    viewRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Submit goes to the same handler as the rows; onViewClicked tells it apart by R.id.mTvSubmit.
    view = Utils.findRequiredView(source, R.id.mTvSubmit, "method 'onViewClicked'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here instead of silently clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleActionBar = null;
    target.mTvDate = null;
    target.mEdtName = null;
    target.mEdtDosage = null;
    target.mTvUnit = null;
    target.mTvType = null;
    target.mTvRate = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // anonymous listeners that capture target.
    viewDate.setOnClickListener(null);
    viewDate = null;
    viewName.setOnClickListener(null);
    viewName = null;
    viewDosage.setOnClickListener(null);
    viewDosage = null;
    viewUnit.setOnClickListener(null);
    viewUnit = null;
    viewType.setOnClickListener(null);
    viewType = null;
    viewRate.setOnClickListener(null);
    viewRate = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;

    // Cleared last, so the null check at the top catches any later call.
    this.target = null;
  }
}
