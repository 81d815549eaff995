/*
 * Checks where the app's start leads: the splash goes to the guide or straight to the main tabs
 * depending on the stored preference "first", which the guide's last page sets to "1". The later
 * tests store "1" first so they begin at the main tabs. They then tap home tiles and me-tab
 * entries and check which screen each one asks to start: the login screen for a logged-out user,
 * or the tile's own screen when anyone may use it.
 */
package com.dallavan.hospital.jinshan;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.app.tanklib.TPreferences;
import com.dallavan.hospital.jinshan.activity.LoadingActivity;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.activity.account.LoginActivity;
import com.dallavan.hospital.jinshan.activity.guide.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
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
        // Besides starting the guide, the splash has to finish itself.
        assertTrue(splash.isFinishing());

        ((ViewPager) guide.findViewById(R.id.viewPager_guide)).setCurrentItem(2);
        // The pager was just moved to index 2, its third page, where the 开始使用 button is tapped
        // after a 500 ms pass.
        pass(500);
        clickText(guide, "开始使用");
        // The tap stores "1" under "first", the same value the later tests preset to skip the
        // guide.
        assertEquals("1", TPreferences.getInstance().getStringData("first"));
        follow(guide, MainTabActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterRunsOpenTheMainTabs() {
        // With "first" already "1", the splash has to lead to the main tabs instead of the guide.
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
            if (tile.equals("报告查询")) ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(1, false); // swipe to the second page
            clickText(main, tile);
            // The tile's name is the assertion message, so a failure names the tile that did not
            // lead to login.
            assertEquals(tile, LoginActivity.class.getName(), started(main).getComponent().getClassName());
        }
        clickText(main, "我的");
        for (String entry : new String[]{"我的预约", "我的家庭", "卡管理"}) {
            clickText(main, entry);
            assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        }
    }

    @Test
    public void tilesOpenTheirScreensForAnyone() {
        TPreferences.getInstance().setStringData("first", "1");
        MainTabActivity main = launch(MainTabActivity.class);
        String[][] open = {{"健康资讯", "NewsActivity"}, {"院外导航", "NavigationActivity"}, {"院内导航", "AddressActivity"},
                {"住院宣教", "InHosFindActivity"}};
        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(1, false); // swipe to the second page
        for (String[] tile : open) {
            clickText(main, tile[0]);
            Intent next = started(main);
            // Only the simple class name is compared, as a suffix after a dot, so the screens'
            // packages do not matter here.
            assertTrue(tile[0], next.getComponent().getClassName().endsWith("." + tile[1]));
            // Starting the captured intent checks that each screen actually opens and its window
            // is shown.
            Activity screen = launch(next);
            assertTrue(screen.getWindow().getDecorView().isShown());
        }
    }
}
