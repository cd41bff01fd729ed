/*
 * Robolectric tests that drive the booking screen as a user would, using helpers from
 * BookingTestSupport, and check the views and the last toast. Each booking test sets times and
 * locations on a page and saves. It then taps another date and taps back, to show the saved values
 * return for their own date only. The two clients differ. One offers fixed shift-time wheels. The
 * other offers free hour and minute wheels, payment modes and multi-day rows. The last test clears
 * MainActivity's static fields before opening the screen directly.
 */
package com.obvizo.obvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obvizo.obvizo.Adapter.DropFragment;
import com.obvizo.obvizo.Adapter.PickUpFragment;
import com.obvizo.obvizo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdhocActivityTest extends BookingTestSupport {
    /** A logged-in employee taps the adhoc button (first OPSTYPE) on the dashboard. */
    private AdhocActivity open(String client, String emp, String mobile) {
        return open(client, emp, mobile, 0, AdhocActivity.class);
    }

    /** Client OBV: predefined shift times, no payment and no multi-day rows. */
    @Test
    public void shiftTimePickUpAndDropAreBookedAndShownAgain() {
        AdhocActivity a = open("OBV", "E1001", "9876500001");
        // Client OBV offers seven bookable dates.
        assertEquals(7, dates(a));
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        // The titles are compared with their padding spaces, so any change to that padding breaks
        // these asserts.
        assertEquals(" PICK UP  ", tabs.getTabAt(0).getText());
        assertEquals(" DROP OFF ", tabs.getTabAt(1).getText());

        View p = page(a, PickUpFragment.class);
        // For a shift-time client the predefined row is shown. The free-text row is INVISIBLE, so
        // it still takes space, while the payment and same-schedule rows are GONE.
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_pickuptab_Shiftime_predefined).getVisibility());
        assertEquals(View.INVISIBLE, p.findViewById(R.id.ll_pickuptab_Shiftime_freetext).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.ll_pikcuptab_modeofpayment).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.ll_pickupTabsameschedule).getVisibility());
        assertEquals("07:00", shown(p, R.id.wv_pickuptime_Shifttime));
        // wraps gets the wheel, its up and down arrows, and the first and last shift times this
        // client offers.
        wraps(p, R.id.wv_pickuptime_Shifttime, R.id.iv_pickuptime_Shifttimeuparrow, R.id.iv_pickuptime_Shifttimedownarrow, "07:00", "10:00");
        // The wheel is turned with its up arrow to 08:00, the time the save toast must carry
        // below.
        turn(p, R.id.wv_pickuptime_Shifttime, R.id.iv_pickuptime_Shifttimeuparrow, "08:00");
        assertEquals("Home", text(p, R.id.tv_pickupTabpickuplocation));
        assertEquals("North Tech Park", text(p, R.id.tv_pickupTabDroplocation));
        // The list is what choose reports for the dialog with that title; index 1 is the entry
        // picked, as the next assert shows.
        assertEquals(Arrays.asList("Home", "Metro Station"),
                choose(p, R.id.ll_pickuptab_pickuparrow_location, "Pick Up Location", 1));
        assertEquals("Metro Station", text(p, R.id.tv_pickupTabpickuplocation));
        assertEquals(Arrays.asList("North Tech Park", "Lakeside Campus"),
                choose(p, R.id.ll_pickuptab_droparrow_location, "Drop Location", 1));
        // The drop address line follows the drop location just picked.
        assertEquals("Lakeside Campus, Whitefield, Bengaluru", text(p, R.id.tv_pickupTabDropAdress));
        p.findViewById(R.id.ib_save).performClick();
        settle();
        // The toast is passed as the assert message, so a failure shows the actual text; savedAt
        // gives a pattern for the whole toast.
        assertTrue(lastToast(), lastToast().matches(savedAt("08:00 AM")));

        // The other date still shows the defaults, which shows the booking is stored per date.
        // Going back to date 0 brings the saved 08:00 and drop location back.
        tapDate(a, 1);
        p = page(a, PickUpFragment.class);
        assertEquals("07:00", shown(p, R.id.wv_pickuptime_Shifttime));
        assertEquals("North Tech Park", text(p, R.id.tv_pickupTabDroplocation));
        tapDate(a, 0);
        p = page(a, PickUpFragment.class);
        assertEquals("08:00", shown(p, R.id.wv_pickuptime_Shifttime));
        assertEquals("Lakeside Campus", text(p, R.id.tv_pickupTabDroplocation));

        tabs.getTabAt(1).select();
        settle();
        // Selecting the tab must also move the ViewPager to page 1.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        View d = page(a, DropFragment.class);
        // The drop page swaps the pick-up page's defaults: the office is the pick-up and home is
        // the drop.
        assertEquals("North Tech Park", text(d, R.id.tv_dropTabPickuplocation));
        assertEquals("Home", text(d, R.id.tv_dropTabdroplocation));
        wraps(d, R.id.wv_droptime_Shifttime, R.id.iv_droptime_Shifttimeuparrow, R.id.iv_droptime_Shifttimedownarrow, "17:00", "20:00");
        turn(d, R.id.wv_droptime_Shifttime, R.id.iv_droptime_Shifttimeuparrow, "19:00");
        choose(d, R.id.ll_droptab_droparrow_location, "Drop Location", 1);
        assertEquals("Metro Station", text(d, R.id.tv_dropTabdroplocation));
        d.findViewById(R.id.ib_save).performClick();
        settle();
        // The 19:00 shift appears as 07:00 PM in the toast.
        assertTrue(lastToast(), lastToast().matches(savedAt("07:00 PM")));
        tapDate(a, 1);
        assertEquals("17:00", shown(page(a, DropFragment.class), R.id.wv_droptime_Shifttime));
        tapDate(a, 0);
        assertEquals("19:00", shown(page(a, DropFragment.class), R.id.wv_droptime_Shifttime));
    }

    /** Client DEMO: free hour and minute wheels, payment and multi-day rows, 3 days open. */
    @Test
    public void freeTimesNeedAPaymentModeAndClashesAreRefused() {
        AdhocActivity a = open("DEMO", "D2002", "9876500102");
        // Client DEMO offers three dates instead of seven.
        assertEquals(3, dates(a));
        View p = page(a, PickUpFragment.class);
        assertEquals(View.INVISIBLE, p.findViewById(R.id.ll_pickuptab_Shiftime_predefined).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_pickuptab_Shiftime_freetext).getVisibility());
        wraps(p, R.id.wv_n8trip_hour, R.id.iv_pickupTab_houruparrow, R.id.iv_pickupTab_hourdownarrow, "0", "23");
        wraps(p, R.id.wv_n8trip_minutes, R.id.iv_pickupTab_minutesuparrow, R.id.iv_pickupTab_minutesdownarrow, "0", "55");

        // From today, the same schedule can run on for 2 more days at most.
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_pickupTabsameschedule).getVisibility());
        // Three plus taps stop at 2 and three minus taps stop at 0, so the day count stays within
        // 0 to 2.
        for (int i = 0; i < 3; i++) p.findViewById(R.id.bt_pickupTabsetschdule_plus).performClick();
        assertEquals("2", text(p, R.id.et_pickupTabsetschdule_days));
        for (int i = 0; i < 3; i++) p.findViewById(R.id.bt_pickupTabsetSchdule_minus).performClick();
        assertEquals("0", text(p, R.id.et_pickupTabsetschdule_days));

        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_pikcuptab_modeofpayment).getVisibility());
        p.findViewById(R.id.ib_save).performClick();
        // A save with no payment mode is refused with this exact toast, before the time is looked
        // at.
        assertEquals("Select Mode of Payment", lastToast());
        p.findViewById(R.id.tv_pickuptab_paymentmodebillcompany).performClick();
        // Bill to Company fills in the result line with the client's cost centre.
        assertEquals("Bill to Company, Cost Centre: DC-7710", text(p, R.id.tv_pickuptab_resultofpaymode));
        turn(p, R.id.wv_n8trip_hour, R.id.iv_pickupTab_houruparrow, "9");
        turn(p, R.id.wv_n8trip_minutes, R.id.iv_pickupTab_minutesuparrow, "15");
        p.findViewById(R.id.ib_save).performClick();
        settle();
        assertTrue(lastToast(), lastToast().matches(savedAt("09:15 AM")));

        TabLayout tabs = a.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        settle();
        View d = page(a, DropFragment.class);
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_droptab_Shiftime_freetext).getVisibility());
        wraps(d, R.id.wv_n8trip_hour, R.id.iv_dropTab_houruparrow, R.id.iv_dropTab_hourdownarrow, "0", "23");
        wraps(d, R.id.wv_n8trip_minutes, R.id.iv_dropTab_minutesuparrow, R.id.iv_dropTab_minutesdownarrow, "0", "55");
        for (int i = 0; i < 3; i++) d.findViewById(R.id.bt_dropTabsetschdule_plus).performClick();
        assertEquals("2", text(d, R.id.et_dropTabsetschdule_days));
        d.findViewById(R.id.ib_save).performClick();
        assertEquals("Select Mode of Payment", lastToast());
        d.findViewById(R.id.tv_droptab_paymentmodedirect).performClick();
        // The trailing space is part of the expected text.
        assertEquals("Direct Payment ", text(d, R.id.tv_droptab_resultofpaymode));
        turn(d, R.id.wv_n8trip_hour, R.id.iv_dropTab_houruparrow, "9");
        turn(d, R.id.wv_n8trip_minutes, R.id.iv_dropTab_minutesuparrow, "15");
        d.findViewById(R.id.ib_save).performClick();
        settle();
        // A drop at 09:15 on the same date as the 09:15 pick-up just saved is refused. The pattern
        // expects RQ followed by digits.
        assertTrue(lastToast(), lastToast().matches("Clashes with request RQ\\d+ at .* 09:15 AM"));
        // Moving the drop to 18:30 removes the clash and the save goes through.
        turn(d, R.id.wv_n8trip_hour, R.id.iv_dropTab_houruparrow, "18");
        turn(d, R.id.wv_n8trip_minutes, R.id.iv_dropTab_minutesuparrow, "30");
        d.findViewById(R.id.ib_save).performClick();
        settle();
        assertTrue(lastToast(), lastToast().matches(savedAt("06:30 PM")));

        tapDate(a, 1);
        tapDate(a, 0);
        d = page(a, DropFragment.class);
        // After the date round trip, each page shows its own saved time. The hour has no leading
        // zero here, unlike the shift-time texts.
        assertEquals("18:30", shown(d, R.id.wv_n8trip_hour) + ":" + shown(d, R.id.wv_n8trip_minutes));
        tabs.getTabAt(0).select();
        settle();
        p = page(a, PickUpFragment.class);
        assertEquals("9:15", shown(p, R.id.wv_n8trip_hour) + ":" + shown(p, R.id.wv_n8trip_minutes));
    }

    /** E1002 may book drops only ("AD"): its one tab and page 0 are the drop ones. */
    @Test
    public void dropOnlyEmployeeGetsTheDropPage() {
        AdhocActivity a = open("OBV", "E1002", "9876500002");
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals(1, tabs.getTabCount());
        assertEquals(" DROP OFF ", tabs.getTabAt(0).getText());
        View d = page(a, DropFragment.class);
        assertEquals("17:00", shown(d, R.id.wv_droptime_Shifttime));
        d.findViewById(R.id.iv_droptime_Shifttimedownarrow).performClick();
        d.findViewById(R.id.ib_save).performClick();
        settle();
        assertTrue(lastToast(), lastToast().matches(savedAt("08:00 PM")));
    }

    /** Client DEMO, no booking, the clock at minute 51 to 59: both free times start at 0 of the next hour. */
    @Test
    public void freeTimesOpenedLateInTheHourStartAtTheNextHour() {
        // The zone returned here is set back as the default in finally, so later tests keep the
        // zone they expect.
        java.util.TimeZone zone = lateInTheHour();
        try {
            // The expected text is built before the screen opens, as the next hour followed by
            // ":0".
            String next = nextHour() + ":0";
            AdhocActivity a = open("DEMO", "D2002", "9876500102");
            // Both the pick-up page and the drop page must start at that time.
            for (View p : new View[]{page(a, PickUpFragment.class), page(a, DropFragment.class)})
                assertEquals(next, shown(p, R.id.wv_n8trip_hour) + ":" + shown(p, R.id.wv_n8trip_minutes));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /** Reopened by the system after the app restarted, before the dashboard has said which types are allowed. */
    @Test
    public void withNoAllowedTypeTheScreenOpensWithoutTabs() {
        // The login state is kept, while the two statics are set as they are before the dashboard
        // has run.
        loggedIn("E1001", "9876500001");
        MainActivity.iADP_ADD = 0;
        MainActivity.sADHOC_STATUS = "";
        // The screen is built directly, not from the dashboard, and setup takes it through create,
        // start and resume.
        AdhocActivity a = Robolectric.buildActivity(AdhocActivity.class).setup().get();
        settle();
        assertEquals(0, ((TabLayout) a.findViewById(R.id.tabs)).getTabCount());
        // With no tabs, the date strip still fills with the client's seven days.
        assertEquals(7, dates(a));
    }
}
