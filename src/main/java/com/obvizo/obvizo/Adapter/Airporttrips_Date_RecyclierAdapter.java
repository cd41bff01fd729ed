/*
 * Shows a list of date rows and marks one selected row with a triangle marker. A tap moves
 * selected_position and rebinds the old and new rows. When the new row is bound, it builds the
 * chosen date as a year-month-day string and the day after it. It stores both in static fields of
 * AirportTripsActivity, then calls request_checkAirportBooking with "P" or "D" according to the
 * activity's current tab. loaded_position stops a plain rebind of the same row from sending the
 * check again. Row 0 starts selected, so its first bind also sends a check.
 */
package com.obvizo.obvizo.Adapter;

import android.graphics.Typeface;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.obvizo.Activity.AirportTripsActivity;
import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.Models.DataObject;
import com.obvizo.obvizo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Airporttrips_Date_RecyclierAdapter extends RecyclerView.Adapter<Airporttrips_Date_RecyclierAdapter.DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private ArrayList<DataObject> mDataset;
    /**
     * Static, so one listener is shared by every instance of this adapter; the setter replaces it
     * for all of them.
     */
    private static MyClickListener myClickListener;
    public SparseBooleanArray selectedItems;
    /**
     * Adapter position of the row that shows the marker; starts at 0, so the first row is selected
     * on first display.
     */
    int selected_position = 0;
    /**
     * Index whose booking was last checked, so a plain rebind of that row sends no check again.
     */
    int loaded_position = -1;
    AirportTripsActivity airportTripsActivity;

    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView day, date, month;
        RelativeLayout rl_recycleritem;
        TextView tv_triangleblack;

        public DataObjectHolder(View itemView) {
            super(itemView);
            rl_recycleritem = itemView.findViewById(R.id.rl_recycleritem);
            day = itemView.findViewById(R.id.day);
            date = itemView.findViewById(R.id.date);
            month = itemView.findViewById(R.id.month);
            tv_triangleblack = itemView.findViewById(R.id.tv_triangleblack);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (myClickListener != null) {
                // Forwards the holder's position and the tapped view when a listener has been set.
                myClickListener.onItemClick(getPosition(), v);
            }

        }


    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public Airporttrips_Date_RecyclierAdapter(ArrayList<DataObject> data, AirportTripsActivity airportTripsActivity) {

        mDataset = data;
        this.airportTripsActivity = airportTripsActivity;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.date_recycler_item, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        // The font asset is loaded again on each bind.
        Typeface face = Typeface.createFromAsset(airportTripsActivity.getAssets(),
                "fonts/verdana.ttf");
        holder.day.setTypeface(face, Typeface.BOLD);
        holder.date.setTypeface(face, Typeface.BOLD);
        holder.month.setTypeface(face, Typeface.BOLD);

        // Day, date and month text come from getmText1, getmText2 and getmText3; the month text
        // must be an English abbreviation for the "MMM" parse.
        holder.day.setText(mDataset.get(position).getmText1());
        holder.date.setText(mDataset.get(position).getmText2());
        holder.month.setText(mDataset.get(position).getmText3());

        // This runs on the first bind of the selected row after a tap; rebinding it through
        // scrolling only keeps its marker.
        if (selected_position == position && loaded_position != position) {
            loaded_position = position;
            holder.tv_triangleblack.setVisibility(View.VISIBLE);
            // "Mar" parses to March, which Calendar reports as month 2, so selectedmonth is 3. A
            // parse failure jumps to the catch after loaded_position has already been set, so no
            // date is stored and no check is sent.
            SimpleDateFormat input = new SimpleDateFormat("MMM", Locale.ENGLISH);
            Date myDate = null;
            try {
                myDate = input.parse(holder.month.getText().toString());
                Calendar cal = Calendar.getInstance();
                cal.setTime(myDate);
                int selectedmonth = cal.get(Calendar.MONTH) + 1;

                if (ConstantVariable.sDevelopmentmode.equals("Y")) {
                    Log.e("enter", "Enter" + selectedmonth);
                    Log.e("enter", "Enter" + holder.day.getText());
                    Log.e("enter", "Enter" + holder.date.getText());
                }
                // The tab is read here and used after the dates have been built: 0 means pickup,
                // and any other value means drop.
                int iCurrent_tab = airportTripsActivity.iCurrent_tab;

                String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));


                int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                Log.e("Mnth ", "current: " + currentMonth + " selec: " + selectedmonth);
                // In December, any other selected month belongs to the next year
                if (currentMonth == 12 && selectedmonth != currentMonth) {
                    int nextYear = Calendar.getInstance().get(Calendar.YEAR);
                    nextYear = nextYear + 1;
                    year = String.valueOf(nextYear);
                }

                // Month and day are left unpadded. In December, "Feb" with "10" gives Y-2-10, with
                // Y one year past the current one.
                AirportTripsActivity.sSelectedDate = String.valueOf(year + "-" + selectedmonth + "-" + holder.date.getText().toString() + "");

                // This lenient pattern reads the unpadded text too, and writes it back padded, so
                // "2024-3-5" gives "2024-03-06". Locale.ENGLISH keeps the digits Latin.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Calendar c = Calendar.getInstance();
                c.setTime(format.parse(AirportTripsActivity.sSelectedDate));
                // Calendar.add carries over month and year ends. Month "Jan" with date "31" gives
                // the next day as Y-02-01. If this second parse throws, sSelectedDate is already
                // set, but sSelectedDate_plusoneday keeps its old value and no check is sent.
                c.add(Calendar.DATE, 1);  // number of days to add
                String formattedDate = format.format(c.getTime());
                AirportTripsActivity.sSelectedDate_plusoneday = formattedDate;

                // Tab 0 asks for a pickup ("P") booking check, and any other tab asks for a drop
                // ("D") check, both on the unpadded date.
                if (iCurrent_tab == 0) {
                    AirportTripsActivity.request_checkAirportBooking("P", AirportTripsActivity.sSelectedDate);
                } else {
                    AirportTripsActivity.request_checkAirportBooking("D", AirportTripsActivity.sSelectedDate);
                }


            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            // Runs for unselected rows and for the selected row after its check; setting
            // visibility both ways resets markers on recycled views.
            holder.tv_triangleblack.setVisibility(selected_position == position ? View.VISIBLE : View.INVISIBLE);
        }

        // Notifying the old position rebinds it without the marker. The new position is then
        // stored and notified, so its bind sends the check. Re-tapping the current row finds
        // loaded_position equal to it and sends nothing new.
        holder.rl_recycleritem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemChanged(selected_position);
                selected_position = holder.getAdapterPosition();
                notifyItemChanged(selected_position);
            }
        });
    }

    /**
     * The index must lie between 0 and size or List.add throws. Selection indices are not shifted
     * by an insert.
     */
    public void addItem(DataObject dataObj, int index) {
        // Inserts at the index that is notified.
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * An out-of-range index throws from remove before any notification.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);


    }
}
