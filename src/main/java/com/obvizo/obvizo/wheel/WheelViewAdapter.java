package com.obvizo.obvizo.wheel;

import android.content.Context;

/** The items a WheelView shows, each as its toString() text. */
public class WheelViewAdapter<T> {

    private final T[] items;

    public WheelViewAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public String getItemText(int index) {
        return items[index].toString();
    }
}
