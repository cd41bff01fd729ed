/*
 * Robolectric tests of the dialogs MainActivity shows after loading: the last-trip rating, the
 * location consent prompt, and the update offer together with the broadcast snackbar. Dialogs are
 * found with MainTestBase.dialogWith, which returns the newest showing dialog that holds a given
 * view. refresh pauses and resumes the activity so a test can check whether a dialog comes back.
 */
package com.obvizo.obvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.obvizo.obvizo.R;
import com.obvizo.obvizo.WebServices.WebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainDialogsTest extends MainTestBase {
    @Test
    public void theLastTripIsRatedWithStarsAndOptions() {
        home("OBV", "E1002", "9876500002");
        // The rating dialog appears only after loading, so the test polls for it.
        waitFor(() -> dialogWith(R.id.ratingBar) != null);
        Dialog rating = dialogWith(R.id.ratingBar);
        assertEquals("R490", text(rating, R.id.orderId));
        assertEquals(View.VISIBLE, rating.findViewById(R.id.close).getVisibility());
        // Submit stays hidden until a rating is set; only close shows at first.
        assertEquals(View.GONE, rating.findViewById(R.id.submit_rating).getVisibility());
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(2);
        // Two stars map to the message "POOR".
        assertEquals("POOR", text(rating, R.id.ratingMsg));
        ListView options = rating.findViewById(R.id.ratingOptions);
        assertEquals(2, options.getAdapter().getCount());
        View rash = options.getAdapter().getView(1, null, options);
        assertEquals("Rash driving", ((android.widget.TextView) rash).getText().toString());
        // performItemClick with position 1 and id 1 selects the second option, "Rash driving".
        options.performItemClick(rash, 1, 1);
        ((EditText) rating.findViewById(R.id.et_rating_reason)).setText("Braked hard");
        rating.findViewById(R.id.submit_rating).performClick();
        waitForToast("Thank you for your feedback");
        assertFalse(rating.isShowing());
        refresh();
        // Once feedback is sent, a refresh does not show the rating dialog again.
        assertNull(dialogWith(R.id.ratingBar));
    }

    @Test
    public void aRatingThatCannotBeSentStaysOpen() {
        home("OBV", "E1002", "9876500002");
        waitFor(() -> dialogWith(R.id.ratingBar) != null);
        Dialog rating = dialogWith(R.id.ratingBar);
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
        String url = WebService.URL;
        // The URL points at a port where the request fails, so the save reports an error; the
        // saved URL is put back afterwards.
        WebService.URL = "http://127.0.0.1:1";
        rating.findViewById(R.id.submit_rating).performClick();
        waitForToast("SaveRatingFeedBack Response Error");
        WebService.URL = url;
        // A failed submission leaves the dialog showing.
        assertTrue(rating.isShowing());
    }

    @Test
    public void declinedConsentLogsOutAndIsAskedAgainUntilAccepted() {
        String message = "Your trip locations are recorded for your safety. Do you agree?";
        home("OBV", "E1002", "9876500002");
        waitFor(() -> dialogWith(R.id.label_consent_msg) != null);
        Dialog consent = dialogWith(R.id.label_consent_msg);
        assertEquals(message, text(consent, R.id.label_consent_msg));
        consent.findViewById(R.id.btn_consent_not_accept).performClick();
        // Declining closes the prompt, finishes the activity, clears EmpID and starts
        // LoginActivity.
        assertFalse(consent.isShowing());
        assertTrue(main.isFinishing());
        assertNull(prefs().getString("EmpID", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The prompt is shown again on the next home screen after a decline.
        home("OBV", "E1002", "9876500002");
        waitFor(() -> dialogWith(R.id.label_consent_msg) != null);
        consent = dialogWith(R.id.label_consent_msg);
        consent.findViewById(R.id.btn_consent_accept).performClick();
        waitForToast("Consent accepted");
        assertFalse(consent.isShowing());
        refresh();
        // After accepting and a refresh, no consent prompt is shown.
        assertNull(dialogWith(R.id.label_consent_msg));
    }

    @Test
    public void aNewerVersionIsOfferedOnceADayAndTheBroadcastShows() {
        // WebVersion is written to the preferences before the activity starts, so it is present on
        // the first load.
        prefs().edit().putString("WebVersion", "6.0").commit();
        home("UPD", "U3001", "9876500201");
        waitFor(() -> main.findViewById(R.id.snackbar_text) != null);
        assertEquals("Heavy rain today: expect delays on all routes.", text(main, R.id.snackbar_text));
        // The first visit shows the broadcast snackbar but no update dialog; the dialog appears
        // only after a refresh.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        refresh();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("OBVIZO Update Available", shadowOf(update).getTitle().toString());
        assertTrue(shadowOf(update).getMessage().toString().contains("update to version 6.0"));
        refresh();
        // A further refresh creates no new alert dialog, so the offer is made once.
        assertSame(update, ShadowAlertDialog.getLatestAlertDialog());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting finishes the activity and opens the APK link for version 6.0 with ACTION_VIEW.
        waitFor(main::isFinishing);
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/obvizo-6.0.apk", download.getDataString());
    }
}
