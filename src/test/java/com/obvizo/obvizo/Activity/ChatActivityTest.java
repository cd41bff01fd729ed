/*
 * Tests the live chat screen and the map location picker that feeds it, borrowing
 * TripDetailActivityTest's helpers to open a trip and follow the screens it starts. rows() binds
 * every adapter position into a fresh view holder, so assertions read all messages whether or not
 * they are laid out. message() finds a row by its shown text, and avatar() reads which drawable
 * resource its image came from. The tests cover typed and predefined messages, the
 * overlay-permission gate before directions, a chat whose server has stopped, and a picked map
 * point returned to the chat that asked for it.
 */
package com.obvizo.obvizo.Activity;

import static com.obvizo.obvizo.Activity.TripDetailActivityTest.grant;
import static com.obvizo.obvizo.Activity.TripDetailActivityTest.home;
import static com.obvizo.obvizo.Activity.TripDetailActivityTest.next;
import static com.obvizo.obvizo.Activity.TripDetailActivityTest.open;
import static com.obvizo.obvizo.Activity.TripDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;
import com.obvizo.obvizo.AppTestSupport;
import com.obvizo.obvizo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends AppTestSupport {
    /**
     * Suffix that location messages carry on their shown text; message() matches text exactly, so
     * lookups of location rows must append it.
     */
    private static final String PIN = " \uD83D\uDCCD";

    @After
    public void closeScreens() {
        // Runs after every test, pass or fail, to close the screens the test opened.
        TripDetailActivityTest.closeAll();
    }

    /** The list's rows as its adapter binds them. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static List<View> rows(RecyclerView rv) {
        List<View> rows = new ArrayList<>();
        RecyclerView.Adapter a = rv.getAdapter();
        // A null adapter gives an empty list, so waitFor on the size keeps polling until one is
        // set. Binding each position directly covers rows that getChildAt would miss because they
        // are not laid out.
        for (int i = 0; a != null && i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            rows.add(h.itemView);
        }
        return rows;
    }

    private static List<View> messages(ChatActivity chat) {
        return rows(chat.findViewById(R.id.rv_chat));
    }

    private static View message(ChatActivity chat, String textShown) {
        // Returns null when no row shows exactly this text, which the waitFor callers treat as not
        // there yet.
        for (View row : messages(chat)) if (textShown.equals(text(row, R.id.tv_msg))) return row;
        return null;
    }

    private static int avatar(View row) {
        // getCreatedFromResId gives the resource id the drawable was made from, so rows compare
        // against R.drawable ids: the driver's messages show blu_driver, and the employee's own
        // show ic_wht_female.
        return shadowOf(((ImageView) row.findViewById(R.id.im_user)).getDrawable()).getCreatedFromResId();
    }

    private static void send(ChatActivity chat, String typed) {
        ((EditText) chat.findViewById(R.id.et_chat_msg)).setText(typed);
        chat.findViewById(R.id.tv_chat_send).performClick();
    }

    @Test
    public void chatFromTheTripSendsAndShowsMessages() {
        loggedIn("E1001", "9876500001");
        TripDetailActivity trip = open(home().get(), "R501");
        trip.findViewById(R.id.fab_chat).performClick();
        ChatActivity chat = next(trip, ChatActivity.class).get();
        assertEquals("Live Chat", text(chat, R.id.toolbar_title));
        // Trip R501 opens its chat with two earlier messages, the first from the driver.
        waitFor(() -> messages(chat).size() == 2);
        assertEquals("Started from the depot", text(messages(chat).get(0), R.id.tv_msg));
        assertEquals(R.drawable.blu_driver, avatar(messages(chat).get(0)));

        // Text of spaces only is refused with a toast and nothing is sent.
        send(chat, "   ");
        assertEquals("Enter Your Message", lastToast());
        // The sent text is trimmed and loses its comma and doubled space: " Running,  5 min late "
        // shows as "Running 5 min late", and the box empties once it is sent.
        send(chat, " Running,  5 min late ");
        waitFor(() -> text(chat, R.id.et_chat_msg).isEmpty());
        waitFor(() -> message(chat, "Running 5 min late") != null);
        assertEquals(R.drawable.ic_wht_female, avatar(message(chat, "Running 5 min late")));

        // The predefined dialog offers three messages; tapping the second sends "Please wait 2
        // minutes" and closes the dialog. That makes four rows: two loaded, one typed and one
        // chosen.
        chat.findViewById(R.id.tv_chat_add).performClick();
        Dialog predefined = ShadowDialog.getLatestDialog();
        List<View> choices = rows(predefined.findViewById(R.id.rv));
        assertEquals(3, choices.size());
        choices.get(1).findViewById(R.id.tv_message).performClick();
        assertFalse(predefined.isShowing());
        waitFor(() -> message(chat, "Please wait 2 minutes") != null);
        assertEquals(4, messages(chat).size());

        // the driver's location message opens directions, once the app may draw over others
        View driverPoint = message(chat, "My location" + PIN);
        // Without overlay permission, tapping the point only toasts and opens the overlay settings
        // screen; with it, the tap opens a maps link whose coordinates have four decimals each.
        ShadowSettings.setCanDrawOverlays(false);
        driverPoint.performClick();
        assertEquals("Enable Draw Overlay Permission", lastToast());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(chat).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        driverPoint.performClick();
        Intent maps = shadowOf(chat).getNextStartedActivity();
        assertEquals("http://maps.google.com/maps?q=loc:12.9500,77.6200", maps.getDataString());
        assertEquals("Click On Directions Button When The Google Map Opens", lastToast());
    }

    @Test
    public void chatStaysOpenWhenTheServiceCannotBeReached() throws InterruptedException {
        loggedIn("E1001", "9876500001");
        TripDetailActivity trip = open(home().get(), "R501");
        // The server stops before the chat opens, so its calls fail; the test only requires the
        // screen to stay up and show its title.
        server.stop();
        trip.findViewById(R.id.fab_chat).performClick();
        ChatActivity chat = next(trip, ChatActivity.class).get();
        // the chat's calls come back failed
        stopServer();
        assertEquals("Live Chat", text(chat, R.id.toolbar_title));
    }

    @Test
    public void pickListensOnceLocationIsGranted() {
        // The picker opened directly with a RouteId asks for permissions at start with request
        // code 332.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LocationPickActivity.class).putExtra("RouteId", "R501");
        LocationPickActivity pick = Robolectric.buildActivity(LocationPickActivity.class, i).setup().get();
        assertEquals(332, shadowOf(pick).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(pick).getLastRequestedPermission().requestedPermissions;
        grant(asked);
        // The all-zero result array marks every permission as PERMISSION_GRANTED, which is 0.
        pick.onRequestPermissionsResult(332, asked, new int[asked.length]);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9784);
        here.setTime(System.currentTimeMillis());
        // The fix reaches the picker only if it began listening after the grant; the toast proves
        // it did. Only the latitude is set here, and the longitude stays at its default 0.
        shadowOf((LocationManager) pick.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        waitForToast("Click on the Map To Pick Location");
    }

    @Test
    public void pickedLocationGoesToTheChatItWasPickedFrom() {
        loggedIn("E1001", "9876500001");
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = home().get();
        // another trip (without chat) was the last one opened
        open(main, "R502").finish();
        // After the R502 screen finishes, this waits until the main screen shows its chat button
        // again.
        waitFor(() -> main.findViewById(R.id.fab_chat).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.fab_chat).performClick();
        ChatActivity chat = next(main, ChatActivity.class).get();
        // Opens the picker from this chat, so the point it picks should come back to this chat.
        chat.findViewById(R.id.ll_location).performClick();
        LocationPickActivity pick = next(chat, LocationPickActivity.class).get();

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9784);
        here.setLongitude(77.6408);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        waitForToast("Click on the Map To Pick Location");
        View map = ((SupportMapFragment) pick.getSupportFragmentManager().findFragmentById(R.id.pick_location_mapfragment)).getView();
        // No window lays out the map view, so it gets a fixed 1000 by 1600 size; touch coordinates
        // then land on it. (600, 800) is 100 px right of the centre (500, 800).
        map.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 1000, 1600);
        // Submit stays hidden until a point is picked; a down and up 60 ms apart at one spot count
        // as a tap and show it.
        assertEquals(View.GONE, pick.findViewById(R.id.rl_submit).getVisibility());
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 800, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 600, 800, 0));
        assertEquals(View.VISIBLE, pick.findViewById(R.id.rl_submit).getVisibility());
        // panning the map afterwards keeps the picked point
        map.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 500, 800, 0));
        // A drag from (500, 800) to (300, 600).
        map.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_MOVE, 300, 600, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 200, MotionEvent.ACTION_UP, 300, 600, 0));

        pick.findViewById(R.id.rl_submit).performClick();
        // Submit finishes the picker and starts the chat again; next() returns that new chat
        // screen.
        waitFor(pick::isFinishing);
        ChatActivity back = next(pick, ChatActivity.class).get();
        waitFor(() -> message(back, "Map Location Point" + PIN) != null);
        // the point is 100 px east of the employee at zoom 18
        double lng = Double.parseDouble(ChatActivity.chatMsgsList.get(2).getLONGITUDE());
        assertEquals(77.6408 + 100 / (256 * Math.pow(2, 18) / 360), lng, 1e-6);
        assertEquals(12.9784, Double.parseDouble(ChatActivity.chatMsgsList.get(2).getLATITUDE()), 1e-6);
        // The employee's own map point only confirms with a toast; it does not open directions.
        message(back, "Map Location Point" + PIN).performClick();
        assertEquals("Your Map Location Point Sent To Cab Driver", lastToast());
    }
}
