/*
 * Robolectric tests of the airport booking screen, with a departure page and an arrival page that
 * share the same wheel ids. The save toasts show the order of checks: first a payment mode, then
 * the pick-up and flight times ("Invalid Input"), then an order number where the mode needs one.
 * Each booking is followed by a date round trip that must bring every field back, including the
 * payment sub-row and whether its number field is locked.
 */
package com.obvizo.obvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.obvizo.obvizo.Adapter.AirportArrivalFragment;
import com.obvizo.obvizo.Adapter.AirportDepatureFragment;
import com.obvizo.obvizo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AirportTripsActivityTest extends BookingTestSupport {
    /** E1001 taps the airport button ("AT", third OPSTYPE) on the dashboard. */
    private AirportTripsActivity open() {
        // Index 2 picks the airport entry of employee E1001's types, for client OBV.
        return open("OBV", "E1001", "9876500001", 2, AirportTripsActivity.class);
    }

    /** Sets the pick-up and the flight wheels with their up arrows. */
    private static void times(View page, String pickup, String flight) {
        // Each "H:MM" text is split, and its parts are turned onto the pick-up wheels and the
        // flight wheels in that order.
        String[] p = pickup.split(":"), f = flight.split(":");
        turn(page, R.id.wv_n8trip_hour, R.id.iv_atdisposalTab_houruparrow, p[0]);
        turn(page, R.id.wv_n8trip_minutes, R.id.iv_atdisposalTab_minutesuparrow, p[1]);
        turn(page, R.id.wv_arrivalTab_ft_trip_hour, R.id.iv_arrivalTab_ft_trip_houruparrow, f[0]);
        turn(page, R.id.wv_arrivalTab_ft_trip_minutes, R.id.iv_arrivalTab_ft_trip_minutesuparrow, f[1]);
    }

    /**
     * Joins the two wheel texts with ':', giving text such as "6:00".
     */
    private static String time(View page, int hour, int minute) {
        return shown(page, hour) + ":" + shown(page, minute);
    }

    private static void save(View page, String toast) {
        page.findViewById(R.id.ib_save).performClick();
        settle();
        assertTrue(lastToast(), lastToast().matches(toast));
    }

    @Test
    public void domesticDepartureBilledToCostCentreIsBookedAndShownAgain() {
        AirportTripsActivity a = open();
        assertEquals(7, dates(a));
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals(" DEPATURE ", tabs.getTabAt(0).getText());
        assertEquals(" ARRIVAL ", tabs.getTabAt(1).getText());
        View p = page(a, AirportDepatureFragment.class);
        assertEquals("Home", text(p, R.id.tv_depatureTabpickuplocation));
        wraps(p, R.id.wv_n8trip_hour, R.id.iv_atdisposalTab_houruparrow, R.id.iv_atdisposalTab_hourdownarrow, "0", "23");
        // The minute wheels show two-digit texts, "00" to "45", unlike the hour wheels.
        wraps(p, R.id.wv_n8trip_minutes, R.id.iv_atdisposalTab_minutesuparrow, R.id.iv_atdisposalTab_minutesdownarrow, "00", "45");
        wraps(p, R.id.wv_arrivalTab_ft_trip_hour, R.id.iv_arrivalTab_ft_trip_houruparrow, R.id.iv_arrivalTab_ft_trip_hourdownarrow, "0", "23");
        wraps(p, R.id.wv_arrivalTab_ft_trip_minutes, R.id.iv_arrivalTab_ft_trip_minutesuparrow, R.id.iv_arrivalTab_ft_trip_minutesdownarrow, "00", "45");

        times(p, "10:00", "9:00");
        // With no payment mode chosen, that check answers first, even though these times are
        // refused later.
        save(p, "Select Mode of Payment");
        p.findViewById(R.id.tv_depatureTab_paymentmodedirect).performClick();
        // A pick-up at 10:00 with a 9:00 flight is refused, and so is a 7:00 flight two lines
        // down.
        save(p, "Invalid Input");
        times(p, "10:00", "7:00");
        save(p, "Invalid Input");

        p.findViewById(R.id.rb_depatureTab_domestic).performClick();
        settle();
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_depatureTab_citytotravel).getVisibility());
        assertEquals(Arrays.asList("Bengaluru", "Chennai", "Hyderabad"),
                choose(p, R.id.ll_depatureTab_citytotravel, "City To Travel", 1));
        assertEquals("Chennai", text(p, R.id.tv_depatureTabcitylocation));
        // The same-airport row is visible once a domestic city has been chosen.
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_needtodropinsameairport).getVisibility());
        ((CheckBox) p.findViewById(R.id.cb_needtodropinsameairport)).setChecked(true);
        choose(p, R.id.ll_depatureTab_pickuparrow_location, "Pick Up Location", 1);
        ((EditText) p.findViewById(R.id.et_depatureTab_carriername)).setText("IndiGo");
        ((EditText) p.findViewById(R.id.et_depatureTab_FlightNumber)).setText("6E 512");

        // A pick-up at 6:00 for a 9:30 flight is accepted by the time check.
        times(p, "6:00", "9:30");
        p.findViewById(R.id.tv_depatureTab_paymentmodebillcompany).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_depatureTab_billtocompany).getVisibility());
        // Bill to Company on its own does not count as a payment mode until one of its sub-modes
        // is picked.
        save(p, "Select Mode of Payment");
        p.findViewById(R.id.tv_depatureTab_paymentmodeInternal).performClick();
        // The internal sub-mode needs an order number typed in.
        save(p, "Enter Order NO.");
        p.findViewById(R.id.tv_depatureTab_paymentmodecostcener).performClick();
        EditText number = p.findViewById(R.id.et_depatureTabpaymentnumber);
        assertEquals("CC-4410", number.getText().toString());
        assertFalse(number.isEnabled());
        // The cost-centre sub-mode fills in the number and disables the field, so this save needs
        // no typing.
        save(p, savedAt("06:00 AM"));

        tapDate(a, 1);
        p = page(a, AirportDepatureFragment.class);
        // The other date shows an empty carrier and the default pick-up, so nothing leaked from
        // date 0.
        assertEquals("", text(p, R.id.et_depatureTab_carriername));
        assertEquals("Home", text(p, R.id.tv_depatureTabpickuplocation));
        tapDate(a, 0);
        p = page(a, AirportDepatureFragment.class);
        assertEquals("IndiGo", text(p, R.id.et_depatureTab_carriername));
        assertEquals("6E 512", text(p, R.id.et_depatureTab_FlightNumber));
        assertEquals("Metro Station", text(p, R.id.tv_depatureTabpickuplocation));
        assertEquals("6:00", time(p, R.id.wv_n8trip_hour, R.id.wv_n8trip_minutes));
        assertEquals("9:30", time(p, R.id.wv_arrivalTab_ft_trip_hour, R.id.wv_arrivalTab_ft_trip_minutes));
        // The bill-to-company sub-row and its number return with the booking.
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_depatureTab_billtocompany).getVisibility());
        assertEquals("CC-4410", text(p, R.id.et_depatureTabpaymentnumber));
    }

    /** A flight before 08:00 earlier in the day than the pick-up is the next morning's, and then less than 4 hours away. */
    @Test
    public void arrivalNextMorningFlightWithSalesOrderIsBookedAndShownAgain() {
        AirportTripsActivity a = open();
        TabLayout tabs = a.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        settle();
        View p = page(a, AirportArrivalFragment.class);
        wraps(p, R.id.wv_n8trip_hour, R.id.iv_atdisposalTab_houruparrow, R.id.iv_atdisposalTab_hourdownarrow, "0", "23");
        wraps(p, R.id.wv_n8trip_minutes, R.id.iv_atdisposalTab_minutesuparrow, R.id.iv_atdisposalTab_minutesdownarrow, "00", "45");
        wraps(p, R.id.wv_arrivalTab_ft_trip_hour, R.id.iv_arrivalTab_ft_trip_houruparrow, R.id.iv_arrivalTab_ft_trip_hourdownarrow, "0", "23");
        wraps(p, R.id.wv_arrivalTab_ft_trip_minutes, R.id.iv_arrivalTab_ft_trip_minutesuparrow, R.id.iv_arrivalTab_ft_trip_minutesdownarrow, "00", "45");
        ((EditText) p.findViewById(R.id.et_arrivalTab_carriername)).setText("Air India");
        ((EditText) p.findViewById(R.id.et_arrivalTab_FlightNumber)).setText("AI 804");
        // Worked example: 21:00 to a 1:00 flight the next morning is exactly 4 hours, not less, so
        // once a mode is chosen this pair is refused.
        times(p, "21:00", "1:00");
        save(p, "Select Mode of Payment");
        p.findViewById(R.id.tv_arrivalTab_paymentmodebillcompany).performClick();
        // Here the time check answers even though no sub-mode of Bill to Company has been picked.
        save(p, "Invalid Input");
        // 22:00 to 1:00 is 3 hours, so this pair is accepted.
        times(p, "22:00", "1:00");
        p.findViewById(R.id.tv_arrivalTab_paymentmodeSales).performClick();
        // The sales sub-mode also needs a number, which this time is typed in.
        save(p, "Enter Order NO.");
        ((EditText) p.findViewById(R.id.et_arrivalTabpaymentnumber)).setText("SO-55");
        save(p, savedAt("10:00 PM"));

        tapDate(a, 1);
        tapDate(a, 0);
        p = page(a, AirportArrivalFragment.class);
        assertEquals("Air India", text(p, R.id.et_arrivalTab_carriername));
        assertEquals("22:00", time(p, R.id.wv_n8trip_hour, R.id.wv_n8trip_minutes));
        assertEquals("1:00", time(p, R.id.wv_arrivalTab_ft_trip_hour, R.id.wv_arrivalTab_ft_trip_minutes));
        assertEquals("SO-55", text(p, R.id.et_arrivalTabpaymentnumber));
        // Unlike a cost centre, a sales order number stays editable.
        assertTrue(p.findViewById(R.id.et_arrivalTabpaymentnumber).isEnabled());
    }

    /** A domestic departure keeps its city row when the page pauses and resumes. */
    @Test
    public void domesticCityRowStaysWhenThePageResumes() {
        AirportTripsActivity a = open();
        View p = page(a, AirportDepatureFragment.class);
        p.findViewById(R.id.rb_depatureTab_domestic).performClick();
        settle();
        androidx.fragment.app.FragmentManager fm = a.getSupportFragmentManager();
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (f.getView() != p) continue;
            // The fragment that owns page p is capped at STARTED and then at RESUMED, which pauses
            // and resumes it without leaving the page.
            fm.beginTransaction().setMaxLifecycle(f, androidx.lifecycle.Lifecycle.State.STARTED).commitNow();
            fm.beginTransaction().setMaxLifecycle(f, androidx.lifecycle.Lifecycle.State.RESUMED).commitNow();
        }
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_depatureTab_citytotravel).getVisibility());
        // Index 0 picks the first city, which shows the row still works after the resume.
        choose(p, R.id.ll_depatureTab_citytotravel, "City To Travel", 0);
        assertEquals("Bengaluru", text(p, R.id.tv_depatureTabcitylocation));
    }
}
