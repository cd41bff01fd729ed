/*
 * Builds and submits an airport trip request from a form: a pickup time and a flight time picked
 * on two hour/quarter-hour wheel pairs, a pickup location chosen from a dialog, carrier and flight
 * number, a flight type and a payment mode. Tapping the save button validates the two times
 * against each other and the payment choices, then passes everything to
 * AirportTripsActivity.request_SaveAirportRequestDetails. onCreateView must build the wheels
 * before restoring times, because the getWheel_* helpers are what assign the wheel fields that the
 * restore code and arrow handlers use. Initial values come from AirportTripsActivity's static
 * s_checked_airport* fields, read in onCreateView for the times and in onResume for the rest.
 * Payment state lives in spaymenttype and the public static sCC_Type_arrivalTab and
 * sCC_Value_arrivalTab, and click handlers and onResume turn that state into text colours and
 * panel visibility.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obvizo.obvizo.Activity.AirportTripsActivity;
import com.obvizo.obvizo.Activity.MainActivity;
import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.Models.Dialog_listoflocationModel;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.wheel.ArrayWheelAdapter_hours;
import com.obvizo.obvizo.wheel.ArrayWheelAdapter_minutes;
import com.obvizo.obvizo.wheel.OnWheelChangedListener;
import com.obvizo.obvizo.wheel.OnWheelScrollListener;
import com.obvizo.obvizo.wheel.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

/**
 * Implements View.OnClickListener so that all eight arrow image views, four per time pair, share
 * the single onClick below, which dispatches on the view id.
 */
public class AirportArrivalFragment extends Fragment implements View.OnClickListener {
    View rootView;
    private String sCampusName;

    private LinearLayout ll_arrivalTab_pickuparrow_location,iv_arrivalTab_droparrow_location;
    private TextView tv_arrivalTabpickuplocation, tv_arrivalTabpickuplocationID, tv_arrivalTabDropAdress;
    private TextView tv_arrivalTabPickupAddress;
    private TextView tv_arrivalTab_paymentmodedirect, tv_arrivalTab_paymentmodebillcompany, tv_arrivalTab_resultofpaymode;
    /**
     * Replaced by a new Dialog each time showdialog runs, so it refers only to the most recently
     * opened location list.
     */
    Dialog listDialog;
    ListView lv_dialogoflocation;

    public ArrayList<Dialog_listoflocationModel> CustomListViewValuesArr = new ArrayList<>();
    Dialog_listoflocations_Adapter adapter;

    private LinearLayout ll_billtocompany;
    TextView tv_pickuptab_paymentmodecostcener, tv_pickuptab_paymentmodeInternal, tv_pickuptab_paymentmodeSales;
    EditText et_PickupTabpaymentnumber;
    private LinearLayout ll_modeofpaymentnumber;

    EditText et_arrivalTab_carriername;
    EditText et_arrivalTab_FlightNumber;
    /**
     * Flight type sent on save: "D" or "I", set by the radio group listener. It holds "I" until
     * the group reports a change.
     */
    private String sfighttype="I" ;
    /**
     * "N" means no payment mode chosen yet, and save refuses to go on. "D" is direct and "C" is
     * bill to company. onResume overwrites it from AirportTripsActivity.s_checked_airportPAY_TYPE.
     */
    private String spaymenttype = "N";

    /**
     * Bill-to-company sub-type ("C", "I" or "S") and its number. Being static, they outlive this
     * fragment instance and are shared with any class that reads them. The value is only refreshed
     * from the number field when save is pressed.
     */
    public static String sCC_Type_arrivalTab = "",sCC_Value_arrivalTab="";
    /**
     * stime and flighttime are assembled at save time as "H : mm", for example "9 : 45". The
     * spaces are there because the parsing pattern "HH : mm" expects them.
     */
    private String stime = "";
    private String flighttime="";
    private TextView tarrivalTababPickupAddress;
    /**
     * Assigned as a side effect of the getWheel_* helpers called from the initWheel_* methods, so
     * they stay null until onCreateView has run those initialisers.
     */
    WheelView wheel_hour, wheel_minutes, wheel_flight_hour, wheel_flight_minutes;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_airportarrival, container, false);

        final String[] data = new String[]{"Item 1", "Item 2", "Item 3", "Item 4", "Item 5", "Item 6", "Item 7", "Item 8", " Item 9", "Item 10"};
        // Hour labels "0" to "23" without padding, so a wheel index equals the hour it shows.
        final String[] sArhours = new String[24];

        for (int i = 0; i < 24; i++) {
            sArhours[i] = String.valueOf(i);
        }

        // Has to run before the restore block further down, since this call is what sets
        // wheel_hour.
        initWheel_hour(R.id.wv_n8trip_hour, sArhours);

        // Minute labels are "00", "15", "30" and "45", so the slot index times 15 gives the
        // minute. Only i = 0 is below ten and gets the leading zero.
        final String[] sArminute = new String[4];

        for (int i = 0; i < 4; i++) {
            if (i * 15 < 10) {
                sArminute[i] = "0" + String.valueOf(i * 15);
            } else {
                sArminute[i] = String.valueOf(i * 15);
            }

        }

        initWheel_Minutes(R.id.wv_n8trip_minutes, sArminute);

        // The flight wheels get their own label arrays, built exactly like the pickup ones. The
        // save handler indexes these arrays with the flight wheel positions.
        final String[] sAr_flighthours = new String[24];

        for (int i = 0; i < 24; i++) {
            sAr_flighthours[i] = String.valueOf(i);
        }

        initWheel_flight_Timehour(R.id.wv_arrivalTab_ft_trip_hour, sAr_flighthours);
        final String[] sAr_flightminute = new String[4];

        for (int i = 0; i < 4; i++) {
            if (i * 15 < 10) {
                sAr_flightminute[i] = "0" + String.valueOf(i * 15);
            } else {
                sAr_flightminute[i] = String.valueOf(i * 15);
            }

        }

        initWheel_flight_TimeMinutes(R.id.wv_arrivalTab_ft_trip_minutes, sAr_flightminute);

        // Restores a stored pickup time written as "H:M". For example "14:45" selects hour 14 and
        // slot 45 / 15 = 3 ("45"). A minute that is not a quarter rounds down, so 50 also selects
        // slot 3. Both parts must be plain integers, or Integer.parseInt throws.
        if (!AirportTripsActivity.s_checked_airportRTIME.equals("")) {
            String[] arr = AirportTripsActivity.s_checked_airportRTIME.split(":");
            final String s_Time_Hour = arr[0];
            final String s_Time_Minute = arr[1];
            wheel_hour.setCurrentItem(Integer.parseInt(s_Time_Hour));
            wheel_minutes.setCurrentItem(Integer.parseInt(s_Time_Minute) / 15);
        } else {
            // With no stored time, the wheels start near the device clock's current hour and
            // minute.
            Calendar calendar = Calendar.getInstance();
            int minute, hour;
            minute = calendar.get(Calendar.MINUTE);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            wheel_hour.setCurrentItem(hour);
            if (minute % 10 != 0) {
                int rounded;
                // Rounds the current minute up to the next multiple of ten, then maps it to a
                // quarter-hour wheel slot. For example, minute = 37 gives rounded = 40, and
                // 40 / 15 = 2, which selects "30". An exact multiple of ten skips the rounding. A
                // minute of 51 to 59 gives rounded = 60, which is 00 of the next hour.
                rounded = 10-minute%10+minute;
                // The % 24 carries past midnight. At 23:55, rounded is 60, so the hour becomes (23
                // + 1) % 24 = 0 and the minute slot becomes 60 % 60 / 15 = 0, giving 0 : 00.
                wheel_hour.setCurrentItem((hour + rounded / 60) % 24);
                wheel_minutes.setCurrentItem(rounded % 60 / 15);
            } else {
                // An exact multiple of ten rounds down to a quarter: 50 / 15 = 3 gives "45" and 20
                // / 15 = 1 gives "15".
                wheel_minutes.setCurrentItem(minute / 15);
            }
        }

        // Restores the flight time from s_checked_airportFLIGHT_TIME by the same "H:M" rule. For
        // example "6:30" selects hour 6 and slot 2.
        if (!AirportTripsActivity.s_checked_airportFLIGHT_TIME.equals("")) {
            String[] arr = AirportTripsActivity.s_checked_airportFLIGHT_TIME.split(":");
            final String s_Time_Hour = arr[0];
            final String s_Time_Minute = arr[1];
            wheel_flight_hour.setCurrentItem(Integer.parseInt(s_Time_Hour));
            wheel_flight_minutes.setCurrentItem(Integer.parseInt(s_Time_Minute) / 15);

        } else {
            // With no stored flight time, the flight wheels take the current clock time with the
            // same round-up-to-ten and quarter mapping as the pickup wheels. At 10:07, rounded is
            // 10, so the wheels show 10 : 00.
            Calendar calendar = Calendar.getInstance();
            int minute, hour;
            minute = calendar.get(Calendar.MINUTE);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            wheel_flight_hour.setCurrentItem(hour);
            if (minute % 10 != 0) {
                int rounded;
                rounded = 10-minute%10+minute;
                wheel_flight_hour.setCurrentItem((hour + rounded / 60) % 24);
                wheel_flight_minutes.setCurrentItem(rounded % 60 / 15);
            } else {
                wheel_flight_minutes.setCurrentItem(minute / 15);
            }
        }

        // The font is loaded from the assets once and reused for every label and field made bold
        // below.
        Typeface typecustome = Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/verdana.ttf");
        TextView tv_arrivalTabStaticPaymentMode = rootView.findViewById(R.id.tv_arrivalTabStaticPaymentMode);
        tv_arrivalTabStaticPaymentMode.setTypeface(typecustome, Typeface.BOLD);

        TextView tv_selectshift = rootView.findViewById(R.id.tv_selectshift);
        tv_selectshift.setTypeface(typecustome, Typeface.BOLD);

        tv_arrivalTabPickupAddress = rootView.findViewById(R.id.tv_arrivalTabPickupAddress);
        tv_arrivalTabPickupAddress.setTypeface(typecustome, Typeface.BOLD);

        tv_arrivalTabpickuplocation = rootView.findViewById(R.id.tv_arrivalTabpickuplocation);
        tv_arrivalTabpickuplocation.setTypeface(typecustome, Typeface.BOLD);

        tv_arrivalTabpickuplocationID = rootView.findViewById(R.id.tv_arrivalTabpickuplocationID);

        TextView tv_PickupFrom = rootView.findViewById(R.id.tv_PickupFrom);
        tv_PickupFrom.setTypeface(typecustome, Typeface.BOLD);

        tv_arrivalTab_paymentmodedirect = rootView.findViewById(R.id.tv_arrivalTab_paymentmodedirect);
        tv_arrivalTab_paymentmodedirect.setTypeface(typecustome, Typeface.BOLD);

        tv_arrivalTab_paymentmodebillcompany = rootView.findViewById(R.id.tv_arrivalTab_paymentmodebillcompany);
        tv_arrivalTab_paymentmodebillcompany.setTypeface(typecustome, Typeface.BOLD);

        tv_arrivalTab_resultofpaymode = rootView.findViewById(R.id.tv_arrivalTab_resultofpaymode);
        tv_arrivalTab_resultofpaymode.setTypeface(typecustome, Typeface.BOLD);

        et_arrivalTab_carriername = rootView.findViewById(R.id.et_arrivalTab_carriername);
        et_arrivalTab_carriername.setTypeface(typecustome, Typeface.BOLD);

        et_arrivalTab_FlightNumber = rootView.findViewById(R.id.et_arrivalTab_FlightNumber);
        et_arrivalTab_FlightNumber.setTypeface(typecustome, Typeface.BOLD);


        TextView tv_arrivalTabStaticFlightDetail = rootView.findViewById(R.id.tv_arrivalTabStaticFlightDetail);
        tv_arrivalTabStaticFlightDetail.setTypeface(typecustome, Typeface.BOLD);

        TextView tv__arrivalTab_static_flighttime = rootView.findViewById(R.id.tv__arrivalTab_static_flighttime);
        tv__arrivalTab_static_flighttime.setTypeface(typecustome, Typeface.BOLD);

        RadioButton rb_arrivalTab_domestic = rootView.findViewById(R.id.rb_arrivalTab_domestic);
        rb_arrivalTab_domestic.setTypeface(typecustome, Typeface.BOLD);

        RadioButton rb_arrivalTab_international = rootView.findViewById(R.id.rb_arrivalTab_international);
        rb_arrivalTab_international.setTypeface(typecustome, Typeface.BOLD);

        // Maps the checked radio id to the flight type code. Any other id leaves sfighttype
        // unchanged.
        RadioGroup rb_arrivalTab_group = rootView.findViewById(R.id.rb_arrivalTab_group);
        rb_arrivalTab_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.rb_arrivalTab_domestic) {
                    sfighttype = "D";

                } else if (checkedId == R.id.rb_arrivalTab_international) {
                    sfighttype = "I";
                }
            }
        });


        // Opens the location list. The dialog receives the address, name and id text views so the
        // chosen entry can be shown in them. The id view's text is what save sends.
        ll_arrivalTab_pickuparrow_location = rootView.findViewById(R.id.ll_arrivalTab_pickuparrow_location);
        ll_arrivalTab_pickuparrow_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialog("Pick Up Location", tv_arrivalTabPickupAddress, tv_arrivalTabpickuplocation, tv_arrivalTabpickuplocationID);
            }
        });

        // Each arrow image registers this fragment as its listener, and onClick tells them apart
        // by view id.
        ImageView iv_atdisposalTab_houruparrow = rootView.findViewById(R.id.iv_atdisposalTab_houruparrow);
        iv_atdisposalTab_houruparrow.setOnClickListener(this);
        ImageView iv_atdisposalTab_hourdownarrow = rootView.findViewById(R.id.iv_atdisposalTab_hourdownarrow);
        iv_atdisposalTab_hourdownarrow.setOnClickListener(this);
        ImageView iv_atdisposalTab_minutesuparrow = rootView.findViewById(R.id.iv_atdisposalTab_minutesuparrow);
        iv_atdisposalTab_minutesuparrow.setOnClickListener(this);
        ImageView iv_atdisposalTab_minutesdownarrow = rootView.findViewById(R.id.iv_atdisposalTab_minutesdownarrow);
        iv_atdisposalTab_minutesdownarrow.setOnClickListener(this);
        ImageView iv_arrivalTab_ft_trip_houruparrow = rootView.findViewById(R.id.iv_arrivalTab_ft_trip_houruparrow);
        iv_arrivalTab_ft_trip_houruparrow.setOnClickListener(this);
        ImageView iv_arrivalTab_ft_trip_hourdownarrow = rootView.findViewById(R.id.iv_arrivalTab_ft_trip_hourdownarrow);
        iv_arrivalTab_ft_trip_hourdownarrow.setOnClickListener(this);
        ImageView iv_arrivalTab_ft_trip_minutesuparrow = rootView.findViewById(R.id.iv_arrivalTab_ft_trip_minutesuparrow);
        iv_arrivalTab_ft_trip_minutesuparrow.setOnClickListener(this);
        ImageView iv_arrivalTab_ft_trip_minutesdownarrow = rootView.findViewById(R.id.iv_arrivalTab_ft_trip_minutesdownarrow);
        iv_arrivalTab_ft_trip_minutesdownarrow.setOnClickListener(this);

        // ll_billtocompany holds the three bill-to-company sub-type options.
        // ll_modeofpaymentnumber holds the number field, which is shown only once a sub-type is
        // picked.
        ll_billtocompany = rootView.findViewById(R.id.ll_arrivalTab_billtocompany);
        tv_pickuptab_paymentmodecostcener = rootView.findViewById(R.id.tv_arrivalTab_paymentmodecostcener);
        tv_pickuptab_paymentmodeInternal = rootView.findViewById(R.id.tv_arrivalTab_paymentmodeInternal);
        tv_pickuptab_paymentmodeSales = rootView.findViewById(R.id.tv_arrivalTab_paymentmodeSales);
        ll_modeofpaymentnumber = rootView.findViewById(R.id.ll_arrivalTab_modeofpaymentnumber);
        et_PickupTabpaymentnumber = rootView.findViewById(R.id.et_arrivalTabpaymentnumber);


        //Payment Type Code Start
        tv_arrivalTab_paymentmodedirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing direct payment clears the company sub-type and number, so save sends
                // empty values for them. The company panels are hidden and the result line shows
                // the direct-mode text plus the cost centre number.
                spaymenttype = "D";
                sCC_Type_arrivalTab = "";
                sCC_Value_arrivalTab = "";
                tv_arrivalTab_resultofpaymode.setText(getString(R.string.DirectMode) + MainActivity.sCOSTCENTRE_NO);
                tv_arrivalTab_paymentmodedirect.setTextColor(Color.parseColor("#ea600c"));
                tv_arrivalTab_paymentmodebillcompany.setTextColor(Color.parseColor("#1E90FF"));
                ll_billtocompany.setVisibility(View.GONE);
                ll_modeofpaymentnumber.setVisibility(View.GONE);
                tv_arrivalTab_resultofpaymode.setVisibility(View.VISIBLE);
            }
        });

        tv_arrivalTab_paymentmodebillcompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing bill to company greys all three sub-types and hides the number row
                // until one is tapped. sCC_Type_arrivalTab is left as it was here.
                spaymenttype = "C";
                tv_arrivalTab_resultofpaymode.setText(getString(R.string.billtocompany) + MainActivity.sCOSTCENTRE_NO);
                tv_arrivalTab_paymentmodedirect.setTextColor(Color.parseColor("#1E90FF"));
                tv_arrivalTab_paymentmodebillcompany.setTextColor(Color.parseColor("#ea600c"));
                tv_arrivalTab_resultofpaymode.setVisibility(View.GONE);
                ll_billtocompany.setVisibility(View.VISIBLE);
                tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#808080"));
                ll_modeofpaymentnumber.setVisibility(View.GONE);

            }
        });

        // The cost centre sub-type fills the number with MainActivity.sCOSTCENTRE_NO and disables
        // editing, so that number is what save sends.
        tv_pickuptab_paymentmodecostcener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sCC_Type_arrivalTab = "C";
                tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#000000"));
                tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#808080"));
                ll_modeofpaymentnumber.setVisibility(View.VISIBLE);
                et_PickupTabpaymentnumber.setEnabled(false);
                et_PickupTabpaymentnumber.setText(MainActivity.sCOSTCENTRE_NO);
            }
        });

        // The internal sub-type clears the number field and makes it editable. An empty field
        // makes save stop with "Enter Order NO.".
        tv_pickuptab_paymentmodeInternal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sCC_Type_arrivalTab = "I";
                tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#000000"));
                tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#808080"));
                ll_modeofpaymentnumber.setVisibility(View.VISIBLE);
                et_PickupTabpaymentnumber.setEnabled(true);
                et_PickupTabpaymentnumber.setText("");
            }
        });

        // The sales sub-type behaves like internal: an editable, cleared number field that save
        // requires to be non-empty.
        tv_pickuptab_paymentmodeSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sCC_Type_arrivalTab = "S";
                tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#000000"));
                ll_modeofpaymentnumber.setVisibility(View.VISIBLE);
                et_PickupTabpaymentnumber.setEnabled(true);
                et_PickupTabpaymentnumber.setText("");
            }
        });
        //Payment Type Code Ends

        final List<String> CategoryList = new ArrayList<>();
        CategoryList.add("Automobile");
        CategoryList.add("Business Services");
        CategoryList.add("Computers");
        CategoryList.add("Education");
        CategoryList.add("Personal");
        CategoryList.add("Travel");

        //Dropdown Campus Name
        if (AirportTripsActivity.arrCampausName != null) {
            //creating an Array Adapter
            ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(rootView.getContext(), android.R.layout.simple_spinner_item, AirportTripsActivity.arrCampausName);
            arrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        //Handling Save Data Here

        ImageButton ib_save=rootView.findViewById(R.id.ib_save);
        // Save handler. Pickup and flight times are compared as times of day, and the flight's
        // date is chosen from that comparison before the request is sent.
        ib_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No payment mode chosen yet, so nothing else is checked or sent.
                if (spaymenttype.equals("N")) {
                    Toast.makeText(getActivity().getApplication(), "Select Mode of Payment", Toast.LENGTH_SHORT).show();
                } else {
                    // Wheel indexes select labels. For example, hour index 9 and minute slot 3
                    // give "9 : 45".
                    stime = sArhours[wheel_hour.getCurrentItem()]
                            + " : "+sArminute[wheel_minutes.getCurrentItem()];
                    flighttime = sAr_flighthours[wheel_flight_hour.getCurrentItem()]
                            + " : "+sAr_flightminute[wheel_flight_minutes.getCurrentItem()];

                    // Each string is parsed with only time fields, so every Date falls on the same
                    // epoch day and compareTo orders them purely by time of day. For numeric
                    // parsing, "HH" also accepts a one-digit hour such as "9".
                    SimpleDateFormat sdf_Time = new SimpleDateFormat("HH : mm", Locale.ENGLISH);
                    Date datestime = null,atflighttime=null,e8am=null,end=null,current=null;
                    try {
                        datestime = sdf_Time.parse(stime);
                        atflighttime = sdf_Time.parse(flighttime);
                        e8am=sdf_Time.parse("08 : 00");
                        end=sdf_Time.parse("12 : 00");
                        current=sdf_Time.parse("23 : 59");

                        // A flight strictly later than pickup on the same day uses sSelectedDate
                        // for both, with no limit on the gap. Equal times fall through to the else
                        // branch.
                        if(datestime.compareTo(atflighttime)<0 ) {

                            String dateStr = AirportTripsActivity.sSelectedDate + " " + stime;
                            String s_airport_flighttime=AirportTripsActivity.sSelectedDate+" "+flighttime;

                            // The number is read from the field only when a sub-type is set.
                            // Otherwise an empty value is sent.
                            if (sCC_Type_arrivalTab.equals("")) {
                                sCC_Value_arrivalTab = "";
                            }else{
                                sCC_Value_arrivalTab = et_PickupTabpaymentnumber.getText().toString();
                            }

                            // Bill to company needs both a sub-type and a number. Direct mode goes
                            // straight to the request with the sub-type and number that the
                            // direct-mode handler or onResume cleared.
                            if(spaymenttype.equals("C")){

                                if(sCC_Type_arrivalTab.equals("")){
                                    Toast.makeText(getActivity().getApplication(), "Select Mode of Payment", Toast.LENGTH_SHORT).show();

                                } else if (sCC_Value_arrivalTab.equals("")){
                                    Toast.makeText(getActivity().getApplication(), "Enter Order NO.", Toast.LENGTH_SHORT).show();

                                }else{
                                    // Sends the pickup date-time, the location id shown in the
                                    // dialog target, the fixed code "D", carrier, flight number,
                                    // the flight date-time, flight type, payment type, sub-type
                                    // and number, plus two empty strings.
                                    AirportTripsActivity.request_SaveAirportRequestDetails(dateStr,tv_arrivalTabpickuplocationID.getText().toString(),"D",et_arrivalTab_carriername.getText().toString(),et_arrivalTab_FlightNumber.getText().toString(),s_airport_flighttime,sfighttype,spaymenttype,sCC_Type_arrivalTab,sCC_Value_arrivalTab,"","");

                                }

                            }else{
                                AirportTripsActivity.request_SaveAirportRequestDetails(dateStr,tv_arrivalTabpickuplocationID.getText().toString(),"D",et_arrivalTab_carriername.getText().toString(),et_arrivalTab_FlightNumber.getText().toString(),s_airport_flighttime,sfighttype,spaymenttype,sCC_Type_arrivalTab,sCC_Value_arrivalTab,"","");

                            }

                        }else{

                            // A flight at or before the pickup time is only accepted when it is
                            // earlier than 08:00, and then it is treated as falling on the next
                            // day.
                            if(atflighttime.compareTo(e8am)<0){

                                String dateStr = AirportTripsActivity.sSelectedDate + " " + stime;
                                // The flight date here comes from sSelectedDate_plusoneday, while
                                // pickup keeps sSelectedDate.
                                String s_airport_flighttime=AirportTripsActivity.sSelectedDate_plusoneday + " "+ flighttime;

                                // Both date strings must start with yyyy-MM-dd, or parse throws
                                // ParseException. The catch below then ends the handler without
                                // saving.
                                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH : mm", Locale.ENGLISH);
                                Date pickupDate = sdf.parse(dateStr);
                                Date flightDate = sdf.parse(s_airport_flighttime);
                                long diffMillis = flightDate.getTime() - pickupDate.getTime();
                                // Integer division truncates to whole hours. Pickup 22:30 and
                                // flight 01:15 next day differ by 9,900,000 ms, giving 2, which is
                                // accepted. Pickup 20:00 and flight 00:15 give 4, which is
                                // rejected. Equal times such as 05:00 and 05:00 give 24, which is
                                // rejected.
                                int diffinhours= (int) (diffMillis / (60 * 60 * 1000));

                                if(diffinhours<4){

                                    // The hour gap is logged only when
                                    // ConstantVariable.sDevelopmentmode is "Y".
                                    if(ConstantVariable.sDevelopmentmode.equals("Y"))
                                        Log.e("diffinhours","diffinhours"+diffinhours);

                                    // Same payment checks as the same-day branch, applied to the
                                    // next-day dates.
                                    if (sCC_Type_arrivalTab.equals("")) {
                                        sCC_Value_arrivalTab = "";
                                    }else{
                                        sCC_Value_arrivalTab = et_PickupTabpaymentnumber.getText().toString();
                                    }

                                    if(spaymenttype.equals("C")){

                                        if(sCC_Type_arrivalTab.equals("")){
                                            Toast.makeText(getActivity().getApplication(), "Select Mode of Payment", Toast.LENGTH_SHORT).show();

                                        } else if (sCC_Value_arrivalTab.equals("")) {
                                            Toast.makeText(getActivity().getApplication(), "Enter Order NO.", Toast.LENGTH_SHORT).show();

                                        } else {

                                            AirportTripsActivity.request_SaveAirportRequestDetails(dateStr, tv_arrivalTabpickuplocationID.getText().toString(), "D", et_arrivalTab_carriername.getText().toString(), et_arrivalTab_FlightNumber.getText().toString(), s_airport_flighttime, sfighttype, spaymenttype, sCC_Type_arrivalTab, sCC_Value_arrivalTab, "", "");

                                        }

                                    }else{
                                        AirportTripsActivity.request_SaveAirportRequestDetails(dateStr,tv_arrivalTabpickuplocationID.getText().toString(),"D",et_arrivalTab_carriername.getText().toString(),et_arrivalTab_FlightNumber.getText().toString(),s_airport_flighttime,sfighttype,spaymenttype,sCC_Type_arrivalTab,sCC_Value_arrivalTab,"","");

                                    }

                                }else{
                                    // The next-day gap is four whole hours or more.
                                    Toast.makeText(getActivity().getApplication(), "Invalid Input", Toast.LENGTH_SHORT).show();
                                }

                            }else{
                                // The flight is not later than pickup and not before 08:00, for
                                // example pickup 10:00 with flight 09:00.
                                Toast.makeText(getActivity().getApplication(), "Invalid Input", Toast.LENGTH_SHORT).show();
                            }

                        }

                    } catch (ParseException e) {
                        // A parse failure only prints the stack trace, with no toast and no
                        // request.
                        e.printStackTrace();
                    }
                }
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, payment state is reloaded from AirportTripsActivity's
        // stored values. This replaces anything chosen on screen before the pause. The carrier and
        // flight number fields are overwritten the same way.
        spaymenttype = AirportTripsActivity.s_checked_airportPAY_TYPE;
        sCC_Type_arrivalTab = AirportTripsActivity.s_checked_airportCC_Type;
        sCC_Value_arrivalTab = AirportTripsActivity.s_checked_airportCC_Value;

        if(AirportTripsActivity.s_checked_airportCARRIER.equals("")){
            et_arrivalTab_carriername.setText("");
        }else{
            et_arrivalTab_carriername.setText(""+AirportTripsActivity.s_checked_airportCARRIER);
        }

        if(AirportTripsActivity.s_checked_airportFLIGHT_NO.equals("")){
            this.et_arrivalTab_FlightNumber.setText("");
        }else{
            this.et_arrivalTab_FlightNumber.setText(AirportTripsActivity.s_checked_airportFLIGHT_NO);
        }

        // Direct mode: company fields are cleared and the result line shows the direct-mode text
        // only, without the cost centre number.
        if (spaymenttype.equals("D")) {
            sCC_Type_arrivalTab ="";
            sCC_Value_arrivalTab ="";
            tv_arrivalTab_resultofpaymode.setText(getString(R.string.DirectMode));
            ll_billtocompany.setVisibility(View.GONE);
            tv_arrivalTab_resultofpaymode.setVisibility(View.VISIBLE);
            ll_modeofpaymentnumber.setVisibility(View.GONE);
            tv_arrivalTab_paymentmodedirect.setTextColor(Color.parseColor("#ea600c"));
            tv_arrivalTab_paymentmodebillcompany.setTextColor(Color.parseColor("#1E90FF"));
            tv_arrivalTab_resultofpaymode.setText(getString(R.string.DirectMode));

        } else if(spaymenttype.equals("C"))  {
            // Bill-to-company mode highlights the stored sub-type. With no recognised sub-type,
            // the number row is hidden and disabled. The number field is set only when a stored
            // value exists, otherwise it keeps its current text.
            tv_arrivalTab_paymentmodebillcompany.setTextColor(Color.parseColor("#ea600c"));
            tv_arrivalTab_paymentmodedirect.setTextColor(Color.parseColor("#1E90FF"));
            tv_arrivalTab_resultofpaymode.setVisibility(View.GONE);
            tv_arrivalTab_resultofpaymode.setText(getString(R.string.billtocompany) + MainActivity.sCOSTCENTRE_NO);
            ll_billtocompany.setVisibility(View.VISIBLE);

            if (sCC_Type_arrivalTab.equals("C")) {
                tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#000000"));
                tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#808080"));
                et_PickupTabpaymentnumber.setEnabled(false);
                ll_modeofpaymentnumber.setVisibility(View.VISIBLE);
            }else if(sCC_Type_arrivalTab.equals("I")){
                tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#000000"));
                tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#808080"));
                et_PickupTabpaymentnumber.setEnabled(true);
                ll_modeofpaymentnumber.setVisibility(View.VISIBLE);
            }else if (sCC_Type_arrivalTab.equals("S")){
                tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#000000"));
                et_PickupTabpaymentnumber.setEnabled(true);
                ll_modeofpaymentnumber.setVisibility(View.VISIBLE);
            }else{
                tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#808080"));
                et_PickupTabpaymentnumber.setEnabled(false);
                ll_modeofpaymentnumber.setVisibility(View.GONE);
            }

            if(!sCC_Value_arrivalTab.equals("")){
                et_PickupTabpaymentnumber.setText(""+sCC_Value_arrivalTab);
            }
        }else {
            // Any other payment value, including "N", shows both modes unselected and hides every
            // payment panel.
            tv_arrivalTab_resultofpaymode.setText("");
            ll_billtocompany.setVisibility(View.GONE);
            tv_arrivalTab_resultofpaymode.setVisibility(View.GONE);
            ll_modeofpaymentnumber.setVisibility(View.GONE);
            tv_arrivalTab_paymentmodebillcompany.setTextColor(Color.parseColor("#1E90FF"));
            tv_arrivalTab_paymentmodedirect.setTextColor(Color.parseColor("#1E90FF"));
        }

        // Each empty stored location field falls back to the first entry of AL__AT_emploc. That
        // list must then be non-empty, or get(0) throws IndexOutOfBoundsException.
        if(AirportTripsActivity.s_checked_airportLOC_NAME.equals("")){
            tv_arrivalTabpickuplocation.setText(AirportTripsActivity.AL__AT_emploc.get(0).getSempLocation());
        }else{
            tv_arrivalTabpickuplocation.setText(AirportTripsActivity.s_checked_airportLOC_NAME);
        }

        if(AirportTripsActivity.s_checked_airportLOC_ID.equals("")){
            tv_arrivalTabpickuplocationID.setText(AirportTripsActivity.AL__AT_emploc.get(0).getSempId());
        }else{
            tv_arrivalTabpickuplocationID.setText(AirportTripsActivity.s_checked_airportLOC_ID);
        }

        if(AirportTripsActivity.s_checked_airportLOC_ADDRESS.equals("")){
            tv_arrivalTabPickupAddress.setText(AirportTripsActivity.AL__AT_emploc.get(0).getSempAddress());
        }else{
            tv_arrivalTabPickupAddress.setText(AirportTripsActivity.s_checked_airportLOC_ADDRESS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Hour down arrow wraps from index 0 to 23. Other indexes step back by one.
            case R.id.iv_atdisposalTab_hourdownarrow:
                if(wheel_hour.getCurrentItem()==0){
                    wheel_hour.setCurrentItem(23);
                }else{
                    wheel_hour.setCurrentItem(wheel_hour.getCurrentItem()-1);

                }

                break;
            case R.id.iv_atdisposalTab_houruparrow:
                if(wheel_hour.getCurrentItem()<24){
                    wheel_hour.setCurrentItem(wheel_hour.getCurrentItem()+1);
                }else{
                    wheel_hour.setCurrentItem(0);
                }
                break;
            // Minute down arrow wraps from slot 0 ("00") to slot 3 ("45").
            case R.id.iv_atdisposalTab_minutesdownarrow:
                if(wheel_minutes.getCurrentItem()==0){
                    wheel_minutes.setCurrentItem(3);
                }else{
                    wheel_minutes.setCurrentItem(wheel_minutes.getCurrentItem()-1);
                }

                break;
            // Minute up arrow steps forward and wraps from slot 3 back to slot 0.
            case R.id.iv_atdisposalTab_minutesuparrow:

                if(wheel_minutes.getCurrentItem()<3){
                    wheel_minutes.setCurrentItem(wheel_minutes.getCurrentItem()+1);
                }else{
                    wheel_minutes.setCurrentItem(0);
                }
                break;

            // The four flight-time cases mirror the pickup cases on the flight wheels, with the
            // same wrap rules.
            case R.id.iv_arrivalTab_ft_trip_hourdownarrow:

                if(wheel_flight_hour.getCurrentItem()==0){
                    wheel_flight_hour.setCurrentItem(23);
                }else{
                    wheel_flight_hour.setCurrentItem(wheel_flight_hour.getCurrentItem()-1);
                }
                break;
            case R.id.iv_arrivalTab_ft_trip_houruparrow:

                if(wheel_flight_hour.getCurrentItem()<24){
                    wheel_flight_hour.setCurrentItem(wheel_flight_hour.getCurrentItem()+1);
                }else{
                    wheel_flight_hour.setCurrentItem(0);
                }
                break;
            case R.id.iv_arrivalTab_ft_trip_minutesdownarrow:

                if(wheel_flight_minutes.getCurrentItem()==0){
                    wheel_flight_minutes.setCurrentItem(3);
                }else{
                    wheel_flight_minutes.setCurrentItem(wheel_flight_minutes.getCurrentItem()-1);
                }
                break;
            case R.id.iv_arrivalTab_ft_trip_minutesuparrow:

                if(wheel_flight_minutes.getCurrentItem()<3){
                    wheel_flight_minutes.setCurrentItem(wheel_flight_minutes.getCurrentItem()+1);
                }else{
                    wheel_flight_minutes.setCurrentItem(0);
                }
                break;
        }
    }


    /**
     * Any message makes this handler call mixWheel on the slot_1 wheel. Handler() binds to the
     * Looper of the thread that constructs the fragment. UpdateTimeTask is what sends it messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mixWheel(R.id.slot_1);
        }
    };

    /**
     * getWheel_hour looks up the view and stores it in wheel_hour. The wheel is then given the
     * hour labels, five visible rows, the scroll and change listeners and cyclic mode. The
     * starting item 0 is replaced by onCreateView's restore step.
     */
    private void initWheel_hour(int id, String[] s) {
        WheelView wheel = getWheel_hour(id);
        wheel.setViewAdapter(new ArrayWheelAdapter_hours<>(rootView.getContext(), s));
        wheel.setCurrentItem(0);
        wheel.setVisibleItems(5);
        wheel.addChangingListener(changedListener_hour);
        wheel.addScrollingListener(scrolledListener_hour);
        wheel.setCyclic(true);
        wheel.setEnabled(true);
    }

    /**
     * Same setup for the minute labels, starting on item 1 ("15") until onCreateView selects the
     * restored or clock-based slot.
     */
    private void initWheel_Minutes(int id, String[] s) {
        WheelView wheel = getWheel_minutes(id);
        wheel.setViewAdapter(new ArrayWheelAdapter_minutes<>(rootView.getContext(), s));
        wheel.setCurrentItem(1);
        wheel.setVisibleItems(5);
        wheel.addChangingListener(changedListener_minutes);
        wheel.addScrollingListener(scrolledListener_minutes);
        wheel.setCyclic(true);
        wheel.setEnabled(true);
    }


    /**
     * Lookup with a side effect: it also assigns wheel_hour, which the rest of the class relies
     * on.
     */
    private WheelView getWheel_hour(int id) {
        wheel_hour = rootView.findViewById(id);
        return wheel_hour;
    }

    private WheelView getWheel_minutes(int id) {
        wheel_minutes = rootView.findViewById(id);
        return wheel_minutes;
    }


    /**
     * Configures the flight hour wheel like the pickup hour wheel, but attaches the flight-time
     * listeners and flags.
     */
    private void initWheel_flight_Timehour(int id, String[] s) {
        WheelView wheel = getWheel_flight_hour(id);
        wheel.setViewAdapter(new ArrayWheelAdapter_hours<>(rootView.getContext(), s));
        wheel.setCurrentItem(0);
        wheel.setVisibleItems(5);
        wheel.addChangingListener(changedListener_hour_FightTime);
        wheel.addScrollingListener(scrolledListener_hour_FightTime);
        wheel.setCyclic(true);
        wheel.setEnabled(true);
    }

    private void initWheel_flight_TimeMinutes(int id, String[] s) {
        WheelView wheel = getWheel_flight_minutes(id);
        wheel.setViewAdapter(new ArrayWheelAdapter_minutes<>(rootView.getContext(), s));
        wheel.setCurrentItem(1);
        wheel.setVisibleItems(5);
        wheel.addChangingListener(changedListener_minutes_FightTime);
        wheel.addScrollingListener(scrolledListener_minutes_FightTime);
        wheel.setCyclic(true);
        wheel.setEnabled(true);
    }


    /**
     * Like getWheel_hour, these lookups assign wheel_flight_hour and wheel_flight_minutes as they
     * return them.
     */
    private WheelView getWheel_flight_hour(int id) {
        wheel_flight_hour = rootView.findViewById(id);
        return wheel_flight_hour;
    }

    private WheelView getWheel_flight_minutes(int id) {
        wheel_flight_minutes = rootView.findViewById(id);
        return wheel_flight_minutes;
    }


    /**
     * Plain lookup that assigns no field, used only by mixWheel.
     */
    private WheelView getWheel(int id) {
        return rootView.findViewById(id);
    }


    private void mixWheel(int id) {
        WheelView wheel = getWheel(id);
        // Math.random() * 50 truncates to 0 through 49, so the first argument ranges from -350 to
        // -301. The second argument is 2000.
        wheel.scroll(-350 + (int) (Math.random() * 50), 2000);
    }


    /**
     * True between onScrollingStarted and onScrollingFinished on the pickup hour wheel.
     * changedListener_hour tests it.
     */
    private boolean wheelScrolled_hour = false;
    OnWheelScrollListener scrolledListener_hour = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled_hour = true;
        }

        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled_hour = false;
        }
    };

    // Wheel changed listener
    private OnWheelChangedListener changedListener_hour = new OnWheelChangedListener() {

        // The change callback checks the scroll flag, and its guarded block holds no statements.
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheelScrolled_hour) {

            }
        }
    };

    /**
     * The same scroll-in-progress flag, kept for the pickup minute wheel.
     */
    private boolean wheelScrolled_minutes = false;
    OnWheelScrollListener scrolledListener_minutes = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled_minutes = true;
        }

        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled_minutes = false;
        }
    };

    // Wheel changed listener
    private OnWheelChangedListener changedListener_minutes = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheelScrolled_minutes) {

            }
        }
    };


    private boolean wheelScrolled_amorpm_FightTime = false;

    private boolean wheelScrolled_hour_FightTime = false;
    /**
     * Tracks the scroll state of the flight hour wheel for changedListener_hour_FightTime.
     */
    OnWheelScrollListener scrolledListener_hour_FightTime = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled_hour_FightTime = true;
        }

        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled_hour_FightTime = false;

        }
    };

    // Wheel changed listener
    private OnWheelChangedListener changedListener_hour_FightTime = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheelScrolled_hour_FightTime) {

            }
        }
    };

    /**
     * Tracks the scroll state of the flight minute wheel for changedListener_minutes_FightTime.
     */
    private boolean wheelScrolled_minutes_FightTime = false;
    OnWheelScrollListener scrolledListener_minutes_FightTime = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled_minutes_FightTime = true;
        }

        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled_minutes_FightTime = false;

        }
    };

    // Wheel changed listener
    private OnWheelChangedListener changedListener_minutes_FightTime = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheelScrolled_minutes_FightTime) {
            }
        }
    };


    // Timer task that asks the handler to spin the wheel
    class UpdateTimeTask extends TimerTask {
        /**
         * Runs on the Timer's thread. It removes any pending posts of this task from the handler
         * and then sends message 0, so the wheel spin happens on the handler's thread.
         */
        public void run() {
            handler.removeCallbacks(this);
            // post a message
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Shows a list of AL__AT_emploc entries in a new title-less, cancelable dialog. The dialog and
     * the three target text views go to the adapter, so a chosen row can fill them.
     */
    private void showdialog(String title, TextView tv_address, final TextView tv_location, final TextView tv_location_id) {
        listDialog = new Dialog(rootView.getContext());
        final LayoutInflater inflater = (LayoutInflater) rootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.list_location, null, false);
        // requestWindowFeature has to come before setContentView, or Android throws an
        // AndroidRuntimeException.
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(dialogView);
        listDialog.setCancelable(true);

        TextView txt = listDialog.findViewById(R.id.tv_dialog_listTitle);
        txt.setText(title);

        lv_dialogoflocation = listDialog.findViewById(R.id.listview);
        Resources res = getResources();
        // The cast requires the hosting activity to be an AirportTripsActivity, otherwise a
        // ClassCastException is thrown. The local adapter shadows the field of the same name.
        Dialog_listofemplocations_Adapter adapter = new Dialog_listofemplocations_Adapter(((AirportTripsActivity) rootView.getContext()), AirportTripsActivity.AL__AT_emploc, res, listDialog, tv_address, tv_location, tv_location_id);
        lv_dialogoflocation.setAdapter(adapter);
        listDialog.show();

    }

    /**
     * Empty text focuses the field, shows the message as its error and returns false.
     * Whitespace-only text counts as filled.
     */
    public boolean Et_IsFilled(EditText et, String message) {
        if (et.getText().toString().equals("")) {
            et.requestFocus();
            et.setError(message);
            return false;
        }
        return true;
    }

}
