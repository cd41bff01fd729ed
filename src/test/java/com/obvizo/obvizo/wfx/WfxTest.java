package com.obvizo.obvizo.wfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.obvizo.obvizo.Activity.MainActivity;
import com.obvizo.obvizo.Activity.OnLeaves;
import com.obvizo.obvizo.AppTestSupport;
import com.obvizo.obvizo.R;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WfxTest extends AppTestSupport {
    // E1003 (app mode B) has the commute buttons LE, ST, QAE and the wfx buttons SDL, VAC, VIS; campus C1 has
    // E1001..E1003, who work on weekdays.

    private static String text(Activity a, int id) {
        // Serves EditText fields too, since EditText extends TextView; an id with no view gives a
        // NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Taps submit and checks the toast it shows. */
    private static void submit(WfxVisitor v, String toast) {
        v.findViewById(R.id.submit).performClick();
        // showedToast matches any toast shown so far in the test, so a text an earlier step
        // already showed would pass at once.
        waitForToast(toast);
    }

    /** Goes to wfx mode from the drawer, where the home screen shows the stats and the wfx buttons. */
    private MainActivity wfxHome() {
        loggedIn("E1003", "9876500003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The view is not there right after setup, so waitFor idles the main looper until it is.
        waitFor(() -> main.findViewById(150) != null);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_wfx, 0);
        waitFor(() -> main.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        // The list is hidden and the container shown in wfx mode, which is the state in which ids
        // 150 to 152 open the wfx screens below.
        assertEquals(View.GONE, main.findViewById(R.id.list).getVisibility());
        return main;
    }

    @Test
    public void statsCountTheMonthAndTodaysLeave() {
        loggedIn("E1003", "9876500003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(150) != null);
        main.findViewById(150).performClick(); // LE: a one-day leave for today
        OnLeaves leave = AppTestSupport.follow(main, OnLeaves.class);
        leave.findViewById(R.id.btnSubmit).performClick();
        // Waiting until the leave screen finishes puts its submission ahead of the stats request
        // made on switching to wfx mode.
        waitFor(leave::isFinishing);

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_wfx, 0);
        // The count view may not exist until wfx mode lays out its stats, hence the null check
        // before its text is read.
        waitFor(() -> main.findViewById(R.id.tv_leave_count) != null && "1".equals(text(main, R.id.tv_leave_count)));
        LocalDate today = LocalDate.now();
        int office = 0;
        // Counts weekdays from the 1st up to, not including, today (getValue gives 1 for Monday to
        // 7 for Sunday); e.g. if the 1st is a Monday and today is the 10th, days 1 to 9 hold 7
        // weekdays, so tv_wfo_count must read 7.
        for (LocalDate d = today.withDayOfMonth(1); d.isBefore(today); d = d.plusDays(1)) {
            if (d.getDayOfWeek().getValue() < 6) office++;
        }
        boolean weekday = today.getDayOfWeek().getValue() < 6;
        assertEquals(String.valueOf(office), text(main, R.id.tv_wfo_count));
        assertEquals("0", text(main, R.id.tv_wfh_count));
        // The two colleagues of E1003's campus come in on weekdays.
        assertEquals(weekday ? "2" : "0", text(main, R.id.tv_today_count));
        // Two of the campus's three employees present is 66.67 percent, shown as 66%, so the
        // percentage is cut off rather than rounded.
        assertEquals(weekday ? "66%" : "0%", text(main, R.id.tv2));
        assertEquals("are working at ", text(main, R.id.tv1));
    }

    @Test
    public void scheduleAndVaccinationOpenFromTheirButtons() {
        MainActivity main = wfxHome();
        main.findViewById(150).performClick();
        WfxSchedule schedule = follow(main, WfxSchedule.class);
        schedule.findViewById(R.id.back).performClick();
        // Checked straight after the click, so the back button must finish the screen
        // synchronously.
        assertTrue(schedule.isFinishing());
        main.findViewById(151).performClick();
        WfxVaccination vaccination = follow(main, WfxVaccination.class);
        vaccination.findViewById(R.id.back).performClick();
        assertTrue(vaccination.isFinishing());
    }

    @Test
    public void visitorFormChecksThenRegistersAndResets() {
        MainActivity main = wfxHome();
        main.findViewById(152).performClick();
        WfxVisitor v = follow(main, WfxVisitor.class);
        type(v, R.id.et_name, "Neha Jain");
        type(v, R.id.et_company, "Acme Labs");
        // Five digits fail the phone check; each later fix moves the form on to the next check:
        // email, date, time, then purpose.
        type(v, R.id.et_phone, "98765");
        submit(v, "Enter Valid Phone Number");
        type(v, R.id.et_phone, "9876543210");
        type(v, R.id.et_email, "neha@");
        submit(v, "Enter Valid Email");
        type(v, R.id.et_email, "neha@acme.example");
        submit(v, "Select Date");

        LocalDate visit = LocalDate.now().plusDays(1);
        v.findViewById(R.id.lyt_date).performClick();
        // The date field opens a platform DatePickerDialog; its month is zero-based, hence
        // getMonthValue() - 1.
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(visit.getYear(), visit.getMonthValue() - 1, visit.getDayOfMonth());
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the main looper run what the OK click posted before the date text is read.
        idleFor(10);
        assertEquals(visit.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)), text(v, R.id.date));
        submit(v, "Select Time");

        v.findViewById(R.id.lyt_time).performClick();
        idleFor(10);
        // The time picker is a framework fragment under the tag timetag, so it is looked up
        // through getFragmentManager, not the support manager.
        TimePickerDialog timePicker = (TimePickerDialog) v.getFragmentManager().findFragmentByTag("timetag");
        ((RadialPickerLayout) timePicker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker))
                .setTime(new Timepoint(14, 30));
        // Tapping the picker's own OK button delivers the time as a user's tap would.
        timePicker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idleFor(10);
        // 14:30 is shown in 12-hour form with a leading zero.
        assertEquals("02:30 PM", text(v, R.id.time));
        submit(v, "Enter Purpose");

        type(v, R.id.et_purpose, "Interview");
        // The success toast gives the date as LocalDate.toString does (yyyy-MM-dd) and the time in
        // 24-hour form.
        submit(v, "Visitor Neha Jain registered for " + visit + " 14:30");
        // A successful registration resets the form: text fields empty and both pickers back to
        // SELECT.
        assertEquals("", text(v, R.id.et_name));
        assertEquals("", text(v, R.id.et_phone));
        assertEquals("SELECT", text(v, R.id.date));
        assertEquals("SELECT", text(v, R.id.time));
    }

    /** With the web service not answering, submitting a filled visitor form shows an error and keeps the form. */
    @Test
    public void visitorSubmitWithNoAnswerShowsAnError() {
        MainActivity main = wfxHome();
        main.findViewById(152).performClick();
        WfxVisitor v = follow(main, WfxVisitor.class);
        type(v, R.id.et_name, "Neha Jain");
        type(v, R.id.et_company, "Acme Labs");
        type(v, R.id.et_phone, "9876543210");
        type(v, R.id.et_email, "neha@acme.example");
        type(v, R.id.et_purpose, "Interview");
        LocalDate visit = LocalDate.now().plusDays(1);
        // Calls the picker callbacks directly with a null view, so the form is complete without
        // opening either dialog.
        v.onDateSet(null, visit.getYear(), visit.getMonthValue() - 1, visit.getDayOfMonth());
        v.onTimeSet(null, 14, 30, 0);
        // startServer sets WebService.URL again before each test, so this unanswered address
        // affects only this test.
        com.obvizo.obvizo.WebServices.WebService.URL = "http://127.0.0.1:1/client/OBV";
        submit(v, "WFVisitorInfo Response Error");
        // On the error path the form keeps its input, unlike the success path above.
        assertEquals("Neha Jain", text(v, R.id.et_name));
    }
}
