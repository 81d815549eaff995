/*
 * Connects InHosFindActivity's view fields and its save-button click to the inflated layout, and
 * undoes that in unbind. The constructor looks up the title bar, edit text and save button by id.
 * unbind clears them and the listener, and throws if called a second time.
 */
package com.dallavan.hospital.jinshan.activity.app.inhos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class InHosFindActivity_ViewBinding<T extends InHosFindActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the listener after target.mTvSave has already been set to null.
     */
    private View viewSave;

    @UiThread
    public InHosFindActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.mTitleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
        target.mEdtChronicNumber = Utils.findRequiredViewAsType(source, R.id.mEdtChronicNumber, "field 'mEdtChronicNumber'", NoMenuEditText.class);
        // One lookup serves both the field and the listener; the description names both uses in
        // the error a missing id raises.
        view = Utils.findRequiredView(source, R.id.mTvSave, "field 'mTvSave' and method 'onViewClicked'");
        target.mTvSave = Utils.castView(view, R.id.mTvSave, "field 'mTvSave'", TextView.class);
        viewSave = view;
        // DebouncingOnClickListener drops clicks that come in quick succession, then calls
        // onViewClicked with the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleActionBar = null;
        target.mEdtChronicNumber = null;
        target.mTvSave = null;

        viewSave.setOnClickListener(null);
        viewSave = null;

        this.target = null;
    }
}
