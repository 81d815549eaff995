/*
 * Robolectric tests of the inpatient education screens reached through Inpatient.functionList:
 * sign in, tap the 住院宣教 tile, find 王建华 by ZY0032519, then follow to the function list. One test
 * opens his department's introduction through to the web page, one walks the other columns, and
 * one checks that the find screen refuses bad input. Each test passes its own seq (1, 2, 3), so
 * each signs in a different user.
 */
package com.dallavan.hospital.jinshan.inpatient;

import android.content.Intent;
import android.webkit.WebView;

import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.WebActivity;
import com.dallavan.hospital.jinshan.activity.app.inhos.InHosFindActivity;
import com.dallavan.hospital.jinshan.activity.app.inhos.InHosFunctionListActivity;
import com.dallavan.hospital.jinshan.activity.app.news.NewsColumnActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static com.dallavan.hospital.jinshan.AppTestSupport.mainTabs;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.follow;
import static com.dallavan.hospital.jinshan.AppTestSupport.launch;
import static com.dallavan.hospital.jinshan.AppTestSupport.pass;
import static com.dallavan.hospital.jinshan.AppTestSupport.screen;
import static com.dallavan.hospital.jinshan.AppTestSupport.started;
import static com.dallavan.hospital.jinshan.AppTestSupport.type;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static com.dallavan.hospital.jinshan.inpatient.Inpatient.functionList;
import static com.dallavan.hospital.jinshan.inpatient.Inpatient.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find an inpatient and read the education columns. */
@RunWith(RobolectricTestRunner.class)
public class InpatientJobsTest {

    @Test
    public void findAnInpatientAndReadTheDepartmentIntroduction() throws Exception {
        InHosFunctionListActivity list = functionList(1);
        clickText(list, "科室介绍");
        NewsColumnActivity column = follow(list, NewsColumnActivity.class);
        // The wait for his department's entry comes before the check that another department's
        // entry is absent, so that absence is not just an unloaded list.
        waitFor(() -> screen(column).contains("呼吸内科简介"));
        // only his department's introduction (呼吸内科), not another department's
        assertFalse(screen(column).contains("心血管内科简介"));
        assertTrue(screen(column).contains("科室介绍"));

        clickText(column, "呼吸内科简介");
        // started returns the intent the column fired, so the target class and the "url" extra are
        // checked before anything is launched.
        Intent web = started(column);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        // The url is passed as the failure message, so a wrong address shows up in the report.
        assertTrue(url, url.endsWith("/view/newdetail/101"));
        WebActivity page = launch(web);
        // The WebView must have loaded exactly the url from the extra.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        try (InputStream in = new URL(url).openStream()) {
            // Scanner with the "\\A" delimiter returns the whole stream as one token, so html
            // holds the full page read straight from that URL.
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(html, html.contains("呼吸内科开放床位48张"));
        }
    }

    @Test
    public void theOtherEducationColumnsListTheirArticles() {
        InHosFunctionListActivity list = functionList(2);
        // Each pair is a tile on the function list and an article title that column must list.
        String[][] columns = {{"入院须知", "陪护与探视管理规定"}, {"检查宣教", "胸部CT检查注意事项"},
                {"COPD患者自我管理手册", "如何正确使用吸入剂"}, {"健康指导", "出院后用药与复诊指导"}};
        for (int i = 0; i < columns.length; i++) {
            clickText(list, columns[i][0]);
            NewsColumnActivity column = follow(list, NewsColumnActivity.class);
            String title = columns[i][1];
            // title is copied into a local because the lambda can only capture effectively final
            // variables.
            waitFor(() -> screen(column).contains(title));
        }
    }

    @Test
    public void findRefusesAnEmptyOrUnknownAdmissionNumber() {
        // Only a plain user is needed, since finding goes by admission number and not by family
        // member.
        Inpatient.user(3);
        MainTabActivity main = mainTabs();
        clickText(main, "住院宣教");
        InHosFindActivity find = open(main, InHosFindActivity.class);
        // Two spaces count as empty: the toast is asserted without waiting, so the refusal happens
        // before any request is made.
        type(find, R.id.mEdtChronicNumber, "  ");
        clickText(find, "查询");
        assertEquals("请填写患者住院号", ShadowToast.getTextOfLatestToast());
        // pass(100) lets time go by so the next click on 查询 is taken.
        pass(100);
        type(find, R.id.mEdtChronicNumber, "ZY9999999");
        clickText(find, "查询");
        // An unknown number is refused only after a lookup, so this toast is waited for.
        waitFor(() -> "未找到住院号为ZY9999999的住院患者".equals(ShadowToast.getTextOfLatestToast()));
        // No activity was started, so the function list never opened.
        assertEquals(null, shadowOf(find).getNextStartedActivity());
    }
}
