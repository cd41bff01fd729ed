/*
 * Shows one row per DataObject, with day, date and month labels, for the MySchedule_Day screen and
 * keeps a single selected row in selected_position. Tapping a row notifies both the old and the
 * new selected position, and the resulting rebind of the new row does the loading. Loading parses
 * the month label, builds a year-month-day string, writes it and reset values into fields of
 * mySchedule, and calls request_GetShiftTimes. loaded_position stops that load from repeating when
 * the same row is simply rebound. A separate click on the whole item view is forwarded to an
 * optional static MyClickListener.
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

import com.obvizo.obvizo.Activity.MySchedule_Day;
import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.Models.DataObject;
import com.obvizo.obvizo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Date_RecyclierAdapter extends RecyclerView.Adapter<Date_RecyclierAdapter.DataObjectHolder> {
    /**
     * The listener is static, so it is shared by every instance of this adapter. Setting it
     * through any instance replaces it for all of them.
     */
    private static MyClickListener myClickListener;
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    MySchedule_Day mySchedule;
    public SparseBooleanArray selectedItems;
    private ArrayList<DataObject> mDataset;
/**
 * Starts at 0, so the first row is selected. Because loaded_position starts at -1, the first bind
 * of row 0 also loads its shift times.
 */
int selected_position = 0;
/**
 * Index whose shift times were last loaded, so a plain rebind of that row loads nothing again.
 */
int loaded_position = -1;
    public Date_RecyclierAdapter(ArrayList<DataObject> myDataset, MySchedule_Day mySchedule) {
        this.mDataset = myDataset;
        this.mySchedule = mySchedule;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_recycler_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        // The font is loaded from assets again on every bind.
        Typeface face = Typeface.createFromAsset(mySchedule.getAssets(), "fonts/verdana.ttf");
        holder.day.setTypeface(face, Typeface.BOLD);
        holder.date.setTypeface(face, Typeface.BOLD);
        holder.month.setTypeface(face, Typeface.BOLD);
        holder.day.setText(mDataset.get(position).getmText1());
        holder.date.setText(mDataset.get(position).getmText2());
        holder.month.setText(mDataset.get(position).getmText3());

        // This branch runs when the selected row is first bound after a tap; a plain rebind on
        // scroll only keeps its marker, so the days count and shift times stay.
        if (selected_position == position && loaded_position != position) {
            // Mark the selected date and load its shift times
            loaded_position = position;
            holder.tv_triangleblack.setVisibility(View.VISIBLE);

            try {
                // The month label is parsed with English short month names. For example, "Mar"
                // gives a Date in which only the month is meaningful. A label that does not parse
                // throws ParseException, which skips the rest of this block, although
                // loaded_position has already been set.
                Date date = new SimpleDateFormat("MMM", Locale.ENGLISH).parse(holder.month.getText().toString());
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Calendar.MONTH is zero-based, so "Mar" gives 2 and then 3 after the + 1.
                int month = cal.get(Calendar.MONTH) + 1;

                if (ConstantVariable.sDevelopmentmode.equals("Y")) {
                    Log.e("enter", "Enter" + month);
                    Log.e("enter", "Enter" + holder.day.getText());
                    Log.e("enter", "Enter" + holder.date.getText());
                    Log.e("enter", "" + position);
                }

                mySchedule.iPos_date_selected = position;

                // Each newly loaded date resets the days field to "0" and hides ltDays.
                mySchedule.et_setschdule_days.setText("0");
                mySchedule.ltDays.setVisibility(View.INVISIBLE);

                String sYear;
                // The month is not zero-padded, so March becomes "3", not "03".
                String sMonth = String.valueOf(month);
                int currentYr = Calendar.getInstance().get(Calendar.YEAR);
                int currentmonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                Log.e("Mnth ","current: "+currentmonth+" selec: "+month);
                // In December, any other month shown belongs to the next year
                if(currentmonth == 12 && month != currentmonth){
                    // For example, when the current month is 12 and the row shows "Jan", month is
                    // 1, so the year becomes the current year + 1. A "Dec" row in December keeps
                    // the current year.
                    sYear =  String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);
                }else{
                    sYear= String.valueOf(currentYr);
                }
                // The day is taken from the date label exactly as shown, with no padding added.
                String sdate = (holder.date.getText().toString());

                // Joins the year, month and day with hyphens and no padding. For example, "Mar"
                // and "7" give year-3-7.
                mySchedule.sSelectedDate = String.valueOf(sYear + "-" + sMonth + "-" + sdate
                        + "");

                if (ConstantVariable.sDevelopmentmode.equals("Y")) {
                    Log.e("enter", "Enterdateee" + mySchedule.sSelectedDate);
                }

                // Both times are cleared before the request, so values from the previously
                // selected date do not stay in them.
                mySchedule.sLogintime = "";
                mySchedule.sLogouttime = "";

                // This call is made from inside onBindViewHolder, once for each newly selected row
                // that has not been loaded yet.
                mySchedule.request_GetShiftTimes();

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // The marker has to be set in both directions, because a holder recycled from the
            // selected row would otherwise stay VISIBLE.
            holder.tv_triangleblack.setVisibility(selected_position == position ? View.VISIBLE : View.INVISIBLE);
        }

        // The tap reads holder.getAdapterPosition() when it happens instead of using the position
        // from this bind, so it still targets the right row after inserts or removals.
        holder.rl_recycleritem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updating old as well as new positions
                notifyItemChanged(selected_position);
                // The old row is notified before selected_position changes, so it rebinds without
                // the marker. Tapping the row that is already selected and loaded notifies it
                // twice but loads nothing, because loaded_position already equals it.
                selected_position = holder.getAdapterPosition();
                notifyItemChanged(selected_position);
            }
        });

    }

    /**
     * The index must be between 0 and the list size, or ArrayList.add throws
     * IndexOutOfBoundsException. selected_position and loaded_position are not shifted.
     */
    public void addItem(DataObject dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        // remove(int) removes by index, not by object. A later row moves up one index.
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        // Assigns the shared static field, so the new listener applies to every adapter instance.
        Date_RecyclierAdapter.myClickListener = myClickListener;
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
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

            // The whole item view forwards its clicks to the static MyClickListener. The
            // rl_recycleritem listener set in onBindViewHolder handles selection.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Nothing is forwarded until setOnItemClickListener has been called with a non-null
            // listener.
            if (myClickListener != null) {
                myClickListener.onItemClick(getPosition(), v);
            }
        }
    }
}
