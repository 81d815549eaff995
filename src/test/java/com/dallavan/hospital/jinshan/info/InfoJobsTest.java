/*
 * Robolectric tests of the hospital information screens: hospital detail and the hand-off to a map
 * app, in-hospital navigation with buildings, floors, room search and floor plans, out-of-hospital
 * route planning, price lists with keyword search and paging, health news columns and articles,
 * and what a visitor who is not logged in can read. The device's position comes from the
 * baidu.location system property, set by the tests that need one and cleared after every test.
 * Several tests begin with mainOf, which skips the guide, grants location permissions and logs in
 * a patient with an id card. The private helpers fragment, recycler and items wait for lists that
 * appear only once a loading view has been replaced, and count their rows without the load-more
 * row.
 */
package com.dallavan.hospital.jinshan.info;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.inpatient.Inpatient;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.activity.WebActivity;
import com.dallavan.hospital.jinshan.activity.app.address.AddressActivity;
import com.dallavan.hospital.jinshan.activity.app.address.AddressPhotoActivity;
import com.dallavan.hospital.jinshan.activity.app.address.OfficeFloorActivity;
import com.dallavan.hospital.jinshan.activity.app.address.SelectAddressActivity;
import com.dallavan.hospital.jinshan.activity.app.hosp.HospDetailActivity;
import com.dallavan.hospital.jinshan.activity.app.inhos.InHosFunctionListActivity;
import com.dallavan.hospital.jinshan.activity.app.navigation.NavigationActivity;
import com.dallavan.hospital.jinshan.activity.app.navigation.RouteActivity;
import com.dallavan.hospital.jinshan.activity.app.navigation.RouteDetailActivity;
import com.dallavan.hospital.jinshan.activity.app.news.NewsActivity;
import com.dallavan.hospital.jinshan.activity.app.news.NewsColumnActivity;
import com.dallavan.hospital.jinshan.activity.app.price.PriceActivity;
import com.dallavan.hospital.jinshan.fragment.news.NewsFragment;
import com.dallavan.hospital.jinshan.fragment.price.PriceDrugFragment;
import com.dallavan.hospital.jinshan.fragment.price.PriceTreatFragment;
import com.dallavan.hospital.jinshan.model.account.LoginUser;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static com.dallavan.hospital.jinshan.AppTestSupport.SERVER;
import static com.dallavan.hospital.jinshan.AppTestSupport.app;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.dialogText;
import static com.dallavan.hospital.jinshan.AppTestSupport.find;
import static com.dallavan.hospital.jinshan.AppTestSupport.follow;
import static com.dallavan.hospital.jinshan.AppTestSupport.launch;
import static com.dallavan.hospital.jinshan.AppTestSupport.pass;
import static com.dallavan.hospital.jinshan.AppTestSupport.screen;
import static com.dallavan.hospital.jinshan.AppTestSupport.signIn;
import static com.dallavan.hospital.jinshan.AppTestSupport.started;
import static com.dallavan.hospital.jinshan.AppTestSupport.text;
import static com.dallavan.hospital.jinshan.AppTestSupport.texts;
import static com.dallavan.hospital.jinshan.AppTestSupport.type;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.dallavan.hospital.jinshan.AppTestSupport.tapShown;
import static com.dallavan.hospital.jinshan.appoint.Taps.standing;
import static org.robolectric.Shadows.shadowOf;

/** Hospital information: hospital detail and map, in-hospital and out-of-hospital navigation, prices, news. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {
    /** About 2 km south-west of the hospital (金山区中心医院 30.7465,121.333). */
    private static final String HERE = "30.7300,121.3200";

    /**
     * Clearing the property after each test keeps a position from leaking into later tests;
     * withoutAPositionNeitherTheMapAppNorARouteIsOffered needs none to be set.
     */
    @After
    public void clearLocation() {
        System.clearProperty("baidu.location");
    }

    @Test
    public void hospitalDetailShowsTheServersHospitalAndHandsItToTheMapApp() {
        mainOf("13981100001");
        // The position is set before the main screen launches, so the detail screen has it when
        // the map is tapped.
        System.setProperty("baidu.location", HERE);
        MainTabActivity main = launch(MainTabActivity.class);
        tapShown(main.findViewById(R.id.iv_hospital_main)); // the hospital picture
        HospDetailActivity detail = follow(main, HospDetailActivity.class);

        // The phone number is filled only once the hospital arrives from the server, so its
        // appearing marks the load as done.
        waitFor(() -> text(detail, R.id.tv_phone).length() > 0);
        assertEquals("021-57039000", text(detail, R.id.tv_phone));
        assertEquals("公交金山2路、金山11路龙航路站下", text(detail, R.id.tv_traffic));
        // The introduction is loaded as HTML data with a base URL, so it is read from the WebView
        // shadow's last loadDataWithBaseURL call, not from a URL.
        String intro = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(intro, intro.contains("开放床位800张"));
        MapView map = detail.findViewById(R.id.mapview);
        // Both points are compared by their string forms, which checks the map is centred on the
        // hospital's coordinates.
        assertEquals(new LatLng(30.7465, 121.333).toString(), map.getMap().getMapStatus().target.toString());

        while (shadowOf(detail).getNextStartedActivity() != null) {
            // the screens' earlier starts (permission requests) are not the map app
        }
        // On the first try no map-app data folder exists, so choosing the app only shows a toast,
        // starts nothing and closes the chooser.
        Dialog chooser = chooseMapApp(detail, map);
        assertEquals("没有安装百度地图客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(chooser.isShowing());

        // the code looks for the map app's data folder; stand one in where the machine allows it
        List<File> made = new ArrayList<>();
        // Walking up from the folder, every path that does not exist yet is put at the front,
        // giving outermost first; only these paths are removed afterwards.
        for (File f = new File("/data/data/com.baidu.BaiduMap"); f != null && !f.exists(); f = f.getParentFile()) made.add(0, f);
        try {
            // mkdirs fails where the machine forbids writing under /data, and the assumption then
            // skips the rest of the test instead of failing it.
            org.junit.Assume.assumeTrue("cannot stand in an installed map app here", new File("/data/data/com.baidu.BaiduMap").mkdirs());
            chooseMapApp(detail, map);
            // With the folder present, choosing the map app starts an intent aimed at its package
            // with a direction URI.
            Intent go = shadowOf(detail).getNextStartedActivity();
            assertEquals("com.baidu.BaiduMap", go.getPackage());
            String uri = go.getData().toString();
            // The origin comes from HERE with trailing zeros dropped: 30.7300,121.3200 is written
            // as 30.73,121.32.
            assertTrue(uri, uri.startsWith("bdapp://map/direction?origin=latlng:30.73,121.32|name:我的位置"));
            assertTrue(uri, uri.contains("&destination=latlng:30.7465,121.333|name:目的地&mode=driving"));
        } finally {
            // Deleting from the end removes the innermost folder first, so each parent is empty
            // when its turn comes.
            for (int i = made.size() - 1; i >= 0; i--) made.get(i).delete();
        }
    }

    @Test
    public void inHospitalNavigationShowsBuildingsFloorsPlansAndTheRoute() {
        // The first preference skips the guide; this test runs with no logged-in user and no
        // position.
        TPreferences.getInstance().setStringData("first", "1");
        MainTabActivity main = launch(MainTabActivity.class);
        clickText(main, "院内导航");
        AddressActivity address = follow(main, AddressActivity.class);

        ListView towers = standing(address, R.id.listView);
        waitFor(() -> texts(towers).contains("住院楼"));
        // texts joins every shown text with a newline, so each building appears as its number
        // followed by its name.
        assertEquals("1\n门诊楼\n2\n医技楼\n3\n住院楼\n", texts(towers));
        assertEquals("挂号收费处", text(address, R.id.start_text));
        assertEquals("门诊西药房", text(address, R.id.end_text));
        // The walking description is built from the default start and end and the end room's
        // building and floor, separated by tabs.
        assertEquals("请从\t挂号收费处\t步行至\t门诊楼1楼大厅西侧\t门诊西药房处", text(address, R.id.desc_text));

        // choose the end: the ultrasound room, found by keyword
        clickText(address, "门诊西药房"); // the end
        // The picker is launched from the intent the end field started, and its result is handed
        // back by hand with receiveResult, since Robolectric does not deliver activity results
        // itself.
        Intent pick = started(address);
        SelectAddressActivity select = launch(pick);
        ((TextView) select.findViewById(R.id.mEdtKeyword)).setText("超声");
        ListView found = standing(select, R.id.listView);
        waitFor(() -> "超声科\n".equals(texts(found)));
        clickText(found, "超声科");
        // Picking a room sets the picker's result and finishes it.
        assertTrue(select.isFinishing());
        shadowOf(address).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("超声科", text(address, R.id.end_text));
        // The end room's building and floor replace the earlier ones in the description.
        assertEquals("请从\t挂号收费处\t步行至\t门诊楼3楼北侧\t超声科处", text(address, R.id.desc_text));

        // the building's floors and rooms, and a room's plan from the server
        clickText(towers, "医技楼");
        OfficeFloorActivity floors = follow(address, OfficeFloorActivity.class);
        ListView floorList = standing(floors, R.id.lv_parent);
        ListView rooms = standing(floors, R.id.lv_child);
        // The first floor is chosen on opening, so the room list already shows its rooms.
        assertEquals("1楼\n2楼\n", texts(floorList));
        assertEquals("放射科 /  医技楼  / 1楼东侧\nCT室 /  医技楼  / 1楼西侧\n", texts(rooms));
        clickText(floorList, "2楼");
        // pass(100) lets the room list reload after 2楼 is chosen.
        pass(100);
        assertEquals("检验科 /  医技楼  / 2楼东侧\n采血处 /  医技楼  / 2楼西侧\n", texts(rooms));
        clickText(rooms, "采血处 /  医技楼  / 2楼西侧");
        AddressPhotoActivity plan = follow(floors, AddressPhotoActivity.class);
        // The plan's address is the server property plus the plan's path under files, and the
        // server must hold that file.
        assertEquals(System.getProperty("hospital.server") + "/files/floor/13/222.png", plan.getIntent().getStringExtra("photo"));
        assertNotNull(SERVER.state.file("floor/13/222.png"));
    }

    @Test
    public void outOfHospitalNavigationPlansEachWayFromHere() {
        TPreferences.getInstance().setStringData("first", "1");
        // Location permissions are granted before launch so the navigation screens can read the
        // position from HERE.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("baidu.location", HERE);
        MainTabActivity main = launch(MainTabActivity.class);
        clickText(main, "院外导航");
        NavigationActivity navigation = follow(main, NavigationActivity.class);
        assertEquals("金山区中心医院", text(navigation, R.id.tv_name));

        // The wait gives the navigation screen time to take the position before 路线规划 is tapped.
        pass(100);
        clickText(navigation, "路线规划");
        RouteActivity route = follow(navigation, RouteActivity.class);
        TextView summary = route.findViewById(R.id.itemNameText);
        // The route is planned asynchronously, so the summary is empty until the first plan
        // arrives.
        waitFor(() -> summary.length() > 0);
        // 30.7300,121.3200 to the hospital's gate (30.762844,121.335046): 3.93 km
        assertEquals("6分钟   3.93公里", summary.getText().toString());

        // Tapping the walking image replans on foot: same distance as driving, a longer time.
        tapShown(route.findViewById(R.id.walkingTab)); // the image beside 步行
        waitFor(() -> summary.getText().toString().startsWith("54分钟"));
        clickText(route, "详情");
        RouteDetailActivity steps = follow(route, RouteDetailActivity.class);
        String shown = texts(steps.findViewById(R.id.listView));
        // The detail list opens with the summary, four spaces between time and distance, followed
        // by the 起点 row.
        assertTrue(shown, shown.contains("54分钟    3.93公里\n起点\n"));
        assertTrue(shown, shown.endsWith("终点(金山区中心医院)\n"));
    }

    @Test
    public void pricesListTheHospitalsServicesAndDrugsAndSearch() {
        mainOf("13981100004");
        MainTabActivity main = launch(MainTabActivity.class);
        clickText(main, "价格公示");
        PriceActivity prices = follow(main, PriceActivity.class);

        // fragment waits until a PriceTreatFragment has its view, since the tab's fragment is
        // created after the activity starts.
        Fragment treat = fragment(prices, PriceTreatFragment.class);
        RecyclerView treats = recycler(treat);
        waitFor(() -> items(treats) > 0);
        // The first page holds 13 services, in the server's order.
        assertEquals(13, items(treats));
        assertTrue(texts(treats).startsWith("普通门诊诊查费\n20.00\n次\n甲类\n"));

        ((TextView) treat.getView().findViewById(R.id.edt_keyword)).setText("诊查费");
        pass(600);
        waitFor(() -> items(treats) == 2);
        // Only the two services whose names contain the keyword remain, in the server's order.
        assertEquals("普通门诊诊查费\n20.00\n次\n甲类\n主任医师门诊诊查费\n35.00\n次\n甲类\n", texts(treats));

        // Switching tabs brings up the drug fragment, which loads its own first page of 13.
        clickText(prices, "药品价格查询");
        Fragment drug = fragment(prices, PriceDrugFragment.class);
        RecyclerView drugs = recycler(drug);
        waitFor(() -> items(drugs) > 0);
        assertEquals(13, items(drugs));
        ((TextView) drug.getView().findViewById(R.id.edt_keyword)).setText("布洛芬");
        pass(600);
        waitFor(() -> items(drugs) == 2);
        assertTrue(texts(drugs), texts(drugs).startsWith("布洛芬缓释胶囊\n0.3g*20粒\n中美天津史克制药有限公司\n甲类\n15.90\n(盒)\n"));
    }

    @Test
    public void healthNewsShowsColumnsPagesAndOpensAnArticle() throws Exception {
        mainOf("13981100005");
        MainTabActivity main = launch(MainTabActivity.class);
        clickText(main, "健康资讯");
        NewsActivity news = follow(main, NewsActivity.class);

        // The tab layout exists only once the columns have loaded, so it is waited for before it
        // is read.
        waitFor(() -> news.findViewById(R.id.tab_layout) != null);
        TabLayout tabs = news.findViewById(R.id.tab_layout);
        assertEquals("健康资讯\n医院动态\n住院须知\n", texts(tabs));
        // The fragment is picked by the gbcode argument, 01, the column of the first tab.
        Fragment first = fragment(news, NewsFragment.class, "01");
        RecyclerView list = recycler(first);
        waitFor(() -> items(list) > 0);
        // a short page is the last one: no load-more row stays
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, items(list));
        String shown = texts(list);
        assertTrue(shown, shown.indexOf("高血压患者的日常饮食建议") < shown.indexOf("春季过敏高发，这些防护要点请收好"));
        // 256 is a number shown with the articles; after the article is opened the list shows 257.
        assertTrue(shown, shown.contains("256"));

        clickText(list, "高血压患者的日常饮食建议");
        WebActivity page = follow(news, WebActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(System.getProperty("hospital.server") + "/view/newdetail/2", url);
        // The WebView shadow only records the URL, so the page is fetched from the server directly
        // to check its text.
        assertTrue(fetch(url).contains("每日食盐摄入量不超过5克。"));
        assertTrue(texts(list).contains("257"));
    }

    @Test
    public void addressSearchOpensTheRoomsPlanAndSaysWhenNothingMatches() {
        MainTabActivity main = launch(MainTabActivity.class);
        clickText(main, "院内导航");
        AddressActivity address = follow(main, AddressActivity.class);
        // The start room is filled once the rooms load, so the search is opened only after that.
        waitFor(() -> text(address, R.id.start_text).length() > 0);
        tapShown(address.findViewById(R.id.iv_right)); // the title bar's search
        TextView keyword = address.findViewById(R.id.tanklib_search_edit);
        ListView results = address.findViewById(R.id.tanklib_search_results);

        keyword.setText("药房");
        // The search keyboard action starts the search; the results come back asynchronously.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results.getAdapter().getCount() == 1);
        // The adapter fills before the list lays out its rows, so the row count is waited for as
        // well.
        waitFor(() -> results.getChildCount() == 1);
        assertEquals("门诊西药房   门诊楼   1楼大厅西侧\n", texts(results.getChildAt(0)));
        clickText(results, "门诊西药房   门诊楼   1楼大厅西侧");
        Intent plan = started(address);
        assertEquals(AddressPhotoActivity.class.getName(), plan.getComponent().getClassName());
        // Choosing a result opens the room's floor plan at once, its address built from the server
        // property.
        assertEquals(System.getProperty("hospital.server") + "/files/floor/13/112.png", plan.getStringExtra("photo"));

        tapShown(address.findViewById(R.id.iv_right));
        keyword.setText("急诊");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword matching no room leaves the results empty and shows a toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有搜索结果", ShadowToast.getTextOfLatestToast());
        assertEquals(0, results.getAdapter().getCount());
    }

    @Test
    public void priceKeywordsReachTheServerAsTypedAndANoMatchKeepsTheList() {
        mainOf("13981100007");
        MainTabActivity main = launch(MainTabActivity.class);
        clickText(main, "价格公示");
        PriceActivity prices = follow(main, PriceActivity.class);
        clickText(prices, "药品价格查询");
        Fragment drug = fragment(prices, PriceDrugFragment.class);
        RecyclerView drugs = recycler(drug);
        // The first page of drugs holds 13 rows.
        waitFor(() -> items(drugs) == 13);
        // scrolled to its end the list asks for page 2, which comes back empty and only ends the paging
        drugs.scrollToPosition(13);
        // Once the second page comes back empty the load-more row is gone, leaving the adapter at
        // exactly 13.
        waitFor(() -> drugs.getAdapter().getItemCount() == 13);
        assertEquals(13, items(drugs));

        TextView keyword = drug.getView().findViewById(R.id.edt_keyword);
        // The keyword holds a percent sign and must reach the server unchanged to match the single
        // drug it names.
        keyword.setText("0.9%");
        pass(600);
        waitFor(() -> items(drugs) == 1);
        assertTrue(texts(drugs), texts(drugs).startsWith("0.9%氯化钠注射液\n100ml\n"));

        keyword.setText("无此药品");
        pass(600);
        waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        // A keyword with no match shows 暂无数据 and leaves the earlier single row in place.
        assertEquals(1, items(drugs));
    }

    @Test
    public void withoutAPositionNeitherTheMapAppNorARouteIsOffered() {
        mainOf("13981100008");
        MainTabActivity main = launch(MainTabActivity.class);
        tapShown(main.findViewById(R.id.iv_hospital_main)); // the hospital picture
        HospDetailActivity detail = follow(main, HospDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_phone).length() > 0);
        // The latest dialog before the tap is kept, so a dialog opened by tapping the map would
        // show up as a different one.
        Dialog before = ShadowDialog.getLatestDialog(); // the main tabs' own (the update offer)
        tapShown(detail.findViewById(R.id.mapview));
        assertEquals("抱歉，未定位到当前位置", ShadowToast.getTextOfLatestToast());
        // With no position, tapping the map shows a toast and opens no chooser.
        assertSame(before, ShadowDialog.getLatestDialog());

        clickText(main, "院外导航");
        NavigationActivity navigation = follow(main, NavigationActivity.class);
        pass(100);
        // Resetting toasts makes sure the toast checked next comes from the 路线规划 tap.
        ShadowToast.reset();
        clickText(navigation, "路线规划");
        assertEquals("抱歉，未定位到当前位置", ShadowToast.getTextOfLatestToast());
        // Every intent the navigation screen started is drained, and none may name the route
        // screen.
        for (Intent next; (next = shadowOf(navigation).getNextStartedActivity()) != null; ) {
            assertFalse(next.toString(), String.valueOf(next.getComponent()).contains(RouteActivity.class.getName()));
        }
    }

    // ---- helpers ----

    /** A signed-in patient with an id card (the price tile asks for one), past the guide. */
    private static LoginUser mainOf(String mobile) {
        // Skips the guide and grants location permissions before signing in with a shared
        // password.
        TPreferences.getInstance().setStringData("first", "1");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginUser user = signIn(mobile, "abc12345");
        // The id card is set only on the local user object, which setLoginUser then makes the
        // app's current user.
        user.idcard = "310116198001011234";
        app().setLoginUser(user);
        return user;
    }

    private static Dialog chooseMapApp(Activity detail, MapView map) {
        // Tapping the map opens the chooser of map apps as the latest dialog.
        tapShown(map);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        assertTrue(texts(chooser.getWindow().getDecorView()).contains("请选择地图软件"));
        ListView apps = chooser.findViewById(R.id.list_view);
        // The first adapter item is the map app's name as a string.
        assertEquals("百度地图", apps.getAdapter().getItem(0));
        // The chooser's rows are laid out after it is shown, so the test waits for them before
        // tapping by text.
        waitFor(() -> apps.getChildCount() > 0);
        clickText(apps, "百度地图");
        return chooser;
    }

    /** The activity's fragment of that class (and column, if given), once its view is there. */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type, String... gbcode) {
        // The one-element array lets the lambda hand back the fragment it finds.
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null
                        && (gbcode.length == 0 || gbcode[0].equals(f.getArguments().getString("gbcode")))) found[0] = f;
            }
            return found[0] != null;
        });
        // cast keeps the return type without an unchecked cast; waitFor does not return until a
        // fragment is found.
        return type.cast(found[0]);
    }

    /** The fragment's list once it stands in the page (a loading view stands in for it while the page loads). */
    private static RecyclerView recycler(Fragment page) {
        RecyclerView[] found = new RecyclerView[1];
        // The assignment inside the condition records the list at the moment it appears.
        waitFor(() -> (found[0] = page.getView().findViewById(R.id.recyclerView)) != null);
        return found[0];
    }

    /** Rows of the list's adapter, the load-more row left out. */
    private static int items(RecyclerView list) {
        // A list with no adapter yet counts as zero rows.
        RecyclerView.Adapter<?> a = list.getAdapter();
        int n = a == null ? 0 : a.getItemCount();
        // LoadMoreWrapper adds one trailing load-more row while more pages may come: 14 adapter
        // items ending in that row count as 13.
        return n > 0 && a.getItemViewType(n - 1) == LoadMoreWrapper.ITEM_TYPE_LOAD_MORE ? n - 1 : n;
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter makes the whole stream one token, so next returns the entire page.
            return s.useDelimiter("\\A").next();
        }
    }

    /** A visitor, not logged in, reads the hospital, the health news and a department's introduction. */
    @Test
    public void aVisitorReadsTheHospitalTheNewsAndInpatientEducation() {
        // No one is signed in: only the guide is skipped before launching.
        TPreferences.getInstance().setStringData("first", "1");
        MainTabActivity main = launch(MainTabActivity.class);
        tapShown(main.findViewById(R.id.iv_hospital_main)); // the hospital picture
        HospDetailActivity detail = follow(main, HospDetailActivity.class);
        // The hospital detail loads for a visitor, shown by the phone number arriving.
        waitFor(() -> "021-57039000".equals(text(detail, R.id.tv_phone)));

        clickText(main, "健康资讯");
        NewsActivity news = follow(main, NewsActivity.class);
        waitFor(() -> screen(news).contains("高血压患者的日常饮食建议"));

        InHosFunctionListActivity functions = Inpatient.functionList(main);
        clickText(functions, "科室介绍");
        NewsColumnActivity column = follow(functions, NewsColumnActivity.class);
        waitFor(() -> screen(column).contains("呼吸内科简介"));
        // None of these screens may ask the visitor to log in again.
        assertFalse(dialogText(), dialogText().contains("请重新登录"));
    }
}
