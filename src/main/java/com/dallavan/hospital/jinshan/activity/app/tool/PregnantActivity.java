/*
 * Shows a pregnancy due-date calculator built from the last-period date string passed in the
 * "extra_time" extra. loadPregnancyInfo adds nine months and seven days to that date to get the
 * due date, then shows the due date, the days left and a progress ring. onCreate must run findView
 * before loadPregnancyInfo, because loadPregnancyInfo writes into the views findView binds.
 * loadPregnancyInfo also sets the shared today field that daysUntil and weeksFromLmp read later.
 * While the due date is still ahead, it inflates a list header, attaches an adapter over timeList
 * and calls fillTimeList, which appends the checkups not yet passed and sets the header countdown.
 */
package com.dallavan.hospital.jinshan.activity.app.tool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.adapter.health.PregnantTimeAdapter;
import com.dallavan.hospital.jinshan.model.healthtools.PregnantTimeVo;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.view.RoundProgressBar;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PregnantActivity extends BaseActivity {
    // 控件
    private TitleActionBar titleBar;
    private RoundProgressBar progressBar;
    private ListView listView;
    private PregnantTimeAdapter adapter;
    private LinearLayout headerLayout;
    private TextView dayCountView;
    private TextView tipView;
    private TextView dueDateView;
    private TextView remainDaysView;

    // data
    private Date today;
    private String lmpDate;
    private List<PregnantTimeVo> timeList = new ArrayList<>();
    /**
     * Gestational weeks of the checkups. Index i also picks entry i of the pregnant_desc string
     * array and becomes checkup number i + 1, so the numbering keeps its place even when earlier
     * weeks are dropped.
     */
    private int[] weekMilestones = new int[]{12, 16, 20, 24, 28, 30, 32, 34, 36, 37, 38, 39, 40};

    /**
     * Binds only the views of the activity layout. headerLayout, dayCountView and tipView belong
     * to the list header and are bound later, in loadPregnancyInfo.
     */
    @Override
    protected void findView() {
        // 标题栏
        titleBar = (TitleActionBar) findViewById(R.id.action_bar);
        // 进度
        progressBar = (RoundProgressBar) findViewById(R.id.progress);
        // 产检时间表
        listView = (ListView) findViewById(R.id.lv_time);
        // 预产期
        dueDateView = (TextView) findViewById(R.id.tv_due_date);
        // 剩余天数
        remainDaysView = (TextView) findViewById(R.id.tv_remain_days);

        titleBar.setTitle("\u9884\u4ea7\u671f\u8ba1\u7b97");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregnant);

        // 初始化控件
        findView();
        // 设置监听
        setClick();
        // 产检信息
        loadPregnancyInfo();
    }

    @Override
    protected void setClick() {
        // 标题栏返回
        titleBar.setBackAction(v -> back());
    }

    /**
     * Keeps each milestone the pregnancy has not passed, meaning weekCount <= milestone. For
     * example, with the period 100 days ago weeksFromLmp gives 14, so weeks 12 is dropped and the
     * list runs from week 16 (checkup 2) to week 40 (checkup 13). The earliest kept checkup then
     * decides the header: if its date is today or past, the countdown is hidden and the tip names
     * the checkup number; otherwise the day count is shown.
     */
    private void fillTimeList() {
        int weekCount = weeksFromLmp(lmpDate);
        for (int i = 0; i < weekMilestones.length; i++) {
            if (weekCount <= weekMilestones[i]) {
                PregnantTimeVo timeVo = new PregnantTimeVo();
                timeVo.num = String.valueOf(i + 1);
                timeVo.week = String.valueOf(weekMilestones[i]);
                timeVo.time = dateOfWeek(weekMilestones[i]);
                // The array needs at least as many entries as weekMilestones, since index i runs
                // up to its last position.
                String[] pregnantDescArray = getResources().getStringArray(R.array.pregnant_desc);
                timeVo.info = pregnantDescArray[i];
                // Appends to the same list object the adapter was built with, so the rows reach
                // the list without a new adapter.
                timeList.add(timeVo);
            }
        }
        // Needs timeList to be non-empty, which holds while weekCount is at most 40.
        int firstTimeDiff = daysUntil(timeList.get(0).time);
        if (firstTimeDiff <= 0) {
            headerLayout.setVisibility(View.GONE);
            tipView.setText("\u60a8\u53ef\u4ee5\u8fdb\u884c\u7b2c" + timeList.get(0).num + "\u6b21\u4ea7\u68c0\u4e86");
        } else {
            headerLayout.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
            dayCountView.setText("" + daysUntil(timeList.get(0).time));
        }
    }

    private void loadPregnancyInfo() {
        // 今天
        try {
            // Formats today's time and parses it back through DateUtil.dateFormat, so today keeps
            // only what that format holds.
            today = DateUtil.dateFormat.parse(DateUtil.dateFormat.format(Calendar.getInstance().getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        lmpDate = getIntent().getStringExtra("extra_time");
        Calendar conceptionCal = Calendar.getInstance();
        conceptionCal.setTime(DateUtil.parseDate("yyyy-MM-dd", lmpDate));
        Calendar dueDateCal = Calendar.getInstance();
        dueDateCal.setTime(DateUtil.parseDate("yyyy-MM-dd", lmpDate));
        // Months are added before days. A period on day 10 of a month gives day 17 of the month
        // nine months later.
        dueDateCal.add(Calendar.MONTH, 9);
        dueDateCal.add(Calendar.DATE, 7);
        // Whole pregnancy length in days, used as the denominator of the progress ring.
        int pregnantDays = daysBetween(conceptionCal.getTime(), dueDateCal.getTime());
        int daysLeft = daysBetween(today, dueDateCal.getTime());
        dueDateView.setText(DateUtil.dateFormat.format(dueDateCal.getTime()));//预产期
        if (daysLeft > 0) {
            remainDaysView.setText(daysLeft + "\u5929");//距离预产期还有***天
            // Progress is the share of the pregnancy already passed. For example, 70 days left of
            // 280 gives 70 / 280 * 100 = 25, so the ring shows 75.
            progressBar.setProgress(100 - (int)(daysLeft / (pregnantDays * 1.0f) * 100));
            adapter = new PregnantTimeAdapter(mBaseContext, timeList);

            // The header is inflated with no parent and added before setAdapter. It must be bound
            // here, before fillTimeList touches its views.
            View headerView = LayoutInflater.from(mBaseContext).inflate(R.layout.header_pregnant_time, null);
            headerLayout = (LinearLayout) headerView.findViewById(R.id.ll_header);
            dayCountView = (TextView) headerView.findViewById(R.id.tv_day_count);
            tipView = (TextView) headerView.findViewById(R.id.tv_tip_can_check);
            listView.addHeaderView(headerView);
            listView.setAdapter(adapter);

            // 设置产检时间表
            fillTimeList();
        } else {
            // 预产期已到
            remainDaysView.setText("0\u5929");
            progressBar.setProgress(100);
        }
    }

    /**
     * Positive when the date lies after today, 0 for today, and negative once it has passed.
     */
    private int daysUntil(String date) {
        Date end = DateUtil.parseDate("yyyy-MM-dd", date);
        return daysBetween(today, end);
    }

    /**
     * Counting the period date as day 1, this returns the last day of the given week. Week 12 adds
     * 12 * 7 - 1 = 83 days.
     */
    private String dateOfWeek(int week) {
        Calendar calendar = Calendar.getInstance();
        Date conceptionDate = DateUtil.parseDate("yyyy-MM-dd", lmpDate);
        calendar.setTime(conceptionDate);
        calendar.add(Calendar.DATE, week * 7 - 1);
        return DateUtil.dateFormat.format(calendar.getTime());
    }

    /**
     * The + 1 counts the start day. 6 days gives (6 + 1) / 7 = 1 week, and 5 days gives 0.
     */
    private int weeksFromLmp(String date) {
        Date conception = DateUtil.parseDate("yyyy-MM-dd", date);
        int daysBetween = daysBetween(conception, today);
        return (daysBetween + 1) / 7;//算头不算尾
    }

    /**
     * Integer division truncates toward zero, so 36 hours count as 1 day. A negative result means
     * end is before begin.
     */
    private int daysBetween(Date begin, Date end) {
        long millisPerDay = 1000 * 24 * 60 * 60;
        long diff = end.getTime() - begin.getTime();
        // 计算差多少天
        return (int) (diff / millisPerDay);
    }
}
