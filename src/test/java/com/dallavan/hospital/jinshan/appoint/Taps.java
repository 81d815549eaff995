package com.dallavan.hospital.jinshan.appoint;

import android.view.View;

import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;

/** Test support of the appointment and outpatient screens: views that stand on the screen once loaded. */
public final class Taps {
    private Taps() {
    }

    /** The screen's view of this id once it stands on the screen (a loading or empty view stands in for a list). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T standing(android.app.Activity screen, int id) {
        View[] found = new View[1];
        waitFor(() -> (found[0] = screen.findViewById(id)) != null);
        return (T) found[0];
    }
}
