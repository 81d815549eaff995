package com.dallavan.hospital.jinshan.fragment.price;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.price.PriceActivity;
import com.dallavan.hospital.jinshan.api.ApiClient2;
import com.dallavan.hospital.jinshan.api.ApiResult;
import com.app.tanklib.http.BsoftNameValuePair;
import com.dallavan.hospital.jinshan.api.ParserUtil;
import com.dallavan.hospital.jinshan.fragment.base.BasePageListFragment;
import com.dallavan.hospital.jinshan.model.price.PriceDrugVO;
import com.dallavan.hospital.jinshan.util.StringUtil2;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collection;

public class PriceDrugFragment extends BasePageListFragment {

    @BindView(R.id.edt_keyword)
    NoMenuEditText mEdtKeyword;

    private CommonAdapter<PriceDrugVO> adapter;
    /**
     * Backing list of the adapter. It is changed in place and redrawn through loadMoreAdapter, not
     * through adapter.
     */
    private ArrayList<PriceDrugVO> drugs = new ArrayList<>();

    Unbinder unbinder;

    private String keyword = "";
    private Handler handler = new Handler();
    /**
     * One shared Runnable instance, so removeCallbacks can find and drop a refresh that was posted
     * earlier.
     */
    private Runnable refreshTask = this::refresh;

    @Override
    protected void findView() {
        adapter = new CommonAdapter<PriceDrugVO>(mBaseContext, R.layout.item_sift_result, drugs) {
            @Override
            protected void convert(ViewHolder viewHolderHelper, PriceDrugVO priceDrugVO, int i) {
                viewHolderHelper.setText(com.app.tanklib.R.id.tv_name, priceDrugVO.name.trim());
                viewHolderHelper.setText(R.id.tv_spec, priceDrugVO.specification.trim());
                viewHolderHelper.setText(R.id.tv_sgu, priceDrugVO.factory.trim());
                viewHolderHelper.setText(R.id.tv_type, priceDrugVO.bxbz.trim());
                // The price string is parsed as a double and formatted by StringUtil2.formatAmount
                // before it is shown.
                String price = StringUtil2.formatAmount(Double.parseDouble(priceDrugVO.price)).trim();
                // With a unit, the price gets a second line that holds the unit in parentheses.
                if (StringUtil2.isEmpty(priceDrugVO.unit)) {
                    viewHolderHelper.setText(R.id.tv_price, price);
                } else {
                    viewHolderHelper.setText(R.id.tv_price, price + "\n(" + priceDrugVO.unit + ")");
                }

                // Only the last row gets the expand image as background; every other row gets the
                // price arrow.
                if (i == getItemCount() - 1)
                    viewHolderHelper.setBackgroundRes(R.id.iv_arrow, R.drawable.p_item_expand);
                else
                    viewHolderHelper.setBackgroundRes(R.id.iv_arrow, R.drawable.ic_list_arrow_price);
            }
        };
        initRecyclerView(adapter);
    }

    @Override
    protected boolean isEmpty() {
        return adapter.getItemCount() == 0;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();
        setClick();
        refresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_special_search, container, false);
        unbinder = ButterKnife.bind(this, mMainView);
        return mMainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes a pending refresh so that it cannot start loadData after the views are unbound.
        handler.removeCallbacks(refreshTask);
        unbinder.unbind();
        cancelCall(request);
    }

    @Override
    protected void refresh() {
        // Starting again at page 1 means the results for a new keyword are loaded fresh instead of
        // being added to the old ones.
        currentPage = 1;
        loadData();
    }

    @Override
    protected void setClick() {
        mEdtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // search again 500 ms after the last keystroke
                keyword = s.toString();
                // Each keystroke removes the pending refresh first, so typing "abc" quickly leads
                // to one search for "abc", not three.
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, 500);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEdtKeyword.setOnEditorActionListener((v, actionId, event) -> {
            // The search key only hides the soft keyboard; the search itself comes from the text
            // watcher. Other actions return false, which leaves them to default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                ((PriceActivity) getActivity()).hideSoftInput();
                return true;
            } else {
                return false;
            }
        });
    }

    private Call<String> request;

    @Override
    protected void loadData() {
        showLoadingView();
        // Drops the previous call, so a slower response for an older keyword or page cannot land
        // in drugs.
        cancelCall(request);
        ApiClient2 apiClient2 = ApiClient2.getInstance(mBaseContext);
        apiClient2.initApiService();
        // The hospital is sent by its numeric id, not by its code.
        request = apiClient2.postRequest("auth/pop/drugPriceQuery",
                new BsoftNameValuePair("hospitalCode", String.valueOf(mApplication.getHospital().id)),
                new BsoftNameValuePair("query", keyword),
                new BsoftNameValuePair("page", String.valueOf(currentPage)),
                new BsoftNameValuePair("length", String.valueOf(pageNum)));

        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                stopRefreshing();
                if (!response.isSuccessful()) {
                    showErrorView();
                    return;
                }
                ApiResult result = ParserUtil.getInstance().parseResponse(response.body(), PriceDrugVO.class, ParserUtil.TYPE.LIST);
                if (result == null) {
                    showErrorView();
                    return;
                }
                // Only code 1 counts as success; any other code shows the error view.
                if (result.code != 1) {
                    showErrorView();
                    return;
                }
                // If page 1 has no rows, the empty view is shown. If a later page has no rows, the
                // list is kept and resetLoadState is called.
                if (result.list == null || ((ArrayList) result.list).size() <= 0) {
                    if (isFirstPage()) {
                        showEmptyView();
                    } else {
                        resetLoadState();
                    }
                    return;
                }
                mViewHelper.restore();
                if (isFirstPage())
                    drugs.clear();
                drugs.addAll((Collection) result.list);
                loadMoreAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // Calls cancelled by loadData or onDestroyView end here with no error view and no
                // toast.
                if (call.isCanceled()) {
                    return;
                }
                stopRefreshing();
                // The error view is used only while the fragment is attached; otherwise a short
                // toast with a fixed message is shown.
                if (isAdded()) {
                    showErrorView();
                } else {
                    showShortToast("请求失败");
                }
            }
        });
    }
}
