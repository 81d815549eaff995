/*
 * Shows a registration payment using only the TradingRecordVo passed under the "detail" extra,
 * with no network request. onCreate binds the views before findView, so the text fields are set
 * when it fills in the price, time and description.
 */
package com.dallavan.hospital.jinshan.activity.my.transation;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.model.record.TradingRecordVo;
import com.dallavan.hospital.jinshan.util.StringUtil2;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 *挂号明细页面
 */

public class TransationRegisterDetailActivity extends BaseActivity{

    @BindView(R.id.titleActionBar)
    TitleActionBar mTitleActionBar;

    @BindView(R.id.ivPaytype)
    ImageView ivPaytype;
    @BindView(R.id.tvPrice)
    TextView tvPrice;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvDetail)
    TextView tvDetail;
    
    private TradingRecordVo record;

    @Override
    protected void findView() {

        mTitleActionBar.setTitle("交易明细");

        record = (TradingRecordVo) getIntent().getSerializableExtra("detail");
        // With no extra, the fields keep their layout defaults and only the title is set.
        if (record != null) {
            // Uses the same formatting as the list row: ZJJE as money, SFRQ as the time and JSLX
            // as the description.
            tvPrice.setText(StringUtil2.formatMoney(record.ZJJE));
            tvTime.setText(record.SFRQ);
            tvDetail.setText(record.JSLX);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_transation_register_detail);
        ButterKnife.bind(this);
        findView();
        setClick();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(view -> back());
    }
}
