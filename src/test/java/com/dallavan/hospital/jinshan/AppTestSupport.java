package com.dallavan.hospital.jinshan;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import server.HospitalServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the server stand-in of stubs/server, started once, with the setting that points the app at it. */
public final class AppTestSupport {
    public static final HospitalServer SERVER = HospitalServer.start(0);

    static {
        System.setProperty("hospital.server", SERVER.url());
    }

    private AppTestSupport() {
    }

    /** Lets the main looper run (AsyncTask results, animations, posted work) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
