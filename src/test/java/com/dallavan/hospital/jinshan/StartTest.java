package com.dallavan.hospital.jinshan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.dallavan.hospital.jinshan.activity.LoadingActivity;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.activity.account.LoginActivity;
import com.dallavan.hospital.jinshan.activity.guide.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dallavan.hospital.jinshan.AppTestSupport.follow;
import static com.dallavan.hospital.jinshan.AppTestSupport.launch;
import static com.dallavan.hospital.jinshan.AppTestSupport.pass;
import static com.dallavan.hospital.jinshan.AppTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, guide on a first run, main tabs after. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunOpensTheGuideAndThenTheMainTabs() {
        LoadingActivity splash = launch(LoadingActivity.class);
        pass(2000);
        GuideActivity guide = follow(splash, GuideActivity.class);
        assertTrue(splash.isFinishing());

        ((ViewPager) guide.findViewById(R.id.viewPager_guide)).setCurrentItem(2);
        pass(500);
        View start = guide.findViewById(R.id.start_text);
        assertTrue(start.performClick());
        assertEquals("1", TPreferences.getInstance().getStringData("first"));
        follow(guide, MainTabActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterRunsOpenTheMainTabs() {
        TPreferences.getInstance().setStringData("first", "1");
        LoadingActivity splash = launch(LoadingActivity.class);
        pass(2000);
        follow(splash, MainTabActivity.class);
    }

    @Test
    public void homeTilesAndMeEntriesAskALoggedOutUserToLogIn() {
        TPreferences.getInstance().setStringData("first", "1");
        MainTabActivity main = launch(MainTabActivity.class);
        for (String tile : new String[]{"挂号签到", "排队叫号", "移动支付", "报告查询"}) {
            tileOf(main, tile).performClick();
            assertEquals(tile, LoginActivity.class.getName(), started(main).getComponent().getClassName());
        }
        for (int entry : new int[]{R.id.ll_my_appoint, R.id.ll_my_family, R.id.ll_my_card}) {
            main.findViewById(entry).performClick();
            assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        }
    }

    @Test
    public void tilesOpenTheirScreensForAnyone() {
        TPreferences.getInstance().setStringData("first", "1");
        MainTabActivity main = launch(MainTabActivity.class);
        String[][] open = {{"健康资讯", "NewsActivity"}, {"院外导航", "NavigationActivity"}, {"院内导航", "AddressActivity"},
                {"住院宣教", "InHosFindActivity"}};
        for (String[] tile : open) {
            tileOf(main, tile[0]).performClick();
            Intent next = started(main);
            assertTrue(tile[0], next.getComponent().getClassName().endsWith("." + tile[1]));
            Activity screen = launch(next);
            assertTrue(screen.getWindow().getDecorView().isShown());
        }
    }

    static View tileOf(Activity main, String title) {
        View found = find(main.getWindow().getDecorView(), title);
        assertTrue("no tile " + title, found != null);
        while (!found.hasOnClickListeners()) found = (View) found.getParent();
        return found;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View hit = find(group.getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
