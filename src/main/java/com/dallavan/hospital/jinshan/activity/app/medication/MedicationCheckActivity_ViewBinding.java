/*
 * Binds MedicationCheckActivity's title bar. The constructor looks up R.id.titleActionBar in the
 * given root view and assigns it to the activity's field, and unbind clears both that field and
 * the stored target.
 */
package com.dallavan.hospital.jinshan.activity.app.medication;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class MedicationCheckActivity_ViewBinding<T extends MedicationCheckActivity> implements Unbinder {
    protected T target;

    @UiThread
    public MedicationCheckActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.titleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // After a first unbind the target is null, so a second call throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleActionBar = null;

        this.target = null;
    }
}
