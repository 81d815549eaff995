/*
 * Shows a read-only summary of a meal order, split into breakfast, lunch and dinner, and submits
 * it. findView reads the date, the family member and three ShopCartVo carts from the launching
 * Intent. buildDishLists turns each cart into a display group and into DishPostVo rows in postVos.
 * DishListAdapter renders the shared groups list as an expandable list. The confirm button starts
 * SubmitOrderTask, which sends postVos as JSON and, on success, moves to DishRecordActivity.
 * onCreate must bind views before findView, and findView must run before refresh, because refresh
 * uses the adapter that findView creates.
 */
package com.dallavan.hospital.jinshan.activity.app.dish;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseExpandableListActivity;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.model.dish.DishGroupVo;
import com.dallavan.hospital.jinshan.model.dish.DishItemVo;
import com.dallavan.hospital.jinshan.model.dish.DishPostVo;
import com.dallavan.hospital.jinshan.model.dish.DishSubmitVo;
import com.dallavan.hospital.jinshan.model.dish.ShopCartVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.MessageDialog;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function :营养订餐确认
 */
public class DishConfirmActivity extends BaseExpandableListActivity {
    @BindView(R.id.dish_date_tv)
    TextView mDishDateTv;
    @BindView(R.id.dish_user)
    TextView mDishUser;
    @BindView(R.id.dish_title)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.sure_dish_tv)
    TextView mSureDishTv;

    private DishListAdapter adapter;
    /**
     * Rows for the adapter, filled by buildDishLists and refilled by refresh with the same three
     * DishGroupVo objects in breakfast, lunch, dinner order.
     */
    private List<DishGroupVo> groups = new ArrayList<>();
    private String date;
    private HospVo hospVo;
    private ShopCartVo breakfastCart;
    private ShopCartVo lunchCart;
    private ShopCartVo dinnerCart;
    private List<DishItemVo> breakfastItems = new ArrayList<>();
    private List<DishItemVo> lunchItems = new ArrayList<>();
    private List<DishItemVo> dinnerItems = new ArrayList<>();
    /**
     * One request row per dish across all three meals, built once in buildDishLists and read by
     * SubmitOrderTask.
     */
    private List<DishPostVo> postVos = new ArrayList<>();
    private DishGroupVo breakfastGroup = new DishGroupVo();
    private DishGroupVo lunchGroup = new DishGroupVo();
    private DishGroupVo dinnerGroup = new DishGroupVo();
    /**
     * Replaced in findView by the "family" Intent extra, which supplies the shown name and the
     * idCard sent with the order.
     */
    protected FamilyVo family;

    @Override
    protected boolean isEmpty() {
        // The count comes from groups, which holds the three meal groups after buildDishLists or
        // refresh, so this is false once findView has run.
        return adapter.getGroupCount() == 0;
    }

    @Override
    protected void findView() {
        date = getIntent().getStringExtra("date");
        family = mApplication.getFamily();
        hospVo = mApplication.getHospital();
        breakfastCart = (ShopCartVo) getIntent().getSerializableExtra("break");
        lunchCart = (ShopCartVo) getIntent().getSerializableExtra("lunch");
        dinnerCart = (ShopCartVo) getIntent().getSerializableExtra("dinner");
        // Overrides the application's family read above; this Intent value is what the name label
        // and the submit URL use.
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        mDishUser.setText(family.name);
        mTitleActionBar.setTitle("营养订餐");
        mDishDateTv.setText(date);
        // Builds groups and postVos before the adapter exists, so the adapter's first counts
        // already see three groups.
        buildDishLists();
        adapter = new DishListAdapter();
        initExpandableListView(adapter);
        // Every group is expanded up front, and because setClick consumes group clicks, they stay
        // open.
        for (int i = 0; i < groups.size(); i++) {
            mExpandableListView.expandGroup(i);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish_confirm);
        // Binding must come before findView, which writes to the bound TextViews and the title
        // bar.
        ButterKnife.bind(this);
        findView();
        setClick();
        // refresh needs the adapter created in findView.
        refresh();
    }

    @Override
    protected void refresh() {
        // Clearing first matters: buildDishLists already added the three groups, so re-adding them
        // without the clear would show six.
        groups.clear();
        groups.add(breakfastGroup);
        groups.add(lunchGroup);
        groups.add(dinnerGroup);
        adapter.notifyDataSetChanged();
        // Nothing is fetched here; the pull-to-refresh header is closed at once.
        mPtrFrameLayout.refreshComplete();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
        // Returning true consumes group clicks, so the expanded meal groups can't be collapsed.
        mExpandableListView.setOnGroupClickListener((expandableListView, view, i, l) -> true);
        mSureDishTv.setOnClickListener(v -> {
            // A fresh task is made on each tap because an AsyncTask instance can be executed only
            // once.
            submitTask = new SubmitOrderTask();
            submitTask.execute();
        });
    }

    @Override
    protected void onPatientChosen() {
    }

    /**
     * 组合菜品订单 到早餐,午餐,晚餐 三列表
     */
    private void buildDishLists() {
        // Labels are set even for empty carts, so all three headers show.
        breakfastGroup.foodType = "早餐";
        lunchGroup.foodType = "午餐";
        dinnerGroup.foodType = "晚餐";
        // Breakfast items get dineTime "1", lunch "2" and dinner "3". A null or empty cart adds no
        // rows and leaves that group's mDishList as it was.
        if (breakfastCart != null) {
            Map<DishItemVo, Integer> breakfshop = breakfastCart.getShoppingSingleMap();
            if (breakfshop != null && breakfshop.size() > 0) {
                // Only the map keys are read, and quantity comes from each item's number field.
                // Example: a breakfast cart with two dishes and a lunch cart with one give three
                // postVos with dineTime "1", "1", "2", and breakfast and lunch child counts of 2
                // and 1.
                for (DishItemVo dishItemVo : breakfshop.keySet()) {
                    DishPostVo postVo = new DishPostVo();//早餐
                    postVo.foodkind = dishItemVo.foodKind;
                    postVo.dineTime = "1";//用餐时间
                    postVo.dishquantity = dishItemVo.number + "";
                    postVo.dishname = dishItemVo.dishName + "";
                    postVo.dishserialnumber = dishItemVo.dishSerialNumber + "";
                    postVos.add(postVo);
                    breakfastItems.add(dishItemVo);
                }
                breakfastGroup.mDishList = breakfastItems;
            }
        }
        if (lunchCart != null) {
            Map<DishItemVo, Integer> lunchMap = lunchCart.getShoppingSingleMap();
            if (lunchMap != null && lunchMap.size() > 0) {
                for (DishItemVo dishItemVo : lunchMap.keySet()) {
                    DishPostVo postVo = new DishPostVo();//午餐
                    postVo.foodkind = dishItemVo.foodKind;
                    postVo.dineTime = "2";
                    postVo.dishquantity = dishItemVo.number + "";
                    postVo.dishname = dishItemVo.dishName + "";
                    postVo.dishserialnumber = dishItemVo.dishSerialNumber + "";
                    postVos.add(postVo);
                    lunchItems.add(dishItemVo);
                }
                lunchGroup.mDishList = lunchItems;
            }
        }

        if (dinnerCart != null) {
            Map<DishItemVo, Integer> dinnerMap = dinnerCart.getShoppingSingleMap();
            if (dinnerMap != null && dinnerMap.size() > 0) {
                for (DishItemVo dishItemVo : dinnerMap.keySet()) {
                    DishPostVo postVo = new DishPostVo();//晚餐
                    postVo.foodkind = dishItemVo.foodKind;
                    postVo.dineTime = "3";
                    postVo.dishquantity = dishItemVo.number + "";
                    postVo.dishname = dishItemVo.dishName + "";
                    postVo.dishserialnumber = dishItemVo.dishSerialNumber + "";
                    postVos.add(postVo);
                    dinnerItems.add(dishItemVo);
                }
                dinnerGroup.mDishList = dinnerItems;
            }
        }
        // These adds are later undone by the clear in refresh.
        groups.add(breakfastGroup);
        groups.add(lunchGroup);
        groups.add(dinnerGroup);
    }

    /**
     * Reads the activity's groups list directly: group headers show foodType, and each child row
     * shows one DishItemVo.
     */
    public class DishListAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).mDishList.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids come from hashCode; hasStableIds returns false, so the list does not rely on
            // them staying fixed.
            return ((DishGroupVo) getGroup(groupPosition)).mDishList.get(childPosition).hashCode();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Inflates only when no recycled view is given. Every field below is then reset, since
            // a recycled row may still show another item's values.
            if (convertView == null)
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_dish_confirm_child, null);
            TextView nameTv = (TextView) ViewHolder.findView(convertView, R.id.dish_name_tv);
            TextView numberTv = (TextView) ViewHolder.findView(convertView, R.id.number_tv);
            TextView priceTv = (TextView) ViewHolder.findView(convertView, R.id.dish_price_tv);
            View dashedLine = ViewHolder.findView(convertView, R.id.common_dashed_line);
            View solidLine = ViewHolder.findView(convertView, R.id.common_solid_line);
            final DishItemVo vo = (DishItemVo) getChild(groupPosition, childPosition);
            nameTv.setText(vo.getDishName());
            // Quantity shows as "× " plus the number, e.g. "× 2", and the price is prefixed with
            // "¥ ".
            numberTv.setText("× " + vo.getNumber());
            priceTv.setText("¥ " + vo.dishPrice);
            // The last child of a group gets the solid divider and the others the dashed one; with
            // three dishes, positions 0 and 1 are dashed and 2 is solid.
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                dashedLine.setVisibility(View.GONE);
                solidLine.setVisibility(View.VISIBLE);
            } else {
                dashedLine.setVisibility(View.VISIBLE);
                solidLine.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).mDishList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return getGroup(groupPosition).hashCode();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_dish_confirm_group, null);
            TextView methodTv = (TextView) ViewHolder.findView(convertView, R.id.dining_method_tv);
            methodTv.setText(((DishGroupVo) getGroup(groupPosition)).foodType);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children can't be selected, so the rows only summarise the order.
            return false;
        }

    }

    /**
     * Holds the latest submit task, replaced on each confirm tap.
     */
    private SubmitOrderTask submitTask;

    /**
     * 提交订单
     */
    private class SubmitOrderTask extends AsyncTask<Void, Void, ResultModel<String>> {

        /**
         * Runs off the UI thread. It builds the order JSON from hospVo, date and postVos, posts it
         * with the family member's idcard in the URL, and parses the reply as DishSubmitVo.
         */
        @Override
        protected ResultModel<String> doInBackground(Void... voids) {
            String json = "";
            try {
                JSONObject params = new JSONObject();
                params.put("hospitalcode", hospVo.code);
                // inhospitalrecordnumber and invalidstatus are sent as the fixed value "1" on
                // every order.
                params.put("inhospitalrecordnumber", "1");
                params.put("invalidstatus", "1");
                params.put("dinedate", date);
                JSONArray orderArray = new JSONArray();
                // One JSON object per DishPostVo, in postVos order, placed under "dishsList".
                for (DishPostVo postVo : postVos) {
                    JSONObject obj = new JSONObject();
                    obj.put("foodkind", postVo.foodkind);
                    obj.put("dishserialnumber", postVo.dishserialnumber);
                    obj.put("dineTime", postVo.dineTime);
                    obj.put("dishquantity", postVo.dishquantity + "");
                    obj.put("dishname", postVo.dishname);
                    orderArray.put(obj);
                }
                params.put("dishsList", orderArray);
                json = params.toString();
            } catch (Exception e) {
                e.toString();
            }
            // t=1 and idCard travel in the query string, and the JSON goes as the request body.
            return ApiClient.getInstance().postJsonForObject(DishSubmitVo.class, "auth/ordermeal/submitOrder?t=1&" + "idCard=" + family.idcard, json);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog shown here is dismissed first in onPostExecute, whatever the outcome.
            showProcessDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            dismissProcessDialog();
            // There are three outcomes: success shows a confirmation dialog, a non-success status
            // toasts the server's message, and a null result toasts the library's generic error
            // text.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    mViewHelper.restore();
                    MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(mBaseContext);
                    builder.setTitle(getString(R.string.common_sub_sucess));
                    builder.setIcon(R.drawable.icon_success);
                    // Only this button leaves the page. It opens DishRecordActivity with the
                    // family member under "name" and finishes this activity, so pressing back
                    // doesn't return to the submitted order.
                    builder.setNegativeButton("确定", (dialog, which) -> {
                        dialog.dismiss();

                        Intent intent = new Intent(DishConfirmActivity.this, DishRecordActivity.class);
                        intent.putExtra("name", family);
                        startActivity(intent);
                        finish();
                    });
                    builder.show();
                } else {
                    ToastUtil.showShortToast(result.message);
                }
            } else {
                ToastUtil.showShortToast(getResources().getString(com.app.tanklib.R.string.error_message));
            }
            // Closes the pull-to-refresh header in every outcome.
            mPtrFrameLayout.refreshComplete();
        }
    }

}
