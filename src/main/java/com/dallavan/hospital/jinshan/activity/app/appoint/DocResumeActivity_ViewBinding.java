/*
 * Connects DocResumeActivity's action bar and resume text fields to views found by id, and clears
 * them in unbind; ButterKnife.bind in that activity creates this object.
 */
package com.dallavan.hospital.jinshan.activity.app.appoint;

import com.dallavan.hospital.jinshan.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class DocResumeActivity_ViewBinding<T extends DocResumeActivity> implements Unbinder {
    protected T target;

    @UiThread
    public DocResumeActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws IllegalStateException if either id is absent from the layout or its view has
        // another type.
        target.mActionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionBar'", TitleActionBar.class);
        target.mResumeTv = Utils.findRequiredViewAsType(source, R.id.resumeTv, "field 'mResumeTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mActionBar = null;
        target.mResumeTv = null;

        this.target = null;
    }
}
