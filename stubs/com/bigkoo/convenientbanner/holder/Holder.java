/*
 * Stand-in for ConvenientBanner 1.1.x (com.bigkoo:convenientbanner), which no registry here
 * serves. Written from the app's call sites; not the library's code.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes and fills the view of one banner page. The app's view.LocalImageHolderView implements
 * this for Integer (a drawable resource id).
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
