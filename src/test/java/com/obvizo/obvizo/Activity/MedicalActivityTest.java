/*
 * Drives the medical trip screen the way a logged-in employee would, from the home dashboard to a
 * saved request. open() logs E1001 in, builds MainActivity, waits for the dashboard button to
 * exist and clicks it. It then waits until the screen has filled its pickup label, and every test
 * starts from that point. The static helpers text, pick and stepTo are also used by
 * NightTripActivityTest, so their rules bind both files: rows are zero-based, wheels get at most
 * 48 clicks, and a picked dialog must close. save returns the first toast after its click, and the
 * tests match it against the request number and the 12-hour time they set.
 */
package com.obvizo.obvizo.Activity;

import static com.obvizo.obvizo.Activity.AtDisposalActivityTest.settle;
import static com.obvizo.obvizo.Activity.AtDisposalActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.obvizo.obvizo.AppTestSupport;
import com.obvizo.obvizo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MedicalActivityTest extends AppTestSupport {
    /**
     * Kept as the controller rather than the activity, so the booking test can pause and resume
     * the home screen after leaving the medical screen.
     */
    private ActivityController<MainActivity> main;

    /** E1001 (mode C) logs in; the "ME" dashboard button (6th OPSTYPE, id 155) opens the screen. */
    private MedicalActivity open() {
        loggedIn("E1001", "9876500001");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The dashboard buttons are created after the login data loads, so right after setup this
        // id can be absent and clicking at once would throw a NullPointerException.
        waitFor(() -> main.get().findViewById(155) != null);
        main.get().findViewById(155).performClick();
        MedicalActivity a = follow(main.get(), MedicalActivity.class);
        // An empty pickup label means the screen's locations have not arrived yet; asserting on
        // labels or stepping wheels before then would race the load.
        waitFor(() -> !text(a, R.id.tv_medicalPickuplocation).isEmpty());
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens a location dialog, checks its title and picks the row. */
    static void pick(Activity a, int arrow, String title, int row) {
        a.findViewById(arrow).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(R.id.tv_dialog_listTitle)).getText().toString());
        ListView lv = d.findViewById(R.id.listview);
        // The row view is built from the adapter and clicked directly, so the ListView needs no
        // scrolling or layout. The row index is zero-based, so 1 picks the second entry, and the
        // dialog must have closed itself.
        lv.getAdapter().getView(row, null, lv).performClick();
        assertFalse(d.isShowing());
    }

    /** Steps a wheel with its up arrow until it shows the label. */
    static void stepTo(Activity a, int wheel, int up, String label) {
        // The cap of 48 clicks makes a label that never comes fail at the assert below instead of
        // looping for ever; a wheel that needs more steps than that fails too.
        for (int i = 0; i < 48 && !shown(a.findViewById(wheel)).equals(label); i++) a.findViewById(up).performClick();
        assertEquals(label, shown(a.findViewById(wheel)));
    }

    private static String save(Activity a, int button) {
        // Clearing first means the wait below ends only on a toast raised by this click, not on
        // one left from an earlier step.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        waitFor(() -> lastToast() != null);
        return lastToast();
    }

    @Test
    public void bookForMyselfThenSeeItOnTheHomePage() {
        MedicalActivity a = open();
        assertEquals("North Tech Park", text(a, R.id.tv_medicalPickuplocation));
        assertEquals("Home", text(a, R.id.tv_medicaldroplocation));
        // Choosing the second drop row changes both the location name and the address line under
        // it.
        pick(a, R.id.ll_medical_droparrow_location, "Drop Location", 1);
        assertEquals("Metro Station", text(a, R.id.tv_medicaldroplocation));
        assertEquals("Indiranagar Metro Station, Bengaluru", text(a, R.id.tv_medicalDropAddress));
        pick(a, R.id.ll_medical_pickuparrow_location, "Pick Up Location", 1);
        assertEquals("Lakeside Campus", text(a, R.id.tv_medicalPickuplocation));

        stepTo(a, R.id.wv_n8trip_hour, R.id.iv_medical_houruparrow, "23");
        stepTo(a, R.id.wv_n8trip_minutes, R.id.iv_medical_minutesuparrow, "45");
        // From 23 and 45, one more up step wraps each wheel to its first entry. The hour wheel
        // shows "0" without padding while the minutes show "00", and the down arrows wrap back to
        // the last entries.
        a.findViewById(R.id.iv_medical_houruparrow).performClick();
        a.findViewById(R.id.iv_medical_minutesuparrow).performClick();
        assertEquals("0", shown(a.findViewById(R.id.wv_n8trip_hour)));
        assertEquals("00", shown(a.findViewById(R.id.wv_n8trip_minutes)));
        a.findViewById(R.id.iv_medical_minutesdownarrow).performClick();
        a.findViewById(R.id.iv_medical_hourdownarrow).performClick();
        assertEquals("23", shown(a.findViewById(R.id.wv_n8trip_hour)));
        assertEquals("45", shown(a.findViewById(R.id.wv_n8trip_minutes)));
        // The time set is 14:45, which the toast renders as 02:45 PM.
        stepTo(a, R.id.wv_n8trip_hour, R.id.iv_medical_houruparrow, "14");

        String today = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
        // The request number is matched as RQ followed by any digits, and the date must be today's
        // in MM/dd/yyyy form.
        assertTrue(save(a, R.id.ib_medical_save).matches("Request RQ\\d+ saved for " + today + " 02:45 PM"));

        a.findViewById(R.id.back).performClick();
        // Pausing and resuming the home screen makes it refresh its list, so the new request shows
        // up without rebuilding the activity.
        main.pause().resume();
        String row = new SimpleDateFormat("EEE, dd MMM, ", Locale.US).format(new Date()) + "02:45 PM";
        // homeRows returns an empty string until the list has an adapter, so the wait keeps
        // polling until the refreshed row appears.
        waitFor(() -> homeRows(main.get()).contains("Medical " + row + " Requested"));
    }

    /** Each row of the home page list as "type time status". */
    static String homeRows(MainActivity m) {
        ListView list = m.findViewById(R.id.list);
        StringBuilder b = new StringBuilder();
        // The adapter is checked on every pass because the list has none until the home data
        // loads; with no adapter the result is empty.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            b.append(((TextView) v.findViewById(R.id.tv_list_main_pickordropTripR_Type)).getText()).append(' ')
                    .append(((TextView) v.findViewById(R.id.tv_list_main_daydatetime)).getText()).append(' ')
                    .append(((TextView) v.findViewById(R.id.tv_list_main_pickordropTripStatus)).getText()).append('\n');
        }
        return b.toString();
    }

    @Test
    public void bookForAnotherEmployeeFoundById() {
        MedicalActivity a = open();
        // Booking for another employee shows the ID field and hides the trip block until a search
        // finds someone.
        a.findViewById(R.id.rb_medical_other).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_employeid).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rl_medical_tripsinformation).getVisibility());
        EditText id = a.findViewById(R.id.et_medicalcollegempid);
        a.findViewById(R.id.bt_medical_empid_Search).performClick();
        // An empty ID is refused at once with a field error, before any wait.
        assertEquals("Employee ID", id.getError());

        id.setText("E9999");
        a.findViewById(R.id.bt_medical_empid_Search).performClick();
        // An unknown ID only raises a toast; the trip block stays hidden.
        waitForToast("Unknown employee E9999");
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rl_medical_tripsinformation).getVisibility());

        id.setText("E1003");
        a.findViewById(R.id.bt_medical_empid_Search).performClick();
        // A found employee brings in that employee's own drop address, while the pickup stays on
        // the campus.
        waitFor(() -> text(a, R.id.tv_medicalDropAddress).equals("7 Lotus Lane, HSR Layout, Bengaluru"));
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_medical_tripsinformation).getVisibility());
        assertEquals("North Tech Park", text(a, R.id.tv_medicalPickuplocation));
        stepTo(a, R.id.wv_n8trip_hour, R.id.iv_medical_houruparrow, "9");
        stepTo(a, R.id.wv_n8trip_minutes, R.id.iv_medical_minutesuparrow, "15");
        // Wheels at 9 and 15 give 09:15 AM; the date part is not checked here.
        assertTrue(save(a, R.id.ib_medical_save).matches("Request RQ\\d+ saved for .* 09:15 AM"));

        // Back to booking for oneself: the booker's own locations again, and the request is the booker's.
        a.findViewById(R.id.rb_medical_myself).performClick();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_employeid).getVisibility());
        // Switching back reloads the booker's own drop address, which differs from E1003's.
        waitFor(() -> text(a, R.id.tv_medicalDropAddress).equals("12 Cedar Street, Indiranagar, Bengaluru"));
        settle();
        stepTo(a, R.id.wv_n8trip_hour, R.id.iv_medical_houruparrow, "9");
        stepTo(a, R.id.wv_n8trip_minutes, R.id.iv_medical_minutesuparrow, "15");
        String saved = save(a, R.id.ib_medical_save);
        // The actual toast is passed as the failure message, so a mismatch shows what was said.
        assertTrue(saved, saved.matches("Request RQ\\d+ saved for .* 09:15 AM"));
    }

    /** The employee searched for has no saved locations: the trip shows no drop location. */
    @Test
    public void anotherEmployeeWithoutLocationsHasNoDrop() throws Exception {
        // Before the app starts, the seed data is changed so that E1003 under client OBV has an
        // empty locations array; E1001, the booker, keeps its own.
        BookingTestSupport.restartOn(this, d -> BookingTestSupport.item(BookingTestSupport.item(d, "clients", "code", "OBV"),
                "employees", "id", "E1003").add("locations", new JsonArray()));
        MedicalActivity a = open();
        a.findViewById(R.id.rb_medical_other).performClick();
        ((EditText) a.findViewById(R.id.et_medicalcollegempid)).setText("E1003");
        a.findViewById(R.id.bt_medical_empid_Search).performClick();
        // With no locations the drop address never changes, so the wait is on the trip block
        // becoming visible instead.
        waitFor(() -> a.findViewById(R.id.rl_medical_tripsinformation).getVisibility() == View.VISIBLE);
        settle();
        // The drop label stays empty while the pickup still defaults to the campus.
        assertEquals("", text(a, R.id.tv_medicaldroplocation));
        assertEquals("North Tech Park", text(a, R.id.tv_medicalPickuplocation));
    }
}
