/*
 * Static helpers for short toasts and for a single non-cancelable progress dialog shared by all
 * screens.
 */
package com.obvizo.obvizo.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class CommonAlertDialogUtils {

    /**
     * The one dialog currently held, or null when none is.
     */
    private static ProgressDialog hud;

    public static void displayToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Shows a progress spinner; only one is held, so hudProgressCancel needs no argument. */
    public static void hudProgressShow(Context context) {
        // Any spinner still up is dismissed first, so two calls in a row never leave an earlier
        // dialog on screen.
        hudProgressCancel();
        hud = new ProgressDialog(context);
        hud.setMessage("Please wait ...");
        hud.setCancelable(false);
        hud.show();
    }

    public static void hudProgressCancel() {
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
        // Cleared even when the dialog wasn't showing, so the old dialog and its context are
        // released.
        hud = null;
    }
}
