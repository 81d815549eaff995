/*
 * Connects HealthMeasureActivtiy to its layout: the constructor fills the title bar field and, for
 * each of the five buttons, keeps the view in a field and attaches a click listener that forwards
 * to target.onViewClicked. unbind undoes this, clearing the field, detaching every listener and
 * dropping the view references, so it can succeed only once per binding.
 */
package com.dallavan.hospital.jinshan.activity.app.health_measure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class HealthMeasureActivtiy_ViewBinding<T extends HealthMeasureActivtiy> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null as the marker that bindings are
   * already cleared.
   */
  protected T target;

  /**
   * The button views are kept only so unbind can remove their listeners.
   */
  private View btnType5Click;

  private View btnType3Click;

  private View btnType4Click;

  private View btnType2Click;

  private View btnQuestionListClick;

  @UiThread
  public HealthMeasureActivtiy_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if the id is absent from source, so a layout missing any of
    // these views fails here rather than on a later click.
    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mTitleActionBar'", TitleActionBar.class);
    view = Utils.findRequiredView(source, R.id.btn_type5, "method 'onViewClicked'");
    btnType5Click = view;
    // DebouncingOnClickListener drops further clicks that arrive before the previous one has been
    // handled, so a fast double tap starts only one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_type3, "method 'onViewClicked'");
    btnType3Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_type4, "method 'onViewClicked'");
    btnType4Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_type2, "method 'onViewClicked'");
    btnType2Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_question_list, "method 'onViewClicked'");
    btnQuestionListClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws instead of dereferencing the already-cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleActionBar = null;

    btnType5Click.setOnClickListener(null);
    btnType5Click = null;
    btnType3Click.setOnClickListener(null);
    btnType3Click = null;
    btnType4Click.setOnClickListener(null);
    btnType4Click = null;
    btnType2Click.setOnClickListener(null);
    btnType2Click = null;
    btnQuestionListClick.setOnClickListener(null);
    btnQuestionListClick = null;

    this.target = null;
  }
}
