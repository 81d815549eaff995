/*
 * Connects ChildBodyActivity's nine annotated view fields to a source view hierarchy. The
 * constructor finds each view by id, checks its type and assigns it. unbind nulls every field, so
 * the activity stops holding the views.
 */
package com.dallavan.hospital.jinshan.activity.app.health_measure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class ChildBodyActivity_ViewBinding<T extends ChildBodyActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChildBodyActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field description if the id is absent or the view is not
    // of the given class, so the layout must contain all nine ids with matching types.
    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleActionBar'", TitleActionBar.class);
    target.tv_born_day = Utils.findRequiredViewAsType(source, R.id.tv_born_day, "field 'tv_born_day'", TextView.class);
    target.tv_y = Utils.findRequiredViewAsType(source, R.id.tv_y, "field 'tv_y'", TextView.class);
    target.tv_m = Utils.findRequiredViewAsType(source, R.id.tv_m, "field 'tv_m'", TextView.class);
    target.tv_d = Utils.findRequiredViewAsType(source, R.id.tv_d, "field 'tv_d'", TextView.class);
    target.tv_day = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tv_day'", TextView.class);
    target.ll_date = Utils.findRequiredViewAsType(source, R.id.ll_date, "field 'll_date'", LinearLayout.class);
    target.rl_day = Utils.findRequiredViewAsType(source, R.id.rl_day, "field 'rl_day'", RelativeLayout.class);
    target.lv_time = Utils.findRequiredViewAsType(source, R.id.lv_time, "field 'lv_time'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleActionBar = null;
    target.tv_born_day = null;
    target.tv_y = null;
    target.tv_m = null;
    target.tv_d = null;
    target.tv_day = null;
    target.ll_date = null;
    target.rl_day = null;
    target.lv_time = null;

    // Clearing target last is what makes a repeat unbind fail at the check above.
    this.target = null;
  }
}
