/*
 * Lists the health questionnaires and opens QuestionHealthActivity for the one tapped. onCreate
 * binds views, then findView builds the adapter and passes it to initListView, and refresh starts
 * LoadListTask. That task fills the adapter or shows the empty or error view, and then ends the
 * pull-to-refresh. Each row passes its item's wjxh as the "number" extra that the answer screen
 * reads.
 */
package com.dallavan.hospital.jinshan.activity.my.question;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.question.QuestionVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;

public class QuestionListActivity extends BaseListActivity{

    @BindView(R.id.actionBar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.appoint_tip)
    TextView mAppoint_tip;
    private QuestionListAdapter adapter;

    @Override
    protected void findView() {
        mTitleActionBar.setTitle("健康问卷");
        mAppoint_tip.setVisibility(View.VISIBLE);
        adapter = new QuestionListAdapter(mBaseContext, R.layout.item_question);
        initListView(adapter);
    }

    @Override
    protected boolean isEmpty() {
        // Emptiness is judged by the rows the adapter currently holds.
        return adapter.getCount() == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_list);
        ButterKnife.bind(this);
        checkInfo();
        // findView must follow ButterKnife.bind, since it uses mTitleActionBar and mAppoint_tip.
        findView();
        setClick();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(loadTask);
    }

    @Override
    protected void refresh() {
        // Each call replaces loadTask with a new task, so onDestroy cancels only the latest one.
        loadTask = new LoadListTask();
        loadTask.execute();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
    }

    private LoadListTask loadTask;

    private class LoadListTask extends AsyncTask<Void, Void, ResultModel<ArrayList<QuestionVo>>> {

        @Override
        protected ResultModel<ArrayList<QuestionVo>> doInBackground(Void... params) {
            return ApiClient.getInstance().postForList(QuestionVo.class, "auth/jkwj/queryJkwjList");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<QuestionVo>> result) {
            super.onPostExecute(result);
            // A null result or a non-success status shows the error view; success with no items
            // shows the empty view and leaves the adapter as it was.
            if (result != null) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        adapter.setData(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // refreshComplete runs on every outcome, so the refresh indicator always stops.
            mFrameLayout.refreshComplete();
        }
    }

    private class QuestionListAdapter extends BaseListAdapter<QuestionVo> {

        public QuestionListAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void bindView(int position, View view, ViewGroup parent) {
            // Each row shows the questionnaire's wjmc as its label.
            TextView tv_number =  ViewHolder.findView(view, R.id.tv_number);
            final QuestionVo item = getItem(position);
            tv_number.setText(item.wjmc);
            // The listener is set again on every bind, so a reused row opens the item it now
            // shows.
            view.setOnClickListener(v -> {
                Intent intent = new Intent(mBaseContext, QuestionHealthActivity.class);
                intent.putExtra("number", item.wjxh);
                startActivity(intent);
            });
        }
    }
}
