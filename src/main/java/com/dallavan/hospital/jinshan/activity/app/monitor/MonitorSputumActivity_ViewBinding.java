/*
 * Connects MonitorSputumActivity's title bar, four text views and status editor to views found in
 * a source view. It also sends clicks on five layout rows and the submit button to the activity's
 * single onViewClicked method. The constructor does every lookup and attaches every listener in
 * one pass. unbind undoes this by nulling the activity's view fields, detaching each listener and
 * dropping the stored target, and it can run only once per binding.
 */
package com.dallavan.hospital.jinshan.activity.app.monitor;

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

/**
 * T may be MonitorSputumActivity or a subclass, so one binding serves both. target stays set until
 * unbind and also acts as the already-unbound flag.
 */
public class MonitorSputumActivity_ViewBinding<T extends MonitorSputumActivity> implements Unbinder {
    protected T target;
    /**
     * These clickable views are kept only so unbind can remove their listeners later.
     */
    private View dateLayout;
    private View timeLayout;
    private View positionLayout;
    private View typeLayout;
    private View statusLayout;
    private View commitButton;

    @UiThread
    public MonitorSputumActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleActionBar'", TitleActionBar.class);
        target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        target.mTvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'mTvPosition'", TextView.class);
        target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
        target.mEdtStatus = Utils.findRequiredViewAsType(source, R.id.edt_status, "field 'mEdtStatus'", NoMenuEditText.class);
        dateLayout = Utils.findRequiredView(source, R.id.lyt_date, "method 'onViewClicked'");
        // ButterKnife's debouncing listener ignores a click that arrives while an earlier click's
        // dispatch is still pending on the main thread, so a quick double tap reaches
        // onViewClicked once. All six views share one handler, which must tell them apart by the
        // view it receives.
        dateLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        timeLayout = Utils.findRequiredView(source, R.id.lyt_time, "method 'onViewClicked'");
        timeLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        positionLayout = Utils.findRequiredView(source, R.id.lyt_position, "method 'onViewClicked'");
        positionLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        typeLayout = Utils.findRequiredView(source, R.id.lyt_type, "method 'onViewClicked'");
        typeLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        statusLayout = Utils.findRequiredView(source, R.id.lyt_status, "method 'onViewClicked'");
        statusLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        commitButton = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
        commitButton.setOnClickListener(new DebouncingOnClickListener() {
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
        // A second unbind fails here instead of reaching the nulled view fields below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleActionBar = null;
        target.mTvDate = null;
        target.mTvTime = null;
        target.mTvPosition = null;
        target.mTvType = null;
        target.mEdtStatus = null;

        // Each listener is detached before its field is cleared, because the listener captures the
        // target and would otherwise keep the activity reachable from the view.
        dateLayout.setOnClickListener(null);
        dateLayout = null;
        timeLayout.setOnClickListener(null);
        timeLayout = null;
        positionLayout.setOnClickListener(null);
        positionLayout = null;
        typeLayout.setOnClickListener(null);
        typeLayout = null;
        statusLayout.setOnClickListener(null);
        statusLayout = null;
        commitButton.setOnClickListener(null);
        commitButton = null;

        this.target = null;
    }
}
