package com.obvizo.obvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvizo.obvizo.AppTestSupport;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.WebServices.WebService;
import com.obvizo.obvizo.wheel.WheelView;
import com.obvizo.obvizo.wheel.WheelViewAdapter;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/** Opens a booking screen from the dashboard of a logged-in employee and drives its pages, dialogs and wheels. */
abstract class BookingTestSupport extends AppTestSupport {
    private static final AtomicInteger calls = new AtomicInteger();

    private ExecutorService web;

    /** The app's web calls run one after another, as AsyncTask runs them, but counted, so settle() knows when all are done. */
    @Before
    public void countCalls() {
        calls.set(0);
        web = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            calls.incrementAndGet();
            web.execute(() -> {
                try {
                    r.run();
                } finally {
                    calls.decrementAndGet();
                }
            });
        });
    }

    @After
    public void stopCalls() {
        web.shutdownNow();
    }

    /** Runs until no web call is pending and every reply has been handled. */
    static void settle() {
        do {
            waitFor(() -> calls.get() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.get() != 0);
    }

    /** A logged-in employee of the client taps the dashboard button of the OPSTYPE at index (id index+150). */
    <T extends Activity> T open(String client, String emp, String mobile, int index, Class<T> type) {
        loggedIn(emp, mobile);
        String url = server.url() + "/client/" + client;
        RuntimeEnvironment.getApplication().getSharedPreferences("UserPref", 0).edit().putString("URL", url).commit();
        WebService.URL = url;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(150 + index) != null);
        settle();
        main.findViewById(150 + index).performClick();
        T a = follow(main, type);
        settle();
        return a;
    }

    /** Starts the test's stand-in again on a copy of its data changed by the edit (the copy lies beside data.json for its images). */
    static void restartOn(AppTestSupport t, Consumer<JsonObject> edit) throws Exception {
        File data = new File("stubs/server/data.json");
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(root);
        File copy = File.createTempFile("data", ".json", data.getParentFile());
        try {
            Files.write(copy.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
            t.stopServer();
            System.setProperty("stub.data", copy.getPath());
            t.startServer();
        } finally {
            System.clearProperty("stub.data");
            copy.delete();
        }
    }

    /** The entry of the data's list whose key has the value, e.g. item(root, "clients", "code", "OBV"). */
    static JsonObject item(JsonObject in, String list, String key, String value) {
        for (JsonElement e : in.getAsJsonArray(list))
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        throw new AssertionError("no " + value + " in " + list);
    }

    static View page(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text the wheel shows at its current item. */
    static String shown(View page, int wheelId) {
        WheelView wheel = page.findViewById(wheelId);
        try {
            Field f = WheelView.class.getDeclaredField("adapter");
            f.setAccessible(true);
            return ((WheelViewAdapter<?>) f.get(wheel)).getItemText(wheel.getCurrentItem());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the arrow until the wheel shows the text (at most 24 taps). */
    static void turn(View page, int wheelId, int arrowId, String to) {
        for (int i = 0; i < 24 && !shown(page, wheelId).equals(to); i++) page.findViewById(arrowId).performClick();
        assertEquals(to, shown(page, wheelId));
    }

    /** Turns the wheel to its last item with the up arrow: up then wraps to the first item and down back to the last. */
    static void wraps(View page, int wheelId, int up, int down, String first, String last) {
        turn(page, wheelId, up, last);
        page.findViewById(up).performClick();
        assertEquals(first, shown(page, wheelId));
        page.findViewById(down).performClick();
        assertEquals(last, shown(page, wheelId));
    }

    /** Opens a list dialog by its row, checks its title, taps the entry at index and returns the names listed. */
    static List<String> choose(View page, int rowId, String title, int index) {
        page.findViewById(rowId).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(R.id.tv_dialog_listTitle)).getText().toString());
        ListView list = d.findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(text(list.getAdapter().getView(i, null, list), R.id.tv_location_name));
        list.getAdapter().getView(index, null, list).performClick();
        assertFalse(d.isShowing());
        return names;
    }

    /** Taps a date of the strip, which checks the booking of that date again. */
    static void tapDate(FragmentActivity a, int index) {
        RecyclerView rv = a.findViewById(R.id.rv_date_setschedule);
        rv.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.rl_recycleritem).performClick();
        settle();
    }

    /** The toast of a request saved for today at the time (as "08:00 AM"). */
    static String savedAt(String time) {
        return "Request RQ\\d+ saved for " + new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()) + " " + time;
    }

    /** The number of dates in the strip, whose first cell must be today's. */
    static int dates(FragmentActivity a) {
        RecyclerView rv = a.findViewById(R.id.rv_date_setschedule);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(new SimpleDateFormat("EEE dd MMM", Locale.ENGLISH).format(new Date()),
                text(first, R.id.day) + " " + text(first, R.id.date) + " " + text(first, R.id.month));
        return rv.getAdapter().getItemCount();
    }

    /** Moves the default time zone by whole minutes so the clock reads minute 53; returns the zone to restore. */
    static java.util.TimeZone lateInTheHour() {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        int m = java.time.LocalTime.now(java.time.ZoneOffset.UTC).getMinute();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(String.format("GMT+00:%02d", (113 - m) % 60)));
        return zone;
    }

    /** The hour after the clock's hour, as the hour wheels show it. */
    static String nextHour() {
        return String.valueOf((java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) + 1) % 24);
    }
}
