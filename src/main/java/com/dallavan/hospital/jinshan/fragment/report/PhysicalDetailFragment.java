package com.dallavan.hospital.jinshan.fragment.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.physical.PhysicalDetailAdapter;
import com.dallavan.hospital.jinshan.fragment.base.BaseFragment;
import com.dallavan.hospital.jinshan.model.report.PhysicalItemVo;
import com.dallavan.hospital.jinshan.model.report.PhysicalVo;

import java.util.ArrayList;

/**
 * 体检详情
 */
public class PhysicalDetailFragment extends BaseFragment {
    /**
     * The exam's groups (PhysicalVo.details), one expandable group each with its result rows.
     */
    private ExpandableListView detailListView;
    private PhysicalDetailAdapter adapter;
    private PhysicalVo physical;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_physical_detail, container, false);
        detailListView = (ExpandableListView) mMainView.findViewById(R.id.expandableListView);
        return mMainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            physical = (PhysicalVo) bundle.getSerializable("physical");
        }
        // Must run after the arguments are read, because it fills the list from them.
        findView();
        setClick();
    }

    @Override
    protected void findView() {
        // The adapter draws its own arrow on each group, so the list's default indicator is hidden.
        detailListView.setGroupIndicator(null);
        adapter = new PhysicalDetailAdapter(mBaseContext, new ArrayList<PhysicalItemVo>());
        detailListView.setAdapter(adapter);
        if (physical != null && physical.details != null) {
            adapter.addData(new ArrayList<>(physical.details));
        }
    }

    @Override
    protected void setClick() {

    }
}
