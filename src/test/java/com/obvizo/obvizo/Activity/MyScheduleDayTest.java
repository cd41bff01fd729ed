/*
 * Tests the day-by-day schedule screen, whose date strip starts at today and whose two wheels hold
 * the client's login and logout shift times. open() reaches the screen from the dashboard and
 * waits until the selected date's schedule is placed. pickDate does the same after tapping another
 * date, matching sSelectedDate in year-month-day form without zero padding. The tests save extra
 * days with a weekly off and read them back, load the screen under a French default locale, tap
 * save and arrows with no server, and redraw the selected date.
 */
package com.obvizo.obvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.obvizo.AppTestSupport;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.WebServices.WebService;
import com.obvizo.obvizo.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MyScheduleDayTest extends AppTestSupport {
    // Client OBV: 7 days open; login shifts OFF,07:00..10:00, logout OFF,16:00..19:00; E1001 works 09:00-18:00 on weekdays.
    private MySchedule_Day day;

    private MySchedule_Day open() {
        loggedIn("E1001", "9876500001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(157) != null); // ST is E1001's 8th dashboard button
        main.findViewById(157).performClick();
        day = follow(main, MySchedule_Day.class);
        // Today may be an off day, where the first wheel is locked and sLogintime stays empty, so
        // either condition ends the wait.
        waitFor(() -> !day.sLogintime.isEmpty() || !wheel(R.id.slot_1).isEnabled());
        return day;
    }

    private WheelView wheel(int id) {
        return day.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) day.findViewById(id)).getText().toString();
    }

    /** Taps the date at that position in the strip and waits until its schedule has placed the wheels. */
    private void pickDate(int position, boolean off) {
        RecyclerView strip = day.findViewById(R.id.rv_date_setschedule);
        strip.scrollToPosition(position);
        // The item exists only once the scroll has laid it out, so the test waits for it before
        // the click.
        waitFor(() -> strip.findViewHolderForAdapterPosition(position) != null);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        LocalDate d = LocalDate.now().plusDays(position);
        waitFor(() -> day.sSelectedDate.equals(d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth()));
        // A working date fills sLogintime; an off date disables the first wheel instead.
        waitFor(() -> off ? !wheel(R.id.slot_1).isEnabled() : !day.sLogintime.isEmpty());
    }

    private static boolean weekday(LocalDate d) {
        return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
    }

    @Test
    public void dayScheduleSavesExtraDaysWithAWeeklyOff() {
        open();
        RecyclerView strip = day.findViewById(R.id.rv_date_setschedule);
        assertEquals(7, strip.getAdapter().getItemCount());
        int p = 0;
        while (!weekday(LocalDate.now().plusDays(p))) p++;
        if (p > 0) pickDate(p, false);
        // A working day: the wheels sit on E1001's shift.
        assertEquals(3, wheel(R.id.slot_1).getCurrentItem());
        assertEquals(3, wheel(R.id.slot_logout).getCurrentItem());
        assertTrue(day.findViewById(R.id.ll_myschdule_fromorto_location).isShown());
        assertEquals("12 Cedar Street, Indiranagar, Bengaluru", text(R.id.tv_myschdule_pickuplocation));

        // Extra days stop at the last date open for scheduling, and never go below 0.
        for (int i = 0; i < 8; i++) day.findViewById(R.id.bt_setschdule_plus).performClick();
        // The count stops at the dates left after the selected one, 6 - p; for p = 2 that is 4.
        assertEquals(String.valueOf(6 - p), text(R.id.et_setschdule_days));
        assertEquals(View.VISIBLE, day.findViewById(R.id.ltDays).getVisibility());
        for (int i = 0; i < 8; i++) day.findViewById(R.id.bt_setSchdule_minus).performClick();
        assertEquals("0", text(R.id.et_setschdule_days));
        assertEquals(View.INVISIBLE, day.findViewById(R.id.ltDays).getVisibility());
        // Set to the maximum, so the save covers the selected date and every date after it.
        for (int i = 0; i < 6 - p; i++) day.findViewById(R.id.bt_setschdule_plus).performClick();

        // A later working day becomes the weekly off; login one shift later (10:00), logout one earlier (17:00).
        int off = p + 1;
        while (!weekday(LocalDate.now().plusDays(off))) off++;
        int[] dayViews = {R.id.tv_sunday, R.id.tv_monday, R.id.tv_Tuesday, R.id.tv_Wednesday, R.id.tv_Thrusday,
                R.id.tv_Friday, R.id.tv_Saturday};
        // getValue gives 1 for Monday up to 7 for Sunday, and % 7 turns Sunday into 0 to match the
        // array, which starts with Sunday.
        day.findViewById(dayViews[LocalDate.now().plusDays(off).getDayOfWeek().getValue() % 7]).performClick();
        day.findViewById(R.id.iv_loginuparrow).performClick();
        // Login goes from index 3 to 4 (10:00) and logout from 3 to 2 (17:00); both are read back
        // on the last date below.
        day.findViewById(R.id.iv_logoutdownarrow).performClick();
        day.findViewById(R.id.ib_save).performClick();
        // 7 - p days are saved: the selected date plus its 6 - p extra days.
        waitForToast("Schedule saved for " + (7 - p) + " day(s)");

        // Read back: the weekly off has both legs "off", its wheels on the first entry and locked.
        pickDate(off, true);
        assertEquals(0, wheel(R.id.slot_1).getCurrentItem());
        assertEquals(0, wheel(R.id.slot_logout).getCurrentItem());
        assertFalse(wheel(R.id.slot_1).isEnabled());
        assertFalse(wheel(R.id.slot_logout).isEnabled());
        // The extra-days count belongs to the date it was entered for, so another date shows 0.
        assertEquals("0", text(R.id.et_setschdule_days));
        // The last date got the new shift.
        pickDate(6, false);
        assertEquals(4, wheel(R.id.slot_1).getCurrentItem());
        assertEquals(2, wheel(R.id.slot_logout).getCurrentItem());
        assertTrue(wheel(R.id.slot_1).isEnabled());
    }

    @Test
    public void dayScheduleLoadsUnderAFrenchLocale() {
        Locale saved = Locale.getDefault();
        // Changing the default locale checks that the dates do not depend on it; finally restores
        // it so later tests keep their locale.
        Locale.setDefault(Locale.FRANCE);
        try {
            open();
            assertEquals(7, ((RecyclerView) day.findViewById(R.id.rv_date_setschedule)).getAdapter().getItemCount());
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void saveAndArrowsWaitForTheShiftTimes() {
        loggedIn("E1001", "9876500001");
        // Set before the screen starts, so its first request already fails.
        WebService.URL = "http://127.0.0.1:1"; // no answer: no dates, so no shift times
        day = Robolectric.buildActivity(MySchedule_Day.class).setup().get();
        waitForToast("Couldn't connect to the server.");
        day.findViewById(R.id.ib_save).performClick();
        day.findViewById(R.id.iv_loginuparrow).performClick();
        // With no dates the screen has no shift times, so neither tap sets a login time.
        assertTrue(day.sLogintime.isEmpty());
    }

    /** Redrawing the selected date, as scrolling the strip does, keeps the extra days entered for it. */
    @Test
    public void redrawnSelectedDateKeepsItsExtraDays() {
        open();
        day.findViewById(R.id.bt_setschdule_plus).performClick();
        day.findViewById(R.id.bt_setschdule_plus).performClick();
        RecyclerView strip = day.findViewById(R.id.rv_date_setschedule);
        // Rebinding item 0, the selected date, does what scrolling it off and back on screen does;
        // the idle lets the redraw run.
        strip.getAdapter().notifyItemChanged(0);
        idleFor(100);
        assertEquals(View.VISIBLE, strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_triangleblack).getVisibility());
        assertEquals("2", text(R.id.et_setschdule_days));
        assertEquals(View.VISIBLE, day.findViewById(R.id.ltDays).getVisibility());
    }
}
