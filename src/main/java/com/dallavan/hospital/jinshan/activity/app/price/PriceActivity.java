/*
 * Shows a two-tab price lookup screen on top of the view-pager base activity, with a
 * treatment-price fragment on the left tab and a drug-price fragment on the right. onCreate sets
 * the layout before calling findView and setClick, because both look up views in it. findView must
 * also run before setClick, so that titleBar exists when the back action is attached.
 */
package com.dallavan.hospital.jinshan.activity.app.price;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseViewPaperActivity;
import com.dallavan.hospital.jinshan.fragment.price.PriceDrugFragment;
import com.dallavan.hospital.jinshan.fragment.price.PriceTreatFragment;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 描述：价格公示
 */
public class PriceActivity extends BaseViewPaperActivity {
    private TitleActionBar titleBar;

    @Override
    protected void findView() {
        titleBar = findViewById(R.id.actionbar);
        titleBar.setTitle("价格公示");
        findTabView();
    }

    @Override
    protected void onPatientChosen() {

    }

    @Override
    protected void setClick() {
        titleBar.setBackAction(v -> back());
        setTabClick();
    }

    @Override
    protected Fragment setLeftFragment() {
        Fragment fragment = new PriceTreatFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected Fragment setRightFragment() {
        Fragment fragment = new PriceDrugFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected String setLeftTabText() {
        return "医疗价格查询";
    }

    @Override
    protected String setRightTabText() {
        return "药品价格查询";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpaper_action);
        findView();
        setClick();
    }
}
