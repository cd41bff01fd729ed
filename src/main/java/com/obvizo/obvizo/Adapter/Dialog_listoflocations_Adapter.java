/*
 * Location dialog rows: each shows a location name, with its address as the second line. A pick
 * copies the address, name and id into three TextViews supplied by the caller, and then the base
 * class dismisses the dialog.
 */
package com.obvizo.obvizo.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.widget.TextView;

import com.obvizo.obvizo.Models.Dialog_listoflocationModel;

import java.util.ArrayList;

/**
 * Rows of the location dialog. Tapping a row copies its address, name and id into the caller's
 * three TextViews and dismisses the dialog.
 */
public class Dialog_listoflocations_Adapter extends DialogListAdapter<Dialog_listoflocationModel> {

    private TextView tvAddress, tvName, tvId;

    public Dialog_listoflocations_Adapter(Activity a, ArrayList<Dialog_listoflocationModel> list, Resources resLocal, Dialog d,
              TextView tv_address, TextView tv_name, TextView tv_id) {
        super(a, list, d);
        tvAddress = tv_address;
        tvName = tv_name;
        tvId = tv_id;
    }

    @Override
    String name(Dialog_listoflocationModel item) {
        return item.getsLocation();
    }

    @Override
    String address(Dialog_listoflocationModel item) {
        // Returning the address makes the base class show the second line; a null address hides
        // it.
        return item.getsAddress();
    }

    @Override
    void onPick(Dialog_listoflocationModel item) {
        tvAddress.setText(item.getsAddress());
        tvName.setText(item.getsLocation());
        // The id also goes into a TextView, so the caller holds the chosen id next to the visible
        // name.
        tvId.setText(item.getsId());
    }
}
