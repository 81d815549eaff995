/*
 * Hospital-picker screen that fetches the full hospital list from "auth/hos/getHospitals" on each
 * refresh. It keeps that list in mAllHospitals and narrows it on the device by a hospital level
 * picked from a drop-down. Data moves from loadHospitals to filterHospitals to mHospAdapter, and
 * picking a level runs filterHospitals again on the cached list without a new request. Tapping a
 * row opens the subclass's getDetailClass() with the HospVo under the extra "hosp". A broadcast
 * with the appoint-confirm action closes the screen. The order in onCreate matters: bind views,
 * then findView creates the adapter that isEmpty() reads, then refresh.
 */
package com.dallavan.hospital.jinshan.activity.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.R;
import com.app.tanklib.TPreferences;
import com.dallavan.hospital.jinshan.adapter.dictionary.DictionaryAdapter;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.app.consult.ConListActivity;
import com.dallavan.hospital.jinshan.api.ApiResult;
import com.dallavan.hospital.jinshan.api.ApiClient2;
import com.dallavan.hospital.jinshan.api.Parser;
import com.dallavan.hospital.jinshan.cache.DictionaryCache;
import com.dallavan.hospital.jinshan.model.DictionaryVo;
import com.dallavan.hospital.jinshan.model.HospVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.nineoldandroids.view.ViewHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * function:选择医院公共代码
 */
public abstract class BaseHospSelectActivity extends BaseListActivity {
    @BindView(R.id.actionbar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.rank_layout)
    LinearLayout mRankLayout;
    @BindView(R.id.tv_rank)
    TextView mRankTv;
    @BindView(R.id.iv_arrow)
    ImageView mArrowIv;
    @BindView(R.id.layout)
    View mLayoutView;
    private HospSelectAdapter mHospAdapter;
    private DictionaryAdapter mRankAdapter;
    private ArrayList<HospVo> mAllHospitals;
    private ArrayList<HospVo> mFilteredHospitals;
    /**
     * The request in flight, if any; it is cancelled before a new one starts and when the activity
     * is destroyed.
     */
    private Call<String> mRequestCall;
    private PopupWindow mRankPopup;
    /**
     * Level used by filterHospitals, which treats an iid of 0 as "no filter".
     */
    private DictionaryVo mSelectedRank;

    private void loadHospitals() {
        // Goes through BaseListActivity, so the loading view appears only while the adapter is
        // empty; a reload over existing rows shows just the pull header.
        showLoadingView();
        // Cancelling the older call keeps a late response from overwriting newer data; onFailure
        // then skips the error view for that cancelled call.
        if (mRequestCall != null) {
            mRequestCall.cancel();
            mRequestCall = null;
        }
        ApiClient2 apiClient = ApiClient2.getInstance(mBaseContext);
        apiClient.initApiService();
        mRequestCall = apiClient.postRequest("auth/hos/getHospitals");
        mRequestCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Stops the pull header on every response, including HTTP errors, so it never
                // stays stuck spinning.
                mFrameLayout.refreshComplete();
                if (!response.isSuccessful()) {
                    showShortToast(response.message());
                    return;
                }
                // Parses the body as a list of HospVo. A null result means the body could not be
                // parsed and falls through to the error view.
                ApiResult result = Parser.getInstance().parse(response.body(), HospVo.class, Parser.TYPE.LIST);
                if (result != null) {
                    if (result.code == 1) {
                        // A null or zero-length list shows the empty view; only a non-empty list
                        // replaces mAllHospitals and is passed to the current level filter.
                        if (result.data != null && ((ArrayList<HospVo>) result.data).size() > 0) {
                            mViewHelper.restore();
                            mAllHospitals = (ArrayList<HospVo>) result.data;
                            filterHospitals();
                        } else {
                            showEmptyView();
                        }
                    } else {
                        showErrorView();
                    }
                } else {
                    showErrorView();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                showShortToast(t.getMessage());
                mFrameLayout.refreshComplete();
                // A call cancelled by a newer loadHospitals or by onDestroy still toasts and stops
                // the header, but does not switch to the error view.
                if (!call.isCanceled()) {
                    showErrorView();
                }
            }
        });
    }

    @Override
    protected boolean isEmpty() {
        // Relies on mHospAdapter, which findView creates; any show*View call made before findView
        // would throw here.
        return mHospAdapter.getCount() == 0;
    }

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("选择医院");
        // Shows the history action only when the stored "consult" preference is "true". This class
        // sets it but never clears it, so the action stays on later visits.
        if (TPreferences.getInstance().getStringData("consult")!= null &&
                TPreferences.getInstance().getStringData("consult").equals("true")) {
            mTitleActionBar.setTextAction("历史", v -> {
                Intent intent = new Intent(mBaseContext, ConListActivity.class);
                startActivity(intent);
            });
        }
        // A fresh level object means no filtering until the user picks a level.
        mSelectedRank = new DictionaryVo();
        mHospAdapter = new HospSelectAdapter(mBaseContext, R.layout.item_hosp);
        initListView(mHospAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_hosp);
        ButterKnife.bind(this);
        // Must run before findView, which reads the preference to decide whether to add the
        // history action.
        if(getIntent().getStringExtra("consult")!=null && getIntent().getStringExtra("consult").equals("consult")) {
            TPreferences.getInstance().setStringData("consult", "true");
        }
        findView();
        setClick();
        refresh();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.hospital.pub.appoint.confirm");
        // Registered here and unregistered in onDestroy; the receiver closes the picker once an
        // appointment is confirmed.
        registerReceiver(mAppointReceiver, intentFilter);
    }

    private BroadcastReceiver mAppointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hospital.pub.appoint.confirm".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequestCall != null) {
            mRequestCall.cancel();
        }
        // Setting the receiver to null after unregistering it keeps a second onDestroy pass from
        // unregistering it twice.
        if (mAppointReceiver != null) {
            unregisterReceiver(mAppointReceiver);
            mAppointReceiver = null;
        }
    }

    @Override
    protected void refresh() {
        loadHospitals();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v->{back();});
        mRankLayout.setOnClickListener(v -> {
            // The popup is built on the first tap and reused after that, so the level list is read
            // from DictionaryCache only once.
            if (mRankPopup == null) {
                mRankPopup = createRankPopup();
            }
            // Rotates the arrow up. The dim overlay appears when that animation ends and is hidden
            // again by the popup's dismiss listener.
            animateArrow(true, mArrowIv);
            mRankPopup.showAsDropDown(mRankLayout);
        });
    }

    private PopupWindow createRankPopup() {
        View contentView = LayoutInflater.from(mBaseContext).inflate(R.layout.spinner_appoint_hosp, null);
        initRankList(contentView);

        // The focusable flag lets a touch outside the popup, or the back key, dismiss it.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popAnims);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs on every dismissal, whether after a level pick or an outside touch, so the arrow
        // and overlay always return to rest.
        popupWindow.setOnDismissListener(() -> {
            animateArrow(false, mArrowIv);
            mLayoutView.setVisibility(View.GONE);
        });
        return popupWindow;
    }

    /**
     * Up rotates 0 to 180 degrees and then shows mLayoutView at half alpha; down rotates 180 back
     * to 0 with no listener.
     */
    private void animateArrow(boolean shouldRotateUp, final ImageView arrow) {
        if (shouldRotateUp) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, "rotation", 0, 180);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewHelper.setAlpha(mLayoutView, 0.5f);
                    mLayoutView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(arrow, "rotation", 180, 0);
            animator.start();
        }
    }

    private void filterHospitals() {
        // Before the first successful load, picking a level only changes the label text.
        if (mAllHospitals == null) {
            return;
        }
        if (mSelectedRank.iid == 0) {
            // With no level chosen, the adapter gets the same list object rather than a copy.
            mFilteredHospitals = mAllHospitals;
        } else {
            mFilteredHospitals = new ArrayList<>();
            // Example: with a selected iid of 2, only hospitals whose rank equals 2 are kept; if
            // none match, the list is empty.
            for (HospVo hospital : mAllHospitals) {
                if (hospital.rank == mSelectedRank.iid) {
                    mFilteredHospitals.add(hospital);
                }
            }
        }
        mHospAdapter.setData(mFilteredHospitals);
        // An empty filter result makes isEmpty() true, so the parent's full empty view is shown
        // rather than a toast.
        if (mHospAdapter.isEmpty()) {
            showEmptyView();
        } else {
            mViewHelper.restore();
        }
    }

    private void initRankList(View contentView) {
        final List<DictionaryVo> ranks = DictionaryCache.getInstance().getHospitalLevels();
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        mRankAdapter = new DictionaryAdapter(mBaseContext, ranks);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // ranks is the same list given to the adapter, so the clicked position maps straight
            // to a level.
            mSelectedRank = ranks.get(position);
            mRankTv.setText(mSelectedRank.title);
            filterHospitals();
            // mRankPopup is already set here, because this list exists only inside that popup's
            // content.
            mRankPopup.dismiss();
        });
        listView.setAdapter(mRankAdapter);
    }

    /**
     * 进入详情类
     */
    protected abstract Class getDetailClass();

    /**
     * Row adapter; each bind sets the level name, title and address, chooses the arrow image and
     * sets the click target.
     */
    private class HospSelectAdapter extends BaseListAdapter<HospVo> {
        public HospSelectAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void bindView(int position, View convertView, ViewGroup parent) {
            TextView rankTv = (TextView) ViewHolder.findView(convertView, R.id.tv_rank);
            TextView nameTv = (TextView) ViewHolder.findView(convertView, R.id.tv_name);
            TextView addressTv = (TextView) ViewHolder.findView(convertView, R.id.tv_address);
            ImageView arrowIv = (ImageView) ViewHolder.findView(convertView, R.id.iv_next);
            final HospVo item = getItem(position);
            // The level name comes from DictionaryCache using the hospital's rank id.
            rankTv.setText(DictionaryCache.getInstance().getHospitalLevelName(item.rank));
            nameTv.setText(item.title);
            addressTv.setText(item.address);
            // The last row gets its own arrow image, so the list end looks different from the rows
            // above it.
            if (position == getCount() - 1) {
                arrowIv.setImageResource(R.drawable.ic_list_arrow_last);
            } else {
                arrowIv.setImageResource(R.drawable.ic_list_arrow_next);
            }
            // item is captured for each bind, so a recycled row opens the hospital it shows now,
            // not the one it showed before.
            convertView.setOnClickListener(v -> {
                Intent intent = new Intent(mBaseContext, getDetailClass());
                intent.putExtra("hosp", item);
                startActivity(intent);
            });
        }
    }
}
