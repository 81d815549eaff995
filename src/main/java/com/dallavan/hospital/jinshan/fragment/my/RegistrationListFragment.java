/*
 * Shows registration records as a paged list: onCreateView inflates fmt_list and attaches a
 * RegisrationListAdapter to its ListView. The list counts as empty whenever the adapter holds no
 * rows. loadData is left empty, and onDestroy hands pendingCall to the base class's cancelCall.
 */
package com.dallavan.hospital.jinshan.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.adapter.my.RegisrationListAdapter;
import com.dallavan.hospital.jinshan.fragment.base.BasePageListFragment;

import retrofit2.Call;

/**
 * 挂号记录
 */
public class RegistrationListFragment extends BasePageListFragment {

    private ListView listView;
    private RegisrationListAdapter registrationAdapter;
    private Call<String> pendingCall;

    @Override
    protected void findView() {
        listView = (ListView) mMainView.findViewById(R.id.listView);
        registrationAdapter = new RegisrationListAdapter(getActivity());
        listView.setAdapter(registrationAdapter);
    }

    @Override
    public boolean isEmpty() {
        // Emptiness follows the adapter's current row count, so it is true until rows are added.
        return registrationAdapter.getCount() == 0;
    }

    @Override
    protected void setClick() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fmt_list, container, false);
        findView();
        setClick();
        return mMainView;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes pendingCall to cancelCall from the base class when the fragment is destroyed.
        cancelCall(pendingCall);
    }

}
