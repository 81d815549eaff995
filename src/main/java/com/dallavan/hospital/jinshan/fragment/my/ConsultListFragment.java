/*
 * Shows consultation records in a ListView backed by a StringListAdapter; onCreateView inflates
 * fmt_list and then wires the list, with no click handling or loading set up here.
 */
package com.dallavan.hospital.jinshan.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.adapter.my.StringListAdapter;
import com.dallavan.hospital.jinshan.fragment.base.BaseFragment;

/**
 * 咨询记录
 */
public class ConsultListFragment extends BaseFragment {

    private ListView listView;
    private StringListAdapter consultAdapter;

    @Override
    protected void findView() {
        listView = (ListView) mMainView.findViewById(R.id.listView);
        consultAdapter = new StringListAdapter(getActivity());
        listView.setAdapter(consultAdapter);
    }

    @Override
    protected void setClick() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fmt_list, container, false);
        // findView looks up listView inside mMainView, so it must run after the inflate.
        findView();
        setClick();
        return mMainView;
    }
}
