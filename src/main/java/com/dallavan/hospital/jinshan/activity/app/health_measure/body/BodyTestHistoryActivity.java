/*
 * Shows a list screen of past body-test records. onCreate inflates the layout, binds the title bar
 * through ButterKnife and then calls findView, which sets the title and builds a row adapter over
 * the records list. Each row shows a record's title and date, uses a plain cell background instead
 * of the gray divider on the last row, and sends taps to onRecordClicked with the record and its
 * position.
 */
package com.dallavan.hospital.jinshan.activity.app.health_measure.body;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import lib.adapter.recycler.common.CommonRecyclerAdapter;
import lib.adapter.recycler.common.holder.RecyclerViewHolder;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.model.healthmeasure.BodyTestHistoryVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

public class BodyTestHistoryActivity extends BaseListActivity {
    @BindView(R.id.titleActionBar)
    TitleActionBar mTitleActionBar;
    /**
     * The row adapter reads its items from this list, which starts empty.
     */
    private ArrayList<BodyTestHistoryVo> records = new ArrayList<>();

    /**
     * Returns false whatever records holds, so this screen never reports itself as empty.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void findView() {

        mTitleActionBar.setTitle("历史测试记录");


        new CommonRecyclerAdapter<BodyTestHistoryVo>(this, R.layout.item_blood_sugar_record, records) {
            @Override
            protected void convert(RecyclerViewHolder holder, BodyTestHistoryVo vo, int position) {
                holder.setText(R.id.tv_name, vo.title);// 设置文字
                holder.setText(R.id.tv_date, vo.getRecordDateStr());// 设置文字

                if (position == getItemCount() - 1) {// 如果当前项为最后一项
                    holder.setImageResource(R.id.divider, R.drawable.bg_cell);// 隐藏底部分割线
                } else {
                    holder.setImageResource(R.id.divider, R.drawable.list_divider_gray1);// 显示底部分割线

                }

                holder.getConvertView().setOnClickListener(view -> onRecordClicked(vo, position));// 设置点击监听
            }
        };
    }

    private void onRecordClicked(BodyTestHistoryVo vo, int position) {
    }

    @Override
    protected void refresh() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_test_history);
        // Binding has to come before findView, because findView dereferences mTitleActionBar.
        ButterKnife.bind(this);

        findView();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction((v) -> back());
    }


}
