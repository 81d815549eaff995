/*
 * "My" tab of the main screen: it shows the signed-in user's name, sex icon and avatar, and turns
 * each menu row into a link to a personal-record screen. Lifecycle order matters: onCreateView
 * inflates mMainView and binds the @BindView fields, then onActivityCreated looks up the remaining
 * views and wires the clicks. setUserVisibleHint registers a broadcast receiver once and redraws
 * the header whenever the tab becomes visible. The receiver then patches the avatar or the name
 * and sex icon when other screens announce a change. Most rows first go through checkLogin, and
 * logout clears the session and cached preferences after a confirm dialog.
 */
package com.dallavan.hospital.jinshan.fragment.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.tanklib.R;
import com.app.tanklib.TPreferences;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.activity.account.LoginActivity;
import com.dallavan.hospital.jinshan.activity.app.appoint.MyAppointActivity;
import com.dallavan.hospital.jinshan.activity.my.CheckAppointmentActivity;
import com.dallavan.hospital.jinshan.activity.my.ConsultDoctorListActivity;
import com.dallavan.hospital.jinshan.activity.my.FeedbackActivity;
import com.dallavan.hospital.jinshan.activity.my.RegisrationListActivity;
import com.dallavan.hospital.jinshan.activity.my.SettingActivity;
import com.dallavan.hospital.jinshan.activity.my.UseHelpActivity;
import com.dallavan.hospital.jinshan.activity.my.card.CardActivity;
import com.dallavan.hospital.jinshan.activity.my.family.FamilyActivity;
import com.dallavan.hospital.jinshan.activity.my.heath.HealthActivity;
import com.dallavan.hospital.jinshan.activity.my.info.CompleteInfoActivity;
import com.dallavan.hospital.jinshan.activity.my.question.QuestionDiseaseListActivity;
import com.dallavan.hospital.jinshan.activity.my.transation.TransationListActivity;
import com.dallavan.hospital.jinshan.fragment.base.BaseFragment;
import com.dallavan.hospital.jinshan.view.MessageDialog;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 我的Fragment
 *
 */
public class MyFragment extends BaseFragment {

    private SimpleDraweeView avatarView;
    private ImageView sexIcon;
    private TextView nameView;
    private LinearLayout appointLayout;
    private LinearLayout familyLayout;
    private LinearLayout infoLayout;
    private LinearLayout cardLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout settingLayout;
    private TextView logoutView;
    @BindView(R.id.ll_my_archives)
    public LinearLayout mArchivesLayout;
    @BindView(R.id.ll_my_registration_list)
    public LinearLayout mRegisrationListLayout;
    @BindView(R.id.ll_my_pay_list)
    public LinearLayout mPayListLayout;
    @BindView(R.id.ll_my_consult_doctor_list)
    public LinearLayout mConsultListLayout;
    @BindView(R.id.ll_my_use_help)
    public LinearLayout mHelpLayout;
    @BindView(R.id.ll_my_checkappiontment_list)
    public LinearLayout mCheckAppointmentLayout;
    @BindView(R.id.ll_my_question_list)
    LinearLayout mQuestionListLayout;
    private Unbinder unbinder;

    /**
     * Each row except settings runs checkLogin first, so a signed-out tap opens LoginActivity
     * instead of the target screen. The avatar tap asks MainTabActivity for its photo dialog,
     * which requires that activity as host.
     */
    @Override
    protected void setClick() {
        avatarView.setOnClickListener(v ->
        {
            if (checkLogin()) {
                ((MainTabActivity) getActivity()).showPhotoDialog();
            }
        });
        appointLayout.setOnClickListener(v ->
        {
            if (checkLogin())
                startActivity(new Intent(mBaseContext, MyAppointActivity.class));
        });
        familyLayout.setOnClickListener(v ->
        {
            if (checkLogin())
                startActivity(new Intent(mBaseContext, FamilyActivity.class));
        });
        infoLayout.setOnClickListener(v ->
        {
            if (checkLogin())
                startActivity(new Intent(mBaseContext, CompleteInfoActivity.class));
        });
        cardLayout.setOnClickListener(v ->
        {
            if (checkLogin())
                startActivity(new Intent(mBaseContext, CardActivity.class));
        });
        mHelpLayout.setOnClickListener(v -> {
            if (checkLogin())
                startActivity(new Intent(mBaseContext, UseHelpActivity.class));
        });
        feedbackLayout.setOnClickListener(v ->
        {
            if (checkLogin())
                startActivity(new Intent(mBaseContext, FeedbackActivity.class));
        });
        // Settings is the only row that opens without a login check.
        settingLayout.setOnClickListener(v -> startActivity(new Intent(getActivity(), SettingActivity.class)));
        mArchivesLayout.setOnClickListener(v -> {
            if (checkLogin()) {
                startActivity(new Intent(mBaseContext, HealthActivity.class));
            }
        });
        mRegisrationListLayout.setOnClickListener(v -> {
            if (checkLogin())
                startActivity(new Intent(mBaseContext, RegisrationListActivity.class));
        });
        mPayListLayout.setOnClickListener(v -> {
            if (checkLogin())
                startActivity(new Intent(mBaseContext, TransationListActivity.class));
        });
        mCheckAppointmentLayout.setOnClickListener(v -> {
            if (checkLogin())
                startActivity(new Intent(mBaseContext, CheckAppointmentActivity.class));
        });
        mConsultListLayout.setOnClickListener(v -> {
            if (checkLogin())
                startActivity(new Intent(mBaseContext, ConsultDoctorListActivity.class));
        });
        mQuestionListLayout.setOnClickListener(v -> {
            if (checkLogin())
                startActivity(new Intent(mBaseContext, QuestionDiseaseListActivity.class));
        });
        logoutView.setOnClickListener(v ->
        {
            // Logout only happens after the user confirms; the negative button just closes the
            // dialog.
            MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(mBaseContext);
            builder.setTitle("确定要退出登录吗？");
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            builder.setPositiveButton("确定", (dialog, which) ->
            {
                dialog.dismiss();
                // The session is cleared first, then the cached "index", "weather" and "dynamic"
                // strings are nulled and the "health" flag is reset, so these entries are blank
                // for the next user.
                mApplication.clearSession();
                TPreferences.getInstance().setStringData("index", null);
                TPreferences.getInstance().setStringData("weather", null);
                TPreferences.getInstance().setStringData("dynamic", null);
                TPreferences.getInstance().setBooleanData("health", false);
                new LogoutThread(this).start();
                // The close action is broadcast to any other registered component after the local
                // state has been reset.
                getActivity().sendBroadcast(new Intent("com.dallavan.hospital.pub.close.action"));
                // Calling the hint method directly redraws the header from the session state that
                // clearSession left, without waiting for a tab change.
                setUserVisibleHint(true);
            });
            builder.create().show();
        });
    }

    @Override
    protected void findView() {
        // mMainView is set in onCreateView, so findView is only valid after that callback has run.
        avatarView = (SimpleDraweeView) mMainView.findViewById(R.id.iv_avatar);
        sexIcon = (ImageView) mMainView.findViewById(R.id.iv_sex);
        nameView = (TextView) mMainView.findViewById(R.id.tv_name);
        appointLayout = (LinearLayout) mMainView.findViewById(R.id.ll_my_appoint);
        familyLayout = (LinearLayout) mMainView.findViewById(R.id.ll_my_family);
        infoLayout = (LinearLayout) mMainView.findViewById(R.id.ll_my_info);
        cardLayout = (LinearLayout) mMainView.findViewById(R.id.ll_my_card);
        feedbackLayout = (LinearLayout) mMainView.findViewById(R.id.ll_my_feedback);
        settingLayout = (LinearLayout) mMainView.findViewById(R.id.ll_my_setting);
        logoutView = (TextView) mMainView.findViewById(R.id.tv_logout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so mMainView and the ButterKnife fields exist
        // before findView and setClick use them.
        findView();
        setClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_my, container, false);
        // The Unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, mMainView);
        return mMainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only if it was registered, because
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver it does not
        // hold.
        if (receiver != null && mIsRegistered) {
            mBaseContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind clears the ButterKnife view references when the view is destroyed, while the
        // fragment itself may live on.
        unbinder.unbind();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The receiver is registered at most once, and only after mIsCreated is set, since the
        // pager can call this hint before the fragment has views or a context.
        if (!mIsRegistered && mIsCreated) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dallavan.hospital.pub.action.header");
            filter.addAction("com.dallavan.hospital.pub.complete.info");
            mBaseContext.registerReceiver(receiver, filter);
            mIsRegistered = true;
        }
        if (isVisibleToUser) {
            // The header is drawn only when the tab becomes visible, and only when a session
            // exists with a non-null user; any other case falls to the signed-out branch.
            if (mApplication != null && mApplication.isLoggedIn() && mApplication.getLoginUser() != null) {
                nameView.setText(mApplication.getLoginUser().realname);
                nameView.setTextColor(ContextCompat.getColor(mBaseContext, com.dallavan.hospital.jinshan.R.color.text_black));
                // sexcode 1 shows user_x_icon and 2 shows user_y_icon; any other value leaves
                // whatever icon was shown before.
                if (mApplication.getLoginUser().sexcode == 1)
                    sexIcon.setImageResource(R.mipmap.user_x_icon);
                else if (mApplication.getLoginUser().sexcode == 2)
                    sexIcon.setImageResource(R.mipmap.user_y_icon);
                // An empty header string leaves the current avatar image untouched instead of
                // parsing an empty URI.
                if (!StringUtil.isEmpty(mApplication.getLoginUser().header))
                    avatarView.setImageURI(Uri.parse(mApplication.getLoginUser().header));
                logoutView.setVisibility(View.VISIBLE);
            } else {
                // The signed-out state shows "未登录" (not logged in) in the lighter text colour,
                // clears the sex icon and avatar, and hides the logout button.
                nameView.setText("未登录");
                nameView.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_light_black));
                sexIcon.setImageDrawable(null);
                avatarView.setImageURI((Uri) null);
                logoutView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Returns true when logged in. Otherwise it shows a "please log in first" toast, opens
     * LoginActivity and returns false, so the caller skips its own action.
     */
    private boolean checkLogin() {
        if (!mApplication.isLoggedIn()) {
            showShortToast("请先登录");
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return false;
        } else {
            return true;
        }
    }

    /**
     * A header broadcast reloads only the avatar from the user's header URL; a complete-info
     * broadcast refreshes the name and sex icon with the same 1 and 2 mapping. Both paths read
     * getLoginUser() without a null check, so they expect a signed-in user.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hospital.pub.action.header".equals(intent.getAction())) {
                avatarView.setImageURI(Uri.parse(mApplication.getLoginUser().header));
            } else if ("com.dallavan.hospital.pub.complete.info".equals(intent.getAction())) {
                nameView.setText(mApplication.getLoginUser().realname);
                if (mApplication.getLoginUser().sexcode == 1)
                    sexIcon.setImageResource(R.mipmap.user_x_icon);
                else if (mApplication.getLoginUser().sexcode == 2)
                    sexIcon.setImageResource(R.mipmap.user_y_icon);
            }
        }
    };
}
