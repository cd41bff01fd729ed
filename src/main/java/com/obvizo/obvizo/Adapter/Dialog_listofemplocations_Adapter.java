package com.obvizo.obvizo.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.widget.TextView;

import com.obvizo.obvizo.Models.Dialog_listofemplocationModel;

import java.util.ArrayList;

/**
 * Rows of the employee location dialog. Tapping a row copies its address, name and id into the caller's
 * three TextViews and dismisses the dialog.
 */
public class Dialog_listofemplocations_Adapter extends DialogListAdapter<Dialog_listofemplocationModel> {

    private TextView tvAddress, tvName, tvId;

    public Dialog_listofemplocations_Adapter(Activity a, ArrayList<Dialog_listofemplocationModel> list, Resources resLocal, Dialog d,
              TextView tv_address, TextView tv_name, TextView tv_id) {
        super(a, list, d);
        tvAddress = tv_address;
        tvName = tv_name;
        tvId = tv_id;
    }

    @Override
    String name(Dialog_listofemplocationModel item) {
        return item.getSempLocation();
    }

    @Override
    String address(Dialog_listofemplocationModel item) {
        return item.getSempAddress();
    }

    @Override
    void onPick(Dialog_listofemplocationModel item) {
        tvAddress.setText(item.getSempAddress());
        tvName.setText(item.getSempLocation());
        tvId.setText(item.getSempId());
    }
}
