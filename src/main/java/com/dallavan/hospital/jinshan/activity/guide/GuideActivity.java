/*
 * Shows a three-page swipeable introduction. onCreate inflates the layout, then findView fills a
 * GuideFragmentAdapter with the first, second and third guide fragments and attaches it to the
 * ViewPager. finishGuide saves the "first" flag as "1" in TPreferences, opens MainTabActivity and
 * finishes this screen. onDestroy calls UpdateManager.reset() after the base teardown.
 */
package com.dallavan.hospital.jinshan.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.app.tanklib.TPreferences;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.GuideFragmentAdapter;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.update.UpdateManager;
import com.dallavan.hospital.jinshan.fragment.guide.GuideFirstFragment;
import com.dallavan.hospital.jinshan.fragment.guide.GuideSecondFragment;
import com.dallavan.hospital.jinshan.fragment.guide.GuideThirdFragment;

public class GuideActivity extends BaseActivity {
    private ViewPager viewPager;

    private GuideFragmentAdapter pagerAdapter;

    @Override
    protected void setClick() {
    }

    /**
     * Pages appear in the order they are added, so the three calls in findView set the swipe
     * order.
     */
    private void addFragment(Fragment fragment) {
        pagerAdapter.addFragment(fragment);
    }

    private void clearCache() {
        UpdateManager.reset();
    }

    @Override
    public void findView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager_guide);
        pagerAdapter = new GuideFragmentAdapter(getSupportFragmentManager());

        // 添加引导页面
        addFragment(new GuideFirstFragment());
        addFragment(new GuideSecondFragment());
        addFragment(new GuideThirdFragment());

        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the visible one alive, so from the middle page all three
        // guide fragments stay created.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearCache();
    }

    /**
     * 首次引导页 只出现一次
     */
    public void finishGuide() {
        TPreferences.getInstance().setStringData(
                "first", "1");
        // Calling finish() right after starting the main screen removes the guide from the back
        // stack, so Back from MainTabActivity does not return here.
        startActivity(new Intent(this, MainTabActivity.class));
        finish();
    }
}
