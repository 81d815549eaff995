/*
 * Shows the inpatient entry screen: it inflates the layout, looks up the title bar and two tiles,
 * then wires clicks so that one tile opens PrepayActivity, the other opens DailyListActivity, and
 * the bar's back action calls the inherited back().
 */
package com.dallavan.hospital.jinshan.activity.app.in;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.list.DailyListActivity;
import com.dallavan.hospital.jinshan.activity.app.prepay.PrepayActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 *住院入口
 */
public class InActivity extends BaseActivity {
    private TitleActionBar mActionBar;
    private LinearLayout mPayLayout;
    private LinearLayout mListLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before setClick, because setClick attaches listeners to the fields
        // that findView fills; in the other order those fields would still be null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in);
        findView();
        setClick();
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(view -> back());
        mPayLayout.setOnClickListener(view -> {
            Intent intent = new Intent(mBaseContext,PrepayActivity.class);
            startActivity(intent);
        });
        mListLayout.setOnClickListener(view -> {
            Intent intent = new Intent(mBaseContext,DailyListActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected void findView() {
        mActionBar = findViewById(R.id.titleActionBar);
        mPayLayout = findViewById(R.id.layout_pay);
        mListLayout = findViewById(R.id.layout_list);
        // The title text is set in code here, right after the title bar has been looked up.
        mActionBar.setTitle("住院入口");
    }
}
