/*
 * Shows a paged list of health news for one column in a RecyclerView and loads it with Retrofit
 * through ApiClient2. onCreateView reads the column, idCard, zyh, ryks and picture flag from the
 * arguments. onActivityCreated then builds the adapter, sets up clicks and calls refresh. loadData
 * posts currentPage and pageNum, parses the body as one NewsVo and adds its news to newsList; on
 * the first page it clears the list first. Tapping an item raises its count in memory and opens
 * WebActivity on the item's address, or on a URL built from its id.
 */
package com.dallavan.hospital.jinshan.fragment.news;

import com.dallavan.hospital.jinshan.api.ServerSetting;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.WebActivity;
import com.dallavan.hospital.jinshan.api.ApiCallbacks;
import com.dallavan.hospital.jinshan.api.ApiClient2;
import com.dallavan.hospital.jinshan.api.ApiResult;
import com.app.tanklib.http.BsoftNameValuePair;
import com.dallavan.hospital.jinshan.api.ParserUtil;
import com.dallavan.hospital.jinshan.fragment.base.BasePageListFragment;
import com.dallavan.hospital.jinshan.model.news.NewsItemVo;
import com.dallavan.hospital.jinshan.model.news.NewsVo;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.util.StringUtil2;
import com.dallavan.hospital.jinshan.util.UriHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Date;

public class NewsFragment extends BasePageListFragment {

    private CommonAdapter<NewsItemVo> adapter;
    /**
     * Backing list shared with the adapter. The callback edits it in place and then notifies
     * loadMoreAdapter rather than adapter.
     */
    private ArrayList<NewsItemVo> newsList = new ArrayList<>();
    /**
     * Used only when the fragment has no arguments. With arguments it is replaced by the "gbcode"
     * value, which is null if that key is absent.
     */
    private String columnCode = "-1";
    private String idCard = "";
    private String hospitalNo;
    private String deptCode;
    /**
     * Read from "pic" with a default of "1", so pictures show unless "0" is passed. Without
     * arguments it stays null, which also shows pictures.
     */
    private String picFlag;

    @Override
    protected void setClick() {
    }

    @Override
    protected void findView() {
        adapter = new CommonAdapter<NewsItemVo>(mBaseContext, R.layout.item_news, newsList) {
            @Override
            protected void convert(ViewHolder holder, final NewsItemVo item, int position) {
                // "0" hides the picture of each news item
                if ("0".equals(picFlag)){
                    ((SimpleDraweeView) holder.getView(R.id.iv_icon)).setVisibility(View.GONE);
                }else {
                    ((SimpleDraweeView) holder.getView(R.id.iv_icon)).setImageURI(UriHelper.uriFromString(item.imgurl));
                }

                holder.setText(R.id.tv_title, StringUtil2.ellipsize(item.title, 20));
                holder.setText(R.id.tv_date, DateUtil.getRelativeTime(new Date(item.createdon)));
                holder.setText(R.id.tv_count, "" + item.count);
                // Only the last item in newsList gets the expand icon; all others get the fold
                // icon.
                if (position == newsList.size() - 1)
                    holder.setImageResource(R.id.iv_arrow, R.drawable.p_item_expand);
                else
                    holder.setImageResource(R.id.iv_arrow, R.drawable.p_item_fold);
                holder.getConvertView().setOnClickListener(view -> {
                    // The count rises only in memory. notifyDataSetChanged then redraws the list,
                    // so the row shows the higher count.
                    item.count++;
                    Intent intent = new Intent(mBaseContext, WebActivity.class);
                    intent.putExtra("title", "资讯详情");
                    // A non-null address is used as it is. Otherwise the URL is the value from
                    // ServerSetting.at followed by the item id.
                    if (item.address != null) {
                        intent.putExtra("url", item.address);
                    } else {
                        intent.putExtra("url", ServerSetting.at("http://www.hospital.example:8088/view/newdetail/") + item.id);
                    }
                    startActivity(intent);
                    notifyDataSetChanged();
                });
            }
        };
        initRecyclerView(adapter);
    }

    @Override
    public boolean isEmpty() {
        return adapter.getItemCount() == 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();
        setClick();
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_recycler_list, container, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            columnCode = arguments.getString("gbcode");
            idCard = arguments.getString("idCard");
            hospitalNo = arguments.getString("zyh", "");
            deptCode = arguments.getString("ryks", "");
            picFlag = arguments.getString("pic", "1");
        }
        return mMainView;
    }

    /**
     * The call currently in flight, kept so that the next loadData or onDestroy can cancel it.
     */
    private Call<String> request;


    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelCall(request);
    }

    @Override
    protected void loadData() {

        showLoadingView();
        // Cancelling the earlier call first keeps an older page or refresh from adding its items
        // to newsList.
        cancelCall(request);

        ApiClient2 apiClient2 = ApiClient2.getInstance(mBaseContext);
        apiClient2.initApiService();
        // The page number comes from currentPage and the page size from pageNum, both held by the
        // base class.
        request = apiClient2.postRequest("auth/pop/health/news",
                new BsoftNameValuePair("column", columnCode),
                new BsoftNameValuePair("page", String.valueOf(currentPage)),
                new BsoftNameValuePair("length", String.valueOf(pageNum)),
                new BsoftNameValuePair("idCard", idCard),
                new BsoftNameValuePair("zyh", hospitalNo),
                new BsoftNameValuePair("ryks", deptCode),
                new BsoftNameValuePair("t", "1"));

        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                stopRefreshing();
                if (!response.isSuccessful()) {
                    showShortToast(response.message());
                    showErrorView();
                    return;
                }
                // The body is parsed as one NewsVo object, not a list, and the result is passed to
                // ApiCallbacks.dispatch with the callbacks below.
                ApiResult result = ParserUtil.getInstance().parseResponse(response.body(), NewsVo.class, ParserUtil.TYPE.OBJECT);
                ApiCallbacks.dispatch(result, new ApiCallbacks.ListCallback<NewsVo>() {
                    @Override
                    public void onFailure(ApiResult error) {
                        showErrorView();
                    }

                    @Override
                    public void onSuccess(NewsVo newsVo) {
                        // A success that carries no news is handled the same way as an empty
                        // result.
                        if (newsVo.news == null || newsVo.news.size() == 0) {
                            onEmpty(new ApiResult());
                            return;
                        }

                        mViewHelper.restore();

                        // Page one replaces the list; later pages append to it.
                        if (isFirstPage()) {
                            newsList.clear();
                        }

                        newsList.addAll(newsVo.news);

                        // Fewer items than pageNum marks the last page, for example 7 items with
                        // pageNum 10, and resetLoadState is called then.
                        if (newsVo.news.size() < pageNum) {
                            resetLoadState();
                        }

                        loadMoreAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onEmpty(ApiResult result) {
                        // An empty first page, or a list that is still empty, shows the empty
                        // view. An empty later page keeps the items already shown and only calls
                        // resetLoadState.
                        if (isFirstPage() || isEmpty()) {
                            showEmptyView();
                        } else {
                            resetLoadState();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A call cancelled by loadData or onDestroy ends with no toast and no error view.
                if (call.isCanceled()) {
                    return;
                }
                showShortToast(t.getMessage());
                stopRefreshing();
                showErrorView();
            }
        });
    }
}
