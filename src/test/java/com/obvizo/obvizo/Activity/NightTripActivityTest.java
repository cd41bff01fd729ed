/*
 * Tests the night trip screen, which has a strip of dates, one wheel of pickup slots, and pickup
 * and drop pickers, reached from E1001's dashboard. home() logs in and builds MainActivity once
 * per test, so a test can open the medical screen and then this one from the same home screen. The
 * location and wheel helpers come from MedicalActivityTest and AtDisposalActivityTest. The tests
 * book a slot and change it, have a clashing booking refused by the server, check an employee
 * without locations, and tap controls before the timings arrive.
 */
package com.obvizo.obvizo.Activity;

import static com.obvizo.obvizo.Activity.AtDisposalActivityTest.settle;
import static com.obvizo.obvizo.Activity.AtDisposalActivityTest.shown;
import static com.obvizo.obvizo.Activity.AtDisposalActivityTest.tapDay;
import static com.obvizo.obvizo.Activity.MedicalActivityTest.pick;
import static com.obvizo.obvizo.Activity.MedicalActivityTest.stepTo;
import static com.obvizo.obvizo.Activity.MedicalActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.obvizo.obvizo.AppTestSupport;
import com.obvizo.obvizo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NightTripActivityTest extends AppTestSupport {

    private MainActivity main;

    /** E1001 (mode C) logs in and sees the dashboard buttons. */
    private MainActivity home() {
        // A later call reuses the home screen already built instead of logging in again.
        if (main == null) {
            loggedIn("E1001", "9876500001");
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> main.findViewById(156) != null);
        }
        return main;
    }

    /** The "ND" dashboard button (7th OPSTYPE, id 156) opens the screen. */
    private NightTripActivity open() {
        home().findViewById(156).performClick();
        NightTripActivity a = follow(main, NightTripActivity.class);
        // More than one child in the strip means its dates have been laid out.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv_date_setschedule)).getChildCount() > 1);
        settle();
        return a;
    }

    /** Slots 21:00 to 01:00 every 30 minutes (client OBV); booked, seen again on its day, re-booked. */
    @Test
    public void bookASlotThenSeeItAgainOnItsDay() {
        NightTripActivity a = open();
        assertEquals("North Tech Park", text(a, R.id.tv_laten8Pickuplocation));
        assertEquals("Home", text(a, R.id.tv_laten8Tabdroplocation));
        assertEquals("21:00", shown(a.findViewById(R.id.wv_n8trip_hour)));

        // One step down from the first slot wraps to the last, 01:00, and one step up wraps back
        // to 21:00.
        a.findViewById(R.id.iv_atdisposalTab_hourdownarrow).performClick();
        assertEquals("01:00", shown(a.findViewById(R.id.wv_n8trip_hour)));
        a.findViewById(R.id.iv_atdisposalTab_houruparrow).performClick();
        assertEquals("21:00", shown(a.findViewById(R.id.wv_n8trip_hour)));
        a.findViewById(R.id.iv_atdisposalTab_hourdownarrow).performClick();
        a.findViewById(R.id.iv_atdisposalTab_hourdownarrow).performClick();
        // Two steps down from 21:00 go to 01:00 and then 00:30.
        assertEquals("00:30", shown(a.findViewById(R.id.wv_n8trip_hour)));
        // From 00:30 the up arrow passes 01:00 and wraps to 21:00 before reaching 22:30.
        stepTo(a, R.id.wv_n8trip_hour, R.id.iv_atdisposalTab_houruparrow, "22:30");

        pick(a, R.id.ll_n8trip_pickuparrow_location, "Pick Up Location", 1);
        pick(a, R.id.ll_laten8_arrow_location, "Drop Location", 1);
        // Switching to the second date drops what was chosen on the first, so the pickup and slot
        // are back to their defaults.
        tapDay(a, 1);
        assertEquals("North Tech Park", text(a, R.id.tv_laten8Pickuplocation));
        assertEquals("21:00", shown(a.findViewById(R.id.wv_n8trip_hour)));
        stepTo(a, R.id.wv_n8trip_hour, R.id.iv_atdisposalTab_houruparrow, "22:30");
        pick(a, R.id.ll_n8trip_pickuparrow_location, "Pick Up Location", 1);
        pick(a, R.id.ll_laten8_arrow_location, "Drop Location", 1);
        // Cleared so the wait below sees only the save's toast.
        ShadowToast.reset();
        a.findViewById(R.id.ib_save).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String day = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(tomorrow.getTime());
        // 22:30 shows as 10:30 PM on tomorrow's date, the second date in the strip.
        waitForToast("Request RQ1001 saved for " + day + " 10:30 PM");

        // Today has no request, so it keeps the defaults.
        tapDay(a, 0);
        assertEquals("Home", text(a, R.id.tv_laten8Tabdroplocation));
        assertEquals("21:00", shown(a.findViewById(R.id.wv_n8trip_hour)));
        tapDay(a, 1);
        // Tomorrow shows the saved request: the second pickup and drop rows and the 22:30 slot.
        assertEquals("Lakeside Campus", text(a, R.id.tv_laten8Pickuplocation));
        assertEquals("Metro Station", text(a, R.id.tv_laten8Tabdroplocation));
        assertEquals("Indiranagar Metro Station, Bengaluru", text(a, R.id.tv_laten8DropAddress));
        assertEquals("22:30", shown(a.findViewById(R.id.wv_n8trip_hour)));

        a.findViewById(R.id.iv_atdisposalTab_houruparrow).performClick();
        a.findViewById(R.id.ib_save).performClick();
        // One up step moves 22:30 to 23:00, and saving updates the same request instead of
        // creating another.
        waitForToast("Request RQ1001 updated for " + day + " 11:00 PM");
    }

    /** The server refuses a night drop at the time of another request; the screen shows why. */
    @Test
    public void aRequestAtTheSameTimeIsRefused() {
        // A medical request at 22:30 today is booked first, through the same home screen.
        home().findViewById(155).performClick();
        MedicalActivity med = follow(main, MedicalActivity.class);
        waitFor(() -> !text(med, R.id.tv_medicalPickuplocation).isEmpty());
        stepTo(med, R.id.wv_n8trip_hour, R.id.iv_medical_houruparrow, "22");
        stepTo(med, R.id.wv_n8trip_minutes, R.id.iv_medical_minutesuparrow, "30");
        med.findViewById(R.id.ib_medical_save).performClick();
        waitFor(() -> lastToast() != null && lastToast().startsWith("Request RQ1001 saved"));
        med.findViewById(R.id.back).performClick();

        NightTripActivity a = open();
        stepTo(a, R.id.wv_n8trip_hour, R.id.iv_atdisposalTab_houruparrow, "22:30");
        a.findViewById(R.id.ib_save).performClick();
        String today = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(Calendar.getInstance().getTime());
        // A night drop at the same time today is refused with a toast naming the existing request.
        waitForToast("Clashes with request RQ1001 at " + today + " 10:30 PM");
    }

    /** An employee with no saved locations gets the campus pickup and an empty drop. */
    @Test
    public void noSavedLocationLeavesTheDropEmpty() throws Exception {
        // E1001's locations are emptied in the seed data before the app starts.
        BookingTestSupport.restartOn(this, d -> BookingTestSupport.item(BookingTestSupport.item(d, "clients", "code", "OBV"),
                "employees", "id", "E1001").add("locations", new JsonArray()));
        NightTripActivity a = open();
        assertEquals("North Tech Park", text(a, R.id.tv_laten8Pickuplocation));
        assertEquals("", text(a, R.id.tv_laten8Tabdroplocation));
    }

    /** Arrows and save tapped before the timings have come do nothing; the slots come after. */
    @Test
    public void arrowsAndSaveWaitForTheTimings() {
        home();
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work is collected into held instead of being run, so the timings never arrive
        // while the taps below happen.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        main.findViewById(156).performClick();
        NightTripActivity a = follow(main, NightTripActivity.class);
        ShadowToast.reset();
        a.findViewById(R.id.iv_atdisposalTab_houruparrow).performClick();
        a.findViewById(R.id.iv_atdisposalTab_hourdownarrow).performClick();
        a.findViewById(R.id.ib_save).performClick();
        // With no timings, none of the three taps shows a toast.
        assertNull(lastToast());
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The default executor is restored and the held tasks run, so the timings load and the
        // wheel shows the first slot.
        held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv_date_setschedule)).getChildCount() > 1);
        settle();
        assertEquals("21:00", shown(a.findViewById(R.id.wv_n8trip_hour)));
    }
}
