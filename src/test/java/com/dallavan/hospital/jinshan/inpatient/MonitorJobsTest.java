/*
 * Robolectric tests of in-hospital monitoring for 王建华: monitorTypes reaches the monitor-type
 * screen through the function list, and each test opens one monitor from there. The tests type
 * readings, targets, medication and environment values, then check both what SERVER.state kept
 * under his id card WANG and what the screens show. Seqs 11 to 13 sign in different users, but
 * records are all stored against WANG, so the refusal test compares counts before and after
 * instead of expecting none.
 */
package com.dallavan.hospital.jinshan.inpatient;


import com.alibaba.fastjson.JSONObject;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.inhos.InHosFunctionListActivity;
import com.dallavan.hospital.jinshan.activity.app.inhos.MonitorTypeActivity;
import com.dallavan.hospital.jinshan.activity.app.monitor.MonitorAddActivity;
import com.dallavan.hospital.jinshan.activity.app.monitor.MonitorBloodPressureActivity;
import com.dallavan.hospital.jinshan.activity.app.monitor.MonitorDrugActivity;
import com.dallavan.hospital.jinshan.activity.app.monitor.MonitorEnvironmentActivity;
import com.dallavan.hospital.jinshan.activity.app.monitor.record.DrugRecordActivity;
import com.dallavan.hospital.jinshan.activity.app.monitor.record.EnvironmentRecordActivity;
import com.dallavan.hospital.jinshan.activity.app.monitor.MonitorListActivity;
import com.dallavan.hospital.jinshan.activity.app.monitor.MonitorSettingActivity;
import com.dallavan.hospital.jinshan.fragment.monitor.XYFragment;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.dallavan.hospital.jinshan.AppTestSupport.SERVER;
import static com.dallavan.hospital.jinshan.AppTestSupport.click;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.follow;
import static com.dallavan.hospital.jinshan.AppTestSupport.pass;
import static com.dallavan.hospital.jinshan.AppTestSupport.screen;
import static com.dallavan.hospital.jinshan.AppTestSupport.text;
import static com.dallavan.hospital.jinshan.AppTestSupport.texts;
import static com.dallavan.hospital.jinshan.AppTestSupport.type;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static com.dallavan.hospital.jinshan.inpatient.Inpatient.WANG;
import static com.dallavan.hospital.jinshan.inpatient.Inpatient.fragment;
import static com.dallavan.hospital.jinshan.inpatient.Inpatient.functionList;
import static com.dallavan.hospital.jinshan.inpatient.Inpatient.line;
import static com.dallavan.hospital.jinshan.inpatient.Inpatient.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** In-hospital monitoring of the inpatient found by admission number. */
@RunWith(RobolectricTestRunner.class)
public class MonitorJobsTest {

    /**
     * Signs in user seq, opens the function list for 王建华 and follows 院内监测 to the screen listing
     * the monitor types.
     */
    private static MonitorTypeActivity monitorTypes(int seq) {
        InHosFunctionListActivity list = functionList(seq);
        clickText(list, "院内监测");
        return follow(list, MonitorTypeActivity.class);
    }

    @Test
    public void aBloodPressureReadingAndATargetReachTheOpenCurveAndTheMonthList() {
        MonitorTypeActivity types = monitorTypes(11);
        clickText(types, "血压监测");
        MonitorBloodPressureActivity bp = follow(types, MonitorBloodPressureActivity.class);
        // fragment waits until the XYFragment has a view, so getView on the next line is not null.
        XYFragment curve = fragment(bp, XYFragment.class);
        LineChart chart = curve.getView().findViewById(R.id.mon_sugar_chart);
        // The range label starts with 收缩压 once the curve screen has loaded, so the reading is
        // added only after that.
        waitFor(() -> text(bp, R.id.mon_xy_range_before).startsWith("收缩压"));

        click(bp, R.id.iv_right);
        MonitorAddActivity add = follow(bp, MonitorAddActivity.class);
        type(add, R.id.shousuoya, "151");
        type(add, R.id.shuzhangya, "93");
        type(add, R.id.mailv, "77");
        clickText(add, "保存");
        // The add screen finishes after a successful save, and the toast is read only then.
        waitFor(add::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The select keeps blood-pressure records (monitortype 1) for WANG, and the last one in
        // the returned list is taken as this reading.
        List<JSONObject> kept = SERVER.state.select("monitorRecords",
                r -> WANG.equals(r.getString("idcard")) && r.getIntValue("monitortype") == 1);
        // jsondata holds the reading as a JSON string, so it is parsed before sbp and bpm are
        // read.
        JSONObject last = JSONObject.parseObject(kept.get(kept.size() - 1).getString("jsondata"));
        assertEquals(151, last.getIntValue("sbp"));
        assertEquals(77, last.getIntValue("bpm"));
        // the curve behind (not resumed) refreshes from the server on the posted event
        waitFor(() -> line(chart, 0).endsWith("151 ") && line(chart, 1).endsWith("93 ") && line(chart, 2).endsWith("77 "));
        // The last reading is shown as systolic/diastolic, here "151/93".
        assertEquals("151/93", text(bp, R.id.mon_last_sugar));

        click(bp, R.id.mon_target_set);
        MonitorSettingActivity setting = follow(bp, MonitorSettingActivity.class);
        type(setting, R.id.sbp_input, "135");
        type(setting, R.id.dbp_input, "85");
        // Clearing the toasts keeps the earlier 保存成功 from the reading from satisfying the wait
        // below.
        ShadowToast.reset();
        clickText(setting, "保存");
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject target = SERVER.state.first("monitorTargets", r -> WANG.equals(r.getString("idcard")));
        assertEquals(135, target.getIntValue("sbp"));
        // The curve screen behind shows the new target, with two spaces before the value.
        waitFor(() -> text(bp, R.id.mon_xy_range_before).equals("收缩压  135 mmHg"));
        assertEquals("舒张压  85 mmHg", text(bp, R.id.mon_xy_range_after));

        clickText(bp, "列表");
        // The month label is built from today's date, e.g. March gives "03月", matching the reading
        // just saved.
        String month = String.format("%02d月", java.time.LocalDate.now().getMonthValue());   // this month's readings
        waitFor(() -> com.dallavan.hospital.jinshan.AppTestSupport.find(bp.getWindow().getDecorView(), month) != null);
        clickText(bp, month);
        MonitorListActivity days = follow(bp, MonitorListActivity.class);
        waitFor(() -> screen(days).contains("151/93"));
    }

    @Test
    public void aMedicationEntryWithThePickersIsKeptAndListed() {
        MonitorTypeActivity types = monitorTypes(12);
        clickText(types, "用药情况监测");
        MonitorDrugActivity drug = follow(types, MonitorDrugActivity.class);
        type(drug, R.id.mEdtName, "沙美特罗替卡松粉吸入剂");
        type(drug, R.id.mEdtDosage, "1");
        // Tapping the row showing 克（g） opens a one-wheel picker that is set to 9 and confirmed.
        // The unit then reads 支, as asserted below.
        pick(drug, "克（g）", 9);
        // The rate wheel set to 1 turns 每日一次 into 每日两次.
        pick(drug, "每日一次", 1);
        assertEquals("支", text(drug, R.id.mTvUnit));
        assertEquals("每日两次", text(drug, R.id.mTvRate));
        // pass(10) lets the 提交 click be taken right after the picker's 确定.
        pass(10);
        clickText(drug, "提交");
        DrugRecordActivity records = follow(drug, DrugRecordActivity.class);
        JSONObject kept = SERVER.state.first("detection_medication",
                r -> "沙美特罗替卡松粉吸入剂".equals(r.getString("drugName")) && WANG.equals(r.getString("idCard")));
        // The kept dose joins the typed dosage and the picked unit: "1" + "支" gives "1支". takeWay
        // is checked as 吸入 although the test never enters one.
        assertEquals("1支", kept.getString("drugDose"));
        assertEquals("吸入", kept.getString("takeWay"));
        // The record list joins the way, dose and rate with full-width commas.
        waitFor(() -> screen(records).contains("吸入，1支，每日两次"));
        assertTrue(screen(records).contains("沙美特罗替卡松粉吸入剂"));
    }

    @Test
    public void badReadingsAreRefusedAndNothingIsKept() {
        MonitorTypeActivity types = monitorTypes(13);
        clickText(types, "血压监测");
        MonitorBloodPressureActivity bp = follow(types, MonitorBloodPressureActivity.class);
        click(bp, R.id.iv_right);
        MonitorAddActivity add = follow(bp, MonitorAddActivity.class);
        // The count taken before the bad attempts must be unchanged at the end.
        int before = SERVER.state.select("monitorRecords", r -> WANG.equals(r.getString("idcard"))).size();
        type(add, R.id.shousuoya, "120");
        clickText(add, "保存");
        // With only the systolic value filled in, the save is refused.
        assertEquals("输入有误", ShadowToast.getTextOfLatestToast());
        type(add, R.id.shuzhangya, "80");
        type(add, R.id.mailv, "70.5"); // not a whole number
        // The reset makes the next assertion prove that a new toast appeared, since its text
        // matches the last one.
        ShadowToast.reset();
        clickText(add, "保存");
        assertEquals("输入有误", ShadowToast.getTextOfLatestToast());
        type(add, R.id.shuzhangya, "130");
        type(add, R.id.mailv, "70");
        clickText(add, "保存");
        // A diastolic of 130 above a systolic of 120 is refused with its own message, and the
        // screen stays open.
        waitFor(() -> "舒张压应低于收缩压".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertEquals(before, SERVER.state.select("monitorRecords", r -> WANG.equals(r.getString("idcard"))).size());

        // The monitor-type screen is still reachable, so the environment monitor is opened from it
        // directly.
        clickText(types, "环境监测");
        MonitorEnvironmentActivity env = follow(types, MonitorEnvironmentActivity.class);
        type(env, R.id.mEdtTemp, "24");
        // A humidity of 130 is refused with 请填写实际湿度, and nothing is listed until 55 is entered.
        type(env, R.id.mEdtHumidity, "130");
        clickText(env, "提交");
        assertEquals("请填写实际湿度", ShadowToast.getTextOfLatestToast());
        pass(10);
        type(env, R.id.mEdtHumidity, "55");
        clickText(env, "提交");
        EnvironmentRecordActivity listed = follow(env, EnvironmentRecordActivity.class);
        // The record list shows the kept values with their units, 24℃ and 55%.
        waitFor(() -> screen(listed).contains("24℃") && screen(listed).contains("55%"));
    }
}
