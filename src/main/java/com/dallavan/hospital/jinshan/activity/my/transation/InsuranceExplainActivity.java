/*
 * Shows a fixed explanation screen for insurance claims. onCreate inflates the layout and binds
 * the title bar through ButterKnife, then findView sets the title and setClick wires the back
 * action. Both of those calls need the bind to have run first.
 */
package com.dallavan.hospital.jinshan.activity.my.transation;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 保险理赔更多说明
 */

public class InsuranceExplainActivity extends BaseActivity {

    @BindView(R.id.titleActionBar)
    TitleActionBar mTitleActionBar;

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("保险理赔说明");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_insurance_explain);
        // Must come before findView and setClick, since both use mTitleActionBar, which is only
        // assigned here.
        ButterKnife.bind(this);
        findView();
        setClick();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(view -> back());
    }

}
