/*
 * Draws the adapter's texts as rows of equal height, with the middle one bold in a tinted band,
 * and changes the selection from code or from touch. Every change of currentItem goes through
 * setCurrentItem, which also tells the changing listeners; moveTo adds the stop at a plain wheel's
 * ends. A drag steps whole rows each time dragOffset passes a row height. A fast release then
 * hands over to scroll(), whose animator steps in the same way. scrollingPerformed pairs each
 * started notice with one finished notice.
 */
package com.obvizo.obvizo.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker showing visibleItems rows of its adapter's texts, the current item in the
 * middle. A cyclic wheel wraps past either end; a plain one stops there.
 */
public class WheelView extends View {

    /**
     * itemsCount reads a null adapter as zero items, so drawing, touch and setCurrentItem then do
     * nothing.
     */
    private WheelViewAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean cyclic = false;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    /**
     * Set from onScrollingStarted until onScrollingFinished, so repeated start or finish calls
     * notify only once.
     */
    private boolean scrollingPerformed;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint();
    private final float maxTextSize;
    private float lastY;
    /**
     * Finger travel in pixels that has not yet become whole items. After each move it stays under
     * one row height either way, and onDraw shifts every row by it.
     */
    private float dragOffset;
    private VelocityTracker velocityTracker;
    /**
     * Non-null only while scroll() runs; its end listener clears it, and the end listener runs on
     * cancel too.
     */
    private ValueAnimator animator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(0x33F47C34);
        // 18 sp in this display's pixels; onDraw never sets a larger text size, however tall the
        // rows are.
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        adapter = viewAdapter;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects an item and tells the changing listeners. Out of range, a cyclic wheel wraps the
     * index and a plain one ignores it.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) return;
        if (index < 0 || index >= count) {
            if (!cyclic) return;
            // Example with 24 items: -1 becomes ((-1 % 24) + 24) % 24 = 23, and 25 becomes 1.
            // Adding count turns Java's negative remainder positive.
            index = ((index % count) + count) % count;
        }
        // Reselecting the current item calls no listener and does not redraw.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** Moves by itemsToScroll items over time ms, as a scroll the scrolling listeners hear. */
    public void scroll(int itemsToScroll, int time) {
        // Cancelling a running scroll runs its end listener at once, so listeners hear finished
        // and then started again for the new scroll.
        stopAnimation();
        startScrolling();
        // Each frame sets start plus the animated offset instead of stepping by one, so dropped
        // frames skip no items. scroll(5, 400) from item 3 ends on 8.
        final int start = currentItem;
        animator = ValueAnimator.ofInt(0, itemsToScroll);
        animator.setDuration(time);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // moveTo's false result is ignored here, so a plain wheel stays on its end item
                // until the animation runs out.
                moveTo(start + (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                finishScrolling();
            }
        });
        animator.start();
    }

    /** Selects index, held at the ends of a plain wheel; returns false when held there. */
    private boolean moveTo(int index) {
        int count = itemsCount();
        if (!cyclic && count > 0 && (index < 0 || index >= count)) {
            // Example with 10 items: -2 selects 0 and 12 selects 9. A cyclic wheel instead hands
            // the index on to setCurrentItem to wrap.
            setCurrentItem(index < 0 ? 0 : count - 1);
            return false;
        }
        setCurrentItem(index);
        return true;
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    private void startScrolling() {
        // Runs on every drag move; the flag limits it to one notice.
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        // A tap with no drag and no running animation leaves the flag false, so nobody is
        // notified.
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int itemHeight() {
        // Example: 250 px tall with 5 visible items gives 50 px rows. Before layout the height is
        // 0 and this returns 1, so callers never divide by zero.
        return Math.max(1, getHeight() / Math.max(1, visibleItems));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemsCount();
        if (count == 0) return;
        int height = itemHeight();
        float middle = getHeight() / 2f;
        canvas.drawRect(0, middle - height / 2f, getWidth(), middle + height / 2f, centerPaint);
        // Text fills 60% of a row, up to maxTextSize: 50 px rows give 30 px text.
        textPaint.setTextSize(Math.min(height * 0.6f, maxTextSize));
        // ascent is negative, so subtracting half of descent + ascent centres the glyphs on the
        // middle line; dragOffset then moves every row with the finger.
        float baseline = middle + dragOffset - (textPaint.descent() + textPaint.ascent()) / 2;
        // One extra row is drawn past each edge, so a row half dragged into view is not blank:
        // with 5 visible, half is 3 and rows -3 to 3 are drawn.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            textPaint.setFakeBoldText(i == 0);
            canvas.drawText(adapter.getItemText(index), getWidth() / 2f, baseline + i * height, textPaint);
        }
    }

    /** A drag moves one item per row height; a fast release flings on. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touches of a disabled or empty wheel to other views.
        if (!isEnabled() || itemsCount() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch halts a running fling where it is, and listeners hear it finish.
                stopAnimation();
                lastY = event.getY();
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                // Stops a scrolling parent from taking over the vertical drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) velocityTracker.addMovement(event);
                startScrolling();
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // The cast truncates toward zero. With 50 px rows, 120 px gives 2 steps with 20 px
                // left over, and -120 px gives -2 steps with -20 px left over.
                int steps = (int) (dragOffset / itemHeight());
                if (steps != 0) {
                    dragOffset -= steps * itemHeight();
                    // Dragging down brings the earlier items into the middle.
                    if (!moveTo(currentItem - steps)) dragOffset = 0;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int fling = 0;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    // Velocity is in px per second and is negated so an upward flick moves
                    // forward. -2000 px/s with 50 px rows gives 2000 / 50 / 4 = 10 items. Anything
                    // under four rows a second truncates to 0, which means no fling.
                    fling = (int) (-velocityTracker.getYVelocity() / itemHeight() / 4);
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                // Drops any part-row offset so the rows settle back onto their grid.
                dragOffset = 0;
                invalidate();
                // Only a real drag flings. Because the flag is still set, scroll() adds no second
                // start notice, so the drag and the fling share one started and one finished
                // notice.
                if (scrollingPerformed && fling != 0) {
                    scroll(fling, 400);
                } else {
                    finishScrolling();
                }
                return true;
        }
        // Other actions, such as a second finger, are consumed with no effect.
        return true;
    }
}
