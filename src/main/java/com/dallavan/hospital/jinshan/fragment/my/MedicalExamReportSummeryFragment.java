/*
 * Shows the summary page of a physical-exam report: the summary and auditing doctors with their
 * dates, the conclusion and the advice. onCreateView reads the "detail" argument, binds the views
 * with ButterKnife and then fills them in findView. onDestroyView releases the bindings.
 */
package com.dallavan.hospital.jinshan.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.fragment.base.BaseFragment;
import com.dallavan.hospital.jinshan.model.physical.PhysicalReportDetail;

/**
 * 体检报告小结
 */
public class MedicalExamReportSummeryFragment extends BaseFragment {

    /**
     * Returned by ButterKnife.bind and released in onDestroyView; it clears the bound TextView
     * fields.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_doctor)
    TextView tvDoctor;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_doctor_review)
    TextView tvDoctorReview;
    @BindView(R.id.tv_time_review)
    TextView tvTimeReview;
    @BindView(R.id.tv_conclusion)
    TextView tvConclusion;
    @BindView(R.id.tv_advise)
    TextView tvAdvise;
    private PhysicalReportDetail reportDetail;

    @Override
    protected void findView() {
        // Only works after ButterKnife.bind has set the TextView fields, and needs reportDetail to
        // be non-null.
        tvDoctor.setText("总检医生：" + reportDetail.summaryDoctor);
        tvDoctorReview.setText("审核医生：" + reportDetail.auditingDoctor);
        tvTime.setText(reportDetail.examinationDate);
        tvTimeReview.setText(reportDetail.auditingDate);
        tvConclusion.setText(reportDetail.examinconclusion);
        tvAdvise.setText(reportDetail.examinAdvise);
    }

    @Override
    protected void setClick() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fmt_pe_report_smy, container, false);
        reportDetail = (PhysicalReportDetail) getArguments().getSerializable("detail");
        // Binding must come before findView, which writes into the bound views.
        unbinder = ButterKnife.bind(this, mMainView);
        findView();
        setClick();
        return mMainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds after the view is gone so the fragment stops holding the destroyed views.
        unbinder.unbind();
    }
}
