/*
 * Runs the ad hoc transport request screen, with pick-up and drop-off tabs over a pager that
 * cannot be swiped and a horizontal strip of upcoming dates. Each onResume starts a chain of
 * server calls through AsyncT: employee locations, then campuses, then the number of days that can
 * be scheduled. Each result handler fills static lists and fires the next request, and the last
 * one installs the date strip adapter. Selecting a tab sends a booking check for that type and
 * sSelectedDate; its response sets the static s_checked_* values and display flags, then either
 * fetches predefined shift times first or installs the pager adapter directly. The static request
 * methods depend on Acontext and on the user values that onResume sets, so onResume must run
 * before any of them.
 */
package com.obvizo.obvizo.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.obvizo.obvizo.Adapter.Adhoc_Date_RecyclierAdapter;
import com.obvizo.obvizo.Adapter.PickUpFragment;
import com.obvizo.obvizo.Adapter.ViewPagerAdapter;
import com.obvizo.obvizo.Context.Acontext;
import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.Models.DataObject;
import com.obvizo.obvizo.Models.Dialog_listofemplocationModel;
import com.obvizo.obvizo.Models.Dialog_listoflocationModel;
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

public class AdhocActivity extends AppCompatActivity {
    /**
     * Position of the selected tab, written by onTabSelected; the response handlers map 0 to pager
     * page 0 and any other value to page 1.
     */
    public int iCurrent_tab=0;
    private static String LOG_TAG = "RecyclerViewActivity";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    public static String[] sarrlogin,sarrlogout;
    public static ArrayList arrlogin,arrlogout,arrCampausName;
    public static int[] prgmBack;
    public static  String[] prgmNameList;
    private static String sVersion;
    private static String sEmp_id;
    /**
     * Employee locations from the last GetEmpLocations response; the list is cleared before each
     * refill so repeated onResume calls do not pile up duplicates.
     */
    public static ArrayList<Dialog_listofemplocationModel> AL_emploc = new ArrayList<Dialog_listofemplocationModel>();
    /**
     * Campus locations from the last GetCampuses response; result_CheckAdhBooking searches it by
     * campus ID to pick a default location name.
     */
    public static ArrayList<Dialog_listoflocationModel> AL_campusloc = new ArrayList<Dialog_listoflocationModel>();
    /**
     * iMaxDate starts at 1 and takes DAYS_SCHEDULED as an int once the schedule days response
     * arrives.
     */
    public static int iMaxDate=1,previousSelection,iPos_date_selected_pickup,iPos_date_selected_drop;
    public static String checked="false";
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    ArrayList arrshiftTimes;
    /**
     * Shift time strings from the last successful GetAdhShiftTimes response, in response order;
     * each response replaces the whole array.
     */
    public static String[] sarrshiftimes;
    /**
     * sCAMPUS_ID is read from preferences in onResume; sPickDropType keeps the type of the latest
     * booking check so the shift times request can reuse it.
     */
    private static String sCAMPUS_ID,sPickDropType="";

    /**
     * Sent as SELDATE by every booking check that the tab listener starts; it starts empty and
     * this class never assigns it.
     */
    public static String sSelectedDate="";
    public static String sCOSTCENTRE_NO = "";

    /**
     * Set by result_CheckAdhBooking: the time is empty or the server RTIME, and the location is
     * the server LOCATION, "-", a campus name or empty.
     */
    public static String s_checked_adhocRTIME = "";
    public static String s_checked_Location = "";
    public static String s_checked_adhocPAY_TYPE = "";
    /**
     * Display flags copied from each booking check response; s_SHIFTTIME_TYPE equal to PREDEFINED,
     * ignoring case, routes through a shift times fetch before the pager is built.
     */
    public static String s_DISPLAY_MULTIPLEDAYS= "";
    public static String s_DISPLAY_PAYMENT= "";
    public static String s_SHIFTTIME_TYPE= "";

    /* Start CampuSname for to use campuname in other class*/
    public static String sCampusName ="";
    /*Emp Address*/
    public static String sEMP_ADDRESS ="";

    private RecyclerView.LayoutManager mLayoutManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adhoc);

        // Adjust pan keeps the layout size fixed and shifts the window so a focused input stays
        // above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        /*
         * Setting tab Layout
         * */
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        TabLayout.Tab tab1=tabLayout.newTab();
        TabLayout.Tab tab2=tabLayout.newTab();

        tab1.setText(" PICK UP  ");
        tab2.setText(" DROP OFF ");

        // Both tabs are added when iADP_ADD is at least 2, otherwise one tab chosen by
        // sADHOC_STATUS; a single tab always sits at position 0, so position alone does not tell
        // pick up from drop off.
        if(MainActivity.iADP_ADD >=2){
            tabLayout.addTab(tab1,0);
            tabLayout.addTab(tab2,1);
        }else if(MainActivity.sADHOC_STATUS.equals("P")){
            tabLayout.addTab(tab1,0);

        }else if(MainActivity.sADHOC_STATUS.equals("D")){
            tabLayout.addTab(tab2,0);

        }
        Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");
        int tabsCount = tabLayout.getTabCount();
        for (int i = 0; i < tabsCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Each tab gets a custom view from tab_layout, and its title is copied from the tab
            // text set above because the custom view replaces the default label.
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_layout, tabLayout, false);

            TextView tabTextView = relativeLayout.findViewById(R.id.tab_title);
            tabTextView.setText(tab.getText());

            tab.setCustomView(relativeLayout);
            // These selections run before the listener below is attached, so they send no booking
            // check; the loop leaves the last tab selected, which is why the first tab is selected
            // again afterwards.
            tab.select();
            // Hide the divider after the last tab
            if (i == tabsCount-1)
            {
                relativeLayout.findViewById(R.id.tab_Divider).setVisibility(View.GONE);
            }

        }
        // With neither both tabs nor "P" or "D", no tab is added and there is none to select.
        if (tabsCount > 0) {
            tabLayout.getTabAt(0).select();
        }


        // Keeps the tab indicator in step whenever the pager page changes through setCurrentItem.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Swiping between pages is disabled
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the pager moves only when the code calls
                // setCurrentItem.
                return true;
            }
        });
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is stored before the request so that the result handlers, which run
                // later, choose the matching page.
                iCurrent_tab  =tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());


                // For PD, position 0 is pick up and any other position is drop off; for P or D the
                // status alone gives the type.
                if(MainActivity.sADHOC_STATUS.equals("PD")) {

                    if(iCurrent_tab ==0) {

                        request_checkAdhBooking("P",sSelectedDate);

                    }else {

                        request_checkAdhBooking("D",sSelectedDate);

                    }

                }else if(MainActivity.sADHOC_STATUS.equals("P")) {

                    request_checkAdhBooking("P",sSelectedDate);

                }else if(MainActivity.sADHOC_STATUS.equals("D")) {

                    request_checkAdhBooking("D",sSelectedDate);
                }

                Log.e("enter", "enter" + tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

       /*
       * Recycler view to display dates in horizontal
       *
       * */
        mRecyclerView = findViewById(R.id.rv_date_setschedule);
        mRecyclerView.setHasFixedSize(true);

        // Horizontal and not reversed, so index 0 of getDataSet, today, sits at the left.
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration itemDecor = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecor);

        ConstantVariable.toolbarimage(getApplicationContext(), this);
        /*
        * Creating a Toolbar
        *
        * */
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageView imgbackadhoc = findViewById(R.id.back);
        imgbackadhoc.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                return;
            }
        });


        //Checking screen width and changing tab gravity and mode
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Converts pixels to density-independent pixels: 720 pixels at density 2.0 gives 360,
        // above 300, so the tabs fill the width in fixed mode, while 540 pixels gives 270 and the
        // tabs scroll.
        int screenWidth = (int) (dm.widthPixels / dm.density);
        if(screenWidth >300) {
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }else{
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // User, version, campus and cost centre values are reread from UserPref on every resume;
        // the static request methods send whatever was read here last.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        sVersion = sp.getString("Version", null);
        sEmp_id = sp.getString("EmpID", null);
        sCAMPUS_ID = sp.getString("CampusID", null);
        sCOSTCENTRE_NO = sp.getString("sCOSTCENTRE_NO", null);
        // Registers this activity so that the static request methods can cast Acontext.getC() back
        // to AdhocActivity for their callbacks.
        Acontext.setC(AdhocActivity.this);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("EMPID", sEmp_id);
            jsonObject.accumulate("VERSION", sVersion);
            jsonObject.accumulate("MOBILE", sp.getString("EmpMobile", null));
            // Starts the resume chain: employee locations, then campuses, then the schedule day
            // count, with each request fired from the previous result handler.
            AsyncT mAsync = new AsyncT(jsonObject.toString(), "GetEmpLocations", 13);
            mAsync.setObjectAdhocActivity(AdhocActivity.this);
            mAsync.execute();
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    // Display multiple days for a week or multiple days
    private ArrayList<DataObject> getDataSet(String sDaysAdjust) {
        // Builds one DataObject per day for sDaysAdjust days starting today; each date is
        // formatted as day-month-year weekday, split on the space and then on '-' to get the day
        // number, month abbreviation and weekday.
        ArrayList<DataObject> results = new ArrayList<DataObject>();
        // Month and weekday names come from the default locale, so their text follows the device
        // language.
        SimpleDateFormat simpleDateFormatddMMMyyyyEEE = new SimpleDateFormat("dd-MMM-yyyy EEE");
        // sDaysAdjust must parse as a decimal int; "7" yields today plus the next six days, and
        // "0" or a negative value yields an empty list.
        int iMaxDays = Integer.parseInt(sDaysAdjust);
        for (int iIndex = 0; iIndex < iMaxDays; iIndex++) {
            // A fresh calendar for each iteration starts at now and moves forward iIndex days, so
            // the calendar handles month and year rollovers.
            GregorianCalendar gc = new GregorianCalendar();
            gc.add(Calendar.DATE, iIndex);
            String sFormattedDate = simpleDateFormatddMMMyyyyEEE.format(gc.getTime());
            String[] arrSplitDateString = sFormattedDate.split(" ");
            String sDate = "", sDay = "", sMonth = "";
            for (int iDate = 0; iDate < arrSplitDateString.length; iDate++) {
                if (iDate == 0) {
                    String[] arrSplitDateMonth = arrSplitDateString[0].split("-");
                    sDate = arrSplitDateMonth[0];
                    sMonth = arrSplitDateMonth[1];
                } else {
                    sDay = arrSplitDateString[1];
                }
            }
            // Arguments go in weekday, day number, month order; adding at iIndex is the same as
            // appending because the indexes rise from 0.
            results.add(iIndex, new DataObject("" + sDay, "" + sDate, "" + sMonth));
        }
        return results;
    }
    /**
     * Handles GetScheduleDaysCount, the last step of the resume chain: on 200 it stores
     * DAYS_SCHEDULED in iMaxDate and replaces the date strip adapter with that many days;
     * otherwise it shows STATUS.
     */
    public void result_GetScheduleDaysCount(String response, Context context) {
        try {

            JSONObject mainJson = new JSONObject(response);

            if (mainJson.getString("STATUS_CODE").equals("200")) {
                String sDays = mainJson.getString("DAYS_SCHEDULED");

                String sVersion_status = mainJson.getString("VERSION_STATUS");
                // DAYS_SCHEDULED must be a numeric string, since a parseInt failure is a
                // NumberFormatException, which the JSONException handler below does not catch.
                iMaxDate = Integer.parseInt(sDays);
                mAdapter = new Adhoc_Date_RecyclierAdapter(getDataSet(sDays), AdhocActivity.this);
                mRecyclerView.setAdapter(mAdapter);

            } else {
                Toast.makeText(context, "" + mainJson.getString("STATUS"), Toast.LENGTH_LONG).show();

            }

        } catch (JSONException e) {

            e.printStackTrace();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Handles GetEmpLocations: on 200 it rebuilds AL_emploc from EMP_LOCATIONS and requests
     * campuses; any other code ends the chain with no toast and no further request.
     */
    public void result_GetEmpLocations(String response, Context context) {
        try {

            JSONObject mainJson = new JSONObject(response);

            if (mainJson.getString("STATUS_CODE").equals("200")) {

                String sVersion_status = mainJson.getString("VERSION_STATUS");
                JSONArray jsonArray = mainJson.getJSONArray("EMP_LOCATIONS");
                if (jsonArray != null) {
                    AL_emploc.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each entry must have Loc_NAME, Loc_ID and Loc_ADDR; a missing key
                        // throws, which leaves AL_emploc with only the earlier entries and stops
                        // the chain.
                        final JSONObject jsonObject1 = jsonArray.getJSONObject(i);


                        String sLocation        = jsonObject1.getString("Loc_NAME");
                        String sLoc_id          = jsonObject1.getString("Loc_ID");
                        String sLoc_Address     = jsonObject1.getString("Loc_ADDR");


                        Dialog_listofemplocationModel empLocation = new Dialog_listofemplocationModel();

                        empLocation.setSempLocation(sLocation);
                        empLocation.setSempAddress(sLoc_Address);
                        empLocation.setSempId(sLoc_id);

                        AL_emploc.add(empLocation);

                    }
                }

                try{


                    // Preferences are read again here only for the mobile number; the employee ID
                    // and version reuse the statics set in onResume.
                    SharedPreferences sp = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
                    JSONObject jsonObject        = new JSONObject();
                    jsonObject.accumulate("EMPID", sEmp_id);
                    jsonObject.accumulate("VERSION", sVersion);
                    jsonObject.accumulate("MOBILE", sp.getString("EmpMobile", null));
                    AsyncT mAsync = new AsyncT(jsonObject.toString(), "GetCampuses", 14);
                    mAsync.setObjectAdhocActivity(AdhocActivity.this);
                    mAsync.execute();

                }catch (JSONException je){

                    je.printStackTrace();

                }//get campuses


            }//status

        } catch (JSONException e) {

            e.printStackTrace();
            Log.e("enter",e.toString());
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Handles GetCampuses the same way: on 200 it rebuilds AL_campusloc from CAMPUS_LOCATIONS and
     * then requests the schedule day count, which sends only VERSION.
     */
    public void result_GetCampusnames(String response, Context context) {
        try {

            JSONObject mainJson = new JSONObject(response);

            if (mainJson.getString("STATUS_CODE").equals("200")) {

                String sVersion_status = mainJson.getString("VERSION_STATUS");
                JSONArray jsonArray = mainJson.getJSONArray("CAMPUS_LOCATIONS");
                if (jsonArray != null) {
                    AL_campusloc.clear();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        final JSONObject jsonObject1 = jsonArray.getJSONObject(i);


                        String sLocation        = jsonObject1.getString("CAMPUS_NAME");
                        String sLoc_Address        = jsonObject1.getString("CAMPUS_ADDR");
                        String sLoc_id          = jsonObject1.getString("CAMPUS_ID");


                        Dialog_listoflocationModel campusLocation = new Dialog_listoflocationModel();

                        campusLocation.setsLocation(sLocation);
                        campusLocation.setsAddress(sLoc_Address);
                        campusLocation.setsId(sLoc_id);

                        AL_campusloc.add(campusLocation);

                    }
                }

                try{
                    JSONObject jsonObject        = new JSONObject();

                    jsonObject.accumulate("VERSION", sVersion);


                    AsyncT mAsync = new AsyncT(jsonObject.toString(), "GetScheduleDaysCount", 12);
                    mAsync.setObjectAdhocActivity(AdhocActivity.this);
                    mAsync.execute();

                }catch (JSONException je){

                    je.printStackTrace();

                }//get schedule days count


            }//status

        } catch (JSONException e) {

            e.printStackTrace();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Sends the ad hoc request built from the campus, employee and version statics plus the type,
     * time and location arguments; the callback goes to whatever activity Acontext holds.
     */
    public static void request_SaveAdhocRequestDetails(String rtime,String adhocType,String payType,String location){

            try{
                JSONObject jsonObject            = new JSONObject();
                jsonObject.accumulate("CAMPUSID", sCAMPUS_ID);
                jsonObject.accumulate("EMPID", sEmp_id);
                jsonObject.accumulate("VERSION", sVersion);
                jsonObject.accumulate("ADHOC_TYPE",adhocType);
                jsonObject.accumulate("R_TIME", rtime);
                jsonObject.accumulate("LOCATION", location);

                Log.e("Adhoc", "SaveAdhocRequestDetails Object Request : " + jsonObject.toString());

                AsyncT mAsync = new AsyncT(jsonObject.toString(), "SaveAdhocRequestDetails", 15);
                // Acontext.getC() must be an AdhocActivity here, as onResume arranges, or the cast
                // throws ClassCastException.
                mAsync.setObjectAdhocActivity((AdhocActivity)Acontext.getC());
                mAsync.execute();

            }catch (JSONException je){

                je.printStackTrace();

            }

    }

    /**
     * Shows the server STATUS text whether or not the code is 200; nothing else changes.
     */
    public void result_SaveAdhocRequestDetails(String response, Context context) {
        try {

            JSONObject mainJson = new JSONObject(response);

            if (mainJson.getString("STATUS_CODE").equals("200")) {
                Toast.makeText(context, "" + mainJson.getString("STATUS"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "" + mainJson.getString("STATUS"), Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {

            e.printStackTrace();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The chosen type is kept in sPickDropType so that result_CheckAdhBooking can pass the same type on
     * to request_GetAdhShiftTimes.
     */
    public static void request_checkAdhBooking(String sAdhocType,String sSelDate){
        // This is overwritten on every call, so if a second check starts before the first response
        // arrives, the shift times request uses the later type.
        sPickDropType=sAdhocType;

        try{
            JSONObject jsonObject            = new JSONObject();
            jsonObject.accumulate("CAMPUSID", sCAMPUS_ID);
            jsonObject.accumulate("EMPID", sEmp_id);
            jsonObject.accumulate("VERSION", sVersion);
            jsonObject.accumulate("SELDATE", sSelDate);
            jsonObject.accumulate("ADHOC_TYPE", sAdhocType);

            AsyncT mAsync = new AsyncT(jsonObject.toString(), "CheckAdhBooking", 36);
            mAsync.setObjectAdhocActivity((AdhocActivity)Acontext.getC());
            mAsync.execute();

        }catch (JSONException je){

            je.printStackTrace();

        }

    }

    /**
     * Handles CheckAdhBooking: stores the display flags and default time, location and pay type in
     * statics, then either fetches predefined shift times or installs the pager adapter right
     * away.
     */
    public void result_CheckAdhBooking(String response, Context context) {

        try {

            JSONObject mainJson = new JSONObject(response);
            String sStatusCode = mainJson.getString("STATUS_CODE");
            PickUpFragment pickupfrag = new PickUpFragment();

            TextView tvpkupTabpickuplocation = this.findViewById(R.id.tv_pickupTabpickuplocation);
            TextView tvpkupTabpickuplocationID = this.findViewById(R.id.tv_pickupTabpickuplocationID);
            TextView tvpkupTabpickupAddress = this.findViewById(R.id.tv_pickupTabPickupAddress);

            TextView tvpkupTabDroplocation = this.findViewById(R.id.tv_pickupTabDroplocation);
            TextView tvpkupTabDroplocationID = this.findViewById(R.id.tv_pickupTabdroplocationID);
            TextView tvpkupTabDropAdress = this.findViewById(R.id.tv_pickupTabDropAdress);
            TextView tvpkupTabPayMode = this.findViewById(R.id.tv_pickuptab_resultofpaymode);

            // These three keys are read before STATUS_CODE is checked, so every response must
            // carry them; a missing one jumps to the catch and no pager adapter is set.
            s_DISPLAY_MULTIPLEDAYS = mainJson.getString("DISPLAY_MULTIPLEDAYS");
            s_DISPLAY_PAYMENT      = mainJson.getString("DISPLAY_PAYMENT");
            s_SHIFTTIME_TYPE       = mainJson.getString("SHIFTTIME_TYPE");


            if (sStatusCode.equals("200")) {

                String sSTATUS = mainJson.getString("STATUS");
                s_checked_adhocRTIME = mainJson.getString("RTIME");
                // On 200 a JSON null LOCATION is shown as "-", and the pay type is cleared.
                s_checked_Location = mainJson.isNull("LOCATION")?"-":mainJson.getString("LOCATION");
                s_checked_adhocPAY_TYPE = "";

            }else{

                String sSTATUS = mainJson.getString("STATUS");

                s_checked_adhocRTIME = "";
                s_checked_Location = "";

                /* Setting Location */
                for ( int iPos_campus=0; iPos_campus<AL_campusloc.size(); iPos_campus++ ){
                    if(sCAMPUS_ID.equals(AL_campusloc.get(iPos_campus).getsId())) {
                        s_checked_Location = AL_campusloc.get(iPos_campus).getsLocation();
                        break;
                    }else{
                        s_checked_Location = "";
                    }
                }

                // N is the pay type used whenever the check does not return 200.
                s_checked_adhocPAY_TYPE = "N";

            }

            // PREDEFINED waits for the shift times response, which builds the pager itself; any
            // other type builds the pager now.
            if(s_SHIFTTIME_TYPE.equalsIgnoreCase("PREDEFINED")){

                /*Sending request to get shift times*/
                request_GetAdhShiftTimes(sPickDropType);

            }else{

                // A new adapter is created and set on every response, replacing the pager's
                // previous pages.
                viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

                viewPager.setAdapter(viewPagerAdapter);
                LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));

                // Tab position 0 maps to page 0 and any other position to page 1; with a single
                // tab this is always page 0.
                if (iCurrent_tab == 0) {
                    viewPager.setCurrentItem(0);

                } else {

                    viewPager.setCurrentItem(1);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Asks for the shift times of the given pick or drop type for this campus and employee; the
     * reply goes to result_GetAdhShiftTimes on the activity that Acontext holds.
     */
    public static void request_GetAdhShiftTimes(String s_PickDropType){

        try{
            JSONObject jsonObject            = new JSONObject();
            jsonObject.accumulate("CAMPUSID", sCAMPUS_ID);
            jsonObject.accumulate("EMPID", sEmp_id);

            jsonObject.accumulate("VERSION", sVersion);
            jsonObject.accumulate("PDTYPE", s_PickDropType);
            AsyncT mAsync = new AsyncT(jsonObject.toString(), "GetAdhShiftTimes", 42);
            mAsync.setObjectAdhocActivity((AdhocActivity)Acontext.getC());
            mAsync.execute();

        }catch (JSONException je){je.printStackTrace();}

    }
    /**
     * Handles GetAdhShiftTimes: on 200 it replaces sarrshiftimes with the SHIFTS strings and then
     * installs the pager adapter; otherwise it shows STATUS and leaves the pager as it was.
     */
    public void result_GetAdhShiftTimes(String response, Context context)
    {
    try {

        JSONObject mainJson = new JSONObject(response);

        if (mainJson.getString("STATUS_CODE").equals("200")) {

            String sSTATUS = mainJson.getString("STATUS");
            JSONArray jsonArray = mainJson.getJSONArray("SHIFTS");
            if(jsonArray !=null) {
                    arrshiftTimes = new ArrayList();
                   for(int i=0; i<jsonArray.length(); i++) {
                    // getString turns each element into text, so numeric entries are kept in their
                    // string form and the response order is preserved.
                    arrshiftTimes.add(jsonArray.getString(i));
                }//json loop
               // The list is copied into an array of the same length, so an empty SHIFTS gives a
               // zero-length array rather than null.
               sarrshiftimes = new String[arrshiftTimes.size()];
                for(int i=0;i<arrshiftTimes.size();i++){
                    sarrshiftimes[i] = String.valueOf(arrshiftTimes.get(i));
                }
            }

            // The adapter is set only after sarrshiftimes has been filled.
            viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());


            viewPager.setAdapter(viewPagerAdapter);
            LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));

            if (iCurrent_tab == 0) {
                viewPager.setCurrentItem(0);

            } else {

                viewPager.setCurrentItem(1);
            }

        } else {

            Toast.makeText(context, "" + mainJson.getString("STATUS"), Toast.LENGTH_LONG).show();

        }


    } catch (JSONException e){
        e.printStackTrace();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();

    }


    }
}
