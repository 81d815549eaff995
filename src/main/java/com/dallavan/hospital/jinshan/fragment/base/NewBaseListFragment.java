/*
 * Keeps only the isEmpty() rule of the list fragments, with no view setup, so a subclass must
 * create mViewHelper itself. Empty, error or loading states take over the screen only when
 * isEmpty() is true; otherwise empty and error results become toasts.
 */
package com.dallavan.hospital.jinshan.fragment.base;

import com.dallavan.hospital.jinshan.R;

public abstract class NewBaseListFragment extends BaseFragment {

    protected abstract boolean isEmpty();

    @Override
    protected void showEmptyView() {
        if (isEmpty())
            super.showEmptyView();
        else
            showShortToast(getResources().getString(R.string.emptyData2));
    }

    @Override
    protected void showErrorView() {
        if (isEmpty())
            super.showErrorView();
        else
            showShortToast(getResources().getString(R.string.emptyData2));
    }

    @Override
    public void showLoadingView() {
        if (isEmpty())
            super.showLoadingView();
    }

    @Override
    protected void showErrorView(String tip) {
        if (isEmpty())
            super.showErrorView(tip);
        else
            showShortToast(tip);
    }
}
