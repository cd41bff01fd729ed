/*
 * City-to-travel dialog rows for the airport trip screen: each row shows a city name. A pick
 * writes the name and city code into TextViews the caller passed in and reveals the need-drop
 * layout. The views are held from construction, so they must belong to the screen that shows the
 * dialog.
 */
package com.obvizo.obvizo.Adapter;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.obvizo.Activity.AirportTripsActivity;
import com.obvizo.obvizo.Models.Dialog_listofCitytotraveModels;

import java.util.ArrayList;

/**
 * Rows of the city-to-travel dialog. Tapping a row copies the city name and code into the
 * caller's TextViews, shows the same-airport row and dismisses the dialog.
 */
public class Dialog_listofcitytotravel_Adapter extends DialogListAdapter<Dialog_listofCitytotraveModels> {

    private TextView tvCity, tvCityId;
    private LinearLayout llNeedDrop;

    public Dialog_listofcitytotravel_Adapter(AirportTripsActivity a, ArrayList<Dialog_listofCitytotraveModels> list,
                                             Resources resLocal, Dialog d, TextView tv_city, TextView tv_cityId,
                                             TextView tv_needDrop, LinearLayout ll_needDrop) {
        super(a, list, d);
        tvCity = tv_city;
        tvCityId = tv_cityId;
        llNeedDrop = ll_needDrop;
    }

    @Override
    String name(Dialog_listofCitytotraveModels item) {
        return item.getsCityname();
    }

    @Override
    void onPick(Dialog_listofCitytotraveModels item) {
        tvCity.setText(item.getsCityname());
        // The city code goes into a TextView of its own, kept apart from the visible name.
        tvCityId.setText(item.getsCityCode());
        // Made visible on every pick; nothing in this adapter hides it again.
        llNeedDrop.setVisibility(View.VISIBLE);
    }
}
