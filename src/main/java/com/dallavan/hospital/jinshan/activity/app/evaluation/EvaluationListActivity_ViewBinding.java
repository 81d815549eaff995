/*
 * Connects EvaluationListActivity's three annotated view fields to views in a source hierarchy.
 * The constructor looks each one up by id and assigns it, and unbind sets them back to null.
 */
package com.dallavan.hospital.jinshan.activity.app.evaluation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class EvaluationListActivity_ViewBinding<T extends EvaluationListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EvaluationListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The findRequired calls throw with the given field description when the id is missing from
    // source, so a layout without title, view_divider or view_mask fails here.
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'mActionBar'", TitleActionBar.class);
    target.mViewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'mViewDivider'");
    target.mViewMask = Utils.findRequiredView(source, R.id.view_mask, "field 'mViewMask'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mActionBar = null;
    target.mViewDivider = null;
    target.mViewMask = null;

    this.target = null;
  }
}
