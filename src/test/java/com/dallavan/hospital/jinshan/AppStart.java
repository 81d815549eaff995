package com.dallavan.hospital.jinshan;

import android.app.Activity;

import com.dallavan.hospital.jinshan.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dallavan.hospital.jinshan.AppTestSupport.launch;
import static com.dallavan.hospital.jinshan.AppTestSupport.pass;
import static com.dallavan.hospital.jinshan.AppTestSupport.started;
import static com.dallavan.hospital.jinshan.AppTestSupport.texts;

/**
 * The app's start as its users start it, under Robolectric, against the server stand-in (README: "Run the app"):
 * AppApplication is created, LoadingActivity launched, the splash ends, and the screen that opens is printed with
 * its texts. Run with -Dstart.first=1 for a run after the guide was seen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() {
        System.out.println("Server stand-in: " + AppTestSupport.SERVER.url());
        if ("1".equals(System.getProperty("start.first"))) {
            com.app.tanklib.TPreferences.getInstance().setStringData("first", "1");
        }
        Activity splash = launch(LoadingActivity.class);
        System.out.println("Screen: " + splash.getClass().getSimpleName());
        pass(2000);
        Activity next = launch(started(splash));
        pass(500);
        System.out.println("Screen: " + next.getClass().getSimpleName());
        System.out.print(texts(next.getWindow().getDecorView()));
    }
}
