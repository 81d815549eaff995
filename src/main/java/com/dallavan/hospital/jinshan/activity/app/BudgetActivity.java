/*
 * Supplies the hooks the confirm-and-pay base activity asks for: itself as the paying activity and
 * as its class, outpatient type 0, and no action when a patient is chosen.
 */
package com.dallavan.hospital.jinshan.activity.app;

import android.app.Activity;

import com.dallavan.hospital.jinshan.activity.base.BaseConfirmPayActivity;

/**
 * 费用预算
 */
public class BudgetActivity extends BaseConfirmPayActivity {

    @Override
    protected Activity getPayActivity() {
        return this;
    }

    @Override
    protected int getOutpatientType() {
        return 0;
    }

    @Override
    protected Class getActvityClass() {
        return BudgetActivity.class;
    }

    @Override
    protected void onPatientChosen() {
    }
}
