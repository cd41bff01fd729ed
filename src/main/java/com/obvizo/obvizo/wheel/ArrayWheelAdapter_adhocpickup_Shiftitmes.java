/*
 * Fixes the item type to String and otherwise adds nothing to WheelViewAdapter.
 */
package com.obvizo.obvizo.wheel;

import android.content.Context;

public class ArrayWheelAdapter_adhocpickup_Shiftitmes extends WheelViewAdapter<String> {

    public ArrayWheelAdapter_adhocpickup_Shiftitmes(Context context, String[] items) {
        super(context, items);
    }
}
