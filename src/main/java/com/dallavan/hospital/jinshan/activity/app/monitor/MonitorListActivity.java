/*
 * Shows one month of a person's monitoring records as a list. onCreate reads the monitor type,
 * MonTarget, MonListMonthVo and idcard from the intent, builds the views, then calls refresh() to
 * start LoadRecordsTask. That task posts the type, idcard, year and month to the
 * listByYearAndMonth endpoint and, back on the UI thread, hands the result to the adapter or shows
 * the empty or error view. MonitorListAdapter renders each record as a styled day/time cell plus
 * two value cells, turning the values red and adding an up or down arrow when isException reports
 * UP or DOWN. The pending task is cancelled in onDestroy.
 */
package com.dallavan.hospital.jinshan.activity.app.monitor;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.base.BaseListActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.monitor.MonBaseDataVo;
import com.dallavan.hospital.jinshan.model.monitor.MonListMonthVo;
import com.dallavan.hospital.jinshan.model.monitor.MonTarget;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MonitorListActivity extends BaseListActivity {

    /**
     * Read from the intent with default 0. It picks the column headings, is sent as monitortype,
     * and is passed to spanList and isException for every row.
     */
    int monitorType;// 监测类型

    /**
     * Reference values that each row is compared against in isException.
     */
    MonTarget target;
    /**
     * Supplies the title (monthday) and the year and month of the query. findView dereferences it,
     * so the intent must carry a monthVo.
     */
    MonListMonthVo monthVo;
    private String idcard;

    private TitleActionBar titleActionBar;
    private List<MonBaseDataVo> records = new ArrayList<>();
    private MonitorListAdapter adapter;
    /**
     * The last load started. refresh() overwrites it, so onDestroy cancels only the newest task.
     */
    MonitorListActivity.LoadRecordsTask loadTask;

    /**
     * Day and time go on two lines, e.g. "05日\n14:30"; bindView() splits on the newline to style
     * the two parts differently.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd日\nHH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monitor_list_main);

        monitorType = getIntent().getIntExtra("monitorType", 0);
        target = (MonTarget) getIntent().getSerializableExtra("target");
        monthVo = (MonListMonthVo) getIntent().getSerializableExtra("monthVo");
        idcard = getIntent().getStringExtra("idcard");

        // findView must run before refresh() because the task's callbacks use the adapter and list
        // set up there.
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
    protected void findView() {
        titleActionBar = (TitleActionBar) findViewById(R.id.mTitleActionBar);
        titleActionBar.setTitle(monthVo.monthday);

        adapter = new MonitorListAdapter(this, R.layout.monitor_list_item);
        initListView(adapter);

        bindColumnLabels();// 绑定标题
    }

    @Override
    public boolean isEmpty() {
        // The adapter only receives data when a load succeeds with at least one record, so this
        // stays true until then.
        return adapter.getCount() == 0;
    }


    @Override
    protected void refresh() {
        // records is emptied here and later replaced wholesale by the list the task receives.
        records.clear();
        loadTask = new LoadRecordsTask();
        loadTask.execute();
    }

    @Override
    protected void setClick() {
        titleActionBar.setBackAction(view -> back());
    }

    /**
     * 绑定列头
     */
    private void bindColumnLabels() {
        // The header is inflated from the same row layout as the items, so the headings line up
        // with the row's three columns.
        mListView.addHeaderView(View.inflate(mBaseContext, R.layout.monitor_list_item, null));

        LinearLayout ll_title = (LinearLayout) findViewById(R.id.ll_title);
        LinearLayout ll_item = (LinearLayout) findViewById(R.id.ll_item);

        TextView timeText = (TextView) findViewById(R.id.tv_1);
        TextView firstValueText = (TextView) findViewById(R.id.tv_2);
        TextView secondValueText = (TextView) findViewById(R.id.tv_3);

        // Only types 1 and 2 get their own headings; any other type keeps the texts the layout
        // defines.
        switch (monitorType) { // 对应不同检测类型设置列头
            case 2:
                timeText.setText("记录时间");
                firstValueText.setText("时间段");
                secondValueText.setText("血糖值");
                break;
            case 1:
                timeText.setText("记录时间");
                firstValueText.setText("血压值");
                secondValueText.setText("心率值");
                break;
        }

        ll_title.setBackgroundColor(getResources().getColor(R.color.pickerview_timebtn_pre));
        ll_item.setBackgroundColor(getResources().getColor(R.color.pickerview_timebtn_pre));
    }

    private class LoadRecordsTask extends AsyncTask<String, Void, ResultModel<ArrayList<MonBaseDataVo>>> {
        @Override
        protected ResultModel<ArrayList<MonBaseDataVo>> doInBackground(String... params) {
            // Runs off the UI thread. The month is sent as its int value and the year through
            // yearStr().
            return ApiClient.getInstance().postForList(MonBaseDataVo.class, "auth/healthmonitor/listByYearAndMonth"
                    , new BsoftNameValuePair("monitortype", String.valueOf(monitorType))
                    , new BsoftNameValuePair("idcard", idcard)
                    , new BsoftNameValuePair("year", monthVo.yearStr())
                    , new BsoftNameValuePair("month", String.valueOf(monthVo.month)));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MonBaseDataVo>> result) {
            super.onPostExecute(result);

            // With a null result the error view is shown; the refresh indicator is still stopped
            // below.
            if (result != null) {
                // Success with rows restores the content view; success with a null or empty list
                // shows the empty view; any other statue shows the error view.
                if (result.statue == Statue.SUCCESS) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        // records now refers to the server's list, and that list is what the
                        // adapter is given.
                        records = result.list;
                        adapter.setData(records);
                        adapter.notifyDataSetChanged();
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }

            // Stops the pull-to-refresh indicator whatever the outcome.
            mFrameLayout.refreshComplete();
        }
    }

    /**
     * 列表适配器
     */
    private class MonitorListAdapter extends BaseListAdapter<MonBaseDataVo> {

        MonitorListAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void bindView(int position, View view, ViewGroup parent) {
            MonBaseDataVo vo = getItem(position);

            TextView timeText = (TextView) ViewHolder.findView(view, R.id.tv_1);
            TextView firstValueText = (TextView) ViewHolder.findView(view, R.id.tv_2);
            TextView secondValueText = (TextView) ViewHolder.findView(view, R.id.tv_3);
            ImageView iv_arrow = (ImageView) ViewHolder.findView(view, R.id.iv_arrow);

            // adddate is used as epoch milliseconds. For example, a record at 14:30 on the 5th
            // formats as "05日\n14:30", so dayLength is 3.
            String date = dateFormat.format(new Date(vo.adddate));
            int dayLength = date.indexOf("\n");

            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            ForegroundColorSpan dayColor = new ForegroundColorSpan(Color.GRAY);
            ForegroundColorSpan timeColor = new ForegroundColorSpan(Color.LTGRAY);

            AbsoluteSizeSpan daySize = new AbsoluteSizeSpan(DensityUtil.dip2px(context, 16));
            AbsoluteSizeSpan timeSize = new AbsoluteSizeSpan(DensityUtil.dip2px(context, 14));

            SpannableStringBuilder spannableText = new SpannableStringBuilder(date);

            // In that example the day part spans [0, 3) and the time part [4, 9), skipping the
            // newline. The day gets gray at 16dp and the time light gray at 14dp, with both sizes
            // converted to pixels.
            spannableText.setSpan(dayColor, 0, dayLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableText.setSpan(daySize, 0, dayLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableText.setSpan(timeColor, dayLength + 1, date.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableText.setSpan(timeSize, dayLength + 1, date.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            timeText.setText(spannableText);// 记录时间

            // spanList must return at least two entries: index 0 fills the second column and index
            // 1 the third.
            ArrayList<SpannableStringBuilder> spanList = vo.spanList(context, monitorType);

            SpannableStringBuilder firstValue = spanList.get(0);
            SpannableStringBuilder secondValue = spanList.get(1);

            MonBaseDataVo.Exception exception = vo.isException(monitorType, target);
            // UP and DOWN turn both values red and pick the matching arrow. NOR clears the arrow
            // with resource 0, which is needed because rows are reused and may still show an
            // earlier row's arrow.
            switch (exception) {
                case UP:
                    firstValue.setSpan(redSpan, 0, firstValue.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    iv_arrow.setImageResource(R.drawable.monitor_arrow_up);

                    secondValue.setSpan(redSpan, 0, secondValue.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case DOWN:
                    firstValue.setSpan(redSpan, 0, firstValue.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    iv_arrow.setImageResource(R.drawable.monitor_arrow_down);

                    secondValue.setSpan(redSpan, 0, secondValue.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case NOR:
                    iv_arrow.setImageResource(0);
                    break;
            }

            firstValueText.setText(firstValue);
            secondValueText.setText(secondValue);
        }
    }


}
