package com.obvizo.obvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.obvizo.obvizo.AppTestSupport;
import com.obvizo.obvizo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {
    @Test
    public void splashThenLoginWithOtpOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(3000);
        LoginActivity login = follow(splash, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_clientcode)).setText("OBV");
        ((EditText) login.findViewById(R.id.et_username)).setText("E1001");
        ((EditText) login.findViewById(R.id.et_mobilenumber)).setText("9876500001");
        login.findViewById(R.id.ib_submit).performClick();
        waitFor(() -> login.findViewById(R.id.ll_otp).getVisibility() == View.VISIBLE);
        assertFalse(login.findViewById(R.id.et_username).isEnabled());
        ((EditText) login.findViewById(R.id.et_otp)).setText(server.otp("E1001"));
        login.findViewById(R.id.ib_register).performClick();
        waitFor(login::isFinishing);
        MainActivity main = follow(login, MainActivity.class);
        assertEquals("E1001", main.getSharedPreferences("UserPref", 0).getString("EmpID", null));
    }
}
