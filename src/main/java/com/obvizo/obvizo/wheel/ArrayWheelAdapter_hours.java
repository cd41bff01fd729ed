/*
 * A WheelViewAdapter under its own name, with no behaviour added.
 */
package com.obvizo.obvizo.wheel;

import android.content.Context;

public class ArrayWheelAdapter_hours<T> extends WheelViewAdapter<T> {

    public ArrayWheelAdapter_hours(Context context, T[] items) {
        super(context, items);
    }
}
