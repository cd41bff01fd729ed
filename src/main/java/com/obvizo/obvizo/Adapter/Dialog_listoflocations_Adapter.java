package com.obvizo.obvizo.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvizo.obvizo.Models.Dialog_listoflocationModel;
import com.obvizo.obvizo.R;

import java.util.ArrayList;

/**
 * Rows of the location dialog. Tapping a row copies its address, name and id into the caller's
 * three TextViews and dismisses the dialog.
 */
public class Dialog_listoflocations_Adapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<Dialog_listoflocationModel> data;
    public Resources res;
    private Dialog dialog;
    private TextView tvAddress, tvName, tvId;

    public Dialog_listoflocations_Adapter(Activity a, ArrayList<Dialog_listoflocationModel> list, Resources resLocal, Dialog d,
              TextView tv_address, TextView tv_name, TextView tv_id) {
        activity = a;
        data = list;
        res = resLocal;
        dialog = d;
        tvAddress = tv_address;
        tvName = tv_name;
        tvId = tv_id;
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
        }
        final Dialog_listoflocationModel item = data.get(position);
        ((TextView) vi.findViewById(R.id.tv_location_name)).setText(item.getsLocation());
        ((TextView) vi.findViewById(R.id.tv_location_address)).setText(item.getsAddress());

        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAddress.setText(item.getsAddress());
                tvName.setText(item.getsLocation());
                tvId.setText(item.getsId());
                dialog.dismiss();
            }
        });
        return vi;
    }
}
