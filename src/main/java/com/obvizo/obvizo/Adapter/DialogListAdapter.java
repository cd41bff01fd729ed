/*
 * Base for the pick-one dialog adapters: subclasses supply each row's name, an optional address
 * and what a pick does, and getView binds every row and wires its tap. The list and dialog come
 * from the caller and are held as given. A tap calls onPick first and then dismisses the dialog,
 * so onPick runs while the dialog is still showing.
 */
package com.obvizo.obvizo.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvizo.obvizo.R;

import java.util.ArrayList;

/**
 * Rows of a pick-one dialog: each shows a name and, where there is one, an address. Tapping a
 * row hands its item to onPick and dismisses the dialog.
 */
public abstract class DialogListAdapter<T> extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<T> data;
    private final Dialog dialog;

    /**
     * Package-private, so only adapters in this package can extend it.
     */
    DialogListAdapter(Activity a, ArrayList<T> list, Dialog d) {
        activity = a;
        data = list;
        dialog = d;
    }

    abstract String name(T item);

    /** The row's second line, or null for none. */
    String address(T item) {
        return null;
    }

    abstract void onPick(T item);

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
            // A new row is inflated only when the list offers no recycled one; a recycled row is
            // fully rebound below.
            vi = LayoutInflater.from(activity).inflate(R.layout.list_location_item, parent, false);
        }
        final T item = data.get(position);
        ((TextView) vi.findViewById(R.id.tv_location_name)).setText(name(item));
        TextView tvAddress = vi.findViewById(R.id.tv_location_address);
        tvAddress.setText(address(item));
        // Both branches set visibility, so a recycled row that hid its address shows it again when
        // the new item has one; an item with a null address hides the second line.
        tvAddress.setVisibility(address(item) == null ? View.GONE : View.VISIBLE);

        // A new listener replaces the recycled row's old one, so each tap picks the item now at
        // this position.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPick(item);
                dialog.dismiss();
            }
        });
        return vi;
    }
}
