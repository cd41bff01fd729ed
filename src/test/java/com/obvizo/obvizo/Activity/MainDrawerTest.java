/*
 * Robolectric tests of MainActivity's navigation drawer: changing campus, calling support, the
 * privacy link, switching between WFX and commute modes, and logout. select runs a drawer item
 * through the menu's performIdentifierAction. The menu is read from the static
 * MainActivity.navigationView, so results follow the activity that home opened most recently.
 */
package com.obvizo.obvizo.Activity;

import static android.Manifest.permission.CALL_PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvizo.obvizo.R;
import com.obvizo.obvizo.wfx.WfxSchedule;
import com.obvizo.obvizo.wfx.WfxStats;
import com.obvizo.obvizo.wfx.WfxVaccination;
import com.obvizo.obvizo.wfx.WfxVisitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainDrawerTest extends MainTestBase {
    @Test
    public void theCampusIsChangedFromTheDrawer() {
        home("OBV", "E1001", "9876500001");
        assertEquals("North Tech Park", menu().findItem(R.id.nav_changeCampus).getTitle().toString());
        // Change campus opens a list dialog with two campuses.
        select(R.id.nav_changeCampus);
        Dialog campuses = dialogWith(R.id.tv_dialog_listTitle);
        assertEquals("Change campus", text(campuses, R.id.tv_dialog_listTitle));
        ListView rows = campuses.findViewById(R.id.listview);
        assertEquals(2, rows.getAdapter().getCount());
        // The row is built without a recycled view, and clicking it directly selects the campus.
        View lakeside = rows.getAdapter().getView(1, null, rows);
        assertEquals("Lakeside Campus", text(lakeside, R.id.tv_location_name));
        lakeside.performClick();
        // Picking a campus closes the dialog, retitles the drawer item and stores CampusID "C2".
        assertFalse(campuses.isShowing());
        assertEquals("Lakeside Campus", menu().findItem(R.id.nav_changeCampus).getTitle().toString());
        assertEquals("C2", prefs().getString("CampusID", null));
    }

    @Test
    public void supportIsCalledOnceThePhonePermissionIsGrantedAndPrivacyOpens() {
        home("OBV", "E1001", "9876500001");
        select(R.id.nav_calltosupport2);
        // Without CALL_PHONE the item starts no ACTION_CALL; getNextStartedActivity also removes
        // that queued intent before the call is checked.
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(main).getNextStartedActivity().getAction()));
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(CALL_PHONE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL_PHONE);
        // The grant is delivered by hand with the request code and permissions the activity asked
        // for; after that the call starts.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertCall("tel:08040002222");
        // With the permission already granted, the other support item calls straight away.
        select(R.id.nav_calltosupport);
        assertCall("tel:08040001111");

        select(R.id.nav_privacy);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://www.tms-vendor.example/privacy.html", privacy.getDataString());

        home("UPD", "U3001", "9876500201");
        select(R.id.nav_calltosupport);
        // U3001 has no support number, so the item shows "No Data." and starts nothing.
        assertEquals("No Data.", lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anEmployeeOfBothModesSwitchesBetweenWfxAndCommute() {
        home("OBV", "E1003", "9876500003");
        assertTrue(menu().findItem(R.id.nav_wfx).isVisible());
        assertFalse(menu().findItem(R.id.nav_commute).isVisible());
        // E1003's commute dashboard has 3 buttons.
        assertEquals(3, buttons().getChildCount());

        select(R.id.nav_wfx);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WfxStats);
        assertEquals(View.GONE, list().getVisibility());
        assertFalse(menu().findItem(R.id.nav_wfx).isVisible() || menu().findItem(R.id.nav_calltosupport).isVisible());
        assertTrue(menu().findItem(R.id.nav_commute).isVisible());
        // In WFX mode the first three buttons open WfxSchedule, WfxVaccination and WfxVisitor, in
        // that order.
        Class<?>[] wfx = {WfxSchedule.class, WfxVaccination.class, WfxVisitor.class};
        for (int i = 0; i < wfx.length; i++) {
            buttons().getChildAt(i).performClick();
            assertEquals(wfx[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        select(R.id.nav_commute);
        waitFor(() -> list().getVisibility() == View.VISIBLE);
        // The test waits both for the list to show and for the container fragment to be removed
        // before checking the mode's views.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) == null);
        assertEquals(View.GONE, main.findViewById(R.id.container).getVisibility());
        assertTrue(menu().findItem(R.id.nav_wfx).isVisible());
        assertFalse(menu().findItem(R.id.nav_commute).isVisible());
    }

    @Test
    public void logoutClearsTheSessionAndTheAppDataThenShowsLogin() throws IOException {
        home("OBV", "E1001", "9876500001");
        // A file is written into the app's files directory so the test can check that logout
        // deletes it.
        File saved = new File(main.getFilesDir(), "trips.txt");
        try (FileWriter w = new FileWriter(saved)) {
            w.write("R501");
        }
        select(R.id.nav_exit);
        // Cancelling the confirmation keeps the session and leaves the activity running.
        dialogWith(R.id.tv_yes).findViewById(R.id.btn_cancel).performClick();
        assertNull(dialogWith(R.id.tv_yes));
        assertFalse(main.isFinishing());

        select(R.id.nav_exit);
        // Confirming finishes the activity, empties both UserPref and OBVIZO-EMPCOMMON-App
        // preferences, deletes the saved file and starts LoginActivity.
        dialogWith(R.id.tv_yes).findViewById(R.id.btn_yes).performClick();
        assertTrue(main.isFinishing());
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(main.getSharedPreferences("OBVIZO-EMPCOMMON-App", 0).getAll().isEmpty());
        assertFalse(saved.exists());
        follow(main, LoginActivity.class);
    }

    private Menu menu() {
        return MainActivity.navigationView.getMenu();
    }

    private ViewGroup buttons() {
        return main.findViewById(R.id.ll_main_button);
    }

    /** Picks the drawer item. */
    private void select(int item) {
        // performIdentifierAction with flags 0 runs the item's action as a tap on it would.
        menu().performIdentifierAction(item, 0);
    }

    private void assertCall(String number) {
        // Takes the next started intent and checks it is a phone call to the given number.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(number, call.getDataString());
    }
}
