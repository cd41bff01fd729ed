/*
 * Change-campus dialog rows: each campus shows by its location name. A pick saves the campus id
 * under "CampusID" in UserPref, renames the drawer's change-campus item and asks MainActivity to
 * refresh its user data. The base class dismisses the dialog afterwards.
 */
package com.obvizo.obvizo.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.obvizo.obvizo.Activity.MainActivity;
import com.obvizo.obvizo.Models.Dialog_listoflocationModel;
import com.obvizo.obvizo.R;

import java.util.ArrayList;

/**
 * Rows of the change-campus dialog. Tapping a campus stores its id as UserPref "CampusID",
 * retitles the drawer item, dismisses the dialog and refreshes the employee data.
 */
public class Dialog_listofChangeCampus_Adapter extends DialogListAdapter<Dialog_listoflocationModel> {

    /**
     * Kept as MainActivity rather than the base's Activity, so onPick can call
     * call_userDatarefresh.
     */
    private MainActivity activity;

    public Dialog_listofChangeCampus_Adapter(MainActivity a, ArrayList<Dialog_listoflocationModel> list,
                                             Resources resLocal, Dialog d) {
        super(a, list, d);
        activity = a;
    }

    @Override
    String name(Dialog_listoflocationModel item) {
        return item.getsLocation();
    }

    @Override
    void onPick(Dialog_listoflocationModel item) {
        SharedPreferences.Editor editor = activity.getApplicationContext().getSharedPreferences("UserPref", Context.MODE_PRIVATE).edit();
        editor.putString("CampusID", item.getsId());
        // commit writes synchronously, so the new CampusID is stored before the refresh below
        // starts.
        editor.commit();
        // Goes through MainActivity's static navigationView, so that view must already be set when
        // a campus is picked.
        MainActivity.navigationView.getMenu().findItem(R.id.nav_changeCampus).setTitle(item.getsLocation());
        activity.call_userDatarefresh();
    }
}
