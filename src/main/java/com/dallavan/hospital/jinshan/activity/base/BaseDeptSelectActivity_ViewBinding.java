/*
 * Connects BaseDeptSelectActivity's five view fields to views found by id under a given root view,
 * and clears them again. The constructor fetches each view with Utils.findRequiredViewAsType,
 * which also checks its type. unbind nulls every field and then the target.
 */
package com.dallavan.hospital.jinshan.activity.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.tanklib.searchbox.SearchBox;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class BaseDeptSelectActivity_ViewBinding<T extends BaseDeptSelectActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BaseDeptSelectActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.titleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
    target.mDataLayout = Utils.findRequiredViewAsType(source, R.id.rl_data, "field 'mDataLayout'", RelativeLayout.class);
    target.mParentLv = Utils.findRequiredViewAsType(source, R.id.lv_parent, "field 'mParentLv'", ListView.class);
    target.mChildLv = Utils.findRequiredViewAsType(source, R.id.lv_child, "field 'mChildLv'", ListView.class);
    target.mSearchBox = Utils.findRequiredViewAsType(source, R.id.searchBox, "field 'mSearchBox'", SearchBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is nulled at the end, calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleActionBar = null;
    target.mDataLayout = null;
    target.mParentLv = null;
    target.mChildLv = null;
    target.mSearchBox = null;

    this.target = null;
  }
}
