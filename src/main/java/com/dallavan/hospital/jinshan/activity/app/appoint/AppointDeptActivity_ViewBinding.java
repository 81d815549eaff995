/*
 * Fills the six view fields of AppointDeptActivity by looking up each id in the source view and
 * casting the view to the field's type, failing with a message that names the field if the view is
 * missing or of another type. unbind sets the same fields back to null and drops the target.
 */
package com.dallavan.hospital.jinshan.activity.app.appoint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.tanklib.R;
import com.app.tanklib.searchbox.SearchBox;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class AppointDeptActivity_ViewBinding<T extends AppointDeptActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AppointDeptActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.titleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
    target.mDataLayout = Utils.findRequiredViewAsType(source, R.id.data_layout, "field 'mDataLayout'", RelativeLayout.class);
    target.mParentLv = Utils.findRequiredViewAsType(source, R.id.parent_lv, "field 'mParentLv'", ListView.class);
    target.mAppointTip = Utils.findRequiredViewAsType(source, R.id.appoint_tip, "field 'mAppointTip'", TextView.class);
    target.mChildLv = Utils.findRequiredViewAsType(source, R.id.child_lv, "field 'mChildLv'", ListView.class);
    target.mSearchBox = Utils.findRequiredViewAsType(source, R.id.searchBox, "field 'mSearchBox'", SearchBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleActionBar = null;
    target.mDataLayout = null;
    target.mParentLv = null;
    target.mAppointTip = null;
    target.mChildLv = null;
    target.mSearchBox = null;

    // Dropping the reference makes any later unbind call throw.
    this.target = null;
  }
}
