/*
 * Binds MonitorNewSportActivity's annotated fields to its layout. Clicks on the date, type, add
 * and time views go through debounced listeners to onViewClicked. ButterKnife.bind(this) in the
 * activity's onCreate runs this constructor, so the fields are filled before findView reads them.
 * unbind() mirrors the constructor: every field set and every listener attached here is cleared
 * there, and it may run only once.
 */
package com.dallavan.hospital.jinshan.activity.app.monitor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class MonitorNewSportActivity_ViewBinding<T extends MonitorNewSportActivity> implements Unbinder {
    protected T target;

    /**
     * These are kept as separate references because ll_time has no field on the target, yet
     * unbind() must still remove its listener.
     */
    private View viewLlDate;
    private View viewLlTime;
    private View viewLlType;
    private View viewBtnAdd;

    @UiThread
    public MonitorNewSportActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.mTitleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
        target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
        // A view that is both a field and a click target is looked up once, with a description
        // covering both uses, then cast to LinearLayout or Button. A view of the wrong type fails
        // at the cast.
        view = Utils.findRequiredView(source, R.id.ll_date, "field 'mLlDate' and method 'onViewClicked'");
        target.mLlDate = Utils.castView(view, R.id.ll_date, "field 'mLlDate'", LinearLayout.class);
        viewLlDate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mEdtTime = Utils.findRequiredViewAsType(source, R.id.edt_time, "field 'mEdtTime'", NoMenuEditText.class);
        target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_type, "field 'mLlType' and method 'onViewClicked'");
        target.mLlType = Utils.castView(view, R.id.ll_type, "field 'mLlType'", LinearLayout.class);
        viewLlType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add, "field 'mBtnAdd' and method 'onViewClicked'");
        target.mBtnAdd = Utils.castView(view, R.id.btn_add, "field 'mBtnAdd'", Button.class);
        viewBtnAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // ll_time has a click handler but no field, so it is looked up only as a plain view.
        view = Utils.findRequiredView(source, R.id.ll_time, "method 'onViewClicked'");
        viewLlTime = view;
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
        // A second unbind() throws here because target was cleared at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleActionBar = null;
        target.mTvDate = null;
        target.mLlDate = null;
        target.mEdtTime = null;
        target.mTvType = null;
        target.mLlType = null;
        target.mBtnAdd = null;

        viewLlDate.setOnClickListener(null);
        viewLlDate = null;
        viewLlType.setOnClickListener(null);
        viewLlType = null;
        viewBtnAdd.setOnClickListener(null);
        viewBtnAdd = null;
        viewLlTime.setOnClickListener(null);
        viewLlTime = null;

        // Clearing target last arms the check above for any later call.
        this.target = null;
    }
}
