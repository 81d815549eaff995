/*
 * Searches the user's consultation (advisory) records by keyword and shows them in a paged,
 * pull-to-refresh list. Three things start a SearchTask: the keyboard's search key, a pull to
 * refresh and a load-more request. All three share the fields keyword, pageIndex and loadingMore,
 * and onPostExecute reads loadingMore to decide whether the returned rows replace the adapter's
 * data or are appended to it. Tapping a row opens the consultation detail screen with that
 * consultation's id and the doctor this screen was started with.
 */
package com.dallavan.hospital.jinshan.activity.app.consult;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseFrameActivity;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.consult.ConVo;
import com.dallavan.hospital.jinshan.model.consult.DoctorVo;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;

import java.util.ArrayList;
import java.util.List;

public class ConSearchListActivity extends BaseFrameActivity {
    private NoMenuEditText searchEdit;
    public ListView listView;
    ConVoAdapter adapter;
    private List<ConVo> conList = new ArrayList();
    private ImageView backButton;
    /**
     * Last submitted search text. Refresh and load-more resend it and send nothing while it is
     * empty.
     */
    String keyword;
    /**
     * Read from the launching intent's doctor extra and forwarded unchanged to each detail screen
     * opened from a row.
     */
    DoctorVo doctor;
    /**
     * One-based page number, sent as the start parameter. Each request asks for pageSize rows.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Each new search overwrites this, so only the most recent task can be cancelled in onDestroy.
     */
    SearchTask searchTask;
    /**
     * True while the request in flight is a load-more page. In that case results are appended, and
     * failures roll back pageIndex instead of replacing the screen with an error view.
     */
    boolean loadingMore = false;

    @Override
    public void findView() {
        backButton = (ImageView) findViewById(R.id.header_iv_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        searchEdit = (NoMenuEditText) findViewById(R.id.search_et_input);
        listView = (ListView) findViewById(R.id.search_lv_list);
        initViews();
        // The adapter must exist before any task finishes, since isEmpty and every onPostExecute
        // branch use it.
        adapter = new ConVoAdapter(mBaseContext, R.layout.item_consult_list13);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean isEmpty() {
        return adapter.getCount() <= 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_con_search_list);
        // Null when the intent has no doctor extra. It is only passed on to the detail screen,
        // never read here.
        doctor = (DoctorVo) getIntent().getSerializableExtra("doctor");
        // findView must run before setClick, because setClick attaches a listener to searchEdit,
        // which findView assigns.
        findView();
        setClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(searchTask);
    }

    @Override
    protected void setClick() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the keyboard's search action starts a query and returning true consumes it.
                // Other actions return false so their default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString();
                    conList.clear();
                    // An empty keyword shows a toast and sends nothing, so the rows already in the
                    // adapter stay.
                    if (!StringUtil.isEmpty(keyword)) {
                        // A new search always starts from page 1 with loadingMore false, so its
                        // result replaces the old rows.
                        pageIndex = 1;
                        loadingMore = false;
                        searchTask = new SearchTask();
                        // The flag is set before the task runs, because onPostExecute reads it to
                        // choose setData or addAll.
                        searchTask.execute(new String[]{"1", pageSize + "", keyword});
                    } else {
                        Toast.makeText(mBaseContext, "搜索内容不能为空", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onLoadMore2() {
        // pageIndex is advanced before the request. If that page fails, onPostExecute decrements
        // it so the next load-more asks for the same page: page 2 fails, pageIndex returns to 1,
        // and the retry sends 2 again.
        loadingMore = true;
        pageIndex++;
        if (!StringUtil.isEmpty(keyword)) {
            searchTask = new SearchTask();
            searchTask.execute(new String[]{pageIndex + "", pageSize + "", keyword});
        }
    }

    @Override
    public void onRefresh() {
        // Refresh goes back to page 1 with replace semantics and reuses the last keyword.
        loadingMore = false;
        pageIndex = 1;
        if (!StringUtil.isEmpty(keyword)) {
            searchTask = new SearchTask();
            searchTask.execute(new String[]{"1", pageSize + "", keyword});
        }
    }

    class ConVoAdapter extends BaseListAdapter<ConVo> {

        public ConVoAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public void bindView(final int position, View row, ViewGroup parent) {
            final ConVo consult = getItem(position);
            TextView contentTV = (TextView) ViewHolder.findView(row, R.id.con_consult_content);
            TextView stateTV = (TextView) ViewHolder.findView(row, R.id.con_consult_state);
            TextView timeTV = (TextView) ViewHolder.findView(row, R.id.con_consult_time);

            contentTV.setText(consult.advisory);
            ConVo.State state = consult.state();
            stateTV.setText(state.text);
            stateTV.setBackgroundResource(state.background);
            timeTV.setText(DateUtil.getPreviousDay(consult.advisorydate));
            // The listener is set on every bind so it captures the consult for this position, not
            // the one the recycled row showed before.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mBaseContext, ConDetailActivity.class);
                    intent.putExtra("id", consult.id);
                    intent.putExtra("doctor", doctor);
                    startActivity(intent);
                }
            });
        }
    }

    private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<ConVo>>> {
        @Override
        protected ResultModel<ArrayList<ConVo>> doInBackground(String... args) {
            return ApiClient.getInstance()
                    .postForList(ConVo.class,
                            "auth/pop/advisory/findAdvisoryByUser",
                            new BsoftNameValuePair("start", args[0]),
                            new BsoftNameValuePair("length", args[1]),
                            new BsoftNameValuePair("keyword", args[2]));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading view is shown for first pages and load-more pages alike.
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConVo>> result) {
            super.onPostExecute(result);
            // A null result on a first page shows the generic error view. On a load-more it only
            // rolls back pageIndex.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        if (!loadingMore) {
                            adapter.setData(result.list);
                        } else {
                            adapter.addAll(result.list);
                        }
                        // The second argument is true only when the page came back full: 10 rows
                        // with pageSize 10 give true, and 7 rows give false.
                        mLoadMoreContainer.loadMoreFinish(false, result.list.size() >= pageSize);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty first page shows the empty view. An empty later page ends
                        // load-more with the first argument true.
                        if (!loadingMore) {
                            showEmptyView();
                        } else {
                            mLoadMoreContainer.loadMoreFinish(true, false);
                        }
                    }
                } else {
                    // A missing or empty server message becomes an empty string before it reaches
                    // the error view or the load-more error.
                    String msg = result.message;
                    if (StringUtil.isEmpty(msg)) {
                        msg = "";
                    }
                    if (!loadingMore) {
                        showErrorView(msg);
                    } else {
                        // Undoes the increment made in onLoadMore2 so a retry requests the same
                        // page.
                        pageIndex--;
                        mLoadMoreContainer.loadMoreError(0, msg);
                    }
                }
            } else if (loadingMore) {
                pageIndex--;
            } else {
                showErrorView();
            }
            // Runs on every path, so the pull-to-refresh state always ends once a response
            // arrives.
            mPtrFrameLayout.refreshComplete();
        }
    }
}
