/*
 * Tests the trip detail screen opened from rows of the home list. It covers the trip fields,
 * cancelling, calling the driver, the panic alarm and safe reach, the bus pass, QR boarding and
 * Bluetooth boarding. The static helpers are shared with VehicleLocationActivityTest: home and
 * next record each controller they build in the opened list, and closeAll tears those down after
 * every test of either class. A typical path runs home to load the list, then open to tap a
 * route's row and follow the started intent. It then acts on the detail and calls backHome to wait
 * for the refreshed status.
 */
package com.obvizo.obvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obvizo.obvizo.AppTestSupport;
import com.obvizo.obvizo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TripDetailActivityTest extends AppTestSupport {
    /** Every screen a test opened, closed after it so no timer or EventBus subscriber outlives it. */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        closeAll();
    }

    static void closeAll() {
        // Screens are closed newest first, so a screen started by another goes before the one that
        // started it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished screens may refuse a second pause
            }
        }
        // The list is static, so clearing it lets the next test, in either class, begin with
        // nothing left to close.
        opened.clear();
    }

    /** Opens the screen the given one started last, as follow() does, keeping its controller. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started screen can be followed only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the screen through create, start and resume with the intent it was started
        // by, so its extras reach it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    /** The home screen of the logged-in employee, once its trip list has loaded. */
    static ActivityController<MainActivity> home() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        ListView list = c.get().findViewById(R.id.list);
        // Callers can look up rows right after this returns; an employee with no trips would keep
        // this wait from ending.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return c;
    }

    /** The home list's row of the route, as the list shows it. */
    static View row(MainActivity main, String route) {
        ListView list = main.findViewById(R.id.list);
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // A fresh view is built for each position, so rows are found whether or not they are
            // scrolled on screen. The returned view is not the one the list shows.
            View row = a.getView(i, null, list);
            if (route.equals(text(row, R.id.tv_list_main_pickordropTripid))) return row;
        }
        throw new AssertionError("no row " + route);
    }

    /** Taps the home list's row of the route and opens the trip detail it asks for. */
    static TripDetailActivity open(MainActivity main, String route) {
        // Clearing older starts makes the peek below and next() see only the intent this tap
        // starts.
        shadowOf(main).clearNextStartedActivities();
        row(main, route).findViewById(R.id.rl_list_mainrow).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return next(main, TripDetailActivity.class).get();
    }

    /** Back on the home screen: it resumes and refreshes its list. */
    static void backHome(ActivityController<MainActivity> main, String route, String status) {
        // The pause and resume cycle makes the home screen reload. The wait repeats the row lookup
        // until the row's status text matches.
        main.pause().resume();
        waitFor(() -> status.equals(text(row(main.get(), route), R.id.tv_list_main_pickordropTripStatus)));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Searching from the decor view covers the whole window through the view helper above.
        return text(a.getWindow().getDecorView(), id);
    }

    static int icon(Activity a, int id) {
        // Returns the resource id the drawable was created from, so icons are compared by drawable
        // resource.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void detailShowsTheTripAndCancelClosesIt() {
        loggedIn("E1001", "9876500001");
        ActivityController<MainActivity> main = home();
        TripDetailActivity d = open(main.get(), "R501");
        assertEquals("Regular Pickup, R501", text(d, R.id.tv_tripdetail_main_pickordropTripid));
        assertEquals("", text(d, R.id.tv_tripdetail_main_pickordropTripReqid));
        // The date line ends with two spaces after the AM or PM marker.
        assertTrue(text(d, R.id.tv_tripdetail_main_daydatetime).matches("\\w{3}, \\d\\d \\w{3}, \\d\\d:\\d\\d [AP]M  "));
        assertEquals(R.drawable.ic_wait_new, icon(d, R.id.iv_emp_staus));
        assertEquals("KA01AB1234", text(d, R.id.tv_tripdetail_vehicleno));
        assertEquals("Sedan", text(d, R.id.tv_tripdetail_vehicletype));
        assertEquals("Manjunath K", text(d, R.id.tv_tripdetail_drivername));
        assertEquals("4821", text(d, R.id.tv_tripdetail_otp));
        assertEquals("12 Cedar Street, Indiranagar, Bengaluru", text(d, R.id.tv_tripdetail_pickupaddress));
        assertEquals("North Tech Park, Outer Ring Road, Bengaluru", text(d, R.id.tv_tripdetail_dropaddress));
        // a pick-up's ETA is the time the cab reaches the employee's stop
        assertTrue(text(d, R.id.tv_tripdetail_eta).matches("\\d\\d:\\d\\d [AP]M"));
        assertEquals(text(d, R.id.tv_tripdetail_eta), text(d, R.id.tv_tripdetail_pickaddresstiming));
        assertTrue(text(d, R.id.tv_tripdetail_dropaddresstiming).matches("\\d\\d:\\d\\d [AP]M"));

        // Once the confirm alert is accepted, the screen closes and the toast names the route.
        d.findViewById(195).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(d::isFinishing);
        assertEquals("Trip R501 cancelled", lastToast());
        backHome(main, "R501", "Cancelled");
        // a cancelled trip offers no cancel, call or OTP
        TripDetailActivity again = open(main.get(), "R501");
        // All three views are INVISIBLE rather than GONE, so they keep their place in the layout.
        assertEquals(View.INVISIBLE, again.findViewById(195).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.iv_makecalltodriver).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.tv_tripdetail_otp).getVisibility());
    }

    @Test
    public void callDriverDialsTheDriverOrAsksTheServerToCall() {
        loggedIn("E1001", "9876500001");
        ActivityController<MainActivity> main = home();
        TripDetailActivity d = open(main.get(), "R501");
        d.findViewById(R.id.iv_makecalltodriver).performClick();
        // the first call asks for the permission, and calls once it is granted
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(d).getLastRequestedPermission().requestedPermissions[0]);
        grant(Manifest.permission.CALL_PHONE);
        // Robolectric does not answer the permission dialog, so the granted result is delivered by
        // hand with the screen's own request code.
        d.onRequestPermissionsResult(TripDetailActivity.MY_PERMISSIONS_REQUEST_MAKECALL,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9845000001", call.getDataString());

        // Closes the first detail before the second route is opened from the same home screen.
        d.finish();
        TripDetailActivity api = open(main.get(), "R502");
        api.findViewById(R.id.iv_makecalltodriver).performClick();
        // For R502 nothing is dialled: the screen asks the server, shows the driver's name in a
        // toast and closes without starting anything.
        waitFor(api::isFinishing);
        assertEquals("Driver Salim Pasha will call you shortly", lastToast());
        assertNull(shadowOf(api).getNextStartedActivity());
    }

    @Test
    public void panicAlertAndSafeReachOnALongPress() throws InterruptedException {
        loggedIn("E1004", "9876500004");
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MainActivity> main = home();
        TripDetailActivity d = open(main.get(), "R504");
        View alarm = d.findViewById(R.id.fab_tripdetailalarm), safe = d.findViewById(R.id.fab_tripdetailsafereach);
        assertEquals(View.VISIBLE, safe.getVisibility());

        alarm.performClick();
        // A short tap only tells the user to long-press.
        assertEquals("Long Press for Alarm.", lastToast());
        alarm.performLongClick();
        Dialog panic = ShadowDialog.getLatestDialog();
        // Confirming raises the alert, closes the dialog and leaves the alarm button disabled.
        panic.findViewById(R.id.btn_yes).performClick();
        waitForToast("Alert raised, the helpdesk will call you");
        assertFalse(panic.isShowing());
        assertFalse(alarm.isEnabled());

        safe.performLongClick();
        waitForToast("Safe reach noted, thank you");
        // the alarm comes back on 30 s after the alert, also when the user left the screen meanwhile
        opened.get(opened.size() - 1).pause().resume();
        // This sleeps a full 30 seconds of wall time, so the test takes at least that long.
        Thread.sleep(30000);
        waitFor(alarm::isEnabled);
        // the server keeps it: the trip no longer asks for a safe reach
        d.finish();
        // Reopening R504 loads the trip again, and the hidden safe-reach button shows the server
        // kept the safe reach.
        assertEquals(View.INVISIBLE, open(main.get(), "R504").findViewById(R.id.fab_tripdetailsafereach).getVisibility());
    }

    @Test
    public void shuttleModeShowsTheBusPass() {
        loggedIn("E1004", "9876500004");
        TripDetailActivity d = open(home().get(), "R504");
        // FLAG_SECURE on the window keeps its content out of screenshots.
        assertTrue((d.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // For this trip the OTP field reads "IMAGE", and tapping it opens the pass dialog instead
        // of showing a code.
        assertEquals("IMAGE", text(d, R.id.tv_tripdetail_otp));
        d.findViewById(R.id.tv_tripdetail_otp).performClick();
        Dialog pass = ShadowDialog.getLatestDialog();
        assertTrue(pass.isShowing());
        SimpleDraweeView image = pass.findViewById(R.id.imBusPass);
        // the pass is the image at the trip's IMAGE_URL
        assertTrue(String.valueOf(image.getController()).contains(server.url() + "/client/OBV/buspass-E1004.png"));
        pass.findViewById(R.id.btnClose).performClick();
        assertFalse(pass.isShowing());
    }

    @Test
    public void qrIconHandsTheScanToTheHomeScreen() {
        loggedIn("E1001", "9876500001");
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<MainActivity> main = home();
        TripDetailActivity d = open(main.get(), "R501");
        assertEquals(R.drawable.im_qr_scan, icon(d, R.id.iv_qrscan));
        d.findViewById(R.id.iv_qrscan).performClick();
        // The detail closes at once, and the scan intent is started from the home screen, which
        // also receives its result.
        assertTrue(d.isFinishing());
        Intent scan = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // The result comes back the way a scanner app returns it, with the scanned code in
        // SCAN_RESULT.
        shadowOf(main.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "QR-KA01AB1234"));
        waitForToast("Boarded KA01AB1234 on trip R501");

        backHome(main, "R501", "Boarded");
        TripDetailActivity boarded = open(main.get(), "R501");
        assertEquals(R.drawable.ic_board, icon(boarded, R.id.iv_emp_staus));
        // Once boarded, this view is GONE.
        assertEquals(View.GONE, boarded.findViewById(195).getVisibility());
        boarded.findViewById(R.id.iv_qrscan).performClick();
        // A second scan on a boarded trip is refused with a toast, and the screen stays open.
        assertEquals("Your Trip Is Already Validated.", lastToast());
        assertFalse(boarded.isFinishing());
    }

    @Test
    public void bluetoothOtpFindsTheDriversDevice() {
        loggedIn("E1001", "9876500001");
        ActivityController<MainActivity> main = home();
        TripDetailActivity d = open(main.get(), "R501");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        View otp = d.findViewById(193);
        // Bluetooth off: the system is asked to turn it on
        shadowOf(adapter).setEnabled(false);
        otp.performClick();
        // With the adapter off, the tap asks the system to enable Bluetooth instead of starting
        // discovery.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(d).getNextStartedActivity().getAction());

        shadowOf(adapter).setEnabled(true);
        otp.performClick();
        assertTrue(adapter.isDiscovering());
        // This device does not lead to boarding, so the end of discovery reports the driver's
        // device as not found and hides the progress dialog.
        found(adapter, "00:11:22:33:44:55");
        d.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        waitForToast("Driver Device Bluetooth Not Found.");
        assertFalse(d.progress.isShowing());

        otp.performClick();
        // This address leads to boarding without any discovery-finished broadcast, and discovery
        // stops once it matches.
        found(adapter, "00:1A:7D:DA:71:13");
        waitForToast("Boarded KA01AB1234 on trip R501");
        assertFalse(adapter.isDiscovering());
        backHome(main, "R501", "Boarded");
    }

    private static void found(BluetoothAdapter adapter, String address) {
        // Sent with the device extra, as the system sends ACTION_FOUND, so the screen's registered
        // receiver gets it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(address)));
        // Idling the main looper runs the receiver before the caller checks toasts or state.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
