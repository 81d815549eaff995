/*
 * Drives the appointment screens end to end under Robolectric against the test server SERVER,
 * whose state the tests read back, mostly under a lock on SERVER.state, to check what each tap
 * stored. Each test signs in its own mobile number and completes the profile with an id card, sets
 * a location fix through a system property where distance matters, then taps from a home card
 * through department, doctor and number dialogs to the confirm page. Helpers call the server API
 * directly to list free numbers or to book one, so a test can seed bookings or compare the screen
 * with the server's own answer. The @After hook removes the location property after every test.
 */
package com.dallavan.hospital.jinshan.appoint;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hospital.jinshan.Fixtures;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.activity.app.BudgetActivity;
import com.dallavan.hospital.jinshan.activity.app.appoint.AppointConfirmActivity;
import com.dallavan.hospital.jinshan.activity.app.appoint.AppointDeptActivity;
import com.dallavan.hospital.jinshan.activity.app.appoint.AppointDocActivity;
import com.dallavan.hospital.jinshan.activity.app.appoint.AppointDocInfoActivity;
import com.dallavan.hospital.jinshan.activity.app.appoint.DocResumeActivity;
import com.dallavan.hospital.jinshan.activity.app.appoint.MyAppointActivity;
import com.dallavan.hospital.jinshan.activity.app.classes.ClassesActivity;
import com.dallavan.hospital.jinshan.activity.app.sign.RegistrationFormActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.model.CommonNumVo;
import com.dallavan.hospital.jinshan.model.appoint.AppointConfirmVo;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.model.account.LoginUser;

import com.alibaba.fastjson.JSONObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import static com.dallavan.hospital.jinshan.AppTestSupport.SERVER;
import static com.dallavan.hospital.jinshan.AppTestSupport.app;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.find;
import static com.dallavan.hospital.jinshan.AppTestSupport.follow;
import static com.dallavan.hospital.jinshan.AppTestSupport.launch;
import static com.dallavan.hospital.jinshan.AppTestSupport.pass;
import static com.dallavan.hospital.jinshan.AppTestSupport.rows;
import static com.dallavan.hospital.jinshan.AppTestSupport.signIn;
import static com.dallavan.hospital.jinshan.AppTestSupport.text;
import static com.dallavan.hospital.jinshan.AppTestSupport.texts;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickLastText;
import static org.robolectric.Shadows.shadowOf;

/** Appointments: book from the home card, same-day registration with budget and payment, my appointments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp") // a tall screen, so that the lists lay out the rows the jobs tap
public class AppointJobsTest {
    /** Near the hospital of the login user (金山区中心医院 30.7465,121.333): about 100 m away. */
    private static final String NEAR = "30.7474,121.333";

    /**
     * Without this, a fix set by one test would stay in the JVM's properties for the next one;
     * registrationNeedsAFixWithin1kmOfTheHospital needs to start with no fix to see its 请开启定位
     * toast.
     */
    @After
    public void clearLocation() {
        System.clearProperty("baidu.location");
    }

    @Test
    public void bookAnAppointmentFromTheHomeCard() {
        // Each test uses a different mobile number, so the derived id card differs and
        // bookings(user.idcard) only sees this test's bookings.
        LoginUser user = signInWithIdCard("13970810001", "张三");
        System.setProperty("baidu.location", NEAR);
        MainTabActivity main = launch(MainTabActivity.class);

        clickText(main, "预约挂号");
        // The advance-booking card first shows a notice dialog; only after its 已知悉 button is
        // tapped is the department screen expected.
        Dialog notice = dialogWith("累计爽约3次将暂停预约资格90天");
        clickText(notice.getWindow().getDecorView(), "已知悉");
        AppointDeptActivity dept = follow(main, AppointDeptActivity.class);

        waitFor(() -> find(dept.getWindow().getDecorView(), "内科") != null); // the lists stand in for the loading view
        clickText(dept, "内科");
        // The sub-department appears only after its parent is tapped, so the test waits again
        // before tapping it.
        waitFor(() -> find(dept.getWindow().getDecorView(), "心血管内科") != null);
        clickText(dept, "心血管内科");
        ClassesActivity classes = follow(dept, ClassesActivity.class);

        // The list is looked up on every poll because it can be missing while loading; more than
        // one laid-out child is needed before a doctor row is searched.
        waitFor(() -> classes.findViewById(R.id.listView) != null && ((ListView) classes.findViewById(R.id.listView)).getChildCount() > 1);
        ListView doctors = classes.findViewById(R.id.listView);
        // row matches a whole line of the row's text, here the name followed by the title in
        // brackets.
        View li = row(doctors, "李敏(主治医师)");
        clickText(li, "简介");
        DocResumeActivity resume = follow(classes, DocResumeActivity.class);
        assertTrue(texts(resume.getWindow().getDecorView()).contains("心血管内科主治医师，擅长心律失常的药物治疗及心衰患者随访管理。"));
        // The doctor row taken from the list is still read after the resume screen has opened on
        // top; its number cell ll_left_cell carries the free-count label.
        View cell = li.findViewById(R.id.ll_left_cell);
        // The label is built from the server's own count of free numbers for that department,
        // doctor, tomorrow and session flag 1; for example, 5 free numbers must show as 剩(5).
        String free = "剩(" + freeNumbers("10001001", "D1002", day(1), 1).size() + ")";
        assertTrue(texts(cell).contains(free));
        clickText(cell, free);
        // The number dialog is recognised by its title of department and clinic type.
        Dialog numbers = dialogWith("心血管内科 主治医师门诊");
        assertTrue(texts(numbers.getWindow().getDecorView()).contains("请选择预约时间"));
        // The first slot in the grid is chosen; its text is a begin-end time range that is reused
        // to tap the slot, check the confirm page and compare with the stored beginTime and
        // endTime.
        View first = ((ViewGroup) numbers.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.tv_time_period);
        String time = ((TextView) first).getText().toString();
        clickText(numbers.getWindow().getDecorView(), time);
        AppointConfirmActivity confirm = follow(classes, AppointConfirmActivity.class);
        String shown = texts(confirm.getWindow().getDecorView());
        // texts yields the shown lines joined by newlines, so these lines must appear
        // consecutively in this order.
        assertTrue(shown, shown.contains("李敏\n主治医师\n心血管内科\n金山区中心医院\n"));
        assertTrue(shown, shown.contains("上午\n" + time + "\n"));

        // Confirm is tapped only once the patient field shows the signed-in name, so the booking
        // goes out for that patient.
        waitFor(() -> "张三".equals(text(confirm, R.id.patientTv)));
        clickText(confirm, "确认");
        MyAppointActivity mine = follow(confirm, MyAppointActivity.class);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // A successful booking also closes the department screen that the flow started from.
        assertTrue(dept.isFinishing());
        List<JSONObject> kept = bookings(user.idcard);
        assertEquals(1, kept.size());
        JSONObject b = kept.get(0);
        assertEquals("D1002", b.getString("doctorCode"));
        // The stored begin and end times, joined with a dash, must equal the slot text that was
        // tapped.
        assertEquals(time, b.getString("beginTime") + "-" + b.getString("endTime"));
        assertEquals("booked", b.getString("status"));

        // The list is expected to hold exactly one row, the booking just made.
        waitFor(() -> mine.findViewById(R.id.listView) != null && ((ListView) mine.findViewById(R.id.listView)).getChildCount() == 1);
        String listed = texts(mine.findViewById(R.id.listView));
        // A booked appointment's row offers 取消 as well as showing the doctor, date and slot.
        assertTrue(listed, listed.contains("李敏") && listed.contains(b.getString("scheduleDate")) && listed.contains(time) && listed.contains("取消"));
    }

    @Test
    public void sameDayRegistrationGoesToTheBudgetAndStaysUnpaid() {
        LoginUser user = signInWithIdCard("13970810002", "李四");
        System.setProperty("baidu.location", NEAR);
        // One-element array through which registrationConfirmPage hands back the slot text it
        // tapped.
        String[] time = new String[1];
        AppointConfirmActivity confirm = registrationConfirmPage(time);
        // The confirm page titled 挂号确认 is the same-day registration variant of the booking confirm
        // page.
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("挂号确认\n"));
        waitFor(() -> "李四".equals(text(confirm, R.id.patientTv)));

        clickText(confirm, "确认");
        BudgetActivity budget = follow(confirm, BudgetActivity.class);
        assertEquals("挂号成功", ShadowToast.getTextOfLatestToast());
        JSONObject b = bookings(user.idcard).get(0);
        assertEquals(time[0], b.getString("beginTime") + "-" + b.getString("endTime"));
        // apoitorreg 2 marks a same-day registration; freeNumbers sends 2 for day(0) and 1 for any
        // other date.
        assertEquals(2, b.getIntValue("apoitorreg"));
        waitFor(() -> texts(budget.findViewById(R.id.act_confirm_tv_instruction)).contains("挂号费：16.00元（自费）"));
        assertEquals("16.00", text(budget, R.id.fee_tv));
        // Both pay-way layouts must become visible before paying.
        waitFor(() -> budget.findViewById(R.id.alipay_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, budget.findViewById(R.id.wechat_layout).getVisibility());

        // The last view showing 确认支付 is tapped, since that text can appear more than once on the
        // page.
        clickLastText(budget.getWindow().getDecorView(), "确认支付");
        // Payment ends in a 支付失败 toast here, yet a pay order has been stored on the server, which
        // the lines below check.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order;
        synchronized (SERVER.state) {
            // The pay order is found through its ref, which equals the booking's hisOrderNumber.
            order = SERVER.state.first("payOrders", o -> b.getString("hisOrderNumber").equals(o.getString("ref")));
        }
        assertEquals("WAIT_PAY", order.getString("status"));
        assertEquals(1, order.getIntValue("paytype"));
        assertEquals("16.00", order.getString("amount"));
        // After the failed payment the budget screen stays open and the registration stays unpaid.
        assertTrue(!budget.isFinishing());
        assertTrue(!b.getBooleanValue("paid"));
    }

    @Test
    public void registrationNeedsAFixWithin1kmOfTheHospital() {
        LoginUser user = signInWithIdCard("13970810004", "赵六");
        // No location property is set yet, so the first confirm must be refused with 请开启定位.
        AppointConfirmActivity confirm = registrationConfirmPage(new String[1]);
        waitFor(() -> "赵六".equals(text(confirm, R.id.patientTv)));
        clickText(confirm, "确认");
        assertEquals("请开启定位", ShadowToast.getTextOfLatestToast());

        // 0.0095 degrees of latitude north of the hospital in NEAR's comment, about 1.05 km, just
        // outside the 1 km range.
        System.setProperty("baidu.location", "30.7560,121.333");
        // Cycles the confirm screen through a full stop and restart so its lifecycle callbacks run
        // again with the new fix; pass(100) then gives queued work time to run.
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        device.callActivityOnPause(confirm);
        device.callActivityOnStop(confirm);
        device.callActivityOnRestart(confirm);
        device.callActivityOnStart(confirm);
        device.callActivityOnResume(confirm);
        pass(100);
        clickText(confirm, "确认");
        dialogWith("您好，在医院1km范围内才可以进行当天挂号。");
        // The refused registration must store nothing.
        assertTrue(bookings(user.idcard).isEmpty());
    }

    /** Leaving the home before the 当日挂号 check answers: the answer opens nothing (it crashed on the gone screen). */
    @Test
    public void leavingTheHomeBeforeTheSameDayCheckAnswersOpensNothing() {
        signInWithIdCard("13970810006", "周八");
        // Built through a controller so the test can destroy the home screen itself before the
        // answer arrives.
        ActivityController<MainTabActivity> home = Robolectric.buildActivity(MainTabActivity.class).setup();
        clickText(home.get(), "当日挂号");
        home.pause().stop().destroy();
        // Gives the pending same-day check time to answer after the screen is gone.
        pass(3000);
        // Drains every intent the destroyed screen started; each one must lack a component, so no
        // screen was opened.
        for (Intent i; (i = shadowOf(home.get()).getNextStartedActivity()) != null; ) assertNull(i.getComponent());
    }

    @Test
    public void theCardsFollowTheServerSettingsAndTheServerRefusesASecondNumber() {
        LoginUser user = signInWithIdCard("13970810005", "孙七");
        // These objects are edited in place in the server's data, which is why the finally block
        // puts back open services and an empty department list for later tests.
        JSONObject settings = SERVER.state.data.getJSONObject("openSettings");
        JSONObject notice = SERVER.state.data.getJSONObject("appointNotice");
        MainTabActivity main = launch(MainTabActivity.class);
        try {
            // forbidden "1" closes both cards; each tap must then give its toast and open no
            // screen.
            settings.getJSONObject("yygh").put("forbidden", "1");
            settings.getJSONObject("dtgh").put("forbidden", "1");
            clickText(main, "预约挂号");
            waitFor(() -> "预约挂号服务暂停，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            clickText(main, "当日挂号");
            waitFor(() -> "当日挂号服务时间为每日7:00-16:30".equals(ShadowToast.getTextOfLatestToast()));
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) assertEquals(null, i.getComponent());

            settings.getJSONObject("yygh").put("forbidden", "0");
            // A one-entry list of department codes; with it set, tapping 儿科 is expected to show
            // the nucleic-acid notice dialog.
            notice.put("nucleicAcidDepts", new com.alibaba.fastjson.JSONArray(java.util.Arrays.asList((Object) "10001200")));
            clickText(main, "预约挂号");
            clickText(dialogWith("累计爽约3次").getWindow().getDecorView(), "已知悉");
            AppointDeptActivity dept = follow(main, AppointDeptActivity.class);
            waitFor(() -> find(dept.getWindow().getDecorView(), "外科") != null);
            clickText(dept, "外科");
            clickText(dept, "儿科");
            dialogWith("儿科所有门诊就诊必须持48小时内医疗机构核酸阴性报告（采样时间）,谢谢配合！");
            assertEquals(1, ((ListView) dept.findViewById(R.id.child_lv)).getAdapter().getCount());
        } finally {
            settings.getJSONObject("yygh").put("forbidden", "0");
            settings.getJSONObject("dtgh").put("forbidden", "0");
            notice.put("nucleicAcidDepts", new com.alibaba.fastjson.JSONArray());
        }

        // Seeds a same-day registration straight through the API for the department and doctor the
        // UI flow then picks today, so the server must refuse the second number.
        book(2, "10001001", "D1002", day(0), 2);
        System.setProperty("baidu.location", NEAR);
        AppointConfirmActivity confirm = registrationConfirmPage(new String[1]);
        waitFor(() -> "孙七".equals(text(confirm, R.id.patientTv)));
        clickText(confirm, "确认");
        dialogWith("同一就诊人同一天同一科室限约1个号");
        // The refusal leaves exactly the seeded booking, and the confirm page stays open.
        assertEquals(1, bookings(user.idcard).size());
        assertTrue(!confirm.isFinishing());
    }

    @Test
    public void myAppointmentsShowEachStatusCancelAndTheSlip() {
        signInWithIdCard("13970810003", "王五");
        // Three seeded bookings: an advance one for tomorrow, an unpaid same-day one with another
        // doctor and a same-day one that is marked paid below.
        String appointed = book(1, "10001201", "D1006", day(1), 1);
        book(2, "10001201", "D1006", day(0), 2);
        String registered = book(2, "10001001", "D1002", day(0), 2);
        synchronized (SERVER.state) {
            // the hospital's settlement of the registration fee (no notification endpoint exists for it)
            SERVER.state.first("appointments", b -> registered.equals(b.getString("hisOrderNumber"))).put("paid", true);
        }
        MainTabActivity main = launch(MainTabActivity.class);
        clickText(main, "我的");
        clickText(main, "我的预约");
        MyAppointActivity mine = follow(main, MyAppointActivity.class);
        // All three bookings must be listed before any row is read.
        waitFor(() -> list(mine) != null && list(mine).getAdapter().getCount() == 3);
        // The paid registration shows its slip link 挂号单, the unpaid one shows 待支付, and the advance
        // booking offers 取消.
        View slipRow = row(list(mine), "挂号单");
        assertTrue(texts(slipRow).contains("李敏"));
        assertTrue(texts(row(list(mine), "待支付")).contains("赵丽华\n副主任医师\n儿内科\n" + day(0)));
        View appointRow = row(list(mine), "取消");
        assertTrue(texts(appointRow).contains("赵丽华\n副主任医师\n儿内科\n" + day(1)));

        clickText(slipRow, "挂号单");
        RegistrationFormActivity slip = follow(mine, RegistrationFormActivity.class);
        JSONObject paid = booking(registered);
        String shown = texts(slip.getWindow().getDecorView());
        // The slip must show the patient, the department and doctor, the 16.00 fee, the booking's
        // serial number, today's date and the clinic's location.
        assertTrue(shown, shown.contains("王五\n") && shown.contains("心血管内科    李敏\n") && shown.contains("￥16.00\n")
                && shown.contains("\n" + paid.getString("serialNumber") + "\n") && shown.contains(day(0) + "\n") && shown.contains("门诊楼2楼A区"));

        String serial = booking(appointed).getString("serialNumber");
        // While booked, the appointment's serial number is missing from tomorrow's free numbers;
        // after cancelling it must be free again.
        assertTrue(!freeNumbers("10001201", "D1006", day(1), 1).contains(serial));
        clickText(appointRow, "取消");
        Dialog ask = dialogWith("确定取消预约？");
        clickText(ask.getWindow().getDecorView(), "确定");
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("cancelled", booking(appointed).getString("status"));
        assertTrue(freeNumbers("10001201", "D1006", day(1), 1).contains(serial));
        waitFor(() -> list(mine) != null && rows(list(mine)).contains("已取消"));
        // A newline is put in front so that a 取消 in the first line also counts; no row may still
        // offer 取消 as a whole line, while 已取消 does not match.
        assertTrue(rows(list(mine)), !("\n" + rows(list(mine))).contains("\n取消\n"));
    }

    // ---- helpers ----

    static ListView list(Activity screen) {
        // Can be null while a loading or empty view stands in the list's place.
        return screen.findViewById(R.id.listView);
    }

    /** yyyy-MM-dd of today + n at the hospital. */
    static String day(int n) {
        // Uses the Asia/Shanghai zone so the date agrees with the hospital whatever the JVM's
        // zone; at 23:30 UTC, day(0) is already the next day there (UTC+8).
        return LocalDate.now(ZoneId.of("Asia/Shanghai")).plusDays(n).toString();
    }

    static List<String> freeNumbers(String dept, String doctor, String date, int timeFlag) {
        ResultModel<ArrayList<CommonNumVo>> r = ApiClient.getInstance().postForList(CommonNumVo.class, "auth/appointment/listNumber",
                new BsoftNameValuePair("hospitalCode", app().getHospital().code), new BsoftNameValuePair("departmentCode", dept),
                new BsoftNameValuePair("doctorCode", doctor), new BsoftNameValuePair("schedulingDate", date),
                new BsoftNameValuePair("timeFlag", String.valueOf(timeFlag)),
                new BsoftNameValuePair("apoitorreg", date.equals(day(0)) ? "2" : "1"));
        assertEquals(r.message, 1, r.statue);
        List<String> out = new ArrayList<>();
        // Keeps only the serial numbers, which is what the tests compare.
        for (CommonNumVo n : r.list) out.add(n.serialNumber);
        return out;
    }

    /** Takes the first free number of a session for the login user, as AppointConfirmActivity sends it; its hisOrderNumber. */
    static String book(int apoitorreg, String dept, String doctor, String date, int timeFlag) {
        ResultModel<ArrayList<CommonNumVo>> r = ApiClient.getInstance().postForList(CommonNumVo.class, "auth/appointment/listNumber",
                new BsoftNameValuePair("hospitalCode", app().getHospital().code), new BsoftNameValuePair("departmentCode", dept),
                new BsoftNameValuePair("doctorCode", doctor), new BsoftNameValuePair("schedulingDate", date),
                new BsoftNameValuePair("timeFlag", String.valueOf(timeFlag)), new BsoftNameValuePair("apoitorreg", String.valueOf(apoitorreg)));
        // Takes the first free number; an empty list fails the test here.
        CommonNumVo n = r.list.get(0);
        // The patient is the signed-in user's own family entry, built in signInWithIdCard.
        FamilyVo p = app().getFamily();
        // The number's serialNumber is sent as scheduleDetailId, alongside its times, fee and
        // schedule ids.
        ResultModel<AppointConfirmVo> c = ApiClient.getInstance().postForObject(AppointConfirmVo.class, "auth/appointment/confirmAppointment",
                new BsoftNameValuePair("hospitalCode", app().getHospital().code), new BsoftNameValuePair("departmentCode", dept),
                new BsoftNameValuePair("doctorCode", doctor), new BsoftNameValuePair("scheduleDate", date),
                new BsoftNameValuePair("timeFlag", String.valueOf(timeFlag)), new BsoftNameValuePair("beginTime", n.beginTime),
                new BsoftNameValuePair("endTime", n.endTime), new BsoftNameValuePair("scheduleDetailId", n.serialNumber),
                new BsoftNameValuePair("regFee", String.valueOf(n.regFee)), new BsoftNameValuePair("fid", p.id),
                new BsoftNameValuePair("patientName", p.name), new BsoftNameValuePair("patientMobile", p.mobile),
                new BsoftNameValuePair("patientIdentityCardType", p.cardtype), new BsoftNameValuePair("patientIdentityCardNumber", p.idcard),
                new BsoftNameValuePair("idDateSlotSection", n.idDateSlotSection), new BsoftNameValuePair("idSchedule", n.idSchedule),
                new BsoftNameValuePair("apoitorreg", String.valueOf(apoitorreg)));
        assertEquals(c.message, 1, c.statue);
        // The returned hisOrderNumber is the key booking and the pay orders use to find this
        // booking.
        return c.data.hisOrderNumber;
    }

    static JSONObject booking(String hisOrderNumber) {
        synchronized (SERVER.state) {
            // Returns the first appointment with this hisOrderNumber, reading under the same lock
            // as the other helpers.
            return SERVER.state.first("appointments", b -> hisOrderNumber.equals(b.getString("hisOrderNumber")));
        }
    }

    /** Registers, logs in and fills the profile (name, id card) as CompleteInfoActivity does. */
    static LoginUser signInWithIdCard(String mobile, String name) {
        TPreferences.getInstance().setStringData("first", "1");
        // Location permissions are granted up front so the location checks of the registration
        // flow can get a fix.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginUser user = signIn(mobile, "abc12345");
        // The id card is a fixed prefix plus the mobile's last three digits, e.g. 13970810001
        // gives the prefix plus 001, passed through Fixtures.idcard; so each test's mobile yields
        // its own id card.
        String idcard = Fixtures.idcard("31011619800101" + mobile.substring(mobile.length() - 3));
        ResultModel<NullModel> r = ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/modify",
                new BsoftNameValuePair("mobile", mobile), new BsoftNameValuePair("realname", name),
                new BsoftNameValuePair("sexcode", "1"), new BsoftNameValuePair("birthdate", "1980-01-01"),
                new BsoftNameValuePair("cardtype", "1"), new BsoftNameValuePair("idcard", idcard),
                new BsoftNameValuePair("id", user.id));
        assertEquals(r.message, 1, r.statue);
        // Mirrors the saved profile on the local user; setLoginUser comes before buildSelfFamily
        // so the self family entry is built from the new name and id card.
        user.realname = name;
        user.sexcode = 1;
        user.cardtype = "1";
        user.idcard = idcard;
        app().setLoginUser(user);
        app().buildSelfFamily();
        return user;
    }

    /** Same-day registration from the home card to the confirm page, for 李敏's first free number today; time[0] = its time. */
    static AppointConfirmActivity registrationConfirmPage(String[] time) {
        MainTabActivity main = launch(MainTabActivity.class);

        clickText(main, "当日挂号");
        AppointDeptActivity dept = follow(main, AppointDeptActivity.class);
        waitFor(() -> find(dept.getWindow().getDecorView(), "内科") != null); // the lists stand in for the loading view
        clickText(dept, "内科");
        waitFor(() -> find(dept.getWindow().getDecorView(), "心血管内科") != null);
        clickText(dept, "心血管内科");
        // The same-day card leads from the department to the doctor list and doctor page, not to
        // the schedule grid of the advance-booking flow.
        AppointDocActivity docs = follow(dept, AppointDocActivity.class);

        waitFor(() -> docs.findViewById(R.id.listView) != null && ((ListView) docs.findViewById(R.id.listView)).getChildCount() > 0);
        clickText(docs, "李敏");
        AppointDocInfoActivity info = follow(docs, AppointDocInfoActivity.class);
        ListView days = info.findViewById(R.id.scheduleLv);
        waitFor(() -> days.getChildCount() > 0);
        // Taps 有号 on the first day row of the doctor's schedule.
        clickText(days.getChildAt(0), "有号");
        Dialog numbers = dialogWith("请选择挂号时间");
        assertTrue(texts(numbers.getWindow().getDecorView()).contains("挂号费:16.00"));
        View first = ((ViewGroup) numbers.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.tv_time_period);
        // Stores the chosen slot text for the caller before tapping it.
        time[0] = ((TextView) first).getText().toString();
        clickText(numbers.getWindow().getDecorView(), time[0]);
        return follow(info, AppointConfirmActivity.class);
    }

    /** The showing dialog that shows this text, waiting for it. */
    static Dialog dialogWith(String text) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Dismissed dialogs can stay in the shown list, so only dialogs still showing
                // count; the last matching one is kept.
                if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The row of a list/grid that shows this text as one of its lines: a shown row, else the row the list's adapter
     * makes for a position below the fold (the small test screen shows few rows).
     */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Newlines on both sides make this a whole-line match, so 取消 does not match a row
            // showing 已取消.
            if (("\n" + texts(child)).contains("\n" + text + "\n")) return child;
        }
        if (list instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) list;
            for (int i = 0; i < a.getAdapter().getCount(); i++) {
                // A null convertView makes the adapter build a fresh row view for a position that
                // is not laid out.
                View child = a.getAdapter().getView(i, null, list);
                if (("\n" + texts(child)).contains("\n" + text + "\n")) return child;
            }
        }
        // The failure message lists the list's text, to show what was there instead.
        throw new AssertionError("no row '" + text + "' in:\n" + texts(list));
    }

    static List<JSONObject> bookings(String idcard) {
        synchronized (SERVER.state) {
            // Id cards are compared ignoring case.
            return SERVER.state.select("appointments", b -> idcard.equalsIgnoreCase(b.getString("patientIdcard")));
        }
    }
}
