/*
 * Adds a short health news section to the home screen. Once the activity is created, it posts a
 * request for the first page of news for the logged-in user, parses the reply into HealthNew
 * items, and inflates one row per item into mNewsLayout, up to MAX_NEWS_COUNT. Tapping the header
 * opens the full news list, and tapping a row opens that item's detail page in WebActivity. The
 * in-flight request is kept in mNewsCall so it can be cancelled before a new request starts or
 * when the fragment is destroyed.
 */
package com.dallavan.hospital.jinshan.fragment.index;

import com.dallavan.hospital.jinshan.api.ServerSetting;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.WebActivity;
import com.dallavan.hospital.jinshan.activity.app.news.NewsActivity;
import com.app.tanklib.http.BsoftNameValuePair;
import com.dallavan.hospital.jinshan.api.ParserUtil;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hospital.jinshan.api.ResultUtil;
import com.dallavan.hospital.jinshan.api.RetrofitClient;
import com.dallavan.hospital.jinshan.model.healthnew.HealthNew;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragmentWithNews extends HomeFragment {
    /**
     * Serves both as the requested page size and as the cap on rows drawn, so at most three items
     * appear even if the server returns more.
     */
    private static int MAX_NEWS_COUNT = 3;

    private Call<String> mNewsCall;
    private LinearLayout mNewsTitleLayout, mNewsLayout;

    private ArrayList<HealthNew> healthNews;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getNews();
    }

    @Override
    protected void setClick() {
        super.setClick();
        // Reads mNewsTitleLayout, so findView must have run before setClick, or this call fails on
        // a null view.
        mNewsTitleLayout.setOnClickListener(v -> {
            Intent intent = new Intent(mBaseContext, NewsActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected void findView() {
        mNewsTitleLayout = (LinearLayout) mMainView.findViewById(R.id.layout_news_title);
        mNewsLayout = (LinearLayout) mMainView.findViewById(R.id.layout_news);
        super.findView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands any pending news request to cancelCall, so a late response does not add rows to a
        // destroyed fragment.
        cancelCall(mNewsCall);
    }

    private void getNews() {
        // Cancels any earlier request before mNewsCall is replaced, so only the newest request is
        // tracked.
        cancelCall(mNewsCall);
        // Requests page 1 with an empty column and a page size of MAX_NEWS_COUNT; getLoginUser
        // must not return null here, or reading id throws.
        mNewsCall = RetrofitClient.getInstance(mBaseContext).createBaseApi().post("auth/pop/health/news",
                new BsoftNameValuePair("id", mApplication.getLoginUser().id),
                new BsoftNameValuePair("column", ""),
                new BsoftNameValuePair("pageNo", "1"),
                new BsoftNameValuePair("pageSize", "" + MAX_NEWS_COUNT)
        );
        mNewsCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Non-successful responses, and transport errors in onFailure, leave the news
                // section as it is.
                if (response.isSuccessful()) {
                    // Parses the body as a list of HealthNew; analyzeList then reports through
                    // onSuccess, onEmpty or onFail.
                    ResultModel<ArrayList<HealthNew>> resultModel = ParserUtil.getInstance().parserData(response.body(), HealthNew.class, ParserUtil.TYPE.LIST);
                    ResultUtil.analyzeList(resultModel, new ResultUtil.ResultInterface<ArrayList<HealthNew>>() {
                        @Override
                        public void onSuccess(ArrayList<HealthNew> vo) {
                            healthNews = vo;
                            createNewsView();
                        }

                        @Override
                        public void onEmpty(ResultModel vo) {

                        }

                        @Override
                        public void onFail(ResultModel vo) {

                        }
                    });

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    private void createNewsView() {
        // Stops at whichever limit comes first: with 5 items returned, i ends at 3; with 2 items,
        // it ends at 2.
        for (int i = 0; i < MAX_NEWS_COUNT && i < healthNews.size(); i++) {
            mNewsLayout.addView(createNewsView(healthNews.get(i)));
        }
    }

    private View createNewsView(final HealthNew healthNew) {
        // Inflated with no parent, so the row gets default layout params when mNewsLayout adds it.
        LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.item_news, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(StringUtil.getTextLimit(healthNew.title, 10));
        ((TextView) view.findViewById(R.id.tv_date)).setText(DateUtil.getString(new Date(healthNew.createdon)));
        ((TextView) view.findViewById(R.id.tv_count)).setText(String.valueOf(healthNew.count));
        ((SimpleDraweeView) view.findViewById(R.id.iv_image)).setImageURI(Uri.parse(healthNew.imgurl));
        view.setOnClickListener(v -> {
            Intent web = new Intent(mBaseContext, WebActivity.class);
            web.putExtra("title", "资讯详情");
            // Builds the detail address from the server base resolved by ServerSetting.at, with
            // this item's id appended.
            web.putExtra("url", ServerSetting.at("http://203.0.113.10:8088/view/newdetail/") + healthNew.id);
            startActivity(web);
        });
        return view;
    }
}
