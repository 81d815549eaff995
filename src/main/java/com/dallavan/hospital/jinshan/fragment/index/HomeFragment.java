/*
 * Builds the app's home screen from the fragment_home layout and wires its tiles either to other
 * screens (hospital detail, news, and two web pages) or to a long "正在开发中" toast. onActivityCreated
 * calls findView, then initView, then setClick, so every view field is looked up before any
 * listener uses it. Subclasses hook in by overriding findView and initView. Each time the fragment
 * becomes visible, the action bar's text action shows a "登录" entry when no user is logged in and
 * an empty no-op otherwise.
 */
package com.dallavan.hospital.jinshan.fragment.index;

import com.dallavan.hospital.jinshan.api.ServerSetting;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.WebActivity;
import com.dallavan.hospital.jinshan.activity.account.LoginActivity;
import com.dallavan.hospital.jinshan.activity.app.hosp.HospDetailActivity;
import com.dallavan.hospital.jinshan.activity.app.news.NewsActivity;
import com.dallavan.hospital.jinshan.activity.my.info.CompleteInfoActivity;
import com.dallavan.hospital.jinshan.fragment.base.BaseFragment;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 首页碎片
 */
public class HomeFragment extends BaseFragment {

    public HomeFragment() {
    }

    /**
     * Assigned only in findView, so it is null until onActivityCreated has run.
     */
    protected TitleActionBar mActionBar;
    protected LayoutInflater mLayoutInflater;

    private ImageView mIvHosp;
    private RelativeLayout mAppointLayout;
    private RelativeLayout mTodayLayout;
    private LinearLayout mSelfCheckLayout;
    private LinearLayout mCheckInLayout;
    private LinearLayout mQueueLayout;
    private LinearLayout mDiagnosisLayout;
    private LinearLayout mReportLayout;
    private LinearLayout mHealthLayout;
    private LinearLayout mScheduleLayout;
    private LinearLayout mPriceLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view itself. The
        // view is kept in mMainView, which findView and setClick search for child views.
        mMainView = inflater.inflate(R.layout.fragment_home, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The order matters: setClick dereferences the fields that findView assigns, and a
        // subclass's initView may rely on views found in an overridden findView.
        findView();
        initView();
        setClick();
        // Forces the visibility branch to run now that mActionBar exists, so the login or empty
        // action is set on the first display.
        setUserVisibleHint(true);
    }

    @Override
    protected void setClick() {
        mIvHosp.setOnClickListener(view -> {
            Intent intent = new Intent(mBaseContext, HospDetailActivity.class);
            startActivity(intent);
        });
        // Tiles whose feature is not built yet share inDevelopment, which only shows a long toast.
        mAppointLayout.setOnClickListener(view -> inDevelopment());
        mTodayLayout.setOnClickListener(view -> inDevelopment());
        mSelfCheckLayout.setOnClickListener(view -> {
            // WebActivity receives its page title and address as the "title" and "url" extras. The
            // address is passed through ServerSetting.at before it is handed over.
            Intent intent = new Intent(mBaseContext, WebActivity.class);
            intent.putExtra("title", "症状自查");
            intent.putExtra("url", ServerSetting.at("http://203.0.113.10:14188/intelligenceserver/view/index"));
            startActivity(intent);
        });
        mCheckInLayout.setOnClickListener(view -> inDevelopment());
        mQueueLayout.setOnClickListener(view -> {
            Intent intent = new Intent(mBaseContext, NewsActivity.class);
            startActivity(intent);
        });
        mDiagnosisLayout.setOnClickListener(view -> inDevelopment());
        mReportLayout.setOnClickListener(view -> inDevelopment());
        mHealthLayout.setOnClickListener(view -> {
            Intent intent = new Intent(mBaseContext, WebActivity.class);
            intent.putExtra("title", "健康百科");
            intent.putExtra("url", ServerSetting.at("http://203.0.113.10:14188/ckbserver/view/index"));
            startActivity(intent);
        });
        mScheduleLayout.setOnClickListener(view -> inDevelopment());
        mPriceLayout.setOnClickListener(view -> inDevelopment());
        // The pay and list tiles have no fields, so they are looked up directly here and need no
        // entry in findView.
        mMainView.findViewById(R.id.layout_pay).setOnClickListener(view -> {
            inDevelopment();
        });
        mMainView.findViewById(R.id.layout_list).setOnClickListener(view -> {
            inDevelopment();
        });
    }

    /**
     * Starts the given activity class from mBaseContext without any extras.
     */
    private void jumpToActivity(Class classes) {
        Intent intent = new Intent(mBaseContext, classes);
        startActivity(intent);
    }

    /**
     * Returns true only when a user is logged in and that user's idcard is non-empty. Otherwise it
     * toasts, opens the login screen or CompleteInfoActivity, and returns false. For example, a
     * logged-in user with a blank idcard gets the "证件号码还未填写" toast and false.
     */
    private boolean isUserInfoCompleted(){
        boolean result = false;
        if (!mApplication.isLoggedIn()) {
            showShortToast("请先登录");
            startLoginActivity();
        }else if (StringUtil.isEmpty(mApplication.getLoginUser().idcard)) {
            showShortToast("证件号码还未填写，请先完善信息");
            startActivity(new Intent(mApplication.getApplicationContext(), CompleteInfoActivity.class));
        }else{
            result = true;
        }
        return result;
    }

    @Override
    protected void findView() {
        mActionBar = (TitleActionBar) mMainView.findViewById(R.id.titleActionBar);
        mActionBar.setTitle(getResources().getString(R.string.app_name));
        mActionBar.setBackDrawable(R.drawable.logo);
        mIvHosp = (ImageView) mMainView.findViewById(R.id.iv_hosp);
        mAppointLayout = (RelativeLayout) mMainView.findViewById(R.id.layout_appoint);
        mTodayLayout = (RelativeLayout) mMainView.findViewById(R.id.layout_today);
        mSelfCheckLayout = (LinearLayout) mMainView.findViewById(R.id.layout_self_check);
        mCheckInLayout = (LinearLayout) mMainView.findViewById(R.id.layout_check_in);
        mQueueLayout = (LinearLayout) mMainView.findViewById(R.id.layout_queue);
        mDiagnosisLayout = (LinearLayout) mMainView.findViewById(R.id.layout_diagnosis);
        mReportLayout = (LinearLayout) mMainView.findViewById(R.id.layout_report);
        mHealthLayout = (LinearLayout) mMainView.findViewById(R.id.layout_health);
        mScheduleLayout = (LinearLayout) mMainView.findViewById(R.id.layout_schedule);
        mPriceLayout = (LinearLayout) mMainView.findViewById(R.id.layout_price);

        ImageView ivArrow = (ImageView) mMainView.findViewById(R.id.iv_arrow);
        // Rotates the arrow 180 degrees about its own centre.
        Animation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // With a 10 ms duration and fillAfter, the arrow appears flipped almost at once and stays
        // that way.
        animation.setDuration(10);
        animation.setFillAfter(true);
        ivArrow.startAnimation(animation);
    }

    protected void initView() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mActionBar is null until findView runs, so this guard must keep the branch from running
        // any earlier.
        if (isVisibleToUser && mIsCreated) {
            if (mApplication != null && mApplication.isLoggedIn()) {
                // A logged-in user gets a blank action with an empty listener, which replaces any
                // earlier login action.
                mActionBar.setTextAction("", view -> {
                });
            } else {
                mActionBar.setTextAction("登录", view -> startLoginActivity());
            }
        }
    }

    private void startLoginActivity() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Uses ToastUtil rather than showShortToast, so the message stays on screen for the long
     * duration.
     */
    private void inDevelopment() {
        ToastUtil.showLongToast("正在开发中");
    }

}
