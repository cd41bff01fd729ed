/*
 * Shows a horizontal strip of dates, one DataObject per item holding day, date and month texts,
 * with one selected item marked by a triangle. Tapping an item's layout moves the selection by
 * rebinding the old and new rows. When the newly selected row is bound, the adapter builds a
 * year-month-day string into NightTripActivity.sSelectedDate and calls
 * request_CheckNightDropBooking. A separate static click listener receives taps on the whole item
 * view.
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

import com.obvizo.obvizo.Activity.NightTripActivity;
import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.Models.DataObject;
import com.obvizo.obvizo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NightTrip_Date_RecyclierAdapter extends RecyclerView.Adapter<NightTrip_Date_RecyclierAdapter.DataObjectHolder>  {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private ArrayList<DataObject> mDataset;
    /**
     * This field is static, so it is shared by all instances; setting it on one adapter replaces
     * it for every other.
     */
    private static MyClickListener myClickListener;
    NightTripActivity nightTripActivity;
    public SparseBooleanArray selectedItems;

    /**
     * Starting at 0 makes the first item selected, and its first bind sends the booking request.
     */
    int selected_position = 0;
    /**
     * Index whose booking was last requested, so a plain rebind of that row sends no request again.
     */
    int loaded_position = -1;

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView day;
        TextView date;
        TextView month;
        TextView tv_triangleblack;
        RelativeLayout rl_recycleritem;

        public DataObjectHolder(View itemView) {
            super(itemView);
            rl_recycleritem = itemView.findViewById(R.id.rl_recycleritem);
            day = itemView.findViewById(R.id.day);
            date = itemView.findViewById(R.id.date);
            tv_triangleblack = itemView.findViewById(R.id.tv_triangleblack);
            month = itemView.findViewById(R.id.month);
            // A tap on the item view goes to the shared static listener with the holder's
            // position. The inner layout gets its own selection listener in onBindViewHolder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (myClickListener != null) {
                myClickListener.onItemClick(getPosition(), v);
            }
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public NightTrip_Date_RecyclierAdapter(ArrayList<DataObject> myDataset, NightTripActivity activity) {
        mDataset = myDataset;
        nightTripActivity = activity;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.date_recycler_item, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        // The font is loaded from assets on every bind.
        Typeface face = Typeface.createFromAsset(nightTripActivity.getAssets(),"fonts/verdana.ttf");
        holder.day.setTypeface(face, Typeface.BOLD);
        holder.date.setTypeface(face, Typeface.BOLD);
        holder.month.setTypeface(face, Typeface.BOLD);

        holder.day.setText(mDataset.get(position).getmText1());
        holder.date.setText(mDataset.get(position).getmText2());
        holder.month.setText(mDataset.get(position).getmText3());

        // The request below runs when the selection changes; a rebind of the selected row caused
        // by scrolling only keeps its marker.
        if(selected_position == position && loaded_position != position){
            loaded_position = position;
            holder.tv_triangleblack.setVisibility(View.VISIBLE);

            String selectedMnth = holder.month.getText().toString();
            Date monthDate=null;
            int selectedMonth = 0;
            try {
                // Only the month is used from the parse. For example, "Mar" gives Calendar.MONTH
                // 2, so selectedMonth becomes 3.
                monthDate = new SimpleDateFormat("MMM", Locale.ENGLISH).parse(selectedMnth);
                Calendar c = Calendar.getInstance();
                c.setTime(monthDate);
                selectedMonth = c.get(Calendar.MONTH) + 1;

                if(ConstantVariable.sDevelopmentmode.equals("Y")) {
                    Log.e("enter", "Enter" + selectedMonth);
                    Log.e("enter", "Enter" + holder.day.getText());
                    Log.e("enter", "Enter" + holder.date.getText());
                }

                String sSelectedYear = "";

                sSelectedYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

                int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                Log.e("Mnth ", "current: " + currentMonth + " selec: " + selectedMonth);

                // In December any other month in the strip is taken to be in the next year. For
                // example, a "Jan" item gives the current year plus one.
                if(currentMonth == 12 && selectedMonth != currentMonth){
                    int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
                    sSelectedYear = String.valueOf(nextYear);
                }

                // The month is not zero-padded and the day is the shown text unchanged. For
                // example, month 3 with day "07" gives "<year>-3-07".
                NightTripActivity.sSelectedDate = String.valueOf(sSelectedYear + "-" + selectedMonth + "-" +
                        holder.date.getText().toString() + "");

                NightTripActivity.request_CheckNightDropBooking();
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else{
            // Rows other than the selected one hide the marker. This reset is needed because
            // recycled holders may still show it from an earlier bind.
            holder.tv_triangleblack.setVisibility(selected_position == position ? View.VISIBLE : View.INVISIBLE);
        }

        holder.rl_recycleritem.setOnClickListener(new View.OnClickListener() {
            // The old index must be notified before selected_position is overwritten. The two
            // rebinds clear the old marker and, since loaded_position differs from the new index,
            // send the request for the new date.
            public void onClick(View v) {
                // Updating old as well as new positions
                notifyItemChanged(selected_position);
                selected_position = holder.getAdapterPosition();
                notifyItemChanged(selected_position);
            }
        });
    }

    /**
     * The item is inserted at the index that the insert notification uses.
     */
    public void addItem(DataObject dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        // Removal happens before the notification so RecyclerView sees the new size; index must be
        // in range or ArrayList.remove throws.
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

}
