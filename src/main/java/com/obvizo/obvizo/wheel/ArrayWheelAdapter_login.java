/*
 * A WheelViewAdapter under its own name, with no behaviour added.
 */
package com.obvizo.obvizo.wheel;

import android.content.Context;

public class ArrayWheelAdapter_login<T> extends WheelViewAdapter<T> {

    public ArrayWheelAdapter_login(Context context, T[] items) {
        super(context, items);
    }
}
