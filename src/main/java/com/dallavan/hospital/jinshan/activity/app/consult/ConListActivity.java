/*
 * Shows the user's past consultations as a paged list and opens the detail screen for a tapped
 * row. LoadTask posts the current page number and page size. It then either replaces the adapter
 * data (first load or refresh) or appends to it (load more), and drives the empty, error,
 * load-more and pull-to-refresh views from the outcome. The page state, mPageNo and mPageSize,
 * comes from BaseFrameActivity. onRefresh resets it to page 1, onLoadMore2 advances it, and a
 * failed load-more steps it back.
 */
package com.dallavan.hospital.jinshan.activity.app.consult;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.R;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.base.BaseFrameActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.consult.ConVo;
import com.dallavan.hospital.jinshan.model.consult.DoctorVo;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 历史咨询
 */
public class ConListActivity extends BaseFrameActivity {

    /**
     * Most recent load task. Each refresh or load-more replaces it, and onDestroy cancels it.
     */
    LoadTask loadTask;
    private ConListAdapter adapter;

    private TitleActionBar actionBar;

    private ListView listView;
    /**
     * Passed to every detail screen as the "doctor" extra.
     */
    DoctorVo doctor;

    @Override
    public void findView() {
        actionBar = (TitleActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("历史咨询");
        actionBar.setBackAction(v -> back());
        listView = (ListView) findViewById(R.id.listView);
        initViews();
        // The adapter must exist before onCreate starts the first LoadTask, because that task's
        // onPostExecute writes into it.
        adapter = new ConListAdapter(this, R.layout.item_con);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean isEmpty() {
        // Emptiness is judged by the adapter's row count, so this is true before the first page
        // arrives.
        return adapter.getCount() <= 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a detail screen opened from a row (request 110) that finishes with result 110
        // reloads the list from page 1.
        if (requestCode == 110 && resultCode == 110) {
            onRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultralist_searchbar_nodriver);
        findView();
        // The first load uses the no-argument constructor, so loadMore is false and the result
        // replaces the list.
        loadTask = new LoadTask();
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loadTask);
    }

    @Override
    protected void onLoadMore2() {
        // Advances the page before loading so doInBackground requests the next one. LoadTask
        // undoes this step if the request fails.
        mPageNo++;
        loadTask = new LoadTask(true);
        loadTask.execute();
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 and replaces the rows rather than appending to them.
        mPageNo = 1;
        loadTask = new LoadTask();
        loadTask.execute();
    }

    @Override
    protected void setClick() {
    }

    class ConListAdapter extends BaseListAdapter<ConVo> {

        public ConListAdapter(Context activity, int layoutResId) {
            super(activity, layoutResId);
        }

        @Override
        public void bindView(int position, View v, ViewGroup parent) {
            final ConVo item = getItem(position);
            TextView advisoryText = (TextView) ViewHolder.findView(v, R.id.advisoryText);
            TextView stateText = (TextView) ViewHolder.findView(v, R.id.stateText);
            TextView dateText = (TextView) ViewHolder.findView(v, R.id.dateText);
            TextView nameText = (TextView) ViewHolder.findView(v, R.id.tv_name);
            ViewHolder.findView(v, R.id.item_divider);
            advisoryText.setText(item.advisory);
            nameText.setText(item.docterName);
            // The state supplies both the label text and its background resource.
            ConVo.State s = item.state();
            stateText.setText(s.text);
            stateText.setBackgroundResource(s.background);
            dateText.setText(DateUtil.formatDate(item.advisorydate));
            // Opens ConDetailActivity with request code 110 so its result reaches
            // onActivityResult. The lambda captures this row's final item.
            v.setOnClickListener(v1 -> {
                Intent intent = new Intent(ConListActivity.this,
                        ConDetailActivity.class);
                intent.putExtra("id", item.id);
                intent.putExtra("doctor", doctor);
                intent.putExtra("doctorid", item.doctorid);
                startActivityForResult(intent, 110);
            });
        }

    }

    private class LoadTask extends AsyncTask<String, Void, ResultModel<ArrayList<ConVo>>> {
        /**
         * False when the no-argument constructor is used (the Java default), which means replace
         * rather than append.
         */
        boolean loadMore;

        public LoadTask(boolean loadMore) {
            this.loadMore = loadMore;
        }

        public LoadTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<ConVo>> doInBackground(String... params) {
            // start carries the page number, not an item offset. length is the page size.
            return ApiClient.getInstance().postForList(ConVo.class,
                    "auth/pop/advisory/findAdvisoryByUser",
                    new BsoftNameValuePair("start", mPageNo + ""),
                    new BsoftNameValuePair("length", mPageSize + ""));
        }

        @Override
        protected void onPostExecute(
                ResultModel<ArrayList<ConVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        if (!loadMore) {
                            adapter.setData(result.list);
                        } else {
                            adapter.addAll(result.list);
                        }
                        int size = result.list.size();
                        // A full page means more rows may follow. With a page size of 10, a page
                        // of 10 rows keeps load-more on, while a page of 7 ends it.
                        mLoadMoreContainer.loadMoreFinish(false, size >= mPageSize);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty first page shows the empty view. An empty later page keeps the
                        // existing rows and marks the list finished.
                        if (!loadMore) {
                            showEmptyView();
                        } else {
                            adapter.notifyDataSetChanged();
                            mLoadMoreContainer.loadMoreFinish(true, false);
                        }
                    }
                } else {
                    String msg = result.message;
                    if (StringUtil.isEmpty(msg)) {
                        msg = "";
                    }
                    if (!loadMore) {
                        showErrorView(msg);
                    } else {
                        // Rolls the page back so that retrying load more requests the same page.
                        mPageNo--;
                        mLoadMoreContainer.loadMoreError(0, msg);
                    }
                }
            } else if (loadMore) {
                // A null result on load more only rolls back the page number. On a first load it
                // shows the error view.
                mPageNo--;
            } else {
                showErrorView();
            }
            // Ends the pull-to-refresh animation in every branch.
            mPtrFrameLayout.refreshComplete();
        }
    }
}
