/*
 * Collects an airport departure request. Four hour/minute wheels give the pickup time and the
 * flight time. List dialogs pick the pickup location and, for domestic flights, a city. Text
 * fields take the carrier and flight number, and the user picks a payment mode with an optional
 * billing sub-type and number. onCreateView builds the wheels, seeds them from the static values
 * in AirportTripsActivity or from the clock, and wires every handler; onResume then restores the
 * fields and payment display from the same statics. The save button checks the two times and the
 * payment choices, then passes everything to
 * AirportTripsActivity.request_SaveAirportRequestDetails.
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
import android.widget.CheckBox;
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

import static com.obvizo.obvizo.Activity.AirportTripsActivity.s_checked_airportCARRIER;
import static com.obvizo.obvizo.Activity.AirportTripsActivity.s_checked_airportCC_Type;
import static com.obvizo.obvizo.Activity.AirportTripsActivity.s_checked_airportCC_Value;
import static com.obvizo.obvizo.Activity.AirportTripsActivity.s_checked_airportFLIGHT_NO;
import static com.obvizo.obvizo.Activity.AirportTripsActivity.s_checked_airportFLIGHT_TIME;
import static com.obvizo.obvizo.Activity.AirportTripsActivity.s_checked_airportFLIGHT_TYPE;
import static com.obvizo.obvizo.Activity.AirportTripsActivity.s_checked_airportLOC_ADDRESS;
import static com.obvizo.obvizo.Activity.AirportTripsActivity.s_checked_airportLOC_ID;
import static com.obvizo.obvizo.Activity.AirportTripsActivity.s_checked_airportLOC_NAME;
import static com.obvizo.obvizo.Activity.AirportTripsActivity.s_checked_airportPAY_TYPE;
import static com.obvizo.obvizo.Activity.AirportTripsActivity.s_checked_airportRTIME;

/**
 * Implements View.OnClickListener so that all eight arrow images registered in onCreateView are
 * handled by the single onClick switch, which picks the wheel by the tapped view's ID.
 */
public class AirportDepatureFragment extends Fragment implements View.OnClickListener {

    /**
     * Pickup time as "H : mm" text, rebuilt from the wheels on each save; the spaces around the
     * colon must match the "HH : mm" pattern used to parse it.
     */
    private String stime = "";
    /**
     * Flight time in the same "H : mm" form as stime, rebuilt from the flight wheels on each save.
     */
    private String flighttime = "";
    /**
     * Pickup hour wheel with 24 items whose index equals the hour; it is assigned in
     * initWheel_hour, so it is null until onCreateView has run.
     */
    WheelView wheel_hour;
    /**
     * Pickup minute wheel with four quarter-hour items; the index times 15 gives the minute.
     */
    WheelView wheel_minutes;
    /**
     * Flight-time hour wheel, laid out like wheel_hour.
     */
    WheelView wheel_flight_hour;
    /**
     * Flight-time minute wheel, laid out like wheel_minutes.
     */
    WheelView wheel_flight_minutes;
    /**
     * Inflated layout; every findViewById and the Context for adapters and dialogs come from it,
     * so the helpers below must only run after onCreateView sets it.
     */
    View rootView;

    private TextView tv_depatureTabPickupAddress;
    private TextView tv_depatureTabpickuplocation;
    /**
     * Holds the chosen location's ID; the save handler sends its text as the pickup location of
     * the request.
     */
    private TextView tv_depatureTabpickuplocationID;
    private TextView tdepatureTababPickupAddress;
    private EditText et_depatureTab_carriername;
    private EditText et_depatureTab_FlightNumber;
    private TextView tv_depatureTab_resultofpaymode;
    public TextView tv_depatureTab_paymentmodedirect;
    public TextView tv_depatureTab_paymentmodebillcompany;

    private TextView tv_depatureTabcitylocation;
    /**
     * Holds the chosen city's ID; the save handler treats non-empty text here as the sign that a
     * city was picked.
     */
    private TextView tv_depatureTabpickupcityID;
    private LinearLayout ll_depatureTab_citytotravel;

    private CheckBox cb_needtodropinsameairport;
    private LinearLayout ll_needtodropinsameairport;
    private TextView tv_needtodropinsameairport;

    private LinearLayout ll_billtocompany;
    private String sCampusName;
    TextView tv_pickuptab_paymentmodecostcener;
    TextView tv_pickuptab_paymentmodeInternal;
    TextView tv_pickuptab_paymentmodeSales;
    private LinearLayout ll_modeofpaymentnumber;


    /**
     * Static, so the value outlives this fragment instance; it holds the billing number typed or
     * filled in, or empty when no billing sub-type applies.
     */
    public static String sCC_Value_depaturetab = "";
    public static String sCC_Type_depaturetab = "";

    Dialog listDialog;
    Dialog_listoflocations_Adapter adapter;
    ListView lv_dialogoflocation;
    public ArrayList<Dialog_listoflocationModel> CustomListViewValuesArr = new ArrayList<Dialog_listoflocationModel>();

    /**
     * N until a mode is picked, and the save handler stops with a toast while it is N; D means
     * direct, C means bill to company. It is overwritten from s_checked_airportPAY_TYPE in
     * onCreateView and onResume.
     */
    String spaymenttype = "N";/*Payment Type*/
    private LinearLayout ll_depatureTab_pickuparrow_location;
    private LinearLayout iv_depatureTab_droparrow_location;

    EditText et_PickupTabpaymentnumber;
    private String sfighttype = "I";


    /**
     * Builds the label arrays and wheels first, because the save handler captures those arrays and
     * reads labels by wheel index. It then sets fonts, finds the views and attaches every listener
     * before returning the layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.tab_airportdepature, container, false);

        String[] arType = new String[]{"Item 1", "Item 2", "Item 3", "Item 4", "Item 5", "Item 6", "Item 7", "Item 8", " Item 9", "Item 10"};

        // Hour labels 0 to 23 with no zero padding, so a wheel index and the hour it shows are the
        // same number.
        String[] sArhours = new String[24];
        for (int i = 0; i < 24; i++) {
            sArhours[i] = String.valueOf(i);
        }
        initWheel_hour(R.id.wv_n8trip_hour, sArhours);

        // Four quarter-hour labels: i * 15 gives 0, 15, 30, 45, and only 0 is under 10, so the
        // labels read 00, 15, 30, 45.
        String[] sArminute = new String[4];
        for (int i = 0; i < 4; i++) {

            int sMin = (i * 15);
            if (sMin < 10) {
                sArminute[i] = "0" + String.valueOf(sMin);
            } else {
                sArminute[i] = String.valueOf(sMin);
            }
        }
        initWheel_Minutes(R.id.wv_n8trip_minutes, sArminute);


        // Flight hour labels, built exactly like sArhours.
        String[] sAr_flighthours = new String[24];
        for (int i = 0; i < 24; i++) {
            sAr_flighthours[i] = String.valueOf(i);
        }
        initWheel_flight_Timehour(R.id.wv_arrivalTab_ft_trip_hour, sAr_flighthours);

        /*Minutes*/
        String[] sAr_flightminute = new String[4];
        for (int i = 0; i < 4; i++) {
            int sMin = (i * 15);
            if (sMin < 10) {
                sAr_flightminute[i] = "0" + String.valueOf(sMin);
            } else {
                sAr_flightminute[i] = String.valueOf(sMin);
            }
        }
        initWheel_flight_TimeMinutes(R.id.wv_arrivalTab_ft_trip_minutes, sAr_flightminute);

        // A stored pickup time in "H:mm" form restores the wheels. The hour is used as the index
        // directly, and the minute divided by 15 gives the quarter index, so "7:30" selects hour 7
        // and item 2. A minute between quarters rounds down, and the value must contain a colon
        // for time[1] to exist.
        if (!s_checked_airportRTIME.equals("")) {

            String[] time = s_checked_airportRTIME.split(":");
            String sHour = time[0];
            String sMinute =time[1];
            wheel_hour.setCurrentItem(Integer.parseInt(sHour));
            wheel_minutes.setCurrentItem(Integer.parseInt(sMinute) / 15);
        } else {

            // With no stored time, the wheels start at the current hour. The minute is raised to
            // the next multiple of ten and then floored to a quarter: at 14:23, 23 % 10 = 3, 10 -
            // 3 = 7, and (7 + 23) / 15 = 2, which selects 30. A minute of 51 to 59 rounds to
            // 60, which is 00 of the next hour.
            Calendar mCalendar = Calendar.getInstance();
            int minute = mCalendar.get(Calendar.MINUTE);
            int hour = mCalendar.get(Calendar.HOUR_OF_DAY);

            wheel_hour.setCurrentItem(hour);
            int minuteMod10 = minute % 10;
            if (minuteMod10 != 0) {
                int toNextTen = 10 - minuteMod10;
                wheel_hour.setCurrentItem((hour + (toNextTen + minute) / 60) % 24);
                wheel_minutes.setCurrentItem((toNextTen + minute) % 60 / 15);

            } else {
                // A minute already on a multiple of ten goes straight to a quarter index, for
                // example 40 / 15 = 2, which selects 30.
                wheel_minutes.setCurrentItem(minute / 15);
            }


        }
        // Restores or seeds the flight wheels with the same split-and-divide rule and the same
        // round-up rule used for the pickup wheels.
        if (!s_checked_airportFLIGHT_TIME.equals("")) {

            String[] time = s_checked_airportFLIGHT_TIME.split(":");
            String sHour = time[0];
            String sMinute = time[1];

            wheel_flight_hour.setCurrentItem(Integer.parseInt(sHour));
            wheel_flight_minutes.setCurrentItem(Integer.parseInt(sMinute) / 15);
        } else {

            Calendar mCalendar = Calendar.getInstance();
            int minute = mCalendar.get(Calendar.MINUTE);
            int hour = mCalendar.get(Calendar.HOUR_OF_DAY);

            wheel_flight_hour.setCurrentItem(hour);

            int minuteMod10 = minute % 10;
            if (minuteMod10 != 0) {
                int toNextTen = 10 - minuteMod10;
                wheel_flight_hour.setCurrentItem((hour + (toNextTen + minute) / 60) % 24);
                wheel_flight_minutes.setCurrentItem((toNextTen + minute) % 60 / 15);

            } else {
                wheel_flight_minutes.setCurrentItem(minute / 15);
            }


        }

        // Loads the Verdana asset once and applies it in bold to the labels, fields and radio
        // buttons below.
        Typeface font = Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/verdana.ttf");
        ((TextView) rootView.findViewById(R.id.tv_depatureTabStaticPaymentMode)).setTypeface(font, Typeface.BOLD);
        ((TextView) rootView.findViewById(R.id.tv_selectshift)).setTypeface(font, Typeface.BOLD);

        tv_depatureTabPickupAddress = rootView.findViewById(R.id.tv_depatureTabPickupAddress);
        tv_depatureTabPickupAddress.setTypeface(font, Typeface.BOLD);

        tv_depatureTabpickuplocation = rootView.findViewById(R.id.tv_depatureTabpickuplocation);
        tv_depatureTabpickuplocation.setTypeface(font, Typeface.BOLD);

        tv_depatureTabpickuplocationID = rootView.findViewById(R.id.tv_depatureTabpickuplocationID);

        ((TextView) rootView.findViewById(R.id.tv_PickupFrom)).setTypeface(font, Typeface.BOLD);

        tv_depatureTab_paymentmodedirect = rootView.findViewById(R.id.tv_depatureTab_paymentmodedirect);
        tv_depatureTab_paymentmodedirect.setTypeface(font, Typeface.BOLD);
        tv_depatureTab_paymentmodebillcompany = rootView.findViewById(R.id.tv_depatureTab_paymentmodebillcompany);
        tv_depatureTab_paymentmodebillcompany.setTypeface(font, Typeface.BOLD);
        tv_depatureTab_resultofpaymode = rootView.findViewById(R.id.tv_depatureTab_resultofpaymode);
        tv_depatureTab_resultofpaymode.setTypeface(font, Typeface.BOLD);
        // Seeds the payment mode from the shared static; onResume repeats this and also redraws
        // the payment views to match.
        spaymenttype = s_checked_airportPAY_TYPE;

        et_depatureTab_carriername = rootView.findViewById(R.id.et_depatureTab_carriername);
        et_depatureTab_carriername.setTypeface(font, Typeface.BOLD);
        et_depatureTab_FlightNumber = rootView.findViewById(R.id.et_depatureTab_FlightNumber);
        et_depatureTab_FlightNumber.setTypeface(font, Typeface.BOLD);

        ((TextView) rootView.findViewById(R.id.tv_depatureTabStaticFlightDetail)).setTypeface(font, Typeface.BOLD);
        ((TextView) rootView.findViewById(R.id.tv__arrivalTab_static_flighttime)).setTypeface(font, Typeface.BOLD);

        ll_depatureTab_citytotravel = rootView.findViewById(R.id.ll_depatureTab_citytotravel);
        tv_depatureTabcitylocation = rootView.findViewById(R.id.tv_depatureTabcitylocation);
        tv_depatureTabcitylocation.setTypeface(font, Typeface.BOLD);
        // Placeholder text until the city dialog fills the label.
        tv_depatureTabcitylocation.setText("Select");


        ll_needtodropinsameairport = rootView.findViewById(R.id.ll_needtodropinsameairport);


        tv_needtodropinsameairport = rootView.findViewById(R.id.tv_needtodropinsameairport);
        cb_needtodropinsameairport = rootView.findViewById(R.id.cb_needtodropinsameairport);


        tv_depatureTabpickupcityID = rootView.findViewById(R.id.tv_depatureTabpickupcityID);

        // Opens the city dialog and passes it the label, the ID view and the same-airport row, so
        // a chosen city can update them.
        ll_depatureTab_citytotravel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showdialog_citytoTavel(tv_depatureTabcitylocation, tv_depatureTabpickupcityID, tv_needtodropinsameairport, ll_needtodropinsameairport);
            }
        });

        RadioButton rb_domesctic = rootView.findViewById(R.id.rb_depatureTab_domestic);
        rb_domesctic.setTypeface(font, Typeface.BOLD);

        RadioButton rb_internaional = rootView.findViewById(R.id.rb_depatureTab_international);
        rb_internaional.setTypeface(font, Typeface.BOLD);

        RadioGroup rg = rootView.findViewById(R.id.radio_depatureTab_group);

        // Switches the flight type and which extra rows appear; sfighttype is only changed here.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the RadioButton selected
                switch (checkedId) {
                    case R.id.rb_depatureTab_domestic:

                        // Domestic shows the city row. The same-airport row is set INVISIBLE,
                        // which hides it but keeps its space in the layout.
                        sfighttype = "D";
                        ll_depatureTab_citytotravel.setVisibility(View.VISIBLE);
                        ll_needtodropinsameairport.setVisibility(View.INVISIBLE);

                        AirportTripsActivity.request_checkCityToTravel();

                        break;
                    case R.id.rb_depatureTab_international:
                        // International sets both rows to GONE, which removes them from the
                        // layout. A city already chosen stays in its views, but the save handler
                        // reads them only for a domestic flight.
                        sfighttype = "I";
                        ll_depatureTab_citytotravel.setVisibility(View.GONE);
                        ll_needtodropinsameairport.setVisibility(View.GONE);

                        break;

                }
            }
        });


        ll_depatureTab_pickuparrow_location = rootView.findViewById(R.id.ll_depatureTab_pickuparrow_location);
        // Opens the location dialog, which is given the address, name and ID views it may fill.
        ll_depatureTab_pickuparrow_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialog("Pick Up Location", tv_depatureTabPickupAddress, tv_depatureTabpickuplocation, tv_depatureTabpickuplocationID);
            }
        });


        // Every arrow image is routed to onClick, which matches the tapped view's ID to one of the
        // four wheels.
        ImageView iv_hourUpArrow = rootView.findViewById(R.id.iv_atdisposalTab_houruparrow);
        iv_hourUpArrow.setOnClickListener(this);
        ImageView iv_hourDownArrow = rootView.findViewById(R.id.iv_atdisposalTab_hourdownarrow);
        iv_hourDownArrow.setOnClickListener(this);

        ImageView iv_minuteUpArrow = rootView.findViewById(R.id.iv_atdisposalTab_minutesuparrow);
        iv_minuteUpArrow.setOnClickListener(this);
        ImageView iv_minuteDownArrow = rootView.findViewById(R.id.iv_atdisposalTab_minutesdownarrow);
        iv_minuteDownArrow.setOnClickListener(this);


        ImageView iv_flightHourUpArrow = rootView.findViewById(R.id.iv_arrivalTab_ft_trip_houruparrow);
        iv_flightHourUpArrow.setOnClickListener(this);
        ImageView iv_flightHourDownArrow = rootView.findViewById(R.id.iv_arrivalTab_ft_trip_hourdownarrow);
        iv_flightHourDownArrow.setOnClickListener(this);

        ImageView iv_flightMinuteUpArrow = rootView.findViewById(R.id.iv_arrivalTab_ft_trip_minutesuparrow);
        iv_flightMinuteUpArrow.setOnClickListener(this);
        ImageView iv_flightMinuteDownArrow = rootView.findViewById(R.id.iv_arrivalTab_ft_trip_minutesdownarrow);
        iv_flightMinuteDownArrow.setOnClickListener(this);


        // Views for the bill-to-company sub-options and the number row that the payment handlers
        // below show, hide and colour.
        ll_billtocompany = rootView.findViewById(R.id.ll_depatureTab_billtocompany);
        tv_pickuptab_paymentmodecostcener = rootView.findViewById(R.id.tv_depatureTab_paymentmodecostcener);
        tv_pickuptab_paymentmodeInternal = rootView.findViewById(R.id.tv_depatureTab_paymentmodeInternal);
        tv_pickuptab_paymentmodeSales = rootView.findViewById(R.id.tv_depatureTab_paymentmodeSales);
        ll_modeofpaymentnumber = rootView.findViewById(R.id.ll_depatureTab_modeofpaymentnumber);
        et_PickupTabpaymentnumber = rootView.findViewById(R.id.et_depatureTabpaymentnumber);


        // Choosing direct clears the static billing sub-type and number, so a later save sends
        // both empty. It highlights direct in orange and hides the billing rows.
        tv_depatureTab_paymentmodedirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spaymenttype = "D";

                sCC_Value_depaturetab = "";
                sCC_Type_depaturetab = "";

                tv_depatureTab_resultofpaymode.setText("" + getString(R.string.DirectMode));
                tv_depatureTab_paymentmodedirect.setTextColor(Color.parseColor("#ea600c"));
                tv_depatureTab_paymentmodebillcompany.setTextColor(Color.parseColor("#1E90FF"));
                ll_billtocompany.setVisibility(View.GONE);
                ll_modeofpaymentnumber.setVisibility(View.GONE);
                tv_depatureTab_resultofpaymode.setVisibility(View.VISIBLE);

            }
        });
        // Bill-to-company shows the three billing options, all greyed, and hides the number row
        // until one is picked. Any sub-type chosen earlier is kept.
        tv_depatureTab_paymentmodebillcompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spaymenttype = "C";

                tv_depatureTab_resultofpaymode.setText(getString(R.string.billtocompany) + MainActivity.sCOSTCENTRE_NO);
                tv_depatureTab_paymentmodedirect.setTextColor(Color.parseColor("#1E90FF"));
                tv_depatureTab_paymentmodebillcompany.setTextColor(Color.parseColor("#ea600c"));

                tv_depatureTab_resultofpaymode.setVisibility(View.GONE);
                ll_billtocompany.setVisibility(View.VISIBLE);
                tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#808080"));

                ll_modeofpaymentnumber.setVisibility(View.GONE);


            }
        });
        // Cost centre fills the number from MainActivity.sCOSTCENTRE_NO and disables the field, so
        // the user cannot change it.
        tv_pickuptab_paymentmodecostcener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sCC_Type_depaturetab = "C";
                tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#000000"));
                tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#808080"));

                ll_modeofpaymentnumber.setVisibility(View.VISIBLE);
                et_PickupTabpaymentnumber.setEnabled(false);

                et_PickupTabpaymentnumber.setText(MainActivity.sCOSTCENTRE_NO);
            }
        });
        // Internal enables the number field and clears it, so the user must type the order number
        // that the save handler requires.
        tv_pickuptab_paymentmodeInternal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sCC_Type_depaturetab = "I";
                tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#000000"));
                tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#808080"));

                ll_modeofpaymentnumber.setVisibility(View.VISIBLE);
                et_PickupTabpaymentnumber.setEnabled(true);

                et_PickupTabpaymentnumber.setText("");


            }
        });
        // Sales behaves like internal: the field is enabled and cleared for a typed order number.
        tv_pickuptab_paymentmodeSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sCC_Type_depaturetab = "S";
                tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#000000"));
                ll_modeofpaymentnumber.setVisibility(View.VISIBLE);

                et_PickupTabpaymentnumber.setEnabled(true);

                et_PickupTabpaymentnumber.setText("");

            }
        });


        List<String> list = new ArrayList<>();
        list.add("Automobile");
        list.add("Business Services");
        list.add("Computers");
        list.add("Education");
        list.add("Personal");
        list.add("Travel");

        if (AirportTripsActivity.arrCampausName != null) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(rootView.getContext(), android.R.layout.simple_spinner_item, AirportTripsActivity.arrCampausName);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        ImageButton ib_save = rootView.findViewById(R.id.ib_save);
        // Validates the two times and the payment choices, then passes every field to the
        // activity's save request. Each refusal shows a toast and sends nothing.
        ib_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sTavel_city_ID = "";
                String sneedtodropinsameairport = "N";


                // On a domestic flight, a non-empty city ID view marks that a city was picked;
                // the value then sent is the text of the city label view.
                if (sfighttype.equals("D") && !tv_depatureTabpickupcityID.getText().toString().equals("")) {
                    sTavel_city_ID = tv_depatureTabcitylocation.getText().toString();
                }
                // The same-airport flag is sent as Y when the box is checked on a domestic flight
                // and N otherwise.
                if (sfighttype.equals("D") && cb_needtodropinsameairport.isChecked()) {
                    sneedtodropinsameairport = "Y";
                }

                // N means no payment mode has been picked, so no times are built and only the
                // toast at the end appears.
                if (!spaymenttype.equals("N")) {

                    // Builds the times from the label arrays by wheel index. For example, hour
                    // index 9 with minute index 2 gives "9 : 30", and the "HH : mm" parser accepts
                    // a one-digit hour.
                    stime = sArhours[wheel_hour.getCurrentItem()] + " : " + sArminute[wheel_minutes.getCurrentItem()];

                    flighttime = sAr_flighthours[wheel_flight_hour.getCurrentItem()] + " : " + sAr_flightminute[wheel_flight_minutes.getCurrentItem()];

                    // The times are parsed without a date only to compare them; Locale.ENGLISH
                    // keeps number parsing the same on every device locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH : mm", Locale.ENGLISH);
                    try {
                        Date pickupAt = sdf.parse(stime);

                        Date flightAt = sdf.parse(flighttime);

                        // 08:00 is the cutoff below which a flight earlier than the pickup is
                        // taken to be on the next day.
                        Date cutoff8am = sdf.parse("08 : 00");
                        sdf.parse("12 : 00");
                        sdf.parse("23 : 59");


                        // Case 1: the pickup is earlier than the flight on the same day, so both
                        // get sSelectedDate, for example pickup 5 : 00 and flight 9 : 30.
                        if (pickupAt.compareTo(flightAt) < 0) {

                            String sentime = AirportTripsActivity.sSelectedDate + " " + stime;
                            String sflighttime = AirportTripsActivity.sSelectedDate + " " + flighttime;

                            // The billing number is taken from the field only when a sub-type is
                            // set; otherwise it is blanked.
                            if (sCC_Type_depaturetab.equals("")) {
                                sCC_Value_depaturetab = "";
                            } else {
                                sCC_Value_depaturetab = et_PickupTabpaymentnumber.getText().toString();

                            }
                            // Bill-to-company needs both a sub-type and a number. Direct mode
                            // saves at once with the two statics, which the direct handler left
                            // empty.
                            if (spaymenttype.equals("C")) {

                                if (sCC_Type_depaturetab.equals("")) {
                                    Toast.makeText(getActivity().getApplication(), "Select Mode of Payment", Toast.LENGTH_SHORT).show();
                                } else if (sCC_Value_depaturetab.equals("")) {
                                    Toast.makeText(getActivity().getApplication(), "Enter Order NO.", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Arguments in order: pickup date-time, location ID, the fixed
                                    // P, carrier, flight number, flight date-time, flight type,
                                    // payment type, billing sub-type, billing number, city and the
                                    // same-airport flag.
                                    AirportTripsActivity.request_SaveAirportRequestDetails(sentime, tv_depatureTabpickuplocationID.getText().toString(), "P", et_depatureTab_carriername.getText().toString(), et_depatureTab_FlightNumber.getText().toString(), sflighttime, sfighttype, spaymenttype, sCC_Type_depaturetab, sCC_Value_depaturetab, sTavel_city_ID, sneedtodropinsameairport);
                                }


                            } else {
                                AirportTripsActivity.request_SaveAirportRequestDetails(sentime, tv_depatureTabpickuplocationID.getText().toString(), "P", et_depatureTab_carriername.getText().toString(), et_depatureTab_FlightNumber.getText().toString(), sflighttime, sfighttype, spaymenttype, sCC_Type_depaturetab, sCC_Value_depaturetab, sTavel_city_ID, sneedtodropinsameairport);

                            }

                        } else if (flightAt.compareTo(cutoff8am) < 0) {


                            String sentime = AirportTripsActivity.sSelectedDate + " " + stime;
                            String sflighttime = AirportTripsActivity.sSelectedDate_plusoneday + " " + flighttime;

                            // Parses again with full dates so the gap can cross midnight; both
                            // selected-date statics must be in yyyy-MM-dd form, or the parse
                            // throws into the catch below.
                            SimpleDateFormat Date_sdf = new SimpleDateFormat("yyyy-MM-dd HH : mm", Locale.ENGLISH);
                            Date pickupDate = null;
                            Date flightDate = null;

                            pickupDate = Date_sdf.parse(sentime);
                            flightDate = Date_sdf.parse(sflighttime);

                            // Example: pickup 23 : 00 and flight 02 : 00 next day give 3 hours and
                            // pass, while pickup 20 : 00 gives 6 hours and is refused.
                            long diff = flightDate.getTime() - pickupDate.getTime();
                            // Integer division truncates, so a gap of 3 h 59 min gives 3 and
                            // passes, while 4 h 00 min gives 4 and fails.
                            long diffHours = diff / (60 * 60 * 1000);

                            if (diffHours < 4) {

                                // The hour gap is logged only when development mode is Y.
                                if (ConstantVariable.sDevelopmentmode.equals("Y")) {
                                    Log.e("diffinhours", "diffinhours" + diffHours);
                                }


                                // Applies the same billing-number and bill-to-company checks as
                                // case 1 before saving.
                                if (sCC_Type_depaturetab.equals("")) {
                                    sCC_Value_depaturetab = "";
                                } else {
                                    sCC_Value_depaturetab = et_PickupTabpaymentnumber.getText().toString();

                                }

                                if (spaymenttype.equals("C")) {

                                    if (sCC_Type_depaturetab.equals("")) {
                                        Toast.makeText(getActivity().getApplication(), "Select Mode of Payment", Toast.LENGTH_SHORT).show();
                                    } else if (sCC_Value_depaturetab.equals("")) {
                                        Toast.makeText(getActivity().getApplication(), "Enter Order NO.", Toast.LENGTH_SHORT).show();
                                    } else {

                                        AirportTripsActivity.request_SaveAirportRequestDetails(sentime, tv_depatureTabpickuplocationID.getText().toString(), "P", et_depatureTab_carriername.getText().toString(), et_depatureTab_FlightNumber.getText().toString(), sflighttime, sfighttype, spaymenttype, sCC_Type_depaturetab, sCC_Value_depaturetab, sTavel_city_ID, sneedtodropinsameairport);

                                    }


                                } else {

                                    AirportTripsActivity.request_SaveAirportRequestDetails(sentime, tv_depatureTabpickuplocationID.getText().toString(), "P", et_depatureTab_carriername.getText().toString(), et_depatureTab_FlightNumber.getText().toString(), sflighttime, sfighttype, spaymenttype, sCC_Type_depaturetab, sCC_Value_depaturetab, sTavel_city_ID, sneedtodropinsameairport);

                                }


                            } else {
                                // The flight is on the next morning, but 4 or more hours after the
                                // pickup.
                                Toast.makeText(getActivity().getApplication(), "Invalid Input", Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            // Any other order, for example pickup 10 : 00 with flight 09 : 00, is
                            // refused.
                            Toast.makeText(getActivity().getApplication(), "Invalid Input", Toast.LENGTH_SHORT).show();
                        }
                    } catch (ParseException e) {
                        // A parse failure only prints a stack trace; nothing is saved and no toast
                        // appears.
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getActivity().getApplication(), "Select Mode of Payment", Toast.LENGTH_SHORT).show();
                }


            }

        });

        return rootView;
    }

    /**
     * Runs each time the fragment comes back to the foreground. The shared statics replace the
     * payment state, carrier, flight number and location shown, so edits made here since the last
     * save are lost.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Reloads the payment mode, sub-type and number from the statics before the display below
        // is redrawn from them.
        spaymenttype = s_checked_airportPAY_TYPE;
        sCC_Type_depaturetab = s_checked_airportCC_Type;
        sCC_Value_depaturetab = s_checked_airportCC_Value;

        // An empty stored carrier clears the field, and any other value is shown as is.
        if (s_checked_airportCARRIER.equals("")) {
            et_depatureTab_carriername.setText("");
        } else {
            et_depatureTab_carriername.setText(s_checked_airportCARRIER);
        }
        if (s_checked_airportFLIGHT_NO.equals("")) {
            et_depatureTab_FlightNumber.setText("");
        } else {
            et_depatureTab_FlightNumber.setText(s_checked_airportFLIGHT_NO);
        }
        // With no stored location, the first entry of AL__AT_emploc is shown. That list must hold
        // at least one item here, or get(0) throws.
        if (s_checked_airportLOC_NAME.equals("")) {
            tv_depatureTabpickuplocation.setText(AirportTripsActivity.AL__AT_emploc.get(0).getSempLocation());
        } else {
            tv_depatureTabpickuplocation.setText(s_checked_airportLOC_NAME);
        }

        if (s_checked_airportLOC_ID.equals("")) {
            tv_depatureTabpickuplocationID.setText(AirportTripsActivity.AL__AT_emploc.get(0).getSempId());
        } else {
            tv_depatureTabpickuplocationID.setText(s_checked_airportLOC_ID);
        }
        if (s_checked_airportLOC_ADDRESS.equals("")) {
            tv_depatureTabPickupAddress.setText(AirportTripsActivity.AL__AT_emploc.get(0).getSempAddress());
        } else {
            tv_depatureTabPickupAddress.setText(s_checked_airportLOC_ADDRESS);
        }


        // With the domestic option selected the city row is shown and the same-airport row keeps
        // what the city pick set; every other branch hides both rows, and only the domestic radio
        // button shows the city row again.
        if (sfighttype.equals("D")) {
            ll_depatureTab_citytotravel.setVisibility(View.VISIBLE);
        } else if (s_checked_airportFLIGHT_TYPE.equals("")) {
            ll_depatureTab_citytotravel.setVisibility(View.GONE);
            ll_needtodropinsameairport.setVisibility(View.GONE);
        } else if (s_checked_airportFLIGHT_TYPE.equals("I")) {
            ll_depatureTab_citytotravel.setVisibility(View.GONE);
            ll_needtodropinsameairport.setVisibility(View.GONE);
        } else {
            ll_depatureTab_citytotravel.setVisibility(View.GONE);
            ll_needtodropinsameairport.setVisibility(View.GONE);
        }


        // Direct mode clears the billing sub-type and number and shows only the direct result
        // text, highlighted in orange.
        if (spaymenttype.equals("D")) {

            sCC_Type_depaturetab = "";
            sCC_Value_depaturetab = "";

            tv_depatureTab_resultofpaymode.setText("" + getString(R.string.DirectMode));

            ll_billtocompany.setVisibility(View.GONE);
            tv_depatureTab_resultofpaymode.setVisibility(View.VISIBLE);
            ll_modeofpaymentnumber.setVisibility(View.GONE);
            tv_depatureTab_paymentmodedirect.setTextColor(Color.parseColor("#ea600c"));
            tv_depatureTab_paymentmodebillcompany.setTextColor(Color.parseColor("#1E90FF"));
        } else if (spaymenttype.equals("C")) {
            tv_depatureTab_resultofpaymode.setText(getString(R.string.billtocompany) + MainActivity.sCOSTCENTRE_NO);
            tv_depatureTab_paymentmodebillcompany.setTextColor(Color.parseColor("#ea600c"));
            tv_depatureTab_paymentmodedirect.setTextColor(Color.parseColor("#1E90FF"));
            tv_depatureTab_resultofpaymode.setVisibility(View.GONE);


            tv_depatureTab_resultofpaymode.setText(getString(R.string.billtocompany) + MainActivity.sCOSTCENTRE_NO);

            ll_billtocompany.setVisibility(View.VISIBLE);
            // Cost centre keeps the number field disabled, matching its click handler.
            if (sCC_Type_depaturetab.equals("C")) {
                tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#000000"));
                tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#808080"));

                et_PickupTabpaymentnumber.setEnabled(false);

                ll_modeofpaymentnumber.setVisibility(View.VISIBLE);
            } else if (sCC_Type_depaturetab.equals("I")) {

                tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#000000"));
                tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#808080"));

                et_PickupTabpaymentnumber.setEnabled(true);
                ll_modeofpaymentnumber.setVisibility(View.VISIBLE);

            } else if (sCC_Type_depaturetab.equals("S")) {
                tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#000000"));

                et_PickupTabpaymentnumber.setEnabled(true);
                ll_modeofpaymentnumber.setVisibility(View.VISIBLE);

            } else {
                tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#808080"));

                et_PickupTabpaymentnumber.setEnabled(false);
                ll_modeofpaymentnumber.setVisibility(View.GONE);
            }
            // A stored number refills the field; an empty one leaves the field's current text as
            // it is.
            if (!sCC_Value_depaturetab.equals("")) {
                et_PickupTabpaymentnumber.setText(sCC_Value_depaturetab + "");
            }

        } else {
            tv_depatureTab_resultofpaymode.setText("");

            ll_billtocompany.setVisibility(View.GONE);
            tv_depatureTab_resultofpaymode.setVisibility(View.GONE);
            ll_modeofpaymentnumber.setVisibility(View.GONE);
            tv_depatureTab_paymentmodebillcompany.setTextColor(Color.parseColor("#1E90FF"));
            tv_depatureTab_paymentmodedirect.setTextColor(Color.parseColor("#1E90FF"));

        }

    }

    /**
     * Steps the wheel tied to the tapped arrow. The minute wheels wrap from 3 up to 0 and from 0
     * down to 3, and the hour wheels wrap from 0 down to 23.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_atdisposalTab_houruparrow:
                if (wheel_hour.getCurrentItem() < 24) {
                    wheel_hour.setCurrentItem(wheel_hour.getCurrentItem() + 1);
                } else {
                    wheel_hour.setCurrentItem(0);
                }
                break;
            case R.id.iv_atdisposalTab_hourdownarrow:
                if (wheel_hour.getCurrentItem() == 0) {
                    wheel_hour.setCurrentItem(23);
                } else {
                    wheel_hour.setCurrentItem(wheel_hour.getCurrentItem() - 1);
                }
                break;
            case R.id.iv_atdisposalTab_minutesuparrow:
                // A minute wheel has four items, so index 3 (45) steps up to index 0 (00).
                if (wheel_minutes.getCurrentItem() < 3) {
                    wheel_minutes.setCurrentItem(wheel_minutes.getCurrentItem() + 1);
                } else {
                    wheel_minutes.setCurrentItem(0);
                }
                break;
            case R.id.iv_atdisposalTab_minutesdownarrow:
                if (wheel_minutes.getCurrentItem() == 0) {
                    wheel_minutes.setCurrentItem(3);
                } else {
                    wheel_minutes.setCurrentItem(wheel_minutes.getCurrentItem() - 1);
                }


                break;

            case R.id.iv_arrivalTab_ft_trip_houruparrow:
                if (wheel_flight_hour.getCurrentItem() < 24) {
                    wheel_flight_hour.setCurrentItem(wheel_flight_hour.getCurrentItem() + 1);
                } else {
                    wheel_flight_hour.setCurrentItem(0);
                }

                break;
            case R.id.iv_arrivalTab_ft_trip_hourdownarrow:

                if (wheel_flight_hour.getCurrentItem() == 0) {
                    wheel_flight_hour.setCurrentItem(23);
                } else {
                    wheel_flight_hour.setCurrentItem(wheel_flight_hour.getCurrentItem() - 1);
                }

                break;
            case R.id.iv_arrivalTab_ft_trip_minutesuparrow:

                if (wheel_flight_minutes.getCurrentItem() < 3) {
                    wheel_flight_minutes.setCurrentItem(wheel_flight_minutes.getCurrentItem() + 1);
                } else {
                    wheel_flight_minutes.setCurrentItem(0);
                }

                break;
            case R.id.iv_arrivalTab_ft_trip_minutesdownarrow:

                if (wheel_flight_minutes.getCurrentItem() == 0) {
                    wheel_flight_minutes.setCurrentItem(3);
                } else {
                    wheel_flight_minutes.setCurrentItem(wheel_flight_minutes.getCurrentItem() - 1);
                }

                break;


        }

    }

    /**
     * Binds the labels to the wheel found under id and registers its listeners; wheel_hour is
     * assigned here. Five rows are visible, and the wheel is cyclic, so scrolling past 23
     * continues at 0.
     */
    private void initWheel_hour(int id, String[] values) {
        ArrayWheelAdapter_hours adapter = new ArrayWheelAdapter_hours(rootView.getContext(), values);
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
     * Sets up the pickup minute wheel like initWheel_hour, starting at index 1; onCreateView then
     * moves it to the stored or current time.
     */
    private void initWheel_Minutes(int id, String[] values) {
        ArrayWheelAdapter_minutes adapter = new ArrayWheelAdapter_minutes(rootView.getContext(), values);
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
     * Sets up the flight hour wheel with its own pair of listeners, otherwise the same as the
     * pickup hour wheel.
     */
    private void initWheel_flight_Timehour(int id, String[] values) {
        ArrayWheelAdapter_hours adapter = new ArrayWheelAdapter_hours(rootView.getContext(), values);
        wheel_flight_hour = getWheel(id);
        wheel_flight_hour.setViewAdapter(adapter);
        wheel_flight_hour.setCurrentItem(0);
        wheel_flight_hour.setVisibleItems(5);
        wheel_flight_hour.addChangingListener(changedListener_hour_FightTime);
        wheel_flight_hour.addScrollingListener(scrolledListener_hour_FightTime);
        wheel_flight_hour.setCyclic(true);
        wheel_flight_hour.setEnabled(true);
    }


    /**
     * Sets up the flight minute wheel, starting at index 1 until onCreateView sets it from the
     * stored or current time.
     */
    private void initWheel_flight_TimeMinutes(int id, String[] values) {
        ArrayWheelAdapter_minutes adapter = new ArrayWheelAdapter_minutes(rootView.getContext(), values);
        wheel_flight_minutes = getWheel(id);
        wheel_flight_minutes.setViewAdapter(adapter);
        wheel_flight_minutes.setCurrentItem(1);
        wheel_flight_minutes.setVisibleItems(5);
        wheel_flight_minutes.addChangingListener(changedListener_minutes_FightTime);
        wheel_flight_minutes.addScrollingListener(scrolledListener_minutes_FightTime);
        wheel_flight_minutes.setCyclic(true);
        wheel_flight_minutes.setEnabled(true);
    }

    /**
     * Looks up the wheel in rootView, so it returns a usable view only after inflation.
     */
    private WheelView getWheel(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Scrolls the wheel under id by a random distance from -350 to -301, since (int) (50 *
     * Math.random()) is 0 to 49, over 2000 ms.
     */
    private void mixWheel(int id) {
        WheelView wheel = getWheel(id);
        wheel.scroll((int) (50 * Math.random()) - 350, 2000);
    }


    /**
     * Returns true when the field has text. When it is empty, it focuses the field, shows
     * alertText as its error and returns false.
     */
    public boolean Et_IsFilled(EditText et, String alertText) {
        if (et.getText().toString().equals("")) {
            et.requestFocus();
            et.setError(alertText);
            return false;
        }
        return true;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment; each
     * message it receives calls mixWheel on slot_1.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            mixWheel(R.id.slot_1);

        }
    };

    /**
     * Runs on a timer thread, so it only posts an empty message and leaves the wheel scrolling to
     * handler's thread.
     */
    class UpdateTimeTask extends TimerTask {
        public void run() {
            handler.removeCallbacks(this);

            handler.sendEmptyMessage(0);


        }
    }

    // Wheel scrolled flag
    private boolean wheelScrolled_hour = false;

    // Wheel scrolled listener
    OnWheelScrollListener scrolledListener_hour = new OnWheelScrollListener() {
        // Becomes true when the wheel starts moving and false once it has stopped.
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled_hour = true;
        }

        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled_hour = false;
        }
    };

    // Wheel changed listener
    private OnWheelChangedListener changedListener_hour = new OnWheelChangedListener() {
        // Does nothing; the save handler reads the selected index straight from the wheel.
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
        }
    };

    // Wheel scrolled flag
    private boolean wheelScrolled_minutes = false;

    // Wheel scrolled listener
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
        }
    };

    // Wheel scrolled flag
    private boolean wheelScrolled_hour_FightTime = false;

    // Wheel scrolled listener
    OnWheelScrollListener scrolledListener_hour_FightTime = new OnWheelScrollListener() {
        // Tracks scrolling of the flight hour wheel the same way wheelScrolled_hour does for the
        // pickup hour.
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
        }
    };

    // Wheel scrolled flag
    private boolean wheelScrolled_minutes_FightTime = false;

    // Wheel scrolled listener
    OnWheelScrollListener scrolledListener_minutes_FightTime = new OnWheelScrollListener() {
        // Tracks scrolling of the flight minute wheel the same way.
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
        }
    };

    /**
     * Builds a new untitled, cancelable dialog from list_location on every call. It lists
     * AL__AT_emploc and gives the adapter the dialog and the three target views. The cast requires
     * the host to be AirportTripsActivity, or it throws ClassCastException.
     */
    private void showdialog(String sHeadertext, TextView tvAddress, TextView tvlocation, TextView tvlocationID) {

        listDialog = new Dialog(rootView.getContext());
        LayoutInflater li = (LayoutInflater) rootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.list_location, null, false);
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(v);
        listDialog.setCancelable(true);

        TextView tv_title = listDialog.findViewById(R.id.tv_dialog_listTitle);
        tv_title.setText(sHeadertext);

        lv_dialogoflocation = listDialog.findViewById(R.id.listview);
        Resources res = getResources();

        // The adapter gets the dialog itself along with the target views, so a row it builds can
        // act on both.
        Dialog_listofemplocations_Adapter adapter = new Dialog_listofemplocations_Adapter((AirportTripsActivity) rootView.getContext(), AirportTripsActivity.AL__AT_emploc, res, listDialog, tvAddress, tvlocation, tvlocationID);
        lv_dialogoflocation.setAdapter(adapter);

        listDialog.show();

    }

    /**
     * Works like showdialog but lists AL__AT_Citytotravel under a fixed title. It passes the city
     * label, the city ID view and the same-airport label and row to the adapter.
     */
    private void showdialog_citytoTavel(TextView tvCity, TextView tvCityID, TextView _tv_needtodropinsameairport, LinearLayout ll_needtodropinsameairport) {

        listDialog = new Dialog(rootView.getContext());
        LayoutInflater li = (LayoutInflater) rootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.list_location, null, false);
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(v);
        listDialog.setCancelable(true);


        TextView tv_title = listDialog.findViewById(R.id.tv_dialog_listTitle);
        tv_title.setText("City To Travel");

        lv_dialogoflocation = listDialog.findViewById(R.id.listview);
        Resources res = getResources();


        // Uses the same host cast as showdialog, so this fragment must sit inside
        // AirportTripsActivity when the city row is tapped.
        Dialog_listofcitytotravel_Adapter adapter = new Dialog_listofcitytotravel_Adapter((AirportTripsActivity) rootView.getContext(), AirportTripsActivity.AL__AT_Citytotravel, res, listDialog, tvCity, tvCityID, _tv_needtodropinsameairport, ll_needtodropinsameairport);
        lv_dialogoflocation.setAdapter(adapter);

        listDialog.show();

    }

}
