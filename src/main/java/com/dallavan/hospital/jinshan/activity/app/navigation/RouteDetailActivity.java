/*
 * Lists the steps of a route received as a serialized RouteStepVo in the "vo" extra. onCreate
 * fetches the inflater and the route before calling findView. findView builds a header showing
 * time and distance and a footer showing the end label. setClick then attaches the header and
 * footer and binds an HtmlListAdapter over the step strings.
 */
package com.dallavan.hospital.jinshan.activity.app.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.adapter.html.HtmlListAdapter;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.model.navigation.RouteStepVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class RouteDetailActivity extends BaseActivity {
    private ListView listView;
    private HtmlListAdapter adapter;
    private View headerView;
    private LayoutInflater inflater;
    private View footerView;
    private RouteStepVo routeStep;

    private TitleActionBar titleBar;

    @Override
    public void findView() {
        titleBar = (TitleActionBar) findViewById(R.id.actionbar);
        titleBar.setTitle("详情");
        titleBar.setBackAction(v -> back());

        listView = (ListView) findViewById(R.id.listView);

        // The header's title id comes from the app's R class, while the layouts and the other ids
        // come from the library's R.
        headerView = inflater.inflate(R.layout.seek_routeitem_header, null);
        ((TextView) headerView.findViewById(com.dallavan.hospital.jinshan.R.id.title)).setText(routeStep.time + "    " + routeStep.distance);
        ((TextView) headerView.findViewById(R.id.route_start_text)).setText(
                "起点");

        // The footer reads "终点(title)" when an end text is present, and plain "终点" otherwise.
        footerView = inflater.inflate(R.layout.seek_routeitem_bottom, null);
        ((TextView) footerView.findViewById(R.id.route_end_text)).setText(routeStep.endtext != null ? "终点(" + routeStep.endtext + ")" : "终点");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_list);
        // Both values must be set before findView, which inflates with the inflater and reads
        // routeStep.
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        routeStep = (RouteStepVo) getIntent().getSerializableExtra("vo");
        findView();
        setClick();
    }

    @Override
    protected void setClick() {
        adapter = new HtmlListAdapter(this);
        // The header and footer are added before setAdapter, because older ListView versions
        // reject addHeaderView once an adapter is set.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        adapter.setItems(routeStep.steps);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
