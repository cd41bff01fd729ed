package com.obvizo.obvizo.Activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.obvizo.AppTestSupport;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.WebServices.WebService;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Starts MainActivity for a logged-in employee and closes it (and its timers) after each test. */
abstract class MainTestBase extends AppTestSupport {
    ActivityController<MainActivity> ctl;
    MainActivity main;

    /** Opens the home screen for an employee of the client; waits for nothing. */
    MainActivity start(String client, String emp, String mobile) {
        close();
        loggedIn(emp, mobile);
        String url = server.url() + "/client/" + client;
        prefs().edit().putString("URL", url).commit();
        WebService.URL = url;
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        return main = ctl.get();
    }

    /** Opens the home screen and waits for the profile and, in commute mode, the trips. */
    MainActivity home(String client, String emp, String mobile) {
        start(client, emp, mobile);
        waitFor(() -> text(main, R.id.tv_empname).length() > 0);
        if (list().getVisibility() == View.VISIBLE) {
            waitFor(() -> list().getAdapter() != null);
        }
        return main;
    }

    /** Leaves the screen and comes back, which refreshes the profile and the trips. */
    void refresh() {
        ListAdapter old = list().getAdapter();
        ctl.pause().resume();
        waitFor(() -> list().getAdapter() != old);
    }

    @After
    public void close() {
        if (ctl != null) {
            ctl.pause().stop().destroy();
            ctl = null;
        }
    }

    SharedPreferences prefs() {
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("UserPref", 0);
    }

    ListView list() {
        return main.findViewById(R.id.list);
    }

    /** The trip list's row at the position, as the list shows it. */
    View row(int position) {
        return list().getAdapter().getView(position, null, list());
    }

    static String text(Object in, int id) {
        View v = in instanceof View ? ((View) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((android.app.Activity) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The showing dialog that holds the view, or null. */
    static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }
}
