/*
 * Exercises WheelView over an ArrayWheelAdapter_hours whose labels are "0" to count - 1, recording
 * every listener call in events as "old>new", "start" or "finish@item". The wrapping test checks
 * how setCurrentItem treats indexes past either end, and the listeners test checks which calls
 * reach the changing listeners and which the scrolling ones, running a scroll on the main looper's
 * clock.
 */
package com.obvizo.obvizo.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in each
     * test.
     */
    private final List<String> events = new ArrayList<String>();

    private WheelView wheel(int count, boolean cyclic) {
        Context context = RuntimeEnvironment.getApplication();
        String[] items = new String[count];
        for (int i = 0; i < count; i++) items[i] = "" + i;
        WheelView wheel = new WheelView(context);
        wheel.setViewAdapter(new ArrayWheelAdapter_hours<String>(context, items));
        wheel.setCyclic(cyclic);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                events.add(oldValue + ">" + newValue);
            }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                events.add("start");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                events.add("finish@" + w.getCurrentItem());
            }
        });
        return wheel;
    }

    /** A cyclic wheel wraps past either end; a plain one ignores an index out of range. */
    @Test
    public void wrapping() {
        WheelView cyclic = wheel(12, true);
        // On 12 items, -1 wraps to 11 and 12 wraps to 0.
        cyclic.setCurrentItem(-1);
        assertEquals(11, cyclic.getCurrentItem());
        cyclic.setCurrentItem(12);
        assertEquals(0, cyclic.getCurrentItem());

        WheelView plain = wheel(2, false);
        plain.setCurrentItem(1);
        // On the 2-item plain wheel, 2 and -1 are both out of range and leave item 1 selected.
        plain.setCurrentItem(2);
        plain.setCurrentItem(-1);
        assertEquals(1, plain.getCurrentItem());
    }

    /** setCurrentItem reports old/new to the changing listeners only; scroll adds start and finish. */
    @Test
    public void listeners() {
        WheelView wheel = wheel(12, true);
        wheel.setCurrentItem(10);
        // Setting the item already selected records no change, so only 0>10 appears.
        wheel.setCurrentItem(10);
        assertEquals("[0>10]", events.toString());

        events.clear();
        // From item 10 on 12 items, 3 items on gives 13, which wraps to 1; the 500 ms of idle
        // clock exceeds the 300 passed as the second argument.
        wheel.scroll(3, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, wheel.getCurrentItem());
        assertEquals("start", events.get(0));
        assertEquals("finish@1", events.get(events.size() - 1));
        // Every change starts where the previous one ended.
        int current = 10;
        // The scroll may report several steps, so the chain of old and new values is checked
        // instead of a fixed list.
        for (String change : events.subList(1, events.size() - 1)) {
            String[] parts = change.split(">");
            assertEquals(current, Integer.parseInt(parts[0]));
            current = Integer.parseInt(parts[1]);
        }
        assertEquals(1, current);

        WheelView plain = wheel(5, false);
        // On 5 items without wrapping, a scroll of -350 stops at the first item.
        plain.scroll(-350, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, plain.getCurrentItem());
    }
}
