/*
 * Shows a fixed help list of two entries and opens each one in WebActivity when tapped. onCreate
 * inflates the shared frame layout and binds the title bar through ButterKnife; findView then
 * creates the adapter and hands it to initListView before refresh fills it. refresh rebuilds the
 * item list but adds it only while the adapter is empty, so refreshing again does not duplicate
 * rows. It then ends the frame layout's refresh state.
 */
package com.dallavan.hospital.jinshan.activity.my;

import com.dallavan.hospital.jinshan.api.ServerSetting;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.WebActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用帮助
 */
public class UseHelpActivity extends BaseListActivity {
    /**
     * 标题
     */
    @BindView(R.id.actionbar)
    TitleActionBar mTitleActionBar;
    /**
     * 帮助项目展示
     */
    private HelpAdapter helpAdapter;
    /**
     * A scratch list rebuilt on every refresh. Row order matters, because the click handler
     * dispatches by position.
     */
    private List<String> helpItems = new ArrayList<>();

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("使用帮助");
        helpAdapter = new HelpAdapter(mBaseContext, R.layout.activity_user_help_item);
        initListView(helpAdapter);
    }

    @Override
    protected boolean isEmpty() {
        // This is true only until refresh has added the two items.
        return helpAdapter.getCount() == 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_frame_layout);
        // Binding must follow setContentView and come before findView, which reads
        // mTitleActionBar.
        ButterKnife.bind(this);
        findView();
        setClick();
        refresh();
    }

    @Override
    protected void refresh() {
        helpItems.clear();
        helpItems.add("注册协议");
        helpItems.add("预约规则");
        // On a second refresh the adapter already holds 2 rows, so nothing is added.
        if (helpAdapter.getCount() == 0) {
            helpAdapter.addAll(helpItems);
        }
        // Ends the refresh state even though no request is made.
        mFrameLayout.refreshComplete();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
    }

    private class HelpAdapter extends BaseListAdapter<String> {
        public HelpAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public void bindView(final int position, View convertView, ViewGroup parent) {
            ((TextView) ViewHolder.findView(convertView, com.app.tanklib.R.id.tv_name)).setText(getItem(position));
            // Position 0 opens the registration agreement and position 1 the rules page, both with
            // source 1. Any other position does nothing, so a new help item also needs a new case
            // here.
            ViewHolder.findView(convertView, R.id.rl_content).setOnClickListener(v -> {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(UseHelpActivity.this.mBaseContext, WebActivity.class);
                        intent.putExtra("url", ApiClient.resizeImageUrl(ServerSetting.at("http://hospital.example:8088/static/protocol.html")));
                        intent.putExtra("title", "注册协议");
                        intent.putExtra("source", 1);
                        UseHelpActivity.this.startActivity(intent);
                        break;
                    case 1:
                        Intent rulesIntent = new Intent(UseHelpActivity.this.mBaseContext, WebActivity.class);
                        rulesIntent.putExtra("title", "号源规则");
                        rulesIntent.putExtra("url", ApiClient.resizeImageUrl(ServerSetting.at("http://hospital.example:8088/static/numberRule.html")));
                        rulesIntent.putExtra("source", 1);
                        UseHelpActivity.this.startActivity(rulesIntent);
                        break;
                }
            });
        }
    }
}
