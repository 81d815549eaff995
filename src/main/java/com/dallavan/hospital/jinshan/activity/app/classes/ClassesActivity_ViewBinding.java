/*
 * Binds mTitleActionBar from title_action_bar when constructed, and fails if that view is missing.
 * unbind clears the field and the activity reference, so a second unbind throws
 * IllegalStateException.
 */
package com.dallavan.hospital.jinshan.activity.app.classes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class ClassesActivity_ViewBinding<T extends ClassesActivity> implements Unbinder {
    protected T activity;

    @UiThread
    public ClassesActivity_ViewBinding(T activity, View view) {
        this.activity = activity;

        activity.mTitleActionBar = Utils.findRequiredViewAsType(view, R.id.title_action_bar, "field 'mTitleActionBar'", TitleActionBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T activity = this.activity;
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");


        activity.mTitleActionBar = null;

        this.activity = null;
    }
}
