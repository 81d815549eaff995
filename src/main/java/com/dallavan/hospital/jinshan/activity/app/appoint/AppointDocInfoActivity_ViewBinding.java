/*
 * Connects the ten view fields of AppointDocInfoActivity to views found by id under a source view,
 * and clears them again in unbind. ButterKnife.bind in the activity creates this object, so the
 * fields are usable only between construction and unbind.
 */
package com.dallavan.hospital.jinshan.activity.app.appoint;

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

public class AppointDocInfoActivity_ViewBinding<T extends AppointDocInfoActivity> implements Unbinder {
    protected T target;

    @UiThread
    public AppointDocInfoActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the field if the id is missing from the
        // layout or the view has another type, so the layout must contain all ten ids with
        // matching view classes.
        target.mActionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionBar'", TitleActionBar.class);
        target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv, "field 'mAvatarIv'", SimpleDraweeView.class);
        target.mTypeIv = Utils.findRequiredViewAsType(source, R.id.typeIv, "field 'mTypeIv'", ImageView.class);
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mNameTv'", TextView.class);
        target.mLevelTv = Utils.findRequiredViewAsType(source, R.id.levelTv, "field 'mLevelTv'", TextView.class);
        target.mDeptTv = Utils.findRequiredViewAsType(source, R.id.deptTv, "field 'mDeptTv'", TextView.class);
        target.mHospTv = Utils.findRequiredViewAsType(source, R.id.hospTv, "field 'mHospTv'", TextView.class);
        target.mResumeLayout = Utils.findRequiredViewAsType(source, R.id.resumeLayout, "field 'mResumeLayout'", LinearLayout.class);
        target.mResumeTv = Utils.findRequiredViewAsType(source, R.id.resumeTv, "field 'mResumeTv'", TextView.class);
        target.mScheduleLv = Utils.findRequiredViewAsType(source, R.id.scheduleLv, "field 'mScheduleLv'", MaxListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind may run only once; a second call throws because the first call sets target to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the fields drops the activity's references to its views.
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
