/*
 * Runs next-day meal ordering for the current patient. onCreate binds the views, sets tomorrow as
 * the dining date, builds three tabs (breakfast, lunch, dinner) tied to a three-page pager, and
 * requests the patient's hospitalization records. When the first record has status 1, the
 * admission and bed numbers are shown and a menu request starts. The menu response is grouped by
 * meal time and food kind into three lists, and the pager's fragments are built from them.
 * Fragments report their carts back through updateMealCart, and the OK button opens confirmation
 * only when all three carts have a positive amount.
 */
package com.dallavan.hospital.jinshan.activity.app.dish;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.R;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.jinshan.activity.base.BasePatientActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.fragment.dish.DishFragment;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.dish.DishItemVo;
import com.dallavan.hospital.jinshan.model.dish.DishMenuVo;
import com.dallavan.hospital.jinshan.model.dish.DishVo;
import com.dallavan.hospital.jinshan.model.dish.ShopCartVo;
import com.dallavan.hospital.jinshan.model.pay.PayInHospRecordVo;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.MessageDialog;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：营养点餐
 */
public class DishActivity extends BasePatientActivity {
    /**
     * These view fields are filled by DishActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate, so none of them may be used before that call.
     */
    @BindView(R.id.action_bar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.dish_user)
    TextView mDishUser;
    @BindView(R.id.dish_inhos_number)
    TextView mDishInhosNumber;
    @BindView(R.id.dish_bed_number)
    TextView mDishBedNumber;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.ll_page)
    LinearLayout mLlPage;
    @BindView(R.id.dish_datelayout)
    RelativeLayout mDishDatelayout;
    @BindView(R.id.tv_dish_record)
    TextView mTvDishRecord;
    @BindView(R.id.dish_break_num)
    TextView mDishBreakNum;
    @BindView(R.id.dish_lunch_num)
    TextView mDishLunchNum;
    @BindView(R.id.dish_dinner_num)
    TextView mDishDinnerNum;
    @BindView(R.id.shopping_cart_total_tv)
    TextView mShoppingCartTotalTv;
    @BindView(R.id.dish_date)
    TextView mDishDate;
    @BindView(R.id.tv_ok)
    TextView mTvOk;
    @BindView(R.id.view_bottom)
    RelativeLayout viewBottom;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line2)
    View line2;
    /**
     * Filled once in findView; the index of each entry matches a pager position and is read back
     * by getPageTitle.
     */
    private List<String> tabTitles = new ArrayList<>();
    private MenuPagerAdapter mPagerAdapter;
    private String dineDate;
    /**
     * Money per meal as last reported by a fragment; updateMealCart shows their sum.
     */
    private double breakTotal, lunchTotal, dinnerTotal;
    /**
     * Created empty in findView so the OK check can call getShoppingAccount before any fragment
     * reports, then replaced by the carts the fragments pass in.
     */
    private ShopCartVo breakCart, lunchCart, dinnerCart;
    /**
     * One group list per meal, matching pager pages 0, 1 and 2; LoadMenuTask clears and refills
     * these same list objects.
     */
    private ArrayList<DishMenuVo> breakMenus = new ArrayList<>();
    private ArrayList<DishMenuVo> lunchMenus = new ArrayList<>();
    private ArrayList<DishMenuVo> dinnerMenus = new ArrayList<>();
    private TabLayout mTabLayout;
    /**
     * Kept so that a running request can be cancelled before a new one starts, and again in
     * onDestroy.
     */
    private InHospRecordTask recordTask;
    private LoadMenuTask menuTask;
    private List<DishVo> dishVos;
    private HospVo hospital;

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("营养订餐");

        // mPatientVo is read straight after this line, so the application must already hold a
        // chosen family member.
        hospital = mApplication.getHospital();
        mPatientVo = mApplication.getFamily();
        mDishUser.setText(mPatientVo.name);

        // The dining date is the day after today; the same string goes into the menu request and
        // to the confirmation screen.
        dineDate = DateUtil.getNextDay(DateUtil.getTodayString());
        mDishDate.setText(dineDate);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);

        breakCart = new ShopCartVo();
        lunchCart = new ShopCartVo();
        dinnerCart = new ShopCartVo();

        // The load helper covers mLlPage; tapping it starts a new menu request, which acts as a
        // retry after an empty or error view.
        mViewHelper = new LoadViewHelper(mLlPage);
        mViewHelper.setEmptyText("未搜索到菜品");
        mViewHelper.setOnClickListener(view -> {
            menuTask = new LoadMenuTask();
            menuTask.execute();
        });
        // The guard keeps the three tabs from being added a second time if findView runs again.
        if (tabTitles.size() <= 0) {
            tabTitles.add("早餐");
            tabTitles.add("中餐");
            tabTitles.add("晚餐");
            mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles.get(0)));
            mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles.get(1)));
            mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles.get(2)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: bind first because findView uses bound views, findView creates mTabLayout
        // and mPatientVo before initViewPager and setClick use them, and the record request goes
        // last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish);
        ButterKnife.bind(this);
        findView();
        initViewPager();
        setClick();
        loadPatientRecord();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both requests are passed to AsyncTaskUtil.cancelTask; either reference may still be null
        // if that request never started.
        AsyncTaskUtil.cancelTask(menuTask);
        AsyncTaskUtil.cancelTask(recordTask);
    }

    /**
     * Shows the newly set patient in the action bar and header, then fetches that patient's
     * hospitalization records again, which leads to a new menu load.
     */
    @Override
    protected void onPatientChosen() {
        mTitleActionBar.setRightText(mPatientVo.name);
        mDishUser.setText(mPatientVo.name);
        loadPatientRecord();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(view -> back());
        // The right-hand action shows the patient name, and tapping it calls choosePatient.
        mTitleActionBar.setTextAction(mPatientVo.name, R.drawable.actionbar_patient_icon, (View view) -> choosePatient());

        mTvOk.setOnClickListener(view -> {
            // All three meals must hold something: for example, carts with 2, 0 and 1 give the
            // toast, because the lunch cart is not above 0.
            if (mPatientVo == null
                    || breakCart.getShoppingAccount() <= 0
                    || lunchCart.getShoppingAccount() <= 0
                    || dinnerCart.getShoppingAccount() <= 0) {
                ToastUtil.showShortToast("请选择全天餐品");
            } else {
                goToConfirm();
            }
        });

        mTvDishRecord.setOnClickListener(view -> openRecordPage());
    }

    /*
     * 初始化viewpager并且加入fragment
     * */
    private void initViewPager() {
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mPagerAdapter = new MenuPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 3 with three pages keeps every meal fragment alive while the user swipes
        // between tabs.
        mViewPager.setOffscreenPageLimit(3);
        // setupWithViewPager rebuilds the tabs from the adapter, using getPageTitle for the
        // labels.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(mPagerAdapter);
    }

    /*
     * 显示主界面相关View与列表
     * */
    private void showMenu() {
        // Reveals the views that loadPatientRecord hid, then replaces any menu request still
        // running with a new one.
        mDishDatelayout.setVisibility(View.VISIBLE);
        viewBottom.setVisibility(View.VISIBLE);
        mTabLayout.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
        AsyncTaskUtil.cancelTask(menuTask);
        menuTask = new LoadMenuTask();
        menuTask.execute();
    }

    /*
     * 订餐记录
     * */
    private void openRecordPage() {
        Intent intent = new Intent(this, DishRecordActivity.class);
        // The patient object is sent under the key "name".
        intent.putExtra("name", mPatientVo);
        startActivity(intent);
    }

    /*
     * 获取患者住院信息
     * */
    private void loadPatientRecord() {
        // Tabs and pager stay hidden until the record result confirms an in-hospital patient and
        // showMenu makes them visible.
        mTabLayout.setVisibility(View.INVISIBLE);
        mViewPager.setVisibility(View.INVISIBLE);
        AsyncTaskUtil.cancelTask(recordTask);
        recordTask = new InHospRecordTask();
        recordTask.execute();
    }

    /*
     * 跳转到订单确认
     * */
    private void goToConfirm() {
        // The date, the three meal carts and the patient are passed on to the confirmation screen.
        Intent intent = new Intent(this, DishConfirmActivity.class);
        intent.putExtra("date", dineDate);
        intent.putExtra("break", breakCart);
        intent.putExtra("lunch", lunchCart);
        intent.putExtra("dinner", dinnerCart);
        intent.putExtra("dinner", dinnerCart);
        intent.putExtra("family", mPatientVo);
        startActivity(intent);
    }

    /*
     * 由fragment中更新数据
     * */
    public void updateMealCart(String mealType, int total, double money, ShopCartVo vo) {
        // mealType uses the same strings that getItem gives each fragment: "0" breakfast, "1"
        // lunch, "2" dinner. Any other value changes nothing but still redraws the total. Example:
        // 12.5 + 20.0 + 18.0 is shown as "¥ 50.5".
        switch (mealType) {
            case "0":
                mDishBreakNum.setText(total + "");
                breakTotal = money;
                breakCart = vo;
                break;
            case "1":
                mDishLunchNum.setText(total + "");
                lunchTotal = money;
                lunchCart = vo;
                break;
            case "2":
                mDishDinnerNum.setText(total + "");
                dinnerTotal = money;
                dinnerCart = vo;
                break;
        }
        double tatoal = breakTotal + lunchTotal + dinnerTotal;
        mShoppingCartTotalTv.setText("¥ " + tatoal);
    }


    /*
     * ViewPager适配器
     * */
    private class MenuPagerAdapter extends FragmentStatePagerAdapter {

        public MenuPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 map to the meal type strings and lists; getCount is 3, so no other
            // position is asked for.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = DishFragment.newInstance("0", breakMenus);
                    break;
                case 1:
                    fragment = DishFragment.newInstance("1", lunchMenus);
                    break;
                case 2:
                    fragment = DishFragment.newInstance("2", dinnerMenus);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged drop every page and call getItem
            // again, so fragments are rebuilt from the current lists.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }

    /*
     * 住院信息Task
     * */
    private class InHospRecordTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PayInHospRecordVo>>> {

        @Override
        protected ResultModel<ArrayList<PayInHospRecordVo>> doInBackground(Void... voids) {
            // Looks up records by hospital code (an empty string when no hospital is set), ID card
            // type and ID card number of the current patient.
            ResultModel<ArrayList<PayInHospRecordVo>> resultModel = ApiClient.getInstance().postForList(PayInHospRecordVo.class, "auth/hospitalization/listHospitalizationRecord",
                    new BsoftNameValuePair("hospitalCode", hospital != null ? hospital.code : ""),
                    new BsoftNameValuePair("patientIdentityCardType", mPatientVo.cardtype),
                    new BsoftNameValuePair("patientIdentityCardNumber", mPatientVo.idcard));
            return resultModel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PayInHospRecordVo>> result) {
            super.onPostExecute(result);
            // Clears the loading state set in onPreExecute before any result branch runs.
            dismissProcessDialog();
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        // Only the first record is checked; its status decides whether the menu is
                        // offered.
                        PayInHospRecordVo vo = result.list.get(0);
                        if (vo.status == 1) {
                            mDishInhosNumber.setText(vo.inHospitalRecordNumber);
                            mDishBedNumber.setText(vo.bedNumber);
                            // showMenu starts the menu request. The return below skips the
                            // placeholder texts at the end of this method.
                            showMenu();
                            mPagerAdapter.notifyDataSetChanged();
                            // 在院患者：保留住院号与床号
                            return;
                        } else {
                            showEmptyView();
                            showLongToast("该功能仅限在院患者使用");
                        }
                    } else {
                        showEmptyView();
                        showLongToast("该功能仅限在院患者使用");
                    }
                } else {
                    showErrorView();
                    showLongToast(result.message);
                }
            } else {
                showErrorView();
                showLongToast(getResources().getString(R.string.error_message));
            }
            // Every path except an in-hospital first record ends here and shows placeholder
            // admission and bed texts.
            mDishInhosNumber.setText("暂无住院");
            mDishBedNumber.setText("暂无");
        }
    }

    /*
     * 菜单Task
     * */
    private class LoadMenuTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DishVo>>> {

        @Override
        protected ResultModel<ArrayList<DishVo>> doInBackground(Void... voids) {
            // Sends the hospital code, a fixed admission-number value and the dining date.
            ResultModel<ArrayList<DishVo>> resultModel = ApiClient.getInstance().postForList(DishVo.class, "auth/ordermeal/queryMenu",
                    new BsoftNameValuePair("hospitalCode", hospital.code),
                    new BsoftNameValuePair("inHospitalRecordNumber", "1"),
                    new BsoftNameValuePair("dineDate", dineDate));
            return resultModel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DishVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        // On every non-empty result, a notice dialog with the dish_message text is
                        // shown, with a single button that closes it.
                        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(mBaseContext);
                        builder.setTitle(getString(R.string.dish_message));
                        builder.setIcon(R.drawable.icon_dialog);
                        builder.setNegativeButton("确定", (dialog, which) -> {
                            dialog.dismiss();
                        });
                        builder.show();
                        mViewHelper.restore();
                        dishVos = result.list;
                        // The lists are cleared in place rather than replaced, so the fragments
                        // made from these same objects stay linked to them.
                        breakMenus.clear();
                        lunchMenus.clear();
                        dinnerMenus.clear();
                        // 按用餐时段与菜品类别分组
                        for (DishVo dishVo : dishVos) {
                            // Entries with no dine time are skipped.
                            if (dishVo.dineTime != null) {
                                // The map is per DishVo. The first item of each food kind creates
                                // a group, which is added to the breakfast, lunch or dinner list
                                // for dine time "1", "2" or "3"; later items of that kind join the
                                // same group. Example: kinds x, y, x give two groups, x holding 2
                                // items and y 1. A group with any other dine time stays out of all
                                // three lists.
                                HashMap<String, DishMenuVo> map = new HashMap();
                                for (DishItemVo itemVo : dishVo.menuDetail) {
                                    if (map.get(itemVo.foodKind) == null) {
                                        DishMenuVo dishMenuVo = new DishMenuVo(itemVo.foodKind, new ArrayList<DishItemVo>());

                                        if (dishVo.dineTime.equals("1")) {
                                            breakMenus.add(dishMenuVo);
                                        } else if (dishVo.dineTime.equals("2")) {
                                            lunchMenus.add(dishMenuVo);
                                        } else if (dishVo.dineTime.equals("3")) {
                                            dinnerMenus.add(dishMenuVo);
                                        }
                                        map.put(itemVo.foodKind, dishMenuVo);
                                    }
                                    map.get(itemVo.foodKind).getDishItemVoList().add(itemVo);
                                }
                            }
                        }
                    } else {
                        // A successful but empty reply shows the empty view with the text set in
                        // findView.
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
        }
    }
}
