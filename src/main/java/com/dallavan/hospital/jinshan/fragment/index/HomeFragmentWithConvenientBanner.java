/*
 * Adds an auto-paging image carousel above the home screen. findView finds the banner before the
 * parent's lookups, and initView then sizes and fills it. onResume and onPause start and stop
 * paging.
 */
package com.dallavan.hospital.jinshan.fragment.index;

import android.view.ViewGroup;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dallavan.hospital.jinshan.AppApplication;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.view.LocalImageHolderView;

import java.util.ArrayList;

/**
 * 首页碎片
 */
public class HomeFragmentWithConvenientBanner extends HomeFragment {

    private ConvenientBanner mConvenientBanner;
    private ArrayList<Integer> mLocalBannerImages;

    @Override
    protected void initView() {
        // mConvenientBanner is already set here because findView runs before initView.
        initBanner();
        super.initView();
    }

    private void initBanner() {
        ViewGroup.LayoutParams lp = mConvenientBanner.getLayoutParams();
        lp.width = AppApplication.getWidthPixels();
        // The height is half the width, using integer division: a width of 1081 gives a height of
        // 540.
        lp.height = lp.width/ 2;
        mConvenientBanner.setLayoutParams(lp);

        mLocalBannerImages = new ArrayList<>();
        // The same drawable is added three times, so the carousel has three identical pages.
        mLocalBannerImages.add(R.mipmap.banner);
        mLocalBannerImages.add(R.mipmap.banner);
        mLocalBannerImages.add(R.mipmap.banner);
        mConvenientBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, mLocalBannerImages)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageTransformer(ConvenientBanner.Transformer.AccordionTransformer);
    }

    @Override
    protected void findView() {
        mConvenientBanner = (ConvenientBanner) mMainView.findViewById(R.id.convenientBanner);
        super.findView();
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        mConvenientBanner.startTurning(5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        mConvenientBanner.stopTurning();
    }
}
