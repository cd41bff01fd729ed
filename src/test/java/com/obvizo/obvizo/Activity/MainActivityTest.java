/*
 * Robolectric tests of the home screen. Each test opens MainActivity through MainTestBase.home or
 * start for a client path and employee, then checks views, the drawer menu and the intents the
 * activity starts. The client code picks the mode under test: OBV employees get the commute trip
 * list, DEMO gets the WFX stats fragment, and UPD gets buttons that only show a web-portal toast.
 * Some assertions read static fields of MainActivity such as navigationView,
 * sarrGetSelectedTripDetails and sADHOC_STATUS, so they reflect whichever home screen was opened
 * last.
 */
package com.obvizo.obvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvizo.obvizo.R;
import com.obvizo.obvizo.wfx.WfxStats;
import com.obvizo.obvizo.wfx.WfxVaccination;
import com.obvizo.obvizo.wfx.WfxVisitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends MainTestBase {
    @Test
    public void profileFillsTheCommuteHome() {
        // home waits until the name view is filled and, because the list is visible in commute
        // mode, until its adapter is set, so the checks below see loaded data.
        home("OBV", "E1001", "9876500001");
        assertEquals("Asha Rao", text(main, R.id.tv_empname));
        // The location text is cast to Spanned so its formatting can be checked, not only its
        // string.
        Spanned area = (Spanned) ((android.widget.TextView) main.findViewById(R.id.tv_emplocation)).getText();
        assertEquals("Indiranagar", area.toString());
        // Exactly one underline span covers the whole text, so the location is shown underlined.
        assertEquals(1, area.getSpans(0, area.length(), UnderlineSpan.class).length);
        // avatar() compares the resource id that the gender view's background was created from.
        assertEquals(R.drawable.female_avatar, avatar());
        Menu menu = MainActivity.navigationView.getMenu();
        assertEquals("North Tech Park", menu.findItem(R.id.nav_changeCampus).getTitle().toString());
        assertEquals("v.5.9", menu.findItem(R.id.nav_version).getTitle().toString());
        // A commute-only profile shows neither mode-switch item; E1003 in MainDrawerTest is a
        // profile where nav_wfx does appear.
        assertFalse(menu.findItem(R.id.nav_wfx).isVisible() || menu.findItem(R.id.nav_commute).isVisible());
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.container).getVisibility());
        // Commute mode fills ll_main_button with 8 children, against 1 in WFX mode below.
        assertEquals(8, ((ViewGroup) main.findViewById(R.id.ll_main_button)).getChildCount());
    }

    @Test
    public void wfxModeShowsTheStatsInsteadOfTrips() {
        home("DEMO", "D2001", "9876500101");
        // The WFX content is a fragment placed in the container after loading, so the test polls
        // for it before checking visibility.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WfxStats);
        assertEquals(View.VISIBLE, main.findViewById(R.id.container).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
        // The location views are INVISIBLE rather than GONE, so they keep their space in the
        // layout.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_emplocation).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.im_mylocation).getVisibility());
        assertEquals(R.drawable.male_avatar, avatar());
        Menu menu = MainActivity.navigationView.getMenu();
        for (int id : new int[]{R.id.nav_calltosupport, R.id.nav_calltosupport2, R.id.nav_changeCampus, R.id.nav_wfx, R.id.nav_commute}) {
            assertFalse(menu.findItem(id).isVisible());
        }
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.ll_main_button)).getChildCount());
        // The single WFX button carries id 150, the same id as the first commute button, yet it
        // starts WfxVisitor.
        opens(150, WfxVisitor.class);
    }

    @Test
    public void anEmployeeTheServiceNoLongerKnowsIsLoggedOut() {
        // start is used instead of home, because home would wait for a profile name that never
        // arrives for this employee.
        start("OBV", "E9999", "9876500999");
        // Both toasts are awaited in turn: first the bare message, then the status-prefixed one.
        waitForToast("Unknown employee E9999");
        waitForToast("App Status : Unknown employee E9999");
        assertTrue(main.isFinishing());
        // Being logged out removes EmpID from the UserPref preferences.
        assertNull(prefs().getString("EmpID", null));
        follow(main, LoginActivity.class);
    }

    @Test
    public void tripRowsOpenTheTripAndLeaveRowsOpenTheLeave() {
        home("OBV", "E1001", "9876500001");
        // row(0) builds the first row fresh from the adapter, with no recycled view.
        View trip = row(0);
        assertEquals("Regular Pickup, R501", text(trip, R.id.tv_list_main_pickordropTripR_Type) + ", " + text(trip, R.id.tv_list_main_pickordropTripid));
        assertEquals("Scheduled", text(trip, R.id.tv_list_main_pickordropTripStatus));
        assertEquals("KA01AB1234 4821", text(trip, R.id.tv_list_main_vehicleno) + " " + text(trip, R.id.tv_list_main_otp));
        trip.performClick();
        // The trip screen does not start on the click itself, so the test polls until an intent is
        // queued.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(TripDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The click stores the selected trip in a static array; index 4 holds the trip id and
        // index 7 the vehicle number, matching the row shown above.
        assertEquals("R501 KA01AB1234", MainActivity.sarrGetSelectedTripDetails[4] + " " + MainActivity.sarrGetSelectedTripDetails[7]);

        // Button 154 opens OnLeaves, which dashboardButtonsOpenTheirScreens checks is in SUBMIT
        // mode.
        main.findViewById(154).performClick();
        OnLeaves leave = follow(main, OnLeaves.class);
        ((EditText) leave.findViewById(R.id.et_leave_description)).setText("Family function");
        leave.findViewById(R.id.btnSubmit).performClick();
        waitFor(leave::isFinishing);
        // refresh pauses and resumes the activity and waits for a new adapter, so the new leave is
        // present as the first row.
        refresh();
        View leaveRow = row(0);
        assertEquals("Leave", text(leaveRow, R.id.tv_list_main_pickordropTripR_Type));
        leaveRow.performClick();
        Intent cancel = shadowOf(main).getNextStartedActivity();
        assertEquals(OnLeaves.class.getName(), cancel.getComponent().getClassName());
        // A leave row reopens OnLeaves in CANCEL mode and passes the row's request id as LEAVE_ID.
        assertEquals("CANCEL", cancel.getStringExtra("TYPE"));
        assertEquals(text(leaveRow, R.id.tv_list_main_pickordropTripReqid), cancel.getStringExtra("LEAVE_ID"));
    }

    @Test
    public void dashboardButtonsOpenTheirScreens() {
        home("OBV", "E1001", "9876500001");
        // The commute dashboard for E1001 has no view with id 151.
        assertNull(main.findViewById(151));
        opens(150, AdhocActivity.class);
        // sADHOC_STATUS depends on the employee: E1001 gets "PD", E1002 "D" and U3001 "P".
        assertEquals("PD", MainActivity.sADHOC_STATUS);
        opens(152, AirportTripsActivity.class);
        opens(153, AtDisposalActivity.class);
        assertEquals("SUBMIT", opens(154, OnLeaves.class).getStringExtra("TYPE"));
        opens(155, MedicalActivity.class);
        opens(156, NightTripActivity.class);
        opens(157, MySchedule_Day.class);

        // home closes the previous activity first, so each block runs against a fresh
        // MainActivity.
        home("OBV", "E1002", "9876500002");
        opens(150, AdhocActivity.class);
        assertEquals("D", MainActivity.sADHOC_STATUS);

        home("UPD", "U3001", "9876500201");
        opens(150, AdhocActivity.class);
        assertEquals("P", MainActivity.sADHOC_STATUS);
        String web = "This feature is available on the Web application. Please login to your PRO-TMS portal to access this feature.";
        for (int id : new int[]{151, 152}) {
            // Toasts are reset so that lastToast reflects only this click.
            org.robolectric.shadows.ShadowToast.reset();
            main.findViewById(id).performClick();
            assertEquals(web, lastToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // For UPD, ids 153 and 154 lead to WfxVaccination and MySchedules rather than the OBV
        // screens.
        opens(153, WfxVaccination.class);
        opens(154, MySchedules.class);
    }

    @Test
    public void theCostCentreOfTheProfileIsTheBillToCompanyNumber() {
        home("OBV", "E1001", "9876500001");
        main.findViewById(153).performClick();
        AtDisposalActivity booking = follow(main, AtDisposalActivity.class);
        // Choosing bill-to-company and then cost centre fills the payment number with the
        // profile's cost centre.
        booking.findViewById(R.id.tv_atdisposaltab_paymentmodebillcompany).performClick();
        booking.findViewById(R.id.tv_atdisposaltab_paymentmodecostcener).performClick();
        assertEquals("CC-4410", text(booking, R.id.et_atdisposaltabpaymentnumber));
    }

    private int avatar() {
        return shadowOf(main.findViewById(R.id.iv_empgender).getBackground()).getCreatedFromResId();
    }

    /** Clicks the dashboard button and checks the screen it starts. */
    private Intent opens(int id, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each call checks only the start
        // caused by its own click.
        main.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
