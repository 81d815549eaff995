/*
 * Shows a pull-to-refresh delivery list built on BaseListActivity, where each row's detail text
 * opens the logistics detail screen. Rows are filled locally rather than from a server. Each
 * refresh clears the adapter and adds ten default-constructed DeliveryVo objects. bindView sets no
 * data, so every row shows only its layout's own content.
 */
package com.dallavan.hospital.jinshan.activity.app.delivery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.model.delivery.DeliveryVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 药品配送
 *
 */
public class DeliveryActivity extends BaseListActivity {
    private TitleActionBar actionBar;
    private DeliveryAdapter adapter;

    private void getData() {
        // Clearing first keeps the list at ten rows; without it each refresh would add ten more.
        adapter.clear();
        for (int i = 0; i < 10; i++) {
            DeliveryVo vo = new DeliveryVo();
            adapter.add(vo);
        }
        // Ends the refresh state for pulls and for the first load started from onCreate.
        mFrameLayout.refreshComplete();
    }

    @Override
    protected void findView() {
        actionBar = (TitleActionBar) findViewById(R.id.app_ab_action_bar);
        actionBar.setTitle("药品配送");
        actionBar.setBackAction(v -> back());
        adapter = new DeliveryAdapter(mBaseContext, R.layout.item_delivery);
        initListView(adapter);
    }

    @Override
    protected boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery);
        // findView must run before refresh, because getData writes to the adapter created there.
        findView();
        refresh();
    }

    @Override
    protected void refresh() {
        getData();
    }

    @Override
    protected void setClick() {

    }

    private class DeliveryAdapter extends BaseListAdapter<DeliveryVo> {
        DeliveryAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public void bindView(int position, View row, ViewGroup parent) {
            TextView detailTV = (TextView) ViewHolder.findView(row, R.id.dd_deliver_detail);
            // Only the detail text reacts to taps, since the row itself is made non-clickable. The
            // detail screen opens without extras.
            row.setClickable(false);
            detailTV.setClickable(true);
            detailTV.setOnClickListener(v -> {
                Intent intent = new Intent(DeliveryActivity.this, DeliveryDetailActivity.class);
                startActivity(intent);
            });
        }
    }
}
