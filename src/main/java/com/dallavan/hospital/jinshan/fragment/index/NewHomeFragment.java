/*
 * Builds the hospital home screen: a title bar whose action depends on the login state, a two-page
 * ViewPager of feature tiles with two indicator dots, and shortcut areas for appointments,
 * same-day registration, card maintenance and a daily list. onActivityCreated runs findView,
 * initItems and setClick in that order, because the tiles and listeners need the views and
 * inflater set up first. A broadcast receiver registered in onCreate and unregistered in onDestroy
 * switches the title action when login, registration or close events arrive. The appointment and
 * same-day registration shortcuts run AsyncTasks that ask the server whether the service is open.
 * Appointments then chain a notice check that may show a dialog before the department list opens
 * with businessType 1, while same-day registration opens it directly with businessType 2.
 */
package com.dallavan.hospital.jinshan.fragment.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.BaseApplication;
import com.app.tanklib.dialog.AlertDialog;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.account.LoginActivity;
import com.dallavan.hospital.jinshan.activity.app.address.AddressActivity;
import com.dallavan.hospital.jinshan.activity.app.appoint.AppointDeptActivity;
import com.dallavan.hospital.jinshan.activity.app.diagnosis.DiagnosisActivity;
import com.dallavan.hospital.jinshan.activity.app.health_measure.HealthMeasureActivtiy;
import com.dallavan.hospital.jinshan.activity.app.health_measure.SelectActivity;
import com.dallavan.hospital.jinshan.activity.app.hosp.HospDetailActivity;
import com.dallavan.hospital.jinshan.activity.app.inhos.InHosFindActivity;
import com.dallavan.hospital.jinshan.activity.app.list.DailyListActivity;
import com.dallavan.hospital.jinshan.activity.app.medication.MedicationCheckActivity;
import com.dallavan.hospital.jinshan.activity.app.navigation.NavigationActivity;
import com.dallavan.hospital.jinshan.activity.app.news.NewsActivity;
import com.dallavan.hospital.jinshan.activity.app.price.PriceActivity;
import com.dallavan.hospital.jinshan.activity.app.queue.QueueActivity;
import com.dallavan.hospital.jinshan.activity.app.report.ReportActivity;
import com.dallavan.hospital.jinshan.activity.app.sign.SignActivity;
import com.dallavan.hospital.jinshan.activity.my.InsuranceActivity;
import com.dallavan.hospital.jinshan.activity.my.examination.ExaminationActivity;
import com.dallavan.hospital.jinshan.activity.my.info.CompleteInfoActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.fragment.base.BaseFragment;
import com.dallavan.hospital.jinshan.model.TodayRegisteredSettingVo;
import com.dallavan.hospital.jinshan.model.account.LoginUser;
import com.dallavan.hospital.jinshan.model.appoint.CheckHomeNeedHSVo;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;

public class NewHomeFragment extends BaseFragment {
    /**
     * Set in onActivityCreated before findView; createItemView inflates every tile with it, so
     * tiles can only be built after that point.
     */
    protected LayoutInflater inflater;
    protected TitleActionBar titleActionBar;
    private ImageView hospitalImage;
    /**
     * The two ViewPager pages; addHomeItems puts eight tiles on the first page and six on the
     * second.
     */
    private LinearLineWrapLayout firstPageLayout, secondPageLayout;
    private ViewPager pager;
    private CircleImageView firstDot, secondDot;
    private RelativeLayout appointLayout, registerLayout;
    private LinearLayout maintenanceLayout,dailyListLayout;

    @Override
    protected void findView() {
        // mMainView comes from onCreateView, so this method must run after the view has been
        // inflated.
        titleActionBar = (TitleActionBar) mMainView.findViewById(R.id.title_action_bar);
        hospitalImage = (ImageView) mMainView.findViewById(R.id.iv_hospital_main);
        appointLayout = (RelativeLayout) mMainView.findViewById(R.id.rl_appoint_new);
        registerLayout = (RelativeLayout) mMainView.findViewById(R.id.rl_register_new);
        pager = (ViewPager) mMainView.findViewById(R.id.vp);
        firstDot = (CircleImageView) mMainView.findViewById(R.id.first_dot);
        secondDot = (CircleImageView) mMainView.findViewById(R.id.second_dot);
        maintenanceLayout = (LinearLayout) mMainView.findViewById(R.id.ll_card_maintenance);
        dailyListLayout = (LinearLayout) mMainView.findViewById(R.id.ll_daily_list);

        titleActionBar.setTitle(getResources().getString(R.string.title_index));
        titleActionBar.setTitleSize(15.0f);
        titleActionBar.setBackDrawable(R.drawable.ic_hospital);
        LoginUser user = mApplication.getLoginUser();
        // A stored idcard that contains "*" clears the session, so the isLoggedIn check just below
        // then takes the logged-out branch and shows the login action.
        if (user != null && !TextUtils.isEmpty(user.idcard) && user.idcard.contains("*")) {
            mApplication.clearSession();
        }
        // When logged in, the action gets empty text and a handler that does nothing. Otherwise it
        // shows "登录" and opens LoginActivity.
        if (mApplication.isLoggedIn()) {
            titleActionBar.setTextAction("", new TitleActionBar.OnActionClickListener() {
                @Override
                public void performAction(View v) {
                }
            });
        } else {
            titleActionBar.setTextAction("登录", new TitleActionBar.OnActionClickListener() {
                @Override
                public void performAction(View v) {
                    openLogin();
                }
            });
        }
        //功能列表
        firstPageLayout = new LinearLineWrapLayout(mBaseContext);
        secondPageLayout = new LinearLineWrapLayout(mBaseContext);
        // The limit of 1 with only two pages keeps both pages attached once they have been
        // created.
        pager.setOffscreenPageLimit(1);
        // Swaps ViewPager's private mScroller for a ViewPagerScroller instance via reflection. If the field is
        // not found or cannot be set, the stack trace is printed and the default scroller stays in
        // use.
        try {
            Field mField;
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            ViewPagerScroller mScroller = new ViewPagerScroller(mBaseContext);
            mField.set(pager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The pages are the two fixed layouts built above, and instantiateItem adds that same
        // instance to the container rather than creating a new one.
        PagerAdapter mPagerAdatper = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // getCount is 2, so position is 0 or 1; any non-zero position maps to the second
                // page.
                if (position == 0) {
                    container.addView(firstPageLayout);
                    return firstPageLayout;
                } else {
                    container.addView(secondPageLayout);
                    return secondPageLayout;
                }

            }
        };
        pager.setAdapter(mPagerAdatper);
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The dot for the selected page is painted with R.color.main and the other dot
                // gray; positions other than 0 and 1 leave both dots unchanged.
                switch (position) {
                    case 0:
                        firstDot.setImageDrawable(new ColorDrawable(ContextCompat.getColor(mBaseContext, R.color.main)));
                        secondDot.setImageDrawable(new ColorDrawable(ContextCompat.getColor(mBaseContext, R.color.gray)));
                        break;
                    case 1:
                        firstDot.setImageDrawable(new ColorDrawable(ContextCompat.getColor(mBaseContext, R.color.gray)));
                        secondDot.setImageDrawable(new ColorDrawable(ContextCompat.getColor(mBaseContext, R.color.main)));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int status) {
            }
        });
        final ImageView ivExit = (ImageView) mMainView.findViewById(R.id.iv_logout);
        // Rotates 180 degrees around the view's centre in 10 ms, and setFillAfter keeps the final
        // state, so the logout icon stays shown flipped.
        RotateAnimation mRotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(10);
        mRotateAnimation.setFillAfter(true);
        ivExit.startAnimation(mRotateAnimation);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The inflater has to exist before findView and initItems, because createItemView uses it
        // for each tile.
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        initItems();
        setClick();
        // Called after the views, tiles and listeners are ready, so BaseFragment's visibility
        // handling sees a fully built screen.
        setUserVisibleHint(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered on mBaseContext here and must be unregistered in onDestroy
        // with the same context, otherwise the registration outlives the fragment.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hospital.pub.register.success");
        filter.addAction("com.dallavan.hospital.pub.login.success");
        filter.addAction("com.dallavan.hospital.pub.close.action");
        mBaseContext.registerReceiver(loginReceiver, filter);
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a login or registration success the action text is emptied, and clicking it
            // only installs another empty, no-op action. A close action puts back the "登录" action
            // that opens the login screen.
            if (intent.getAction().equals("com.dallavan.hospital.pub.register.success") ||
                    intent.getAction().equals("com.dallavan.hospital.pub.login.success")) {
                titleActionBar.setTextAction("", new TitleActionBar.OnActionClickListener() {
                    @Override
                    public void performAction(View v) {
                        titleActionBar.setTextAction("", new TitleActionBar.OnActionClickListener() {
                            @Override
                            public void performAction(View v) {
                            }
                        });
                    }
                });
            } else if (intent.getAction().equals("com.dallavan.hospital.pub.close.action")) {
                titleActionBar.setTextAction("登录", new TitleActionBar.OnActionClickListener() {
                    @Override
                    public void performAction(View v) {
                        openLogin();
                    }
                });
            }
        }
    };

    /**
     * 打开登录页
     */
    private void openLogin() {
        // Shared by the logged-out title action, the close broadcast and isLoggedInWithIdCard.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, because the fragment
        // framework adds the returned view itself; findView reads its children from mMainView
        // later.
        mMainView = inflater.inflate(R.layout.fragment_index, container,
                false);

        return mMainView;
    }

    /**
     * 打开预约挂号科室列表
     */
    private void openAppointDept() {
        Intent intent = new Intent(getActivity(), AppointDeptActivity.class);
        intent.putExtra("businessType", 1);//来源类型1 预约挂号, 2 当日挂号
        startActivity(intent);
    }


    //当日挂号
    private void startTodayRegisterCheck() {
        // Each click creates a new task and overwrites todayTask, so onDestroy cancels only the
        // most recent one.
        todayTask = new TodayRegisteredTask();
        todayTask.execute();
    }


    private void addHomeItems() {
        // Each tile is a quarter of the screen width, using integer division. For example, 1080 px
        // gives 270 px tiles, and 1081 px also gives 270 because the remainder is dropped.
        int width = BaseApplication.getWidthPixels() / 4;
        // The fourth argument true means the tile opens only after isLoggedInWithIdCard passes.
        // Tiles passed false, such as health news and both navigation tiles, open without any
        // check.
        firstPageLayout.addView(createItemView("智能导诊", R.drawable.jkzs_dsdz, new Intent(mBaseContext, SelectActivity.class), true, width));
        firstPageLayout.addView(createItemView("挂号签到", R.drawable.index_appoint, new Intent(mBaseContext, SignActivity.class), true, width));
        firstPageLayout.addView(createItemView("排队叫号", R.drawable.jkzs_paidui, new Intent(mBaseContext, QueueActivity.class), true, width));
        firstPageLayout.addView(createItemView("移动支付", R.drawable.index_diagnostic, new Intent(mBaseContext, DiagnosisActivity.class), true, width));
        firstPageLayout.addView(createItemView("体检预约", R.drawable.jkzs_tijianpath, new Intent(mBaseContext, ExaminationActivity.class), true, width));
        firstPageLayout.addView(createItemView("保险理赔", R.drawable.jkzs_baoxian, new Intent(mBaseContext, InsuranceActivity.class), true, width));
        firstPageLayout.addView(createItemView("用药提醒", R.drawable.index_medication, new Intent(mBaseContext, MedicationCheckActivity.class), true, width));
        firstPageLayout.addView(createItemView("价格公示", R.drawable.jkzs_jiage, new Intent(mBaseContext, PriceActivity.class), true, width));

        // The second page gets six tiles; three of them skip the login and ID card check.
        secondPageLayout.addView(createItemView("报告查询", R.drawable.index_report, new Intent(mBaseContext, ReportActivity.class), true, width));
        secondPageLayout.addView(createItemView("健康资讯", R.drawable.jkzs_jiankangzx, new Intent(mBaseContext, NewsActivity.class), false, width));
        secondPageLayout.addView(createItemView("健康自测", R.drawable.index_health_test, new Intent(mBaseContext, HealthMeasureActivtiy.class), true, width));

        secondPageLayout.addView(createItemView("院外导航", R.drawable.ic_gps, new Intent(mBaseContext, NavigationActivity.class), false, width));
        secondPageLayout.addView(createItemView("院内导航", R.drawable.ic_hospital_location, new Intent(mBaseContext, AddressActivity.class), false, width));
        secondPageLayout.addView(createItemView("住院宣教", R.drawable.jkzs_zhuyuanxunjiao, new Intent(mBaseContext, InHosFindActivity.class), false, width));
    }

    /**
     * 初始化首页功能项
     */
    protected void initItems() {
        addHomeItems();
    }

    @Override
    protected void setClick() {
        hospitalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mBaseContext, HospDetailActivity.class);
                startActivity(intent);
            }
        });
        appointLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appointment starts only after the login and ID card check, which otherwise
                // redirects to login or to profile completion.
                if (isLoggedInWithIdCard()) {
                    startAppointmentCheck();
                }
            }
        });
        registerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoggedInWithIdCard()) {
                    startTodayRegisterCheck();
                }
            }
        });
        maintenanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoggedInWithIdCard()) {
                    // Card maintenance still requires the same check, but when it passes it only
                    // shows a centred "under maintenance" toast.
                    showCenterShortToast("功能维护中。。。");
                }
            }
        });
        dailyListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoggedInWithIdCard()) {
                    startActivity(new Intent(mBaseContext, DailyListActivity.class));
                }
            }
        });
    }


    /**
     * 定制了每个功能项样式
     */
    private View createItemView(String title, int icon, final Intent intent, final boolean isCheckUserInfo, int width) {
        // The tile is inflated without a parent, so the explicit LayoutParams set here fix its
        // width to the passed value with wrap_content height.
        LinearLayout itemNew = (LinearLayout) inflater.inflate(R.layout.item_index_new, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemNew.setLayoutParams(params);
        TextView titleTxt = (TextView) itemNew.findViewById(R.id.title_text);
        ImageView iconImg = (ImageView) itemNew.findViewById(R.id.icon_img);
        titleTxt.setText(title);
        iconImg.setImageResource(icon);
        itemNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null intent shows the "in development" toast instead of navigating;
                // addHomeItems passes a new Intent for every tile.
                if (intent != null) {
                    if (isCheckUserInfo) {
                        if (isLoggedInWithIdCard()) {
                            startActivity(intent);
                        }
                    } else {
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.showShortToast("正在开发中，敬请期待！");
                }
            }
        });
        return itemNew;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The setting and notice checks are cancelled, so none of them opens a screen afterwards.
        AsyncTaskUtil.cancelTask(settingTask);
        // Runs after super.onDestroy, so any of the three tasks still pending when the screen
        // closes is stopped before its onPostExecute can navigate or show a dialog.
        AsyncTaskUtil.cancelTask(todayTask);
        AsyncTaskUtil.cancelTask(checkTask);
        // Setting the receiver to null means a second onDestroy skips the unregister, which would
        // otherwise throw for a receiver that is no longer registered.
        if (loginReceiver != null) {
            mBaseContext.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    /**
     * Each field holds only the latest task of its kind and is overwritten on every start;
     * onDestroy cancels through these references.
     */
    private CheckHomeNeedTask checkTask;
    private AppointmentSettingTask settingTask;
    private TodayRegisteredTask todayTask;

    /**
     * 点击预约挂号处判断
     */
    private void startAppointmentCheck() {
        // First step of the appointment chain: the setting check, which on success starts
        // CheckHomeNeedTask, which decides whether to show a notice before the department list.
        settingTask = new AppointmentSettingTask();
        settingTask.execute();
    }

    //预约挂号提醒检查
    private class CheckHomeNeedTask extends AsyncTask<Void, Void, ResultModel<CheckHomeNeedHSVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<CheckHomeNeedHSVo> doInBackground(Void... params) {
            // Runs off the main thread; the result decides in onPostExecute whether a notice
            // dialog comes before the department list.
            return ApiClient.getInstance().postForObject(CheckHomeNeedHSVo.class, "auth/appointment/yyghxxts");
        }

        @Override
        protected void onPostExecute(ResultModel<CheckHomeNeedHSVo> result) {
            super.onPostExecute(result);
            // A null result or a non-success status falls through to opening the department list
            // directly, so a failed notice check never blocks the appointment.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    // With yyghxxts equal to "0" the notice must be acknowledged first. If wxts is
                    // empty in that case, neither a dialog nor the department list is shown.
                    if (result.data != null && TextUtils.equals("0", result.data.getYyghxxts())) {//预约挂号需要阅读注意事项
                        if (!TextUtils.isEmpty(result.data.getWxts())) {
                            // The regex matches a single backslash and replaces it with a newline,
                            // so the server text a\b is shown as a and b on separate lines.
                            final String showMsg = result.data.getWxts().replaceAll("\\\\", "\n");
                            final AlertDialog dialog = new AlertDialog(getActivity());
                            // The dialog is 80% of the screen width; multiplying before dividing
                            // keeps the precision, for example 1080 * 80 / 100 = 864 px.
                            dialog.build(true, BaseApplication.getWidthPixels() * 80 / 100)
                                    .title("温馨提示")
                                    .message(showMsg)
                                    .color(R.color.red)
                                    .setButton("已知悉", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The department list opens only from this button,
                                            // after the user has seen the notice.
                                            openAppointDept();
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    } else {//跳转到选择科室页
                        // Reached when data is null or yyghxxts is anything other than "0"; the
                        // list opens without a notice.
                        openAppointDept();
                    }

                } else {//请求接口失败,直接跳转到选择科室页面
                    openAppointDept();
                }
            } else {//请求接口失败,直接跳转到选择科室页面
                openAppointDept();
            }
        }
    }

    private boolean isLoggedInWithIdCard() {
        // Returns true only when the user is logged in and has a non-empty idcard. Otherwise it
        // shows a toast, opens login or CompleteInfoActivity, and returns false, which makes every
        // caller skip its action.
        if (!mApplication.isLoggedIn()) {
            showShortToast("请先登录");
            openLogin();
            return false;
        }
        // This line is reached only when isLoggedIn returned true, and idcard is read from it
        // without a null check.
        LoginUser loginUser = mApplication.getLoginUser();
        if (StringUtil.isEmpty(loginUser.idcard)) {
            showShortToast("证件号码还未填写，请先完善信息");
            Intent intent = new Intent(mApplication.getApplicationContext(), CompleteInfoActivity.class);
            startActivity(intent);
            return false;
        }
        return true;
    }

    private class AppointmentSettingTask extends AsyncTask<String, Object, ResultModel<TodayRegisteredSettingVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<TodayRegisteredSettingVo> doInBackground(String... params) {
            // Uses getType=yygh for appointments; TodayRegisteredTask asks the same endpoint with
            // getType=dtgh.
            return ApiClient.getInstance().postForObject(TodayRegisteredSettingVo.class, "auth/appointment/openSettingMethod?getType=yygh&t=1");
        }

        @Override
        protected void onPostExecute(ResultModel<TodayRegisteredSettingVo> result) {
            // forbidden "0" starts the notice check and "1" shows the server's msg. A null result,
            // a failed status, null data or any other forbidden value ends the chain with no
            // feedback.
            if (result != null && result.statue == Statue.SUCCESS && result.data != null) {
                if ("0".equals(result.data.forbidden)) {
                    checkTask = new CheckHomeNeedTask();
                    checkTask.execute();
                } else if ("1".equals(result.data.forbidden)) {
                    showCenterShortToast(result.data.msg);
                }
            }
        }
    }

    private class TodayRegisteredTask extends AsyncTask<String, Object, ResultModel<TodayRegisteredSettingVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<TodayRegisteredSettingVo> doInBackground(String... params) {
            // Same setting endpoint as the appointment check, but with getType=dtgh for same-day
            // registration.
            return ApiClient.getInstance().postForObject(TodayRegisteredSettingVo.class, "auth/appointment/openSettingMethod?getType=dtgh&t=1");
        }

        @Override
        protected void onPostExecute(ResultModel<TodayRegisteredSettingVo> result) {
            // As with appointments, a null, failed or data-less result, or a forbidden value other
            // than "0" or "1", does nothing.
            if (result != null && result.statue == Statue.SUCCESS&&result.data!=null) {
                if ("0".equals(result.data.forbidden)) {
                    // Unlike the appointment path, there is no notice check here; an open service
                    // goes straight to the department list with businessType 2.
                    Intent intent = new Intent(getActivity(), AppointDeptActivity.class);
                    intent.putExtra("businessType", 2);//来源类型1 预约挂号, 2 当日挂号
                    startActivity(intent);
                } else if ("1".equals(result.data.forbidden)) {
                    showCenterShortToast(result.data.msg);
                }
            }
        }
    }

}
