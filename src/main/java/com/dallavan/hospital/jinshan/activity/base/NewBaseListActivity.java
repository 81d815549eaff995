/*
 * Shows the empty, error and loading state views only while the subclass reports no content. Once
 * content is shown, empty and error states fall back to a short toast and loading shows nothing,
 * so existing items stay visible.
 */
package com.dallavan.hospital.jinshan.activity.base;

import com.dallavan.hospital.jinshan.R;

/**
 * 功能：判断是否回显状态视图
 */

public abstract class NewBaseListActivity extends BaseActivity {

    @Override
    protected void showEmptyView() {
        if (isEmpty()){
            super.showEmptyView();
        }else {
            showShortToast(getResources().getString(R.string.data_empty));
        }
    }

    @Override
    protected void showErrorView() {
        if (isEmpty()){
            super.showErrorView();
        }else {
            showShortToast(getResources().getString(R.string.data_error));
        }
    }

    @Override
    protected void showLoadingView() {
        if(isEmpty()){
            super.showLoadingView();
        }
    }

    @Override
    protected void showErrorView(String message) {
        if(isEmpty()){
            super.showErrorView(message);
        }else{
            showShortToast(message);
        }
    }

    /**
     * Decides which branch every state override takes.
     */
    protected abstract boolean isEmpty();
}
