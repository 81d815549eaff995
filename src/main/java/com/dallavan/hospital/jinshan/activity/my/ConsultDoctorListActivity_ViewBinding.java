/*
 * Fills ConsultDoctorListActivity's single title bar field from the source view and clears it
 * again on unbind.
 */
package com.dallavan.hospital.jinshan.activity.my;

import com.dallavan.hospital.jinshan.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class ConsultDoctorListActivity_ViewBinding<T extends ConsultDoctorListActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ConsultDoctorListActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mTitleActionBar'", TitleActionBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind works once; after that target is null, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleActionBar = null;

        this.target = null;
    }
}
