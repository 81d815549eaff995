/*
 * Connects OfficeFloorActivity's four bound view fields to views found under a given root, and
 * clears them again on unbind. Each lookup checks that the id exists and the view has the field's
 * type, and fails with a message naming the field otherwise.
 */
package com.dallavan.hospital.jinshan.activity.app.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class OfficeFloorActivity_ViewBinding<T extends OfficeFloorActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OfficeFloorActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.titleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
    target.mParentLv = Utils.findRequiredViewAsType(source, R.id.lv_parent, "field 'mParentLv'", ListView.class);
    target.mChildLv = Utils.findRequiredViewAsType(source, R.id.lv_child, "field 'mChildLv'", ListView.class);
    target.mRlData = Utils.findRequiredViewAsType(source, R.id.rl_data, "field 'mRlData'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleActionBar = null;
    target.mParentLv = null;
    target.mChildLv = null;
    target.mRlData = null;

    this.target = null;
  }
}
