/*
 * Binds SportRecordActivity's title bar and date label fields to views found in the given source
 * view, and clears them again on unbind. A binding can be unbound only once.
 */
package com.dallavan.hospital.jinshan.activity.app.monitor.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class SportRecordActivity_ViewBinding<T extends SportRecordActivity> implements Unbinder {
    protected T target;

    @UiThread
    public SportRecordActivity_ViewBinding(T target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType fails when the view is missing or is not of the
        // expected type.
        target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.TitleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
        target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleActionBar = null;
        target.mTvDate = null;

        this.target = null;
    }
}
