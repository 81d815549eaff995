/*
 * Generated ButterKnife binder that assigns the detail screen's ten view fields from the source
 * view by id and clears them on unbind. Besides the title bar, six rating bars and the comment
 * box, it binds the divider and the title text.
 */
package com.dallavan.hospital.jinshan.activity.app.evaluation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.hedgehog.ratingbar.RatingBar;

public class EvaluationDetailActivity_ViewBinding<T extends EvaluationDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required and throws if the layout lacks the id or the view has another type.
   * The quoted field name goes into that message.
   */
  @UiThread
  public EvaluationDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.module_action_bar, "field 'mTitleActionBar'", TitleActionBar.class);
    // The divider is bound as a plain View, so this lookup uses findRequiredView with no type
    // conversion.
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mBarOverall = Utils.findRequiredViewAsType(source, R.id.bar_overall, "field 'mBarOverall'", RatingBar.class);
    target.mBarProcedure = Utils.findRequiredViewAsType(source, R.id.bar_procedure, "field 'mBarProcedure'", RatingBar.class);
    target.mBarEnvironment = Utils.findRequiredViewAsType(source, R.id.bar_environment, "field 'mBarEnvironment'", RatingBar.class);
    target.mBarFacility = Utils.findRequiredViewAsType(source, R.id.bar_facility, "field 'mBarFacility'", RatingBar.class);
    target.mBarAttitude = Utils.findRequiredViewAsType(source, R.id.bar_attitude, "field 'mBarAttitude'", RatingBar.class);
    target.mBarTechnology = Utils.findRequiredViewAsType(source, R.id.bar_technology, "field 'mBarTechnology'", RatingBar.class);
    target.mEdtContent = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'mEdtContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleActionBar = null;
    target.mDivider = null;
    target.mTvTitle = null;
    target.mBarOverall = null;
    target.mBarProcedure = null;
    target.mBarEnvironment = null;
    target.mBarFacility = null;
    target.mBarAttitude = null;
    target.mBarTechnology = null;
    target.mEdtContent = null;

    // Nulling target last is what makes that check work.
    this.target = null;
  }
}
