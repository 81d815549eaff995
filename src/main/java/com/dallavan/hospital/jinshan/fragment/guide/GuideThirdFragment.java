/*
 * Third and last guide page: it inflates its layout, shows three guide images and reveals the
 * start button, whose click tells the hosting GuideActivity to finish the guide. Views are looked
 * up in onViewCreated, after onCreateView has stored rootView, and findView must run before
 * setClick because setClick uses startText.
 */
package com.dallavan.hospital.jinshan.fragment.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.guide.GuideActivity;

public class GuideThirdFragment extends Fragment
{
    private View rootView;

    private ImageView   imageOne;
    private ImageView   imageTwo;
    private ImageView   imageThree;
    private TextView    startText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; rootView is kept so that findView can look up the child views later.
        rootView = inflater.inflate(R.layout.fragment_guide_third,container,false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        findView();

        setClick();
    }

    private void findView()
    {
        imageOne        = (ImageView)rootView.findViewById(R.id.image_one);
        imageTwo        = (ImageView)rootView.findViewById(R.id.image_two);
        imageThree      = (ImageView)rootView.findViewById(R.id.image_three);
        startText       = (TextView) rootView.findViewById(R.id.start_text);

        imageOne.setImageResource(R.mipmap.guide_four);
        imageTwo.setImageResource(R.mipmap.guide_two);
        imageThree.setImageResource(R.mipmap.guide_three);
        // The start button is made visible on this page so that the user can leave the guide from
        // here.
        startText.setVisibility(View.VISIBLE);
    }

    private void setClick()
    {
        // This casts getActivity() to GuideActivity, so the fragment must be hosted by a
        // GuideActivity for the click to work.
        startText.setOnClickListener(v -> ((GuideActivity) getActivity()).finishGuide());
    }

}
