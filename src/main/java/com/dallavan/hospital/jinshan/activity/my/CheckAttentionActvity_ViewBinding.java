/*
 * Assigns a CheckAttentionActvity's title bar and detail text from its layout in the constructor,
 * and releases them in unbind. The binding holds the activity only until that single unbind, after
 * which target is null and any further unbind throws.
 */
package com.dallavan.hospital.jinshan.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * Binds CheckAttentionActvity's @BindView fields from the screen's view tree.
 * findRequiredViewAsType throws if a view is missing or is not of the field's type.
 */
public class CheckAttentionActvity_ViewBinding<T extends CheckAttentionActvity> implements Unbinder {
    protected T target;

    @UiThread
    public CheckAttentionActvity_ViewBinding(T target, View source) {
        this.target = target;

        // In this layout the title bar is looked up under the id titleBar, and it must be a
        // TitleActionBar.
        target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleActionBar'", TitleActionBar.class);
        target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleActionBar = null;
        target.tvDetail = null;

        this.target = null;
    }
}
