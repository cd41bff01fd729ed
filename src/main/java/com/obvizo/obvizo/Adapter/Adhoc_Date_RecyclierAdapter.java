/*
 * Shows a list of date rows (day, date and month text taken from DataObject items) and marks one
 * selected row with a triangle marker. Tapping a row stores its index in selected_position and
 * asks the RecyclerView to rebind both the old and the new row. When the new row is bound, it
 * builds a year-month-day string and stores it, with the row index, in static fields of
 * AdhocActivity. It then calls AdhocActivity.request_checkAdhBooking with a type taken from
 * MainActivity.sADHOC_STATUS and the activity's current tab. Row 0 starts selected, so its first
 * bind also sends a check.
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

import com.obvizo.obvizo.Activity.AdhocActivity;
import com.obvizo.obvizo.Activity.MainActivity;
import com.obvizo.obvizo.Models.DataObject;
import com.obvizo.obvizo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Adhoc_Date_RecyclierAdapter extends RecyclerView.Adapter<Adhoc_Date_RecyclierAdapter.DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private ArrayList<DataObject> mDataset;
    /**
     * Static, so every instance of this adapter shares one listener, and the setter replaces it
     * for all of them; holder clicks reach it only once it has been set.
     */
    private static MyClickListener myClickListener;
    public SparseBooleanArray selectedItems;
    /**
     * Adapter position of the row that shows the marker; 0 means the first row is selected when
     * the list first appears.
     */
    int selected_position = 0;
    /**
     * Index whose booking was last checked, so a plain rebind of that row sends no check again.
     */
    int loaded_position = -1;
    AdhocActivity adhocActivity;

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
                // Passes the holder's position and the tapped view to the shared listener.
                myClickListener.onItemClick(getPosition(), v);
            }

        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public Adhoc_Date_RecyclierAdapter(ArrayList<DataObject> data, AdhocActivity adhocActivity) {

        mDataset = data;
        this.adhocActivity = adhocActivity;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.date_recycler_item, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        // The Verdana asset is loaded again on every bind and set in bold on all three texts.
        Typeface face = Typeface.createFromAsset(adhocActivity.getAssets(),
                "fonts/verdana.ttf");
        holder.day.setTypeface(face, Typeface.BOLD);
        holder.date.setTypeface(face, Typeface.BOLD);
        holder.month.setTypeface(face, Typeface.BOLD);

        // getmText1 fills day, getmText2 fills date and getmText3 fills month; the month text must
        // be an English month abbreviation for the parse below to succeed.
        holder.day.setText(mDataset.get(position).getmText1());
        holder.date.setText(mDataset.get(position).getmText2());
        holder.month.setText(mDataset.get(position).getmText3());

        // Binding the selected row after a tap is what triggers the side effects below; a plain
        // rebind of that row, such as after scrolling back to it, only keeps its marker.
        if (selected_position == position && loaded_position != position) {
            loaded_position = position;
            holder.tv_triangleblack.setVisibility(View.VISIBLE);
            // "MMM" with Locale.ENGLISH reads "Mar" as a date in March; Calendar counts months
            // from zero, so the +1 makes selectedmonth 3. Text that does not parse throws
            // ParseException, which is caught at the end. In that case no date is stored and no
            // check is sent, but loaded_position has already been set.
            SimpleDateFormat input = new SimpleDateFormat("MMM", Locale.ENGLISH);
            Date myDate = null;
            try {
                myDate = input.parse(holder.month.getText().toString());
                Calendar cal = Calendar.getInstance();
                cal.setTime(myDate);
                int selectedmonth = cal.get(Calendar.MONTH) + 1;


                // The pickup index and the drop index both take this row's position.
                AdhocActivity.iPos_date_selected_pickup = position;
                AdhocActivity.iPos_date_selected_drop = position;

                PickUpFragment pickUpFragment = new PickUpFragment();
                if (pickUpFragment.et_pickupTabsetschdule_days != null) {
                    pickUpFragment.et_pickupTabsetschdule_days.setText("0");
                }

                DropFragment dropFragment = new DropFragment();
                if (dropFragment.et_dropTabsetschdule_days != null) {
                    dropFragment.et_dropTabsetschdule_days.setText("0");
                }


                String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                Log.e("Mnth ", "current: " + currentMonth + " selec: " + selectedmonth);
                // In December, any other selected month belongs to the next year
                if (currentMonth == 12 && selectedmonth != currentMonth) {
                    int nextYear = Calendar.getInstance().get(Calendar.YEAR);
                    nextYear = nextYear + 1;
                    year = String.valueOf(nextYear);
                }


                // Month and day are not zero-padded. In December, a row reading "Jan" and "5"
                // gives Y-1-5, where Y is the current year plus one.
                AdhocActivity.sSelectedDate = String.valueOf(year + "-" + selectedmonth + "-" + holder.date.getText().toString() + "");

                int iCurrent_tab = adhocActivity.iCurrent_tab;

                // Chooses the booking type from sADHOC_STATUS. "PD" sends "P" on tab 0 and "D" on
                // any other tab. "P" and "D" are passed through unchanged. Any other value sends
                // no request.
                if (MainActivity.sADHOC_STATUS.equals("PD")) {

                    if (iCurrent_tab == 0) {

                        AdhocActivity.request_checkAdhBooking("P", AdhocActivity.sSelectedDate);
                    } else {
                        AdhocActivity.request_checkAdhBooking("D", AdhocActivity.sSelectedDate);

                    }
                } else if (MainActivity.sADHOC_STATUS.equals("P")) {
                    AdhocActivity.request_checkAdhBooking("P", AdhocActivity.sSelectedDate);
                } else if (MainActivity.sADHOC_STATUS.equals("D")) {
                    AdhocActivity.request_checkAdhBooking("D", AdhocActivity.sSelectedDate);

                }


            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            // Also runs for the selected row once it has been checked. Setting the visibility both
            // ways clears a stale marker left on a recycled view.
            holder.tv_triangleblack.setVisibility(selected_position == position ? View.VISIBLE : View.INVISIBLE);
        }

        // The old position is notified first, so it rebinds without the marker. The new position
        // is then stored and notified, so its bind takes the check branch. Tapping the row that is
        // already selected finds loaded_position equal to it, so no second check is sent.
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
     * The index must be between 0 and size, or List.add throws before any notification.
     * selected_position and loaded_position are not shifted by the insert.
     */
    public void addItem(DataObject dataObj, int index) {
        // The item is inserted at the index that is notified.
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * remove throws IndexOutOfBoundsException for an index outside the list, before RecyclerView
     * is told.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Callback that receives the adapter position and view of a tapped row.
     */
    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }
}
