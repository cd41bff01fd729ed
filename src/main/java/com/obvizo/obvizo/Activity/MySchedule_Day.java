/*
 * Lets the user pick shift login and logout times and recurring weekly-off days, then saves them
 * as a schedule. onResume sends a GetScheduleDaysCount request, and result_GetScheduleDaysCount
 * fills the horizontal date list with that many days starting today. request_GetShiftTimes asks
 * for the shift lists, and result_GetShiftTimes loads them into the two wheels. It then calls
 * request_GetEmpSchedules, whose result_GetEmpSchedules moves each wheel to the employee's saved
 * time for sSelectedDate or locks it. The save button gathers the chosen times, the day count and
 * the weekly-off days, and posts them as SaveSetScheduleDetails.
 */
package com.obvizo.obvizo.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.obvizo.Adapter.Date_RecyclierAdapter;
import com.obvizo.obvizo.Context.Acontext;
import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.Models.DataObject;
import com.obvizo.obvizo.Models.DividerItemDecoration;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.WebServices.AsyncT;
import com.obvizo.obvizo.wheel.ArrayWheelAdapter_login;
import com.obvizo.obvizo.wheel.ArrayWheelAdapter_logout;
import com.obvizo.obvizo.wheel.OnWheelChangedListener;
import com.obvizo.obvizo.wheel.OnWheelScrollListener;
import com.obvizo.obvizo.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySchedule_Day extends AppCompatActivity implements View.OnClickListener {
    private static String LOG_TAG = "RecyclerViewActivity";
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    public TextView et_setschdule_days;
    /**
     * Index of the chosen date in the date list; the plus button adds it to the count to keep the
     * schedule within iMaxDate days.
     */
    public  int iPos_date_selected = 0;
    /**
     * Number of days the date list offers. It stays 1 until result_GetScheduleDaysCount sets it
     * from DAYS_SCHEDULED, so the plus button cannot raise the count before that reply arrives.
     */
    int iMaxDate = 1;
    LinearLayout ll_getshifttimes;
/**
 * An empty string means no time has been picked yet; save then sends the first entry of the
 * matching shift array instead.
 */
public String sLogintime= "";
    public String sLogouttime= "";
    public String sSelectedDate= "";

    WheelView wheel_login, wheel_logout;
    /**
     * Row of weekday toggles; the stepper handlers show it only while the day count is above zero.
     */
    public LinearLayout ltDays;
    /**
     * Per-weekday toggle state: "g" means not selected (white background) and "o" means selected
     * as a weekly off (gray background). Each day handler checks it and flips it.
     */
    public  String sMon_Color = "g", sTues_Color= "g", sWed_Color= "g", sThurs_Color= "g", sFri_Color = "g", sSat_Color= "g", sSun_Color= "g";
    TextView tv_monday,tv_Tuesday ,tv_Wednesday,tv_Thrusday ,tv_Friday,tv_Saturday,tv_sunday;
    /**
     * Set only by result_GetShiftTimes; the arrow buttons, scroll listeners and save index into
     * these, so they do nothing until shift times have loaded.
     */
    String [] sarrlogin , sarrlogout ;

    LinearLayout ll_myschdule_fromorto_location,ll_myschdule_fromorto_location_belowline;

    /**
     * Seven slots indexed Sunday=0 through Saturday=6. A selected day holds its own index as text
     * ("3" at index 3), and an unselected day holds "". Save sends only the non-empty slots.
     */
    String[] sDays;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_schedule);
        initUI();
    }

    /**
     * Binds every view and listener the click handler relies on, so it must run before any click
     * or server reply is handled. It also fills sDays so that save can call equals on each slot
     * without a null check.
     */
    private void initUI()
    {
        ConstantVariable.toolbarimage(getApplicationContext(), this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView backpress = findViewById(R.id.back);
        backpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
       // Day-count stepper. The count lives only in et_setschdule_days as text and starts at "0",
       // and every handler parses it back with Integer.parseInt.
       final Button minusButton = findViewById(R.id.bt_setSchdule_minus);
        final Button plusButton = findViewById(R.id.bt_setschdule_plus);
         et_setschdule_days = findViewById(R.id.et_setschdule_days);
        et_setschdule_days.setText("0");
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);

        final ImageButton ibsave =findViewById(R.id.ib_save);
        ibsave.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.rv_date_setschedule);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        ll_getshifttimes = findViewById(R.id.ll_getshifttimes);
        ll_myschdule_fromorto_location = findViewById(R.id.ll_myschdule_fromorto_location);
        ll_myschdule_fromorto_location_belowline = findViewById(R.id.ll_myschdule_fromorto_location_belowline);


        // Both fonts load from the app assets. Only the regular one is applied, with a bold style
        // on top.
        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/verdana.ttf");
        Typeface bf = Typeface.createFromAsset(getAssets(),"fonts/verdanab.ttf");
       TextView tv_selectshift = findViewById(R.id.tv_selectshift);
        tv_selectshift.setTypeface(tf, Typeface.BOLD);
        TextView tv_select_drop_location = findViewById(R.id.tv_selectdroplocation);
        tv_select_drop_location.setTypeface(tf, Typeface.BOLD);
        TextView  tv_firsthalf = findViewById(R.id.tv_firsthalf);
        TextView  tv_secondhalf = findViewById(R.id.tv_secondhalf);
        TextView tv_static_weeklyoff = findViewById(R.id.tv_static_weeklyoff);
        tv_static_weeklyoff.setTypeface(tf, Typeface.BOLD);
        TextView  tv_myschdule_pickuplocation = findViewById(R.id.tv_myschdule_pickuplocation);
        tv_myschdule_pickuplocation.setTypeface(tf, Typeface.BOLD);
        // The pickup location shows the address stored under "sEMP_ADDRESS" in "UserPref". A
        // missing key gives null.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
        String sempAddress = sp.getString("sEMP_ADDRESS", null);

        tv_myschdule_pickuplocation.setText(sempAddress);

        ImageView loginuparrow = findViewById(R.id.iv_loginuparrow);
        ImageView logindownarrow = findViewById(R.id.iv_logindownarrow);

        ImageView logoutuparrow = findViewById(R.id.iv_logoutuparrow);
        ImageView logoutdownarrow = findViewById(R.id.iv_logoutdownarrow);
        loginuparrow.setOnClickListener(this);
        logindownarrow.setOnClickListener(this);

        logoutuparrow.setOnClickListener(this);
        logoutdownarrow.setOnClickListener(this);

        // initializing time wheel
        String userLoginTime[]={"Item 1","Item 2","Item 3","Item 4","Item 5","Item 6","Item 7","Item 8"," Item 9","Item 10"};
        String userlogoutTime[]={"Item 1","Item 2","Item 3","Item 4","Item 5","Item 6","Item 7","Item 8"," Item 9","Item 10"};

        // Both wheels start on these ten labels. sarrlogin and sarrlogout stay null until
        // result_GetShiftTimes swaps in the real shift adapters, so the arrow and save handlers do
        // nothing before then.
        initWheel_login(R.id.slot_1,userLoginTime);
        initWheel_logout(R.id.slot_logout,userlogoutTime);
        ltDays=findViewById(R.id.ltDays);
         tv_monday = findViewById(R.id.tv_monday);
        tv_monday.setOnClickListener(this);
        tv_monday.setTypeface(tf, Typeface.BOLD);
        tv_Tuesday = findViewById(R.id.tv_Tuesday);
        tv_Tuesday.setOnClickListener(this);
        tv_Tuesday.setTypeface(tf, Typeface.BOLD);
        tv_Wednesday = findViewById(R.id.tv_Wednesday);
        tv_Wednesday.setOnClickListener(this);
        tv_Wednesday.setTypeface(tf, Typeface.BOLD);
         tv_Thrusday = findViewById(R.id.tv_Thrusday);
        tv_Thrusday.setOnClickListener(this);
        tv_Thrusday.setTypeface(tf, Typeface.BOLD);
       tv_Friday = findViewById(R.id.tv_Friday);
        tv_Friday.setOnClickListener(this);
        tv_Friday.setTypeface(tf, Typeface.BOLD);
         tv_Saturday = findViewById(R.id.tv_Saturday);
        tv_Saturday.setOnClickListener(this);
        tv_Saturday.setTypeface(tf, Typeface.BOLD);
         tv_sunday = findViewById(R.id.tv_sunday);
        tv_sunday.setOnClickListener(this);
        tv_sunday.setTypeface(tf, Typeface.BOLD);

        // Every slot starts as "" (no weekly off), matching the "g" state of all seven color
        // flags.
        sDays = new String[7];
        for(int i = 0; i< 7; i++ )
        {
            sDays[i] ="";
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the stepper, save, the four wheel arrows and the seven weekday
        // toggles, dispatched on the view id.
        int iPos =0;
        switch (v.getId())
        {
            case R.id.bt_setSchdule_minus:
                // The minus button does nothing at zero, so the count cannot drop below 0 from
                // here. For example, "3" becomes "2" and the days row stays visible, while "1"
                // becomes "0" and the row is hidden.
                int iCountBeforeMinus = Integer.parseInt(et_setschdule_days.getText().toString());
                iPos = iPos_date_selected ;
                if( iCountBeforeMinus <  0 && iMaxDate < iCountBeforeMinus || iCountBeforeMinus == 0)
                {
                    break;
                }
                else
                {
                    et_setschdule_days.setText("" + (iCountBeforeMinus - 1));
                    // The text was just set by the line above, so parsing it again gives the new
                    // count.
                    if (Integer.parseInt(et_setschdule_days.getText().toString()) > 0) {
                        ltDays.setVisibility(View.VISIBLE);
                    } else {
                        ltDays.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
            case R.id.bt_setschdule_plus:
                // The plus button adds one only while the chosen date plus the new count still
                // fits inside the iMaxDate days the list offers.
                int iCountBeforePlus = Integer.parseInt(et_setschdule_days.getText().toString());
                iPos = iPos_date_selected ;
                if( iCountBeforePlus <  0 && iMaxDate < iCountBeforePlus)
                {
                    break;
                }
                else
                {
                    // Worked case: with iMaxDate 7 and iPos 2, count 3 passes (7 >= 3 + 3 + 1) and
                    // becomes 4, but count 4 fails (7 >= 8 is false) and stays 4. With the initial
                    // iMaxDate of 1 the check fails even at count 0.
                    if(iMaxDate >= (iPos + 1) + iCountBeforePlus + 1) {
                        et_setschdule_days.setText(""+ (iCountBeforePlus+1));
                    }
                    if(Integer.parseInt(et_setschdule_days.getText().toString()) > 0)
                    {
                        ltDays.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        ltDays.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
            case R.id.ib_save:
            {
                // Nothing to save until result_GetShiftTimes has filled both lists.
                if(sarrlogin == null || sarrlogout == null || sarrlogin.length == 0 || sarrlogout.length == 0)
                {
                    break;
                }
                // Version, employee and campus ids come from the same "UserPref" store the other
                // requests read, so all calls carry the same identity.
                SharedPreferences getSharedPref = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
                String sVERSION = getSharedPref.getString("Version", null);
                String sEMPID = getSharedPref.getString("EmpID", null);
                String sCampusID = getSharedPref.getString("CampusID", null);
                JSONObject jsonObject_request = new JSONObject();

                try {
                    // If the wheel was never moved by an arrow, a scroll or a saved schedule, the
                    // first shift of each list is what gets saved. The chosen value is also
                    // written back to the field.
                    if(sLogintime.equals(""))
                    {
                        sLogintime = sarrlogin[0];
                    }
                    jsonObject_request.put("LOGINTIME", sLogintime);
                    if(sLogouttime.equals(""))
                    {
                        sLogouttime = sarrlogout[0];
                    }
                    jsonObject_request.put("LOGOUTTIME",sLogouttime);
                    jsonObject_request.put("SELDATE",sSelectedDate);
                    jsonObject_request.put("EMPID", sEMPID);
                    jsonObject_request.put("CAMPUSID",sCampusID);
                    // DAYS_SCHEDULED is sent as the stepper text, not as a number.
                    jsonObject_request.put("DAYS_SCHEDULED",et_setschdule_days.getText().toString());
                    ArrayList<String> arrlstdays = new ArrayList<>();
                    // Weekly offs apply only when the count is above zero. Example: with Sunday
                    // and Saturday toggled and count 2, the list is ["0","6"]. With no day
                    // toggled, or with count 0, it is ["8"].
                    if(Integer.parseInt(et_setschdule_days.getText().toString()) > 0) {
                        for (int iDay = 0; iDay < sDays.length; iDay++) {
                            Log.e("Enter" ,"enter"+sDays.length);
                            if (!sDays[iDay].equals("")) {

                                arrlstdays.add(sDays[iDay]);
                            }
                        }
                        Log.e("enter" ,""+sDays.length);
                        if(arrlstdays.size() == 0)
                        {
                            arrlstdays.add("8");
                        }
                    }
                    else
                    {
                        arrlstdays.add("8"); // default no week off
                    }

                    jsonObject_request.put("WEEKOFF",arrlstdays);
                    jsonObject_request.put("VERSION",sVERSION);
                    Log.e("entersetschdule" ,jsonObject_request.toString());

                    // The same AsyncT pattern serves every call here: a JSON request, a service
                    // name and a numeric code, with this activity attached before execute.
                    AsyncT async = new AsyncT(jsonObject_request.toString(), "SaveSetScheduleDetails", 48);
                    async.setObjectMySchedule_day(MySchedule_Day.this);
                    async.execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("entersetschdule" ,e.toString());
                }
                break;
            }
            // The login wheel is not cyclic, so the up arrow wraps by hand. With 4 shifts, index 3
            // goes to 0, and any other index goes up by one. The chosen string is stored right
            // away so save sees it without a scroll event.
            case R.id.iv_loginuparrow:
                if(sarrlogin == null || sarrlogin.length == 0)
                {
                    break;
                }
                if(wheel_login.getCurrentItem() < sarrlogin.length-1){
                    wheel_login.setCurrentItem( wheel_login.getCurrentItem() + 1);
                }else{
                    wheel_login.setCurrentItem(0);
                }
                sLogintime = sarrlogin[wheel_login.getCurrentItem()];
                break;
            // The mirror wrap for the down arrow: with 4 shifts, index 0 goes to 3, and any other
            // index goes down by one.
            case R.id.iv_logindownarrow:
                if(sarrlogin == null || sarrlogin.length == 0)
                {
                    break;
                }
                if(wheel_login.getCurrentItem() == 0){
                    wheel_login.setCurrentItem(sarrlogin.length-1);
                } else{
                    wheel_login.setCurrentItem( wheel_login.getCurrentItem() - 1 );
                }
                sLogintime = sarrlogin[wheel_login.getCurrentItem()];
                break;

            // Same wrap rules as the login arrows, applied to the logout wheel and sarrlogout.
            case R.id.iv_logoutuparrow:
                if(sarrlogout == null || sarrlogout.length == 0)
                {
                    break;
                }
                if(wheel_logout.getCurrentItem() < sarrlogout.length-1){
                    wheel_logout.setCurrentItem( wheel_logout.getCurrentItem() + 1);
                }else{
                    wheel_logout.setCurrentItem(0);
                }
                sLogouttime = sarrlogout[wheel_logout.getCurrentItem()];
                break;
            case R.id.iv_logoutdownarrow:
                if(sarrlogout == null || sarrlogout.length == 0)
                {
                    break;
                }
                if(wheel_logout.getCurrentItem() == 0){
                    wheel_logout.setCurrentItem(sarrlogout.length-1);
                } else{
                    wheel_logout.setCurrentItem( wheel_logout.getCurrentItem() - 1 );
                }
                sLogouttime = sarrlogout[wheel_logout.getCurrentItem()];
                break;
            // Each weekday toggle flips its color flag, writes or clears its sDays slot and
            // repaints the background. Tapping twice restores the starting state.
            case R.id.tv_monday:
                if(sMon_Color.equals("g"))
                {
                    sDays[1] = "1";
                    sMon_Color = "o";
                    tv_monday.setBackgroundColor(ContextCompat.getColor(MySchedule_Day.this, R.color.gray_gainsbro));
                }
                else
                {
                    sDays[1] = "";
                    sMon_Color ="g";
                    tv_monday.setBackgroundColor(ContextCompat.getColor(MySchedule_Day.this,R.color.white ));
                }
                break;
            case R.id.tv_Tuesday:
                if(sTues_Color.equals("g"))
                {
                    sDays[2] = "2";
                    sTues_Color = "o";
                    tv_Tuesday.setBackgroundColor(ContextCompat.getColor(MySchedule_Day.this, R.color.gray_gainsbro));
                }
                else
                {
                    sDays[2] = "";
                    sTues_Color ="g";
                    tv_Tuesday.setBackgroundColor(ContextCompat.getColor(MySchedule_Day.this,R.color.white ));
                }
                break;
            case R.id.tv_Wednesday:
                if(sWed_Color.equals("g"))
                {
                    sDays[3] = "3";
                  sWed_Color = "o";
                    tv_Wednesday.setBackgroundColor(ContextCompat.getColor(MySchedule_Day.this, R.color.gray_gainsbro));
                }
                else
                {
                    sDays[3] = "";
                    sWed_Color ="g";
                    tv_Wednesday.setBackgroundColor(ContextCompat.getColor(MySchedule_Day.this,R.color.white ));
                }
                break;
            case R.id.tv_Thrusday:
                if(sThurs_Color.equals("g"))
                {
                    sDays[4] = "4";
                   sThurs_Color = "o";
                    tv_Thrusday.setBackgroundColor(ContextCompat.getColor(MySchedule_Day.this, R.color.gray_gainsbro));
                }
                else
                {
                    sDays[4] = "";
                    sThurs_Color ="g";
                    tv_Thrusday.setBackgroundColor(ContextCompat.getColor(MySchedule_Day.this,R.color.white ));
                }
                break;
            case R.id.tv_Friday:
                if(sFri_Color.equals("g"))
                {
                    sFri_Color= "o";
                    sDays[5] = "5";
                    tv_Friday.setBackgroundColor(ContextCompat.getColor(MySchedule_Day.this, R.color.gray_gainsbro));
                }
                else
                {
                    sFri_Color = "g";
                    sDays[5] = "";
                    tv_Friday.setBackgroundColor(ContextCompat.getColor(MySchedule_Day.this,R.color.white ));
                }
                break;
            case R.id.tv_Saturday:
                if(sSat_Color.equals("g"))
                {
                    sSat_Color= "o";
                    sDays[6] = "6";
                    tv_Saturday.setBackgroundColor(ContextCompat.getColor(MySchedule_Day.this, R.color.gray_gainsbro));
                }
                else
                {
                    sSat_Color = "g";
                    sDays[6] = "";
                    tv_Saturday.setBackgroundColor(ContextCompat.getColor(MySchedule_Day.this,R.color.white));
                }
                break;
            // Sunday uses slot 0 and writes "0", while Monday through Saturday use slots 1 to 6.
            case R.id.tv_sunday:
                if(sSun_Color.equals("g"))
                {
                    sDays[0] = "0";
                   sSun_Color= "o";
                    tv_sunday.setBackgroundColor(ContextCompat.getColor(MySchedule_Day.this, R.color.gray_gainsbro));
                }
                else
                {
                    sDays[0] = "";
                   sSun_Color = "g";
                    tv_sunday.setBackgroundColor(ContextCompat.getColor(MySchedule_Day.this,R.color.white ));
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The days-count request is sent on every resume, so the date list and iMaxDate are
        // rebuilt each time the screen comes back into view.
        Acontext.setC(this);
        SharedPreferences getSharedPref = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
        String sVERSION = getSharedPref.getString("Version", null);
try {

    JSONObject jsonObject_request = new JSONObject();
    jsonObject_request.accumulate("VERSION", sVERSION);
    AsyncT async = new AsyncT(jsonObject_request.toString(), "GetScheduleDaysCount", 45);
    async.setObjectMySchedule_day(MySchedule_Day.this);
    async.execute();
}catch (JSONException e)
{
    e.printStackTrace();
}
    }

    /**
     * Builds one DataObject per day, from today forward, for strcount days. A count of "0" gives
     * an empty list, and a non-numeric count makes Integer.parseInt throw.
     */
    private ArrayList<DataObject> getDataSet(String strcount)
    {
        ArrayList<DataObject> results = new ArrayList<DataObject>();
        String strMessage;
        String[] strParse;
        String strDate = "";
        String strMonth = "";
        String strDay = "";

        // The output looks like "dd-MMM-yyyy EEE"; the code splits on the space and then on '-',
        // so the pattern must keep those separators. Month and day names are English, as
        // Date_RecyclierAdapter reads the month back in English.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy EEE", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();

        int maxDate = Integer.parseInt(strcount);
        // Index i is the offset from today, so position 0 in the list is today.
        for (int i = 0; i < maxDate; i++) {
            // A new calendar is taken from the current time on every pass and moved by i days, so
            // the offsets never build on one another.
            Calendar cal = new GregorianCalendar();
            cal.add(Calendar.DATE, i);
            strMessage = simpleDateFormat.format(cal.getTime());
            strParse = strMessage.split(" ");

            for (int iSplit = 0; iSplit < strParse.length; iSplit++) {
                if (iSplit == 0) {
                    String strDateParts[] = strParse[0].split("-");
                    strDate = strDateParts[0];
                    strMonth = strDateParts[1];
                } else {
                    strDay = strParse[1];
                }
            }

            // The arguments go in the order weekday name, day of month, month abbreviation. For
            // "dd-MMM-yyyy EEE" the year part is dropped.
            results.add(i, new DataObject(strDay+"", strDate+"", strMonth +""));
        }
        return results;
    }

        /* Login Time Picker */
    ArrayList arrlogin , arrlogout;
    /**
     * Sets up the login wheel with three visible rows, starting at the first item and not cyclic;
     * the arrow handlers supply the wraparound themselves.
     */
    private void initWheel_login(int id, String[] items) {
        ArrayWheelAdapter_login adapter = new ArrayWheelAdapter_login<String>(this, items);
        wheel_login = getWheel(id);
        wheel_login.setViewAdapter(adapter);
        wheel_login.setCurrentItem(0);
        wheel_login.setVisibleItems(3);
        wheel_login.addChangingListener(changedListener_login);
        wheel_login.addScrollingListener(scrolledListener_login);
        wheel_login.setCyclic(false);
        wheel_login.setEnabled(true);
    }

    /*Boolean variable for wheel view*/
    private boolean wheelScrolled_login = false;
    /**
     * Each flag is true only between onScrollingStarted and onScrollingFinished of its own wheel.
     */
    private boolean wheelScrolled_logout = false;

       /*Login Scroll view*/
    OnWheelScrollListener scrolledListener_login = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled_login = true;
        }
        // The time is taken only when a scroll ends, not on each change, so mid-scroll positions
        // are never stored.
        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled_login = false;
            // Index comes from the wheel, so sarrlogin must be at least as long as the list the
            // wheel shows; before the shift times load there is no time to store.
            if (sarrlogin != null) {
                sLogintime = sarrlogin[wheel.getCurrentItem()];
            }
        }
    };

    private OnWheelChangedListener changedListener_login = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheelScrolled_login) {
            }
        }
    };


  /* Logout Time Picker*/
  private void initWheel_logout(int id, String[] items) {
      // Same setup as the login wheel, for the logout slot and its own listeners.
      ArrayWheelAdapter_logout adapter = new ArrayWheelAdapter_logout<String>(this, items);
      wheel_logout = getWheel(id);
      wheel_logout.setViewAdapter(adapter);
      wheel_logout.setCurrentItem(0 );
      wheel_logout.setVisibleItems(3);
      wheel_logout.addChangingListener(changedListener_logout);
      wheel_logout.addScrollingListener(scrolledListener_logout);
      wheel_logout.setCyclic(false);
      wheel_logout.setEnabled(true);
    }


    /*Logout Scroll view*/
    OnWheelScrollListener scrolledListener_logout = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled_logout = true;
        }
        // Stores the logout time at the end of a scroll. The index comes from the wheel, so
        // sarrlogout has to cover every item the wheel shows.
        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled_logout = false;
            if (sarrlogout != null) {
                sLogouttime = sarrlogout[wheel.getCurrentItem()];
            }
        }
    };

    private OnWheelChangedListener changedListener_logout = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheelScrolled_logout) {
            }
        }
    };


    /**
     * Both wheels are looked up by id, so this works only after setContentView has inflated the
     * layout.
     */
    private WheelView getWheel(int id) {
        return findViewById(id);
    }

    /**
     * Animates the wheel with this id over 2000 ms.
     */
    private void mixWheel(int id) {
        WheelView wheelView =  getWheel(id);
        // Math.random gives [0,1), so the scroll distance falls in -350 to -301.
        int randomScroll = (int)(Math.random() * 50) - 350;
        wheelView.scroll(randomScroll, 2000);
    }

    /**
     * Built with no Looper argument, so it runs on the thread that creates the activity. Any
     * message, whatever its what value, scrolls the login wheel.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            mixWheel(R.id.slot_1);
        }
    };

    /**
     * Timer thread task: instead of touching views itself, it posts message 0 so the view change
     * runs on the handler's thread.
     */
    class UpdateTimeTask extends TimerTask
    {
        @Override
        public void run()
        {
            // This removes any copy of the task that was posted as a Runnable before sending the
            // message.
            handler.removeCallbacks(this) ;
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Reply to GetScheduleDaysCount. On STATUS_CODE "200", DAYS_SCHEDULED sets both the stepper
     * limit and the number of dates in the list. Any other code only shows the STATUS text.
     */
    public void result_GetScheduleDaysCount(String strResponse, Context context)
    {
        JSONObject jobj;
        try
        {
            String strcount = "";
        jobj = new JSONObject(strResponse);
            String strStatus = jobj.getString("STATUS_CODE");
        if (strStatus.equals("200"))
        {
             strcount = jobj.getString("DAYS_SCHEDULED");
             String strVersionStatus = jobj.getString("VERSION_STATUS");

            // iMaxDate is set before the adapter is built, so the plus check and the list length
            // come from the same number.
            iMaxDate = Integer.parseInt(strcount);
            mAdapter = new Date_RecyclierAdapter(getDataSet(strcount), MySchedule_Day.this);
            mRecyclerView.setAdapter(mAdapter);
        }
        else {
            // "" + forces string concatenation; the old adapter and iMaxDate stay as they were.
            Toast.makeText(context, ""+jobj.getString("STATUS"), Toast.LENGTH_LONG).show();
        }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Asks for the campus shift lists using the stored campus, employee and version values.
     * Nothing here calls it; its reply fills sarrlogin and sarrlogout.
     */
    public void request_GetShiftTimes()
    {
        SharedPreferences getSharedPref = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
        String sVERSION = getSharedPref.getString("Version", null);
        String sEMPID = getSharedPref.getString("EmpID", null);
        String sCampusID = getSharedPref.getString("CampusID", null);
        try {



            JSONObject jsonObject_request = new JSONObject();
            jsonObject_request.accumulate("CAMPUSID",sCampusID);
            jsonObject_request.accumulate("EMPID", sEMPID);
            jsonObject_request.accumulate("VERSION", sVERSION);
            AsyncT async = new AsyncT(jsonObject_request.toString(), "GetShiftTimes", 46);
            async.setObjectMySchedule_day(MySchedule_Day.this);
            async.execute();
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the employee's saved schedule on sSelectedDate. result_GetShiftTimes calls it after
     * both shift arrays are filled, because the reply is matched against them.
     */
    public void request_GetEmpSchedules()
    {

        SharedPreferences getSharedPref = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
        String sVERSION = getSharedPref.getString("Version", null);
        String sEMPID = getSharedPref.getString("EmpID", null);
        String sCampusID = getSharedPref.getString("CampusID", null);

        try {

            JSONObject jsonObject_request = new JSONObject();
            // sSelectedDate is read at send time, so it has to be set before this call; otherwise
            // "" is sent.
            jsonObject_request.accumulate("SELDATE",sSelectedDate);
            jsonObject_request.accumulate("CAMPUSID",sCampusID);
            jsonObject_request.accumulate("EMPID", sEMPID);
            jsonObject_request.accumulate("VERSION", sVERSION);
            AsyncT async = new AsyncT(jsonObject_request.toString(), "GetEmpSchedules", 47);
            async.setObjectMySchedule_day(MySchedule_Day.this);
            async.execute();

        }catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Reply to GetShiftTimes. On "200" it shows the shift section, turns PICKUP_SHIFTS LOGIN_TIME
     * values into sarrlogin and DROP_SHIFTS LOGOUT_TIME values into sarrlogout, gives each wheel a
     * new adapter, and then asks for the saved schedule.
     */
    public void result_GetShiftTimes(String strResponse, Context context)
    {
        try
        {
            JSONObject jobj = new JSONObject(strResponse);
            String strStatus = jobj.getString("STATUS_CODE");
            if (strStatus.equals("200")) {
                // The section becomes visible before parsing the arrays; if a later key is
                // missing, the catch block hides it again.
                ll_getshifttimes.setVisibility(View.VISIBLE);
                String strVersionStatus = jobj.getString("VERSION_STATUS");

                JSONArray jarrPickupShifts = jobj.getJSONArray("PICKUP_SHIFTS");
                if (jarrPickupShifts != null) {

                    arrlogin = new ArrayList();

                    for (int i = 0; i < jarrPickupShifts.length(); i++) {
                        JSONObject jobjShift = jarrPickupShifts.getJSONObject(i);

                        String strLoginTime = jobjShift.getString("LOGIN_TIME");
                        arrlogin.add(strLoginTime);
                    }
                    // Copied into a String array because the wheel adapters and every index lookup
                    // in this class use arrays. The wheel's current index is not reset here.
                    sarrlogin = new String[arrlogin.size()];
                    for(int i = 0; i< arrlogin.size() ;i++)
                    {
                        sarrlogin[i] = String.valueOf(arrlogin.get(i));
                    }
                    ArrayWheelAdapter_login adapter = new ArrayWheelAdapter_login<String>(this,sarrlogin );
                    wheel_login.setViewAdapter(adapter);
                }

                JSONArray jarrDropShifts = jobj.getJSONArray("DROP_SHIFTS");
                if (jarrDropShifts != null) {

                    arrlogout = new ArrayList();

                    for (int i = 0; i < jarrDropShifts.length(); i++) {
                        JSONObject jobjShift = jarrDropShifts.getJSONObject(i);

                        String strLogoutTime = jobjShift.getString("LOGOUT_TIME");
                        arrlogout.add(strLogoutTime);
                    }
                    sarrlogout = new String[arrlogout.size()];
                    for(int i = 0; i< arrlogout.size() ;i++)
                    {
                        sarrlogout[i] = String.valueOf(arrlogout.get(i));
                    }

                    ArrayWheelAdapter_logout adapter = new ArrayWheelAdapter_logout<String>(this,sarrlogout);
                    wheel_logout.setViewAdapter(adapter);
                }
                // This chain order lets result_GetEmpSchedules map saved times onto indexes of the
                // arrays just built.
                request_GetEmpSchedules();


            } else {
                // On failure the shift section is hidden, which also hides the wheels and their
                // arrows.
                Toast.makeText(context, ""+jobj.getString("STATUS"), Toast.LENGTH_LONG).show();
                ll_getshifttimes.setVisibility(View.INVISIBLE);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Log.e("enter" ,e.toString());
            ll_getshifttimes.setVisibility(View.INVISIBLE);
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Reply to GetEmpSchedules. DISPLAY_ADDRESS controls the location rows whatever STATUS_CODE
     * says. On "200", each leg's saved time either selects the matching wheel entry or, when it is
     * "off", resets and locks that wheel.
     */
    public void result_GetEmpSchedules(String strResponse, Context context)
    {
        JSONObject jobj;
        try
        {
            jobj = new JSONObject(strResponse);
            String strStatus = jobj.getString("STATUS_CODE");
            // Read before the status check, so a reply missing this key takes the catch path even
            // when its status is "200".
            String strDisplayAddress = jobj.getString("DISPLAY_ADDRESS");
            if(strDisplayAddress.equalsIgnoreCase("YES")){
                ll_myschdule_fromorto_location.setVisibility(View.VISIBLE);
                ll_myschdule_fromorto_location_belowline.setVisibility(View.VISIBLE);

            }else {
                ll_myschdule_fromorto_location.setVisibility(View.GONE);
                ll_myschdule_fromorto_location_belowline.setVisibility(View.GONE);

            }
            if (strStatus.equals("200"))
            {

                String strVERSION_STATUS = jobj.getString("VERSION_STATUS");

                // These raw values are compared with the wheel arrays by exact, case-sensitive
                // equality, unlike the "off" check.
                String strlogintime = jobj.getString("LOGIN_TIME");
                String strlogouttime = jobj.getString("LOGOUT_TIME");

                // "off" in any letter case means no saved time for that leg; the wheel goes back
                // to the first entry and is locked until a date with that leg is chosen.
                if(!strlogintime.equalsIgnoreCase("off")) {

                    sLogintime = strlogintime;
                    wheel_login.setEnabled(true);
                    wheel_login.setClickable(true);
                    // The loop does not stop at the first match, so a repeated time selects its
                    // last index. With no match the wheel stays put, but sLogintime still holds
                    // the server value that save will send.
                    for(int  i = 0 ;i<sarrlogin.length ;i++)
                    {
                        if(strlogintime.equals(sarrlogin[i]))
                        {
                            wheel_login.setCurrentItem(i);
                        }
                    }

                }
                else {

                    // Disabling the wheel does not clear sLogintime, so a time chosen earlier is
                    // kept for save.
                    wheel_login.setCurrentItem(0);
                    wheel_login.setEnabled(false);
                    wheel_login.setClickable(false);

                }
                if(!strlogouttime.equalsIgnoreCase("off")) {

                    sLogouttime = strlogouttime;
                    for(int  i = 0 ;i<sarrlogout.length ;i++)
                    {
                        if(strlogouttime.equals(sarrlogout[i]))
                        {
                            wheel_logout.setCurrentItem(i);
                        }
                    }

                    wheel_logout.setEnabled(true);
                    wheel_logout.setClickable(true);
                }
                else {
                    wheel_logout.setCurrentItem(0);
                    wheel_logout.setEnabled(false);
                    wheel_logout.setClickable(false);
                }
            }


            else {
                    // A non-"200" status moves both wheels back to index 0 but leaves sLogintime
                    // and sLogouttime as they were.
                    Toast.makeText(context, "" + jobj.getString("STATUS"), Toast.LENGTH_SHORT).show();
                    wheel_login.setCurrentItem(0);
                    wheel_logout.setCurrentItem(0);

            }
        }
        catch (JSONException e)
        {ll_myschdule_fromorto_location.setVisibility(View.GONE);
            // A broken reply hides the location rows, the same as DISPLAY_ADDRESS other than
            // "YES".
            ll_myschdule_fromorto_location_belowline.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Reply to SaveSetScheduleDetails. Success and failure both just show the server's STATUS
     * text; no local state changes.
     */
    public void result_SaveSetScheduleDetails(String strResponse, Context context)
    {
        JSONObject jobj;
        try
        {
            jobj = new JSONObject(strResponse);
            String strStatus = jobj.getString("STATUS_CODE");
            if(strStatus.equals("200"))
            {
                Toast.makeText(context, ""+jobj.getString("STATUS"), Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(context, ""+jobj.getString("STATUS"), Toast.LENGTH_LONG).show();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Toast.makeText(context, ""+e.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
