/*
 * Binds BodyTestMainActivity's title bar and gives five views click listeners that all call
 * onViewClicked with the clicked view; unbind reverses each step. The view references are kept in
 * fields so unbind can detach their listeners, and unbind may run at most once.
 */
package com.dallavan.hospital.jinshan.activity.app.health_measure.body;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class BodyTestMainActivity_ViewBinding<T extends BodyTestMainActivity> implements Unbinder {
  protected T target;

  private View btnTestView;

  private View btHistoryView;

  private View btnCancelView;

  private View btnOpenView;

  private View tvCloseView;

  @UiThread
  public BodyTestMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each findRequired call throws when its id is absent from source, so the activity layout must
    // contain the title bar and all five clickable views.
    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.titleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_test, "method 'onViewClicked'");
    btnTestView = view;
    // DebouncingOnClickListener drops a click that arrives before an earlier debounced click has
    // been handled, so a quick double tap does not open two dialogs or start the history screen
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_history, "method 'onViewClicked'");
    btHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open, "method 'onViewClicked'");
    btnOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_close, "method 'onViewClicked'");
    tvCloseView = view;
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
    // Throws on a second unbind because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleActionBar = null;

    // Detaching each listener stops the views from keeping the activity reachable through the
    // anonymous listeners after unbind.
    btnTestView.setOnClickListener(null);
    btnTestView = null;
    btHistoryView.setOnClickListener(null);
    btHistoryView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnOpenView.setOnClickListener(null);
    btnOpenView = null;
    tvCloseView.setOnClickListener(null);
    tvCloseView = null;

    this.target = null;
  }
}
