package com.obvizo.obvizo.Adapter;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.obvizo.Activity.AirportTripsActivity;
import com.obvizo.obvizo.Models.Dialog_listofCitytotraveModels;
import com.obvizo.obvizo.R;

import java.util.ArrayList;

/**
 * Rows of the city-to-travel dialog. Tapping a row copies the city name and code into the
 * caller's TextViews, shows the same-airport row and dismisses the dialog.
 */
public class Dialog_listofcitytotravel_Adapter extends BaseAdapter {

    private AirportTripsActivity activity;
    private ArrayList<Dialog_listofCitytotraveModels> data;
    public Resources res;
    private Dialog dialog;
    private TextView tvCity, tvCityId, tvNeedDrop;
    private LinearLayout llNeedDrop;

    public Dialog_listofcitytotravel_Adapter(AirportTripsActivity a, ArrayList<Dialog_listofCitytotraveModels> list,
                                             Resources resLocal, Dialog d, TextView tv_city, TextView tv_cityId,
                                             TextView tv_needDrop, LinearLayout ll_needDrop) {
        activity = a;
        data = list;
        res = resLocal;
        dialog = d;
        tvCity = tv_city;
        tvCityId = tv_cityId;
        tvNeedDrop = tv_needDrop;
        llNeedDrop = ll_needDrop;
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
        final Dialog_listofCitytotraveModels item = data.get(position);
        ((TextView) vi.findViewById(R.id.tv_location_name)).setText(item.getsCityname());

        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvCity.setText(item.getsCityname());
                tvCityId.setText(item.getsCityCode());
                llNeedDrop.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        return vi;
    }
}
