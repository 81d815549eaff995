package com.dallavan.hospital.jinshan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.model.account.LoginUser;
import com.dallavan.hospital.jinshan.util.AesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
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

    /** Lets the main looper run (AsyncTask results, posted work) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper's clock forward, as time passing on the device. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts an activity as Android starts it for this Intent (created, started, resumed, visible). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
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

    /** The Intent the activity started last, waiting for it to come. */
    public static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen the activity started last, and checks it is of the given class. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = started(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(intent);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        assertTrue(view.performClick());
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
