/*
 * Shows the chosen family member's health records as three swipeable tabs, but only after a
 * consent dialog has been accepted once. onCreate binds the views, then findView either asks for
 * consent or builds the tabs straight away, and setClick wires up the title bar. The pager adapter
 * gives each fragment the current mPatientVo as its "family" argument. Picking another patient in
 * onPatientChosen therefore refreshes the title and rebuilds every page for the new patient. The
 * "health" preference flag is shared state: confirming stores true so later visits skip the
 * dialog, and cancelling stores false and closes the screen.
 */
package com.dallavan.hospital.jinshan.activity.my.heath;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.TPreferences;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BasePatientActivity;
import com.dallavan.hospital.jinshan.fragment.my.health.InHospitalRecordsFragment;
import com.dallavan.hospital.jinshan.fragment.my.health.OutPatientRecordsFragment;
import com.dallavan.hospital.jinshan.fragment.my.health.PysicalRecordsFragment;
import com.dallavan.hospital.jinshan.util.ScreenUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.dallavan.hospital.jinshan.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康档案列表
 *
 */

public class HealthActivity extends BasePatientActivity {

    @BindView(R.id.mTitleActionBar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.mTabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.mPageLayout)
    LinearLayout mPageLayout;
    /**
     * Page titles read by the adapter's getPageTitle; setupTabs fills them, so they are in place
     * before the TabLayout asks for titles.
     */
    private List<String> tabTitles = new ArrayList();
    private RecordsPagerAdapter pagerAdapter;

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("健康档案");
        // mPatientVo has to be set here, before setClick runs, because setClick reads its name for
        // the title bar.
        mPatientVo = mApplication.getFamily();

        // setCancelable(false) makes the user pick a button, so the page area is built only
        // through the confirm path or when consent was stored earlier.
        if (!TPreferences.getInstance().getBooleanData("health")) {
            MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this);
            builder.setMessage(getString(R.string.heath_authority_tips));
            builder.setIcon(R.drawable.icon_tips);
            builder.setCancelable(false);
            builder.setNegativeButton("取消", (dialog, which) -> {
                TPreferences.getInstance().setBooleanData("health", false);
                finish();
            });
            builder.setPositiveButton("确认", (dialog, which) -> {
                TPreferences.getInstance().setBooleanData("health", true);
                setupTabs();
                dialog.dismiss();
            });
            builder.show();
        } else {
            setupTabs();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health);
        // ButterKnife.bind must run before findView and setClick, since both use the bound title
        // bar, tab layout and pager.
        checkInfo();
        ButterKnife.bind(this);
        findView();
        setClick();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
        mTitleActionBar.setTextAction(mPatientVo.name, R.drawable.ico_more, v -> choosePatient());
    }

    @Override
    protected void onPatientChosen() {
        // Because getItemPosition returns POSITION_NONE, this call drops all three fragments and
        // recreates them through getItem with the newly chosen mPatientVo.
        mTitleActionBar.setRightText(mPatientVo.name);
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void setupTabs() {
        mTabLayout.removeAllTabs();
        // The page area is made visible only here, once consent exists and the tabs are being
        // built.
        mPageLayout.setVisibility(View.VISIBLE);
        // 添加标题
        tabTitles.add("门诊记录");
        tabTitles.add("住院记录");
        tabTitles.add("体检");
        // 设置页面切换数量
        mViewPager.setOffscreenPageLimit(3);
        pagerAdapter = new RecordsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setSelectedTabIndicatorHeight(ScreenUtil.dpToPx(mBaseContext, 2.0F));
        // Tabs are built from the adapter's getCount and getPageTitle, so the adapter must be set
        // on the pager first.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(pagerAdapter);
    }

    public class RecordsPagerAdapter extends FragmentStatePagerAdapter {

        public RecordsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every existing page as gone is what forces the full rebuild on
            // notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new OutPatientRecordsFragment();
                    break;
                case 1:
                    fragment = new InHospitalRecordsFragment();
                    break;
                case 2:
                    fragment = new PysicalRecordsFragment();
                    break;
            }

            // Each fragment gets the patient current at the time it is created, under the key
            // "family". The pager only asks for positions 0 to 2, because getCount returns 3.
            Bundle args = new Bundle();
            args.putSerializable("family", mPatientVo);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
