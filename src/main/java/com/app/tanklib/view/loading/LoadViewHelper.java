/*
 * Swaps a host view's content among loading, empty and error layouts: each show method inflates a
 * layout through the IVaryViewHelper, fills it in and passes it to showLayout, and restore brings
 * back the original content. The click listener and empty text are stored and only read by later
 * showError and showEmpty calls, so set them first.
 */
package com.app.tanklib.view.loading;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.R;
import com.app.tanklib.util.StringUtil;

/**
 * 加载中、空数据、错误状态视图的切换辅助类
 */
public class LoadViewHelper {
    private IVaryViewHelper helper;
    private View.OnClickListener onClickListener;
    private String mEmptyText = "";

    public LoadViewHelper(View view) {
        this(new VaryViewHelper(view));
    }

    private static Animation getRotateAnimation() {
        // Type 1 is Animation.RELATIVE_TO_SELF, so the 0.5F pivots put the rotation at the image's
        // centre.
        RotateAnimation animation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        animation.setDuration(1500L);
        animation.setInterpolator(new LinearInterpolator());
        // A repeat count of -1 is Animation.INFINITE, giving one full turn every 1.5 seconds for
        // as long as the animation runs.
        animation.setRepeatCount(-1);
        return animation;
    }

    public LoadViewHelper(IVaryViewHelper _helper) {
        this.helper = _helper;
    }

    public void restore() {
        this.helper.restoreView();
    }

    /**
     * 设置空数据状态下的文字显示
     *
     * @param emptyText
     */
    public void setEmptyText(String emptyText) {
        mEmptyText = emptyText;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void showEmpty() {
        View view = this.helper.inflate(R.layout.view_empty);
        TextView txt = (TextView) view.findViewById(R.id.textViewMessage);
        // With the default empty mEmptyText, the layout's own message is kept.
        if (null != txt && !StringUtil.isEmpty(mEmptyText)) {
            txt.setText(mEmptyText);
        }
        this.helper.showLayout(view);
    }

    public void showError(String message) {
        View view = this.helper.inflate(R.layout.view_error);
        // A listener set after this call does not reach the button already shown.
        if (this.onClickListener != null) {
            Button errorButton = (Button) view.findViewById(R.id.buttonError);
            errorButton.setOnClickListener(this.onClickListener);
        }
        TextView messageView = (TextView) view.findViewById(R.id.textViewMessage);
        messageView.setText(message);
        this.helper.showLayout(view);
    }

    public void showLoading() {
        View view = this.helper.inflate(R.layout.view_loading);
        View loadingImage = view.findViewById(R.id.imageViewLoading);
        loadingImage.startAnimation(getRotateAnimation());
        this.helper.showLayout(view);
    }
}
