package com.obvizo.obvizo.wheel;

/** Hears the start and the end of a drag, fling or scroll(); setCurrentItem is not a scroll. */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
