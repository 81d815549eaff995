/*
 * Shows one family member's monitoring records for a single year as a list of months with their
 * counts, and lets the user step between years. Each load goes through loadMonth, which starts a
 * LoadMonthTask that posts to listByYear. The first load sends an empty year, and its reply
 * supplies both the month rows and the list of available years. After that, the prev and next
 * buttons move yearIndex through that list and request the chosen year. refresh() is also reached
 * from EventBus events for an added record or a saved target, and tapping a month opens
 * MonitorListActivity for it.
 */
package com.dallavan.hospital.jinshan.fragment.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.R;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.app.monitor.MonitorListActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.fragment.base.BaseListFragment;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.monitor.MonDataVo;
import com.dallavan.hospital.jinshan.model.monitor.MonListMonthVo;
import com.dallavan.hospital.jinshan.model.monitor.MonListVo;
import com.dallavan.hospital.jinshan.model.monitor.MonTarget;
import com.dallavan.hospital.jinshan.util.DateStringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * describe:数据列表按月分组
 */
public class MonthListFragment extends BaseListFragment {

    /**
     * Holds the month rows shown in monthListView, and isEmpty reports on its count.
     */
    private MonthAdapter adapter;


    private TextView yearText;
    private ImageView prevButton;
    private ImageView nextButton;

    /**
     * Months of the year last loaded; each successful reply replaces it wholesale rather than
     * appending to it.
     */
    private List<MonListMonthVo> months = new ArrayList<>();
    /**
     * Years reported by the first successful load; yearIndex points into this list, and prev and
     * next only move within its bounds.
     */
    private List<Integer> years = new ArrayList<>();

    /**
     * Stays -1 until the first reply with a non-empty year list arrives, then is set to the last
     * index, so three years give index 2.
     */
    private int yearIndex = -1;
    /**
     * While true, loadMonth sends no year and the reply's year list is adopted; onPostExecute
     * decides when it is cleared.
     */
    private boolean firstLoad = true;
    private LoadMonthTask loadTask;
    private int monitorType;
    private FamilyVo family;
    /**
     * Target from the latest reply that carried one; it is passed to MonitorListActivity and is
     * still null if no reply has carried one.
     */
    private MonTarget target;
    public ListView monthListView;

    @Override
    protected void findView() {
        yearText = mMainView.findViewById(R.id.btn_year);
        prevButton = mMainView.findViewById(R.id.img_prev);
        nextButton = mMainView.findViewById(R.id.img_next);
        monthListView = mMainView.findViewById(R.id.listView);
        adapter = new MonthAdapter(getActivity(), R.layout.item_month);
        initListView(adapter, mMainView);
    }

    @Override
    public boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_month_list, container, false);

        // Arguments are optional here, but family must be set before any load or item click, since
        // both read family.idcard.
        Bundle args = getArguments();
        if (null != args) {
            monitorType = args.getInt("monitorType");
            family = (FamilyVo) args.getSerializable("vo");
        }

        findView();


        bindListeners();

        // Loads before registering with EventBus. That registration happens only here, and only
        // when the fragment is not already registered.
        refresh();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return mMainView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops any running load through AsyncTaskUtil, then undoes the EventBus registration made
        // in onCreateView.
        AsyncTaskUtil.cancelTask(loadTask);

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refresh() {
        // Once firstLoad is off, loadMonth reloads the year at yearIndex, so an event that arrives
        // after paging away from the last year refreshes the year being shown.
        months.clear();
        loadMonth();
    }

    /**
     * 新增记录或保存目标后，从服务器刷新月份列表及目标
     */
    @Subscribe
    public void onEvent(MonDataVo added) {
        refresh();
    }

    @Subscribe
    public void onEvent(MonTarget saved) {
        refresh();
    }


    private void bindListeners() {
        prevButton.setOnClickListener(v -> {
            // Until the first year list arrives, paging taps are ignored without any message.
            if (years == null || years.size() == 0)
                return;
            // At a boundary it shows a toast instead of wrapping: with three years and yearIndex
            // 0, prev toasts while next moves to 1.
            if (yearIndex - 1 >= 0) {
                yearIndex--;

                loadMonth();

            } else {
                showShortToast("没有数据了");
            }
        });

        nextButton.setOnClickListener(v -> {
            if (years == null || years.size() == 0)
                return;
            if (yearIndex + 1 < years.size()) {
                yearIndex++;
                loadMonth();
            } else {
                showShortToast("没有数据了");
            }
        });


        // Sends the tapped month along with the current target and idcard; target may be null
        // here.
        monthListView.setOnItemClickListener((parent, view, position, id) -> {

            Intent intent = new Intent(mBaseContext, MonitorListActivity.class);
            intent.putExtra("monitorType", monitorType);
            intent.putExtra("target", target);
            intent.putExtra("idcard", family.idcard);
            intent.putExtra("monthVo", adapter.getItem(position));
            startActivity(intent);


        });
    }

    private void loadMonth() {
        // Shows the current calendar year as a placeholder. On the first load the reply replaces
        // it with the last reported year, and on later loads it is overwritten below with the
        // selected year.
        yearText.setText(DateStringUtil.getCurrentYear() + "");

        // The first request passes no parameter, which doInBackground turns into an empty year;
        // this path repeats until a reply clears firstLoad.
        if (firstLoad) {
            loadTask = new LoadMonthTask();
            loadTask.execute();
        } else {
            // This branch only runs after firstLoad has been cleared, which requires yearIndex >=
            // 0, so the index is in range.
            String year = String.valueOf(years.get(yearIndex));

            loadTask = new LoadMonthTask();
            loadTask.execute(year);

            yearText.setText(year);
        }
    }

    @Override
    protected void setClick() {

    }

    class MonthAdapter extends BaseListAdapter<MonListMonthVo> {

        public MonthAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void bindView(int position, View convertView, ViewGroup parent) {
            MonListMonthVo vo = getItem(position);

            TextView titleText = (TextView) ViewHolder.findView(convertView, R.id.txt_title);
            TextView countText = (TextView) ViewHolder.findView(convertView, R.id.txt_count);

            // Each row reads as the month text followed by 月 and the record count followed by 次.
            titleText.setText(vo.monthStr() + "月");
            countText.setText(String.valueOf(vo.total) + "次");


        }


    }


    private class LoadMonthTask extends AsyncTask<String, Void, ResultModel<MonListVo>> {

        @Override
        protected ResultModel<MonListVo> doInBackground(String... params) {
            // Reads firstLoad again on the background thread. When it is true the empty-year
            // branch is taken, so params, which is empty in that case, is never indexed.
            return ApiClient.getInstance().postForObject(MonListVo.class, "auth/healthmonitor/listByYear",

                    new BsoftNameValuePair("monitortype", String.valueOf(monitorType)),
                    //身份证号码
                    new BsoftNameValuePair("idcard", family.idcard),
                    //年-年份
                    new BsoftNameValuePair("year",
                            firstLoad ? "" : params[0]));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<MonListVo> result) {
            super.onPostExecute(result);

            if (null != result) {
                if (result.statue == Statue.SUCCESS) {
                    if (result.data != null) {

                        // An empty month list shows the empty view, but the target and year list
                        // below are still processed.
                        if (result.data.yearlist != null && result.data.yearlist.size() > 0) {
                            mViewHelper.restore();
                            months = result.data.yearlist;
                            adapter.setData(months);
                            adapter.notifyDataSetChanged();
                        } else {
                            showEmptyView();
                        }

                        // A reply without a target keeps the earlier one.
                        if (null != result.data.target) {
                            target = result.data.target;
                        }

                        // The year list is adopted only on the first load, so later year switches
                        // never replace it, and yearIndex starts at the list's last entry.
                        if (firstLoad) {
                            if (result.data.year != null && result.data.year.size() > 0) {
                                years = result.data.year;
                                yearIndex = years.size() - 1;
                            }
                        }
                        if (firstLoad && years != null && years.size() > 0) {
                            yearText.setText(String.valueOf(years.get(yearIndex)));
                        }
                        // Cleared only when statue is 1, data is present and a year list has
                        // arrived. Every other outcome leaves the first-load path in place for the
                        // next attempt.
                        if (yearIndex >= 0) {
                            firstLoad = false;
                        }

                    } else {
                        showEmptyView();
                    }
                } else {
                    result.showToast(mApplication);
                    showErrorView();
                }
            }
            // Runs on every outcome, including a null result, so the refresh indicator always
            // stops.
            ptrFrameLayout.refreshComplete();
        }
    }

}
