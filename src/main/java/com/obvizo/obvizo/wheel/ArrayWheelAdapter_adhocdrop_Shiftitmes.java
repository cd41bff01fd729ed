/*
 * Adds no behaviour to WheelViewAdapter; the wheel shows each item's toString() text.
 */
package com.obvizo.obvizo.wheel;

import android.content.Context;

public class ArrayWheelAdapter_adhocdrop_Shiftitmes<T> extends WheelViewAdapter<T> {

    public ArrayWheelAdapter_adhocdrop_Shiftitmes(Context context, T[] items) {
        super(context, items);
    }
}
