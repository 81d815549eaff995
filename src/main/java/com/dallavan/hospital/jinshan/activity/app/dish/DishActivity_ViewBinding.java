/*
 * Assigns DishActivity's @BindView fields. The constructor finds each id under source and casts it
 * to the field type, and ButterKnife's Utils throws if a view is missing or of the wrong type.
 * unbind sets the same fields, and then the stored target, to null, so a second unbind call
 * throws.
 */
package com.dallavan.hospital.jinshan.activity.app.dish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

/**
 * 点餐 view
 */
public class DishActivity_ViewBinding <T extends DishActivity> implements Unbinder {
  /**
   * Held only between the constructor and unbind, and cleared at the end of unbind.
   */
  protected T target;

  @UiThread
  public DishActivity_ViewBinding(T target,  View source) {
    this.target = target;

    // Each lookup passes a field description that ButterKnife uses in its error message when the
    // view cannot be bound.
    target.mTitleActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mTitleActionBar'", TitleActionBar.class);
    target.mDishUser = Utils.findRequiredViewAsType(source, R.id.dish_user, "field 'mDishUser'", TextView.class);
    target.mDishInhosNumber = Utils.findRequiredViewAsType(source, R.id.dish_inhos_number, "field 'mDishInhosNumber'", TextView.class);
    target.mDishBedNumber = Utils.findRequiredViewAsType(source, R.id.dish_bed_number, "field 'mDishBedNumber'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mLlPage = Utils.findRequiredViewAsType(source, R.id.ll_page, "field 'mLlPage'", LinearLayout.class);
    target.mDishDatelayout = Utils.findRequiredViewAsType(source, R.id.dish_datelayout, "field 'mDishDatelayout'", RelativeLayout.class);
    target.mTvDishRecord = Utils.findRequiredViewAsType(source, R.id.tv_dish_record, "field 'mTvDishRecord'", TextView.class);
    target.mDishBreakNum = Utils.findRequiredViewAsType(source, R.id.dish_break_num, "field 'mDishBreakNum'", TextView.class);
    target.mDishLunchNum = Utils.findRequiredViewAsType(source, R.id.dish_lunch_num, "field 'mDishLunchNum'", TextView.class);
    target.mDishDinnerNum = Utils.findRequiredViewAsType(source, R.id.dish_dinner_num, "field 'mDishDinnerNum'", TextView.class);
    target.mShoppingCartTotalTv = Utils.findRequiredViewAsType(source, R.id.shopping_cart_total_tv, "field 'mShoppingCartTotalTv'", TextView.class);
    target.mDishDate = Utils.findRequiredViewAsType(source, R.id.dish_date, "field 'mDishDate'", TextView.class);
    target.mTvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'mTvOk'", TextView.class);
    target.viewBottom = Utils.findRequiredViewAsType(source, R.id.view_bottom, "field 'viewBottom'", RelativeLayout.class);
    // These two fields are plain View, so they are looked up without a cast.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleActionBar = null;
    target.mDishUser = null;
    target.mDishInhosNumber = null;
    target.mDishBedNumber = null;
    target.mViewPager = null;
    target.mLlPage = null;
    target.mDishDatelayout = null;
    target.mTvDishRecord = null;
    target.mDishBreakNum = null;
    target.mDishLunchNum = null;
    target.mDishDinnerNum = null;
    target.mShoppingCartTotalTv = null;
    target.mDishDate = null;
    target.mTvOk = null;
    target.viewBottom = null;
    target.line1 = null;
    target.line2 = null;

    // Clearing the target last lets later unbind calls detect that the bindings are gone.
    this.target = null;
  }
}
