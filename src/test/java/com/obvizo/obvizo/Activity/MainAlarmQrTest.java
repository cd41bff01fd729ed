/*
 * Robolectric tests of the home screen's floating alarm and safe-reach buttons and of QR trip
 * validation. Each test opens MainActivity through MainTestBase.home, then drives long presses,
 * permission grants and scanner results before checking toasts, view state and the media player.
 * The scan helper takes the intent MainActivity starts for a result and passes back a SCAN_RESULT
 * extra through receiveResult.
 */
package com.obvizo.obvizo.Activity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.obvizo.obvizo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainAlarmQrTest extends MainTestBase {
    @Test
    public void panicAlertTakesALongPressAndLocationThenSoundsTheSirenAndRests() {
        // Registers media info for the siren resource, a 9000 ms duration and no preparation
        // delay, so ShadowMediaPlayer has data for that source when the activity plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.obvizo.obvizo/" + R.raw.siren),
                new ShadowMediaPlayer.MediaInfo(9000, 0));
        MediaPlayer[] siren = new MediaPlayer[1];
        // The create listener captures the player the activity builds; a one-element array is used
        // because a lambda cannot assign a local variable.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> siren[0] = player);
        home("UPD", "U3001", "9876500201");
        View alarm = main.findViewById(R.id.fab_alarm);
        assertTrue(alarm.getVisibility() == View.VISIBLE && alarm.isEnabled());
        alarm.performClick();
        // A short press only shows a hint toast.
        assertEquals("Long Press for Alarm.", lastToast());
        alarm.performLongClick();
        dialogWith(R.id.btn_cancel).findViewById(R.id.btn_cancel).performClick();
        // Cancelling closes the first dialog, and no showing dialog holds btn_yes afterwards.
        org.junit.Assert.assertNull(dialogWith(R.id.btn_yes));

        alarm.performLongClick();
        Dialog panic = dialogWith(R.id.btn_yes);
        panic.findViewById(R.id.btn_yes).performClick();
        // Without location permission, the first Yes leaves the dialog open and requests fine
        // location.
        assertTrue(panic.isShowing());
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).contains(ACCESS_FINE_LOCATION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // After the grant, the same Yes closes the dialog and disables the alarm button.
        panic.findViewById(R.id.btn_yes).performClick();
        assertFalse(panic.isShowing());
        assertFalse(alarm.isEnabled());
        waitForToast("Alert raised, the helpdesk will call you");
        assertEquals(R.raw.siren, shadowOf(siren[0]).getSourceResId());
        // invokePreparedListener completes preparation, after which the activity has started
        // looping playback.
        shadowOf(siren[0]).invokePreparedListener();
        assertTrue(siren[0].isPlaying() && siren[0].isLooping());
    }

    @Test
    public void safeReachTakesALongPressOnceTheDropTripIsBoarded() {
        home("UPD", "U3001", "9876500201");
        View safe = main.findViewById(R.id.fab_safereach);
        assertEquals(View.VISIBLE, safe.getVisibility());
        safe.performClick();
        assertEquals("Long Press for Safe Reached", lastToast());
        safe.performLongClick();
        // The long press hides the button at once, before the confirmation toast arrives.
        assertEquals(View.INVISIBLE, safe.getVisibility());
        waitForToast("Safe reach noted, thank you");
        refresh();
        // The button stays hidden after a refresh, so the reloaded state keeps it hidden.
        assertEquals(View.INVISIBLE, safe.getVisibility());
    }

    @Test
    public void aTripIsValidatedByScanningTheVehiclesCode() {
        // Location is granted up front so the scan flow does not stop for a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        home("OBV", "E1001", "9876500001");
        View qr = row(0).findViewById(R.id.iv_qrscan);
        assertEquals(View.VISIBLE, qr.getVisibility());
        // A code for a different vehicle: the toast ends with the INVALID QR CODE result and
        // contains the sent trip and vehicle fields.
        scan(qr, Activity.RESULT_OK, "QR-KA05MN6789");
        waitFor(() -> lastToast().endsWith("\n Result : INVALID QR CODE"));
        assertTrue(lastToast().contains("\"TRIPID\":\"R501\",\"VEHICLE_NO\":\"KA01AB1234\""));
        // A whitespace-only code gives an input error toast immediately, with no wait.
        scan(qr, Activity.RESULT_OK, "   ");
        assertEquals("Trip Validate Input QR Code Error, Try Again.", lastToast());
        // A cancelled scan returns no data intent.
        scan(qr, Activity.RESULT_CANCELED, null);
        assertEquals("Scan Result Not Found", lastToast());
        scan(qr, Activity.RESULT_OK, "QR-KA01AB1234");
        waitForToast("Boarded KA01AB1234 on trip R501");

        refresh();
        // After boarding and a refresh, tapping the QR icon only reports that the trip is
        // validated.
        row(0).findViewById(R.id.iv_qrscan).performClick();
        assertEquals("Your Trip Is Already Validated.", lastToast());
    }

    @Test
    public void anEmployeeJoinsATripByScanningItsVehicle() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        home("OBV", "E1003", "9876500003");
        // For E1003, button 152 acts as the scan control for joining a trip.
        View add = main.findViewById(152);
        scan(add, Activity.RESULT_OK, "QR-UNKNOWN");
        waitForToast("INVALID QR CODE");
        scan(add, Activity.RESULT_OK, "QR-KA01AB1234");
        waitForToast("Added to trip R501 of vehicle KA01AB1234");

        refresh();
        View joined = row(0);
        assertEquals("R501", text(joined, R.id.tv_list_main_pickordropTripid));
        // The joined trip's row hides its OTP.
        assertEquals(View.GONE, joined.findViewById(R.id.tv_list_main_otp).getVisibility());
        // The list recycles that row for the next trip, whose OTP shows.
        View next = list().getAdapter().getView(1, joined, list());
        // assertSame shows the adapter reused the passed-in row, and the next lines show binding
        // sets the OTP back to VISIBLE instead of keeping GONE.
        assertSame(joined, next);
        assertEquals("R502", text(next, R.id.tv_list_main_pickordropTripid));
        assertEquals(View.VISIBLE, next.findViewById(R.id.tv_list_main_otp).getVisibility());
        assertEquals("5560", text(next, R.id.tv_list_main_otp));
    }

    /** Taps the QR control and hands back what the scanner would. */
    private void scan(View control, int result, String code) {
        control.performClick();
        // getNextStartedActivityForResult returns the request the click made, which must carry the
        // ZXing scan action.
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        // A null code sends null data, as a cancelled scanner does.
        shadowOf(main).receiveResult(scanner, result, code == null ? null : new Intent().putExtra("SCAN_RESULT", code));
    }
}
