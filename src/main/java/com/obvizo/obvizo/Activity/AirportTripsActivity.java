/*
 * Drives an airport trip booking screen: two tabs, labelled departure and arrival, over a
 * ViewPager that cannot be swiped, plus a horizontal strip of upcoming dates. On each resume it
 * reads the employee, campus and version values from the "UserPref" preferences into static fields
 * and starts a chain of server calls. The employee-locations reply fills a shared location list
 * and sends the schedule-days request, whose reply builds the date strip. Selecting a tab asks the
 * server for an existing booking in that direction; the reply is copied into the static s_checked_
 * fields and the pager is rebuilt. The static request methods reach the live activity through
 * Acontext, which onResume sets, so onResume must run before any of them.
 */
package com.obvizo.obvizo.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obvizo.obvizo.Adapter.AirportTrip_ViewPagerAdapter;
import com.obvizo.obvizo.Adapter.Airporttrips_Date_RecyclierAdapter;
import com.obvizo.obvizo.Adapter.PickUpFragment;
import com.obvizo.obvizo.Context.Acontext;
import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.Models.DataObject;
import com.obvizo.obvizo.Models.Dialog_listofCitytotraveModels;
import com.obvizo.obvizo.Models.Dialog_listofemplocationModel;
import com.obvizo.obvizo.Models.DividerItemDecoration;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.WebServices.AsyncT;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirportTripsActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Index of the tab the user last selected, 0 for departure and 1 for arrival;
     * result_CheckAirportBooking reads it to put the pager back on that page after it swaps the
     * adapter.
     */
    public int iCurrent_tab=0;
    private static String LOG_TAG = "RecyclerViewActivity";
    public static String[] prgmNameList;
    public static int[] prgmBack;
    public static String checked="false";
    public static int previousSelection;
    public static ArrayList arrlogin;
    public static ArrayList arrlogout;
    public static String[] sarrlogin;
    public static String[] sarrlogout;
    private AirportTrip_ViewPagerAdapter airportTrip_ViewPagerAdapter;
    /**
     * Filled from preferences in onResume and static so the static request methods can read it; it
     * is null before that, or when the key is absent.
     */
    private static String sEmp_id;
    private static String sCAMPUS_ID;
    private static String sVersion;
    /**
     * Sent as SELDATE when a tab is selected; it starts as an empty string, so a request made
     * before a date is stored carries an empty date.
     */
    public static String sSelectedDate="";
    public static String sSelectedDate_plusoneday="";
    private String sADHOC_STATUS="";
    public static String sCampusName="",sEMP_ADDRESS="";

    /**
     * Replaced as a whole by each 200 employee-locations reply; being static, it keeps the last
     * list across activity instances.
     */
    public static ArrayList<Dialog_listofemplocationModel> AL__AT_emploc=new ArrayList<>();
    public static ArrayList<Dialog_listofCitytotraveModels> AL__AT_Citytotravel=new ArrayList<>();
    /**
     * Booking fields from the last CheckAirportBooking reply; a non-200 reply resets them.
     */
    public static String s_checked_airportRTIME="",s_checked_airportLOC_ID="",s_checked_airportLOC_NAME="",s_checked_airportLOC_ADDRESS="",
    s_checked_airportCARRIER="",s_checked_airportFLIGHT_NO="",s_checked_airportFLIGHT_TIME="",s_checked_airportPAY_TYPE="",
    s_checked_airportCC_Value="",s_checked_airportCC_Type="",s_checked_airportFLIGHT_TYPE="";
     public static ArrayList arrCampausName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airport_trips);
        // ADJUST_PAN shifts the window so a focused input stays visible, instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);

        final TabLayout.Tab tab1 = tabLayout.newTab();
        final TabLayout.Tab tab2 = tabLayout.newTab();

        tab1.setText(" DEPATURE ");
        tab2.setText(" ARRIVAL ");

        tabLayout.addTab(tab1, 0);
        tabLayout.addTab(tab2, 1);

        // Each tab gets its own inflated tab_layout view carrying the tab's title, in place of the
        // default tab view.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            //noinspection ConstantConditions
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_layout, tabLayout, false);
            TextView tabTextView = relativeLayout.findViewById(R.id.tab_title);
            tabTextView.setText(tab.getText());
            tab.setCustomView(relativeLayout);
            // This select call and the one after the loop run before the selection listener is
            // attached, so they send no booking request; the loop leaves the last tab selected,
            // which is why tab 0 is selected again afterwards.
            tab.select();

            // the last tab has no divider after it
            if(i==tabLayout.getTabCount()-1)
                relativeLayout.findViewById(R.id.tab_Divider).setVisibility(View.GONE);
        }

        TabLayout.Tab tab = tabLayout.getTabAt(0);
        tab.select();

        Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");

        // Keeps the tab indicator in step when the page changes through setCurrentItem, the only
        // way pages change here.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // swiping between pages is disabled; pages change only through the tabs
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });



        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored before the request so the reply handler can restore this page after it
                // replaces the adapter.
                iCurrent_tab=tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
                // Tab 0 asks for direction "P" and tab 1 for "D"; the date is whatever
                // sSelectedDate holds at that moment.
                if(iCurrent_tab==0)
                {
                    request_checkAirportBooking("P",sSelectedDate);
                }
                else
                {
                    request_checkAirportBooking("D",sSelectedDate);
                }
                Log.e("enter", "enter" + tab.getPosition());

            }



            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting the current tab does nothing, so tapping tab 0 right after start sends
            // no request, because it is already selected.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mRecyclerView = findViewById(R.id.rv_date_setschedule);
        // Fixed size tells the RecyclerView that content changes do not alter its own size, so it
        // can skip re-measuring itself.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        mRecyclerView.setLayoutManager(mLayoutManager);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecoration);

        ConstantVariable.toolbarimage(getApplicationContext(), AirportTripsActivity.this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Converts the display width to dp and truncates it, e.g. 1080 px at density 3.0 is 360
        // dp, so the tabs are fixed and fill the width, while 720 px at density 2.625 is 274 dp,
        // so the tabs scroll.
        boolean bIsWide = (((int)(Resources.getSystem().getDisplayMetrics().widthPixels / Resources.getSystem().getDisplayMetrics().density)) > 300);
        if (bIsWide) {

            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Read on every resume, not only on create, so values saved to preferences while the
        // activity was paused are picked up.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        sVersion = prefs.getString("Version", null);
        sEmp_id = prefs.getString("EmpID", null);
        sCAMPUS_ID = prefs.getString("CampusID", null);
        // Must run before any static request method, since those cast Acontext.getC() to this
        // class; any other context there would throw ClassCastException.
        Acontext.setC(AirportTripsActivity.this);
        // Starts the chain: locations, then the schedule day count, then the date strip.
        request_GetEmpLocations();
    }

    /**
     * Builds one DataObject per day from today onward, each holding weekday, day of month and
     * month. For days "3" it yields today, tomorrow and the day after; "0" or a negative count
     * gives an empty list, and a non-numeric string throws NumberFormatException.
     */
    private ArrayList<DataObject> getDataSet(String days) {
        ArrayList results = new ArrayList<DataObject>();

        // The format has no explicit locale, so the month and weekday text follow the device's
        // default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy EEE");

        for (int index = 0; index < Integer.parseInt(days); index++) {
            // A new calendar per index, each starting from the current time, so adding index days
            // never compounds.
            Calendar cal = new GregorianCalendar();
            cal.add(Calendar.DATE, index);

            String dateInString = dateFormat.format(cal.getTime());
            // Splitting on the space gives the date part first and the weekday second; the date
            // part is then split on '-' into day and month, and the year is dropped.
            String[] splitdata = dateInString.split(" ");
            String day = "", month = "", weekday = "";
            for (int i = 0; i < splitdata.length; i++) {
                if (i == 0) {
                    String[] splitdate = splitdata[0].split("-");
                    day = splitdate[0];
                    month = splitdate[1];

                } else {
                    weekday = splitdata[1];
                }
            }
            // index equals the list size at this point, so this appends.
            results.add(index, new DataObject("" + weekday, "" + day, "" + month));

        }

        return results;
    }

    /**
     * Handles the reply to the request sent from result_GetEmpLocations; on 200 it turns
     * DAYS_SCHEDULED into that many date cells, otherwise it shows the server's STATUS text.
     */
    public void result_GetScheduleDaysCount(String result, Context con) {
        JSONObject jObj = null;
        String sStatus;
        String sDays = null;
        String sVersionStatus;

        try {
            jObj = new JSONObject(result);
            sStatus = jObj.getString("STATUS_CODE");
            if (sStatus.equals("200")) {
                // A missing DAYS_SCHEDULED or VERSION_STATUS key throws before the adapter is set,
                // leaving the date strip empty and showing the exception text.
                sDays = jObj.getString("DAYS_SCHEDULED");
                sVersionStatus = jObj.getString("VERSION_STATUS");

                mAdapter = new Airporttrips_Date_RecyclierAdapter(getDataSet(sDays), AirportTripsActivity.this);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                sStatus = jObj.getString("STATUS");
                Toast.makeText(con, "" + sStatus, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(con, "" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends EMPID, VERSION and the stored EmpMobile preference under task code 20; a JSON error
     * here is only logged.
     */
    public void request_GetEmpLocations() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("EMPID", sEmp_id);
            jsonObj.accumulate("VERSION", sVersion);
            jsonObj.accumulate("MOBILE", getApplicationContext().getSharedPreferences("UserPref", Context.MODE_PRIVATE).getString("EmpMobile", null));
            AsyncT async = new AsyncT(jsonObj.toString(), "GetEmpLocations", 20);
            async.setObjectAirportTripsActivity(AirportTripsActivity.this);
            async.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On 200 it replaces the location list and then requests the schedule day count; any other
     * code ends the chain silently, so the date strip is not built.
     */
    public void result_GetEmpLocations(String result, Context con) {
        JSONObject jObj = null;
        String sStatus;
        String sVersionstatus;
        JSONArray jArray;
        try {
            jObj = new JSONObject(result);
            sStatus = jObj.getString("STATUS_CODE");
            if (sStatus.equals("200")) {
                sVersionstatus = jObj.getString("VERSION_STATUS");
                jArray = jObj.getJSONArray("EMP_LOCATIONS");
                if (jArray != null) {
                    // Cleared only once the reply parses as 200, so a failed call keeps the
                    // previous list; an entry missing Loc_NAME, Loc_ID or Loc_ADDR throws
                    // mid-loop, leaving the list partly filled and skipping the schedule request
                    // below.
                    AL__AT_emploc.clear();
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject j = jArray.getJSONObject(i);
                        String sLocname = j.getString("Loc_NAME");
                        String sLocId = j.getString("Loc_ID");
                        String sLocAddress = j.getString("Loc_ADDR");
                        Dialog_listofemplocationModel empLocation = new Dialog_listofemplocationModel();
                        empLocation.setSempLocation(sLocname);
                        empLocation.setSempAddress(sLocAddress);
                        empLocation.setSempId(sLocId);
                        AL__AT_emploc.add(empLocation);

                    }

                }
                // The schedule-days request goes out from here, after the locations have loaded,
                // and carries only VERSION.
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.accumulate("VERSION", sVersion);
                    AsyncT async = new AsyncT(jsonObj.toString(), "GetScheduleDaysCount", 19);
                    async.setObjectAirportTripsActivity(AirportTripsActivity.this);
                    async.execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("enter", "" + e.toString());
            Toast.makeText(con, "" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Packs the twelve arguments with the stored campus, employee and version values into one
     * request under task code 22; it needs onResume to have set Acontext and the static ids first.
     */
    public static void request_SaveAirportRequestDetails(String sDate, String sLoc, String sTripType, String sCarrierName,
                                                         String sFlightNo,String sFlightTime,String sFlightType,String sPayType,
                                                         String sCCType,String sCCValue,String sCityName,String sRequiredPickup) {

        try {
            JSONObject jsonObj = new JSONObject();

            jsonObj.accumulate("CAMPUSID", sCAMPUS_ID);
            jsonObj.accumulate("EMPID", sEmp_id);
            jsonObj.accumulate("VERSION", sVersion);
            // The JSON keys differ from the argument names, e.g. sDate goes out as R_TIME and sLoc
            // as LOCATION_ID.
            jsonObj.accumulate("R_TIME", sDate);
            jsonObj.accumulate("LOCATION_ID", sLoc);
            jsonObj.accumulate("TRIP_TYPE", sTripType);
            jsonObj.accumulate("CARRIER_NAME", sCarrierName);
            jsonObj.accumulate("FLIGHT_NO", sFlightNo);
            jsonObj.accumulate("F_TIME", sFlightTime);
            jsonObj.accumulate("FLIGHT_TYPE", sFlightType);
            jsonObj.accumulate("PAY_TYPE", sPayType);
            jsonObj.accumulate("CC_TYPE", sCCType);
            jsonObj.accumulate("CC_VALUE", sCCValue);
            jsonObj.accumulate("CITY_NAME", sCityName);
            jsonObj.accumulate("REQUIRED_PICKUP", sRequiredPickup);

            AsyncT async = new AsyncT(jsonObj.toString(), "SaveAirportRequestDetails", 22);
            async.setObjectAirportTripsActivity((AirportTripsActivity) Acontext.getC());
            async.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the server's STATUS text whether or not the code is 200, so success and failure differ
     * only in the message; a reply without STATUS shows the exception text instead.
     */
    public void result_SaveAirportRequestDetails(String result, Context con) {
        JSONObject jObj = null;
        String sStatus;
        try {
            jObj = new JSONObject(result);
            sStatus = jObj.getString("STATUS_CODE");
            if (sStatus.equals("200")) {
                sStatus = jObj.getString("STATUS");
                Toast.makeText(con, "" + sStatus, Toast.LENGTH_LONG).show();
            }
            else
            {
                sStatus = jObj.getString("STATUS");
                Toast.makeText(con, "" + sStatus, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(con, "" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the server for an existing booking on sSelDate in direction sRDirection ("P" or "D"
     * from the tab listener) under task code 38.
     */
    public static void request_checkAirportBooking(String sRDirection, String sSelDate) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("CAMPUSID", sCAMPUS_ID);
            jsonObj.accumulate("EMPID", sEmp_id);
            jsonObj.accumulate("VERSION", sVersion);
            jsonObj.accumulate("SELDATE", sSelDate);
            jsonObj.accumulate("RDIRECTION", sRDirection);
            AsyncT async = new AsyncT(jsonObj.toString(), "CheckAirportBooking", 38);
            async.setObjectAirportTripsActivity((AirportTripsActivity) Acontext.getC());
            async.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the booking into the static s_checked_ fields, or resets them, and only then installs
     * a new pager adapter.
     */
    public void result_CheckAirportBooking(String result, Context con) {
        JSONObject jObj = null;
        String sStatus, sTripStatus = "";

        try {
            jObj = new JSONObject(result);
            sStatus = jObj.getString("STATUS_CODE");
            PickUpFragment pickupFragment=new PickUpFragment();

            TextView tv_pickupLocation=findViewById(R.id.tv_pickupTabpickuplocation);
            TextView tv_pickupLocationID=findViewById(R.id.tv_pickupTabpickuplocationID);
            TextView tv_PickupAddress=findViewById(R.id.tv_pickupTabPickupAddress);

            TextView tv_DropLocation=findViewById(R.id.tv_pickupTabDroplocation);
            TextView tv_DropLocationID=findViewById(R.id.tv_pickupTabdroplocationID);
            TextView tv_DropAddress=findViewById(R.id.tv_pickupTabDropAdress);

            TextView tv_PayModeResult=findViewById(R.id.tv_pickuptab_resultofpaymode);

            if (sStatus.equals("200")) {
                // Every key is read with getString, so a 200 reply missing any of them throws part
                // way, leaving earlier fields updated, later ones stale, and the pager not
                // rebuilt.
                sTripStatus = jObj.getString("STATUS");
                s_checked_airportRTIME=jObj.getString("RTIME");
                s_checked_airportLOC_ID=jObj.getString("LOC_ID");
                s_checked_airportLOC_NAME=jObj.getString("LOC_NAME");
                s_checked_airportLOC_ADDRESS=jObj.getString("LOC_ADDRESS");
                s_checked_airportCARRIER=jObj.getString("CARRIER");
                s_checked_airportFLIGHT_NO=jObj.getString("FLIGHT_NO");
                s_checked_airportFLIGHT_TIME=jObj.getString("FLIGHT_TIME");
                s_checked_airportPAY_TYPE=jObj.getString("PAY_TYPE");
                s_checked_airportCC_Type=jObj.getString("CC_TYPE");
                s_checked_airportCC_Value=jObj.getString("CC_VALUE");
                s_checked_airportFLIGHT_TYPE=jObj.getString("FLIGHT_TYPE");

            } else {
                // With no booking, pay type becomes "N" and every other booking field is emptied.
                sTripStatus = jObj.getString("STATUS");
                s_checked_airportRTIME="";
                s_checked_airportLOC_ID="";
                s_checked_airportLOC_NAME="";
                s_checked_airportLOC_ADDRESS="";
                s_checked_airportCARRIER="";
                s_checked_airportFLIGHT_NO="";
                s_checked_airportFLIGHT_TIME="";
                s_checked_airportPAY_TYPE="N";
                s_checked_airportCC_Type="";
                s_checked_airportCC_Value="";
                s_checked_airportFLIGHT_TYPE="";
            }
            // A new adapter on every reply; the page is chosen again from iCurrent_tab at the end
            // so the pager shows the tab the user picked.
            airportTrip_ViewPagerAdapter = new AirportTrip_ViewPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(airportTrip_ViewPagerAdapter);

            // Relies on the TabLayout's first child being a LinearLayout with one view per tab,
            // index 0 for departure and 1 for arrival.
            LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
            // "PD" matches neither "P" nor "D" ignoring case, so the last branch runs: both tabs
            // stay clickable and page 0 is set before the iCurrent_tab check below.
            sADHOC_STATUS = "PD";

            if (sADHOC_STATUS.equalsIgnoreCase("P")) {
                viewPager.setCurrentItem(0);
                tabStrip.getChildAt(0).setClickable(false);
                tabStrip.getChildAt(1).setClickable(false);
            } else if (sADHOC_STATUS.equalsIgnoreCase("D")) {
                viewPager.setCurrentItem(1);
                tabStrip.getChildAt(0).setClickable(false);
                tabStrip.getChildAt(1).setClickable(false);
            } else {
                viewPager.setCurrentItem(0);
                tabStrip.getChildAt(0).setClickable(true);
                tabStrip.getChildAt(1).setClickable(true);
            }
            // This runs after the branch above and overrides its page choice, so the pager ends on
            // the tab last selected.
            if(iCurrent_tab==0)
            {
                viewPager.setCurrentItem(0);
            }
            else
            {
                viewPager.setCurrentItem(1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(con, "" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests the city list under task code 44; like the other static requests it reads the
     * static ids and needs Acontext to hold this activity.
     */
    public static void request_checkCityToTravel() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.accumulate("CAMPUSID", sCAMPUS_ID);
            jsonObj.accumulate("EMPID", sEmp_id);
            jsonObj.accumulate("VERSION", sVersion);
            AsyncT async = new AsyncT(jsonObj.toString(), "GetCityNames", 44);
            async.setObjectAirportTripsActivity((AirportTripsActivity) Acontext.getC());
            async.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On 200 the city list is cleared and refilled; on any other code or a parse error it is
     * cleared and holds one "--Select--" entry.
     */
    public void result_checkCityToTravel(String result, Context con) {
        JSONObject jObj = null;
        String sStatus, sVersionstatus;
        JSONArray jArray;

        try {
            jObj = new JSONObject(result);
            sStatus = jObj.getString("STATUS_CODE");
            if (sStatus.equals("200")) {
                sVersionstatus = jObj.getString("VERSION_STATUS");
                // A missing CITIES key, or an entry missing CITY_NAME or CITY_CODE, jumps to the
                // catch, which drops any cities already added and leaves only the placeholder.
                jArray = jObj.getJSONArray("CITIES");
                if (jArray != null) {
                    AL__AT_Citytotravel.clear();
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject j = jArray.getJSONObject(i);
                        String sCityName = j.getString("CITY_NAME");
                        String sCityCode = j.getString("CITY_CODE");

                        Dialog_listofCitytotraveModels city = new Dialog_listofCitytotraveModels();
                        city.setsCityname(sCityName);
                        city.setsCityCode(sCityCode);

                        AL__AT_Citytotravel.add(city);

                    }
                }
            } else {
                // Unlike the parse-error path, a non-200 reply shows no toast.
                AL__AT_Citytotravel.clear();
                Dialog_listofCitytotraveModels city = new Dialog_listofCitytotraveModels();
                city.setsCityname("--Select--");
                city.setsCityCode("--Select");
                AL__AT_Citytotravel.add(city);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(con, "" + e.toString(), Toast.LENGTH_LONG).show();
            AL__AT_Citytotravel.clear();
            Dialog_listofCitytotraveModels city = new Dialog_listofCitytotraveModels();
            city.setsCityname("--Select--");
            city.setsCityCode("--Select");
            AL__AT_Citytotravel.add(city);
        }
    }
}
