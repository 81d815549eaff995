/*
 * Holds the state that the app's fragments share. onCreate caches the host activity as
 * mBaseContext and its AppApplication, the toast helpers forward to that application, and the
 * status methods drive a LoadViewHelper that subclasses create. The toast helpers need onCreate to
 * have run first, because mApplication is null until then.
 */
package com.dallavan.hospital.jinshan.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.jinshan.AppApplication;
import com.dallavan.hospital.jinshan.R;

import retrofit2.Call;

public abstract class BaseFragment extends Fragment {
    protected AppApplication mApplication;
    protected LoadViewHelper mViewHelper;
    protected Context mBaseContext;
    protected View mMainView;
    /**
     * Only mIsCreated is set here, in onCreate; this class never changes mIsLoaded or
     * mIsRegistered.
     */
    protected boolean mIsCreated = false;
    protected boolean mIsLoaded = false;
    protected boolean mIsRegistered = false;

    protected abstract void findView();

    protected abstract void setClick();

    /**
     * Passing a null call is allowed and does nothing.
     */
    protected void cancelCall(Call call) {
        if (call != null)
            call.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseContext = getActivity();
        mApplication = ((AppApplication) getActivity().getApplication());
        mIsCreated = true;
    }

    protected void showCenterShortToast(String tip) {
        mApplication.showCenterToast(tip);
    }

    protected void showLongToast(String tip) {
        mApplication.showLongToast(tip);
    }

    protected void showShortToast(String tip) {
        mApplication.showShortToast(tip);
    }

    /**
     * Each status method does nothing while mViewHelper is null, so calls made before a subclass
     * builds its helper are ignored.
     */
    protected void showEmptyView() {
        if (mViewHelper != null)
            mViewHelper.showEmpty();
    }

    protected void showErrorView() {
        if (mViewHelper != null)
            mViewHelper.showError(getResources().getString(R.string.error));
    }

    protected void showErrorView(String tip) {
        if (mViewHelper != null)
            mViewHelper.showError(tip);
    }

    protected void showLoadingView() {
        if (mViewHelper != null)
            mViewHelper.showLoading();
    }
}
