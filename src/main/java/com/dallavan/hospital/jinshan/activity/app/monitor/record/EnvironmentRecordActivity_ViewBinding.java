/*
 * Fills an EnvironmentRecordActivity's title bar and date fields from its inflated layout, and
 * empties them again on unbind. The binding keeps the activity in target only between the
 * constructor and the single allowed unbind.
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

/**
 * Binds EnvironmentRecordActivity's @BindView fields from the screen's view tree.
 * findRequiredViewAsType throws if a view is missing or is not of the field's type.
 */
public class EnvironmentRecordActivity_ViewBinding<T extends EnvironmentRecordActivity> implements Unbinder {
    protected T target;

    @UiThread
    public EnvironmentRecordActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The layout must contain a TitleActionBar under the id TitleActionBar; if it does not,
        // the constructor throws and the screen cannot start.
        target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.TitleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
        target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleActionBar = null;
        target.mTvDate = null;

        // Clearing target last means any later unbind throws rather than touching an activity that
        // is already released.
        this.target = null;
    }
}
