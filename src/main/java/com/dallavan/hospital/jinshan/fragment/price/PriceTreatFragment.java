/*
 * Searches price entries of type PriceTreatVO by keyword for the current hospital and shows the
 * results page by page. onCreateView binds the keyword EditText with ButterKnife. setClick waits
 * for typing to pause and then calls refresh, which sets page 1 and runs loadData. loadData posts
 * the hospital id, the keyword, the page and the page size to the cost price endpoint. The
 * callback parses a PriceTreatVO list into treats: it replaces the rows on the first page and
 * appends them on later pages. onDestroyView unbinds the views, removes the pending refresh and
 * cancels the call.
 */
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
import com.dallavan.hospital.jinshan.model.price.PriceTreatVO;
import com.dallavan.hospital.jinshan.util.StringUtil2;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collection;

public class PriceTreatFragment extends BasePageListFragment {

    @BindView(R.id.edt_keyword)
    NoMenuEditText mEdtKeyword;

    private CommonAdapter<PriceTreatVO> adapter;
    /**
     * Backing list of the adapter. loadData edits it in place and then notifies loadMoreAdapter.
     */
    private ArrayList<PriceTreatVO> treats = new ArrayList<>();

    Unbinder unbinder;

    private String keyword = "";
    private Handler handler = new Handler();
    /**
     * Kept as a single instance so that each keystroke can remove the refresh it posted before.
     */
    private Runnable refreshTask = this::refresh;

    @Override
    protected void findView() {
        adapter = new CommonAdapter<PriceTreatVO>(mBaseContext, R.layout.item_sift_result2, treats) {
            @Override
            protected void convert(ViewHolder viewHolderHelper, PriceTreatVO priceTreatVO, int i) {
                viewHolderHelper.setText(com.app.tanklib.R.id.tv_name, priceTreatVO.name.trim());
                // The price text is parsed as a double and formatted by StringUtil2.formatAmount.
                // The unit is shown in its own view, not appended to the price.
                String price = StringUtil2.formatAmount(Double.parseDouble(priceTreatVO.price)).trim();
                viewHolderHelper.setText(R.id.tv_price, price);
                viewHolderHelper.setText(R.id.tv_unit, priceTreatVO.unit.trim());
                viewHolderHelper.setText(R.id.tv_type, priceTreatVO.bxbz.trim());
                // The last row gets the expand image as background; the other rows get the price
                // arrow.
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
        mMainView = inflater.inflate(R.layout.fragment_special_search2, container, false);
        unbinder = ButterKnife.bind(this, mMainView);
        return mMainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Drops a refresh that is still waiting, so it cannot call loadData after the views are
        // unbound.
        handler.removeCallbacks(refreshTask);
        cancelCall(request);
    }

    @Override
    protected void refresh() {
        // Going back to page 1 makes a new keyword load its results fresh instead of adding them
        // after the previous ones.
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
                // For input typed fast as "x", "xy", "xyz", only the last posted refresh survives,
                // so one query for "xyz" is sent.
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, 500);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEdtKeyword.setOnEditorActionListener((v, actionId, event) -> {
            // The search key only hides the keyboard through PriceActivity; the text watcher has
            // already scheduled the search. Other actions return false for default handling.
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
        // Cancels the older call first, so its late response cannot mix rows for an old keyword
        // into treats.
        cancelCall(request);
        ApiClient2 apiClient2 = ApiClient2.getInstance(mBaseContext);
        apiClient2.initApiService();
        // Unlike the news request, the hospital is identified here by its numeric id.
        request = apiClient2.postRequest("auth/pop/costPriceQuery",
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
                ApiResult result = ParserUtil.getInstance().parseResponse(response.body(), PriceTreatVO.class, ParserUtil.TYPE.LIST);
                if (result == null) {
                    showErrorView();
                    return;
                }
                // A parsed result with a code other than 1 is shown as an error.
                if (result.code != 1) {
                    showErrorView();
                    return;
                }
                // If page 1 is empty, the empty view is shown. If a later page is empty, the rows
                // already shown stay and resetLoadState is called.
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
                    treats.clear();
                treats.addAll((Collection) result.list);
                loadMoreAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // A call cancelled by loadData or onDestroyView returns at once.
                if (call.isCanceled())
                    return;
                stopRefreshing();
                // While the fragment is attached the error view is shown; otherwise only a short
                // toast with a fixed message appears.
                if (isAdded()) {
                    showErrorView();
                } else {
                    showShortToast("请求失败");
                }
            }
        });
    }
}
