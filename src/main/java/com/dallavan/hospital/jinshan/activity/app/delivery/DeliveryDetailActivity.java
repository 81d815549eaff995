/*
 * Shows the logistics detail layout under a titled action bar whose back action leaves the screen.
 * It reads no intent extras and loads no data.
 */
package com.dallavan.hospital.jinshan.activity.app.delivery;

import android.os.Bundle;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class DeliveryDetailActivity extends BaseActivity {
    private TitleActionBar actionBar;

    @Override
    protected void findView() {
        actionBar = (TitleActionBar) findViewById(R.id.app_ab_action_bar);
        actionBar.setTitle("物流详情");
        actionBar.setBackAction(v -> back());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findView looks up the action bar.
        setContentView(R.layout.activity_delivery_detail);
        findView();
    }

    @Override
    protected void setClick() {
    }


}
