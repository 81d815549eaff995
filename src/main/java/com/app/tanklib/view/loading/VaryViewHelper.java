/*
 * Swaps the content view for another view in the same slot of its parent, reusing the content
 * view's layout params, and swaps back through restoreView. The parent, index and params are
 * captured lazily on the first showLayout, so the content view must already be attached by then;
 * until it is, showLayout does nothing.
 */
package com.app.tanklib.view.loading;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把内容视图在父布局中的位置换成别的视图（同样的布局参数），再换回来
 */
public class VaryViewHelper extends IVaryViewHelper {
    private View contentView;
    private ViewGroup parentView;
    private int viewIndex;
    private ViewGroup.LayoutParams params;
    private View currentView;

    public VaryViewHelper(View view) {
        this.contentView = view;
    }

    /** 第一次切换时记下内容视图的父布局、位置和布局参数 */
    private void init() {
        params = contentView.getLayoutParams();
        parentView = (ViewGroup) contentView.getParent();
        if (parentView != null) {
            viewIndex = parentView.indexOfChild(contentView);
        }
        // currentView starts as the content view, so restoreView before any swap returns early and
        // changes nothing.
        currentView = contentView;
    }

    @Override
    public View inflate(int layoutId) {
        return LayoutInflater.from(contentView.getContext()).inflate(layoutId, null, false);
    }

    @Override
    public void showLayout(View view) {
        if (parentView == null) {
            init();
        }
        if (parentView == null || currentView == view) {
            return;
        }
        ViewGroup oldParent = (ViewGroup) view.getParent();
        if (oldParent != null) {
            oldParent.removeView(view);
        }
        // Removing by the stored index relies on the currently shown view sitting in that slot.
        // The incoming view was detached from any old parent first, because addView throws for a
        // child that already has a parent.
        parentView.removeViewAt(viewIndex);
        parentView.addView(view, viewIndex, params);
        currentView = view;
    }

    @Override
    public void restoreView() {
        showLayout(contentView);
    }
}
