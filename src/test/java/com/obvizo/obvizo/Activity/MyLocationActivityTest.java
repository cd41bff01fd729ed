/*
 * Exercises the map screen that shows the employee's pickup point and, in edit mode, lets the user
 * move it. open() grants both location permissions, turns the GPS provider on, logs in and taps
 * the home screen's location label. It then builds MyLocationActivity from the intent that tap
 * started and waits for a marker. Map state is read by reflection from MyLocationActivity's static
 * field "map" and its "markers" and "camera" fields, so renaming any of them breaks these tests at
 * run time. press sends a down and an up event to the map fragment's touch view with simulated
 * time between them, and the tests use 600 ms as a long press.
 */
package com.obvizo.obvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obvizo.obvizo.AppTestSupport;
import com.obvizo.obvizo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyLocationActivityTest extends AppTestSupport {
    // E1001 (location edit "YES") lives at 12 Cedar Street, 12.9784/77.6408; the metro station is at 12.9719/77.6412.
    private ActivityController<MainActivity> home;
    /**
     * Held so a test can pause, stop and destroy the screen itself.
     */
    private ActivityController<MyLocationActivity> screen;

    private MyLocationActivity open(String emp, String mobile) {
        return open(emp, mobile, false);
    }

    /** revoked: the user takes the location permissions back (in the settings) before the screen opens. */
    private MyLocationActivity open(String emp, String mobile, boolean revoked) {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and the provider are set before anything starts, so the screen begins with
        // location access unless a test revokes it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        loggedIn(emp, mobile);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        TextView area = home.get().findViewById(R.id.tv_emplocation);
        // The label is filled once the home screen has loaded the employee, and only then does
        // tapping it open the screen.
        waitFor(() -> area.getText().length() > 0);
        area.performClick();
        // Revoking after the tap but before setup means the screen sees the permissions already
        // denied when it is created.
        if (revoked) shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The intent the home screen started is taken and reused, so the screen receives its
        // extras.
        screen = Robolectric.buildActivity(MyLocationActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        waitFor(() -> !markers().isEmpty());
        return screen.get();
    }

    private static List<Marker> markers() {
        // The markers list lives on the object held in the static map field; getField throws if
        // either field name changes.
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(MyLocationActivity.class, "map"), "markers");
    }

    private static void assertAt(LatLng p, double lat, double lng) {
        // A tolerance of 1e-6 degrees allows only for floating-point error.
        assertEquals(lat, p.latitude, 1e-6);
        assertEquals(lng, p.longitude, 1e-6);
    }

    private static LatLng camera() {
        CameraPosition c = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(MyLocationActivity.class, "map"), "camera");
        return c.target;
    }

    /** Holds a finger on the map's centre for the given time. */
    private static void press(MyLocationActivity loc, long millis) {
        MySupportMapFragment f = (MySupportMapFragment) loc.getSupportFragmentManager().findFragmentById(R.id.mapfragment);
        View v = f.mTouchView;
        long down = SystemClock.uptimeMillis();
        // Both events share the same down time, so they form one gesture at the view's centre;
        // idleFor advances the clock so the press lasts millis.
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        idleFor(millis);
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    private static String address(MyLocationActivity loc) {
        return loc.et_editlcoation.getText().toString();
    }

    @Test
    public void editModeGeocodesThePointAndSetsIt() {
        MyLocationActivity loc = open("E1001", "9876500001");
        // Edit mode starts with exactly one marker at the stored point, the camera centred on it
        // and the location button shown.
        assertEquals(1, markers().size());
        assertAt(markers().get(0).getPosition(), 12.9784, 77.6408);
        assertAt(camera(), 12.9784, 77.6408);
        assertEquals(View.VISIBLE, loc.fab_navigation.getVisibility());

        // A long press looks up the address of the point under the centre marker.
        press(loc, 600);
        waitFor(() -> address(loc).equals("12 Cedar Street, Indiranagar, Bengaluru"));
        // After a lookup, both the edit panel and the set-location button are shown.
        assertEquals(View.VISIBLE, MyLocationActivity.ll_editlocation.getVisibility());
        assertEquals(View.VISIBLE, MyLocationActivity.ll_setseletedlocation.getVisibility());

        // The location button needs a fix first.
        loc.fab_navigation.performClick();
        // With no position received yet, the button only explains the problem in a dialog.
        assertEquals("Could not fetch your current location. Please ensure you have enabled GPS on your device.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9719);
        fix.setLongitude(77.6412);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) loc.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling lets the simulated position reach the screen's listener before the button is
        // tapped again.
        idleFor(10);
        loc.fab_navigation.performClick();
        // The camera now centres on the received position, and its address is looked up.
        assertAt(camera(), 12.9719, 77.6412);
        waitFor(() -> address(loc).equals("Indiranagar Metro Station, Bengaluru"));

        MyLocationActivity.ll_setseletedlocation.performClick();
        waitForToast("Pick-up location updated");
        assertEquals(View.INVISIBLE, MyLocationActivity.ll_setseletedlocation.getVisibility());
        assertEquals(View.INVISIBLE, MyLocationActivity.ll_editlocation.getVisibility());
        assertEquals(1, markers().size());
        // Setting the point moves the single marker rather than adding a second one, and it hides
        // both panels.
        assertAt(markers().get(0).getPosition(), 12.9719, 77.6412);

        // The server keeps it: after the home screen's refresh the screen opens on the new point.
        loc.finish();
        home.pause().resume();
        // The home screen stores the longitude it gets from the server under sEmp_XC in UserPref,
        // so waiting for 77.6412 there waits for the refreshed value.
        waitFor(() -> "77.6412".equals(home.get().getSharedPreferences("UserPref", 0).getString("sEmp_XC", null)));
        home.get().findViewById(R.id.tv_emplocation).performClick();
        follow(home.get(), MyLocationActivity.class);
        waitFor(() -> !markers().isEmpty());
        // Reopened, the screen places its marker at the new point.
        assertAt(markers().get(0).getPosition(), 12.9719, 77.6412);
    }

    @Test
    public void asksForLocationAndListensUntilClosed() {
        MyLocationActivity loc = open("E1001", "9876500001", true);
        LocationManager lm = (LocationManager) loc.getSystemService(Context.LOCATION_SERVICE);
        // The screen asked for these permissions because they were revoked before it opened.
        String[] asked = shadowOf(loc).getLastRequestedPermission().requestedPermissions;
        shadowOf(loc.getApplication()).grantPermissions(asked);
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted under request code 89.
        loc.onRequestPermissionsResult(89, asked, new int[asked.length]);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9719);
        fix.setLongitude(77.6412);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        idleFor(10);
        loc.fab_navigation.performClick();
        assertAt(camera(), 12.9719, 77.6412);
        waitFor(() -> address(loc).equals("Indiranagar Metro Station, Bengaluru"));

        // closed before the update's reply comes: the reply is still told, and no fix goes to the closed screen
        MyLocationActivity.ll_setseletedlocation.performClick();
        // The screen is destroyed right after the tap, before the server replies.
        screen.pause().stop().destroy();
        waitForToast("Pick-up location updated");
        // The destroyed screen must no longer be registered for location updates.
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(loc));
    }

    @Test
    public void failedLookupLeavesTheAddressEmpty() {
        MyLocationActivity loc = open("E1001", "9876500001");
        press(loc, 600);
        waitFor(() -> address(loc).equals("12 Cedar Street, Indiranagar, Bengaluru"));
        // The property is pointed at port 1 on the loopback address, where nothing answers, so the
        // next lookup fails.
        System.setProperty("maps.googleapis", "http://127.0.0.1:1");
        press(loc, 600);
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        waitFor(() -> String.valueOf(lastToast()).startsWith("Data Error : "));
        // The failed lookup clears the address instead of keeping the earlier one.
        assertEquals("", address(loc));
    }

    @Test
    public void viewModeOnlyShowsThePoint() {
        // E1002 gets view mode: its point is shown, but neither the location button nor the edit
        // icon is.
        MyLocationActivity loc = open("E1002", "9876500002");
        assertAt(markers().get(0).getPosition(), 12.9352, 77.6146);
        assertEquals(View.INVISIBLE, loc.fab_navigation.getVisibility());
        assertEquals(View.INVISIBLE, loc.iv_editlocation.getVisibility());
        press(loc, 600);
        // The short idle gives a lookup time to run, so the empty address below shows that none
        // happened.
        idleFor(100);
        assertEquals("", address(loc));
        assertEquals(View.INVISIBLE, MyLocationActivity.ll_setseletedlocation.getVisibility());
    }
}
