/*
 * Tests the week schedule screen, which shows one week at a time as rows from Monday to Sunday,
 * each with a date label and login and logout spinners. The three arrays map index 0 (Monday) to 6
 * (Sunday) onto those views. showsWeekOf waits until the first label shows the given Monday as dd
 * MMM yyyy in the default locale and the Sunday label is filled. The tests read the week, check
 * that past days are locked, page between the two open weeks, save and read back, and handle a
 * French locale and a failed load of shift times.
 */
package com.obvizo.obvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvizo.obvizo.AppTestSupport;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.WebServices.WebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MySchedulesTest extends AppTestSupport {
    // Client OBV: 2 weeks open; login shifts OFF,07:00..10:00, logout OFF,16:00..19:00; E1002 works 08:00-17:00 on weekdays.
    private static final int[] DATES = {R.id.tv_monday_date, R.id.tv_tuesday_date, R.id.tv_wednes_date, R.id.tv_thrus_date,
            R.id.tv_friday_date, R.id.tv_saturday_date, R.id.tv_sunday_date};
    private static final int[] LOGIN = {R.id.sp_monday_login, R.id.sp_tues_login, R.id.sp_wednes_login, R.id.sp_thrus_login,
            R.id.sp_friday_login, R.id.sp_saturday_login, R.id.sp_sunday_login};
    private static final int[] LOGOUT = {R.id.sp_monday_logout, R.id.sp_tues_logout, R.id.sp_wednes_logout,
            R.id.sp_thrus_logout, R.id.sp_friday_logout, R.id.sp_saturday_logout, R.id.sp_sunday_logout};
    private MySchedules week;

    private String text(int id) {
        return ((TextView) week.findViewById(id)).getText().toString();
    }

    private Spinner spinner(int id) {
        return week.findViewById(id);
    }

    /** Waits until the week starting on that Monday shows. */
    private void showsWeekOf(LocalDate monday) {
        // The default locale is used because the labels are compared with it; under FRANCE the
        // month abbreviation is French.
        String first = monday.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.getDefault()));
        waitFor(() -> text(DATES[0]).equals(first));
        // Waiting for the Sunday label as well makes sure the whole week is drawn before its
        // spinners are read.
        waitFor(() -> !text(DATES[6]).isEmpty());
    }

    @Test
    public void weekScheduleShowsLockedPastDaysPagesAndSaves() {
        loggedIn("E1002", "9876500002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(152) != null); // ST is E1002's 3rd dashboard button
        main.findViewById(152).performClick();
        week = follow(main, MySchedules.class);
        // with(DayOfWeek.MONDAY) gives the Monday of the current week, which is six days back when
        // today is Sunday.
        LocalDate today = LocalDate.now(), monday = today.with(DayOfWeek.MONDAY);
        showsWeekOf(monday);

        assertEquals("MONDAY", text(R.id.tv_monday_day));
        // The spinners offer the client's shift times.
        for (int i = 0; i < 5; i++) {
            // Sunday's login spinner and Monday's logout spinner are checked for the same five
            // entries in order.
            assertEquals(Arrays.asList("OFF", "07:00", "08:00", "09:00", "10:00").get(i), spinner(LOGIN[6]).getItemAtPosition(i));
            assertEquals(Arrays.asList("OFF", "16:00", "17:00", "18:00", "19:00").get(i), spinner(LOGOUT[0]).getItemAtPosition(i));
        }
        for (int i = 0; i < 7; i++) {
            // E1002 works Monday to Friday, and a day is open when it is today or later.
            boolean working = i < 5, open = !monday.plusDays(i).isBefore(today);
            assertEquals(working ? "08:00" : "OFF", spinner(LOGIN[i]).getSelectedItem());
            assertEquals(working ? "17:00" : "OFF", spinner(LOGOUT[i]).getSelectedItem());
            // Days gone by are locked.
            assertEquals(open, spinner(LOGIN[i]).isEnabled());
            assertEquals(open, spinner(LOGOUT[i]).isEnabled());
        }
        // On the current week there is no earlier week to page to.
        assertEquals(View.INVISIBLE, week.findViewById(R.id.tv_myschdule_previous).getVisibility());
        assertEquals(View.VISIBLE, week.findViewById(R.id.tv_myschdule_next).getVisibility());

        // Sunday gets a shift (09:00-18:00); the week is saved from today on.
        spinner(LOGIN[6]).setSelection(3);
        spinner(LOGOUT[6]).setSelection(3);
        week.findViewById(R.id.ll_myschdule_save).performClick();
        // The count runs from today to Sunday inclusive: getValue is 1 for Monday, giving 7, and 7
        // for Sunday, giving 1; on a Wednesday it is 5.
        waitForToast("Schedule saved for " + (7 - today.getDayOfWeek().getValue() + 1) + " day(s)");

        // The next week is the last one open.
        week.findViewById(R.id.tv_myschdule_next).performClick();
        showsWeekOf(monday.plusWeeks(1));
        // Only two weeks are open, so the next one hides the next button.
        assertEquals(View.INVISIBLE, week.findViewById(R.id.tv_myschdule_next).getVisibility());
        assertEquals(View.VISIBLE, week.findViewById(R.id.tv_myschdule_previous).getVisibility());
        assertEquals("OFF", spinner(LOGIN[6]).getSelectedItem());
        // Monday of next week is in the future, so its spinner is enabled.
        assertTrue(spinner(LOGIN[0]).isEnabled());

        // Back on this week, Sunday reads back as saved.
        week.findViewById(R.id.tv_myschdule_previous).performClick();
        showsWeekOf(monday);
        // Sunday's shift comes back from the server as saved.
        assertEquals("09:00", spinner(LOGIN[6]).getSelectedItem());
        assertEquals("18:00", spinner(LOGOUT[6]).getSelectedItem());
        assertEquals(View.INVISIBLE, week.findViewById(R.id.tv_myschdule_previous).getVisibility());
    }

    @Test
    public void weekScheduleUnderAFrenchLocaleReadsAndSavesTheServersDates() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            loggedIn("E1002", "9876500002");
            week = Robolectric.buildActivity(MySchedules.class).setup().get();
            LocalDate today = LocalDate.now();
            showsWeekOf(today.with(DayOfWeek.MONDAY));
            week.findViewById(R.id.ll_myschdule_save).performClick();
            // The same count as in the other save test must come out under FRANCE as well.
            waitForToast("Schedule saved for " + (7 - today.getDayOfWeek().getValue() + 1) + " day(s)");
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void weekWithoutShiftTimesPagesAndSavesNothing() {
        loggedIn("E1002", "9876500002");
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        week = Robolectric.buildActivity(MySchedules.class).setup().get();
        showsWeekOf(monday);
        week.finish();
        // Opened again while the server is out of reach: the shift times fail.
        WebService.URL = "http://127.0.0.1:1";
        week = Robolectric.buildActivity(MySchedules.class).setup().get();
        waitForToast("Couldn't connect to the server.");
        // Restored to the test server's OBV client path, so the paging below loads dates again.
        WebService.URL = server.url() + "/client/OBV";
        week.findViewById(R.id.ll_myschdule_save).performClick();
        week.findViewById(R.id.tv_myschdule_next).performClick();
        showsWeekOf(monday.plusWeeks(1));
        // Without shift times the spinners have no entries, so nothing is selected.
        assertNull(spinner(LOGIN[0]).getSelectedItem());
    }
}
