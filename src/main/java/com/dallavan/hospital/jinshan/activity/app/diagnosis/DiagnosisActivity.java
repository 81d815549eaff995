/*
 * Two-tab payment screen for the hospital and family member held in mHospVo and mPatientVo. The
 * left tab holds items awaiting payment and the right tab paid items. A hosp broadcast replaces
 * the hospital, retitles the action bar and refreshes both tabs, and a budget broadcast closes the
 * screen. Choosing another patient updates the action bar text and refreshes both tabs too.
 * Tapping the title opens the hospital chooser. The receiver is registered in onCreate and
 * unregistered once in onDestroy.
 */
package com.dallavan.hospital.jinshan.activity.app.diagnosis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.ChooseHospActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseViewPaperActivity;
import com.dallavan.hospital.jinshan.fragment.diagnosis.NewPayedFragment;
import com.dallavan.hospital.jinshan.fragment.diagnosis.ToPayFragment;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.view.actionbar.BaseActionBar;

public class DiagnosisActivity extends BaseViewPaperActivity {
  private ToPayFragment mLeftFragment;
  private NewPayedFragment mRightFragment;
  private HospVo mHospVo;
  private BaseActionBar mActionBar;
  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if ("com.dallavan.hospital.pub.hosp".equals(intent.getAction())) {
        mHospVo = (HospVo) intent.getSerializableExtra("hosp");
        mActionBar.setTitle(mHospVo.title);
        refresh();
      } else if ("com.dallavan.hospital.pub.budget".equals(intent.getAction())) {
        finish();
      }
    }
  };

  private void onHospClick(View v) {
    startHospActivity();
  }

  private void refresh() {
    // Relies on both fragment fields, which are assigned only in setLeftFragment and
    // setRightFragment.
    mLeftFragment.refresh();
    mRightFragment.refresh();
  }

  private void startHospActivity() {
    Intent intent = new Intent(mBaseContext, ChooseHospActivity.class);
    intent.putExtra("type", 7);
    startActivity(intent);
  }

  @Override
  protected void findView() {
    mActionBar = (BaseActionBar) findViewById(R.id.app_ab_action_bar);
    mActionBar.setTitle("移动支付");
    // Reads mPatientVo.name, so onCreate must load the patient before it calls findView.
    mActionBar.setTextAction(mPatientVo.name, R.drawable.txt_arrow_down, v -> choosePatient());
    mActionBar.setVisibility(View.VISIBLE);
    findTabView();
  }

  public HospVo getHospVo() {
    return mHospVo;
  }

  public FamilyVo getPatientVo() {
    return mPatientVo;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    checkInfo();
    // Hospital and patient come from the application before the layout is built, because findView
    // needs the patient's name.
    mHospVo = mApplication.getHospital();
    mPatientVo = mApplication.getFamily();
    setContentView(R.layout.activity_diagnosis);
    findView();
    setClick();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.dallavan.hospital.pub.hosp");
    intentFilter.addAction("com.dallavan.hospital.pub.budget");
    registerReceiver(mBroadcastReceiver, intentFilter);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The null check and reset make this run once. Unregistering a receiver that is no longer
    // registered throws IllegalArgumentException.
    if (mBroadcastReceiver != null) {
      unregisterReceiver(mBroadcastReceiver);
      mBroadcastReceiver = null;
    }
  }

  @Override
  protected void onPatientChosen() {
    // Called after a new patient is picked, so both tabs reload for that person.
    mActionBar.setRightText(mPatientVo.name);
    refresh();
  }

  @Override
  protected void setClick() {
    mActionBar.setBackAction(v -> back());
    // Tapping the title opens ChooseHospActivity to pick another hospital.
    mActionBar.setTitleAction(this::onHospClick);
    setTabClick();
  }

  @Override
  protected Fragment setLeftFragment() {
    mLeftFragment = new ToPayFragment();
    Bundle args = new Bundle();
    // Both fragments start with empty argument bundles.
    mLeftFragment.setArguments(args);
    return mLeftFragment;
  }

  @Override
  protected Fragment setRightFragment() {
    mRightFragment = new NewPayedFragment();
    Bundle args = new Bundle();
    mRightFragment.setArguments(args);
    return mRightFragment;
  }

  @Override
  protected String setLeftTabText() {
    return "待支付";
  }

  @Override
  protected String setRightTabText() {
    return "已支付";
  }

}
