/*
 * Connects SelectActivity to its layout: the constructor looks up the title bar and three
 * clickable views, casts each into the matching activity field, keeps the view for later, and
 * attaches a listener forwarding clicks to target.onViewClicked. unbind clears those fields,
 * detaches the listeners and drops the references, and throws if called a second time.
 */
package com.dallavan.hospital.jinshan.activity.app.health_measure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class SelectActivity_ViewBinding<T extends SelectActivity> implements Unbinder {
    /**
     * Set in the constructor and nulled at the end of unbind, which checks it to detect a repeated
     * call.
     */
    protected T target;
    private View cbSexClick;
    private View tvTimeClick;
    private View btnSureClick;

    @UiThread
    public SelectActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mTitleActionBar'", TitleActionBar.class);
        // The same view serves both as a field and a click source, so it is looked up once and
        // then cast; castView fails if the view is not the declared widget type.
        view = Utils.findRequiredView(source, R.id.cb_sex, "field 'cb_sex' and method 'onViewClicked'");
        target.cb_sex = Utils.castView(view, R.id.cb_sex, "field 'cb_sex'", CheckBox.class);
        cbSexClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_time, "field 'mTvTime' and method 'onViewClicked'");
        target.mTvTime = Utils.castView(view, R.id.tv_time, "field 'mTvTime'", TextView.class);
        tvTimeClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_sure, "field 'mBtnSure' and method 'onViewClicked'");
        target.mBtnSure = Utils.castView(view, R.id.btn_sure, "field 'mBtnSure'", Button.class);
        btnSureClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleActionBar = null;
        // Clearing the activity's fields releases the views, while the listener detachment below
        // stops further clicks reaching the activity.
        target.cb_sex = null;
        target.mTvTime = null;
        target.mBtnSure = null;

        cbSexClick.setOnClickListener(null);
        cbSexClick = null;
        tvTimeClick.setOnClickListener(null);
        tvTimeClick = null;
        btnSureClick.setOnClickListener(null);
        btnSureClick = null;

        this.target = null;
    }
}
