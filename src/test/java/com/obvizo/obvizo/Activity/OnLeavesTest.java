/*
 * Drives the leave screen end to end from MainActivity. A new leave is submitted from a home
 * dashboard button, then found again as a row in the home list. That row reopens the leave to
 * change its end date and text, and finally to cancel it. The home controller is kept in a field
 * because leaveRow and openLeave pause and resume the same home screen, which makes it reload its
 * list after each change. Dialogs are read through Robolectric's latest-dialog shadows, so each
 * helper acts on whatever dialog the previous tap opened.
 */
package com.obvizo.obvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.obvizo.AppTestSupport;
import com.obvizo.obvizo.Models.List_mainActivity_Tripdetails;
import com.obvizo.obvizo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class OnLeavesTest extends AppTestSupport {
    private ActivityController<MainActivity> home;

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks the date in the date picker the tapped field opens. */
    private static void pickDate(View field, LocalDate d) {
        field.performClick();
        // The tap must open the picker before this read, because the latest dialog is taken to be
        // the picker and any other dialog would fail the cast.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 while LocalDate counts from 1, so month 3 is
        // passed as 2.
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
    }

    /**
     * Matches the screen's date text, which has no zero padding: day 5 of month 3 gives "5-3-"
     * followed by the year.
     */
    private static String dmy(LocalDate d) {
        return d.getDayOfMonth() + "-" + d.getMonthValue() + "-" + d.getYear();
    }

    /** Comes back to the home screen and waits for its list to show the leave row with that status (none if null). */
    private View leaveRow(String status) {
        home.pause().resume();
        ListView list = home.get().findViewById(R.id.list);
        // A one-slot array, because the lambda cannot assign a local. -1 means no leave row was
        // seen, -2 means the last leave row has another status, and any other value is the
        // matching row's position.
        int[] at = new int[1];
        waitFor(() -> {
            at[0] = -1;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                List_mainActivity_Tripdetails item = (List_mainActivity_Tripdetails) list.getAdapter().getItem(i);
                // Each later leave row overwrites the slot, so only the last "LE" row counts. With
                // rows [trip, matching LE, other LE] the slot ends at -2 and the wait goes on.
                if ("LE".equals(item.getOpsType())) at[0] = status != null && status.equals(item.getR_STATUS()) ? i : -2;
            }
            // With a null status the wait ends only once the loaded list holds no leave row at
            // all.
            return list.getAdapter() != null && (status == null ? at[0] == -1 : at[0] >= 0);
        });
        if (status == null) return null;
        // Scrolling the row into view makes the list create its child view. getChildAt takes a
        // child index, so position 7 with position 5 first on screen is child 2.
        list.setSelection(at[0]);
        idleFor(10);
        View row = list.getChildAt(at[0] - list.getFirstVisiblePosition());
        assertEquals(status, ((TextView) row.findViewById(R.id.tv_list_main_pickordropTripStatus)).getText().toString());
        return row;
    }

    private OnLeaves openLeave(LocalDate to) {
        // The English locale fixes the month abbreviation, so the expected status text does not
        // depend on the device's default locale.
        View row = leaveRow("Leave till " + to.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH)));
        row.findViewById(R.id.rl_list_mainrow).performClick();
        OnLeaves leave = follow(home.get(), OnLeaves.class);
        // The description block turns visible only once the leave is shown, so the reads that
        // follow see its loaded values.
        waitFor(() -> leave.findViewById(R.id.layDescription).getVisibility() == View.VISIBLE);
        return leave;
    }

    private static void confirm() {
        // Idling first lets the dialog the tap asked for appear before it is looked up.
        idleFor(10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
    }

    @Test
    public void submitSeeEditAndCancelALeave() {
        loggedIn("E1001", "9876500001");
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        waitFor(() -> main.findViewById(154) != null); // LE is E1001's 5th dashboard button
        main.findViewById(154).performClick();
        OnLeaves submit = follow(main, OnLeaves.class);
        LocalDate today = LocalDate.now(), from = today.plusDays(3), to = today.plusDays(4);
        assertEquals(dmy(today), text(submit, R.id.frmDate));
        // A fresh leave shows no laybtns buttons.
        assertEquals(View.GONE, submit.findViewById(R.id.laybtns).getVisibility());

        // Reversed dates are refused on the screen.
        pickDate(submit.findViewById(R.id.fromDateBtn), from);
        // An end of today+2 comes before the start of today+3, and the screen must refuse this
        // without closing.
        pickDate(submit.findViewById(R.id.toDateBtn), today.plusDays(2));
        submit.findViewById(R.id.btnSubmit).performClick();
        waitForToast("To Date Is Older than From Date.");
        assertFalse(submit.isFinishing());

        pickDate(submit.findViewById(R.id.toDateBtn), to);
        ((EditText) submit.findViewById(R.id.et_leave_description)).setText("Family function");
        submit.findViewById(R.id.btnSubmit).performClick();
        waitFor(submit::isFinishing);
        // LocalDate prints as ISO year-month-day, so the toast must carry both dates in that form
        // after an LV number.
        assertTrue(lastToast().matches("Leave LV\\d+ saved from " + from + " to " + to));

        // The home list shows the leave; its row opens it for cancelling.
        OnLeaves edit = openLeave(to);
        assertEquals(dmy(from), text(edit, R.id.frmDate));
        assertEquals(dmy(to), text(edit, R.id.toDate));
        assertEquals("Family function", text(edit, R.id.tvDescription));
        assertEquals("CANCEL LEAVE", text(edit, R.id.btnSubmit));

        // Edit: only the end date and the text change.
        edit.findViewById(R.id.edit_leave).performClick();
        assertEquals("UPDATE", text(edit, R.id.btnSubmit));
        // In edit mode the start date can no longer be picked.
        assertFalse(edit.findViewById(R.id.fromDateBtn).isClickable());
        LocalDate later = today.plusDays(6);
        pickDate(edit.findViewById(R.id.toDateBtn), later);
        ((EditText) edit.findViewById(R.id.et_leave_description)).setText("Family function, travel");
        edit.findViewById(R.id.btnSubmit).performClick();
        confirm();
        waitFor(edit::isFinishing);
        assertTrue(lastToast().matches("Leave LV\\d+ saved from " + from + " to " + later));

        OnLeaves cancel = openLeave(later);
        assertEquals(dmy(later), text(cancel, R.id.toDate));
        assertEquals("Family function, travel", text(cancel, R.id.tvDescription));
        cancel.findViewById(R.id.btnSubmit).performClick();
        confirm();
        waitFor(cancel::isFinishing);
        // Passing null waits until the home list holds no leave row at all, which confirms the
        // cancel.
        leaveRow(null);
    }
}
