package com.obvizo.obvizo.Context;

import android.content.Context;

/**
 * Holds the screen that last registered itself, so static request helpers can route their replies
 * to it.
 */
public class Acontext {

    private static Context c;

    public static void setC(Context context) {
        c = context;
    }

    public static Context getC() {
        return c;
    }
}
