package com.dallavan.hospital.jinshan.appoint;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static com.dallavan.hospital.jinshan.AppTestSupport.pass;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Taps what a user sees where AppTestSupport.clickText cannot: the second view of one word, a view with no word. */
public final class Taps {
    private Taps() {
    }

    /**
     * Taps the clickable view (or its clickable parent) of the last shown view with exactly this text: a screen's
     * button that shows the word its title shows too (确认支付).
     */
    public static void clickLastText(View root, String text) {
        View[] last = new View[1];
        last(root, text, last);
        assertNotNull("no view showing " + text, last[0]);
        View v = last[0];
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        if (v.getWidth() == 0 || v.getHeight() == 0) pass(50);
        assertTrue("no size on screen: " + v, v.getWidth() > 0 && v.getHeight() > 0);
        assertTrue(v.performClick());
    }

    /** Taps a view that shows art and no word (an image, the map): it must have a size on screen. */
    public static void tapShown(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) pass(50);
        assertTrue("no size on screen: " + view, view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(view.performClick());
    }

    /** The screen's view of this id once it stands on the screen (a loading or empty view stands in for a list). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T standing(android.app.Activity screen, int id) {
        View[] found = new View[1];
        waitFor(() -> (found[0] = screen.findViewById(id)) != null);
        return (T) found[0];
    }

    private static void last(View v, String text, View[] out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) out[0] = v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) last(((ViewGroup) v).getChildAt(i), text, out);
        }
    }
}
