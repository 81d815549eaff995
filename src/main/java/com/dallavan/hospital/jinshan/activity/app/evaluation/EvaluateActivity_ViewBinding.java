/*
 * Generated ButterKnife binder for the rating form. The constructor looks up nine views by id in
 * the source view: the title bar, the publish text, six rating bars and the comment editor. It
 * assigns each to the matching activity field, and unbind sets them all back to null.
 */
package com.dallavan.hospital.jinshan.activity.app.evaluation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.hedgehog.ratingbar.RatingBar;

public class EvaluateActivity_ViewBinding<T extends EvaluateActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the layout lacks the id or the view has another type, and the quoted
   * field name goes into that error message.
   */
  @UiThread
  public EvaluateActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.module_action_bar, "field 'mTitleActionBar'", TitleActionBar.class);
    target.mTvPublish = Utils.findRequiredViewAsType(source, R.id.tv_publish, "field 'mTvPublish'", TextView.class);
    target.mBarOverall = Utils.findRequiredViewAsType(source, R.id.bar_overall, "field 'mBarOverall'", RatingBar.class);
    target.mBarProcedure = Utils.findRequiredViewAsType(source, R.id.bar_procedure, "field 'mBarProcedure'", RatingBar.class);
    target.mBarEnvironment = Utils.findRequiredViewAsType(source, R.id.bar_environment, "field 'mBarEnvironment'", RatingBar.class);
    target.mBarFacility = Utils.findRequiredViewAsType(source, R.id.bar_facility, "field 'mBarFacility'", RatingBar.class);
    target.mBarAttitude = Utils.findRequiredViewAsType(source, R.id.bar_attitude, "field 'mBarAttitude'", RatingBar.class);
    target.mBarTechnology = Utils.findRequiredViewAsType(source, R.id.bar_technology, "field 'mBarTechnology'", RatingBar.class);
    target.mEdtContent = Utils.findRequiredViewAsType(source, R.id.edt_content, "field 'mEdtContent'", NoMenuEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleActionBar = null;
    target.mTvPublish = null;
    target.mBarOverall = null;
    target.mBarProcedure = null;
    target.mBarEnvironment = null;
    target.mBarFacility = null;
    target.mBarAttitude = null;
    target.mBarTechnology = null;
    target.mEdtContent = null;

    // Clearing target last is what arms the check above for any later call.
    this.target = null;
  }
}
