/*
 * Collects a pickup and drop location, a date, a quarter-hour time and a payment mode, then sends
 * them to the server as a "SaveAdhocRequestDetails" request with ADHOC_TYPE "A". onCreate builds
 * the form in initUI. Each onResume asks for a day count ("GetScheduleDaysCount") and
 * result_GetScheduleDaysCount turns that count into a horizontal list of dates starting today.
 * request_checkAdhBooking asks for an existing booking on a date, and result_CheckAdhBooking
 * either loads it into the form or resets the form to the current time. The payment state lives in
 * spaymenttype and the public static sCC_Type_atDisposal and sCC_Value_atDisposal, which the click
 * handlers, the check result and the save button all read and overwrite.
 */
package com.obvizo.obvizo.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.obvizo.Adapter.AtDisposal_Date_RecyclierAdapter;
import com.obvizo.obvizo.Context.Acontext;
import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.Models.DataObject;
import com.obvizo.obvizo.Models.DividerItemDecoration;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.WebServices.AsyncT;
import com.obvizo.obvizo.wheel.ArrayWheelAdapter_hours;
import com.obvizo.obvizo.wheel.ArrayWheelAdapter_minutes;
import com.obvizo.obvizo.wheel.OnWheelChangedListener;
import com.obvizo.obvizo.wheel.OnWheelScrollListener;
import com.obvizo.obvizo.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AtDisposalActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These are static so that the static request_checkAdhBooking can read them. initUI fills them
     * from the "UserPref" preferences with a null default, so a missing key leaves null rather
     * than "". Every instance of this activity shares them, and the most recent initUI wins.
     */
    private static String sEmp_id="",LOG_TAG = "RecyclerViewActivity",sCAMPUS_ID="",sVersion="";
    /**
     * This is the shared bill-to-company sub-type and its number. An empty type means no sub-type
     * is chosen. The sub-type clicks set it to "C", "I" or "S", result_CheckAdhBooking copies it
     * from the server, and the save button sends it as CC_TYPE and CC_VALUE.
     */
    public static String sCC_Value_atDisposal="",sCC_Type_atDisposal="";
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    LinearLayout ll_getshifttimes;
    public LinearLayout ltDays;
    public TextView et_setschdule_days;
    public int iPos_date_selected=0;
    WheelView wheel_login,wheel_logout,wheel_hour;
    WheelView wheel_minutes;
    TextView tv_Friday,tv_Saturday,tv_sunday,tv_Wednesday,tv_Thrusday,tv_Tuesday,tv_monday;

    /**
     * This starts at 1 and is replaced by DAYS_SCHEDULED when a 200 schedule reply arrives. The
     * same number sizes the date list.
     */
    int iMaxDate=1;
    public EditText et_AtDisposalTabselectdroplocation,et_AtDisposalTabselectPickuplocation;
    String sarrlogin[], sarrlogout[];
    ArrayList arrlogin, arrlogout;
    SwitchCompat switchCompat_logout,switchCompat_login;
    String stb_setschdule_logout="on",stb_setschdule_login="on";
    String sLogintime="",sLogouttime="";
    /**
     * This starts empty and is not assigned anywhere in this class. Its text prefixes the R_TIME
     * string that the save button builds, so while it stays empty, R_TIME begins with a space.
     */
    public String sSelectedDate="";
    public String sMon_Color="g",sTues_Color ="g", sWed_Color="g",sThrus_Clor="g", sFri_Color="g",sSat_Color="g", sSun_Color ="g";
    View rootView;
    private String sCampusName,stime="";
    /**
     * "N" means no mode has been picked yet, and the save button refuses to send while it is "N".
     * The Direct click sets it to "D" and the bill-to-company click sets it to "C".
     * result_CheckAdhBooking may set it to whatever PAY_TYPE the server returns.
     */
    String spaymenttype="N";
    LinearLayout ll_billtocompany,ll_modeofpaymentnumber ;
    TextView tv_pickuptab_paymentmodeInternal,tv_atdisposaltab_paymentmodebillcompany,tv_atdisposaltab_paymentmodedirect;
    TextView tv_pickuptab_paymentmodeSales,tv_pickuptab_paymentmodecostcener;
    EditText et_PickupTabpaymentnumber;
    public TextView tv_atdisposaltab_resultofpaymode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initUI, because every findViewById there depends on
        // it. Without it those lookups would return null and the first setter would throw.
        setContentView(R.layout.activity_at_disposal);
        initUI();
    }

    private void initUI() {
        ConstantVariable.toolbarimage(getApplicationContext(), AtDisposalActivity.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageView imgBackpress = findViewById(R.id.back);
        imgBackpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The same "UserPref" file supplies the campus, employee and version values. Every request
        // built in this class sends them.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
        sVersion = preferences.getString("Version", null);
        sEmp_id=preferences.getString("EmpID", null);
        sCAMPUS_ID = preferences.getString("CampusID", null);
        mRecyclerView = findViewById(R.id.rv_date_setschedule);
        // The list's own size does not depend on how many dates the adapter holds. This lets
        // RecyclerView skip relayout of the list itself when the data changes.
        mRecyclerView.setHasFixedSize(true);
        // The dates scroll left to right. The last argument (false) keeps the first date, today,
        // at the start.
        mLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);


        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);




        ll_getshifttimes=findViewById(R.id.ll_getshifttimes);
        Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/verdanab.ttf");
        final String sLogIntimes[] = new String[]{"Item 1", "Item 2", "Item 3",
                "Item 4", "Item 5", "Item 6", "Item 7", "Item 8", " Item 9", "Item 10"
        };

        // Hour labels run "0" to "23", so the item index equals the hour. The arrow wrap at 23 in
        // onClick and the RTIME loading in result_CheckAdhBooking both rely on this.
        final String sArhours[] = new String[24];
        for (int i=0;i<24;i++){
            sArhours[i] = String.valueOf(i);
        }
        // get the reference of the wheel
        initWheel_hour(R.id.wv_n8trip_hour, sArhours);

        // Minute labels are "0", "15", "30" and "45", with item i showing i*15. For example, item
        // 2 shows "30". That is why minutes elsewhere are divided by 15 to get an item.
        final String sArminute[] = new String[4];
        for (int i=0;i<4;i++){
            sArminute[i] = String.valueOf(i*15);
        }

        initWheel_Minutes(R.id.wv_n8trip_minutes, sArminute);





        ((TextView) findViewById(R.id.tv_selectshift)).setTypeface(myfont, Typeface.BOLD);

        ((TextView) findViewById(R.id.tv_pickupTabStaticPaymentMode)).setTypeface(myfont, Typeface.BOLD);
        tv_atdisposaltab_paymentmodedirect=findViewById(R.id.tv_atdisposaltab_paymentmodedirect);
        tv_atdisposaltab_paymentmodedirect.setTypeface(myfont, Typeface.BOLD);
        tv_atdisposaltab_paymentmodebillcompany=findViewById(R.id.tv_atdisposaltab_paymentmodebillcompany);
        tv_atdisposaltab_paymentmodebillcompany.setTypeface(myfont, Typeface.BOLD);
        tv_atdisposaltab_resultofpaymode=findViewById(R.id.tv_atdisposaltab_resultofpaymode);
        tv_atdisposaltab_resultofpaymode.setTypeface(myfont, Typeface.BOLD);
        ll_billtocompany=findViewById(R.id.ll_atdisposaltabbilltocompany);

        tv_pickuptab_paymentmodecostcener=findViewById(R.id.tv_atdisposaltab_paymentmodecostcener);
        tv_pickuptab_paymentmodeInternal=findViewById(R.id.tv_atdisposaltab_paymentmodeInternal);
        tv_pickuptab_paymentmodeSales=findViewById(R.id.tv_atdisposaltab_paymentmodeSales);
        ll_modeofpaymentnumber=findViewById(R.id.ll_atdisposaltabmodeofpaymentnumber);
        et_PickupTabpaymentnumber=findViewById(R.id.et_atdisposaltabpaymentnumber);

        // The Direct choice marks Direct orange and bill-to-company blue. It also empties both
        // shared sub-type statics and hides the sub-type and number rows, so no bill-to-company
        // data is sent with a direct booking.
        tv_atdisposaltab_paymentmodedirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spaymenttype="D";
                tv_atdisposaltab_resultofpaymode.setText(getString(R.string.DirectMode));
                tv_atdisposaltab_paymentmodedirect.setTextColor(Color.parseColor("#ea600c"));
                tv_atdisposaltab_paymentmodebillcompany.setTextColor(Color.parseColor("#1E90FF"));
                sCC_Value_atDisposal="";
                sCC_Type_atDisposal="";
                ll_billtocompany.setVisibility(View.GONE);
                ll_modeofpaymentnumber.setVisibility(View.GONE);
                tv_atdisposaltab_resultofpaymode.setVisibility(View.VISIBLE);
            }
        });

        tv_atdisposaltab_paymentmodebillcompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spaymenttype="C";
                tv_atdisposaltab_resultofpaymode.setText(getString(R.string.billtocompany)+MainActivity.sCOSTCENTRE_NO);
                tv_atdisposaltab_paymentmodedirect.setTextColor(Color.parseColor("#1E90FF"));
                tv_atdisposaltab_paymentmodebillcompany.setTextColor(Color.parseColor("#ea600c"));
                spaymenttype="C";
                tv_atdisposaltab_resultofpaymode.setVisibility(View.GONE);
                tv_atdisposaltab_resultofpaymode.setText(getString(R.string.billtocompany)+MainActivity.sCOSTCENTRE_NO);
                ll_billtocompany.setVisibility(View.VISIBLE);
                // Choosing bill-to-company greys out all three sub-types and clears
                // sCC_Type_atDisposal, so a sub-type has to be picked again; the number row is
                // hidden.
                sCC_Type_atDisposal="";
                tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#808080"));
                ll_modeofpaymentnumber.setVisibility(View.GONE);
            }
        });

        // Sub-type "C" fills the number field with MainActivity.sCOSTCENTRE_NO and disables
        // editing. The save button reads this field, so that number is what goes out as CC_VALUE.
        tv_pickuptab_paymentmodecostcener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sCC_Type_atDisposal="C";
                tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#000000"));
                tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#808080"));
                ll_modeofpaymentnumber.setVisibility(View.VISIBLE);
                et_PickupTabpaymentnumber.setEnabled(false);
                et_PickupTabpaymentnumber.setText(MainActivity.sCOSTCENTRE_NO);
            }
        });

        // Sub-type "I" enables the number field and empties it, so the user must type a number.
        // The save button rejects an empty number for bill-to-company.
        tv_pickuptab_paymentmodeInternal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sCC_Type_atDisposal="I";
                tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#000000"));
                tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#808080"));
                ll_modeofpaymentnumber.setVisibility(View.VISIBLE);
                et_PickupTabpaymentnumber.setEnabled(true);
                et_PickupTabpaymentnumber.setText("");
            }
        });

        // Sub-type "S" empties the shared value as well as the field, then enables typing. Like
        // "I", it needs a typed number before the booking can be saved.
        tv_pickuptab_paymentmodeSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sCC_Value_atDisposal="";
                sCC_Type_atDisposal="";
                sCC_Type_atDisposal="S";
                tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#808080"));
                tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#000000"));
                ll_modeofpaymentnumber.setVisibility(View.VISIBLE);
                et_PickupTabpaymentnumber.setEnabled(true);
                et_PickupTabpaymentnumber.setText("");
            }
        });


        // All four arrow images use this activity's own onClick(View), which tells them apart by
        // view id.
        ImageView iv_atdisposalTab_houruparrow=findViewById(R.id.iv_atdisposalTab_houruparrow);
        iv_atdisposalTab_houruparrow.setOnClickListener(this);

        ImageView iv_atdisposalTab_hourdownarrow=findViewById(R.id.iv_atdisposalTab_hourdownarrow);
        iv_atdisposalTab_hourdownarrow.setOnClickListener(this);

        ImageView iv_atdisposalTab_minutesuparrow=findViewById(R.id.iv_atdisposalTab_minutesuparrow);
        iv_atdisposalTab_minutesuparrow.setOnClickListener(this);

        ImageView iv_atdisposalTab_minutesdownarrow=findViewById(R.id.iv_atdisposalTab_minutesdownarrow);
        iv_atdisposalTab_minutesdownarrow.setOnClickListener(this);



        et_AtDisposalTabselectdroplocation = findViewById(R.id.et_AtDisposalTabselectdroplocation);
        et_AtDisposalTabselectPickuplocation = findViewById(R.id.et_AtDisposalTabselectPickuplocation);

        // The save button validates the form and builds the request. Nothing is sent unless every
        // check passes.
        ImageButton ib_save=findViewById(R.id.ib_save);
        ib_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Et_IsFilled returns false when the field is empty, so each empty branch here
                // means "stop: the error has already been shown on the field". The checks run in
                // order: pickup, then drop, then payment mode. Only the first failure is reported.
                if (!Et_IsFilled(et_AtDisposalTabselectPickuplocation, "Enter Pickup location")) {
                } else if (!Et_IsFilled(et_AtDisposalTabselectdroplocation, "Enter drop location")) {
                }else if(spaymenttype.equals("N")){
                    Toast.makeText(getApplicationContext(), "Select Mode of Payment", Toast.LENGTH_SHORT).show();
                }else {
                    // The wheels are read at click time. For example, hour item 9 and minute item
                    // 3 give sSelectedDate + " 9 : 45". Hours are not zero-padded, and the colon
                    // has spaces on both sides.
                    stime=sSelectedDate+" "+sArhours[wheel_hour.getCurrentItem()]+" : "+sArminute[wheel_minutes.getCurrentItem()];
                    // The number is read from the field only when a sub-type is set. Otherwise it
                    // is forced empty, so a leftover value from an earlier sub-type is not sent.
                    if(sCC_Type_atDisposal.equals("")){
                        sCC_Value_atDisposal="";
                    }else {
                        sCC_Value_atDisposal=et_PickupTabpaymentnumber.getText().toString();
                    }
                    // Only bill-to-company needs both a sub-type and a non-empty number. Direct
                    // goes straight to the request with whatever the shared sub-type statics hold,
                    // which is empty after a Direct click.
                    if(spaymenttype.equals("C")){
                        if(sCC_Type_atDisposal.equals("")){
                            Toast.makeText(AtDisposalActivity.this,"Select Mode of Payment", Toast.LENGTH_SHORT).show();
                        } else if(sCC_Value_atDisposal.equals("")){
                            Toast.makeText(AtDisposalActivity.this, "Enter Order NO.", Toast.LENGTH_SHORT).show();
                        }else {
                            // The request always carries ADHOC_TYPE "A", duty id "0" and empty
                            // pickup and drop location types.
                            request_SaveAdhocRequestDetails(stime,"A","0",et_AtDisposalTabselectPickuplocation.getText().toString(),
                                    et_AtDisposalTabselectdroplocation.getText().toString(),spaymenttype,sCC_Type_atDisposal,sCC_Value_atDisposal,"","");
                        }
                    }else{
                        request_SaveAdhocRequestDetails(stime,"A","0",et_AtDisposalTabselectPickuplocation.getText().toString(),
                                et_AtDisposalTabselectdroplocation.getText().toString(),spaymenttype,sCC_Type_atDisposal,sCC_Value_atDisposal,"","");
                    }
                }
            }
        });






    }

    @Override
    public void onClick(View v) {
        // Each arrow moves its wheel by one item and wraps at the ends. The hour and minute wheels
        // move independently.
        switch (v.getId()){
            case R.id.iv_atdisposalTab_houruparrow:
                // Hour item 23 stepping up wraps to item 0, and any other hour item rises by one.
                if(wheel_hour.getCurrentItem()<23){
                    wheel_hour.setCurrentItem(wheel_hour.getCurrentItem()+1);
                }else {
                    wheel_hour.setCurrentItem(0);
                }
                break;
            case R.id.iv_atdisposalTab_hourdownarrow:
                // Hour item 0 stepping down wraps to item 23.
                if(wheel_hour.getCurrentItem()==0){
                    wheel_hour.setCurrentItem(23);
                }else {
                    wheel_hour.setCurrentItem(wheel_hour.getCurrentItem()-1);
                }
                break;
            case R.id.iv_atdisposalTab_minutesuparrow:
                // Minute item 3 ("45") stepping up wraps to item 0 ("0"). The hour wheel is not
                // advanced.
                if(wheel_minutes.getCurrentItem()<3){
                    wheel_minutes.setCurrentItem(wheel_minutes.getCurrentItem()+1);
                }else {
                    wheel_minutes.setCurrentItem(0);
                }
                break;
            case R.id.iv_atdisposalTab_minutesdownarrow:
                // Minute item 0 stepping down wraps to item 3 ("45"), again without touching the
                // hour.
                if(wheel_minutes.getCurrentItem()==0){
                    wheel_minutes.setCurrentItem(3);
                }else {
                    wheel_minutes.setCurrentItem(wheel_minutes.getCurrentItem()-1);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity passes itself to Acontext.setC here. request_checkAdhBooking later casts
        // Acontext.getC() back to AtDisposalActivity.
        Acontext.setC(AtDisposalActivity.this);

        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);

        // The day-count request is sent on every resume, so the date list is rebuilt each time its
        // reply is handled.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("VERSION",sharedpreferences.getString("Version", null));
            AsyncT asyncT = new AsyncT(jsonObject.toString(), "GetScheduleDaysCount", 27);
            asyncT.setObjectAtDisposalActivity(AtDisposalActivity.this);
            asyncT.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * This builds one DataObject per day, for today and the following days. For example, "3" gives
     * today, tomorrow and the day after. The pattern "dd-MMM-yyyy EEE" yields a day number, a
     * month abbreviation, a year and a weekday abbreviation, in the default locale's language.
     */
    private ArrayList<DataObject> getDataSet(String sDaysCount) {
        ArrayList results = new ArrayList<DataObject>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy EEE");
        String formattedDate ="";
        // "0" or a negative count leaves the loop unrun and returns an empty list. A non-numeric
        // string throws NumberFormatException.
        int iDaysCount = Integer.parseInt(sDaysCount);
        for (int index = 0; index < iDaysCount; index++) {
            String sWeek="",sDate="",sMonth="";
            // A fresh calendar is taken from the current time on each pass, and the index is added
            // to the day of month. Adding past a month's end rolls into the next month or year.
            Calendar cal = new GregorianCalendar();
            cal.add(Calendar.DAY_OF_MONTH, index);
            formattedDate = dateFormat.format(cal.getTime());
            // Splitting on the space gives the date part and the weekday. The date part is split
            // again on "-" to take the day and the month abbreviation. The year is dropped.
            String sSplit[] = formattedDate.split(" ");
            for (int i = 0; i <sSplit.length ; i++) {
                if(i==0){
                    String sSplitDate[] = sSplit[0].split("-");
                    sDate=sSplitDate[0];
                    sMonth=sSplitDate[1];
                }else {
                    sWeek=sSplit[1];
                }
            }
            // The constructor takes the weekday first, then the day, then the month.
            results.add(index, new DataObject("" + sWeek, "" + sDate, "" + sMonth));
        }
        return results;
    }
    /**
     * This parses the day-count reply. Under STATUS_CODE "200" it builds a new adapter from
     * DAYS_SCHEDULED. Any other code shows STATUS in a toast. A missing key throws JSONException,
     * which is also shown in a toast.
     */
    public void result_GetScheduleDaysCount(String result, Context context) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String sStatus = jsonObject.getString("STATUS_CODE");
            if (sStatus.equals("200")) {
                String sDays = jsonObject.getString("DAYS_SCHEDULED");
                String sVersion_Status = jsonObject.getString("VERSION_STATUS");
                // A non-numeric DAYS_SCHEDULED throws NumberFormatException here. The
                // JSONException handler below does not catch it.
                iMaxDate=Integer.parseInt(sDays);
                mAdapter = new AtDisposal_Date_RecyclierAdapter(getDataSet(sDays), AtDisposalActivity.this);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                String msg = jsonObject.getString("STATUS");
                Toast.makeText(context, "" + msg, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Initializes wheel
     */

    private void initWheel_hour(int id, String arr[]) {
        // The hour wheel starts at item 0 ("0") and shows five rows. Cyclic mode lets scrolling
        // pass from "23" back to "0", matching the arrow wrap in onClick.
        final ArrayWheelAdapter_hours<String> arrayWheelAdapter_hours = new ArrayWheelAdapter_hours<String>(
                AtDisposalActivity.this, arr
        );

        wheel_hour = getWheel(id);
        wheel_hour.setViewAdapter(arrayWheelAdapter_hours);
        wheel_hour.setCurrentItem(0);
        wheel_hour.setVisibleItems(5);
        wheel_hour.addChangingListener(changedListener_hour);
        wheel_hour.addScrollingListener(scrolledListener_hour);
        wheel_hour.setCyclic(true);
        wheel_hour.setEnabled(true);
    }
    /**
     * Initializes wheel
     */
    private void initWheel_Minutes(int id, String arr[]) {
        final ArrayWheelAdapter_minutes<String> arrayWheelAdapter_minutes = new ArrayWheelAdapter_minutes<String>(
                AtDisposalActivity.this, arr
        );

        wheel_minutes = getWheel(id);
        wheel_minutes.setViewAdapter(arrayWheelAdapter_minutes);
        // The minute wheel starts at item 1 ("15") rather than "0". result_CheckAdhBooking
        // overwrites this once a booking check reply arrives.
        wheel_minutes.setCurrentItem(1);
        wheel_minutes.setVisibleItems(5);
        wheel_minutes.addChangingListener(changedListener_minutes);
        wheel_minutes.addScrollingListener(scrolledListener_minutes);
        wheel_minutes.setCyclic(true);
        wheel_minutes.setEnabled(true);
    }

    private WheelView getWheel(int id) {
        return findViewById(id);
    }

    /**
     * This scrolls the wheel with id R.id.slot_1 backwards by a random distance between -350 and
     * -301 (Math.random() * 50 truncated to 0..49), over 2000 ms.
     */
    private void mixWheel(int id) {
        WheelView wheel = getWheel(id);
        wheel.scroll(-350 + (int) (Math.random() * 50), 2000);
    }

    /**
     * The no-argument Handler is tied to the looper of the thread that creates the activity. Every
     * message, whatever its what value, triggers mixWheel on that thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mixWheel(R.id.slot_1);
        }
    };

    /**
     * run() may execute on a Timer thread. Sending message 0 hands the wheel scroll over to the
     * handler's thread instead of touching the view from the timer thread.
     */
    class UpdateTimeTask extends TimerTask {
        @Override
        public void run() {
            // This removes any pending posts of this same task from the handler before queueing
            // the message.
            handler.removeCallbacks(this);
            handler.sendEmptyMessage(0);
        }
    }

    private int iamorpm_current;
    private boolean wheelScrolled_amorpm = false;
    OnWheelScrollListener scrolledListener_amorpm = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled_amorpm = true;
        }

        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled_amorpm = false;
            iamorpm_current = wheel.getCurrentItem();
            Log.e("currentamorpm",""+"currentamorpm"+ iamorpm_current);
        }
    };

    private OnWheelChangedListener changedListener_amorpm = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheelScrolled_amorpm) {
            }
        }
    };

    /**
     * hours
     */
    private int ihourcurrentItem;
    /**
     * This flag is true only between onScrollingStarted and onScrollingFinished of the hour wheel.
     */
    private boolean wheelScrolled_hour = false;
    OnWheelScrollListener scrolledListener_hour = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled_hour = true;
        }

        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled_hour = false;
            // ihourcurrentItem is updated only when a scroll of the hour wheel finishes. The save
            // button reads the wheel directly, not this field.
            ihourcurrentItem = wheel.getCurrentItem();
            Log.e("currentamorpm",""+"currentamorpm"+ ihourcurrentItem);
        }
    };

    private OnWheelChangedListener changedListener_hour = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheelScrolled_hour) {
            }
        }
    };
    /**
     * minutes
     */
    private boolean wheelScrolled_minutes = false;
    /**
     * This listener only toggles wheelScrolled_minutes around a minute-wheel scroll.
     */
    OnWheelScrollListener scrolledListener_minutes = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled_minutes = true;
        }

        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled_minutes = false;
        }
    };

    private OnWheelChangedListener changedListener_minutes = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheelScrolled_minutes) {
            }
        }
    };

    /**
     * The parameters share names with the static payment fields and shadow them. The JSON
     * therefore carries the values passed in by the save button, not whatever the statics hold by
     * then. Both location types are sent as given, and the save button passes empty strings.
     */
    public void request_SaveAdhocRequestDetails(String sTime,String sAdhtype,String sDuty_Id,String sPickupLocation,String sDropLocation,String spaymenttype,String sCC_Type_atDisposal,String sCC_Value_atDisposal,String sPICK_LOCNTYPE,String sDROP_LOCNTYPE) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("CAMPUSID",sCAMPUS_ID);
            jsonObject.accumulate("EMPID",sEmp_id);
            jsonObject.accumulate("VERSION", sVersion);
            jsonObject.accumulate("ADHOC_TYPE", sAdhtype);
            jsonObject.accumulate("R_TIME", sTime);
            jsonObject.accumulate("PICK_LOCN",sPickupLocation);
            jsonObject.accumulate("DROP_LOCN",sDropLocation);
            jsonObject.accumulate("PAY_TYPE",spaymenttype);
            jsonObject.accumulate("CC_TYPE",sCC_Type_atDisposal);
            jsonObject.accumulate("CC_VALUE",sCC_Value_atDisposal);
            jsonObject.accumulate("PICK_LOCNTYPE",sPICK_LOCNTYPE);
            jsonObject.accumulate("DROP_LOCNTYPE",sDROP_LOCNTYPE);
            // The method name and the number 28 tag this request. The activity itself is handed
            // over with the request.
            AsyncT asyncT = new AsyncT(jsonObject.toString(), "SaveAdhocRequestDetails", 28);
            asyncT.setObjectAtDisposalActivity(AtDisposalActivity.this);
            asyncT.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * This is static, so it can run without an activity reference. It reads the static session
     * fields from the last initUI. It needs Acontext.getC() to return an AtDisposalActivity,
     * otherwise the cast throws ClassCastException.
     */
    public static void request_checkAdhBooking(String sAdhtype,String sDate) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("CAMPUSID",sCAMPUS_ID);
            jsonObject.accumulate("EMPID",sEmp_id);
            jsonObject.accumulate("VERSION", sVersion);
            // The selected date is sent exactly as the caller formatted it.
            jsonObject.accumulate("SELDATE", sDate);
            jsonObject.accumulate("ADHOC_TYPE", sAdhtype);
            AsyncT asyncT = new AsyncT(jsonObject.toString(), "CheckAdhBooking", 37);
            asyncT.setObjectAtDisposalActivity(((AtDisposalActivity) Acontext.getC()));
            asyncT.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * This loads a booking check reply into the form. Under "200" it fills the addresses, the
     * payment mode and the time wheels from the stored booking. Any other code clears the form and
     * sets the wheels to the current time rounded up to a quarter hour. A JSON error clears only
     * the payment part.
     */
    public void result_CheckAdhBooking(String result, Context context) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String sStatus=jsonObject.getString("STATUS_CODE") ;
            if (sStatus.equals("200")) {
                String sSTATUS=jsonObject.getString("STATUS");
                String sRTIME=jsonObject.getString("RTIME");
                String sFLOC_ID =jsonObject.getString("FLOC_ID");
                String sFLOC_NAME =jsonObject.getString("FLOC_NAME");
                String sFLOC_ADDRESS =jsonObject.getString("FLOC_ADDRESS");
                String sTLOC_ID =jsonObject.getString("TLOC_ID");
                String sTLOC_NAME =jsonObject.getString("TLOC_NAME");
                String sTLOC_ADDRESS =jsonObject.getString("TLOC_ADDRESS");
                String sPAY_TYPE =jsonObject.getString("PAY_TYPE");
                // The shared sub-type statics take the server's values directly. A later save
                // sends them again unless the user changes the payment choice.
                sCC_Type_atDisposal =jsonObject.getString("CC_TYPE");
                sCC_Value_atDisposal =jsonObject.getString("CC_VALUE");

                // The address fields are filled, not the location names or ids. The ids and names
                // are read but do not reach the form.
                et_AtDisposalTabselectPickuplocation.setText(""+sFLOC_ADDRESS);
                et_AtDisposalTabselectdroplocation.setText(""+sTLOC_ADDRESS);
                // The received PAY_TYPE is kept even when it is neither "D" nor "C". For example,
                // "N" keeps save blocked while the last branch clears the payment highlights.
                spaymenttype=sPAY_TYPE;
                if (sPAY_TYPE.equals("D")) {
                    spaymenttype="D";
                    tv_atdisposaltab_resultofpaymode.setText(getString(R.string.DirectMode));
                    ll_billtocompany.setVisibility(View.GONE);
                    tv_atdisposaltab_resultofpaymode.setVisibility(View.VISIBLE);
                    ll_modeofpaymentnumber.setVisibility(View.GONE);
                    tv_atdisposaltab_paymentmodedirect.setTextColor(Color.parseColor("#ea600c"));
                    tv_atdisposaltab_paymentmodebillcompany.setTextColor(Color.parseColor("#1E90FF"));
                    tv_atdisposaltab_resultofpaymode.setText(getString(R.string.DirectMode));
                } else if (sPAY_TYPE.equals("C")) {
                    tv_atdisposaltab_paymentmodebillcompany.setTextColor(Color.parseColor("#ea600c"));
                    tv_atdisposaltab_paymentmodedirect.setTextColor(Color.parseColor("#1E90FF"));
                    tv_atdisposaltab_resultofpaymode.setVisibility(View.GONE);
                    tv_atdisposaltab_resultofpaymode.setText(getString(R.string.billtocompany)+MainActivity.sCOSTCENTRE_NO);
                    ll_billtocompany.setVisibility(View.VISIBLE);
                    // Sub-type "C" keeps the number field read-only, matching the cost-centre
                    // click. "I" and "S" leave it editable.
                    if(sCC_Type_atDisposal.equals("C")) {
                        tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#000000"));
                        tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#808080"));
                        tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#808080"));
                        et_PickupTabpaymentnumber.setEnabled(false);
                        ll_modeofpaymentnumber.setVisibility(View.VISIBLE);
                    } else if(sCC_Type_atDisposal.equals("I")) {
                        tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#808080"));
                        tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#000000"));
                        tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#808080"));
                        et_PickupTabpaymentnumber.setEnabled(true);
                        ll_modeofpaymentnumber.setVisibility(View.VISIBLE);
                    }  else if(sCC_Type_atDisposal.equals("S")) {
                        tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#808080"));
                        tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#808080"));
                        tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#000000"));
                        et_PickupTabpaymentnumber.setEnabled(true);
                        ll_modeofpaymentnumber.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // An unknown or empty CC_TYPE greys all three sub-types and hides the
                        // number row. The user then has to pick a sub-type before saving.
                        tv_pickuptab_paymentmodecostcener.setTextColor(Color.parseColor("#808080"));
                        tv_pickuptab_paymentmodeInternal.setTextColor(Color.parseColor("#808080"));
                        tv_pickuptab_paymentmodeSales.setTextColor(Color.parseColor("#808080"));
                        et_PickupTabpaymentnumber.setEnabled(false);
                        ll_modeofpaymentnumber.setVisibility(View.GONE);
                    }

                    // An empty CC_VALUE empties the number field.
                    if(sCC_Value_atDisposal.equals("")){
                        et_PickupTabpaymentnumber.setText("");
                    }else {
                        et_PickupTabpaymentnumber.setText(""+sCC_Value_atDisposal);
                    }
                } else {
                    ll_billtocompany.setVisibility(View.GONE);
                    tv_atdisposaltab_resultofpaymode.setVisibility(View.GONE);
                    ll_modeofpaymentnumber.setVisibility(View.GONE);
                    tv_atdisposaltab_paymentmodebillcompany.setTextColor(Color.parseColor("#1E90FF"));
                    tv_atdisposaltab_paymentmodedirect.setTextColor(Color.parseColor("#1E90FF"));
                    tv_atdisposaltab_resultofpaymode.setText("");
                }
                // RTIME must contain a colon with numeric parts on both sides. Without a colon the
                // array access throws ArrayIndexOutOfBoundsException, and non-numeric text throws
                // NumberFormatException; the JSONException handler catches neither. Minutes that
                // are not a multiple of 15 are truncated: "10:40" gives item 2 ("30").
                String[] sArdetails = sRTIME.split(":");
                String shours = sArdetails[0];
                String sminutes = sArdetails[1];

                // RTIME is read as "hours:minutes". The hour wheel is 0-based (item i shows hour
                // i), so the parsed hour is the item: "10:30" selects the item showing 10.
                wheel_hour.setCurrentItem(Integer.parseInt(shours));
                // the minutes wheel has 15-minute steps
                wheel_minutes.setCurrentItem(Integer.parseInt(sminutes)/15);

            } else {
                // Any non-200 code means no booking to load. Both addresses and the payment mode
                // are reset to "N", so the user starts a new booking on this date.
                String msg = jsonObject.getString("STATUS");
                et_AtDisposalTabselectPickuplocation.setText("");
                et_AtDisposalTabselectdroplocation.setText("");
                spaymenttype="N";
                tv_atdisposaltab_resultofpaymode.setText("");

                Calendar calendar = Calendar.getInstance();
                int iMinute = calendar.get(Calendar.MINUTE);
                int ihour = calendar.get(Calendar.HOUR_OF_DAY);
                // HOUR_OF_DAY is 0 to 23, which is the same as the hour wheel's item index. For
                // example, 14:00 selects "14".
                wheel_hour.setCurrentItem(ihour);
                // A minute that is already a multiple of 15 is divided as it is. For example,
                // 45/15=3 selects "45".
                if(iMinute%15==0){
                    wheel_minutes.setCurrentItem(iMinute/15);
                }else {
                    // Rounds the current minute up to the next multiple of 15 before dividing by
                    // 15. For example, 23 becomes 30 (item 2) and 7 becomes 15 (item 1). A minute
                    // of 46 to 59 becomes 60, which selects "0" of the next hour.
                    iMinute=15-(iMinute%15)+iMinute;
                    wheel_minutes.setCurrentItem(iMinute/15%4);
                    wheel_hour.setCurrentItem(ihour+iMinute/60);
                }
                // Clearing the shared statics here stops a save from sending the payment sub-type
                // of a booking loaded earlier.
                sCC_Type_atDisposal="";
                sCC_Value_atDisposal="";
                ll_billtocompany.setVisibility(View.GONE);
                tv_atdisposaltab_resultofpaymode.setVisibility(View.GONE);
                ll_modeofpaymentnumber.setVisibility(View.GONE);
                tv_atdisposaltab_paymentmodebillcompany.setTextColor(Color.parseColor("#1E90FF"));
                tv_atdisposaltab_paymentmodedirect.setTextColor(Color.parseColor("#1E90FF"));
                tv_atdisposaltab_resultofpaymode.setText("");
            }
        } catch (JSONException e) {
            // On a malformed reply only the payment display and the shared statics are reset. The
            // address fields, spaymenttype and the wheels keep whatever they held before.
            e.printStackTrace();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
            sCC_Type_atDisposal="";
            sCC_Value_atDisposal="";
            ll_billtocompany.setVisibility(View.GONE);
            tv_atdisposaltab_resultofpaymode.setVisibility(View.GONE);
            ll_modeofpaymentnumber.setVisibility(View.GONE);
            tv_atdisposaltab_paymentmodebillcompany.setTextColor(Color.parseColor("#1E90FF"));
            tv_atdisposaltab_paymentmodedirect.setTextColor(Color.parseColor("#1E90FF"));
            tv_atdisposaltab_resultofpaymode.setText("");
        }
    }


    /**
     * Both branches only toast STATUS. The form is not cleared after a save, so pressing save
     * again sends the same values.
     */
    public void result_SaveAdhocRequestDetails(String result, Context context) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String sStatus = jsonObject.getString("STATUS_CODE");
            if (sStatus.equals("200")) {
                String sResult = jsonObject.getString("STATUS");
                Toast.makeText(context, "" + sResult, Toast.LENGTH_LONG).show();
            } else {
                String msg = jsonObject.getString("STATUS");
                Toast.makeText(context, "" + msg, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Only an empty string counts as unfilled, so text of just spaces passes. On failure the field
     * takes focus and shows msg_to_display as its error.
     */
    public boolean Et_IsFilled(EditText editText, String msg_to_display) {
        if (editText.getText().toString().equals("")) {
            editText.requestFocus();
            editText.setError(msg_to_display);
            return false;
        } else {
            return true;
        }
    }
}
