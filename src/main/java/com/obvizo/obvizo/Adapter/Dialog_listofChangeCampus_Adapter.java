package com.obvizo.obvizo.Adapter;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvizo.obvizo.Activity.MainActivity;
import com.obvizo.obvizo.Models.Dialog_listoflocationModel;
import com.obvizo.obvizo.R;

import java.util.ArrayList;

/**
 * Rows of the change-campus dialog. Tapping a campus stores its id as UserPref "CampusID",
 * retitles the drawer item, dismisses the dialog and refreshes the employee data.
 */
public class Dialog_listofChangeCampus_Adapter extends BaseAdapter {

    private MainActivity activity;
    private ArrayList<Dialog_listoflocationModel> data;
    public Resources res;
    private Dialog dialog;

    public Dialog_listofChangeCampus_Adapter(MainActivity a, ArrayList<Dialog_listoflocationModel> list,
                                             Resources resLocal, Dialog d) {
        activity = a;
        data = list;
        res = resLocal;
        dialog = d;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            vi = LayoutInflater.from(activity).inflate(R.layout.list_location_item, parent, false);
            vi.findViewById(R.id.tv_location_address).setVisibility(View.GONE);
        }
        final Dialog_listoflocationModel item = data.get(position);
        ((TextView) vi.findViewById(R.id.tv_location_name)).setText(item.getsLocation());

        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = activity.getApplicationContext().getSharedPreferences("UserPref", 0).edit();
                editor.putString("CampusID", item.getsId());
                editor.commit();
                MainActivity.navigationView.getMenu().findItem(R.id.nav_changeCampus).setTitle(item.getsLocation());
                dialog.dismiss();
                activity.call_userDatarefresh();
            }
        });
        return vi;
    }
}
