/*
 * Tests the vehicle map opened from a trip's detail screen. The screen is reached through
 * TripDetailActivityTest's helpers, so its controllers are closed after each test. Markers are
 * read by reflection from the screen's googleMap object and copied. A snapshot can then be
 * compared by identity with the markers after a redraw. Polling runs on its own thread, so runFor
 * lets wall time pass while the main looper runs. That checks that no redraw happens while paused
 * and that redraws come back after resume.
 */
package com.obvizo.obvizo.Activity;

import static com.obvizo.obvizo.Activity.TripDetailActivityTest.home;
import static com.obvizo.obvizo.Activity.TripDetailActivityTest.next;
import static com.obvizo.obvizo.Activity.TripDetailActivityTest.open;
import static com.obvizo.obvizo.Activity.TripDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obvizo.obvizo.AppTestSupport;
import com.obvizo.obvizo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VehicleLocationActivityTest extends AppTestSupport {
    @After
    public void closeScreens() {
        TripDetailActivityTest.closeAll();
    }

    /** Opens the trip from the home list and taps its track-vehicle button. */
    private static ActivityController<VehicleLocationActivity> track(String route) {
        TripDetailActivity d = open(home().get(), route);
        // Tapping this view on the detail starts the vehicle map, which next() then follows and
        // records.
        d.findViewById(194).performClick();
        return next(d, VehicleLocationActivity.class);
    }

    /** The markers on the screen's map (the maps stand-in keeps them, as the real map draws them). */
    private static List<Marker> markers(VehicleLocationActivity a) {
        Object map = ReflectionHelpers.getField(a, "googleMap");
        // The copy keeps a snapshot fixed while the map's own list changes on later redraws.
        return new ArrayList<>(ReflectionHelpers.<List<Marker>>getField(map, "markers"));
    }

    private static boolean at(List<Marker> markers, double lat, double lng) {
        for (Marker m : markers) {
            LatLng p = m.getPosition();
            // Positions match within 1e-6 degrees, so floating-point rounding of stored
            // coordinates does not fail a check.
            if (Math.abs(p.latitude - lat) < 1e-6 && Math.abs(p.longitude - lng) < 1e-6) return true;
        }
        return false;
    }

    /** Lets real time pass (the polling timer runs on its own thread) while the main looper runs. */
    private static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Idling between short sleeps lets work posted by the polling thread run on the main
            // looper as it arrives.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void tracksTheVehicleWhileOpenAndStopsOnPause() throws Exception {
        loggedIn("E1001", "9876500001");
        ActivityController<VehicleLocationActivity> c = track("R501");
        VehicleLocationActivity v = c.get();
        waitFor(() -> markers(v).size() == 4);
        List<Marker> first = markers(v);
        // both stops of the trip, the campus, and the cab somewhere on the way to this employee
        assertTrue(at(first, 12.9352, 77.6146));
        assertTrue(at(first, 12.9784, 77.6408));
        assertTrue(at(first, 12.9352, 77.6245));
        LatLng cab = first.get(3).getPosition();
        // The cab must lie strictly inside the box spanned by 12.9352, 77.6146 and 12.9784,
        // 77.6408.
        assertTrue(cab.latitude > 12.9352 && cab.latitude < 12.9784 && cab.longitude > 77.6146 && cab.longitude < 77.6408);
        assertEquals(View.VISIBLE, v.findViewById(R.id.lyt_eta).getVisibility());
        assertEquals("KA01AB1234", text(v, R.id.tv_veh));
        assertEquals(" Arriving in ", text(v, R.id.tv_msg));
        assertTrue(text(v, R.id.tv_eta).matches("\\d+ mins"));

        // the server's MAPREFRESH_TIME (2 s for this client) later the map is drawn anew
        waitFor(() -> !markers(v).contains(first.get(0)));
        assertEquals(4, markers(v).size());

        c.pause();
        List<Marker> paused = markers(v);
        // Runs one and a half refresh periods: at 2 seconds that is 3 * 2 * 1000 / 2 = 3000 ms,
        // enough for a running timer to redraw at least once.
        runFor(3 * MainActivity.iMAPREFRESH_TIME * 1000 / 2);
        List<Marker> after = markers(v);
        // The same objects at every position show no redraw happened while paused.
        for (int i = 0; i < paused.size(); i++) assertSame(paused.get(i), after.get(i));
        c.resume();
        // After resume, polling replaces the markers again.
        waitFor(() -> !markers(v).contains(paused.get(0)));
        assertNotSame(paused.get(0), markers(v).get(0));
    }

    @Test
    public void noArrivalBannerOnceAboard() {
        loggedIn("E1004", "9876500004");
        VehicleLocationActivity v = track("R504").get();
        waitFor(() -> markers(v).size() == 3);
        // For R504 the map draws three markers and no arrival banner. No marker sits at 12.9784,
        // 77.6408, a point the R501 map does show.
        assertEquals(View.GONE, v.findViewById(R.id.lyt_eta).getVisibility());
        assertTrue(at(markers(v), 12.9591, 77.7470));
        assertFalse(at(markers(v), 12.9784, 77.6408));
    }
}
