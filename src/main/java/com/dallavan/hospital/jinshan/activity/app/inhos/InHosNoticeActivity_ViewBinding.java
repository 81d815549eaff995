/*
 * Looks up InHosNoticeActivity's title bar in the inflated layout and clears it on unbind. There
 * are no click listeners to detach, so unbind only nulls the field and the target, and throws if
 * called a second time.
 */
package com.dallavan.hospital.jinshan.activity.app.inhos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class InHosNoticeActivity_ViewBinding<T extends InHosNoticeActivity> implements Unbinder {
    protected T target;

    @UiThread
    public InHosNoticeActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if mTitleActionBar is missing from the layout or is not a TitleActionBar.
        target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.mTitleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleActionBar = null;

        this.target = null;
    }
}
