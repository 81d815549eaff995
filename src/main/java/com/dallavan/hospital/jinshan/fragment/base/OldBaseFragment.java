/*
 * Turns changes to the fragment's visibility hint into onUserVisible() and onUserInvisible()
 * calls, but only after onCreate has set context and isCreated. It stands apart from BaseFragment
 * and also clears urlCache in onDestroy, if a subclass has assigned one.
 */
package com.dallavan.hospital.jinshan.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.app.tanklib.bitmap.IndexUrlCache;

public abstract class OldBaseFragment extends Fragment {
    public Context context;
    public View contentView;
    public IndexUrlCache urlCache;
    public boolean isCreated = false;
    public boolean isLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        isCreated = true;
    }

    public abstract void onUserInvisible();

    public abstract void onUserVisible();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // urlCache is never created here, so the null check covers subclasses that do not use it.
        if (urlCache != null)
            urlCache.cleanAll();
    }

    /**
     * fragment设置对用户是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreate, so the callbacks are skipped until context is set.
        if (!isCreated)
            return;
        if (isVisibleToUser) {
            onUserVisible();
        } else {
            onUserInvisible();
        }
    }
}
