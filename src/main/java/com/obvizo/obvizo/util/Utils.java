package com.obvizo.obvizo.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils {

    /** Re-formats a date or time text; a text that does not parse is returned unchanged. */
    private static String convert(String value, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern, Locale.ENGLISH)
                    .format(new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(value));
        } catch (ParseException e) {
            return value;
        }
    }

    /** Leave screen "d-M-yyyy" to "MM-dd-yyyy", the form checkTwoDates reads. */
    public static String getDateDMYtoMDY(String date) {
        return convert(date, "d-M-yyyy", "MM-dd-yyyy");
    }

    /** Leave screen "d-M-yyyy" to the server's "yyyy-MM-dd". */
    public static String getDateDMYtoYMD(String date) {
        return convert(date, "d-M-yyyy", "yyyy-MM-dd");
    }

    /** Server "M-d-yyyy" back to the leave screen's "d-M-yyyy". */
    public static String getMDYtoDMY(String date) {
        return convert(date, "M-d-yyyy", "d-M-yyyy");
    }

    /** True when the "M-d-yyyy" to-date is the same day as the from-date or later. */
    public static boolean checkTwoDates(String fromDate, String toDate) {
        SimpleDateFormat format = new SimpleDateFormat("M-d-yyyy", Locale.ENGLISH);
        try {
            return !format.parse(toDate).before(format.parse(fromDate));
        } catch (ParseException e) {
            return false;
        }
    }

    /** Picker "M/d/yyyy" to the shown "dd MMM yyyy"; getDateWithYMD reads it back. */
    public static String setDate(String date) {
        return convert(date, "M/d/yyyy", "dd MMM yyyy");
    }

    /** Shown "dd MMM yyyy" to the server's "yyyy-MM-dd". */
    public static String getDateWithYMD(String date) {
        return convert(date, "dd MMM yyyy", "yyyy-MM-dd");
    }

    /** "hh:mm AM" to "HH:mm". */
    public static String convert12To24(String time) {
        return convert(time, "hh:mm a", "HH:mm");
    }

    /** "H:m" to "hh:mm AM", which convert12To24 reads back. */
    public static String convert24To12(String time) {
        return convert(time, "H:m", "hh:mm a");
    }

    /** Sizes a list inside a dialog to the sum of its rows, so every row is laid out. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        // Before its first layout the list has no width yet, so rows are then measured unbounded.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
