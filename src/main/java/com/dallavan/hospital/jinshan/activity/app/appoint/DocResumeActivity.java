/*
 * Shows a doctor's resume text, taken from the resume Intent extra, under a titled action bar
 * whose back action calls back().
 */
package com.dallavan.hospital.jinshan.activity.app.appoint;

import com.dallavan.hospital.jinshan.R;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 医生简介
 *
 */
public class DocResumeActivity extends BaseActivity {
    @BindView(R.id.actionbar)
    TitleActionBar mActionBar;
    @BindView(R.id.resumeTv)
    TextView mResumeTv;
    private String resume;

    @Override
    protected void findView() {
        mActionBar.setTitle("医生简介");
        mResumeTv.setText(resume);
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(v -> back());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_doc_resume);
        // Binding must happen before findView and setClick, which use the bound views.
        ButterKnife.bind(this);

        // Read before findView puts it into the text view; a missing extra leaves resume null.
        resume = getIntent().getStringExtra("resume");
        findView();
        setClick();
    }
}
