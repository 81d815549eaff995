/*
 * Shows the second guide page. onCreateView inflates and stores the layout, and onViewCreated then
 * looks up its single image and sets the second guide picture on it. The fragment keeps no other
 * state.
 */
package com.dallavan.hospital.jinshan.fragment.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallavan.hospital.jinshan.R;

/**
 * 引导页第二页：只显示一张图片，结束引导的按钮在最后一页（GuideThirdFragment）。
 */
public class GuideSecondFragment extends Fragment
{
    private View rootView;

    private ImageView   imageOne;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is not attached here; the fragment manager places the returned view into the
        // container.
        rootView = inflater.inflate(R.layout.fragment_guide_second,container,false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // rootView is already set by this point, which findView relies on.
        findView();
    }

    private void findView()
    {
        imageOne        = (ImageView)rootView.findViewById(R.id.image_one);

        imageOne.setImageResource(R.mipmap.guide_two);
    }

}
