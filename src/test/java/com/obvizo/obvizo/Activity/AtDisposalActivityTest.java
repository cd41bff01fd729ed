/*
 * Drives the at-disposal booking screen of a logged-in employee end to end under Robolectric.
 * open() builds the main screen and taps a dashboard button to open the booking screen, then
 * settle() drains the AsyncTask pool and the main looper so server replies reach the views.
 * Helpers read the time wheels by reflection, step them with their arrow buttons and capture the
 * toast a save shows. One test saves a cost-centre booking, then reopens the screen to see it
 * reloaded and saved again as an update. The other walks the order of save's checks, the wrap of
 * both time wheels and how the date strip reloads the saved booking.
 */
package com.obvizo.obvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.obvizo.AppTestSupport;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.wheel.WheelView;
import com.obvizo.obvizo.wheel.WheelViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class AtDisposalActivityTest extends AppTestSupport {
    /**
     * Kept across calls to open() within one test, so the second open reuses the same dashboard
     * instead of logging in again; JUnit makes a new instance for each test, so each test starts
     * with null.
     */
    private MainActivity main;

    /** E1001 (mode C) logs in; the "DI" dashboard button (4th OPSTYPE, id 153) opens the screen. */
    private AtDisposalActivity open() {
        // Only the first call logs in and builds MainActivity; waitFor polls until the view with
        // id 153 exists, since it need not be there right after setup().
        if (main == null) {
            loggedIn("E1001", "9876500001");
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> main.findViewById(153) != null);
        }
        main.findViewById(153).performClick();
        // settle() after the switch lets the new screen's background calls, such as its booking
        // check, finish before any assertion reads its fields.
        AtDisposalActivity a = follow(main, AtDisposalActivity.class);
        settle();
        return a;
    }

    /** Runs the main looper until no background call is left (the booking check has no sign when empty). */
    static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Exits only after three rounds in a row find the pool idle after the looper ran. A reply
        // handled on the main looper can start another AsyncTask, so one quiet check could return
        // while a chained call is still queued. quiet drops back to 0 whenever work reappears: for
        // example idle, then a queued task sets it to 0, then three idle rounds reach 3.
        for (int quiet = 0; quiet < 3; ) {
            waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
        }
    }

    /** The text the wheel shows at its current item. */
    static String shown(View wheel) {
        try {
            // Reads the private adapter field and asks it for the label at getCurrentItem(), so
            // checks compare the text the wheel shows rather than its index. A reflection failure
            // becomes an AssertionError, which fails the test.
            Field f = WheelView.class.getDeclaredField("adapter");
            f.setAccessible(true);
            return ((WheelViewAdapter<?>) f.get(wheel)).getItemText(((WheelView) wheel).getCurrentItem());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(AtDisposalActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(AtDisposalActivity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Steps the hour and minute wheels with their up arrows until they show hour:minute. */
    private static void setTime(AtDisposalActivity a, String hour, String minute) {
        // Each loop stops as soon as the wheel shows the wanted text, or after 24 or 4 taps. If
        // the text never appears the loop still ends, and the caller's later assertion fails.
        for (int i = 0; i < 24 && !shown(a.findViewById(R.id.wv_n8trip_hour)).equals(hour); i++)
            a.findViewById(R.id.iv_atdisposalTab_houruparrow).performClick();
        for (int i = 0; i < 4 && !shown(a.findViewById(R.id.wv_n8trip_minutes)).equals(minute); i++)
            a.findViewById(R.id.iv_atdisposalTab_minutesuparrow).performClick();
    }

    private static void save(AtDisposalActivity a) {
        // Clearing earlier toasts makes lastToast() see only what this save shows; without it
        // savedToast() would return a previous toast at once.
        ShadowToast.reset();
        a.findViewById(R.id.ib_save).performClick();
    }

    private static String savedToast() {
        // The save's reply arrives through a background call, so this polls until some toast has
        // appeared.
        waitFor(() -> lastToast() != null);
        return lastToast();
    }

    @Test
    public void bookBilledToCostCentreThenSeeItAgainAndResave() {
        AtDisposalActivity a = open();
        // An empty pickup field means no saved booking has prefilled the form yet.
        assertEquals("", text(a, R.id.et_AtDisposalTabselectPickuplocation));
        type(a, R.id.et_AtDisposalTabselectPickuplocation, "12 Cedar Street");
        type(a, R.id.et_AtDisposalTabselectdroplocation, "Convention Centre");
        setTime(a, "10", "30");
        // Bill-to-company alone is not a payment mode; the cost-centre sub-option fills the number
        // with CC-4410 and locks the field, whereas Internal leaves it editable, as the other test
        // shows.
        a.findViewById(R.id.tv_atdisposaltab_paymentmodebillcompany).performClick();
        a.findViewById(R.id.tv_atdisposaltab_paymentmodecostcener).performClick();
        assertEquals("CC-4410", text(a, R.id.et_atdisposaltabpaymentnumber));
        assertFalse(a.findViewById(R.id.et_atdisposaltabpaymentnumber).isEnabled());
        save(a);
        String saved = savedToast();
        // Expects RQ followed by digits, any date, and 10:30 shown in 12-hour form as 10:30 AM.
        // The resave must give the same text with saved replaced by updated, so the request number
        // stays the same.
        assertTrue(saved, saved.matches("Request RQ\\d+ saved for .* 10:30 AM"));
        // Back closes the screen, and open() taps the same dashboard button again; the new screen
        // then reloads the booking from the server.
        a.findViewById(R.id.back).performClick();

        AtDisposalActivity again = open();
        assertEquals("12 Cedar Street", text(again, R.id.et_AtDisposalTabselectPickuplocation));
        assertEquals("Convention Centre", text(again, R.id.et_AtDisposalTabselectdroplocation));
        assertEquals("10", shown(again.findViewById(R.id.wv_n8trip_hour)));
        assertEquals("30", shown(again.findViewById(R.id.wv_n8trip_minutes)));
        // The bill-to-company section is visible again, so the payment mode came back along with
        // its number.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_atdisposaltabbilltocompany).getVisibility());
        assertEquals("CC-4410", text(again, R.id.et_atdisposaltabpaymentnumber));
        save(again);
        assertEquals(saved.replace("saved", "updated"), savedToast());
    }

    /** Taps a day of the date strip (0 = today) and waits for its booking check. */
    static void tapDay(Activity a, int row) {
        RecyclerView rv = a.findViewById(R.id.rv_date_setschedule);
        // getChildAt picks among laid-out children, so row counts visible rows rather than adapter
        // positions; settle() waits for the booking check the tap starts.
        rv.getChildAt(row).findViewById(R.id.rl_recycleritem).performClick();
        settle();
    }

    @Test
    public void saveStopsAtTheFirstMissingInputAndArrowsWrap() {
        AtDisposalActivity a = open();
        EditText pick = a.findViewById(R.id.et_AtDisposalTabselectPickuplocation);
        EditText drop = a.findViewById(R.id.et_AtDisposalTabselectdroplocation);
        // Save checks run in a fixed order: pickup, drop, payment mode, order number. Each save
        // stops at the first failure, so drop shows no error while pickup is still empty.
        save(a);
        assertEquals("Enter Pickup location", pick.getError());
        assertNull(drop.getError());
        pick.setText("Indiranagar Metro");
        save(a);
        assertEquals("Enter drop location", drop.getError());
        drop.setText("Lakeside Campus");
        save(a);
        assertEquals("Select Mode of Payment", lastToast());
        a.findViewById(R.id.tv_atdisposaltab_paymentmodebillcompany).performClick();
        save(a);
        assertEquals("Select Mode of Payment", lastToast());
        // Internal enables the number field but leaves it empty, so the next save asks for the
        // order number.
        a.findViewById(R.id.tv_atdisposaltab_paymentmodeInternal).performClick();
        assertTrue(a.findViewById(R.id.et_atdisposaltabpaymentnumber).isEnabled());
        save(a);
        assertEquals("Enter Order NO.", lastToast());
        type(a, R.id.et_atdisposaltabpaymentnumber, "PO-77");
        // Switching to Sales clears the typed PO-77, so save asks for the number again.
        a.findViewById(R.id.tv_atdisposaltab_paymentmodeSales).performClick();
        assertEquals("", text(a, R.id.et_atdisposaltabpaymentnumber));
        save(a);
        assertEquals("Enter Order NO.", lastToast());

        // From 23:45, one up tap each wraps hour 23 to 0 and minute 45 to 0; one down tap each
        // wraps them back to 23 and 45.
        setTime(a, "23", "45");
        a.findViewById(R.id.iv_atdisposalTab_houruparrow).performClick();
        a.findViewById(R.id.iv_atdisposalTab_minutesuparrow).performClick();
        assertEquals("0", shown(a.findViewById(R.id.wv_n8trip_hour)));
        assertEquals("0", shown(a.findViewById(R.id.wv_n8trip_minutes)));
        a.findViewById(R.id.iv_atdisposalTab_hourdownarrow).performClick();
        a.findViewById(R.id.iv_atdisposalTab_minutesdownarrow).performClick();
        assertEquals("23", shown(a.findViewById(R.id.wv_n8trip_hour)));
        assertEquals("45", shown(a.findViewById(R.id.wv_n8trip_minutes)));

        // Direct payment needs no number, so this save succeeds, and 23:45 is shown as 11:45 PM.
        a.findViewById(R.id.tv_atdisposaltab_paymentmodedirect).performClick();
        save(a);
        assertTrue(savedToast(), lastToast().matches("Request RQ\\d+ saved for .* 11:45 PM"));
        // The next day has no booking, so its check empties the form and hides the payment result.
        // Tapping day 0 again reloads the pickup, the mode text Direct Payment with its trailing
        // space, and hour 23.
        tapDay(a, 1);
        assertEquals("", text(a, R.id.et_AtDisposalTabselectPickuplocation));
        assertEquals(View.GONE, a.findViewById(R.id.tv_atdisposaltab_resultofpaymode).getVisibility());
        tapDay(a, 0);
        assertEquals("Indiranagar Metro", text(a, R.id.et_AtDisposalTabselectPickuplocation));
        assertEquals("Direct Payment ", text(a, R.id.tv_atdisposaltab_resultofpaymode));
        assertEquals("23", shown(a.findViewById(R.id.wv_n8trip_hour)));
    }
}
