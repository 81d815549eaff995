/*
 * Shows one health-check review: the member's gender icon, name and mobile number alongside the
 * check date, summary and suggestion. onCreateView inflates the layout and looks up every view it
 * fills; onActivityCreated, which runs after it, reads the PhysicalVo and FamilyVo from the
 * arguments and then calls findView to fill those views. Nothing is fetched from the network, so
 * all shown data comes from the arguments.
 */
package com.dallavan.hospital.jinshan.fragment.report;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.fragment.base.BaseFragment;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.report.PhysicalVo;

/**
 * 体检复查
 */
public class PhysicalReviewFragment extends BaseFragment {
    private ImageView genderIcon;
    private TextView nameView;
    private TextView mobileView;
    private TextView dateView;
    private TextView summaryView;
    private TextView suggestionView;
    /**
     * Set only from the arguments in onActivityCreated and read by findView.
     */
    private PhysicalVo physical;
    private FamilyVo family;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_physical_review, container, false);
        genderIcon = (ImageView) mMainView.findViewById(R.id.sexImage);
        nameView = (TextView) mMainView.findViewById(R.id.tv_name);
        mobileView = (TextView) mMainView.findViewById(R.id.mobileView);
        dateView = (TextView) mMainView.findViewById(R.id.tv_date);
        summaryView = (TextView) mMainView.findViewById(R.id.summaryView);
        suggestionView = (TextView) mMainView.findViewById(R.id.suggestionView);
        return mMainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView runs right after this and reads both objects, so callers must put "physical"
        // and "family" in the arguments.
        Bundle bundle = getArguments();
        if (bundle != null) {
            physical = (PhysicalVo) bundle.getSerializable("physical");
            family = (FamilyVo) bundle.getSerializable("family");
        }
        findView();
        setClick();
    }

    @Override
    protected void findView() {
        // A member for whom isMale() returns false gets the ic_female icon.
        if (family.isMale()) {
            genderIcon.setImageDrawable(ContextCompat.getDrawable(mBaseContext, R.drawable.ic_male));
        } else {
            genderIcon.setImageDrawable(ContextCompat.getDrawable(mBaseContext, R.drawable.ic_female));
        }
        mobileView.setText(family.mobile);
        dateView.setText(physical.physicalDate);
        summaryView.setText(physical.summary);
        suggestionView.setText(physical.suggestion);
        nameView.setText(family.name);
    }

    @Override
    protected void setClick() {

    }
}
