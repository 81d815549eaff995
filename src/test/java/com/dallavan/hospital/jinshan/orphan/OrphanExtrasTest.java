package com.dallavan.hospital.jinshan.orphan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.activity.TestActivity;
import com.dallavan.hospital.jinshan.activity.WebActivity;
import com.dallavan.hospital.jinshan.activity.account.LoginActivity;
import com.dallavan.hospital.jinshan.activity.app.ChoosePatientActivity;
import com.dallavan.hospital.jinshan.activity.app.appoint.DocResumeActivity;
import com.dallavan.hospital.jinshan.activity.app.consult.ConDetailActivity;
import com.dallavan.hospital.jinshan.activity.app.consult.ConDocInfoActivity;
import com.dallavan.hospital.jinshan.activity.app.consult.ConSearchListActivity;
import com.dallavan.hospital.jinshan.activity.app.diagnosis.DiagnosisActivity;
import com.dallavan.hospital.jinshan.activity.app.medication.MedicationCheckActivity;
import com.dallavan.hospital.jinshan.activity.app.news.NewsActivity;
import com.dallavan.hospital.jinshan.activity.base.BaseDialogActivity;
import com.dallavan.hospital.jinshan.activity.my.ConsultListActivity;
import com.dallavan.hospital.jinshan.fragment.diagnosis.PayedFragment;
import com.dallavan.hospital.jinshan.fragment.index.HomeFragment;
import com.dallavan.hospital.jinshan.fragment.index.HomeFragmentWithConvenientBanner;
import com.dallavan.hospital.jinshan.fragment.index.HomeFragmentWithNews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static com.dallavan.hospital.jinshan.AppTestSupport.SERVER;
import static com.dallavan.hospital.jinshan.AppTestSupport.app;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickLastText;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.find;
import static com.dallavan.hospital.jinshan.AppTestSupport.follow;
import static com.dallavan.hospital.jinshan.AppTestSupport.launch;
import static com.dallavan.hospital.jinshan.AppTestSupport.mainTabs;
import static com.dallavan.hospital.jinshan.AppTestSupport.pass;
import static com.dallavan.hospital.jinshan.AppTestSupport.rows;
import static com.dallavan.hospital.jinshan.AppTestSupport.screen;
import static com.dallavan.hospital.jinshan.AppTestSupport.texts;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orphan jobs: consultation extras, and old home pages, old paid list, test page, message dialog, patient chooser. */
@RunWith(RobolectricTestRunner.class)
public class OrphanExtrasTest {
    /** The sample consultation every account gets (data.json advisorySeeds) and the doctor's answer. */
    private static final String SEED = "最近咳嗽、咳痰一周，晚上咳得厉害，需要去医院拍片吗？";

    private static void search(ConSearchListActivity s, String keyword) {
        TextView input = s.findViewById(R.id.search_et_input);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** A fragment hosted as MainTabActivity hosts its home page: in a plain FragmentActivity. */
    private static <F extends Fragment> F host(F fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The web page a tile opened: WebActivity loads the server stand-in's page, which the server serves. */
    private static String opened(Activity from, String path) throws IOException {
        WebActivity web = follow(from, WebActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(SERVER.url() + path, url);
        return fetch(url);
    }

    /** My consultations searched by keyword; a hit opens its conversation. */
    @Test
    public void searchingMyConsultationsByKeywordOpensTheConversation() {
        Users.user(101, "严文静", Users.idcard(101));
        ConSearchListActivity s = launch(ConSearchListActivity.class);
        ListView list = s.findViewById(R.id.search_lv_list);

        search(s, "");
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        search(s, "头痛");
        waitFor(() -> screen(s).contains("暂无数据"));
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        search(s, "咳嗽");
        waitFor(() -> rows(list).contains(SEED));
        assertTrue(rows(list), rows(list).startsWith(SEED + "\n已回复\n"));
        clickText(s, SEED);
        ConDetailActivity detail = follow(s, ConDetailActivity.class);
        waitFor(() -> screen(detail).contains("建议到呼吸内科门诊就诊"));
    }

    /** The consultation record tabs, and the doctor page as it is built (it reads no extras: no doctor, no hospital). */
    @Test
    public void consultationTabsAndTheDoctorPageThatNothingFills() {
        ConsultListActivity tabs = launch(ConsultListActivity.class);
        TabLayout bar = tabs.findViewById(R.id.tabLayout);
        ViewPager pager = tabs.findViewById(R.id.viewPager);
        assertEquals(4, bar.getTabCount());
        assertEquals("全部 待回复 已回复 已结束", bar.getTabAt(0).getText() + " " + bar.getTabAt(1).getText() + " "
                + bar.getTabAt(2).getText() + " " + bar.getTabAt(3).getText());
        clickText(bar, "已回复");
        pass(500);
        assertEquals(2, pager.getCurrentItem());

        Users.user(102, "严文静", Users.idcard(102));
        ConDocInfoActivity doc = launch(ConDocInfoActivity.class);
        assertTrue(screen(doc).contains("医生主页"));
        // the schedule request carries no hospital: the server's answer is shown, the schedule stays empty
        waitFor(() -> "缺少参数 hospitalCode".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) doc.findViewById(R.id.lv_schedule)).getAdapter().getCount());
        clickText(doc, "简介：null"); // the doctor it is not given has no resume
        DocResumeActivity resume = follow(doc, DocResumeActivity.class);
        assertTrue(resume.getIntent().hasExtra("resume"));
    }

    /** The old home page (not signed in): self-check and encyclopedia pages from the server, news, sign-in. */
    @Test
    public void oldHomePageOpensTheServersPagesAndAsksToSignIn() throws IOException {
        HomeFragment home = host(new HomeFragment());
        Activity a = home.getActivity();
        clickText(home.getView(), "症状自查");
        String selfCheck = opened(a, "/intelligenceserver/view/index");
        assertTrue(selfCheck, selfCheck.contains("症状自查") && selfCheck.contains("呼吸内科"));
        clickText(home.getView(), "健康百科");
        String wiki = opened(a, "/ckbserver/view/index");
        assertTrue(wiki, wiki.contains("高血压患者的日常饮食建议"));
        clickText(home.getView(), "健康资讯");
        follow(a, NewsActivity.class);

        clickText(home.getView(), "预约挂号");
        assertEquals("正在开发中", ShadowToast.getTextOfLatestToast());
        clickText(home.getView(), "登录");
        follow(a, LoginActivity.class);
    }

    /** The home page with news lists the three latest articles, each opening its page; the banner version turns. */
    @Test
    public void homeWithNewsShowsTheLatestArticlesAndTheBannerVersionTurns() throws IOException {
        Users.user(103, "严文静", Users.idcard(103));
        HomeFragmentWithNews home = host(new HomeFragmentWithNews());
        LinearLayout news = home.getView().findViewById(R.id.layout_news);
        waitFor(() -> news.getChildCount() == 3);
        // newest first (data.json news 4, 3, 2), titles cut to ten characters
        assertTrue(texts(news), texts(news).startsWith("住院患者入院须知\n"));
        clickText(news, "高血压患者的日常饮食...");
        String article = opened(home.getActivity(), "/view/newdetail/2");
        assertTrue(article, article.contains("高血压患者的日常饮食建议"));
        clickLastText(home.getView(), "健康资讯"); // the news' title, below the tile of the same word
        follow(home.getActivity(), NewsActivity.class);

        HomeFragmentWithConvenientBanner banner = host(new HomeFragmentWithConvenientBanner());
        ViewPager pages = (ViewPager) ((ConvenientBanner<?>) banner.getView().findViewById(R.id.convenientBanner)).getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        pass(5100); // past the 5 s turn (pass stops at the due instant without running it)
        assertEquals(1, pages.getCurrentItem());
    }

    /** The old paid list in the payment screen, for the patient chosen in the patient chooser. */
    @Test
    public void thePatientChosenIsSentToThePaymentScreenWhoseOldPaidListShowsHisBills() {
        Users.userWithZhangWei(104);
        MainTabActivity main = mainTabs();
        clickText(main, "移动支付");
        DiagnosisActivity pay = follow(main, DiagnosisActivity.class);
        PayedFragment paid = new PayedFragment();
        pay.getSupportFragmentManager().beginTransaction().add(android.R.id.content, paid).commitNow();
        // the user's own outpatient record has no paid bills
        waitFor(() -> texts(paid.getView()).contains("暂无数据"));

        ChoosePatientActivity choose = launch(new Intent(RuntimeEnvironment.getApplication(), ChoosePatientActivity.class)
                .putExtra("family", app().getFamily()));
        ListView people = choose.findViewById(R.id.listView);
        waitFor(() -> rows(people).contains("张伟"));
        assertTrue(rows(people), rows(people).startsWith("测试用户\n本人\n张伟\n")); // the user first, then the server's list
        clickText(choose, "张伟");
        clickText(choose.getWindow().getDecorView(), "确定");
        assertTrue(choose.isFinishing());
        waitFor(() -> "张伟".equals(pay.getPatientVo() == null ? null : pay.getPatientVo().name));

        paid.refresh(); // pull to refresh
        ListView bills = paid.getView().findViewById(com.app.tanklib.R.id.listView);
        waitFor(() -> bills.getAdapter().getCount() >= 3);
        String shown = rows(bills);
        assertTrue(shown, shown.startsWith("发票号：FP0012601\n收费项目：西药费\n"));
        assertTrue(shown, shown.contains("合计金额：") && shown.contains("收款人：陆敏"));
    }

    /** The test page comes from the server; the message dialog opens the medication reminders. */
    @Test
    public void testPageLoadsFromTheServerAndTheMessageDialogOpensMedicationReminders() throws IOException {
        TestActivity test = launch(TestActivity.class);
        String url = shadowOf((WebView) test.findViewById(R.id.web)).getLastLoadedUrl();
        assertEquals(SERVER.url() + "/index2.html", url);
        assertTrue(fetch(url).contains("掌上医院"));

        Users.user(105, "严文静", Users.idcard(105));
        BaseDialogActivity dialog = launch(new Intent(RuntimeEnvironment.getApplication(), BaseDialogActivity.class)
                .putExtra("msg", "该吃药了：阿司匹林肠溶片 100mg"));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertNotNull(find(shown.getWindow().getDecorView(), "该吃药了：阿司匹林肠溶片 100mg"));
        clickText(shown.getWindow().getDecorView(), "打开");
        follow(dialog, MedicationCheckActivity.class);
    }
}
