package com.obvizo.obvizo.kbv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Image view type held by the splash screen. */
public class KenBurnsView extends ImageView {

    public KenBurnsView(Context context) {
        super(context);
    }

    public KenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
