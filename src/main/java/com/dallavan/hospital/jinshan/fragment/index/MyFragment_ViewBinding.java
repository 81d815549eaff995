/*
 * Connects a MyFragment to its layout by finding seven LinearLayout views by id in the source view
 * and storing them in the fragment's fields. unbind later clears those same fields and drops the
 * target, so a binding is meant to be unbound once.
 */
package com.dallavan.hospital.jinshan.fragment.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import com.dallavan.hospital.jinshan.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyFragment_ViewBinding<T extends MyFragment> implements Unbinder {
    protected T target;

    /**
     * Each lookup goes through Utils.findRequiredViewAsType, which fails with an exception naming
     * the field if the id is absent or the view is not a LinearLayout. This means a layout missing
     * any of the seven ids cannot be bound.
     */
    @UiThread
    public MyFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mArchivesLayout = Utils.findRequiredViewAsType(source, R.id.ll_my_archives, "field 'mArchivesLayout'", LinearLayout.class);
        target.mRegisrationListLayout = Utils.findRequiredViewAsType(source, R.id.ll_my_registration_list, "field 'mRegisrationListLayout'", LinearLayout.class);
        target.mPayListLayout = Utils.findRequiredViewAsType(source, R.id.ll_my_pay_list, "field 'mPayListLayout'", LinearLayout.class);
        target.mCheckAppointmentLayout = Utils.findRequiredViewAsType(source, R.id.ll_my_checkappiontment_list, "field 'mCheckAppointmentLayout'", LinearLayout.class);
        target.mQuestionListLayout = Utils.findRequiredViewAsType(source, R.id.ll_my_question_list, "field 'mQuestionListLayout'", LinearLayout.class);
        target.mConsultListLayout = Utils.findRequiredViewAsType(source, R.id.ll_my_consult_doctor_list, "field 'mConsultListLayout'", LinearLayout.class);
        target.mHelpLayout = Utils.findRequiredViewAsType(source, R.id.ll_my_use_help, "field 'mHelpLayout'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call finds target already null and throws, because the fields were
        // cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mArchivesLayout = null;
        target.mRegisrationListLayout = null;
        target.mPayListLayout = null;
        target.mCheckAppointmentLayout = null;
        target.mQuestionListLayout = null;
        target.mConsultListLayout = null;
        target.mHelpLayout = null;

        // Dropping the reference is what marks the binding as cleared for the check above.
        this.target = null;
    }
}
