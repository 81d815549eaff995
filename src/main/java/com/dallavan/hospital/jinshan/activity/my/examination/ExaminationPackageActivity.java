/*
 * Single-choice list of examination packages passed in the "list" extra. Each row shows a
 * checkbox, the name, the item count, and the original price struck through next to the package
 * price. selectedIndex holds the choice; it starts at 0 and the bottom price label follows it. A
 * row's detail area opens the package detail screen, and OK returns the selected package under
 * "examination" with RESULT_OK.
 */
package com.dallavan.hospital.jinshan.activity.my.examination;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.model.my.examination.ExaminationPackageVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 体检套餐列表界面
 */

public class ExaminationPackageActivity extends BaseListActivity {

    @BindView(R.id.tv_ok)
    TextView mTvOk;
    @BindView(R.id.price_tv)
    TextView mPriceTv;
    @BindView(R.id.titlebar)
    TitleActionBar mTitleActionBar;
    private PackageAdapter adapter;
    private ArrayList<ExaminationPackageVo> packages;

    /**
     * Index into the adapter data; 0 matches the first package, whose price findView shows
     * initially.
     */
    private int selectedIndex = 0;

    /**
     * packages.get(0) requires a non-empty list; ExaminationAppointTwoActivity opens this screen
     * only after it has at least one package.
     */
    @Override
    protected void findView() {
        mTitleActionBar.setTitle("选择体检套餐");
        packages = (ArrayList<ExaminationPackageVo>) getIntent().getSerializableExtra("list");
        mPriceTv.setText("¥ " + packages.get(0).setPrice);

        adapter = new PackageAdapter(mBaseContext, R.layout.item_examination_package);
        adapter.setData(packages);
        initListView(adapter);
    }

    /**
     * Emptiness is judged by the adapter's row count.
     */
    @Override
    protected boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    /**
     * bind must run before findView, which uses the bound title and price views, and findView must
     * create the adapter before refresh uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_package);
        ButterKnife.bind(this);
        findView();
        refresh();
        setClick();
    }

    /**
     * No reload is done; it only redraws the rows and ends the pull-to-refresh state on
     * mFrameLayout.
     */
    @Override
    protected void refresh() {
        adapter.notifyDataSetChanged();
        mFrameLayout.refreshComplete();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(view -> back());
    }

    private class PackageAdapter extends BaseListAdapter<ExaminationPackageVo> {

        public PackageAdapter(Context context, int flag) {
            super(context, flag);
        }

        @Override
        public void bindView(int position, View convertView, ViewGroup parent) {
            CheckBox checkBox = (CheckBox) ViewHolder.findView(convertView, R.id.checkbox);
            TextView nameTv = (TextView) ViewHolder.findView(convertView, R.id.tv_name);
            TextView numberTv = (TextView) ViewHolder.findView(convertView, R.id.numberTv);
            TextView originPriceTv = (TextView) ViewHolder.findView(convertView, R.id.tv_price);
            TextView priceTv = (TextView) ViewHolder.findView(convertView, R.id.priceTv);
            LinearLayout detailLayout = (LinearLayout) ViewHolder.findView(convertView,R.id.layout_detail);
            // The checked state is recomputed from selectedIndex on every bind, so recycled rows
            // never keep a stale tick.
            checkBox.setChecked(selectedIndex == position);
            // The tag carries the row's position to the click listener.
            checkBox.setTag(position);
            final ExaminationPackageVo item = getItem(position);
            nameTv.setText(item.setName);
            numberTv.setText(item.setNumber + "项");
            originPriceTv.setText("¥ " + item.originalPrice);
            // OR-ing in the strike-through flag keeps the paint's existing flags.
            originPriceTv.getPaint().setFlags(originPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            priceTv.setText("¥ " + item.setPrice);
            // For example, tapping row 2 while row 0 is selected sets selectedIndex to 2 and
            // updates the price label; notifyDataSetChanged then rebinds every row, which unticks
            // row 0.
            checkBox.setOnClickListener(view -> {
                selectedIndex = (int) checkBox.getTag();
                mPriceTv.setText("¥ " + item.setPrice);
                notifyDataSetChanged();
            });
            detailLayout.setOnClickListener(view ->{
                Intent intent = new Intent(ExaminationPackageActivity.this,ExaminationPackageDetailActivity.class);
                intent.putExtra("examination", (Serializable) item);
                startActivity(intent);
            });

            // The OK listener is reassigned on every bind, but each version reads selectedIndex at
            // click time, so any of them returns the current choice.
            mTvOk.setOnClickListener(view ->{
                Intent intent = new Intent();
                // The result is handled by request code 112 in ExaminationAppointTwoActivity.
                intent.putExtra("examination", (Serializable) getItem(selectedIndex));
                setResult(RESULT_OK, intent);
                finish();
            });
        }
    }
}
