/*
 * Wraps a map view in a FrameLayout that watches touches on their way to its children. When the
 * time from finger down to finger up is longer than 200 ms, it tells the host activity through
 * onUpdateMapAfterUserInterection. Every event is still passed on unchanged. The constructor
 * accepts only a MyLocationActivity as its context.
 */
package com.obvizo.obvizo.Activity;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {

    private long lastTouched = 0;
    private static final long SCROLL_TIME = 200L; // 200 Milliseconds
    private UpdateMapAfterUserInterection updateMapAfterUserInterection;


    // Map Activity must implement this interface
    public interface UpdateMapAfterUserInterection {
        public void onUpdateMapAfterUserInterection();
    }

    public TouchableWrapper(Context context) {
        super(context);
        // Force the host activity to implement the UpdateMapAfterUserInterection Interface
        try {
            // Any other context fails the cast, and the exception is thrown again with a clearer
            // message, so this wrapper can only be built inside MyLocationActivity.
            updateMapAfterUserInterection = (MyLocationActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement UpdateMapAfterUserInterection");
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouched = SystemClock.uptimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // Example: down at 1000 ms and up at 1250 ms gives 250, which is over 200, so the
                // host is notified; up at 1150 ms gives 150, so a quick tap is ignored.
                long travelTime = SystemClock.uptimeMillis() - lastTouched;
                if (travelTime > SCROLL_TIME) {
                    updateMapAfterUserInterection.onUpdateMapAfterUserInterection();
                }
                break;
        }
        // The event always reaches the wrapped view, so the map keeps handling every gesture
        // itself.
        return super.dispatchTouchEvent(ev);
    }

}
