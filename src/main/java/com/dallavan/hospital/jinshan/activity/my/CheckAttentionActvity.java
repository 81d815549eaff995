/*
 * Shows the notes for one check appointment. onCreate inflates the layout and binds the title bar
 * and detail text with ButterKnife, findView titles the screen and shows the "remark" extra, and
 * setClick wires the back action.
 */
package com.dallavan.hospital.jinshan.activity.my;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 检查的注意事项
 */
public class CheckAttentionActvity extends BaseActivity{
    @BindView(R.id.titleBar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.tv_detail)
    TextView tvDetail;

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("注意事项");
        String reminder = getIntent().getStringExtra("remark");
        // A missing extra gives null, which is replaced by the placeholder text rather than
        // leaving the detail blank.
        if (reminder == null) {
            reminder = "暂无";
        }
        tvDetail.setText(reminder);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_check_attention);
        // Binding must come after setContentView and before findView, since both bound fields stay
        // null until then.
        ButterKnife.bind(this);
        findView();
        setClick();
    }


    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
    }
}
