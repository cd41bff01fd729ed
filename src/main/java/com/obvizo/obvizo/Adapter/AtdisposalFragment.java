/*
 * Builds a time picker from three WheelView columns (hours 1 to 12, minutes 0 to 59, and am/pm)
 * and shows the employee address and a payment-mode line read from static fields of two
 * activities. onCreateView inflates the layout before anything else, because every initWheel_*
 * method and getWheel look up views through rootView. All six arrow images send their taps to the
 * fragment's own onClick, which moves the matching wheel by one item and wraps around at either
 * end. Scroll listeners keep a per-wheel flag that is true while the wheel is moving, and they
 * store the index where the hour and am/pm wheels stop. A Handler, fed by UpdateTimeTask, scrolls
 * the wheel with id slot_1 by a random amount.
 */
package com.obvizo.obvizo.Adapter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvizo.obvizo.Activity.AdhocActivity;
import com.obvizo.obvizo.Activity.MainActivity;
import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.wheel.ArrayWheelAdapter_amorpm;
import com.obvizo.obvizo.wheel.ArrayWheelAdapter_hours;
import com.obvizo.obvizo.wheel.ArrayWheelAdapter_minutes;
import com.obvizo.obvizo.wheel.OnWheelChangedListener;
import com.obvizo.obvizo.wheel.OnWheelScrollListener;
import com.obvizo.obvizo.wheel.WheelView;

import java.util.TimerTask;

public class AtdisposalFragment extends Fragment implements View.OnClickListener {

    View rootView;
    WheelView wheel_hour;
    WheelView wheel_minutes;
    WheelView wheel_amorpm;
    private String stime = "";
    private String sCampusName;

    public AtdisposalFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false, so the container attaches the view itself. rootView must be
        // assigned here, before the initWheel_* calls below, because they reach the wheels through
        // it.
        rootView = inflater.inflate(R.layout.tab_atdisposal, container, false);


        final String Array_slots[] = new String[]{"Item 1", "Item 2", "Item 3", "Item 4",
                "Item 5", "Item 6", "Item 7", "Item 8", " Item 9", "Item 10"};

        String arraypickhours[] = new String[12];
        for (int i = 0; i < 12; i++) {
            // Index i holds the label i + 1, so index 0 is "1" and index 11 is "12". onClick
            // relies on 11 being the last index.
            arraypickhours[i] = String.valueOf(i + 1);
        }

        initWheel_hour(R.id.wv_n8trip_hour, arraypickhours);

        String arraypickminutes[] = new String[60];
        for (int i = 0; i < 60; i++) {
            // Here the index equals the minute value, from 0 to 59, and 59 is the last index.
            arraypickminutes[i] = String.valueOf(i);
        }

        initWheel_Minutes(R.id.wv_n8trip_minutes, arraypickminutes);

        String arraypickamorpm[] = new String[2];
        // Index 0 is am and 1 is pm. With only two items, both am/pm arrows in onClick just toggle
        // between 0 and 1.
        arraypickamorpm[0] = "am";
        arraypickamorpm[1] = "pm";

        initWheel_amorpm(R.id.wv_n8trip_amorpm, arraypickamorpm);

        Typeface face = Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/verdana.ttf");
        TextView tv_selectshift = rootView.findViewById(R.id.tv_selectshift);
        tv_selectshift.setTypeface(face, Typeface.BOLD);

        TextView tv_adhoc_address = rootView.findViewById(R.id.tv_adhoc_address);
        tv_adhoc_address.setTypeface(face, Typeface.BOLD);
        // The address is copied from the static AdhocActivity field once, when the view is
        // created. A later change to that field is not shown until the view is built again.
        tv_adhoc_address.setText(AdhocActivity.sEMP_ADDRESS);


        final TextView tv_atdisposaltab_paymentmodedirect = rootView.findViewById(R.id.tv_atdisposaltab_paymentmodedirect);
        tv_atdisposaltab_paymentmodedirect.setTypeface(face, Typeface.BOLD);
        TextView tv_atdisposaltab_paymentmodebillcompany = rootView.findViewById(R.id.tv_atdisposaltab_paymentmodebillcompany);
        tv_atdisposaltab_paymentmodebillcompany.setTypeface(face, Typeface.BOLD);
        final TextView tv_atdisposaltab_resultofpaymode = rootView.findViewById(R.id.tv_atdisposaltab_resultofpaymode);
        tv_atdisposaltab_resultofpaymode.setTypeface(face, Typeface.BOLD);

        tv_atdisposaltab_paymentmodedirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both payment options append the same cost-centre number directly after their
                // string resource, with no separator. Only the prefix differs between them.
                tv_atdisposaltab_resultofpaymode.setText(getString(R.string.DirectMode) + (MainActivity.sCOSTCENTRE_NO));
            }
        });

        tv_atdisposaltab_paymentmodebillcompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_atdisposaltab_resultofpaymode.setText(getString(R.string.billtocompany) + (MainActivity.sCOSTCENTRE_NO));
            }
        });

        ImageView iv_atdisposalTab_houruparrow = rootView.findViewById(R.id.iv_atdisposalTab_houruparrow);
        ImageView iv_atdisposalTab_hourdownarrow = rootView.findViewById(R.id.iv_atdisposalTab_hourdownarrow);
        ImageView iv_atdisposalTab_minutesuparrow = rootView.findViewById(R.id.iv_atdisposalTab_minutesuparrow);
        ImageView iv_atdisposalTab_minutesdownarrow = rootView.findViewById(R.id.iv_atdisposalTab_minutesdownarrow);
        ImageView iv_atdisposalTab_amorpmdownarrow = rootView.findViewById(R.id.iv_atdisposalTab_amorpmdownarrow);
        ImageView iv_atdisposalTab_amorpmuparrow = rootView.findViewById(R.id.iv_atdisposalTab_amorpmuparrow);

        // The six arrows share one listener, and onClick tells them apart by view id.
        iv_atdisposalTab_houruparrow.setOnClickListener(this);
        iv_atdisposalTab_hourdownarrow.setOnClickListener(this);
        iv_atdisposalTab_minutesuparrow.setOnClickListener(this);
        iv_atdisposalTab_minutesdownarrow.setOnClickListener(this);
        iv_atdisposalTab_amorpmdownarrow.setOnClickListener(this);
        iv_atdisposalTab_amorpmuparrow.setOnClickListener(this);

        ImageButton ib_save = rootView.findViewById(R.id.ib_save);
        ib_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return rootView;
    }


    OnWheelScrollListener scrolledListener_amorpm = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            // Set when a drag or fling starts and cleared when it finishes, so the flag is true
            // only while the wheel is moving.
            wheelScrolled_amorpm = true;
        }

        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled_amorpm = false;
            // Stores 0 for am or 1 for pm. This field changes only in this callback, not when the
            // arrows call setCurrentItem.
            iamorpm_current = wheel.getCurrentItem();
            if (ConstantVariable.sDevelopmentmode.equals("Y")) {
                Log.e("currentamorpm", "currentamorpm" + iamorpm_current);
            }
        }
    };
    private boolean wheelScrolled_amorpm = false;
    private int iamorpm_current;
    private OnWheelChangedListener changedListener_amorpm = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheelScrolled_amorpm) {
                {
                }
            }
        }
    };

    OnWheelScrollListener scrolledListener_hour = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled_hour = true;
        }

        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled_hour = false;
            // Stores an index from 0 to 11, whose label is index + 1. For example, index 6 is
            // shown as "7".
            ihourcurrentItem = wheel.getCurrentItem();
            if (ConstantVariable.sDevelopmentmode.equals("Y")) {
                Log.e("currentamorpm", "currentamorpm" + ihourcurrentItem);
            }
        }
    };
    private boolean wheelScrolled_hour = false;
    private int ihourcurrentItem;
    private OnWheelChangedListener changedListener_hour = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheelScrolled_hour) {
                {
                }
            }
        }
    };


    OnWheelScrollListener scrolledListener_minutes = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled_minutes = true;
        }

        public void onScrollingFinished(WheelView wheel) {
            // The minutes wheel records no index when it stops, so the selected minute has to be
            // read from wheel_minutes.getCurrentItem().
            wheelScrolled_minutes = false;
        }
    };

    private boolean wheelScrolled_minutes = false;
    private OnWheelChangedListener changedListener_minutes = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheelScrolled_minutes) {
                {
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_atdisposalTab_houruparrow:
                // Indices 0 to 10 step up by one. At 11 (label "12") the wheel wraps to 0 (label
                // "1").
                if (wheel_hour.getCurrentItem() < 11) {
                    wheel_hour.setCurrentItem(wheel_hour.getCurrentItem() + 1);
                } else {
                    wheel_hour.setCurrentItem(0);
                }
                break;
            case R.id.iv_atdisposalTab_hourdownarrow:
                // Index 0 (label "1") wraps to 11 (label "12"); any other index steps down by one.
                if (wheel_hour.getCurrentItem() == 0) {
                    wheel_hour.setCurrentItem(11);
                } else {
                    wheel_hour.setCurrentItem(wheel_hour.getCurrentItem() - 1);
                }
                break;
            case R.id.iv_atdisposalTab_minutesuparrow:

                // Minute 59 wraps to 0; every other minute steps up by one.
                if (wheel_minutes.getCurrentItem() < 59) {
                    wheel_minutes.setCurrentItem(wheel_minutes.getCurrentItem() + 1);


                } else {
                    wheel_minutes.setCurrentItem(0);
                }

                break;
            case R.id.iv_atdisposalTab_minutesdownarrow:

                // Minute 0 wraps to 59; every other minute steps down by one.
                if (wheel_minutes.getCurrentItem() == 0) {
                    wheel_minutes.setCurrentItem(59);
                } else {
                    wheel_minutes.setCurrentItem(wheel_minutes.getCurrentItem() - 1);
                }

                break;

            case R.id.iv_atdisposalTab_amorpmdownarrow:
                if (wheel_amorpm.getCurrentItem() == 0) {
                    wheel_amorpm.setCurrentItem(1);
                } else {
                    wheel_amorpm.setCurrentItem(0);
                }

                break;

            case R.id.iv_atdisposalTab_amorpmuparrow:

                if (wheel_amorpm.getCurrentItem() == 0) {
                    wheel_amorpm.setCurrentItem(1);
                } else {
                    wheel_amorpm.setCurrentItem(0);
                }

                break;
        }

    }

    private void initWheel_amorpm(int id, String arraypickamorpm[]) {
        ArrayWheelAdapter_amorpm adapter = new
                ArrayWheelAdapter_amorpm<String>(rootView.getContext(), arraypickamorpm);
        wheel_amorpm = getWheel(id);
        wheel_amorpm.setViewAdapter(adapter);
        wheel_amorpm.setCurrentItem(0);
        wheel_amorpm.setVisibleItems(2);
        wheel_amorpm.addChangingListener(changedListener_amorpm);
        wheel_amorpm.addScrollingListener(scrolledListener_amorpm);
        // Not cyclic, so scrolling stops at am or pm. The arrows still toggle between the two in
        // onClick.
        wheel_amorpm.setCyclic(false);
        wheel_amorpm.setEnabled(true);
    }

    private void initWheel_hour(int id, String arraypickhours[]) {
        ArrayWheelAdapter_hours<String> adapter = new
                ArrayWheelAdapter_hours<String>(rootView.getContext(), arraypickhours);
        wheel_hour = getWheel(id);
        wheel_hour.setViewAdapter(adapter);
        // The hour wheel starts at index 0, which is labelled "1".
        wheel_hour.setCurrentItem(0);
        wheel_hour.setVisibleItems(5);
        wheel_hour.addChangingListener(changedListener_hour);
        wheel_hour.addScrollingListener(scrolledListener_hour);
        // Cyclic, so scrolling past "12" continues to "1", which matches the wrap done by the
        // arrows.
        wheel_hour.setCyclic(true);
        wheel_hour.setEnabled(true);
    }

    private void initWheel_Minutes(int id, String arraypickminutes[]) {
        ArrayWheelAdapter_minutes<String> adapter = new
                ArrayWheelAdapter_minutes<String>(rootView.getContext(), arraypickminutes);
        wheel_minutes = getWheel(id);
        wheel_minutes.setViewAdapter(adapter);
        // The minutes wheel starts at index 1, labelled "1". Together with hour index 0 and am,
        // the initial time shown is 1:01 am.
        wheel_minutes.setCurrentItem(1);
        wheel_minutes.setVisibleItems(5);
        wheel_minutes.addChangingListener(changedListener_minutes);
        wheel_minutes.addScrollingListener(scrolledListener_minutes);
        wheel_minutes.setCyclic(true);
        wheel_minutes.setEnabled(true);
    }


    // Returns wheel by Id
    private WheelView getWheel(int id) {
        // Searches only inside rootView, so it works only after onCreateView has assigned
        // rootView. findViewById returns null if the id is not in that view tree.
        return rootView.findViewById(id);
    }


    private void mixWheel(int id) {
        WheelView wheel = getWheel(id);
        // Math.random() * 50 truncates to an int from 0 to 49, so the first argument ranges from
        // -350 to -301. The second argument is 2000.
        wheel.scroll(-350 + (int) (Math.random() * 50), 2000);
    }

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * the fragment, and handleMessage runs on that thread. Every message triggers mixWheel,
     * whatever its what value.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mixWheel(R.id.slot_1);
        }

    };


    class UpdateTimeTask extends TimerTask {
        public void run() {
            // run executes on the Timer's thread. Instead of touching the views there, it sends an
            // empty message so that the scroll happens on the handler's thread.
            // removeCallbacks(this) first drops any copy of this task that was posted to the same
            // handler as a Runnable.
            handler.removeCallbacks(this);
            handler.sendEmptyMessage(0);
        }
    }
}
