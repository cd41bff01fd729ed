/*
 * Lists date rows and marks one selected row with a triangle. A tap stores the row's position and
 * rebinds the old and new rows. The first bind of the new row builds a year-month-day string and
 * stores it in the activity's sSelectedDate. It then calls
 * AtDisposalActivity.request_checkAdhBooking with the fixed type "A". loaded_position stops plain
 * rebinds of that row from repeating the call, and row 0 starts selected, so its first bind sends
 * a check as well.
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

import com.obvizo.obvizo.Activity.AtDisposalActivity;
import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.Models.DataObject;
import com.obvizo.obvizo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AtDisposal_Date_RecyclierAdapter extends RecyclerView.Adapter<AtDisposal_Date_RecyclierAdapter.DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private ArrayList<DataObject> mDataset;
    /**
     * Static, so one listener serves all instances of this adapter and the setter replaces it for
     * all of them.
     */
    private static MyClickListener myClickListener;
    public SparseBooleanArray selectedItems;
    /**
     * Position that shows the marker; starts at 0, so the first row is selected when the list
     * appears.
     */
    int selected_position = 0;
    /**
     * Index whose booking was last checked, so a plain rebind of that row sends no check again.
     */
    int loaded_position = -1;
    AtDisposalActivity atDisposalActivity;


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
            // Logged once per holder, that is, each time a row view is inflated.
            Log.i(LOG_TAG, "Adding Listener");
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

    public AtDisposal_Date_RecyclierAdapter(ArrayList<DataObject> data, AtDisposalActivity atDisposalActivity) {

        mDataset = data;
        this.atDisposalActivity = atDisposalActivity;
    }


    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.date_recycler_item, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        // The font asset is loaded on every bind and set bold on all three texts.
        Typeface face = Typeface.createFromAsset(atDisposalActivity.getAssets(),
                "fonts/verdana.ttf");
        holder.day.setTypeface(face, Typeface.BOLD);
        holder.date.setTypeface(face, Typeface.BOLD);
        holder.month.setTypeface(face, Typeface.BOLD);

        // getmText1, getmText2 and getmText3 fill day, date and month; the month must be an
        // English abbreviation for the parse below.
        holder.day.setText(mDataset.get(position).getmText1());
        holder.date.setText(mDataset.get(position).getmText2());
        holder.month.setText(mDataset.get(position).getmText3());

        // The first bind of the selected row after a tap runs the booking check; a rebind after
        // scrolling only keeps its marker.
        if (selected_position == position && loaded_position != position) {
            loaded_position = position;
            holder.tv_triangleblack.setVisibility(View.VISIBLE);
            // "Mar" parses into March, which Calendar numbers 2, so selectedmonth becomes 3. A
            // ParseException is caught below after loaded_position is set, so no date is stored
            // and no check is sent.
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


                String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                Log.e("Mnth ", "current: " + currentMonth + " selec: " + selectedmonth);
                // In December, any other selected month belongs to the next year
                if (currentMonth == 12 && selectedmonth != currentMonth) {
                    int nextYear = Calendar.getInstance().get(Calendar.YEAR);
                    nextYear = nextYear + 1;
                    year = String.valueOf(nextYear);
                }


                // The string is unpadded. In December, "Jan" with "7" gives Y-1-7, where Y is the
                // current year plus one.
                atDisposalActivity.sSelectedDate = String.valueOf(year + "-" + selectedmonth + "-" + holder.date.getText().toString() + "");

                // Always sends the "A" type; the current tab is not read here.
                AtDisposalActivity.request_checkAdhBooking("A", atDisposalActivity.sSelectedDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            // Reached by unselected rows and by the selected row after its check; it resets
            // markers on recycled views.
            holder.tv_triangleblack.setVisibility(selected_position == position ? View.VISIBLE : View.INVISIBLE);
        }

        // The old position rebinds first and loses its marker; the new position is then stored and
        // rebound, which sends the check. Re-tapping the selected row sends nothing new because
        // loaded_position already matches it.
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
     * The index must be between 0 and size or List.add throws. Selection indices do not move with
     * the insert.
     */
    public void addItem(DataObject dataObj, int index) {
        // Inserts at the index that is notified.
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * remove throws for an index outside the list before RecyclerView is told.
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
