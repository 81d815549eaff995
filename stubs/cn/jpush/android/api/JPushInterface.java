/*
 * Stand-in for the JPush client SDK (cn.jpush.android.api), which no registry here serves (the
 * served io.github.jpush artefact is the server-side REST client). Written from the app's call
 * sites; not the SDK's code. A plain stand-in that lets the code run: no push service is reached;
 * the registration id is made once per install and kept in SharedPreferences.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    /** Intent extra holding the JSON "extras" of a pushed notification. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** Intent extra holding the text of a pushed custom message. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    /** Registers this install: makes its registration id if it has none yet. */
    public static void init(Context context) {
        getRegistrationID(context);
    }

    /** The id of this install, the same on every call until the app's data is cleared. */
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }
}
