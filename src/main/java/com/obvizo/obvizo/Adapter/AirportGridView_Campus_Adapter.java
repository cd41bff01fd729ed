/*
 * Fills a grid with campus names, each drawn as text on an oval. A selected oval is green with
 * white text; every other oval is gray with orange text. Selection state lives in static fields of
 * AirportTripsActivity: the prgmBack flags for each position, previousSelection, the checked
 * string and sCampusName. A tap raises the flag for its position, records that position, sets
 * checked to "false" and redraws the grid. On the next draw that position turns green and its flag
 * is cleared, and previousSelection keeps it green after that. Position 0 stays green only while
 * checked is "true".
 */
package com.obvizo.obvizo.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvizo.obvizo.Activity.AirportTripsActivity;
import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.R;

public class AirportGridView_Campus_Adapter extends BaseAdapter {
    /**
     * Campus names; the length of this array is the item count, and position indexes into it.
     */
    String[] result;
    Context context;
    int[] prgmBack1;
    /**
     * Per instance, so the inflater and its activity are freed with the adapter.
     */
    private LayoutInflater inflater = null;


    public AirportGridView_Campus_Adapter(AirportTripsActivity activity, String[] prgmNameList, int[] prgmImages) {

        result = prgmNameList;
        context = activity;
        prgmBack1 = prgmImages;
        // The inflater comes from the activity given to the constructor and is used for every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public int getCount() {
        return result.length;
    }

    @Override
    public Object getItem(int position) {
        // Both getItem and getItemId return the position itself rather than data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;

        // A row is inflated only when no recycled view is supplied, and its Holder is kept as the
        // view's tag. A recycled view returns its Holder from that tag.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.programlist, null);
            holder.tv = rowView.findViewById(R.id.textView1);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (Holder) rowView.getTag();
            holder.tv.getTag();
        }
        holder.tv.setText(result[position]);

        if (ConstantVariable.sDevelopmentmode.equals("Y")) {
            Log.e("enter", "enterposition" + position);
        }
        if (ConstantVariable.sDevelopmentmode.equals("Y")) {
            Log.e("enter", "enterMainActivity.checked" + AirportTripsActivity.checked);
        }

        // prgmBack in the activity must hold at least as many entries as result, or this index
        // throws. A 0 flag means "not just tapped", so colour then depends on previousSelection,
        // or on checked for position 0.
        if (AirportTripsActivity.prgmBack[position] == 0) {
            Log.e("enter", "enterprevposition" + AirportTripsActivity.previousSelection);
            // After a tap on position 3: position 0 finds checked "false" and is drawn gray,
            // position 3 takes the flag branch and turns green, and later draws keep 3 green
            // because it equals previousSelection.
            if (position == 0 || position == AirportTripsActivity.previousSelection) {
                if (position == 0) {
                    if (AirportTripsActivity.checked.equals("false")) {
                        holder.tv.setTextColor(Color.parseColor("#FE642E"));
                        holder.tv.setBackground(ContextCompat.getDrawable(context,R.drawable.oval_gray));
                        holder.tv.setText(result[position]);
                        holder.tv.invalidate();
                    } else {
                        holder.tv.setTextColor(Color.parseColor("#FFFFFF"));
                        holder.tv.setBackground(ContextCompat.getDrawable(context,R.drawable.oval_green));
                        holder.tv.setText(result[position]);
                        holder.tv.invalidate();
                    }
                } else {
                    holder.tv.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.tv.setBackground(ContextCompat.getDrawable(context,R.drawable.oval_green));
                    holder.tv.setText(result[position]);
                    holder.tv.invalidate();
                }
            } else {
                if (ConstantVariable.sDevelopmentmode.equals("Y")) {
                    Log.e("enter", "enterpositionsssssss" + position);
                }
                holder.tv.setBackground(ContextCompat.getDrawable(context,R.drawable.oval_gray));
                holder.tv.setTextColor(Color.parseColor("#FE642E"));
                holder.tv.setText(result[position]);
                holder.tv.invalidate();
            }
        } else {
            // A tap on position 0 sets checked to "true", so position 0 stays green on later draws
            // once its flag is cleared below.
            if (position == 0) {
                AirportTripsActivity.checked = "true";
            }
            holder.tv.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tv.setBackground(ContextCompat.getDrawable(context,R.drawable.oval_green));
            holder.tv.setText(result[position]);
            holder.tv.invalidate();
            // Clearing the flag means only the first draw after a tap takes this branch; later
            // draws rely on previousSelection or checked.
            AirportTripsActivity.prgmBack[position] = 0;
        }

        // The tap records the chosen name in sCampusName and raises this position's flag. It also
        // sets checked to "false", so position 0 turns gray unless it is the one tapped, then
        // redraws every cell.
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (ConstantVariable.sDevelopmentmode.equals("Y")) {
                    Log.e("1234", "1234" + result[position]);
                }
                AirportTripsActivity.sCampusName = result[position];
                AirportTripsActivity.prgmBack[position] = 1;
                AirportTripsActivity.previousSelection = position;
                AirportTripsActivity.checked = "false";
                notifyDataSetChanged();
            }
        });
        return rowView;
    }

    public class Holder {
        TextView tv;
        ImageView img;
    }
}
