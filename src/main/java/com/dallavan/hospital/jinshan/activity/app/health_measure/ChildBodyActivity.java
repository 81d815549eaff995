/*
 * Shows when a child's next routine physical check is due and lists every remaining check up to
 * day 2160 after birth. initData reads the birth date from the extra_time intent extra and counts
 * the days from today to birth plus 2160. buildStages turns that count into days since birth and
 * adds one row for each stage threshold not yet reached, dated today plus its remaining days. It
 * then spells the nearest remaining count out across three digit views, and all dates are handled
 * at day precision through DateUtil and the yyyy-MM-dd pattern.
 */
package com.dallavan.hospital.jinshan.activity.app.health_measure;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.health.ChildBodyAdapter;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.model.healthmeasure.ChildBodyVo;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChildBodyActivity extends BaseActivity {
    @BindView(R.id.title)
    TitleActionBar mTitleActionBar;

    @BindView(R.id.tv_born_day)
    TextView tv_born_day;
    @BindView(R.id.tv_y)
    TextView tv_y;
    @BindView(R.id.tv_m)
    TextView tv_m;
    @BindView(R.id.tv_d)
    TextView tv_d;
    @BindView(R.id.tv_day)
    TextView tv_day;

    @BindView(R.id.ll_date)
    LinearLayout ll_date;
    @BindView(R.id.rl_day)
    RelativeLayout rl_day;
    @BindView(R.id.lv_time)
    ListView lv_time;

    private List<ChildBodyVo> stages;
    private ChildBodyAdapter adapter;
    private String[] stage = {"满月", "3月龄", "6月龄", "8月龄", "12月龄", "18月龄", "24月龄", "30月龄", "3岁", "4岁", "5岁", "6岁"};

    private String bornDate;    //被检查者出生的日期
    private Date today;         //当前系统日期

    private int maxDays;        //最大估算范围，该天数之前都算正常查体，该天数之后则说明已经超过检查范围，不需要再查体了
    /**
     * Days from today until 2160 days after birth, set in initData; zero or less means the check
     * period is over.
     */
    private int ageDays;
    /**
     * Remaining days to the first stage not yet reached, as text. The earliest matching branch in
     * buildStages sets it, and later branches leave it alone.
     */
    private String daysText;

    private void buildStages() {
        // maxDays minus ageDays gives the child's age in days. Example: for a child born 100 days
        // ago, ageDays is 2060 and leftDays is 100. The 28 and 90 branches are skipped, the 180
        // branch sets daysText to 80 and dates its row 80 days from today, and every later branch
        // also adds its row.
        int leftDays = maxDays - ageDays;
        if (leftDays < 28) {
            ChildBodyVo child = new ChildBodyVo();
            child.stage = "满月";
            child.explain = "体重、身长、头围、体格检查（血红蛋白）、发育评估";

            // As the first branch, this one sets daysText directly; the field is still null here
            // because buildStages runs only once, from initData.
            int daysToGo = 28 - leftDays;
            daysText = String.valueOf(daysToGo);
            child.date = formatDateOffset(daysToGo);
            stages.add(child);
        }
        // These checks are independent ifs, not else-ifs, so every threshold above the age adds a
        // row, in ascending date order.
        if (leftDays < 90) {
            ChildBodyVo child = new ChildBodyVo();
            child.stage = "3月龄";
            child.explain = "体重、身长、头围、体格检查（血红蛋白）、发育评估";
            if (daysText == null) {
                daysText = String.valueOf(90 - leftDays);
            }
            child.date = formatDateOffset(90 - leftDays);
            stages.add(child);
        }
        if (leftDays < 180) {
            ChildBodyVo child = new ChildBodyVo();
            child.stage = "6月龄";
            child.explain = "体重、身长、头围、体格检查（听力、血红蛋白）、发育评估";
            if (daysText == null) {
                daysText = String.valueOf(180 - leftDays);
            }
            child.date = formatDateOffset(180 - leftDays);
            stages.add(child);
        }
        if (leftDays < 240) {
            ChildBodyVo child = new ChildBodyVo();
            child.stage = "8月龄";
            child.explain = "体重、身长、头围、体格检查（血红蛋白）、发育评估";
            if (daysText == null) {
                daysText = String.valueOf(240 - leftDays);
            }
            child.date = formatDateOffset(240 - leftDays);
            stages.add(child);
        }
        if (leftDays < 360) {
            ChildBodyVo child = new ChildBodyVo();
            child.stage = "12月龄";
            child.explain = "体重、身长、体格检查（听力）、发育评估";
            if (daysText == null) {
                daysText = String.valueOf(360 - leftDays);
            }
            child.date = formatDateOffset(360 - leftDays);
            stages.add(child);
        }
        if (leftDays < 540) {
            ChildBodyVo child = new ChildBodyVo();
            child.stage = "18月龄";
            child.explain = "体重、身长、体格检查（血红蛋白）、发育评估";
            if (daysText == null) {
                daysText = String.valueOf(540 - leftDays);
            }
            child.date = formatDateOffset(540 - leftDays);
            stages.add(child);
        }
        if (leftDays < 720) {
            ChildBodyVo child = new ChildBodyVo();
            child.stage = "24月龄";
            child.explain = "体重、身长、体格检查（听力）、发育评估";
            if (daysText == null) {
                daysText = String.valueOf(720 - leftDays);
            }
            child.date = formatDateOffset(720 - leftDays);
            stages.add(child);
        }
        if (leftDays < 900) {
            ChildBodyVo child = new ChildBodyVo();
            child.stage = "30月龄";
            child.explain = "体重、身长、体格检查（血红蛋白）";
            if (daysText == null) {
                daysText = String.valueOf(900 - leftDays);
            }
            child.date = formatDateOffset(900 - leftDays);
            stages.add(child);
        }
        if (leftDays < 1080) {
            ChildBodyVo child = new ChildBodyVo();
            child.stage = "3岁";
            child.explain = "体重、身长、体格发育评价、体格检查（听力）";
            if (daysText == null) {
                daysText = String.valueOf(1080 - leftDays);
            }
            child.date = formatDateOffset(1080 - leftDays);
            stages.add(child);
        }
        if (leftDays < 1440) {
            ChildBodyVo child = new ChildBodyVo();
            child.stage = "4岁";
            child.explain = "体重、身长、体格发育评价、体格检查（视力）";
            if (daysText == null) {
                daysText = String.valueOf(1440 - leftDays);
            }
            child.date = formatDateOffset(1440 - leftDays);
            stages.add(child);
        }
        if (leftDays < 1800) {
            ChildBodyVo child = new ChildBodyVo();
            child.stage = "5岁";
            child.explain = "体重、身长、体格发育评价、体格检查（视力）";
            if (daysText == null) {
                daysText = String.valueOf(1800 - leftDays);
            }
            child.date = formatDateOffset(1800 - leftDays);
            stages.add(child);
        }
        if (leftDays < 2160) {
            ChildBodyVo child = new ChildBodyVo();
            child.stage = "6岁";
            child.explain = "体重、身长、体格发育评价、体格检查（视力）";
            if (daysText == null) {
                daysText = String.valueOf(2160 - leftDays);
            }
            child.date = formatDateOffset(2160 - leftDays);
            stages.add(child);
        }

        //将天数按位拆开显示
        int days = Integer.parseInt(daysText);
        // For a birth date not after today, thresholds are at most 360 days apart, so daysText is
        // at most 360 and three digits are enough. Example: 80 gives hundreds 0, tens 8, ones 0.
        int year = days / 100;               //百位
        int month = (days % 100) / 10;       //十位
        int day = (days % 100) % 10;         //个位

        if (year == 0) {
            tv_y.setVisibility(View.GONE);
        } else {
            tv_y.setText(String.valueOf(year));
        }

        // A zero tens digit stays visible as 0 when the hundreds digit is shown, e.g. 105 shows 1,
        // 0, 5. It is hidden when it would lead, e.g. 7 shows only the ones digit.
        if (month == 0) {
            if (tv_y.getVisibility() == View.VISIBLE) {
                tv_m.setText(String.valueOf(0));
            } else {
                tv_m.setVisibility(View.GONE);
            }
        } else {
            tv_m.setText(String.valueOf(month));
        }

        tv_d.setText(String.valueOf(day));

        // The adapter is created only here, so when initData skips buildStages the list view gets
        // no adapter.
        adapter = new ChildBodyAdapter(this, stages);
        lv_time.setAdapter(adapter);
    }

    @Override
    public void findView() {
        mTitleActionBar.setTitle("儿童体格检查");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content and binding must come before findView and initData, which write to the bound
        // views.
        setContentView(R.layout.activity_child_body);
        ButterKnife.bind(this);
        findView();
        setClick();
        initData();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(v -> back());
    }

    private void initData() {
        stages = new ArrayList<>();
        try {
            today = DateUtil.dateFormat.parse(DateUtil.dateFormat.format(Calendar.getInstance().getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        bornDate = getIntent().getStringExtra("extra_time");
        tv_born_day.setText("出生日期  " + bornDate);

        Calendar calendar = Calendar.getInstance();
        Date date = DateUtil.parseDate("yyyy-MM-dd", bornDate);
        calendar.setTime(date);

        Calendar bornDay = Calendar.getInstance();
        bornDay.setTime(DateUtil.parseDate("yyyy-MM-dd", bornDate));
        // This Calendar marks the end of the check period: 2160 days after birth, the threshold of
        // the last stage.
        bornDay.add(Calendar.DAY_OF_MONTH, 2160);

        maxDays = 2160; //默认6岁是每次体检的最大年龄，超过这个年龄则说明完全超出了体检年龄
        // Days from today to that end date. Example: a child born 100 days ago gives 2060.
        ageDays = daysBetween(today, bornDay.getTime());

        if (ageDays <= 0) { //已到或超过6岁，不再需要体检
            // Only the ones view stays, showing 0, and no stage rows are built.
            tv_y.setVisibility(View.GONE);
            tv_m.setVisibility(View.GONE);
            tv_d.setText("0");
        } else {
            buildStages();
        }
    }

    private int daysBetween(Date early, Date late) {
        // Whole days, found by truncating division of the millisecond gap by 86,400,000; an early
        // date after the late one gives a negative result.
        long delta = late.getTime() - early.getTime();
        return (int) (delta / (1000 * 60 * 60 * 24));
    }

    private String formatDateOffset(int dayNum) {
        Calendar current = Calendar.getInstance();
        // The yyyy-MM-dd format-and-parse round trip drops the time of day, so offsets count from
        // today's midnight, and Calendar.add rolls into later months and years as needed.
        current.setTime(DateUtil.parseDate("yyyy-MM-dd", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        current.add(Calendar.DAY_OF_MONTH, dayNum);

        return DateUtil.dateFormat.format(current.getTime());
    }

}
