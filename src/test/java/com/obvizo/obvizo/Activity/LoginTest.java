/*
 * Exercises login from the splash screen through the OTP step to the main screen. submit() fills
 * the client code, employee id and mobile number and taps submit; the OTP section then appears,
 * and a second button sends the code. The tests check what a successful login stores in UserPref,
 * which field errors stop anything being sent, and how server refusals and a wrong OTP appear as
 * toasts while the login screen stays open.
 */
package com.obvizo.obvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obvizo.obvizo.AppTestSupport;
import com.obvizo.obvizo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {
    @Test
    public void splashThenLoginWithOtpOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the clock on 3 s so the splash passes to the login screen.
        idleFor(3000);
        LoginActivity login = follow(splash, LoginActivity.class);
        submit(login, "OBV", "E1001", "9876500001");
        // After the first submit the OTP section shows, id and mobile are locked, and submit gives
        // way to the register button; the client logo is saved to imageDir/profile.jpg in the
        // background.
        waitFor(() -> visible(login, R.id.ll_otp));
        assertTrue(ShadowToast.showedToast("Please Enter the OTP sent to your registered phone number to "
                + "login to the Pro-Tms application"));
        assertFalse(login.findViewById(R.id.et_username).isEnabled());
        assertFalse(login.findViewById(R.id.et_mobilenumber).isEnabled());
        assertFalse(visible(login, R.id.ib_submit));
        assertTrue(visible(login, R.id.ib_register));
        File logo = new File(login.getDir("imageDir", Context.MODE_PRIVATE), "profile.jpg");
        waitFor(logo::exists);

        // Types the code the test server holds for E1001.
        text(login, R.id.et_otp, server.otp("E1001"));
        login.findViewById(R.id.ib_register).performClick();
        waitFor(login::isFinishing);
        MainActivity main = follow(login, MainActivity.class);
        SharedPreferences prefs = main.getSharedPreferences("UserPref", 0);
        assertEquals("E1001", prefs.getString("EmpID", null));
        assertEquals("9876500001", prefs.getString("EmpMobile", null));
        // The stored URL is the server's address followed by /client/ and the client code.
        assertEquals(server.url() + "/client/OBV", prefs.getString("URL", null));
        assertEquals("5.9", prefs.getString("Version", null));
        assertEquals("5.9", prefs.getString("WebVersion", null));
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_clientlogo)).getDrawable();
        // The logo shown on the main screen is a bitmap 48 px wide.
        assertEquals(48, shown.getBitmap().getWidth());
    }

    @Test
    public void emptyOrShortFieldsShowFieldErrorsAndSendNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Fields are checked in order: id, mobile present, client code, then mobile length. Each
        // submit shows only the first failure, and a missing mobile reads Enter Password.
        submit(login, "", "", "");
        assertEquals("Enter Employee ID", error(login, R.id.et_username));
        submit(login, "", "E1001", "");
        assertEquals("Enter Password", error(login, R.id.et_mobilenumber));
        submit(login, "", "E1001", "9876500001");
        assertEquals("Enter Client Code", error(login, R.id.et_clientcode));
        submit(login, "OBV", "E1001", "98765");
        assertEquals("Enter Valid 10 digit mobile number", error(login, R.id.et_mobilenumber));
        // Waits a full second of real time so a late reply would have shown a toast; no toast and
        // no OTP on the server show nothing was sent.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(server.otp("E1001"));
    }

    @Test
    public void serverRefusalsShowItsStatus() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, "XYZ", "E1001", "9876500001");
        waitForToast("Invalid client code");
        submit(login, "OBV", "E9999", "9876500001");
        waitForToast("Unknown employee E9999");
        assertFalse(visible(login, R.id.ll_otp));

        submit(login, "OBV", "E1001", "9876500001");
        waitFor(() -> visible(login, R.id.ll_otp));
        login.findViewById(R.id.ib_register).performClick();
        assertEquals("Enter OTP", error(login, R.id.et_otp));
        // Picks a code that surely differs from the real one: 000000, or 000001 if the real code
        // is 000000.
        text(login, R.id.et_otp, server.otp("E1001").equals("000000") ? "000001" : "000000");
        login.findViewById(R.id.ib_register).performClick();
        waitForToast("Invalid OTP");
        assertFalse(login.isFinishing());
        // No EmpID is stored after a wrong OTP.
        assertNull(login.getSharedPreferences("UserPref", 0).getString("EmpID", null));
    }

    private static void submit(LoginActivity login, String client, String id, String mobile) {
        text(login, R.id.et_clientcode, client);
        text(login, R.id.et_username, id);
        text(login, R.id.et_mobilenumber, mobile);
        login.findViewById(R.id.ib_submit).performClick();
    }

    private static void text(LoginActivity login, int id, String value) {
        ((EditText) login.findViewById(id)).setText(value);
    }

    /**
     * Returns null when the field shows no error.
     */
    private static String error(LoginActivity login, int id) {
        CharSequence e = ((EditText) login.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    private static boolean visible(LoginActivity login, int id) {
        return login.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
