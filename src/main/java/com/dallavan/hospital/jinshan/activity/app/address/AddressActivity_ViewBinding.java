/*
 * Connects AddressActivity's five bound view fields to views under a given root, and disconnects
 * them again. The constructor looks each view up by id, checks its type and stores it in the
 * target. unbind nulls the same fields and drops the target.
 */
package com.dallavan.hospital.jinshan.activity.app.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.tanklib.R;
import com.app.tanklib.searchbox.SearchBox;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class AddressActivity_ViewBinding<T extends AddressActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AddressActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when the id is absent or the
    // view has another type.
    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.titleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
    target.mNavigationScreen = Utils.findRequiredViewAsType(source, R.id.navigation_screen, "field 'mNavigationScreen'", ImageView.class);
    target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptr_frame, "field 'mPtrFrameLayout'", PtrFrameLayout.class);
    target.mLoadLayout = Utils.findRequiredViewAsType(source, R.id.viewHelper, "field 'mLoadLayout'", LinearLayout.class);
    target.mSearchBox = Utils.findRequiredViewAsType(source, R.id.searchbox, "field 'mSearchBox'", SearchBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, since the first one drops the target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleActionBar = null;
    target.mNavigationScreen = null;
    target.mPtrFrameLayout = null;
    target.mLoadLayout = null;
    target.mSearchBox = null;

    this.target = null;
  }
}
