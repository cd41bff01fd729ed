/*
 * Checks CommonSharedPreferences against the Robolectric application context: the defaults the
 * callers' branches rely on, that a stored value is read by a second instance on the same context,
 * and that clearing the preferences file named OBVIZO-EMPCOMMON-App brings the defaults back.
 */
package com.obvizo.obvizo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonSharedPreferencesTest {

    /** Defaults the callers' branches need, and logout's clear brings them back. */
    @Test
    public void defaultsAndLogoutClear() {
        Context context = RuntimeEnvironment.getApplication();
        CommonSharedPreferences prefs = new CommonSharedPreferences(context);
        assertEquals("0", prefs.getAppUpdateMode());
        assertEquals("N", prefs.getShuttleBusMode());
        assertEquals("C", prefs.getAppMode());
        // These three are only checked for inequality, so any default other than the named value
        // passes.
        assertNotEquals("O", prefs.getTripFeedbackMode());
        assertNotEquals("YES", prefs.getLocationPointEdit());
        assertNotEquals("YES", prefs.getMapDirections());

        prefs.setAppUpdateMode("1");
        prefs.setShuttleBusMode("Y");
        prefs.setAppMode("w");
        // A fresh instance reads the values just set, so the setters store them in the shared
        // preferences file and not only in prefs itself.
        assertEquals("1", new CommonSharedPreferences(context).getAppUpdateMode());
        assertEquals("Y", new CommonSharedPreferences(context).getShuttleBusMode());

        context.getSharedPreferences("OBVIZO-EMPCOMMON-App", 0).edit().clear().apply();
        // apply updates the in-memory preferences at once, so the getters see the cleared file
        // before the disk write ends.
        assertEquals("0", prefs.getAppUpdateMode());
        assertEquals("C", prefs.getAppMode());
    }
}
