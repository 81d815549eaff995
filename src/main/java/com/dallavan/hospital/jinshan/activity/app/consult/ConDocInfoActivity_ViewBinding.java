/*
 * Looks up each view field of ConDocInfoActivity by id in a given root view and stores it on the
 * target, then clears those fields again on unbind. Each lookup is required, so a missing id or a
 * view of the wrong type makes the constructor throw with the field name in the message.
 */
package com.dallavan.hospital.jinshan.activity.app.consult;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.view.MaxListView;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

public class ConDocInfoActivity_ViewBinding<T extends ConDocInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Must be called on the UI thread, with a source view that contains all ten ids.
   */
  @UiThread
  public ConDocInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'mActionBar'", TitleActionBar.class);
    target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mAvatarIv'", SimpleDraweeView.class);
    target.mTypeIv = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'mTypeIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mNameTv'", TextView.class);
    target.mLevelTv = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'mLevelTv'", TextView.class);
    target.mDeptTv = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'mDeptTv'", TextView.class);
    target.mHospTv = Utils.findRequiredViewAsType(source, R.id.tv_hosp, "field 'mHospTv'", TextView.class);
    target.mResumeLayout = Utils.findRequiredViewAsType(source, R.id.ll_resume, "field 'mResumeLayout'", LinearLayout.class);
    target.mResumeTv = Utils.findRequiredViewAsType(source, R.id.tv_resume, "field 'mResumeTv'", TextView.class);
    target.mScheduleLv = Utils.findRequiredViewAsType(source, R.id.lv_schedule, "field 'mScheduleLv'", MaxListView.class);
  }

  /**
   * Only one call is allowed: target is nulled at the end, so a second call hits the guard and
   * throws IllegalStateException. Nulling the view fields drops the activity's references to its
   * views.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mActionBar = null;
    target.mAvatarIv = null;
    target.mTypeIv = null;
    target.mNameTv = null;
    target.mLevelTv = null;
    target.mDeptTv = null;
    target.mHospTv = null;
    target.mResumeLayout = null;
    target.mResumeTv = null;
    target.mScheduleLv = null;

    this.target = null;
  }
}
