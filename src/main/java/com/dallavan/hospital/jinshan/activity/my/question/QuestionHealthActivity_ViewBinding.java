/*
 * Connects QuestionHealthActivity's annotated fields to views found under a given root, and sends
 * clicks on the previous, next and submit buttons to onViewClicked. unbind reverses this, setting
 * each field to null and removing the button listeners, and a second call throws.
 */
package com.dallavan.hospital.jinshan.activity.my.question;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * The constructor looks up each view by id. Utils fails with a message naming the field when a
 * view is missing or has the wrong type, so a layout lacking any of these ids cannot open the
 * screen.
 */
public class QuestionHealthActivity_ViewBinding<T extends QuestionHealthActivity> implements Unbinder {
  protected T target;

  /**
   * The three button views are kept only so unbind can detach their listeners.
   */
  private View btnPreView;

  private View btnNextView;

  private View btnSubmitView;

  @UiThread
  public QuestionHealthActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'mTitleActionBar'", TitleActionBar.class);
    target.tv_current = Utils.findRequiredViewAsType(source, R.id.tv_current, "field 'tv_current'", TextView.class);
    target.tv_all = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tv_all'", TextView.class);
    target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
    target.iv_progress = Utils.findRequiredViewAsType(source, R.id.iv_progress, "field 'iv_progress'", ImageView.class);
    target.iv_move = Utils.findRequiredViewAsType(source, R.id.iv_move, "field 'iv_move'", ImageView.class);
    target.tv_leftnum = Utils.findRequiredViewAsType(source, R.id.tv_leftnum, "field 'tv_leftnum'", TextView.class);
    target.tv_question_name = Utils.findRequiredViewAsType(source, R.id.tv_question_name, "field 'tv_question_name'", TextView.class);
    target.ll_question = Utils.findRequiredViewAsType(source, R.id.ll_question, "field 'll_question'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_pre, "field 'btn_pre' and method 'onViewClicked'");
    target.btn_pre = Utils.castView(view, R.id.btn_pre, "field 'btn_pre'", Button.class);
    btnPreView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before they reach onViewClicked, which
    // limits double submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onViewClicked'");
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onViewClicked'");
    target.btn_submit = Utils.castView(view, R.id.btn_submit, "field 'btn_submit'", Button.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleActionBar = null;
    target.tv_current = null;
    target.tv_all = null;
    target.iv_bg = null;
    target.iv_progress = null;
    target.iv_move = null;
    target.tv_leftnum = null;
    target.tv_question_name = null;
    target.ll_question = null;
    target.btn_pre = null;
    target.btn_next = null;
    target.btn_submit = null;
    target.ll_content = null;

    // Listeners are removed before the references are dropped, so the buttons no longer call into
    // the activity.
    btnPreView.setOnClickListener(null);
    btnPreView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;

    this.target = null;
  }
}
