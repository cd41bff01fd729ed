/*
 * Builds the pickup tab of an ad-hoc trip request and sends the user's choices to AdhocActivity
 * when Save is tapped. The view is inflated first, so every wheel and text view lookup depends on
 * rootView. Initial values come from static AdhocActivity state: the shift time type, a previously
 * checked time, location and payment type, and the campus and employee location lists. The time is
 * picked either on one wheel of predefined shift times or on separate hour and minute wheels.
 * Arrow and sign buttons route through the shared onClick, and the location arrows open a list
 * dialog that is given the text views to fill.
 */
package com.obvizo.obvizo.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obvizo.obvizo.Activity.AdhocActivity;
import com.obvizo.obvizo.Activity.MainActivity;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.wheel.ArrayWheelAdapter_adhocpickup_Shiftitmes;
import com.obvizo.obvizo.wheel.ArrayWheelAdapter_hours;
import com.obvizo.obvizo.wheel.ArrayWheelAdapter_minutes;
import com.obvizo.obvizo.wheel.OnWheelChangedListener;
import com.obvizo.obvizo.wheel.OnWheelScrollListener;
import com.obvizo.obvizo.wheel.WheelView;

import java.util.Calendar;
import java.util.TimerTask;

public class PickUpFragment extends Fragment implements OnClickListener{


    View rootView;
    /**
     * Only one set exists per view: wheel_pickuptime_Shifttime in predefined mode, or wheel_hour
     * and wheel_minutes in free text mode. The other set stays null, so code reading a wheel must
     * follow the same s_SHIFTTIME_TYPE branch.
     */
    public WheelView wheel_hour,wheel_minutes,wheel_pickuptime_Shifttime;

    /**
     * Static, so these fields hold the views of the most recently created instance and can be
     * reached without a reference to the fragment.
     */
    public static TextView et_pickupTabsetschdule_days,tv_pickupTabPickupAddress;
    public  TextView tv_pickupTabDropAdress,tv_pickupTabpickuplocation,tv_pickupTabDroplocation,tv_pickupTabpickuplocationID,tv_pickupTabdroplocationID;
    private String sCampusName;
    /**
     * Shared payment mode: "D" for direct, "C" for bill to company, "N" for none chosen. Save is
     * blocked while it is "N" and payment is displayed.
     */
    public static String spaymenttype_pickuptab ="N";
    private String stime = "";
    Dialog listDialog;
    /**
     * Labels shown on the free text hour and minute wheels. Save reads them by wheel index, so
     * index and label must stay aligned.
     */
    private String[] sArhours,sArminute;
    ListView lv_dialogoflocation;
    private LinearLayout ll_pickuptab_droparrow_location,ll_pickuptab_pickuparrow_location;


    public TextView tv_pickuptab_resultofpaymode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must run before any findViewById below, because getWheel and every lookup search
        // rootView.
        rootView = inflater.inflate(R.layout.tab_pickup, container, false);
        LinearLayout ll_shiftimepredefined = (LinearLayout) rootView
                .findViewById(R.id.ll_pickuptab_Shiftime_predefined);
        LinearLayout ll_shiftimefreetext = (LinearLayout) rootView
                .findViewById(R.id.ll_pickuptab_Shiftime_freetext);


        // Predefined mode shows one wheel of the shift times from AdhocActivity.sarrshiftimes and
        // hides the free text hour and minute wheels.
        if (AdhocActivity.s_SHIFTTIME_TYPE.equalsIgnoreCase("predefined")) {
            ll_shiftimepredefined.setVisibility(View.VISIBLE);
            ll_shiftimefreetext.setVisibility(View.INVISIBLE);
            String[] item = {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5",
                    "Item 6", "Item 7", "Item 8", " Item 9", "Item 10"};


            initWheel_shiftimes(R.id.wv_pickuptime_Shifttime,
                    AdhocActivity.sarrshiftimes);
            // Restores a previously checked time by exact string match against the shift list. If
            // several entries match, the last match wins. If none matches, the wheel keeps index 1
            // from initWheel_shiftimes.
            if (!AdhocActivity.s_checked_adhocRTIME.equals("")) {

                for (int rttime_iteration = 0; rttime_iteration < AdhocActivity.sarrshiftimes.length; rttime_iteration++) {
                    if (AdhocActivity.s_checked_adhocRTIME
                            .equals(AdhocActivity.sarrshiftimes[rttime_iteration])) {
                        wheel_pickuptime_Shifttime
                                .setCurrentItem(rttime_iteration);
                    }
                }
            } else {
                wheel_pickuptime_Shifttime.setCurrentItem(0);
            }
        } else {

            ll_shiftimepredefined.setVisibility(View.INVISIBLE);
            ll_shiftimefreetext.setVisibility(View.VISIBLE);


            // Hour labels "0" to "23", so the wheel index equals the hour.
            sArhours = new String[24];
            for (int i = 0; i < 24; i++) {
                sArhours[i] = String.valueOf(i);
            }

            initWheel_hour(R.id.wv_n8trip_hour, sArhours);

            // Minute labels in steps of five, "0" to "55", so index i means i * 5 minutes. For
            // example, index 7 is "35".
            sArminute = new String[12];
            for (int i = 0; i < 12; i++) {
                sArminute[i] = String.valueOf(i * 5);
            }
            initWheel_Minutes(R.id.wv_n8trip_minutes, sArminute);
            // A stored time is split on ":". The first part becomes the hour index and the second
            // part divided by 5 becomes the minute index. For example, "14:35" gives hour 14 and
            // index 7. A minute that is not a multiple of five is truncated, so 37 also gives
            // index 7.
            if (!AdhocActivity.s_checked_adhocRTIME.equals("")) {
                String[] splittedhrs = null;
                splittedhrs = AdhocActivity.s_checked_adhocRTIME.split(":");
                String hrsVal = splittedhrs[0];
                String minVal = splittedhrs[1];
                wheel_hour.setCurrentItem(Integer.parseInt(hrsVal));
                wheel_minutes.setCurrentItem(Integer.parseInt(minVal) / 5);
            } else {
                Calendar now = Calendar.getInstance(); // gets local time in default timezone
                int minute = now.get(Calendar.MINUTE);

                int hour = now.get(Calendar.HOUR_OF_DAY);

                // Default when no time was checked: start from the current hour. The minute
                // handling below may move it forward.
                wheel_hour.setCurrentItem(hour);

                // round the current minute up to the next multiple of ten
                if (minute % 10 != 0) {
                    // Rounds the minute up to the next multiple of ten, and minute/5 turns it into a
                    // wheel index because each minute item is 5 minutes apart. For example, 23
                    // becomes 30, which is index 6. 51 to 59 becomes 60, which is 0 minutes of
                    // the next hour.
                    minute = (10 - (minute % 10)) + minute;
                    // Adding minute / 60 carries an overflow into the hour, and % 24 wraps past
                    // midnight. For example, 23:55 becomes minute 60, which gives hour (23 + 1) %
                    // 24 = 0 and minute index 0.
                    wheel_hour.setCurrentItem((hour + minute / 60) % 24);
                    wheel_minutes.setCurrentItem(minute % 60 / 5);
                } else {
                    // The minute is already a multiple of ten. For example, 40 gives index 8.
                    wheel_minutes.setCurrentItem(minute / 5);
                }
            }
        }
        // The Verdana font from assets is applied in bold to the labels and values below.
        Typeface typeface = Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/verdana.ttf");
        Button btnplssign = (Button) rootView
                .findViewById(R.id.bt_pickupTabsetschdule_plus);
        Button btnminussign = (Button) rootView
                .findViewById(R.id.bt_pickupTabsetSchdule_minus);
        btnminussign.setOnClickListener(this);
        btnplssign.setOnClickListener(this);
        et_pickupTabsetschdule_days = (TextView) rootView
                .findViewById(R.id.et_pickupTabsetschdule_days);
        TextView tv_selectdroplocation = rootView.findViewById(R.id.tv_selectdroplocation);
        tv_selectdroplocation.setTypeface(typeface,Typeface.BOLD);
        TextView tv_pickupfirstHalf = rootView.findViewById(R.id.tv_pickupTabfirsthalf);
        TextView tv_pickupTabStaticPaymentMode  = rootView.findViewById(R.id.tv_pickupTabStaticPaymentMode);
        tv_pickupTabStaticPaymentMode.setTypeface(typeface,Typeface.BOLD);

        TextView tv_selectshift = rootView.findViewById(R.id.tv_selectshift);
        tv_selectshift.setTypeface(typeface,Typeface.BOLD);
        tv_pickupTabpickuplocationID = rootView.findViewById(R.id.tv_pickupTabpickuplocationID);
        tv_pickupTabdroplocationID = rootView.findViewById(R.id.tv_pickupTabdroplocationID);

        tv_pickupTabDropAdress = rootView.findViewById(R.id.tv_pickupTabDropAdress);
        tv_pickupTabDropAdress.setTypeface(typeface, Typeface.BOLD);
        tv_pickupTabPickupAddress = rootView.findViewById(R.id.tv_pickupTabPickupAddress);
        tv_pickupTabPickupAddress.setTypeface(typeface, Typeface.BOLD);
        tv_pickupTabDroplocation = rootView.findViewById(R.id.tv_pickupTabDroplocation);
        tv_pickupTabDroplocation.setTypeface(typeface, Typeface.BOLD);
        // With no checked location, the drop side shows the first campus location and its address.
        // Otherwise the checked name is shown and the address comes from the campus entry with the
        // same name. If no entry matches, the address view keeps its layout text.
        if(AdhocActivity.s_checked_Location.equals("")){
            tv_pickupTabDroplocation.setText(AdhocActivity.AL_campusloc.get(0).getsLocation());
            tv_pickupTabDropAdress.setText(AdhocActivity.AL_campusloc.get(0).getsAddress());
        }
        else{
            tv_pickupTabDroplocation.setText(AdhocActivity.s_checked_Location);
            for (int i = 0; i < AdhocActivity.AL_campusloc.size(); i++) {
                if(AdhocActivity.AL_campusloc.get(i).getsLocation().equals(AdhocActivity.s_checked_Location)){
                    tv_pickupTabDropAdress.setText(AdhocActivity.AL_campusloc.get(i).getsAddress());
                }
            }
        }

        tv_pickupTabpickuplocation = rootView.findViewById(R.id.tv_pickupTabpickuplocation);
        tv_pickupTabpickuplocation.setTypeface(typeface, Typeface.BOLD);

        // The pickup side always starts from the first entry of the employee location list.
        tv_pickupTabPickupAddress.setText(AdhocActivity.AL_emploc.get(0).getSempAddress());
        tv_pickupTabpickuplocation.setText(AdhocActivity.AL_emploc.get(0).getSempLocation());
        // Copies the payment mode checked earlier, so the block below can redraw the matching
        // selection.
        spaymenttype_pickuptab = AdhocActivity.s_checked_adhocPAY_TYPE;
        TextView tv_paymentmode =rootView.findViewById(R.id.tv_PickupFrom);
        tv_paymentmode.setTypeface(typeface,Typeface.BOLD);
        final TextView tv_pickuptab_paymentmodedirect = rootView.findViewById(R.id.tv_pickuptab_paymentmodedirect);
        tv_pickuptab_paymentmodedirect.setTypeface(typeface,Typeface.BOLD);
        final TextView tv_pickuptab_paymentmodebillcompany = rootView.findViewById(R.id.tv_pickuptab_paymentmodebillcompany);
        tv_pickuptab_paymentmodebillcompany.setTypeface(typeface,Typeface.BOLD);

        tv_pickuptab_resultofpaymode = rootView.findViewById(R.id.tv_pickuptab_resultofpaymode);
        tv_pickuptab_resultofpaymode.setTypeface(typeface,Typeface.BOLD);

        // Choosing direct stores "D", shows the direct label, and gives this option the highlight
        // color while the other option gets the plain color.
        tv_pickuptab_paymentmodedirect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                spaymenttype_pickuptab = "D";
                tv_pickuptab_resultofpaymode.setText(getString(R.string.DirectMode));
                tv_pickuptab_paymentmodebillcompany.setTextColor(Color.parseColor("#1E90FF"));
                tv_pickuptab_paymentmodedirect.setTextColor(Color.parseColor("#ea600c"));
            }
        });

        // Choosing bill to company stores "C" and appends MainActivity.sCOSTCENTRE_NO to the
        // label. The colors are the reverse of the direct case.
        tv_pickuptab_paymentmodebillcompany.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                spaymenttype_pickuptab = "C";
                tv_pickuptab_resultofpaymode.setText(getString(R.string.billtocompany) + MainActivity.sCOSTCENTRE_NO);
                tv_pickuptab_paymentmodebillcompany.setTextColor(Color.parseColor("#ea600c"));
                tv_pickuptab_paymentmodedirect.setTextColor(Color.parseColor("#1E90FF"));
            }
        });
        // Redraws the stored mode with the same texts and colors as the click handlers. Any value
        // other than "D" or "C" clears the label and shows both options in the plain color.
        if(spaymenttype_pickuptab.equals("D")){
            tv_pickuptab_resultofpaymode.setText(getString(R.string.DirectMode));
            tv_pickuptab_paymentmodebillcompany.setTextColor(Color.parseColor("#1E90FF"));
            tv_pickuptab_paymentmodedirect.setTextColor(Color.parseColor("#ea600c"));
        }
        else if(spaymenttype_pickuptab.equals("C")){
            tv_pickuptab_resultofpaymode.setText(getString(R.string.billtocompany) + MainActivity.sCOSTCENTRE_NO);
            tv_pickuptab_paymentmodebillcompany.setTextColor(Color.parseColor("#ea600c"));
            tv_pickuptab_paymentmodedirect.setTextColor(Color.parseColor("#1E90FF"));
        }
        else{
            tv_pickuptab_resultofpaymode.setText("");
            tv_pickuptab_paymentmodebillcompany.setTextColor(Color.parseColor("#1E90FF"));
            tv_pickuptab_paymentmodedirect.setTextColor(Color.parseColor("#1E90FF"));
        }
        LinearLayout ll_pickupsameschedule = rootView.findViewById(R.id.ll_pickupTabsameschedule);
        LinearLayout ll_pikcuptabmodeofpayment = rootView.findViewById(R.id.ll_pikcuptab_modeofpayment);
        LinearLayout ll_pickuptabdividerabove_sameschdule = rootView.findViewById(R.id.ll_pickuptabdividerabove_sameschdule);
        // The same-schedule day counter and its divider appear only when s_DISPLAY_MULTIPLEDAYS is
        // "yes", compared without case.
        if(AdhocActivity.s_DISPLAY_MULTIPLEDAYS.equalsIgnoreCase("yes")){
            ll_pickupsameschedule.setVisibility(View.VISIBLE);
            ll_pickuptabdividerabove_sameschdule.setVisibility(View.VISIBLE);
        }
        else{
            ll_pickupsameschedule.setVisibility(View.GONE);
            ll_pickuptabdividerabove_sameschdule.setVisibility(View.GONE);
        }
        // The payment mode block is shown only when s_DISPLAY_PAYMENT is "yes". When it is hidden,
        // the Save check below lets any mode through only if the flag is "no".
        if(AdhocActivity.s_DISPLAY_PAYMENT.equalsIgnoreCase("yes")){
            ll_pikcuptabmodeofpayment.setVisibility(View.VISIBLE);
        }
        else{
            ll_pikcuptabmodeofpayment.setVisibility(View.GONE);
        }

        (ll_pickuptab_pickuparrow_location = (LinearLayout) rootView
                .findViewById(R.id.ll_pickuptab_pickuparrow_location)).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // "Emp" makes showdialog list the employee locations. The three views passed are
                // the ones the dialog adapter is given for this side.
                showdialog("Pick Up Location", tv_pickupTabPickupAddress,tv_pickupTabpickuplocation, tv_pickupTabpickuplocationID,"Emp");
            }
        });

        (ll_pickuptab_droparrow_location = (LinearLayout) rootView
                .findViewById(R.id.ll_pickuptab_droparrow_location)).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Any tag other than "Emp" selects the campus location list for the drop side.
                showdialog("Drop Location", tv_pickupTabDropAdress,tv_pickupTabDroplocation,tv_pickupTabdroplocationID,"Campus");
            }
        });

        ImageView iv_houruparrow = (ImageView) rootView
                .findViewById(R.id.iv_pickupTab_houruparrow);
        iv_houruparrow.setOnClickListener(this);
        ImageView iv_hourdownarrow = (ImageView) rootView
                .findViewById(R.id.iv_pickupTab_hourdownarrow);
        iv_hourdownarrow.setOnClickListener(this);

        ImageView iv_miniteuparrow = (ImageView) rootView
                .findViewById(R.id.iv_pickupTab_minutesuparrow);
        iv_miniteuparrow.setOnClickListener(this);
        ImageView iv_mindownarrow = (ImageView) rootView
                .findViewById(R.id.iv_pickupTab_minutesdownarrow);
        iv_mindownarrow.setOnClickListener(this);

        ImageView iv_shiftimeuparrow = (ImageView) rootView
                .findViewById(R.id.iv_pickuptime_Shifttimeuparrow);
        iv_shiftimeuparrow.setOnClickListener(this);
        ImageView iv_shifttimedownarrow = (ImageView) rootView
                .findViewById(R.id.iv_pickuptime_Shifttimedownarrow);
        iv_shifttimedownarrow.setOnClickListener(this);


        ImageButton ib_save = (ImageButton) rootView
                .findViewById(R.id.ib_save);
        ib_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save goes ahead when payment is not displayed or a mode other than "N" is set.
                // Otherwise a short toast asks for a payment mode.
                if (AdhocActivity.s_DISPLAY_PAYMENT.equalsIgnoreCase("no") || !spaymenttype_pickuptab.equals("N")) {
                    if (AdhocActivity.s_SHIFTTIME_TYPE.equalsIgnoreCase("predefined")) {
                        // Predefined mode sends "<date> <shift time>", using the wheel index to
                        // pick from sarrshiftimes.
                        stime = AdhocActivity.sSelectedDate + " " + AdhocActivity.sarrshiftimes[wheel_pickuptime_Shifttime.getCurrentItem()];
                    } else {
                        // Free text mode joins the labels with " : ". For example, hour index 9
                        // and minute index 7 give "<date> 9 : 35".
                        stime = AdhocActivity.sSelectedDate
                                + " "
                                + sArhours[wheel_hour.getCurrentItem()]
                                + " : " + sArminute[wheel_minutes.getCurrentItem()];
                    }
                    // Sends the time, the "P" request code, the day counter text, and the drop
                    // location name to AdhocActivity.
                    AdhocActivity.request_SaveAdhocRequestDetails(stime, "P",
                            et_pickupTabsetschdule_days.getText().toString(),
                            tv_pickupTabDroplocation.getText().toString());
                }
                else{
                    Toast.makeText(getActivity().getApplication(), "Select Mode of Payment", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootView;
    }
    /**
     * Shared click handler for the day counter buttons and the arrows beside each wheel. Every
     * arrow wraps around at the ends of its wheel.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_pickupTabsetSchdule_minus:
                // Integer.parseInt throws NumberFormatException if the counter text is not a plain
                // integer.
                int noofdays = Integer.parseInt(et_pickupTabsetschdule_days.getText().toString());
                // The counter changes only when it is above zero. For example, 3 becomes 2, and 0
                // stays 0. A negative value also stays when iMaxDate is below it.
                if((noofdays < 0) && (AdhocActivity.iMaxDate < noofdays)){

                }
                else if(noofdays == 0){

                }
                else{
                    et_pickupTabsetschdule_days.setText("" + (noofdays - 1));
                }
                break;
            case R.id.bt_pickupTabsetschdule_plus:
                int noofdaysvalue = Integer.parseInt(et_pickupTabsetschdule_days.getText().toString());
                if((noofdaysvalue < 0) && (AdhocActivity.iMaxDate < noofdaysvalue)){

                }
                else {
                    // The upper limit is iMaxDate minus the selected pickup date position plus
                    // one. For example, iMaxDate 7 and position 2 give a limit of 4, so 3 can
                    // become 4 but 4 stays.
                    if((noofdaysvalue + 1) <= (AdhocActivity.iMaxDate - (AdhocActivity.iPos_date_selected_pickup + 1))) {
                        et_pickupTabsetschdule_days.setText("" + (noofdaysvalue + 1));
                    }

                }
                break;


            case R.id.iv_pickupTab_houruparrow:
                // Index 23 is the last hour, so going up from 23 wraps to 0 and going down from 0
                // wraps to 23.
                if (wheel_hour.getCurrentItem() < 23) {
                    wheel_hour.setCurrentItem(wheel_hour.getCurrentItem() + 1);
                } else {
                    wheel_hour.setCurrentItem(0);
                }
                break;

            case R.id.iv_pickupTab_hourdownarrow:
                if (wheel_hour.getCurrentItem() == 0) {
                    wheel_hour.setCurrentItem(23);
                } else {
                    wheel_hour
                            .setCurrentItem(wheel_hour.getCurrentItem() - 1);
                }
                break;

            case R.id.iv_pickupTab_minutesuparrow:
                // Index 11 is 55 minutes, the last of the twelve minute items.
                if (wheel_minutes.getCurrentItem() < 11) {
                    wheel_minutes.setCurrentItem(wheel_minutes.getCurrentItem() + 1);
                } else {
                    wheel_minutes.setCurrentItem(0);
                }
                break;

            case R.id.iv_pickupTab_minutesdownarrow:
                if (wheel_minutes.getCurrentItem() == 0) {
                    wheel_minutes.setCurrentItem(11);
                } else {
                    wheel_minutes
                            .setCurrentItem(wheel_minutes.getCurrentItem() - 1);
                }
                break;

            case R.id.iv_pickuptime_Shifttimeuparrow:
                // Wraps using the length of the shift list, so it works for any number of shift
                // times.
                if (wheel_pickuptime_Shifttime.getCurrentItem() < (AdhocActivity.sarrshiftimes.length - 1)) {
                    wheel_pickuptime_Shifttime.setCurrentItem(wheel_pickuptime_Shifttime.getCurrentItem() + 1);
                } else {
                    wheel_pickuptime_Shifttime.setCurrentItem(0);
                }
                break;

            case R.id.iv_pickuptime_Shifttimedownarrow:
                if (wheel_pickuptime_Shifttime.getCurrentItem() == 0) {
                    wheel_pickuptime_Shifttime.setCurrentItem((AdhocActivity.sarrshiftimes.length - 1));
                } else {
                    wheel_pickuptime_Shifttime
                            .setCurrentItem(wheel_pickuptime_Shifttime.getCurrentItem() - 1);
                }
                break;
            default:
                break;
        }

    }


    /**
     * Binds the hour labels to the wheel found by id and starts it at index 0 with five visible
     * rows and cyclic scrolling. onCreateView then moves it to the restored or current hour.
     */
    public void initWheel_hour(int id, String[] item) {
        ArrayWheelAdapter_hours adapter = new ArrayWheelAdapter_hours(rootView.getContext(), item);
        wheel_hour = getWheel(id);
        wheel_hour.setViewAdapter(adapter);
        wheel_hour.setCurrentItem(0);
        wheel_hour.setVisibleItems(5);
        wheel_hour.addChangingListener(changedListener_hour);
        wheel_hour.addScrollingListener(scrolledListener_hour);
        wheel_hour.setCyclic(true);
        wheel_hour.setEnabled(true);

    }

    /**
     * Each message makes mixWheel scroll the slot_1 wheel.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mixWheel(R.id.slot_1);

        }
    };

    /**
     * True from the start of a drag on the hour wheel until the drag finishes. The hour change
     * listener reads it.
     */
    private boolean wheelScrolled_hour = false;
    OnWheelScrollListener scrolledListener_hour = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled_hour = true;

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled_hour = false;

        }
    };

    private OnWheelChangedListener changedListener_hour = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheelScrolled_hour) {

            }
        }
    };

    /**
     * The same scroll-in-progress flag, for the minute wheel.
     */
    private boolean wheelScrolled_minutes = false;
    OnWheelScrollListener scrolledListener_minutes = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled_minutes = true;

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled_minutes = false;

        }
    };

    private OnWheelChangedListener changedListener_minutes = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheelScrolled_minutes) {

            }
        }
    };

    /**
     * Works like initWheel_hour, but starts at index 1 (5 minutes) before onCreateView sets the
     * real value.
     */
    private void initWheel_Minutes(int id, String[] item) {
        ArrayWheelAdapter_minutes adapter = new ArrayWheelAdapter_minutes(rootView.getContext(),
                item);
        wheel_minutes = getWheel(id);
        wheel_minutes.setViewAdapter(adapter);
        wheel_minutes.setCurrentItem(1);
        wheel_minutes.setVisibleItems(5);
        wheel_minutes.addChangingListener(changedListener_minutes);
        wheel_minutes.addScrollingListener(scrolledListener_minutes);
        wheel_minutes.setCyclic(true);
        wheel_minutes.setEnabled(true);

    }

    /**
     * The same scroll-in-progress flag, for the shift time wheel.
     */
    private boolean wheelScrolled_shifttimes = false;
    OnWheelScrollListener scrolledListener_shifttimes = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled_shifttimes = true;

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled_shifttimes = false;

        }
    };

    private OnWheelChangedListener changedListener_shiftitmes = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheelScrolled_shifttimes) {

            }
        }
    };
    /**
     * Starts the shift wheel at index 1. The restore loop in onCreateView keeps that index when no
     * shift time matches.
     */
    private void initWheel_shiftimes(int id, String[] sArrshiftimes) {
        ArrayWheelAdapter_adhocpickup_Shiftitmes adapter = new ArrayWheelAdapter_adhocpickup_Shiftitmes(rootView.getContext(),
                sArrshiftimes);
        wheel_pickuptime_Shifttime = getWheel(id);
        wheel_pickuptime_Shifttime.setViewAdapter(adapter);
        wheel_pickuptime_Shifttime.setCurrentItem(1);
        wheel_pickuptime_Shifttime.setVisibleItems(5);
        wheel_pickuptime_Shifttime.addChangingListener(changedListener_shiftitmes);
        wheel_pickuptime_Shifttime.addScrollingListener(scrolledListener_shifttimes);
        wheel_pickuptime_Shifttime.setCyclic(true);
        wheel_pickuptime_Shifttime.setEnabled(true);

    }

    /**
     * Removes pending callbacks for this task from the handler, then posts an empty message, which
     * handleMessage turns into mixWheel.
     */
    class UpdateTimeTask extends TimerTask {
        @Override
        public void run() {

            handler.removeCallbacks(this);
            handler.sendEmptyMessage(0);
        }
    }
    /**
     * Looks only inside rootView, so it returns views only after onCreateView has inflated the
     * layout.
     */
    private WheelView getWheel(int id) {
        return rootView.findViewById(id);
    }

    private void mixWheel(int id) {
        WheelView wheel = getWheel(id);
        // Scrolls backward by a random distance between -350 and -301, over 2000 milliseconds.
        wheel.scroll(-350 + (int)(Math.random() * 50), 2000);
    }
    /**
     * Builds a new cancelable dialog with no title on each call and stores it in listDialog. The
     * dialog, the resources and the three target views are handed to the chosen adapter. The view
     * context is cast to AdhocActivity, so the fragment must be hosted by that activity.
     */
    private void showdialog(String sTitle, TextView tvAddressLable,
                            TextView textView, TextView tvid,String sCamp) {
        listDialog = new Dialog(rootView.getContext());
        LayoutInflater inflater = (LayoutInflater) rootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.list_location, null, false);
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(dialogView);
        listDialog.setCancelable(true);

        TextView tv_dialogtitle = listDialog.findViewById(R.id.tv_dialog_listTitle);
        tv_dialogtitle.setText(sTitle);
        lv_dialogoflocation = listDialog.findViewById(R.id.listview);

        Resources res = getResources();
        if(sCamp.equals("Emp")){
            Dialog_listofemplocations_Adapter adapter = new Dialog_listofemplocations_Adapter((AdhocActivity)rootView.getContext(), AdhocActivity.AL_emploc, res,listDialog, tvAddressLable,textView,tvid);
            lv_dialogoflocation.setAdapter(adapter);
        }else{
            Dialog_listoflocations_Adapter adapter = new Dialog_listoflocations_Adapter((AdhocActivity)rootView.getContext(), AdhocActivity.AL_campusloc, res,listDialog, tvAddressLable,textView,tvid);
            lv_dialogoflocation.setAdapter(adapter);
        }
        listDialog.show();
    }

}
