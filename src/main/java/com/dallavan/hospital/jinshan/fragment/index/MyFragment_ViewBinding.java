package com.dallavan.hospital.jinshan.fragment.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import com.dallavan.hospital.jinshan.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Generated-style binder that fills MyFragment's layout fields from a view tree and clears them
 * again on unbind().
 */
public class MyFragment_ViewBinding<T extends MyFragment> implements Unbinder {
    protected T target;

    @UiThread
    public MyFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not a LinearLayout; the quoted
        // field name appears in that error message.
        target.mArchivesLayout = Utils.findRequiredViewAsType(source, R.id.my_archives_layout, "field 'mArchivesLayout'", LinearLayout.class);
        target.mRegisrationListLayout = Utils.findRequiredViewAsType(source, R.id.my_registration_layout, "field 'mRegisrationListLayout'", LinearLayout.class);
        target.mPayListLayout = Utils.findRequiredViewAsType(source, R.id.my_pay_list_layout, "field 'mPayListLayout'", LinearLayout.class);
        target.mCheckAppointmentLayout = Utils.findRequiredViewAsType(source, R.id.my_check_appointment_layout, "field 'mCheckAppointmentLayout'", LinearLayout.class);
        target.mQuestionListLayout = Utils.findRequiredViewAsType(source, R.id.my_question_list_layout, "field 'mQuestionListLayout'", LinearLayout.class);
        target.mConsultListLayout = Utils.findRequiredViewAsType(source, R.id.my_consult_list_layout, "field 'mConsultListLayout'", LinearLayout.class);
        target.mHelpLayout = Utils.findRequiredViewAsType(source, R.id.my_help_layout, "field 'mHelpLayout'", LinearLayout.class);
    }

    /**
     * Subclasses that override unbind() must call this one.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind() on the same binder throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mArchivesLayout = null;
        target.mRegisrationListLayout = null;
        target.mPayListLayout = null;
        target.mCheckAppointmentLayout = null;
        target.mQuestionListLayout = null;
        target.mConsultListLayout = null;
        target.mHelpLayout = null;

        // Dropping the target reference makes this binder single-use.
        this.target = null;
    }
}
