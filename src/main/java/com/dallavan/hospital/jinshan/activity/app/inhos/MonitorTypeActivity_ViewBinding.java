/*
 * Binds MonitorTypeActivity's title bar field and wires seven monitoring rows in its layout to the
 * activity's single onViewClicked handler. The constructor must run on the UI thread with the
 * activity and its root view. Each row keeps a reference so that unbind can later detach its
 * listener. Each row uses ButterKnife's DebouncingOnClickListener, which drops rapid repeat
 * clicks. unbind may be called once: it clears the listeners and the target's field, and a second
 * call throws.
 */
package com.dallavan.hospital.jinshan.activity.app.inhos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class MonitorTypeActivity_ViewBinding<T extends MonitorTypeActivity> implements Unbinder {
  /**
   * Held so unbind can clear the target's bound field; setting it to null at the end of unbind
   * marks the bindings as released.
   */
  protected T target;

  /**
   * The seven view fields keep the clickable rows so unbind can remove their listeners; their
   * names do not follow the layout ids they hold.
   */
  private View viewRlNr;

  private View viewLlGfs;

  private View viewLlFx;

  private View viewLlNxt;

  private View viewLlRt;

  private View viewLlCs;

  private View viewLlFt;

  @UiThread
  public MonitorTypeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or is not a
    // TitleActionBar; the quoted text names the field in that error.
    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.mTitleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
    // findRequiredView throws if the layout lacks this row. All seven rows call the same handler,
    // which has to tell them apart by the clicked view's id.
    view = Utils.findRequiredView(source, R.id.llMonitorEnvironment, "method 'onViewClicked'");
    viewRlNr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMonitorSport, "method 'onViewClicked'");
    viewLlGfs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMonitorBloodPressure, "method 'onViewClicked'");
    viewLlFx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMonitorBloodSugar, "method 'onViewClicked'");
    viewLlNxt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMonitorDrug, "method 'onViewClicked'");
    viewLlRt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMonitorSputum, "method 'onViewClicked'");
    viewLlCs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMonitorDiet, "method 'onViewClicked'");
    viewLlFt = view;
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
    // Refuses a second unbind, because the row fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTitleActionBar = null;

    viewRlNr.setOnClickListener(null);
    viewRlNr = null;
    viewLlGfs.setOnClickListener(null);
    viewLlGfs = null;
    viewLlFx.setOnClickListener(null);
    viewLlFx = null;
    viewLlNxt.setOnClickListener(null);
    viewLlNxt = null;
    viewLlRt.setOnClickListener(null);
    viewLlRt = null;
    viewLlCs.setOnClickListener(null);
    viewLlCs = null;
    viewLlFt.setOnClickListener(null);
    viewLlFt = null;

    // Cleared last so that a repeated call hits the guard above.
    this.target = null;
  }
}
