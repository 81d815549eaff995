package com.dallavan.hospital.jinshan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.model.account.LoginUser;
import com.dallavan.hospital.jinshan.util.AesUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.HospitalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the server stand-in of stubs/server, started once on the port of the setting that points the app at
 * it (pom.xml sets hospital.server for the test JVM, so the application reads it as it starts).
 */
public final class AppTestSupport {
    public static final HospitalServer SERVER =
            HospitalServer.start(Integer.parseInt(System.getProperty("hospital.server").replaceAll(".*:", "")));

    private AppTestSupport() {
    }

    public static AppApplication app() {
        return (AppApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Lets the main looper run (AsyncTask results, posted work) until the condition holds, what is due at each step on a
     * moving clock: some views (a pull-to-refresh scroll) repost themselves at once and would never let a frozen
     * clock's idle end.
     */
    public static void waitFor(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            step(looper);
        }
    }

    /** Runs the main looper's clock forward, as time passing on the device. */
    public static void pass(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long until = SystemClock.uptimeMillis() + millis;
        for (int i = 0; i < 5000 && SystemClock.uptimeMillis() < until; i++) step(looper);
        for (int i = 0; i < 1000 && !looper.isIdle(); i++) looper.runOneTask();
    }

    /** Runs what is due now (bounded: a task may repost itself at once), then moves the clock on. */
    private static void step(ShadowLooper looper) {
        for (int i = 0; i < 1000 && !looper.isIdle(); i++) looper.runOneTask();
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts an activity as Android starts it for this Intent (created, started, resumed, visible). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        // ButterKnife's click debounce is one static switch, re-enabled by a posted task that an ended test may not run.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            // FileProvider keeps the roots of the first app's folders; each test's app has folders of its own.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The main tabs as the app opens them for a returning user (past the guide). */
    public static MainTabActivity mainTabs() {
        TPreferences.getInstance().setStringData("first", "1");
        return launch(MainTabActivity.class);
    }

    /** The Intent the activity started last, waiting for it to come. */
    public static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The Intent of the next screen the activity started (Intents of no screen, such as permission requests, are passed over). */
    public static Intent startedScreen(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /**
     * Opens the next screen the activity started, and checks it is of the given class (Intents of no screen, such as
     * the start's permission requests, are passed over).
     */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = startedScreen(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return launch(next);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        assertSized(view);
        assertTrue(view.performClick());
    }

    /**
     * Taps a view a user taps (an image with no word: back, add, scan, stars, arrows; a tab): the view with a click
     * listener at or around it, else the clickable one (a tab takes the tap itself), which must have a size on screen.
     */
    public static void tapShown(View view) {
        View v = view;
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        if (!v.hasOnClickListeners()) {
            for (v = view; !v.isClickable(); v = (View) v.getParent()) assertTrue("nothing takes a tap at " + view, v.getParent() instanceof View);
        }
        assertSized(v);
        if (v.hasOnClickListeners()) assertTrue(v.performClick());
        else v.performClick(); // a check box or a tab takes the tap itself
    }

    /** A user can only tap what shows on the screen: the view has a size once laid out. */
    private static void assertSized(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) pass(50);
        assertTrue("no size on screen: " + view, view.getWidth() > 0 && view.getHeight() > 0);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** All texts shown under a view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /** The texts of every row a list's adapter makes (all groups and children of an expandable list). */
    public static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        if (list instanceof ExpandableListView) {
            ExpandableListAdapter a = ((ExpandableListView) list).getExpandableListAdapter();
            if (a == null) return "";
            for (int g = 0; g < a.getGroupCount(); g++) {
                out.append(texts(a.getGroupView(g, true, null, list)));
                for (int c = 0; c < a.getChildrenCount(g); c++) out.append(texts(a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, list)));
            }
        } else if (list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    /** All texts on the activity's screen. */
    public static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** All texts of the dialog shown last ("" when none was shown). */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : texts(d.getWindow().getDecorView());
    }

    /** The (first) visible view under root showing exactly this text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    public static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the clickable parent (the list row, the tab) of the view showing exactly this text. */
    public static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view showing " + text + " in\n" + texts(root), v);
        View row = v;
        while (!row.hasOnClickListeners() && !(row.getParent() instanceof AdapterView) && row.getParent() instanceof View) row = (View) row.getParent();
        if (row.hasOnClickListeners() || !(row.getParent() instanceof AdapterView)) {
            tapShown(v);
        } else { // a list row without a listener of its own: the list takes the tap (e.g. a group header)
            assertSized(row);
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
            assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
        }
    }

    /**
     * Taps, as clickText, the last shown view with exactly this text: a screen's button that shows the word its title
     * shows too (确认支付).
     */
    public static void clickLastText(View root, String text) {
        View[] last = new View[1];
        last(root, text, last);
        assertNotNull("no view showing " + text, last[0]);
        clickText((View) last[0].getParent(), text);
    }

    private static void last(View v, String text, View[] out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) out[0] = v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) last(((ViewGroup) v).getChildAt(i), text, out);
        }
    }

    /** Taps the field or row (its clickable parent) that shows this hint while it is empty. */
    public static void clickHint(Activity activity, String hint) {
        View v = hinted(activity.getWindow().getDecorView(), hint);
        assertNotNull("no view with hint " + hint, v);
        tapShown(v);
    }

    private static View hinted(View view, String hint) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().length() == 0 && hint.contentEquals(String.valueOf(((TextView) view).getHint()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = hinted(((ViewGroup) view).getChildAt(i), hint);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Picks the patient of that name in the patient picker the title bar's patient button (R.id.tv_right) opens. */
    public static void choosePatient(Activity screen, String name) {
        View opener = screen.findViewById(R.id.tv_right);
        assertNotNull("no patient button", opener);
        choosePatient(opener, name);
    }

    /** Picks the patient of that name in the patient picker the view (or its clickable parent) opens. */
    public static void choosePatient(View opener, String name) {
        Dialog before = ShadowDialog.getLatestDialog();
        tapShown(opener);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(name));
        Dialog picker = ShadowDialog.getLatestDialog();
        clickText(picker.getWindow().getDecorView(), name);
        waitFor(() -> !picker.isShowing());
    }

    /** The visible wheels under the view (a picker's), in screen order. */
    public static List<NumberPicker> wheels(View view) {
        List<NumberPicker> out = new ArrayList<>();
        wheels(view, out);
        return out;
    }

    private static void wheels(View view, List<NumberPicker> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) wheels(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Registers a new account on the server through ApiClient and logs it in as LoginActivity does. */
    public static LoginUser signIn(String mobile, String password) {
        ApiClient api = ApiClient.getInstance();
        api.postForObject(NullModel.class, "util/phonecode", new BsoftNameValuePair("mobile", mobile));
        api.postForObject(LoginUser.class, "register", new BsoftNameValuePair("mobile", mobile),
                new BsoftNameValuePair("password", password), new BsoftNameValuePair("code", SERVER.state.lastCode(mobile)));
        return logIn(mobile, password);
    }

    /** Logs the account in as LoginActivity does (with the code sent for it), storing the session the server gives. */
    public static LoginUser logIn(String mobile, String password) {
        ApiClient api = ApiClient.getInstance();
        api.postForObject(NullModel.class, "util/phonecode", new BsoftNameValuePair("mobile", mobile));
        ResultModel<LoginUser> login;
        try {
            login = api.postForObject(LoginUser.class, "login", new BsoftNameValuePair("username", mobile),
                    new BsoftNameValuePair("password", AesUtil.encrypt(password)),
                    new BsoftNameValuePair("code", SERVER.state.lastCode(mobile)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertEquals(login.message, 1, login.statue);
        app().setLoginUser(login.data);
        TPreferences.getInstance().setStringData("token", login.data.token);
        TPreferences.getInstance().setStringData("sn", login.data.sn);
        TPreferences.getInstance().setStringData("userID", login.data.id);
        return login.data;
    }
}
