/*
 * A WheelViewAdapter under its own name, with no behaviour added.
 */
package com.obvizo.obvizo.wheel;

import android.content.Context;

public class ArrayWheelAdapter_minutes<T> extends WheelViewAdapter<T> {

    public ArrayWheelAdapter_minutes(Context context, T[] items) {
        super(context, items);
    }
}
