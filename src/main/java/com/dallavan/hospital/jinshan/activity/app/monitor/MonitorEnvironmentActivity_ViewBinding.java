/*
 * Connects MonitorEnvironmentActivity's layout to the activity. The constructor looks up the title
 * bar, the date text and the two NoMenuEditText inputs into the target's fields. It also attaches
 * debounced click listeners to the date, temperature, humidity and submit views, and all of them
 * forward to target.onViewClicked. It keeps its own references to those four clickable views so
 * that unbind() can detach their listeners and null the target's fields. unbind() may run once per
 * binding; a second call throws.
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

public class MonitorEnvironmentActivity_ViewBinding<T extends MonitorEnvironmentActivity> implements Unbinder {
    protected T target;

    /**
     * These clickable views are held here rather than on the target so unbind() can remove their
     * listeners. viewBtnAdd holds the view with id mTvSubmit.
     */
    private View viewLlDate;
    private View viewLlTemp;
    private View viewLlHumidity;
    private View viewBtnAdd;

    @UiThread
    public MonitorEnvironmentActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws, naming the field or method, if the id is missing or the
        // view has another type, so the layout must contain every one of these ids.
        target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.mTitleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
        target.mTvDate = Utils.findRequiredViewAsType(source, R.id.mTvDate, "field 'mTvDate'", TextView.class);
        target.mEdtTemp = Utils.findRequiredViewAsType(source, R.id.mEdtTemp, "field 'mEdtTemp'", NoMenuEditText.class);
        target.mEdtHumidity = Utils.findRequiredViewAsType(source, R.id.mEdtHumidity, "field 'mEdtHumidity'", NoMenuEditText.class);
        view = Utils.findRequiredView(source, R.id.mLlDate, "method 'onViewClicked'");
        viewLlDate = view;
        // The debouncing listener suppresses rapid repeat clicks. All four views share the one
        // onViewClicked handler, which tells them apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mLlTemp, "method 'onViewClicked'");
        viewLlTemp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mLlHumidity, "method 'onViewClicked'");
        viewLlHumidity = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.mTvSubmit, "method 'onViewClicked'");
        viewBtnAdd = view;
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
        // Reading the target into a local and checking it first makes a repeated unbind fail at
        // once instead of reaching the already-nulled views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleActionBar = null;
        target.mTvDate = null;
        target.mEdtTemp = null;
        target.mEdtHumidity = null;

        viewLlDate.setOnClickListener(null);
        viewLlDate = null;
        viewLlTemp.setOnClickListener(null);
        viewLlTemp = null;
        viewLlHumidity.setOnClickListener(null);
        viewLlHumidity = null;
        viewBtnAdd.setOnClickListener(null);
        viewBtnAdd = null;

        // Clearing target last marks the binding as spent for the check at the top of this method.
        this.target = null;
    }
}
