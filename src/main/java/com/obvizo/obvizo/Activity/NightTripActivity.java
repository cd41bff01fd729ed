/*
 * Books a night drop: the user picks a date, a time slot on a wheel, a pickup campus and a drop
 * location, then sends a save request. Each time the screen resumes, it loads the user's values
 * from the UserPref preferences into static fields and starts a chain of AsyncT requests. The
 * chain asks in turn for drop timings (which build the wheel's HH:mm slots), employee locations,
 * campuses, and the count of schedulable days (which builds the horizontal date list). The static
 * request methods reach the live screen through Acontext, so onResume must run before any of them.
 * The two location lists are static and shared; each reply refills one of them, and they feed both
 * the on-screen defaults and the choice dialogs.
 */
package com.obvizo.obvizo.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obvizo.obvizo.Adapter.Dialog_listofemplocations_Adapter;
import com.obvizo.obvizo.Adapter.Dialog_listoflocations_Adapter;
import com.obvizo.obvizo.Adapter.NightTrip_Date_RecyclierAdapter;
import com.obvizo.obvizo.Adapter.ViewPagerAdapter;
import com.obvizo.obvizo.Context.Acontext;
import com.obvizo.obvizo.GridView.ExpandableHeightGridView;
import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.Models.DataObject;
import com.obvizo.obvizo.Models.Dialog_listofemplocationModel;
import com.obvizo.obvizo.Models.Dialog_listoflocationModel;
import com.obvizo.obvizo.Models.DividerItemDecoration;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.WebServices.AsyncT;
import com.obvizo.obvizo.wheel.ArrayWheelAdapter_hours;
import com.obvizo.obvizo.wheel.OnWheelChangedListener;
import com.obvizo.obvizo.wheel.OnWheelScrollListener;
import com.obvizo.obvizo.wheel.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NightTripActivity extends AppCompatActivity implements View.OnClickListener {
    private static String LOG_TAG = "RecyclerViewActivity";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    public int iCurrent_tab = 0;
    public static int[] prgmBack;
    public static String[] prgmNameList;
    /**
     * Date part of the booking, shared statically. The save button and
     * request_CheckNightDropBooking read it. It starts empty and nothing in this class assigns it.
     */
    public static String sSelectedDate = "";
    LinearLayout ll_laten8_arrow_location;
    private LinearLayout ll_n8trip_pickuparrow_location;
    private TextView tv_laten8Pickuplocation, tv_laten8PickuplocationID, tv_laten8TabdroplocationID, tv_laten8PickupAddress;
    View rootView;
    ListView lv_dialogoflocation;
    Dialog_listoflocations_Adapter adapter;
    private String stime = "";
    private String sADHOC_STATUS = "";
    TextView tv_laten8DropAddress;
    private TextView tv_laten8Tabdroplocation;

    /**
     * Session values copied from UserPref in onResume. The static request methods put them into
     * every JSON body, so a request sent before onResume carries whatever the previous read left,
     * or null.
     */
    private static String sVersion, sEmp_id, sCAMPUS_ID, mobileNumber;
    Dialog listDialog;
    /**
     * Drop choices for the "Emp" dialog. result_GetEmpLocations clears and refills it. Being
     * static, it outlives the activity and is shared by every instance.
     */
    public static ArrayList<Dialog_listofemplocationModel> AL__N8tripemploc = new ArrayList<Dialog_listofemplocationModel>();
    /**
     * Pickup choices for the campus dialog. result_GetCampusnames clears and refills it; it is
     * static like the employee list.
     */
    public static ArrayList<Dialog_listoflocationModel> AL_N8tripcampusloc = new ArrayList<Dialog_listoflocationModel>();
    ExpandableHeightGridView mGridView;
    public static String sCampusName = "";
    public static String[] sarrlogin;
    public static String[] sarrlogout;
    public static ArrayList arrCampausName;
    public static ArrayList arrlogin;
    public static ArrayList arrlogout;
    public static int previousSelection;
    public static String sEMP_ADDRESS = "";
    public static String checked = "false";
    /**
     * Set to this in onCreate and passed to both dialog adapters as their owning activity.
     */
    public NightTripActivity CustomListView = null;
    public ArrayList<Dialog_listoflocationModel> CustomListViewValuesArr = new ArrayList<Dialog_listoflocationModel>();


    /*Hours*/
    WheelView wheel_hour;
    /**
     * Index the wheel rested on when the last user scroll finished. The save button reads the
     * wheel directly instead.
     */
    private int ihourcurrentItem;
    /**
     * HH:mm labels of the bookable slots, built by result_GetNightDropTimings. The save button and
     * the booking check index into it by wheel position.
     */
    private String[] sArhours;
    /**
     * Slot count, equal to sArhours.length once timings arrive. It stays 0 before then, so the
     * booking-check loop runs no times.
     */
    private int iWheelerlength = 0;


    /**
     * Created with no Looper argument, so it delivers on the thread that constructed the activity.
     * Every message, whatever its what, makes mixWheel spin the R.id.slot_1 wheel.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mixWheel(R.id.slot_1);
        }
    };

    /**
     * True between the start and end of a drag on the hour wheel. The changed listener tests it to
     * tell user scrolls from programmatic moves.
     */
    private boolean wheelScrolled_hour = false;
    OnWheelScrollListener scrolledListener_hour = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled_hour = true;
        }

        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled_hour = false;
            // Reads the item only after scrolling settles, so ihourcurrentItem holds the final
            // slot and not an intermediate one.
            ihourcurrentItem = wheel.getCurrentItem();
            Log.e("currentamorpm", "currentamorpm" + ihourcurrentItem);
        }
    };
    private OnWheelChangedListener changedListener_hour = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheelScrolled_hour) {

            }
        }
    };

    private boolean wheelScrolled_minutes = false;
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_night_trip);
        // The dialog adapters need this activity instance, and inside the anonymous click
        // listeners below, "this" would be the listener instead.
        CustomListView = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mRecyclerView = findViewById(R.id.rv_date_setschedule);
        mRecyclerView.setHasFixedSize(true);
        // Dates run left to right in one scrollable row; getDataSet fills the row once the
        // days-count reply arrives.
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        ConstantVariable.toolbarimage(getApplicationContext(), NightTripActivity.this);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        ImageView ivBack = findViewById(R.id.back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Loaded from assets once and reused for every title and location label below.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");
        TextView tvTitle = findViewById(R.id.tv_nighttrip);
        tvTitle.setTypeface(font, Typeface.BOLD);

        tv_laten8PickuplocationID = findViewById(R.id.tv_laten8PickuplocationID);
        tv_laten8TabdroplocationID = findViewById(R.id.tv_laten8TabdroplocationID);
        tv_laten8DropAddress = findViewById(R.id.tv_laten8DropAddress);
        tv_laten8DropAddress = findViewById(R.id.tv_laten8DropAddress);
        ll_laten8_arrow_location = findViewById(R.id.ll_laten8_arrow_location);

        tv_laten8PickupAddress = findViewById(R.id.tv_laten8PickupAddress);
        tv_laten8PickupAddress.setTypeface(font, Typeface.BOLD);

        /* Pick up location View*/
        tv_laten8Pickuplocation = findViewById(R.id.tv_laten8Pickuplocation);
        tv_laten8Pickuplocation.setTypeface(font, Typeface.BOLD);
        ll_n8trip_pickuparrow_location = findViewById(R.id.ll_n8trip_pickuparrow_location);

        TextView tv_selectshift = findViewById(R.id.tv_selectshift);
        tv_selectshift.setTypeface(font, Typeface.BOLD);

        TextView tv_selectdroplocation = findViewById(R.id.tv_selectdroplocation);
        tv_selectdroplocation.setTypeface(font, Typeface.BOLD);

        /* Drop location View*/
        tv_laten8Tabdroplocation = findViewById(R.id.tv_laten8Tabdroplocation);
        tv_laten8Tabdroplocation.setTypeface(font, Typeface.BOLD);

        /*Hour arrows*/
        ImageView iv_atdisposalTab_houruparrow = findViewById(R.id.iv_atdisposalTab_houruparrow);
        ImageView iv_atdisposalTab_hourdownarrow = findViewById(R.id.iv_atdisposalTab_hourdownarrow);

        iv_atdisposalTab_houruparrow.setOnClickListener(this);
        iv_atdisposalTab_hourdownarrow.setOnClickListener(this);


        // The "Campus" type is not "Emp", so showdialog lists AL_N8tripcampusloc and writes the
        // choice into the three pickup views.
        ll_n8trip_pickuparrow_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showdialog("Pick Up Location", tv_laten8PickupAddress, tv_laten8Pickuplocation, tv_laten8PickuplocationID, "Campus");

            }
        });
        // "Emp" makes showdialog list AL__N8tripemploc and write the choice into the drop views,
        // whose ID view supplies LOCATION_ID on save.
        ll_laten8_arrow_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showdialog("Drop Location", tv_laten8DropAddress, tv_laten8Tabdroplocation, tv_laten8TabdroplocationID, "Emp");

            }
        });

        ImageButton ib_save = findViewById(R.id.ib_save);
        ib_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request time is the selected date, a space, and the HH:mm label of the slot
                // under the wheel. sSelectedDate stays empty until a date is picked, which leaves
                // only " HH:mm". There are no slots until a timings reply has built the wheel.
                if (wheel_hour != null) {
                    stime = sSelectedDate + " " + sArhours[wheel_hour.getCurrentItem()];
                    // The drop ID is passed as sLocId (sent as LOCATION_ID) and the pickup ID as
                    // sSiteId (sent as SITEID). Both are read from the hidden ID text views that
                    // the defaults, dialogs and booking check fill.
                    request_SaveNightDropRequestDetails(stime, tv_laten8TabdroplocationID.getText().toString(), tv_laten8PickuplocationID.getText().toString());
                }
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // getString returns null for any missing key, so a user without saved values sends null
        // fields in every request.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
        sVersion = prefs.getString("Version", null);
        sEmp_id = prefs.getString("EmpID", null);
        sCAMPUS_ID = prefs.getString("CampusID", null);
        mobileNumber = prefs.getString("EmpMobile", null);
        // Must come before the request: request_GetNightDropTimings and every later request in the
        // chain cast Acontext.getC() to this activity to receive the reply.
        Acontext.setC(NightTripActivity.this);
        // Starting the chain here, rather than in onCreate, re-fetches timings, locations and days
        // each time the screen returns to the foreground, and rebuilds the wheel and lists.
        request_GetNightDropTimings();

    }


    /**
     * Builds one DataObject per day starting from today, for noofdates days. For example, "3"
     * yields today, tomorrow and the day after. Zero or a negative count yields an empty list, and
     * a non-numeric count throws NumberFormatException.
     */
    private ArrayList<DataObject> getDataSet(String noofdates) {
        int iNoOfDaysPossible = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy EEE", Locale.ENGLISH);

        // noofdates is the DAYS_SCHEDULED text from the server reply.
        iNoOfDaysPossible = Integer.parseInt(noofdates);
        ArrayList results = new ArrayList<DataObject>();

        for (int index = 0; index < iNoOfDaysPossible; index++) {
            // A fresh calendar each pass starts at the current time, so adding index days gives
            // the offset from today without accumulating.
            Calendar calendar = new GregorianCalendar();
            calendar.add(Calendar.DATE, index);
            String sDate = simpleDateFormat.format(calendar.getTime());

            // The pattern yields "day-month-year weekday", so part 0 holds the day number, month
            // and year, and part 1 the three-letter weekday. The year is dropped.
            String[] sDateParts = sDate.split(" ");
            String sDateDay = "";
            String sDateNumber = "";
            String sMonth = "";
            for (int iDays = 0; iDays < sDateParts.length; iDays++) {

                if (iDays == 0) {
                    String[] sDateAndMonth = sDateParts[0].split("-");

                    sDateNumber = sDateAndMonth[0];
                    sMonth = sDateAndMonth[1];
                } else {
                    sDateDay = sDateParts[1];

                }
            }

            // Arguments go in the order weekday name, day number, month abbreviation. The
            // empty-string prefixes only coerce them to String.
            results.add(index, new DataObject("" + sDateDay, "" + sDateNumber, "" + sMonth));
        }
        return results;
    }


    /**
     * Handles the days-count reply. On 200 it replaces the date row's adapter with one built from
     * DAYS_SCHEDULED. On any other code it toasts STATUS. Malformed JSON is toasted too.
     */
    public void result_GetScheduleDaysCount(String objectResult, Context context) {
        JSONObject result;
        try {
            result = new JSONObject(objectResult);
            if (result.getString("STATUS_CODE").equals("200")) {
                String DAYS_SCHEDULED = result.getString("DAYS_SCHEDULED");
                String VERSION_STATUS = result.getString("VERSION_STATUS");
                // A new adapter per reply, so a re-run chain in onResume discards the previous
                // date list.
                mAdapter = new NightTrip_Date_RecyclierAdapter(getDataSet(DAYS_SCHEDULED), NightTripActivity.this);
                mRecyclerView.setAdapter(mAdapter);


            } else {
                Toast.makeText(context, "" + result.getString("STATUS"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles the campus reply. On 200 it rebuilds AL_N8tripcampusloc from CAMPUS_LOCATIONS, shows
     * the first campus as the pickup, and requests the count of schedulable days.
     */
    public void result_GetCampusnames(String objectResult, Context context) {
        JSONObject result;
        try {
            result = new JSONObject(objectResult);
            if (result.getString("STATUS_CODE").equals("200")) {

                String VERSION_STATUS = result.getString("VERSION_STATUS");
                JSONArray jArray = result.getJSONArray("CAMPUS_LOCATIONS");

                if (jArray != null) {
                    // Cleared first, so a repeated reply replaces the list instead of appending
                    // duplicates.
                    AL_N8tripcampusloc.clear();
                    for (int j = 0; j < jArray.length(); j++) {
                        JSONObject jb = jArray.getJSONObject(j);
                        String sCampusName = jb.getString("CAMPUS_NAME");
                        String sCampusAdress = jb.getString("CAMPUS_ADDR");
                        String sCampusID = jb.getString("CAMPUS_ID");

                        Dialog_listoflocationModel campus = new Dialog_listoflocationModel();
                        campus.setsLocation(sCampusName);
                        campus.setsAddress(sCampusAdress);
                        campus.setsId(sCampusID);
                        AL_N8tripcampusloc.add(campus);
                    }
                    // The first campus, if any, becomes the default pickup.
                    if (AL_N8tripcampusloc.size() > 0) {
                        tv_laten8Pickuplocation.setText(AL_N8tripcampusloc.get(0).getsLocation());
                        tv_laten8PickuplocationID.setText(AL_N8tripcampusloc.get(0).getsId());
                        tv_laten8PickupAddress.setText(AL_N8tripcampusloc.get(0).getsAddress());
                    }
                    // Sent only after the campus list is built, which keeps the chain's order: the
                    // date row appears after both location lists exist.
                    try {
                        JSONObject obj = new JSONObject();
                        obj.accumulate("VERSION", sVersion);

                        AsyncT task = new AsyncT(obj.toString(), "GetScheduleDaysCount", 23);
                        task.setObjectNightTripActivity(NightTripActivity.this);
                        task.execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            } else {
                Toast.makeText(context, "" + result.getString("STATUS"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles the employee-locations reply. On 200 it rebuilds AL__N8tripemploc from
     * EMP_LOCATIONS, shows the first entry as the drop, and requests the campus list. A non-200
     * code shows nothing and the chain stops here.
     */
    public void result_GetEmpLocations(String objectResult, Context context) {
        JSONObject result;
        try {
            result = new JSONObject(objectResult);
            if (result.getString("STATUS_CODE").equals("200")) {
                String VERSION_STATUS = result.getString("VERSION_STATUS");
                JSONArray jArray = result.getJSONArray("EMP_LOCATIONS");
                if (jArray != null) {
                    // As with the campus list, clearing before the loop keeps entries unique
                    // across repeated replies.
                    AL__N8tripemploc.clear();
                    for (int j = 0; j < jArray.length(); j++) {
                        JSONObject jb = jArray.getJSONObject(j);
                        String sLoc_Name = jb.getString("Loc_NAME");
                        String sLoc_ID = jb.getString("Loc_ID");
                        String sLoc_Addr = jb.getString("Loc_ADDR");
                        Dialog_listofemplocationModel dialog_listofemplocationModel = new Dialog_listofemplocationModel();
                        dialog_listofemplocationModel.setSempLocation(sLoc_Name);
                        dialog_listofemplocationModel.setSempAddress(sLoc_Addr);
                        dialog_listofemplocationModel.setSempId(sLoc_ID);

                        AL__N8tripemploc.add(dialog_listofemplocationModel);
                    }

                    // The first employee location, if any, becomes the default drop, just as the
                    // first campus becomes the default pickup.
                    if (AL__N8tripemploc.size() > 0) {
                        tv_laten8Tabdroplocation.setText(AL__N8tripemploc.get(0).getSempLocation());
                        tv_laten8TabdroplocationID.setText(AL__N8tripemploc.get(0).getSempId());
                        tv_laten8DropAddress.setText(AL__N8tripemploc.get(0).getSempAddress());
                    }

                }

                // Sent on every 200 reply, even when EMP_LOCATIONS is empty, so the chain
                // continues to campuses without a default drop.
                try {
                    JSONObject obj = new JSONObject();
                    obj.accumulate("EMPID", sEmp_id);
                    obj.accumulate("VERSION", sVersion);
                    obj.accumulate("MOBILE", mobileNumber);

                    AsyncT task = new AsyncT(obj.toString(), "GetCampuses", 25);
                    task.setObjectNightTripActivity(NightTripActivity.this);
                    task.execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("enter", e.toString());
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static so that code holding no activity reference can save. The reply is routed through
     * Acontext, which must hold this activity, or the cast throws ClassCastException.
     */
    public static void request_SaveNightDropRequestDetails(String stime, String sLocId, String sSiteId) {

        try {
            JSONObject obj = new JSONObject();
            obj.accumulate("CAMPUSID", sCAMPUS_ID);
            obj.accumulate("EMPID", sEmp_id);
            obj.accumulate("VERSION", sVersion);
            obj.accumulate("R_TIME", stime);
            obj.accumulate("LOCATION_ID", sLocId);
            obj.accumulate("SITEID", sSiteId);

            AsyncT task = new AsyncT(obj.toString(), "SaveNightDropRequestDetails", 26);
            task.setObjectNightTripActivity((NightTripActivity) Acontext.getC());
            task.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Both branches toast the server's STATUS text, so the user sees the same kind of message on
     * success and refusal. Only malformed JSON shows the exception text.
     */
    public void result_SaveNightDropRequestDetails(String objectResult, Context context) {
        JSONObject result;
        try {
            result = new JSONObject(objectResult);
            if (result.getString("STATUS_CODE").equals("200")) {
                Toast.makeText(context, "" + result.getString("STATUS"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "" + result.getString("STATUS"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        // The up arrow wraps to the first slot, and the down arrow at the first slot jumps to the
        // last slot, iWheelerlength - 1. Before a timings reply has built the wheel they do nothing.
        if (wheel_hour == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_atdisposalTab_houruparrow:
                if (wheel_hour.getCurrentItem() < iWheelerlength) {
                    wheel_hour.setCurrentItem(wheel_hour.getCurrentItem() + 1);
                } else {
                    wheel_hour.setCurrentItem(0);
                }
                break;
            case R.id.iv_atdisposalTab_hourdownarrow:
                if (wheel_hour.getCurrentItem() == 0) {
                    wheel_hour.setCurrentItem(iWheelerlength - 1);
                } else {
                    wheel_hour.setCurrentItem(wheel_hour.getCurrentItem() - 1);

                }
                break;

            default:
                break;
        }

    }


    /**
     * Binds the slot labels to the wheel view with the given id and stores that view in
     * wheel_hour. Once it is set, the save button and arrow buttons start working.
     */
    private void initWheel_hour(int id, String[] sarr) {
        ArrayWheelAdapter_hours<String> adapter = new ArrayWheelAdapter_hours<String>(this, sarr);
        wheel_hour = getWheel(id);
        wheel_hour.setViewAdapter(adapter);
        // Starts on the first slot, the NIGHTDROP_STARTSAT time. The booking check may move it
        // later.
        wheel_hour.setCurrentItem(0);
        wheel_hour.setVisibleItems(5);
        wheel_hour.addChangingListener(changedListener_hour);

        wheel_hour.addScrollingListener(scrolledListener_hour);
        // Cyclic, so scrolling past the last slot continues at the first, matching the
        // arrow-button wrap in onClick.
        wheel_hour.setCyclic(true);
        wheel_hour.setEnabled(true);

    }

    private WheelView getWheel(int id) {
        return findViewById(id);
    }

    /**
     * Animates a scroll of the wheel with the given id over 2000 ms, for the handler.
     */
    private void mixWheel(int id) {
        WheelView wheelView = getWheel(id);
        // Math.random() * 50 truncates to 0..49, so the distance is between -350 and -301, a
        // slightly different spin each time.
        wheelView.scroll(-350 + (int) (Math.random() * 50), 2000);
    }

    /**
     * When run on a Timer thread, it posts an empty message so the wheel animation in handler runs
     * on the handler's own thread, not the timer's.
     */
    class UpdateTimeTask extends TimerTask {
        public void run() {
            handler.removeCallbacks(this);
            handler.sendEmptyMessage(0);
        }
    }


    /**
     * Opens a cancelable, untitled dialog listing either employee locations (sType "Emp") or
     * campuses (any other value). The three text views go to the adapter along with the dialog so
     * that it can receive the chosen entry.
     */
    private void showdialog(String sTitle, final TextView tv_address, final TextView tv_name, final TextView tv_ID, String sType) {
        listDialog = new Dialog(NightTripActivity.this);
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        final View addView = layoutInflater.inflate(R.layout.list_location, null, false);
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(addView);
        listDialog.setCancelable(true);
        TextView tvWorkingTitle = listDialog.findViewById(R.id.tv_dialog_listTitle);
        tvWorkingTitle.setText(sTitle);
        lv_dialogoflocation = listDialog.findViewById(R.id.listview);
        Resources res = getResources();


        // Only the exact string "Emp" selects the employee list; a null sType would throw here.
        if (sType.equals("Emp")) {
            Dialog_listofemplocations_Adapter adapteremp = new Dialog_listofemplocations_Adapter(CustomListView, AL__N8tripemploc, res, listDialog, tv_address, tv_name, tv_ID);
            lv_dialogoflocation.setAdapter(adapteremp);

        } else {
            Dialog_listoflocations_Adapter adapterCMPlist = new Dialog_listoflocations_Adapter(CustomListView, AL_N8tripcampusloc, res, listDialog, tv_address, tv_name, tv_ID);
            lv_dialogoflocation.setAdapter(adapterCMPlist);

        }
        listDialog.show();
    }

    /**
     * Appends eleven blank entries to each shared location list; each employee entry gets the ID
     * "a". It clears only CustomListViewValuesArr, so entries already in the two static lists
     * stay.
     */
    public void setListData() {
        CustomListViewValuesArr.clear();
        for (int i = 0; i < 11; i++) {
            Dialog_listofemplocationModel de = new Dialog_listofemplocationModel();
            de.setSempLocation("");
            de.setSempAddress("");
            de.setSempId("a");
            AL__N8tripemploc.add(de);
            Dialog_listoflocationModel cam = new Dialog_listoflocationModel();
            cam.setsLocation("");
            cam.setsAddress("");
            cam.setsId("");
            AL_N8tripcampusloc.add(cam);
        }

    }


    /**
     * Asks whether the user already has a night drop on sSelectedDate. The reply comes back
     * through the activity held by Acontext.
     */
    public static void request_CheckNightDropBooking() {
        try {
            JSONObject obj = new JSONObject();
            obj.accumulate("CAMPUSID", sCAMPUS_ID);
            obj.accumulate("EMPID", sEmp_id);
            obj.accumulate("VERSION", sVersion);
            obj.accumulate("SELDATE", sSelectedDate);

            AsyncT task = new AsyncT(obj.toString(), "CheckNightDropBooking", 39);
            task.setObjectNightTripActivity((NightTripActivity) Acontext.getC());
            task.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A 200 response fills both locations from the existing booking. Any other code falls back to
     * the first entry of each location list (where it has one) and the first slot. The fallback
     * needs the wheel to be built.
     */
    public void result_CheckNightDropBooking(String objectResult, Context context) {
        JSONObject result;
        try {
            result = new JSONObject(objectResult);
            if (result.getString("STATUS_CODE").equals("200")) {
                String STATUS = result.getString("STATUS");
                String RTIME = result.getString("RTIME");
                String FLOC_ID = result.getString("FLOC_ID");
                String FLOC_NAME = result.getString("FLOC_NAME");
                String FLOC_ADDRESS = result.getString("FLOC_ADDRESS");
                String TLOC_ID = result.getString("TLOC_ID");
                String TLOC_NAME = result.getString("TLOC_NAME");
                String TLOC_ADDRESS = result.getString("TLOC_ADDRESS");


                tv_laten8Tabdroplocation.setText(TLOC_NAME);
                tv_laten8TabdroplocationID.setText(TLOC_ID);
                tv_laten8DropAddress.setText(TLOC_ADDRESS);

                tv_laten8Pickuplocation.setText(FLOC_NAME);
                tv_laten8PickuplocationID.setText(FLOC_ID);
                tv_laten8PickupAddress.setText(FLOC_ADDRESS);

                // Select the wheel slot that matches the booked time
                for (int i = 0; i < iWheelerlength; i++) {
                    // Slots and RTIME are both parsed with the same HH:mm pattern on the same base
                    // day, so a slot after midnight such as "02:00" still matches a booked
                    // "02:00". If nothing matches, the wheel keeps its position; if several match,
                    // the last one wins.
                    String sSlot = sArhours[i];
                    SimpleDateFormat curFormater = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                    Date bookedTime;
                    Date slotTime;
                    try {
                        bookedTime = curFormater.parse(RTIME);
                        slotTime = curFormater.parse(sSlot);
                        // Equal epoch milliseconds mean the same hour and minute, which is robust
                        // to differences in label formatting such as padding.
                        if (slotTime.getTime() == bookedTime.getTime()) {
                            wheel_hour.setCurrentItem(i);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                String STATUS = result.getString("STATUS");
                if (AL_N8tripcampusloc.size() > 0) {
                    tv_laten8Pickuplocation.setText(AL_N8tripcampusloc.get(0).getsLocation());
                    tv_laten8PickuplocationID.setText(AL_N8tripcampusloc.get(0).getsId());
                    tv_laten8PickupAddress.setText(AL_N8tripcampusloc.get(0).getsAddress());
                }

                if (AL__N8tripemploc.size() > 0) {
                    tv_laten8Tabdroplocation.setText(AL__N8tripemploc.get(0).getSempLocation());
                    tv_laten8TabdroplocationID.setText(AL__N8tripemploc.get(0).getSempId());
                    tv_laten8DropAddress.setText(AL__N8tripemploc.get(0).getSempAddress());
                }
                // Resets to the first slot even if the user had moved the wheel, so every non-200
                // check starts the form from its defaults.
                wheel_hour.setCurrentItem(0);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * First link of the chain that onResume starts. It sends only VERSION, and its reply builds
     * the time slots before any location is requested.
     */
    public static void request_GetNightDropTimings() {
        try {
            JSONObject obj = new JSONObject();
            obj.accumulate("VERSION", sVersion);

            AsyncT task = new AsyncT(obj.toString(), "GetNightDropTimings", 40);
            task.setObjectNightTripActivity((NightTripActivity) Acontext.getC());
            task.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Second link, issued from result_GetNightDropTimings once the wheel exists. It sends the
     * employee ID, version and mobile number.
     */
    public static void request_GetEmpLocations() {
        try {
            JSONObject obj = new JSONObject();
            obj.accumulate("EMPID", sEmp_id);
            obj.accumulate("VERSION", sVersion);
            obj.accumulate("MOBILE", mobileNumber);

            AsyncT task = new AsyncT(obj.toString(), "GetEmpLocations", 24);
            task.setObjectNightTripActivity((NightTripActivity) Acontext.getC());
            task.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the timings reply. On 200 it turns start, end and frequency into slot labels, builds
     * the wheel, then requests employee locations. A non-200 code reads STATUS but shows nothing,
     * so no wheel is built and the chain stops.
     */
    public void result_GetNightDropTimings(String objectResult, Context context) {
        JSONObject result;
        try {
            result = new JSONObject(objectResult);
            if (result.getString("STATUS_CODE").equals("200")) {
                String STATUS = result.getString("STATUS");
                String NIGHTDROP_STARTSAT = result.getString("NIGHTDROP_STARTSAT");
                String NIGHTDROP_ENDSAT = result.getString("NIGHTDROP_ENDSAT");
                String NIGHTDROP_FREQUENCY = result.getString("NIGHTDROP_FREQUENCY");
                String VERSION_STATUS = result.getString("VERSION_STATUS");

                // Parsing HH:mm alone places both times on the same base day, so their difference
                // in milliseconds is only the clock-time gap.
                SimpleDateFormat curFormater = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                Date endTime = null;
                Date startTime = null;
                try {
                    startTime = curFormater.parse(NIGHTDROP_STARTSAT);
                    endTime = curFormater.parse(NIGHTDROP_ENDSAT);
                } catch (ParseException e) {
                    e.printStackTrace();
                    Log.e("errorinlaten8", e.toString());
                }
                // An end time before the start time means the window runs past midnight
                if ((endTime.getTime() - startTime.getTime()) < 0) {
                    // Adding one day to the end turns, for example, 22:00 to 02:00 into a positive
                    // four-hour window.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(endTime);
                    calendar.add(Calendar.DATE, 1);
                    endTime = calendar.getTime();
                }

                // Minutes in the window divided by the frequency, truncated. Start "22:00", end
                // "02:00" and frequency "30" give 240 / 30 = 8 steps. A window of 250 minutes
                // would also give 8, because the remainder is dropped.
                int iSteps = (int) ((endTime.getTime() - startTime.getTime()) / (60 * 1000) / (Integer.parseInt(NIGHTDROP_FREQUENCY)));

                // One more slot than steps, because both ends are included. The example above
                // gives nine labels, from 22:00 through 02:00.
                sArhours = new String[iSteps + 1];
                iWheelerlength = sArhours.length;
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                SimpleDateFormat labelFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                // Each slot is the previous one plus the frequency in minutes
                for (int i = 0; i < sArhours.length; i++) {
                    // The first label is the start time itself, reformatted through the HH:mm
                    // pattern.
                    if (i == 0) {
                        try {
                            Date dateObj = timeFormat.parse(NIGHTDROP_STARTSAT);
                            String finalTime = labelFormat.format(dateObj);
                            sArhours[i] = "" + finalTime;
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Log.e("dateeer", "Er" + e.toString());
                        }


                    } else {
                        try {
                            // NIGHTDROP_STARTSAT is overwritten with each new label, so every pass
                            // adds the frequency to the previous slot rather than to the original
                            // start. With a 30-minute frequency, 23:30 becomes 00:00, then 00:30;
                            // the date part is dropped on formatting.
                            Date dateObj = timeFormat.parse(NIGHTDROP_STARTSAT);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dateObj);
                            calendar.add(Calendar.MINUTE, Integer.parseInt(NIGHTDROP_FREQUENCY));
                            NIGHTDROP_STARTSAT = timeFormat.format(calendar.getTime());
                            String finalTime = labelFormat.format(timeFormat.parse(NIGHTDROP_STARTSAT));
                            sArhours[i] = "" + finalTime;
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Log.e("dateeer", "Er" + e.toString());
                        }
                    }
                }
                // The wheel must exist before the later replies: result_CheckNightDropBooking
                // moves it, and the save button reads it.
                initWheel_hour(R.id.wv_n8trip_hour, sArhours);
                // Requested only after the slots exist, which keeps the fixed order of the chain:
                // timings, employee locations, campuses, then days.
                request_GetEmpLocations();
            } else {
                // The STATUS text is read but not shown. A reply missing the STATUS key still
                // throws JSONException and is toasted by the catch below.
                String STATUS = result.getString("STATUS");

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
