/*
 * Shows one meal type's menu as two linked lists: menu categories on one side, and a dish list on
 * the other with a sticky header naming the current category. newInstance puts the meal type and
 * categories in the arguments; findView reads them, creates a new ShopCartVo and the adapters, and
 * points the header at the first category. Scrolling the dish list slides or relabels the header
 * and moves the menu selection; tapping a menu entry scrolls the dish list to that category and
 * sets pendingScroll so the next scroll event snaps the header. Click and long-click callbacks
 * from DishItemAdapter, which shares the cart, report the cart totals to DishActivity through
 * submitCart.
 */
package com.dallavan.hospital.jinshan.fragment.dish;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.dish.DishItemAdapter;
import com.dallavan.hospital.jinshan.adapter.dish.DishMenuAdapter;
import com.dallavan.hospital.jinshan.activity.app.dish.DishActivity;
import com.dallavan.hospital.jinshan.listener.ViewActionListener;
import com.dallavan.hospital.jinshan.fragment.base.BaseFragment;
import com.dallavan.hospital.jinshan.model.dish.DishMenuVo;
import com.dallavan.hospital.jinshan.model.dish.ShopCartVo;
import com.dallavan.hospital.jinshan.view.dish.BezierEvaluator;
import com.dallavan.hospital.jinshan.view.dish.RxFakeAddImageView;

import java.util.ArrayList;

public class DishFragment extends BaseFragment implements DishMenuAdapter.OnMenuSelectListener, ViewActionListener {
    private View rootView;
    private RecyclerView menuRecycler;
    private RecyclerView dishRecycler;
    private TextView headerText;
    private DishItemAdapter dishAdapter;
    private DishMenuAdapter menuAdapter;
    /**
     * Category order matters: dish list positions count one title row plus the dishes of each
     * earlier category.
     */
    private ArrayList<DishMenuVo> menuVos;
    private DishMenuVo currentMenu;  // 当前正处于被选中状态的菜单项
    private LinearLayout stickyHeader;
    private LinearLayout animContainer;
    private String type;
    private boolean pendingScroll = false;  // 当前是否处于准备滑动状态
    /**
     * Shared with DishItemAdapter, which fills it; a new cart is made each time findView runs.
     */
    private ShopCartVo cartVo;
    private DishActivity dishActivity;


    @Override
    protected void findView() {
        Bundle bundle = getArguments();
        // Arguments must come from newInstance, which puts both the type and the list.
        type = bundle.getString("type");
        menuVos = (ArrayList<DishMenuVo>) bundle.getSerializable("list");
        cartVo=new ShopCartVo();
        dishActivity=(DishActivity)getActivity();
        stickyHeader = rootView.findViewById(R.id.layout_order);
        animContainer = rootView.findViewById(R.id.layout_ac);
        menuRecycler = rootView.findViewById(R.id.rcy_menu);
        dishRecycler = rootView.findViewById(R.id.rcy_dish);
        headerText = rootView.findViewById(R.id.tv_order_title);
        initAdapters();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is reused across onCreateView calls, but findView still runs each
        // time, so the adapters and the cart are recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fg_dish, container, false);
        }

        findView();
        setupRecyclers();
        setClick();
        return rootView;
    }

    /*初始化*/
    private void initHeader() {
        // Starts on the category at position 0, the same value the scroll code compares against
        // later.
        currentMenu = dishAdapter.getMenuAt(0);
        // Holds a position as text, as the dish rows do in their content description, which the
        // scroll code parses back to an int.
        stickyHeader.setContentDescription(0+"");
        headerText.setText(currentMenu.getMenuName());
    }


    /**
     * 初始化adapter，设置adapter中的数据集合等
     */
    private void initAdapters() {
        menuAdapter = new DishMenuAdapter(getActivity(), menuVos);
        dishAdapter = new DishItemAdapter(getActivity(), menuVos,cartVo);
        dishRecycler.setAdapter(dishAdapter);
        menuRecycler.setAdapter(menuAdapter);
        // The fragment receives menu taps and dish click and long-click callbacks.
        menuAdapter.addListener(this);
        dishAdapter.setShopCartListener(this);
        initHeader();
    }


    /**
     * 设置RecyclerView
     */
    private void setupRecyclers() {
        menuRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        dishRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Clearing first keeps repeated setup calls from stacking scroll listeners.
        dishRecycler.clearOnScrollListeners();
        dishRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // At the bottom the list cannot scroll further, so the header is reset and the
                // menu synced in one step.
                if(!recyclerView.canScrollVertically(1)){
                    syncMenuSelection();
                    return;
                }
                View mDishEntry; // 用于记录菜名项,因为它与Title位置相同
                // When content moves up, the probe point is just below the header's bottom edge,
                // where the next title row pushes in; when it moves down, the probe point is the
                // list's top edge.
                if (dy > 0) {
                    mDishEntry = dishRecycler.findChildViewUnder(stickyHeader.getX(), stickyHeader.getMeasuredHeight() + 1);
                } else {
                    mDishEntry = dishRecycler.findChildViewUnder(stickyHeader.getX(), 0);
                }
                // 后续的判断都是基于这个结果的，如果为空就不做后续处理
                if (mDishEntry == null || mDishEntry.getContentDescription() == null) {
                    return;
                }
                // The row's content description is its position in the dish list.
                int tempPosition = Integer.parseInt(mDishEntry.getContentDescription().toString());
                // 拿到菜名的position后去获取menu实例，如果menu实例与当前的currentMenu不同，
                // 或者处在准备滑动状态即pendingScroll为true的时候就执行以下操作
                // 其中currentMenu表示被选中menu，初始化为集合第一个元素
                DishMenuVo menuVo = dishAdapter.getMenuAt(tempPosition);
                // Nothing changes while the row under the probe point belongs to the current
                // category, unless a menu tap is pending.
                if (!pendingScroll && menuVo.getMenuName().equals(currentMenu.getMenuName())) {
                    return;
                }
                if (dy > 0 && stickyHeader.getTranslationY() <= 1  // 增大的向上负数,滑入
                        && stickyHeader.getTranslationY() >= -1 * stickyHeader.getMeasuredHeight() * 4 / 5
                        && !pendingScroll) {
                    // 向上滑动时，下一个菜名项顶着吸顶标题向上平移，平移量超过高度的4/5后不再跟随，转为重置
                    int translationY = mDishEntry.getTop() - stickyHeader.getMeasuredHeight(); // 只有dy > 0 才向上平移
                    // Example: header height 100 and next row top at 60 give translation -40; once
                    // the translation is below -80, the final branch snaps it to 0 and switches
                    // category.
                    stickyHeader.setTranslationY(translationY);
                } else if (dy < 0 && stickyHeader.getTranslationY() <= 0 && !pendingScroll) {
                    // 向下滑动时，吸顶标题显示该菜名并随菜名项逐渐显示
                    headerText.setText(menuVo.getMenuName());
                    // Example: row bottom at 70 with header height 100 gives -30, so the header
                    // slides down with the row.
                    int translationY = mDishEntry.getBottom() - stickyHeader.getMeasuredHeight();
                    stickyHeader.setTranslationY(translationY);
                } else {
                    stickyHeader.setTranslationY(0);
                    currentMenu = menuVo;
                    headerText.setText(currentMenu.getMenuName());
                    for (int i = 0; i < menuVos.size(); i++) {
                        // Compares by reference, so the menu is found only when getMenuAt returns
                        // the same object held in menuVos.
                        if (menuVos.get(i) == currentMenu) {
                            menuAdapter.setSelectedPosition(i);
                            break;
                        }
                    }
                    if (pendingScroll) {
                        // Clears the flag set by onMenuSelected once the header has been snapped
                        // to the chosen category.
                        pendingScroll = false;
                    }
                }
            }
        });
    }




    private void submitCart(){
        // Reports the item count, total price and cart object for this meal type to the activity,
        // but only when the total is not negative.
        if(cartVo!=null&&cartVo.getShoppingTotalPrice()>=0){
            dishActivity.updateMealCart(type,cartVo.getDishAccount(),cartVo.getShoppingTotalPrice(),cartVo);
        }
    }



    /**
     * 列表滑到底部时，根据顶部的菜名项选中其后的菜单.
     */
    private void syncMenuSelection() {
        stickyHeader.setTranslationY(0);
        // Probes the top edge of the list at the header text's x position.
        View mDishEntry = dishRecycler.findChildViewUnder(headerText.getX(), 0);
        if (mDishEntry == null || mDishEntry.getContentDescription() == null) {
            return;
        }// 后续的判断都是基于这个结果的，如果为空就不做后续处理
        int tempPosition = Integer.parseInt(mDishEntry.getContentDescription().toString());
        // This selects the menu after the top entry's one, or the last menu when none follows.
        currentMenu = dishAdapter.getMenuAt(Math.min(tempPosition + 1, dishAdapter.getItemCount() - 1));
        headerText.setText(currentMenu.getMenuName());

        for (int i = 0; i < menuVos.size(); i++) {
            if (menuVos.get(i) == currentMenu) {
                menuAdapter.setSelectedPosition(i);
                break;
            }
        }
    }


    /*设置监听事件*/
    @Override
    protected void setClick() {

    }

    /**
     * The only place the arguments read by findView are put together.
     */
    public static Fragment newInstance(String mealType, ArrayList<DishMenuVo> dishMenuVos) {
        Fragment fragment = new DishFragment();
        Bundle transtiveData = new Bundle();
        transtiveData.putString("type", mealType);
        transtiveData.putSerializable("list", dishMenuVos);
        fragment.setArguments(transtiveData);
        return fragment;
    }

    /*添加效果*/
    @Override
    public void onItemLongClick(View view, final int dp) {
        int[] oldPosition = new int[2];
        int[] newPosition = new int[2];
        int[] mRecyclerPoi = new int[2];
        view.getLocationInWindow(oldPosition);
        dishRecycler.getLocationInWindow(mRecyclerPoi);
        dishActivity.findViewById(R.id.shopping_cart_total_tv).getLocationInWindow(newPosition);
        final PointF startPointF = new PointF();
        PointF endPointF = new PointF();
        PointF mPointF = new PointF();
        startPointF.x = oldPosition[0];
        // All y values are relative to the dish list's top in the window, which matches the
        // coordinate space of the overlay inside this fragment.
        startPointF.y = oldPosition[1] - mRecyclerPoi[1];
        endPointF.x = newPosition[0];
        endPointF.y = newPosition[1] - mRecyclerPoi[1];
        mPointF.x = endPointF.x;
        // The control point takes the end x and the start y, so the path bends sideways first and
        // then drops toward the cart total.
        mPointF.y = startPointF.y;
        final RxFakeAddImageView fakeAddImageView = new RxFakeAddImageView(getContext());
        // A temporary view per long press is added to the overlay and removed again in
        // onAnimationEnd.
        animContainer.addView(fakeAddImageView);
        fakeAddImageView.setImageResource(R.drawable.ic_dish_add);
        fakeAddImageView.getLayoutParams().width=getActivity().getResources().getDimensionPixelSize(R.dimen.space_20);
        fakeAddImageView.getLayoutParams().height=getActivity().getResources().getDimensionPixelSize(R.dimen.space_20);
        fakeAddImageView.setVisibility(View.VISIBLE);
        // ObjectAnimator calls the view's setter for the property named mPointF with points from
        // BezierEvaluator, built on the control point, between start and end.
        ObjectAnimator objectAnimator = ObjectAnimator.ofObject(fakeAddImageView, "mPointF",
                new BezierEvaluator(mPointF), startPointF, endPointF);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                fakeAddImageView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                fakeAddImageView.setVisibility(View.GONE);
                animContainer.removeView(fakeAddImageView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
        // The cart is reported straight away, without waiting for the animation to end.
        submitCart();

    }



    @Override
    public void onItemClick(View v, int p) {
        submitCart();
    }

    /*选中Item的回调*/
    @Override
    public void onMenuSelected(int position, DishMenuVo menuVo) {
        // Each earlier category takes its dish count plus one title row. Example: categories of 3
        // and 5 dishes, choosing index 2, give (3 + 1) + (5 + 1) = 10.
        int scrollPosition = 0;
        for (int i = 0; i < position; i++) {
            scrollPosition += menuVos.get(i).getDishItemVoList().size() + 1; // 注意加了title,相当于多占了一项.
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) dishRecycler.getLayoutManager();
        linearLayoutManager.scrollToPositionWithOffset(scrollPosition, 0);
        // Set after the jump so the next onScrolled call skips the same-category early return and
        // takes the snap branch, which resets the header, selects the menu entry and clears the
        // flag.
        pendingScroll = true;
    }
}
