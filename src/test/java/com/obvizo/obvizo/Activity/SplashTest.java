/*
 * Checks where the splash screens lead once their delay runs out. A stored login opens
 * MainActivity and points WebService.URL at the test server's client path. An EXIT extra only
 * closes the screen. SplashActivity1 routes the same way, and goes to LoginActivity when there is
 * no login.
 */
package com.obvizo.obvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obvizo.obvizo.AppTestSupport;
import com.obvizo.obvizo.WebServices.WebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTestSupport {
    @Test
    public void storedLoginOpensMainWithItsServiceUrl() {
        loggedIn("E1001", "9876500001");
        // Resetting the URL first shows that the splash itself rewrites it.
        WebService.URL = WebService.Constant_URL;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A campus choice stored before the delay ends must be wiped by the time the splash moves
        // on.
        splash.getSharedPreferences("currentcampus", 0).edit().putString("CampusID", "C2").commit();
        idleFor(1000);
        // One second in, nothing has started yet; after three seconds in total the splash has
        // finished.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idleFor(2000);
        assertTrue(splash.isFinishing());
        assertEquals(server.url() + "/client/OBV", WebService.URL);
        assertTrue(splash.getSharedPreferences("currentcampus", 0).getAll().isEmpty());
        follow(splash, MainActivity.class);
    }

    @Test
    public void exitExtraOnlyCloses() {
        Intent exit = new Intent().putExtra("EXIT", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, exit).setup().get();
        idleFor(3000);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void twinRoutesTheSameWay() {
        SplashActivity1 fresh = Robolectric.buildActivity(SplashActivity1.class).setup().get();
        idleFor(3000);
        assertEquals(LoginActivity.class.getName(), shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());
        loggedIn("E1001", "9876500001");
        SplashActivity1 stored = Robolectric.buildActivity(SplashActivity1.class).setup().get();
        idleFor(3000);
        follow(stored, MainActivity.class);
    }
}
