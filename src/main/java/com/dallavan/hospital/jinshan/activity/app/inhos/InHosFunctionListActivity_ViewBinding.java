/*
 * Binds InHosFunctionListActivity to its layout. Four view fields are filled, and seven rows get a
 * click listener that calls onViewClicked, which picks the action by the row's id. llInhosIntro,
 * llManagerFile and llQuestion are both stored in fields and clickable. llDepartmentIntro,
 * llCheckNotice, llHealthGuide and llMonitor are clickable only. Each clickable view is also kept
 * in a private field here, which is what lets unbind remove all seven listeners; a second unbind
 * throws.
 */
package com.dallavan.hospital.jinshan.activity.app.inhos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class InHosFunctionListActivity_ViewBinding<T extends InHosFunctionListActivity> implements Unbinder {
    protected T target;

    /**
     * Each of these seven fields holds a view given a listener in the constructor, so unbind can
     * clear it. For the four ids without a field in the activity, these are the only references.
     */
    private View viewInhosIntro;

    private View viewManagerFile;

    private View viewQuestion;

    private View viewDepartmentIntro;

    private View viewCheckNotice;

    private View viewHealthGuide;

    private View viewMonitor;

    @UiThread
    public InHosFunctionListActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout; the description text names
        // the field and method, so the message says what needed it.
        view = Utils.findRequiredView(source, R.id.llInhosIntro, "field 'llInhosIntro' and method 'onViewClicked'");
        target.llInhosIntro = Utils.castView(view, R.id.llInhosIntro, "field 'llInhosIntro'", LinearLayout.class);
        viewInhosIntro = view;
        // All seven listeners forward the same way: DebouncingOnClickListener drops rapid repeat
        // clicks and passes the view on, and onViewClicked switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llManagerFile, "field 'llManagerFile' and method 'onViewClicked'");
        target.llManagerFile = Utils.castView(view, R.id.llManagerFile, "field 'llManagerFile'", LinearLayout.class);
        viewManagerFile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llQuestion, "field 'llQuestion' and method 'onViewClicked'");
        target.llQuestion = Utils.castView(view, R.id.llQuestion, "field 'llQuestion'", LinearLayout.class);
        viewQuestion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The title bar is not clickable, so it is found as its type in one step and is not stored
        // for unbind.
        target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.mTitleActionBar, "field 'mTitleActionBar'", TitleActionBar.class);
        // Listener-only lookup: this view and the three after it have no field in the activity, so
        // only the private view is kept.
        view = Utils.findRequiredView(source, R.id.llDepartmentIntro, "method 'onViewClicked'");
        viewDepartmentIntro = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llCheckNotice, "method 'onViewClicked'");
        viewCheckNotice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llHealthGuide, "method 'onViewClicked'");
        viewHealthGuide = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llMonitor, "method 'onViewClicked'");
        viewMonitor = view;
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
        // Guards against a second unbind, when target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Target fields are nulled first, then each listener is removed through its kept view,
        // then target itself, so the binding keeps no reference to the activity afterwards.
        target.llInhosIntro = null;
        target.llManagerFile = null;
        target.llQuestion = null;
        target.mTitleActionBar = null;

        viewInhosIntro.setOnClickListener(null);
        viewInhosIntro = null;
        viewManagerFile.setOnClickListener(null);
        viewManagerFile = null;
        viewQuestion.setOnClickListener(null);
        viewQuestion = null;
        viewDepartmentIntro.setOnClickListener(null);
        viewDepartmentIntro = null;
        viewCheckNotice.setOnClickListener(null);
        viewCheckNotice = null;
        viewHealthGuide.setOnClickListener(null);
        viewHealthGuide = null;
        viewMonitor.setOnClickListener(null);
        viewMonitor = null;

        this.target = null;
    }
}
