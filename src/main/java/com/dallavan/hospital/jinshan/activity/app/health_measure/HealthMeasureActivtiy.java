/*
 * Presents a menu of self-test entries: four buttons each open CalculateActivity with a different
 * integer "type" extra (5, 3, 4 or 2), and a fifth opens QuestionListActivity. onCreate sets the
 * layout, binds views and click handlers through ButterKnife, then calls findView and setClick,
 * which both use mTitleActionBar and so only work after binding.
 */
package com.dallavan.hospital.jinshan.activity.app.health_measure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.tool.CalculateActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.activity.my.question.QuestionListActivity;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

public class HealthMeasureActivtiy extends BaseActivity {
    @BindView(R.id.action_bar)
    TitleActionBar mTitleActionBar;

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("健康自测");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_measure);
        // Binding must come before findView and setClick; until it runs mTitleActionBar is null
        // and both calls would throw.
        ButterKnife.bind(this);
        findView();
        setClick();
    }

    @Override
    protected void setClick() {
        // The title bar's back action simply finishes this activity, returning to whatever
        // launched it.
        mTitleActionBar.setBackAction(v -> finish());
    }

    /**
     * Reached through the listeners that the generated binding attaches; the view id picks the
     * target, and an id not listed in the switch does nothing.
     */
    @OnClick({R.id.btn_type5, R.id.btn_type3, R.id.btn_type4, R.id.btn_type2, R.id.btn_question_list})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_type5:
                Intent intent = new Intent(mBaseContext, CalculateActivity.class);
                intent.putExtra("type", 5);
                startActivity(intent);
                break;
            case R.id.btn_type3:
                Intent bmiIntent = new Intent(mBaseContext, CalculateActivity.class);
                bmiIntent.putExtra("type", 3);
                startActivity(bmiIntent);
                break;
            case R.id.btn_type4:
                Intent waistHipIntent = new Intent(mBaseContext, CalculateActivity.class);
                waistHipIntent.putExtra("type", 4);
                startActivity(waistHipIntent);
                break;
            case R.id.btn_type2:
                Intent dueDateIntent = new Intent(mBaseContext, CalculateActivity.class);
                dueDateIntent.putExtra("type", 2);
                startActivity(dueDateIntent);
                break;
            case R.id.btn_question_list:
                startActivity(new Intent(mBaseContext, QuestionListActivity.class));
                break;
        }
    }
}
