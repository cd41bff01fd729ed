/*
 * Runs the employee home screen: it keeps the employee profile, the day's trips and a row of
 * quick-action buttons in step with the server, and hosts the panic alarm, safe-reach, QR trip
 * scanning, trip rating and consent flows. onResume starts a timer whose first tick calls
 * call_userDatarefresh; the profile reply, parsed by result_userProfile, picks the "C", "W" or "B"
 * layout, builds the button row and, for the trip list, asks for the home trips that
 * result_GetHomepageTripdata turns into list rows. Requests go out through AsyncT with this
 * activity attached, or through the private AsyncTask subclasses at the end. State is shared
 * through the "UserPref" preferences (EmpID, CampusID, Version, URL and more) and through public
 * static fields that other screens can read. isActivityOpen is set in onResume and cleared in
 * onPause, and it decides whether replies that arrive late may still show toasts and dialogs.
 */
package com.obvizo.obvizo.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.obvizo.obvizo.Adapter.Dialog_listofChangeCampus_Adapter;
import com.obvizo.obvizo.Adapter.MainActivity_List_TripDetails_Adapter;
import com.obvizo.obvizo.Context.Acontext;
import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.Models.Dialog_listoflocationModel;
import com.obvizo.obvizo.Models.List_mainActivity_Tripdetails;
import com.obvizo.obvizo.Models.QRScanTripItemEvent;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.WebServices.AsyncT;
import com.obvizo.obvizo.WebServices.MulitClientString;
import com.obvizo.obvizo.WebServices.WebService;
import com.obvizo.obvizo.util.CommonSharedPreferences;
import com.obvizo.obvizo.util.Constants;
import com.obvizo.obvizo.util.Utils;
import com.obvizo.obvizo.wfx.WfxSchedule;
import com.obvizo.obvizo.wfx.WfxStats;
import com.obvizo.obvizo.wfx.WfxVaccination;
import com.obvizo.obvizo.wfx.WfxVisitor;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * The activity is its own click listener and drawer item listener. It also implements the trip
 * adapter's leave, shuttle bus and QR scan listener interfaces, and result_GetHomepageTripdata
 * builds that adapter with this activity.
 */
public class MainActivity extends AppCompatActivity implements MulitClientString, View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, MainActivity_List_TripDetails_Adapter.OnLeaveTripListener, MainActivity_List_TripDetails_Adapter.OnShuttleBusTripListener, MainActivity_List_TripDetails_Adapter.OnQRScanListener {
    /**
     * Request code for the CALL_PHONE permission. onRequestPermissionsResult matches it and then
     * dials the number already kept in phonenumber.
     */
    public static final int MY_PERMISSIONS_REQUEST_MAKECALL = 123;
    /**
     * Values for QR_EVENT_TYPE, set just before the scanner opens. They tell onActivityResult
     * whether the scanned text adds a trip (1) or validates the trip held in dataItem (2). 0 means
     * no scan is pending.
     */
    private static final int QR_TRIP_ADD = 1;
    private static final int QR_TRIP_VALIDATE = 2;
    /**
     * Request code that createPermissions uses for the fine and coarse location request. Its
     * answer only produces a granted or denied toast, so the action that needed the permission has
     * to be started again.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 189;
    /**
     * True from onResume until onPause. Reply handlers check it before showing toasts or dialogs,
     * so answers that arrive while the screen is in the background stay silent.
     */
    public static boolean isActivityOpen = false;
    /**
     * Static because the static request_GetSelectedTripDetails stores the requested status here.
     * result_GetSelectedTripDetails later copies it into slot 0 of sarrGetSelectedTripDetails.
     */
    private static String sR_STATUS_selected = "";
    /**
     * Static trip list behind the home list view. Each successful home trips reply clears and
     * refills it, and a failed reply leaves it empty. showChatView searches it for the chat trip,
     * and logout clears it.
     */
    public static ArrayList<List_mainActivity_Tripdetails> AL_List_mainActivity_Tripdetails = new ArrayList<>();
    /**
     * Cost centre from the last profile reply. It is also saved under "sCOSTCENTRE_NO" in
     * "UserPref", and it is empty when the reply has none.
     */
    public static String sCOSTCENTRE_NO = "";
    /**
     * Date string from the last successful home trips reply. A failed reply leaves the old value
     * in place.
     */
    public static String sCURRENT_DATE = "";
    /**
     * Fields of the trip opened last, in the slot order result_GetSelectedTripDetails writes: 0
     * requested status, 1 alarm, 2 safe reach, 3 request id, 4 route, 5 time, 6 direction, 7
     * vehicle, 8 arrival, 9 OTP, 10 trip type, 11 vehicle type, 12 driver name, 13 driver mobile,
     * 14 from, 15 to, 16 vehicle track, 17 trip end, 18 start, 19 end, 20 call-driver flag, 21
     * Bluetooth id, 22 employee status, 23 image URL, 24 QR scan, 25 QR driver auth, 26 trip chat.
     */
    public static String[] sarrGetSelectedTripDetails = new String[27];
    /**
     * Count of "AD", "ADD" and "ADP" entries seen by createOpsBtns, reset to 0 on every rebuild.
     * Only the entry that makes the count 1 gets a button. A count of 2 at click time switches
     * sADHOC_STATUS to "PD".
     */
    public static int iADP_ADD = 0;
    /**
     * Set while the ops buttons are built: "D" for "AD" or "ADD" and "P" for "ADP", so the last
     * such entry wins. The ad hoc button's click turns it into "PD" when two such entries were
     * listed.
     */
    public static String sADHOC_STATUS = "";
    /**
     * Map refresh value. It stays 10 until a trip details reply carries a non-empty
     * MAPREFRESH_TIME, which then replaces it as an integer.
     */
    public static int iMAPREFRESH_TIME = 10;
    /**
     * Campus choices that setSelectedSite rebuilds from CAMPUS_LIST and showdialog_changecampus
     * lists.
     */
    public static ArrayList<Dialog_listoflocationModel> AL_campusloc = new ArrayList<>();
    /**
     * Set by showChatView before the chat screen opens, so that onStop skips the "CLOSED" status.
     * onResume clears it again.
     */
    public static boolean isChatHome = false;
    /**
     * Holds 0, QR_TRIP_ADD or QR_TRIP_VALIDATE. onActivityResult reads it and resets it to 0 for
     * every result.
     */
    private static int QR_EVENT_TYPE = 0;
    /**
     * Static so the profile handler and setSelectedSite can change drawer items. It is assigned in
     * initUI.
     */
    public static NavigationView navigationView;
    /**
     * Employee id and version copied from "UserPref" by call_userDatarefresh and by the panic and
     * safe reach senders. callHomeTrips, the rating payload and the consent payload read them, so
     * a profile refresh has to run before those requests go out.
     */
    String sEmp_id = "", sVersion = "";
    /**
     * refreshTimer drives the 5 minute profile refresh, and timer re-enables the alarm button
     * after 30 seconds. Both are cancelled in onPause and onDestroy. A cancelled Timer cannot take
     * new tasks, so each one is created anew before use.
     */
    Timer refreshTimer, timer;
    MyTimerTask myTimerTask;
    /**
     * Always this activity, assigned in onCreate. Each new trip adapter receives it.
     */
    public MainActivity CustomListView = null;
    ImageView im_mylocation, iv_empgender, iv_login_otp, iv_logout_otp, iv_logout_vehicle, fab_safereach;
    private BluetoothAdapter bluetoothAdapter;

    public String sAdhoc_Name = "Adhoc Request";
    FloatingActionButton fab_alarm;
    TextView tv_main_logintime, tv_main_logouttime, tv_empname, fab_chat;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    TextView tv_main_login_vehicle_no, tv_main_login_otp, tv_main_logout_vehicle_no, tv_main_logout_otp;
    ListView list;
    private Resources res;
    MainActivity_List_TripDetails_Adapter adapter;
    LinearLayout llmainPageData, ll_main_login, ll_main_logout;
    Toolbar toolbar;
    TextView tv_mylocation, tv_main_date;
    /**
     * Guards setSelectedSite, so the drawer's change-campus item is renamed only once per activity
     * instance, after the first campus that matches.
     */
    public Boolean changedcampus_setfirstime = false;
    /**
     * The WfxStats fragment while it sits in the container, otherwise null. wfxHomeStats adds the
     * fragment only while this is null, and removeWfxHomeStatistics sets it back to null.
     */
    Fragment wfxHomeStatistics = null;

    private Context context;
    private LocationManager locManager;
    /**
     * xcords holds the last read latitude and ycords the longitude, both as text. They stay empty
     * until a GPS or network fix is found, and they keep their values when a later lookup finds
     * nothing.
     */
    private String xcords = "";
    private String ycords = "";
    /**
     * Help desk numbers from the last profile reply, empty when the reply lacks them.
     */
    private String phnum = "";
    private String phnum2 = "";
    /**
     * Number chosen from the drawer. It is kept here so the call can still be placed after the
     * permission answer arrives.
     */
    private String phonenumber = "";

    // feedback
    private CommonSharedPreferences sharedPreferences;
    private boolean ratingDialogCreated = false;
    private String tripInfo = null;
    private String tripInfoId = null;
    /**
     * Options for each star level, copied from FEEDBACK_DETAILS1 to FEEDBACK_DETAILS5 by
     * showRating. Each entry's F_DESC is shown in the list, and its F_ID is sent with the rating.
     */
    private JSONArray rate1Options, rate2Options, rate3Options, rate4Options, rate5Options;
    /**
     * Positions of the ticked options, stored as strings, within the current star level's array.
     */
    private List<String> selectedId = new ArrayList<>();
    /**
     * Current star count from 1 to 5, or -1 after the bar is set back to 0.
     */
    private int selectedRating;
    /**
     * True when FEEDBACK_SINGLE_CHOICE is "YES". A tap then replaces the selection instead of
     * toggling one entry.
     */
    private boolean isSingleChoice = false;
    // QR SCAN
    private IntentIntegrator qrScanner;
    /**
     * Trip row whose QR validation is in progress. onEvent sets it before the scanner starts, and
     * qrTripItemValidate reads it.
     */
    private List_mainActivity_Tripdetails dataItem;

    /**
     * Non-null while a consent dialog exists. showConsentDialog returns early in that case, and
     * the dismiss listener clears the field.
     */
    private Dialog consentDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_navigation_layout);
        //        Create Context
        context = this;
        // Built before the first reply arrives, because result_userProfile and showRating read the
        // update, feedback and app modes through it.
        sharedPreferences = new CommonSharedPreferences(context);

        //Version Set
        releaseVersion();

        //Init UI and Set Application Toolbar
        initUI();

        // Must be set before any reply builds the trip adapter, since the adapter takes this
        // reference.
        CustomListView = this;
        res = getResources();
        list = findViewById(R.id.list);
        locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Checked once per creation. A disabled GPS only brings up a prompt, and the screen loads
        // either way.
        if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
            alertDialog.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Opens the system location settings. The app is not told what the
                            // user does there.
                            MainActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            final android.app.AlertDialog alert = alertDialog.create();
            alert.show();
        }

        // Text view version
        TextView tv_version = findViewById(R.id.tvversion);
        // The version label is filled but kept invisible. result_userProfile puts the same "v."
        // text on the drawer's nav_version item.
        tv_version.setText("v." + Constants.VERSION);
        tv_version.setVisibility(View.INVISIBLE);
    }

    private void statusBarColor() {
        // On API 21 and above the window draws the status bar background and paints it black.
        // Older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.black));
        }
    }

    /**
     * Writes Constants.VERSION under "Version" before anything else runs. Every request reads its
     * VERSION from there, and commit writes synchronously, so the value is in place before the
     * first refresh.
     */
    private void releaseVersion() {
        SharedPreferences sharedPreferencesFB = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferencesFB.edit();
        editor.putString("Version", Constants.VERSION);
        editor.commit();
    }

    // Init UI
    private void initUI() {
        //Set Context for the Application Level
        Acontext.setC(this);

        //Application Level Toolbar Application
        ConstantVariable.toolbarimage(getApplicationContext(), this);

        // TOOLBAR INTEGRATION
        toolbar = findViewById(R.id.toolbar);
        // Empty title text on a white bar, with the title color still set for any title shown
        // later.
        toolbar.setTitle("");
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Brings the drawer icon in line with whether the drawer is open.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        iv_empgender = findViewById(R.id.iv_empgender);

        tv_empname = findViewById(R.id.tv_empname);
        im_mylocation = findViewById(R.id.im_mylocation);
        tv_mylocation = findViewById(R.id.tv_emplocation);

        // Tapping the area name opens MyLocationActivity once location permission is held; see
        // onClick.
        tv_mylocation.setOnClickListener(this);

        fab_chat = findViewById(R.id.fab_chat);
        fab_chat.setOnClickListener(this);

        fab_alarm = findViewById(R.id.fab_alarm);
        fab_alarm.setOnClickListener(this);

        fab_safereach = findViewById(R.id.fab_safereach);

        fab_safereach.setOnClickListener(this);

        // A long press sends the safe reach message. The button hides at once, and EMPID, VERSION,
        // CAMPUSID and MOBILE from "UserPref" go to AsyncT as "SafeReachMessage". The button shows
        // again only when a home trips reply sets SAFEREACH_STATUS to something other than "false"
        // and no trip allows chat.
        fab_safereach.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                fab_safereach.setVisibility(View.INVISIBLE);


                SharedPreferences sharedPreferencesFB = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
                String campus_id = sharedPreferencesFB.getString("CampusID", null);
                String emp_id = sharedPreferencesFB.getString("EmpID", null);
                sEmp_id = emp_id;
                String version = sharedPreferencesFB.getString("Version", null);
                sVersion = version;
                String emp_mobile = sharedPreferencesFB.getString("EmpMobile", null);
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.accumulate("EMPID", sEmp_id);
                    jsonObj.accumulate("VERSION", sVersion);
                    jsonObj.accumulate("CAMPUSID", campus_id);
                    jsonObj.accumulate("MOBILE", emp_mobile);

                    AsyncT asyncT = new AsyncT(jsonObj.toString(), "SafeReachMessage", 6);
                    asyncT.setObjectMainActivity(MainActivity.this);
                    asyncT.execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // Disabled from the start. A home trips reply whose ALARM_STATUS is not "false" enables
        // it.
        fab_alarm.setClickable(false);
        fab_alarm.setEnabled(false);
        // Only a long press opens the panic confirmation. A short tap just shows the hint from
        // onClick.
        fab_alarm.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                panicAlertDialog();
                return false;
            }
        });

    }

    //Click Event
    @Override
    public void onClick(View v) {
        // Short taps on the alarm and safe reach buttons only give a hint toast. Their real
        // actions are on the long-press listeners set in initUI.
        switch (v.getId()) {
            case R.id.fab_alarm:
                Toast.makeText(this, "Long Press for Alarm.", Toast.LENGTH_SHORT).show();
                break;
            case R.id.fab_chat:
                showChatView();
                break;
            case R.id.fab_safereach:
                Toast.makeText(this, "Long Press for Safe Reached", Toast.LENGTH_LONG).show();
                break;
            case R.id.tv_emplocation:
                //Set Selected my location page
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From API 23 the location screen opens only when fine and coarse location are
                    // both granted. Otherwise createPermissions asks for the missing ones, and the
                    // user has to tap again after granting.
                    if (!createPermissions()) {
                        // The request is pending; its answer comes to onRequestPermissionsResult.
                    } else {
                        Intent i = new Intent(this, MyLocationActivity.class);
                        startActivity(i);
                    }
                } else {
                    Intent i = new Intent(this, MyLocationActivity.class);
                    startActivity(i);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels both timers so no refresh or button task calls into the activity after it is
        // gone.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        // Registration happens in onResume and is undone only here. Between onPause and onDestroy,
        // QR events still reach onEvent.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (qrScanner != null) {
            qrScanner = null;
        }
        super.onDestroy();
    }

    //Stop the timers while the activity is paused
    @Override
    protected void onPause() {
        // Cleared first, so replies already in flight stop showing toasts.
        MainActivity.isActivityOpen = false;
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Set before any request starts, so the replies these requests trigger may show toasts and
        // dialogs.
        MainActivity.isActivityOpen = true;
        isChatHome = false;
        super.onResume();
        // onResume runs on every return, and EventBus refuses to register the same subscriber
        // twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // WebService.URL is taken from the stored "URL" before the refresh timer starts. The
        // timer's first tick runs with no delay and already needs it.
        SharedPreferences sharedPreferencesFB = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
        String URL = sharedPreferencesFB.getString("URL", null);
        WebService.URL = URL;
        // Also set in initUI. request_GetSelectedTripDetails is static and casts Acontext.getC()
        // to MainActivity, so the shared context is set back to this activity each time the screen
        // returns.
        Acontext.setC(this);

        //Timer Implementation
        refreshTimer = new Timer();
        // A fresh Timer is needed because onPause cancelled the last one. It calls
        // call_userDatarefresh at once and then every 300,000 ms (5 minutes) on the timer's own
        // thread. An uncaught exception would end a Timer's thread, so each tick catches and logs
        // its error and later ticks still run.
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    call_userDatarefresh();
                } catch (Exception e) {
                    Log.e("printStackTrace", "printStackTrace " + e.toString());
                }
            }
        }, 0, 1000 * 60 * 5);//5 min execute (1000 * 60 * 5)

        //QRSCANNING INTEGRATION
        if (qrScanner == null) {
            // Kept across resumes and created only when missing.
            qrScanner = new IntentIntegrator(this);
        }
        // Reports "OPEN" on every resume. onStop reports "CLOSED" unless the chat screen is being
        // opened.
        appStatus("OPEN");
    }

    @Override
    protected void onStop() {
        // isChatHome is true only when showChatView started the chat screen, so opening the chat
        // keeps the status "OPEN".
        if (!MainActivity.isChatHome) {
            appStatus("CLOSED");
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is closed and nothing else happens.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        } else {
            super.onBackPressed();
        }

        // After the normal back handling, the home screen is launched. Back that only closed the
        // drawer stays on this screen.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void panicAlertDialog() {
        // The dialog is built on the UI thread and cannot be dismissed by back or an outside tap,
        // only by its two buttons.
        runOnUiThread(new Runnable() {
            public void run() {
                final Dialog panicD = new Dialog(MainActivity.this);
                panicD.setCancelable(false);
                panicD.requestWindowFeature(Window.FEATURE_NO_TITLE);
                panicD.setContentView(R.layout.dialog_panic_submit);
                panicD.getWindow().setGravity(Gravity.CENTER);

                LinearLayout btn_close = panicD.findViewById(R.id.btn_cancel);
                LinearLayout btn_panic = panicD.findViewById(R.id.btn_yes);

                btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        panicD.cancel();
                    }
                });

                btn_panic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The siren and the alert run only with location permission. On API 23 and
                        // above without it, the request is made and the dialog stays open, so the
                        // user taps Yes again after granting. Order: siren, then the alert with
                        // the location lookup, then the dialog closes.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!createPermissions()) {
                                // The request is pending; its answer comes to
                                // onRequestPermissionsResult.
                            } else {
                                playPanicSound();
                                panicAlertSubmit();
                                panicD.cancel();
                            }
                        } else {
                            playPanicSound();
                            panicAlertSubmit();
                            panicD.cancel();
                        }

                    }
                });

                panicD.show();
            }
        });
    }

    //Play Siren Tone
    private void playPanicSound() {
        MediaPlayer mp;
        // create builds the player from the raw siren resource and returns it already prepared.
        mp = MediaPlayer.create(this, R.raw.siren);
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mp.seekTo(0);
        // The clip loops until the timer below stops it, so the siren plays for 9 seconds whatever
        // the clip's own length.
        mp.setLooping(true);
        // create() prepares the player, and its prepared event is delivered through the looper
        // after this listener is set, so the listener starts the siren.
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (mp == player) {
                    mp.start();
                }
            }
        });
        // A one-shot timer per siren. After 9000 ms it stops and releases the player on the timer
        // thread, then cancels itself so its thread ends.
        final Timer timerPlay = new Timer();

        timerPlay.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mp != null) {
                    mp.stop();
                    mp.release();
                }
                timerPlay.cancel();
            }
        }, 9000);
    }

    /**
     * result_GetHomepageTripdata calls this when one of the trips allows chat.
     */
    private void showChatBtn() {
        if (fab_chat != null) {
            fab_chat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when no trip in the reply allows chat.
     */
    private void hideChatBtn() {
        if (fab_chat != null) {
            fab_chat.setVisibility(View.GONE);
        }
    }


    //Re-enables the alarm button once the timer fires
    class MyTimerTask extends TimerTask {
        public void run() {
            // Timer tasks run on a background thread, and views may only change on the UI thread,
            // so the work is posted there.
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fab_alarm.setClickable(true);
                    fab_alarm.setEnabled(true);
                }
            });
        }
    }

    private void panicAlertSubmit() {
        // Any pending re-enable is cancelled first. The button is then disabled and MyTimerTask
        // enables it after 30,000 ms, so every alert restarts the 30 second wait before the alarm
        // can be used again.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        myTimerTask = new MyTimerTask();
        fab_alarm.setEnabled(false);
        timer.schedule(myTimerTask, 30000);

        //Get CurrentLocation
        locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (locManager != null) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            }
            // The last GPS fix is tried first and the network fix only when there is none. With
            // neither, xcords and ycords keep the values of an earlier lookup, or stay empty, and
            // are sent that way.
            Location loc = locManager.getLastKnownLocation(
                    LocationManager.GPS_PROVIDER);
            if (loc != null) {
                ycords = Double.toString(loc.getLongitude());
                xcords = Double.toString(loc.getLatitude());
            } else {
                loc = locManager.getLastKnownLocation(
                        LocationManager.NETWORK_PROVIDER);
                if (loc != null) {
                    ycords = Double.toString(loc.getLongitude());
                    xcords = Double.toString(loc.getLatitude());
                }
            }
            SharedPreferences sharedPreferencesFB = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
            String campus_id = sharedPreferencesFB.getString("CampusID", null);
            String emp_id = sharedPreferencesFB.getString("EmpID", null);
            sEmp_id = emp_id;
            String version = sharedPreferencesFB.getString("Version", null);
            sVersion = version;

            // Payload: EMPID, VERSION and CAMPUSID from "UserPref", XCORDS as latitude and YCORDS
            // as longitude. It goes to AsyncT as "PanicAlert".
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.accumulate("EMPID", sEmp_id);
                jsonObj.accumulate("VERSION", sVersion);
                jsonObj.accumulate("CAMPUSID", campus_id);
                jsonObj.accumulate("XCORDS", xcords);
                jsonObj.accumulate("YCORDS", ycords);

                AsyncT asyncT = new AsyncT(jsonObj.toString(), "PanicAlert", 5);
                asyncT.setObjectMainActivity(this);
                asyncT.execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
                alertDialog.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                MainActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
                final android.app.AlertDialog alert = alertDialog.create();
                alert.show();
            }
        }
    }

    //Refresh the employee details
    public void call_userDatarefresh() {
        // Runs on the refresh timer's thread and after drawer mode switches. It copies EmpID and
        // Version into sEmp_id and sVersion, which callHomeTrips reuses once the profile reply
        // arrives. A missing EmpMobile is sent as "", while the other values are taken as stored.
        SharedPreferences sharedPreferencesFB = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
        String emp_id = sharedPreferencesFB.getString("EmpID", null);
        sEmp_id = emp_id;
        String version = sharedPreferencesFB.getString("Version", null);
        sVersion = version;
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.accumulate("EMPID", sEmp_id);
            jsonObj.accumulate("VERSION", sVersion);
            jsonObj.accumulate("MOBILE", sharedPreferencesFB.getString("EmpMobile", ""));

            AsyncT asyncT = new AsyncT(jsonObj.toString(), "GetEmployeedetails", 3);
            asyncT.setObjectMainActivity(MainActivity.this);
            asyncT.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the trips request for site_id, using the id and version stored by the last
     * call_userDatarefresh. result_userProfile passes the campus it settled on.
     */
    private void callHomeTrips(String site_id) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.accumulate("EMPID", sEmp_id);
            jsonObj.accumulate("VERSION", sVersion);
            jsonObj.accumulate("CAMPUSID", site_id);

            AsyncT asyncT = new AsyncT(jsonObj.toString(), "GetHomepageTrips", 4);
            asyncT.setObjectMainActivity(MainActivity.this);
            asyncT.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the full profile reply. A parse error becomes a toast while the screen is open, and
     * AL_campusloc may then be left partly rebuilt.
     */
    private void setSelectedSite(String result, Context ConText, String selected_string) {
        try {
            JSONObject jsonRootObject = new JSONObject(result);
            // A missing or null CAMPUS_LIST leaves AL_campusloc as it was. A list that is present,
            // even an empty one, replaces it.
            JSONArray CAMPUS_LIST = jsonRootObject.isNull("CAMPUS_LIST") ? null : jsonRootObject.getJSONArray("CAMPUS_LIST");
            if (CAMPUS_LIST != null) {
                AL_campusloc.clear();
                for (int i = 0; i < CAMPUS_LIST.length(); i++) {
                    JSONObject c = CAMPUS_LIST.getJSONObject(i);
                    // CAMPUS_NAMES fills both the location name and the address of each entry.
                    String sLocation = c.getString("CAMPUS_NAMES");
                    String sAddress = c.getString("CAMPUS_NAMES");
                    String id = c.getString("CAMPUS_IDS");

                    Dialog_listoflocationModel item = new Dialog_listoflocationModel();
                    item.setsLocation(sLocation);
                    item.setsAddress(sAddress);
                    item.setsId(id);
                    AL_campusloc.add(item);

                    // The first campus whose id equals selected_string names the drawer's
                    // change-campus item. Example: selected "12" with ids "10" and "12" gives the
                    // second campus's name. The flag then keeps later replies from renaming the
                    // item.
                    if (selected_string.equals(id) && changedcampus_setfirstime.equals(false)) {
                        changedcampus_setfirstime = true;
                        navigationView.getMenu().findItem(R.id.nav_changeCampus).setTitle(sLocation);
                    }
                }
            }
        } catch (JSONException e) {
            if (isActivityOpen)
                Toast.makeText(ConText, "" + e.toString(), Toast.LENGTH_LONG)
                        .show();
        }
    }

    //result for user profile integration
    public void result_userProfile(String result, Context ConText) {
        // STATUS_CODE, VERSION_STATUS and APKURL must be present. getString throws for a missing
        // one, and the catch only shows a toast, so nothing else in the reply is applied.
        try {
            JSONObject FirstObject = new JSONObject(result);
            String STATUS_CODE = FirstObject.getString("STATUS_CODE"), STATUS;

            //Variable initialization
            String VERSION_STATUS = FirstObject.getString("VERSION_STATUS");
            // A missing VERSIONNO defaults to Constants.VERSION. Since that matches the comparison value
            // below, a server without the field never triggers the update dialog.
            String webVersion = FirstObject.isNull("VERSIONNO") ? Constants.VERSION : FirstObject.getString("VERSIONNO");
            String apkurl = FirstObject.getString("APKURL");

            // Saves the download link before ShowUpdateVersionDialog reads "APK_URL".
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE).edit();
            editor.putString("APK_URL", apkurl);
            editor.commit();

            // Check version return status
            if ("1".equalsIgnoreCase(sharedPreferences.getAppUpdateMode())) {
                // The update prompt needs update mode "1", VERSION_STATUS "false", a web version
                // other than Constants.VERSION, and the screen in the foreground.
                // ShowUpdateVersionDialog also limits it to once a day.
                if (VERSION_STATUS.equalsIgnoreCase("false") && !Constants.VERSION.equalsIgnoreCase(webVersion)) {
                    if (isActivityOpen) {
                        ShowUpdateVersionDialog();
                    }
                }
            }

            // Mode "0" becomes "1" only after the check above. The first reply in mode "0"
            // therefore never prompts, and later replies can.
            if ("0".equalsIgnoreCase(sharedPreferences.getAppUpdateMode())) {
                sharedPreferences.setAppUpdateMode("1");
            }

            if (STATUS_CODE != null && STATUS_CODE.equals("200")) {
                //variable
                String TRIP_FEEDBACK_MODE = FirstObject.isNull("TRIP_FEEDBACK_MODE") ? "M" : FirstObject.getString("TRIP_FEEDBACK_MODE");
                // "M" when absent. showRating makes the rating dialog closable by the user only
                // for "O".
                sharedPreferences.setTripFeedbackMode(TRIP_FEEDBACK_MODE);

                //Shuttle Bus Setting
                String SHUTTLE_BUS = FirstObject.isNull("BUS_MODE") ? "N" : FirstObject.getString("BUS_MODE");
                sharedPreferences.setShuttleBusMode(SHUTTLE_BUS);

                //Location Point Edit Mode
                String LOCATION_POINT_EDIT_MODE = FirstObject.isNull("LOCATION_POINT_EDIT") ? "EMPTY" : FirstObject.getString("LOCATION_POINT_EDIT");
                // A missing LOCATION_POINT_EDIT leaves the stored setting unchanged instead of
                // clearing it.
                if (!"EMPTY".equalsIgnoreCase(LOCATION_POINT_EDIT_MODE)) {
                    sharedPreferences.setLocationPointEdit(LOCATION_POINT_EDIT_MODE);
                }

                SharedPreferences sharedPreferencesFB = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sharedPreferencesFB.edit();
                // A stored CampusID wins over the server's CAMPUS_ID, which is saved only while
                // nothing is stored. Example: stored "" and reply "7" stores and uses "7"; stored
                // "3" and reply "7" keeps "3". A null CAMPUS_ID counts as "0".
                String site_id = FirstObject.isNull("CAMPUS_ID") ? "0" : FirstObject.getString("CAMPUS_ID");
                String Selected_location_loc = sharedPreferencesFB.getString("CampusID", null);
                if (Selected_location_loc == null || Selected_location_loc.length() == 0) {
                    editor1.putString("CampusID", site_id);
                    editor1.commit();
                } else {
                    site_id = sharedPreferencesFB.getString("CampusID", null);
                }
                // setSelectedSite takes CAMPUS_LIST from the whole reply and looks for site_id in
                // it.
                setSelectedSite(result, ConText, site_id);

                //Employee Name
                String EMPLOYEE_NAME = FirstObject.isNull("EMPLOYEE_NAME") ? "" : FirstObject.getString("EMPLOYEE_NAME");
                String AREA_NAME = FirstObject.isNull("AREA_NAME") ? "" : FirstObject.getString("AREA_NAME");
                String Gender = FirstObject.isNull("GENDER") ? "" : FirstObject.getString("GENDER");
                String ST_TYPE = FirstObject.isNull("ST_TYPE") ? "" : FirstObject.getString("ST_TYPE");
                String EMP_ADDRESS = FirstObject.isNull("EMP_ADDRESS") ? "" : FirstObject.getString("EMP_ADDRESS");
                String XC = FirstObject.isNull("XC") ? "" : FirstObject.getString("XC");
                String YC = FirstObject.isNull("YC") ? "" : FirstObject.getString("YC");
                sCOSTCENTRE_NO = FirstObject.isNull("COSTCENTRE_NO") ? "" : FirstObject.getString("COSTCENTRE_NO");

                phnum = FirstObject.isNull("HELPDESK_NUMBER") ? "" : FirstObject.getString("HELPDESK_NUMBER");
                phnum2 = FirstObject.isNull("HELPDESK_NUMBER2") ? "" : FirstObject.getString("HELPDESK_NUMBER2");

                // Address, coordinates and cost centre stay in "UserPref" until logout clears that
                // file. Absent fields are stored as "".
                editor1.putString("sEMP_ADDRESS", EMP_ADDRESS);
                editor1.putString("sEmp_XC", XC);
                editor1.putString("sEmp_YC", YC);
                editor1.putString("sCOSTCENTRE_NO", sCOSTCENTRE_NO);
                editor1.commit();

                //Set Name on Text View
                tv_empname.setText(EMPLOYEE_NAME);

                //Location Set
                SpannableString content = new SpannableString(AREA_NAME);
                // The underline spans the whole area name. An empty name gives an empty span.
                content.setSpan(new UnderlineSpan(), 0, AREA_NAME.length(), 0);
                tv_mylocation.setText(content);

                //Gender Icon Set
                if (Gender.equals("F")) {
                    // Only "F" picks the female avatar. Any other value, including "", picks the
                    // male one.
                    iv_empgender.setBackground(ContextCompat.getDrawable(ConText, R.drawable.female_avatar));
                } else {
                    iv_empgender.setBackground(ContextCompat.getDrawable(ConText, R.drawable.male_avatar));
                }

                // A missing or empty APP_MODE counts as "C". "C" shows the trip list and the
                // commute buttons, "W" shows the WfxStats fragment with its own buttons, and "B"
                // lets the mode stored from the drawer choose between the two.
                String APP_MODE = FirstObject.isNull("APP_MODE") ? "C" : FirstObject.getString("APP_MODE");
                if (APP_MODE.length() == 0) {
                    APP_MODE = "C";
                }

                navigationView.getMenu().findItem(R.id.nav_version).setTitle("v." + Constants.VERSION);
                // "C" layout: the list replaces the fragment container, the ops buttons are
                // rebuilt and the trips for site_id are requested. Both mode-switch items stay
                // hidden.
                if ("C".equalsIgnoreCase(APP_MODE)) {
                    if (tv_mylocation != null) {
                        tv_mylocation.setVisibility(View.VISIBLE);
                    }
                    if (im_mylocation != null) {
                        im_mylocation.setVisibility(View.VISIBLE);
                    }
                    findViewById(R.id.container).setVisibility(View.GONE);
                    if (list != null) {
                        list.setVisibility(View.VISIBLE);
                    }

                    createOpsBtns(FirstObject, ST_TYPE);
                    callHomeTrips(site_id);

                    Menu menu = navigationView.getMenu();
                    // ViewVisibility
                    menu.findItem(R.id.nav_wfx).setVisible(false);
                    menu.findItem(R.id.nav_commute).setVisible(false);
                }
                // "W" layout: the location text is hidden, the container is shown, and the
                // support, campus and both switch items are hidden.
                if ("W".equalsIgnoreCase(APP_MODE)) {
                    if (tv_mylocation != null) {
                        tv_mylocation.setVisibility(View.INVISIBLE);
                    }
                    if (im_mylocation != null) {
                        im_mylocation.setVisibility(View.INVISIBLE);
                    }
                    findViewById(R.id.container).setVisibility(View.VISIBLE);
                    if (list != null) {
                        list.setVisibility(View.GONE);
                    }
                    createWfxOpsBtns(FirstObject);
                    wfxHomeStats();

                    Menu menu = navigationView.getMenu();
                    // ViewVisibility
                    menu.findItem(R.id.nav_calltosupport).setVisible(false);
                    menu.findItem(R.id.nav_calltosupport2).setVisible(false);
                    menu.findItem(R.id.nav_changeCampus).setVisible(false);

                    menu.findItem(R.id.nav_wfx).setVisible(false);
                    menu.findItem(R.id.nav_commute).setVisible(false);
                }

                // In "B" the stored mode is compared ignoring case, so the lowercase "c" and "w"
                // written from the drawer match. When the stored mode matches neither letter, this
                // branch changes nothing.
                if ("B".equalsIgnoreCase(APP_MODE)) {
                    if ("C".equalsIgnoreCase(sharedPreferences.getAppMode())) {
                        if (tv_mylocation != null) {
                            tv_mylocation.setVisibility(View.VISIBLE);
                        }
                        if (im_mylocation != null) {
                            im_mylocation.setVisibility(View.VISIBLE);
                        }
                        findViewById(R.id.container).setVisibility(View.GONE);
                        if (list != null) {
                            list.setVisibility(View.VISIBLE);
                        }
                        // Coming back from "W", the fragment is removed so the list can show
                        // again.
                        if (wfxHomeStatistics != null) {
                            removeWfxHomeStatistics();
                        }
                        createOpsBtns(FirstObject, ST_TYPE);
                        callHomeTrips(site_id);

                        Menu menu = navigationView.getMenu();
                        // ViewVisibility
                        menu.findItem(R.id.nav_calltosupport).setVisible(true);
                        menu.findItem(R.id.nav_calltosupport2).setVisible(true);
                        menu.findItem(R.id.nav_changeCampus).setVisible(true);


                        menu.findItem(R.id.nav_wfx).setVisible(true);
                        // Only the item that switches to the other mode stays visible.
                        menu.findItem(R.id.nav_commute).setVisible(false);
                    }

                    if ("W".equalsIgnoreCase(sharedPreferences.getAppMode())) {
                        if (tv_mylocation != null) {
                            tv_mylocation.setVisibility(View.INVISIBLE);
                        }
                        if (im_mylocation != null) {
                            im_mylocation.setVisibility(View.INVISIBLE);
                        }
                        findViewById(R.id.container).setVisibility(View.VISIBLE);
                        if (list != null) {
                            list.setVisibility(View.GONE);
                        }
                        // wfxHomeStats returns at once when the fragment is already in place, so
                        // repeated refreshes do not stack fragments.
                        createWfxOpsBtns(FirstObject);
                        wfxHomeStats();

                        Menu menu = navigationView.getMenu();
                        // ViewVisibility
                        menu.findItem(R.id.nav_calltosupport).setVisible(false);
                        menu.findItem(R.id.nav_calltosupport2).setVisible(false);
                        menu.findItem(R.id.nav_changeCampus).setVisible(false);


                        menu.findItem(R.id.nav_wfx).setVisible(false);
                        menu.findItem(R.id.nav_commute).setVisible(true);
                    }
                }

                //Hide the location icon when there is no area name
                if (AREA_NAME.length() == 0) {
                    // Runs after the mode branches, so an empty area name hides the icon even when
                    // a branch has just shown it.
                    im_mylocation.setVisibility(View.INVISIBLE);
                }

                // Consent Addition
                String CONSENT_SHOW = "N";
                // The consent prompt needs CONSENT_SHOW "Y", a non-empty CONSENT_MESSAGE and the
                // screen in the foreground. showConsentDialog also drops it while one is open. The
                // refresh repeats, so the prompt comes back on later refreshes for as long as the
                // server sends "Y".
                if (!FirstObject.isNull("CONSENT_SHOW")) {
                    CONSENT_SHOW = FirstObject.getString("CONSENT_SHOW");
                }
                if (isActivityOpen && "Y".equalsIgnoreCase(CONSENT_SHOW)) {
                    String CONSENT_MESSAGE = FirstObject.isNull("CONSENT_MESSAGE") ? "" : FirstObject.getString("CONSENT_MESSAGE");
                    if (CONSENT_MESSAGE != null && CONSENT_MESSAGE.length() > 0) {
                        showConsentDialog(CONSENT_MESSAGE);
                    }
                }

            } else {
                // Any status other than "200" shows STATUS, which must be present. A VALID_USER of
                // "NO" also logs the user out through clearCacheData.
                STATUS = FirstObject.getString("STATUS");

                String sErrorMessage = STATUS;
                if (isActivityOpen)
                    Toast.makeText(ConText, "" + sErrorMessage, Toast.LENGTH_LONG)
                            .show();
                String VALID_USER = "";
                VALID_USER = FirstObject.isNull("VALID_USER") ? "" : FirstObject.getString("VALID_USER");
                if ("NO".equalsIgnoreCase(VALID_USER)) {
                    clearCacheData();
                }
            }
        } catch (JSONException e) {
            if (isActivityOpen)
                Toast.makeText(ConText, "" + e.toString(), Toast.LENGTH_LONG)
                        .show();
        }
    }

    /**
     * Idempotent. The replace transaction commits asynchronously, so the fragment appears after
     * this method returns.
     */
    private void wfxHomeStats() {
        if (wfxHomeStatistics != null) {
            return;
        }
        findViewById(R.id.container).setVisibility(View.VISIBLE);
        if (list != null) {
            list.setVisibility(View.GONE);
        }
        wfxHomeStatistics = new WfxStats();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, wfxHomeStatistics).commit();
    }

    /**
     * Reverses wfxHomeStats. The fragment goes, the field is nulled so it can be added again, and
     * the list comes back.
     */
    private void removeWfxHomeStatistics() {
        if (wfxHomeStatistics == null) {
            return;
        }
        removeFragmentFromStack(wfxHomeStatistics);
        wfxHomeStatistics = null;
        findViewById(R.id.container).setVisibility(View.GONE);
        if (list != null) {
            list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the fragment in its own transaction, then pops the top back stack entry if there is
     * one.
     */
    private void removeFragmentFromStack(Fragment frg) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.remove(frg);
        trans.commit();
        manager.popBackStack();
    }

    private void createWfxOpsBtns(JSONObject firstObject) {
        // A missing WFX_OPSTYPE leaves the array empty, so the row gets no buttons.
        JSONArray opsTypeArray = new JSONArray();
        try {
            opsTypeArray = firstObject.getJSONArray("WFX_OPSTYPE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String optype = null;
        LinearLayout ll_tripselect_ops = findViewById(R.id.ll_main_button);
        // Both button builders share ll_main_button, so switching mode replaces the whole row.
        // iADP_ADD is reset here the same way as in createOpsBtns.
        ll_tripselect_ops.removeAllViews();
        iADP_ADD = 0;
        // One to three entries center the row. With more entries the earlier gravity stays,
        // because nothing resets it.
        if (opsTypeArray.length() > 0 && opsTypeArray.length() <= 3) {
            ll_tripselect_ops.setGravity(Gravity.CENTER);
        }
        // "SDL" opens WfxSchedule, "VAC" opens WfxVaccination and "VIS" opens WfxVisitor; other
        // codes add nothing. Each button id is its array index plus 150, so the third entry gets
        // 152.
        for (int i = 0; i < opsTypeArray.length(); i++) {
            try {
                optype = opsTypeArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
                optype = null;
            }
            switch (optype) {
                case "SDL":
                    ImageButton imageBtn2 = new ImageButton(this);
                    imageBtn2.setId(i + 150);
                    Drawable img2 = ContextCompat.getDrawable(this, R.drawable.wfx_sched);
                    imageBtn2.setBackground(img2);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params2.setMargins(0, 0, 5, 0);
                    imageBtn2.setLayoutParams(params2);
                    ll_tripselect_ops.addView(imageBtn2);

                    imageBtn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, WfxSchedule.class);
                            startActivity(intent);
                        }
                    });
                    break;
                case "VAC":
                    ImageButton imageBtn3 = new ImageButton(this);
                    imageBtn3.setId(i + 150);
                    Drawable img3 = ContextCompat.getDrawable(this, R.drawable.wfx_vac);
                    imageBtn3.setBackground(img3);
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params3.setMargins(0, 0, 5, 0);
                    imageBtn3.setLayoutParams(params3);
                    ll_tripselect_ops.addView(imageBtn3);

                    imageBtn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, WfxVaccination.class);
                            startActivity(intent);
                        }
                    });
                    break;
                case "VIS":
                    ImageButton imageBtn4 = new ImageButton(this);
                    imageBtn4.setId(i + 150);
                    Drawable img4 = ContextCompat.getDrawable(this, R.drawable.wfx_vis);
                    imageBtn4.setBackground(img4);
                    LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params4.setMargins(0, 0, 5, 0);
                    imageBtn4.setLayoutParams(params4);
                    ll_tripselect_ops.addView(imageBtn4);

                    imageBtn4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, WfxVisitor.class);
                            startActivity(intent);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }


    //Request Submission List
    private void createOpsBtns(JSONObject firstObject, String ST_TYPE) {

        //variable initialization
        // A missing OPSTYPE leaves the array empty, so the row gets no buttons.
        JSONArray opsTypeArray = new JSONArray();

        // Builds the commute row from OPSTYPE in array order. ST_TYPE only changes what the "ST"
        // button opens.
        try {
            opsTypeArray = firstObject.getJSONArray("OPSTYPE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String optype = null;
        // Clears the row and the ad hoc counter first, so a refresh rebuilds the row instead of
        // appending to it.
        LinearLayout ll_tripselect_ops = findViewById(R.id.ll_main_button);
        ll_tripselect_ops.removeAllViews();
        iADP_ADD = 0;
        if (opsTypeArray.length() > 0 && opsTypeArray.length() <= 3) {
            ll_tripselect_ops.setGravity(Gravity.CENTER);
        }
        for (int i = 0; i < opsTypeArray.length(); i++) {   //traversing through the array
            try {
                optype = opsTypeArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
                optype = null;
            }

            //Quick Action Array Addition
            switch (optype) {
                // "AD", "ADD" and "ADP" share one counter and one button, added only by the entry
                // that brings the count to 1. Example: ["AD","ADP"] ends with count 2 and status
                // "P", and a tap on the single button sets "PD" before AdhocActivity opens.
                // ["ADP"] alone ends with 1 and "P".
                case "AD":
                case "ADD":
                    iADP_ADD += 1;
                    sADHOC_STATUS = "D";
                    if (iADP_ADD < 2) {
                        ImageButton imageBtn1 = new ImageButton(this);
                        imageBtn1.setId(i + 150);
                        Drawable img1 = ContextCompat.getDrawable(this, R.drawable.adhoc);
                        imageBtn1.setBackground(img1);
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        params1.setMargins(0, 0, 5, 0);
                        imageBtn1.setLayoutParams(params1);
                        ll_tripselect_ops.addView(imageBtn1);

                        imageBtn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the static count at click time, so it reflects the most
                                // recent rebuild, not the one that created the button.
                                if (iADP_ADD == 2) {
                                    sADHOC_STATUS = "PD";
                                }
                                Intent intent = new Intent(MainActivity.this, AdhocActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                    break;
                // Every code below adds one image button with a 5 pixel right margin ("ST" and
                // "ADP" use none) and an id of index plus 150.
                case "AT":
                    ImageButton imageBtn2 = new ImageButton(this);
                    imageBtn2.setId(i + 150);
                    Drawable img2 = ContextCompat.getDrawable(this, R.drawable.airport);
                    imageBtn2.setBackground(img2);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params2.setMargins(0, 0, 5, 0);
                    imageBtn2.setLayoutParams(params2);
                    ll_tripselect_ops.addView(imageBtn2);

                    imageBtn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, AirportTripsActivity.class);
                            startActivity(intent);
                        }
                    });
                    break;
                case "DI":
                    ImageButton imageBtn3 = new ImageButton(this);
                    imageBtn3.setId(i + 150);
                    Drawable img3 = ContextCompat.getDrawable(this, R.drawable.atdisposal);
                    imageBtn3.setBackground(img3);
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params3.setMargins(0, 0, 5, 0);
                    imageBtn3.setLayoutParams(params3);
                    ll_tripselect_ops.addView(imageBtn3);

                    imageBtn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, AtDisposalActivity.class);
                            startActivity(intent);
                        }
                    });
                    break;
                case "LE":
                    ImageButton imageBtn4 = new ImageButton(this);
                    imageBtn4.setId(i + 150);
                    Drawable img4 = ContextCompat.getDrawable(this, R.drawable.btn_leaves);
                    imageBtn4.setBackground(img4);
                    LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params4.setMargins(0, 0, 5, 0);
                    imageBtn4.setLayoutParams(params4);
                    ll_tripselect_ops.addView(imageBtn4);

                    // Opens OnLeaves with TYPE "SUBMIT". The leave rows of the trip list open the
                    // same screen with "CANCEL".
                    imageBtn4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, OnLeaves.class);
                            intent.putExtra("TYPE", "SUBMIT");
                            startActivity(intent);
                        }
                    });
                    break;
                case "ME":
                    ImageButton imageBtn5 = new ImageButton(this);
                    imageBtn5.setId(i + 150);
                    Drawable img5 = ContextCompat.getDrawable(this, R.drawable.medical);
                    imageBtn5.setBackground(img5);
                    LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params5.setMargins(0, 0, 5, 0);
                    imageBtn5.setLayoutParams(params5);
                    ll_tripselect_ops.addView(imageBtn5);

                    imageBtn5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, MedicalActivity.class);
                            startActivity(intent);
                        }
                    });
                    break;
                case "ND":
                    ImageButton imageBtn6 = new ImageButton(this);
                    imageBtn6.setId(i + 150);
                    Drawable img6 = ContextCompat.getDrawable(this, R.drawable.latenight);
                    imageBtn6.setBackground(img6);
                    LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params6.setMargins(0, 0, 5, 0);
                    imageBtn6.setLayoutParams(params6);
                    ll_tripselect_ops.addView(imageBtn6);

                    imageBtn6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, NightTripActivity.class);
                            startActivity(intent);
                        }
                    });
                    break;
                case "ST":
                    ImageButton imageBtn7 = new ImageButton(this);
                    imageBtn7.setId(i + 150);
                    Drawable img7 = ContextCompat.getDrawable(this, R.drawable.myschedules);
                    imageBtn7.setBackground(img7);
                    LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params7.setMargins(0, 0, 0, 0);
                    imageBtn7.setLayoutParams(params7);
                    ll_tripselect_ops.addView(imageBtn7);

                    imageBtn7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // "D" opens MySchedule_Day and "W" opens MySchedules. With any other
                            // ST_TYPE the tap does nothing.
                            if (ST_TYPE.equalsIgnoreCase("D")) {
                                Intent intent = new Intent(MainActivity.this, MySchedule_Day.class);
                                startActivity(intent);
                            } else if (ST_TYPE.equalsIgnoreCase("W")) {
                                Intent intent = new Intent(MainActivity.this, MySchedules.class);
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                case "TO":
                    ImageButton imageBtn8 = new ImageButton(this);
                    imageBtn8.setId(i + 150);
                    Drawable img8 = ContextCompat.getDrawable(this, R.drawable.teamouting);
                    imageBtn8.setBackground(img8);
                    LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params8.setMargins(0, 0, 5, 0);
                    imageBtn8.setLayoutParams(params8);
                    ll_tripselect_ops.addView(imageBtn8);

                    // "TO" and "GAT" only tell the user the feature is on the web application.
                    imageBtn8.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(MainActivity.this, "This feature is available on the Web application. Please login to your PRO-TMS portal to access this feature.", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                case "ADP":
                    iADP_ADD = iADP_ADD + 1;
                    sADHOC_STATUS = "P";
                    if (iADP_ADD < 2) {
                        ImageButton imageBtn9 = new ImageButton(this);
                        imageBtn9.setId(i + 150);
                        Drawable img9 = ContextCompat.getDrawable(this, R.drawable.adhoc);
                        imageBtn9.setBackground(img9);
                        LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        params9.setMargins(0, 0, 0, 0);
                        imageBtn9.setLayoutParams(params9);
                        ll_tripselect_ops.addView(imageBtn9);

                        imageBtn9.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (iADP_ADD == 2) {
                                    sADHOC_STATUS = "PD";
                                }
                                Intent intent = new Intent(MainActivity.this, AdhocActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                    break;
                case "GAT":
                    ImageButton imageBtn10 = new ImageButton(this);
                    imageBtn10.setId(i + 150);
                    Drawable img10 = ContextCompat.getDrawable(this, R.drawable.groupairport);
                    imageBtn10.setBackground(img10);
                    LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params10.setMargins(0, 0, 5, 0);
                    imageBtn10.setLayoutParams(params10);
                    ll_tripselect_ops.addView(imageBtn10);

                    imageBtn10.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(MainActivity.this, "This feature is available on the Web application. Please login to your PRO-TMS portal to access this feature.", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;

                case "QAE":
                    ImageButton imageBtn11 = new ImageButton(this);
                    imageBtn11.setId(i + 150);
                    Drawable img11 = ContextCompat.getDrawable(this, R.drawable.btn_qr_tripadd);
                    imageBtn11.setBackground(img11);
                    LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params11.setMargins(0, 0, 5, 0);
                    imageBtn11.setLayoutParams(params11);
                    ll_tripselect_ops.addView(imageBtn11);

                    imageBtn11.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts a QR scan whose result is sent as a new trip.
                            onQRScanTripAdd();
                        }
                    });
                    break;

                // Opens the same vaccination screen as the "VAC" entry of the other row.
                case "VAC":
                    ImageButton imageBtn12 = new ImageButton(this);
                    imageBtn12.setId(i + 150);
                    Drawable img12 = ContextCompat.getDrawable(this, R.drawable.wfx_vac);
                    imageBtn12.setBackground(img12);
                    LinearLayout.LayoutParams params12 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params12.setMargins(0, 0, 5, 0);
                    imageBtn12.setLayoutParams(params12);
                    ll_tripselect_ops.addView(imageBtn12);

                    imageBtn12.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, WfxVaccination.class);
                            startActivity(intent);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    //call result for home page data
    public void result_GetHomepageTripdata(String result, Context ConText) {
        // Broadcast and feedback are handled before STATUS_CODE is checked, so they show even on a
        // failed reply. Both flags are compared ignoring case, so "yes" counts too.
        try {
            JSONObject FirstObject = new JSONObject(result);
            String BROADCAST_DISPLAY = FirstObject.isNull("BROADCAST_DISPLAY") ? "NO" : FirstObject.getString("BROADCAST_DISPLAY");
            if (BROADCAST_DISPLAY != null && "YES".equalsIgnoreCase(BROADCAST_DISPLAY)) {
                showSnackBar(this, result);
            }

            String FEEDBACK_DISPLAY = FirstObject.isNull("DISPLAY_FEEDBACK") ? "NO" : FirstObject.getString("DISPLAY_FEEDBACK");
            if (FEEDBACK_DISPLAY != null && "YES".equalsIgnoreCase(FEEDBACK_DISPLAY)) {
                showRating(result);
            }

            // In a "200" reply, VERSION_STATUS, CURRENT_DATE, ALARM_STATUS, SAFEREACH_STATUS and
            // TRIP_DETAILS are required. A missing one ends in the JSON error toast.
            String str_STATUS_CODE = FirstObject.getString("STATUS_CODE");
            if (str_STATUS_CODE.equals("200")) {
                String str_VERSION_STATUS = FirstObject.getString("VERSION_STATUS");
                sCURRENT_DATE = FirstObject.getString("CURRENT_DATE");
                String ALARM_STATUS = FirstObject.getString("ALARM_STATUS");
                String str_SAFEREACH_STATUS = FirstObject.getString("SAFEREACH_STATUS");
                // Only "false", in any case, hides safe reach. Every other value shows it.
                if (str_SAFEREACH_STATUS.equalsIgnoreCase("false")) {
                    fab_safereach.setVisibility(View.INVISIBLE);
                } else {
                    fab_safereach.setVisibility(View.VISIBLE);
                }
                JSONArray jsonArray_TRIP_DETAILS = FirstObject.getJSONArray("TRIP_DETAILS");

                // The list is cleared before parsing. A trip missing one of the fields REQ_ID to
                // TRIP_END throws, leaving the list partly filled and the adapter unchanged.
                // Optional fields default to OPS_TYPE "NO", QR_SCAN "NO", EMP_STATUS "NB",
                // QR_DRIVER_AUTH "N" and TRIP_CHAT "N".
                AL_List_mainActivity_Tripdetails.clear();
                for (int i = 0; i < jsonArray_TRIP_DETAILS.length(); i++) {
                    JSONObject jo = jsonArray_TRIP_DETAILS.getJSONObject(i);
                    String REQ_ID = jo.getString("REQ_ID");
                    String ROUTE_ID = jo.getString("ROUTE_ID");
                    String R_TIME = jo.getString("R_TIME");
                    String R_DIRECTION = jo.getString("R_DIRECTION");
                    String ARR_TIME = jo.getString("ARR_TIME");
                    String VEH_NO = jo.getString("VEH_NO");
                    String R_TYPE = jo.getString("R_TYPE");
                    String OTP = jo.getString("OTP");
                    String R_STATUS = jo.getString("R_STATUS");
                    String TRIP_END = jo.getString("TRIP_END");
                    String OPS_TYPE = jo.isNull("OPS_TYPE") ? "NO" : jo.getString("OPS_TYPE");
                    String QR_SCAN = jo.isNull("QR_SCAN") ? "NO" : jo.getString("QR_SCAN");      //QR Scan
                    String EMPSTATUS = jo.isNull("EMP_STATUS") ? "NB" : jo.getString("EMP_STATUS");      //EMPSTATUS
                    String QR_DRIVER_AUTH = jo.isNull("QR_DRIVER_AUTH") ? "N" : jo.getString("QR_DRIVER_AUTH");
                    String TRIP_CHAT = jo.isNull("TRIP_CHAT") ? "N" : jo.getString("TRIP_CHAT");      //TRIP CHAT SERVICE

                    List_mainActivity_Tripdetails item = new List_mainActivity_Tripdetails();
                    {
                        item.setREQ_ID(REQ_ID);
                        item.setROUTE_ID(ROUTE_ID);
                        item.setR_TIME(R_TIME);
                        item.setR_DIRECTION(R_DIRECTION);
                        item.setARR_TIME(ARR_TIME);
                        item.setVEH_NO(VEH_NO);
                        item.setR_TYPE(R_TYPE);
                        item.setOTP(OTP);
                        item.setR_STATUS(R_STATUS);
                        item.setTRIP_END(TRIP_END);
                        item.setOpsType(OPS_TYPE);
                        item.setQR_SCAN(QR_SCAN);
                        item.setSTATUS(EMPSTATUS);
                        item.setQR_DRIVER_AUTH(QR_DRIVER_AUTH);
                        item.setTRIP_CHAT(TRIP_CHAT);
                        AL_List_mainActivity_Tripdetails.add(item);
                    }
                }
                // A new adapter is set on every reply instead of notifying the old one.
                adapter = new MainActivity_List_TripDetails_Adapter(CustomListView, AL_List_mainActivity_Tripdetails, res);
                list.setAdapter(adapter);

                // ALARM_STATUS "false" hides and disables the alarm and stops any pending
                // re-enable.
                if (ALARM_STATUS.equalsIgnoreCase("false")) {
                    //No Timer implementation
                    if (timer != null) {
                        timer.cancel();
                    }
                    fab_alarm.setVisibility(View.INVISIBLE);
                    fab_alarm.setEnabled(false);
                } else {
                    //Timer Implementation
                    if (timer != null) {
                        timer.cancel();
                    }
                    // Otherwise the 30 second timer restarts, but the button is enabled right
                    // away. The timer's task later just enables it again.
                    timer = new Timer();
                    myTimerTask = new MyTimerTask();
                    fab_alarm.setEnabled(false);
                    timer.schedule(myTimerTask, 30000);
                    fab_alarm.setEnabled(true); //to  enalbed the false value again true;
                    fab_alarm.setVisibility(View.VISIBLE);
                }
                // Second pass over the reply. The first trip with TRIP_CHAT "YES" hides the alarm
                // and safe reach, shows the chat control and returns. With no such trip, the chat
                // control is hidden.
                for (int i = 0; i < jsonArray_TRIP_DETAILS.length(); i++) {
                    JSONObject jo = jsonArray_TRIP_DETAILS.getJSONObject(i);
                    String TRIP_CHART = jo.isNull("TRIP_CHAT") ? "NO" : jo.getString("TRIP_CHAT");
                    if ("YES".equalsIgnoreCase(TRIP_CHART)) {
                        fab_alarm.setVisibility(View.INVISIBLE);
                        fab_safereach.setVisibility(View.INVISIBLE);
                        showChatBtn();
                        return;
                    }
                }
                hideChatBtn();
            } else {
                // A failed reply empties the list through a fresh adapter and shows STATUS, which
                // must be present.
                AL_List_mainActivity_Tripdetails.clear();
                adapter = new MainActivity_List_TripDetails_Adapter(CustomListView, AL_List_mainActivity_Tripdetails, res);
                list.setAdapter(adapter);
                String sErrorMessage = FirstObject.getString("STATUS");
                if (isActivityOpen)
                    Toast.makeText(ConText, "" + sErrorMessage, Toast.LENGTH_LONG)
                            .show();
            }
        } catch (JSONException e) {
            if (isActivityOpen)
                Toast.makeText(ConText, "" + e.toString(), Toast.LENGTH_LONG)
                        .show();
        }
    }

    //panic alert in Result Alert
    public void result_PanicAlert(String result, Context ConText) {
        // Both outcomes show the server's STATUS text. Only a missing field or bad JSON shows the
        // exception text instead.
        try {
            JSONObject FirstObject = new JSONObject(result);
            String str_STATUS_CODE = FirstObject.getString("STATUS_CODE");
            if (str_STATUS_CODE.equals("200")) {
                String sErrorMessage_success = FirstObject.getString("STATUS");
                if (isActivityOpen)
                    Toast.makeText(ConText, "" + sErrorMessage_success, Toast.LENGTH_LONG)
                            .show();
            } else {
                String sErrorMessage = FirstObject.getString("STATUS");
                if (isActivityOpen)
                    Toast.makeText(ConText, "" + sErrorMessage, Toast.LENGTH_LONG)
                            .show();
            }
        } catch (JSONException e) {
            if (isActivityOpen)
                Toast.makeText(ConText, "" + e.toString(), Toast.LENGTH_LONG)
                        .show();
        }
    }

    //SafeReach Message
    public void result_SafeReachMessage(String result, Context ConText) {
        // Same handling as result_PanicAlert, applied to the safe reach reply.
        try {
            JSONObject FirstObject = new JSONObject(result);
            String str_STATUS_CODE = FirstObject.getString("STATUS_CODE");
            if (str_STATUS_CODE.equals("200")) {
                String sErrorMessage_success = FirstObject.getString("STATUS");
                if (isActivityOpen)
                    Toast.makeText(ConText, "" + sErrorMessage_success, Toast.LENGTH_LONG)
                            .show();
            } else {
                String sErrorMessage = FirstObject.getString("STATUS");
                if (isActivityOpen)
                    Toast.makeText(ConText, "" + sErrorMessage, Toast.LENGTH_LONG)
                            .show();
            }
        } catch (JSONException e) {
            if (isActivityOpen)
                Toast.makeText(ConText, "" + e.toString(), Toast.LENGTH_LONG)
                        .show();
        }
    }

    //Navigation Drawer
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        //WFX Switching Mode:
        if (id == R.id.nav_wfx) {
            // Stores mode "w" and refreshes. The switch only takes effect through a "B" profile
            // reply, because the "C" and "W" branches ignore the stored mode. The menu changes at
            // once, before the reply arrives.
            if (sharedPreferences != null) {
                sharedPreferences.setAppMode("w");
            }
            call_userDatarefresh();

            Menu menu = navigationView.getMenu();
            // ViewVisibility
            menu.findItem(R.id.nav_calltosupport).setVisible(false);
            menu.findItem(R.id.nav_calltosupport2).setVisible(false);
            menu.findItem(R.id.nav_wfx).setVisible(false);
            menu.findItem(R.id.nav_commute).setVisible(true);
            if (tv_mylocation != null) {
                tv_mylocation.setVisibility(View.INVISIBLE);
            }
        }

        //Commute Switching Mode:
        if (id == R.id.nav_commute) {
            // Stores "c" for the same refresh path and shows the support and switch items again.
            if (sharedPreferences != null) {
                sharedPreferences.setAppMode("c");
            }
            call_userDatarefresh();

            Menu menu = navigationView.getMenu();
            // ViewVisibility
            menu.findItem(R.id.nav_calltosupport).setVisible(true);
            menu.findItem(R.id.nav_calltosupport2).setVisible(true);
            menu.findItem(R.id.nav_wfx).setVisible(true);
            menu.findItem(R.id.nav_commute).setVisible(false);
            if (tv_mylocation != null) {
                tv_mylocation.setVisibility(View.VISIBLE);
            }
        }

        // Logout and campus change each open their own dialog.
        if (id == R.id.nav_exit) {
            showLogOutDialog();
        }
        if (id == R.id.nav_changeCampus) {
            showdialog_changecampus();
        }
        // With both numbers empty, only "No Data." is shown. Otherwise the chosen item's number
        // goes into phonenumber. Without CALL_PHONE the permission is requested, with an
        // explanation first when the system suggests one, and onRequestPermissionsResult then
        // places the call.
        if (id == R.id.nav_calltosupport || id == R.id.nav_calltosupport2) {
            if ((phnum.equals("")) && (phnum2.equals(""))) {
                if (isActivityOpen)
                    Toast.makeText(MainActivity.this, "No Data.", Toast.LENGTH_LONG).show();
            } else {
                phonenumber = id == R.id.nav_calltosupport ? phnum : phnum2;
                if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CALL_PHONE)) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                        builder.setMessage("Permission to make call which is required for this app .")
                                .setTitle("Permission required");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{android.Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_MAKECALL);
                            }
                        });
                        android.app.AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{android.Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_MAKECALL);
                    }
                } else {
                    // Permission already held, so the chosen number is dialled at once.
                    if (id == R.id.nav_calltosupport) {
                        phonenumber = phnum;
                        make_call();
                    } else {
                        phonenumber = phnum2;
                        make_call();
                    }
                }
            }
        }

        // PrivacyPolicy
        if (id == R.id.nav_privacy) {
            showPrivacyNotice();
        }

        // Every item closes the drawer, including the ones that open dialogs.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //Check Permission
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_MAKECALL: {
                // The call goes to the number of the support item chosen before the permission
                // was asked for.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    make_call();
                }
                break;
            }
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                if (grantResults.length > 0) {
                    // createPermissions asks for fine location first, so index 0 is fine location
                    // when both were asked for. Example: both asked with [granted, denied] gives
                    // the denied toast. Only coarse asked gives one result, judged at index 0.
                    boolean fine_location = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // Only one permission may have been requested when the other was already granted
                    boolean receive_sms = grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (fine_location && receive_sms) {
                        if (isActivityOpen)
                            Toast.makeText(context, "Permission Granted, Now you can access.", Toast.LENGTH_LONG)
                                    .show();
                    } else {
                        if (isActivityOpen)
                            Toast.makeText(context, "Permission Denied, You cannot access.", Toast.LENGTH_LONG)
                                    .show();
                    }
                }
            }
            break;
        }
    }

    // PrivacyNotice
    private void showPrivacyNotice() {
        try {
            // Opens the privacy page in any app that views web links. If none exists,
            // ActivityNotFoundException is caught and a toast asks for a browser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.tms-vendor.example/privacy.html")));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No application can handle this request. Please install a webbrowser", Toast.LENGTH_LONG).show();
        }
    }

    //make call function
    public void make_call() {
        // ACTION_CALL dials straight away rather than opening the dialer, which is why CALL_PHONE
        // is requested first. Example: phonenumber "12345" gives "tel:12345".
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phonenumber));
        ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE);
        startActivity(intent);
    }

    //Show the update dialog at most once a day
    public void ShowUpdateVersionDialog() {
        SharedPreferences sharedPreferencesFB = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);

        // "Dialog_Show_time" holds the last time the dialog was shown, in milliseconds. 0 means
        // never.
        long lastShownTime = sharedPreferencesFB.getLong("Dialog_Show_time", 0);
        String apkurl = sharedPreferencesFB.getString("APK_URL", null);

        long startTime = 0;
        long currentTime = System.currentTimeMillis();
        startTime = sharedPreferencesFB.getLong("Dialog_Show_time", 0);
        long oneDay = DateUtils.DAY_IN_MILLIS;
        long sinceLastShown = currentTime - lastShownTime;
        int v = 1;
        // When it was never shown, the gap is forced to one day plus 1 ms, so the dialog shows.
        // Example: shown 20 hours ago gives 72,000,000 ms, below 86,400,000, so nothing shows.
        if (startTime == 0) {
            v = 1;
            sinceLastShown = oneDay + v;
        }
        if (sinceLastShown >= oneDay) {
            SharedPreferences sharedPreferencesFB1 = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
            String webVersion = sharedPreferencesFB1.getString("WebVersion", null);
            SharedPreferences.Editor editor1 = sharedPreferencesFB1.edit();
            // The time is saved before the dialog appears, so pressing Cancel also uses up that
            // day.
            editor1.putLong("Dialog_Show_time", currentTime);
            editor1.commit();
            final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
            alertDialog.setTitle("OBVIZO Update Available");
            alertDialog.setMessage(" A new version of OBVIZO is available.Please update to version " + webVersion + "  now.");
            alertDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Update closes this screen and opens the stored APK link with ACTION_VIEW.
                    finish();
                    Uri uri = Uri.parse(apkurl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
            // Cancel only closes the dialog.
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            final android.app.AlertDialog alert = alertDialog.create();
            alert.show();
        }
    }

    //Request the employee pickup point
    void request_GetEmpPickupPoint() {
        // Sends the stored employee, version and campus. result_GetEmpPickupPoint saves the
        // coordinates from the reply.
        SharedPreferences sharedPreferencesFB = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
        String campus_id = sharedPreferencesFB.getString("CampusID", null);
        String emp_id = sharedPreferencesFB.getString("EmpID", null);
        String version = sharedPreferencesFB.getString("Version", null);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.accumulate("EMPID", emp_id);
            jsonObj.accumulate("VERSION", version);
            jsonObj.accumulate("CAMPUSID", campus_id);

            AsyncT asyncT = new AsyncT(jsonObj.toString(), "GetEmpPickupPoint", 11);
            asyncT.setObjectMainActivity(MainActivity.this);
            asyncT.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //JSON  result data
    public void result_GetEmpPickupPoint(String result, Context ConText) {
        try {
            JSONObject FirstObject = new JSONObject(result);
            String str_STATUS_CODE = FirstObject.getString("STATUS_CODE");
            // Success stores X_CORDS and Y_CORDS as given. Any other status stores an empty
            // X_CORDS and puts the STATUS text in Y_CORDS.
            if (str_STATUS_CODE.equals("200")) {
                String X_CORDS = FirstObject.getString("X_CORDS");
                String Y_CORDS = FirstObject.getString("Y_CORDS");
                SharedPreferences sharedPreferencesFB = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferencesFB.edit();
                editor.putString("X_CORDS", X_CORDS);
                editor.putString("Y_CORDS", Y_CORDS);
                editor.commit();
            } else {
                String sErrorMessage_success = FirstObject.getString("STATUS");
                SharedPreferences sharedPreferencesFB = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferencesFB.edit();
                editor.putString("X_CORDS", "");
                editor.putString("Y_CORDS", sErrorMessage_success);
                editor.commit();
            }
        } catch (JSONException e) {
            if (isActivityOpen)
                Toast.makeText(ConText, "" + e.toString(), Toast.LENGTH_LONG)
                        .show();
        }
    }

    // SetList Data
    public void setListData() {
        // Appends 11 empty items to the static list without clearing it, so a list of 3 grows to
        // 14.
        for (int i = 0; i < 11; i++) {
            final List_mainActivity_Tripdetails item = new List_mainActivity_Tripdetails();
            AL_List_mainActivity_Tripdetails.add(item);
        }
    }

    @Override
    public void onLeaveTripClick(String trip_id) {
        // Opens the leave screen in cancel mode for the given id.
        Intent intent = new Intent(this, OnLeaves.class);
        intent.putExtra("TYPE", "CANCEL");
        intent.putExtra("LEAVE_ID", trip_id);
        startActivity(intent);
    }

    /**
     * Static, so the reply goes to the activity held by Acontext, which initUI and onResume set to
     * this one. The preferences are read through the context passed in.
     */
    public static void request_GetSelectedTripDetails(Context ConText, String route_id, String sR_STATUS_selected1, String r_type, String r_time, String otp) {
        SharedPreferences sharedPreferencesFB = ConText.getSharedPreferences("UserPref", MODE_PRIVATE);
        String campus_id = sharedPreferencesFB.getString("CampusID", null);
        String emp_id = sharedPreferencesFB.getString("EmpID", null);
        String version = sharedPreferencesFB.getString("Version", null);

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.accumulate("EMPID", emp_id);
            jsonObj.accumulate("VERSION", version);
            jsonObj.accumulate("CAMPUSID", campus_id);
            // Stored statically so the reply can place it in slot 0.
            sR_STATUS_selected = sR_STATUS_selected1;
            jsonObj.accumulate("ROUTE_ID", route_id);
            jsonObj.accumulate("R_STATUS", sR_STATUS_selected);
            jsonObj.accumulate("R_TYPE", r_type);
            // r_time must match "MM/dd/yyyy hh:mm aa" and is sent as "yyyy-MM-dd HH:mm", so "02:30
            // PM" becomes "14:30" and the date is reordered year first. On API 21 and above both
            // formats use Locale.US, so AM/PM parses in any device language. A ParseException is
            // caught and nothing is sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Date tripTime = new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.US).parse(r_time);
                jsonObj.accumulate("R_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(tripTime));
            } else {
                Date tripTime = new SimpleDateFormat("MM/dd/yyyy hh:mm aa").parse(r_time);
                jsonObj.accumulate("R_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(tripTime));
            }
            AsyncT asyncT = new AsyncT(jsonObj.toString(), "GetSelectedTripDetails", 29);
            asyncT.setObjectMainActivity((MainActivity) Acontext.getC());
            asyncT.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void result_GetSelectedTripDetails(String result, Context ConText) {
        try {
            JSONObject FirstObject = new JSONObject(result);
            String str_STATUS_CODE = FirstObject.getString("STATUS_CODE");
            // Every field read here with getString or get must be present. A missing one ends in
            // the JSON error toast, and the detail screen does not open.
            if (str_STATUS_CODE.equals("200")) {
                String VERSION_STATUS = (String) FirstObject.get("VERSION_STATUS");
                String ALARM_STATUS = FirstObject.getString("ALARM_STATUS");
                String str_SAFEREACH_STATUS = FirstObject.getString("SAFEREACH_STATUS");
                String timesecond = FirstObject.getString("MAPREFRESH_TIME");
                // An empty MAPREFRESH_TIME keeps the previous value, and "15" sets it to 15.
                if (!timesecond.equals("")) {
                    iMAPREFRESH_TIME = Integer.parseInt(timesecond);
                }

                String REQ_ID = (String) FirstObject.get("REQ_ID");
                String ROUTE_ID = FirstObject.getString("ROUTE_ID");
                String R_TIME = FirstObject.getString("R_TIME");
                String R_DIRECTION = (String) FirstObject.get("R_DIRECTION");
                String VEH_NO = FirstObject.getString("VEH_NO");
                String ARR_TIME = FirstObject.getString("ARR_TIME");
                String OTP = (String) FirstObject.get("OTP");
                String R_TYPE = FirstObject.getString("R_TYPE");
                String VEH_TYPE = FirstObject.getString("VEH_TYPE");
                String DRIVER_NAME = (String) FirstObject.get("DRIVER_NAME");
                String DRIVER_MOBILE = FirstObject.getString("DRIVER_MOBILE");
                String FROM_LOCN = FirstObject.getString("FROM_LOCN");
                String TO_LOCN = FirstObject.getString("TO_LOCN");
                String VEHICLE_TRACK = FirstObject.getString("VEHICLE_TRACK");
                String TRIP_END = FirstObject.getString("TRIP_END");
                String START_TIME = FirstObject.getString("START_TIME");
                String END_TIME = FirstObject.getString("END_TIME");
                String ALLOW_CALLDRIVER = FirstObject.getString("ALLOW_CALLDRIVER");
                String BLUETOOTH_ID = FirstObject.getString("BLUETOOTH_ID");
                String EMPSTATUS = FirstObject.isNull("EMP_STATUS") ? "NODATA" : FirstObject.getString("EMP_STATUS");
                // The slot order is fixed. Slot 0 holds the status saved by the request, not a
                // field of the reply.
                sarrGetSelectedTripDetails[0] = sR_STATUS_selected;
                sarrGetSelectedTripDetails[1] = ALARM_STATUS;
                sarrGetSelectedTripDetails[2] = str_SAFEREACH_STATUS;
                sarrGetSelectedTripDetails[3] = REQ_ID;
                sarrGetSelectedTripDetails[4] = ROUTE_ID;
                sarrGetSelectedTripDetails[5] = R_TIME;
                sarrGetSelectedTripDetails[6] = R_DIRECTION;
                sarrGetSelectedTripDetails[7] = VEH_NO;
                sarrGetSelectedTripDetails[8] = ARR_TIME;
                sarrGetSelectedTripDetails[9] = OTP;
                sarrGetSelectedTripDetails[10] = R_TYPE;
                sarrGetSelectedTripDetails[11] = VEH_TYPE;
                sarrGetSelectedTripDetails[12] = DRIVER_NAME;
                sarrGetSelectedTripDetails[13] = DRIVER_MOBILE;
                sarrGetSelectedTripDetails[14] = FROM_LOCN;
                sarrGetSelectedTripDetails[15] = TO_LOCN;
                sarrGetSelectedTripDetails[16] = VEHICLE_TRACK;
                sarrGetSelectedTripDetails[17] = TRIP_END;
                sarrGetSelectedTripDetails[18] = START_TIME;
                sarrGetSelectedTripDetails[19] = END_TIME;
                sarrGetSelectedTripDetails[20] = ALLOW_CALLDRIVER;
                sarrGetSelectedTripDetails[21] = BLUETOOTH_ID;
                sarrGetSelectedTripDetails[22] = EMPSTATUS;
                String IMAGE_URL = FirstObject.isNull("IMAGE_URL") ? "" : FirstObject.getString("IMAGE_URL");
                sarrGetSelectedTripDetails[23] = IMAGE_URL;
                String QR_SCAN = FirstObject.isNull("QR_SCAN") ? "NO" : FirstObject.getString("QR_SCAN");
                sarrGetSelectedTripDetails[24] = QR_SCAN;
                String QR_DRIVER_AUTH = FirstObject.isNull("QR_DRIVER_AUTH") ? "N" : FirstObject.getString("QR_DRIVER_AUTH");
                // An empty QR_DRIVER_AUTH or TRIP_CHAT is stored as "N", the same as a missing
                // one.
                if (QR_DRIVER_AUTH != null && QR_DRIVER_AUTH.length() == 0) {
                    QR_DRIVER_AUTH = "N";
                }
                sarrGetSelectedTripDetails[25] = QR_DRIVER_AUTH;
                String TRIP_CHAT = FirstObject.isNull("TRIP_CHAT") ? "N" : FirstObject.getString("TRIP_CHAT");
                if (TRIP_CHAT != null && TRIP_CHAT.length() == 0) {
                    TRIP_CHAT = "N";
                }
                sarrGetSelectedTripDetails[26] = TRIP_CHAT;
                // The array is complete before TripDetailActivity starts.
                startActivity(new Intent(this, TripDetailActivity.class));
            } else {
                String sErrorMessage = FirstObject.getString("STATUS");
                if (isActivityOpen)
                    Toast.makeText(ConText, "" + sErrorMessage, Toast.LENGTH_LONG)
                            .show();
            }
        } catch (JSONException e) {
            if (isActivityOpen)
                Toast.makeText(ConText, "" + e.toString(), Toast.LENGTH_LONG)
                        .show();
        }
    }

    private void loadImageFromStorage(String path, ImageView imageView) {
        try {
            // Reads "profile.jpg" from the given folder into the image view. A missing file is
            // only logged.
            File file = new File(path, "profile.jpg");
            imageView.setImageBitmap(BitmapFactory.decodeStream(new FileInputStream(file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    //Firebase
    private void fireBaseCreate() {
    }

    private void firebaseNotificationset() {
    }

    private List<String> getSelectedId() {
        // Returns the live list, so a caller that clears it clears the selection itself.
        return selectedId;
    }

    public void showdialog_changecampus() {
        Dialog dialog;

        // The dialog lists AL_campusloc as setSelectedSite last filled it, and the adapter also
        // receives the dialog. Back or an outside tap closes it.
        dialog = new Dialog(MainActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.list_location, null, false);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.setCancelable(true);

        //dialog Items Text title
        TextView tv_dialog_listTitle = dialog.findViewById(R.id.tv_dialog_listTitle);
        tv_dialog_listTitle.setText("Change campus");

        ListView listview = dialog.findViewById(R.id.listview);
        Resources res = getResources();
        Dialog_listofChangeCampus_Adapter campusAdapter = new Dialog_listofChangeCampus_Adapter(
                MainActivity.this, AL_campusloc, res, dialog);
        listview.setAdapter(campusAdapter);
        dialog.show();
    }

    /**
     * The rating dialog opens once at a time. ratingDialogCreated stays true while it is shown and
     * is cleared only after a 200 reply to the submission, or when the activity was not in the
     * foreground.
     */
    private void showRating(final String response) {
        if (ratingDialogCreated) {
            return;
        }

        try {
            final JSONObject jsonObj = new JSONObject(response);

            //RouteDetails
            String vehicleNo = jsonObj.isNull("FEEDBACK_VEHICLENO") ? "-" : jsonObj.getString("FEEDBACK_VEHICLENO");
            // Missing route details are shown as "-".
            String routeId = jsonObj.isNull("FEEDBACK_ROUTEID") ? "-" : jsonObj.getString("FEEDBACK_ROUTEID");
            String shiftTime = jsonObj.isNull("FEEDBACK_SHIFTTIME") ? "-" : jsonObj.getString("FEEDBACK_SHIFTTIME");
            // Only "YES", in any case, makes the selection single choice.
            isSingleChoice = jsonObj.isNull("FEEDBACK_SINGLE_CHOICE") ? false : ("YES".equalsIgnoreCase(jsonObj.getString("FEEDBACK_SINGLE_CHOICE")) ? true : false);

            if (ConstantVariable.sDevelopmentmode.equals("Y")) {
                Log.d("IsSingleChoice", "value: " + isSingleChoice);
            }
            this.tripInfoId = routeId;
            // HTML line that joins the vehicle and the shift time with an orange bar. Example:
            // "V12" and "9:00" render as "V12 | 9:00".
            this.tripInfo = vehicleNo + "<font color=\"#F47C34\">  |  </font>" + shiftTime;
            //Option Details
            // A star level without an option list gets an empty one, so no options of an older
            // feedback are kept for it.
            rate1Options = jsonObj.isNull("FEEDBACK_DETAILS1") ? new JSONArray() : new JSONArray(jsonObj.getJSONArray("FEEDBACK_DETAILS1").toString());
            rate2Options = jsonObj.isNull("FEEDBACK_DETAILS2") ? new JSONArray() : new JSONArray(jsonObj.getJSONArray("FEEDBACK_DETAILS2").toString());
            rate3Options = jsonObj.isNull("FEEDBACK_DETAILS3") ? new JSONArray() : new JSONArray(jsonObj.getJSONArray("FEEDBACK_DETAILS3").toString());
            rate4Options = jsonObj.isNull("FEEDBACK_DETAILS4") ? new JSONArray() : new JSONArray(jsonObj.getJSONArray("FEEDBACK_DETAILS4").toString());
            rate5Options = jsonObj.isNull("FEEDBACK_DETAILS5") ? new JSONArray() : new JSONArray(jsonObj.getJSONArray("FEEDBACK_DETAILS5").toString());
        } catch (JSONException e) {
            showToast("FeedBack Details Error");
            return;
        }

        final Dialog ratingDialog = new Dialog(this);
        //remove title
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.layout_rating);
        ImageView close = ratingDialog.findViewById(R.id.close);
        // Feedback mode "O" lets the user close the dialog with back, an outside tap or the close
        // icon. Any other mode stops back and outside taps from closing it.
        if ("O".equalsIgnoreCase(sharedPreferences.getTripFeedbackMode())) {
            ratingDialog.setCancelable(true);

            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ratingDialog.dismiss();
                }
            });
        } else {
            ratingDialog.setCancelable(false);
        }
        RatingBar ratingBar = ratingDialog.findViewById(R.id.ratingBar);
        final ListView ratingOptions = ratingDialog.findViewById(R.id.ratingOptions);
        Button submitRating = ratingDialog.findViewById(R.id.submit_rating);
        final TextView oidTxt = ratingDialog.findViewById(R.id.orderId);
        final TextView questionView = ratingDialog.findViewById(R.id.question);
        final TextInputLayout ratingComment = ratingDialog.findViewById(R.id.rating_reason);

        //Setting
        ratingComment.setVisibility(View.GONE);
        // The options, comment and submit button stay hidden until a star count is picked.
        ratingOptions.setVisibility(View.GONE);
        submitRating.setVisibility(View.GONE);

        questionView.setVisibility(View.VISIBLE);
        oidTxt.setVisibility(View.VISIBLE);
        oidTxt.setText(tripInfoId);
        questionView.setText(Html.fromHtml(tripInfo));

        TextView ratingHeading = ratingDialog.findViewById(R.id.ratingMsg);
        ratingHeading.setText("");
        ratingHeading.setVisibility(View.GONE);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
                // A new rating clears the selection, because the stored positions refer to the
                // previous level's options. The cast drops fractions, so 2.5 stars counts as 2.
                // Zero sets selectedRating to -1 and hides everything again.
                getSelectedId().clear();
                switch ((int) rating) {
                    case 0:
                        ratingOptions.setVisibility(View.GONE);
                        ratingComment.setVisibility(View.GONE);
                        submitRating.setVisibility(View.GONE);

                        selectedRating = -1;
                        break;
                    case 1:
                        ratingOptions.setVisibility(View.VISIBLE);
                        ratingComment.setVisibility(View.VISIBLE);
                        submitRating.setVisibility(View.VISIBLE);

                        selectedRating = 1;
                        changeQuestions(ratingOptions, 1);
                        break;
                    case 2:
                        ratingOptions.setVisibility(View.VISIBLE);
                        ratingComment.setVisibility(View.VISIBLE);
                        submitRating.setVisibility(View.VISIBLE);

                        selectedRating = 2;
                        changeQuestions(ratingOptions, 2);
                        break;
                    case 3:
                        ratingOptions.setVisibility(View.VISIBLE);
                        ratingComment.setVisibility(View.VISIBLE);
                        submitRating.setVisibility(View.VISIBLE);

                        selectedRating = 3;
                        changeQuestions(ratingOptions, 3);
                        break;
                    case 4:
                        ratingOptions.setVisibility(View.VISIBLE);
                        ratingComment.setVisibility(View.VISIBLE);
                        submitRating.setVisibility(View.VISIBLE);

                        selectedRating = 4;
                        changeQuestions(ratingOptions, 4);
                        break;
                    case 5:
                        ratingOptions.setVisibility(View.VISIBLE);
                        ratingComment.setVisibility(View.VISIBLE);
                        submitRating.setVisibility(View.VISIBLE);

                        selectedRating = 5;
                        changeQuestions(ratingOptions, 5);
                        break;
                }
                // Heading labels for 1 to 5 stars. Any other value hides the heading.
                switch ((int) rating) {
                    case 1:
                        ratingHeading.setText("VERY POOR");
                        ratingHeading.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        ratingHeading.setText("POOR");
                        ratingHeading.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        ratingHeading.setText("AVERAGE");
                        ratingHeading.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        ratingHeading.setText("GOOD");
                        ratingHeading.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        ratingHeading.setText("EXCELLENT");
                        ratingHeading.setVisibility(View.VISIBLE);
                        break;
                    default:
                        ratingHeading.setText("");
                        ratingHeading.setVisibility(View.GONE);
                        break;
                }
            }
        });

        ratingOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice greys the rows and turns the tapped one green. The selection then
                // becomes that position alone.
                if (isSingleChoice) {
                    for (int index = 0; index < parent.getCount(); index++) {
                        CheckedTextView checkedTextView = (CheckedTextView) parent.getChildAt(index);
                        checkedTextView.setCheckMarkDrawable(R.drawable.ic_check_grey);
                    }
                    CheckedTextView checkedTextView = (CheckedTextView) view;
                    checkedTextView.setCheckMarkDrawable(R.drawable.ic_check_green);

                    getSelectedId().clear();
                    addSelectedId("" + position);
                } else {
                    // Multiple choice toggles both the tick and the stored position, so tapping
                    // position 2 twice leaves it unselected.
                    CheckedTextView cb = (CheckedTextView) view;
                    if (!cb.isChecked()) {
                        cb.setCheckMarkDrawable(R.drawable.ic_check_green);
                    } else {
                        cb.setCheckMarkDrawable(R.drawable.ic_check_grey);
                    }
                    cb.setChecked(!cb.isChecked());
                    addSelectedId("" + position);
                }

                if (ConstantVariable.sDevelopmentmode.equals("Y")) {
                    printSelectedIds();
                }
            }
        });
        final EditText remarkEtxt = ratingDialog.findViewById(R.id.et_rating_reason);
        submitRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConstantVariable.sDevelopmentmode.equals("Y")) {
                    printSelectedIds();
                }
                // Payload: EMPID, RATING as text, SUB_RATING with the F_ID of each selected option
                // of the chosen level, REMARKS, VERSION, and ROUTE_ID from the dialog's id text.
                // Example: rating 2 with selections "0" and "3" sends the F_IDs of rate2Options[0]
                // and rate2Options[3]. A rating of -1 matches no level and sends an empty
                // SUB_RATING.
                JSONArray arr = null;
                JSONObject ratingObj = new JSONObject();
                try {
                    ratingObj.put("EMPID", sEmp_id);
                    ratingObj.put("RATING", "" + selectedRating);
                    arr = new JSONArray();
                    if (getSelectedId().size() > 0) {
                        for (int i = 0; i < getSelectedId().size(); i++) {
                            if (selectedRating != 0 && selectedRating == 1) {
                                arr.put(rate1Options.getJSONObject(Integer.valueOf(getSelectedId().get(i))).getString("F_ID"));
                            } else if (selectedRating != 0 && selectedRating == 2) {
                                arr.put(rate2Options.getJSONObject(Integer.valueOf(getSelectedId().get(i))).getString("F_ID"));
                            } else if (selectedRating != 0 && selectedRating == 3) {
                                arr.put(rate3Options.getJSONObject(Integer.valueOf(getSelectedId().get(i))).getString("F_ID"));
                            } else if (selectedRating != 0 && selectedRating == 4) {
                                arr.put(rate4Options.getJSONObject(Integer.valueOf(getSelectedId().get(i))).getString("F_ID"));
                            } else if (selectedRating != 0 && selectedRating == 5) {
                                arr.put(rate5Options.getJSONObject(Integer.valueOf(getSelectedId().get(i))).getString("F_ID"));
                            }
                        }
                    }
                    ratingObj.put("SUB_RATING", arr);
                    ratingObj.put("REMARKS", remarkEtxt.getText().toString());
                    ratingObj.put("VERSION", sVersion);
                    ratingObj.put("ROUTE_ID", oidTxt.getText().toString());
                } catch (JSONException e) {
                    showToast("FeedBack Send JsnError");
                }
                if (ConstantVariable.sDevelopmentmode.equals("Y")) {
                    showLog("FeedBack Input", ratingObj.toString());
                }

                //Handle SaveRatingFeedBack
                // The save request runs in the background, and the dialog closes only after the
                // server has answered. A failed call (null reply) counts as a response error.
                new SaveRatingFeedBack() {
                    @Override
                    protected void onPostExecute(String feedBackResult) {
                        try {
                            JSONObject feedbackJobj = new JSONObject(feedBackResult == null ? "" : feedBackResult);
                            String STATUS_CODE = feedbackJobj.getString("STATUS_CODE");
                            if ("200".equalsIgnoreCase(STATUS_CODE)) {
                                ratingDialogCreated = false;
                                ratingDialog.cancel();
                                showToast(feedbackJobj.getString("STATUS"));
                            } else {
                                showToast(feedbackJobj.getString("STATUS"));
                            }
                        } catch (JSONException e) {
                            if (isActivityOpen)
                                showToast("SaveRatingFeedBack Response Error");
                        }
                    }
                }.execute(ratingObj.toString());
            }
        });

        // Shown only while the screen is in the foreground. Otherwise the flag stays clear, so the
        // next reply with DISPLAY_FEEDBACK can offer the dialog again.
        if (isActivityOpen) {
            ratingDialogCreated = true;
            ratingDialog.show();
        } else {
            ratingDialogCreated = false;
        }
    }

    /**
     * Fills the option list for star levels 1 to 5 from each option's F_DESC. It then resizes the
     * list so every row fits inside the dialog. An empty array leaves the list empty, so no
     * options of another star level stay on show.
     */
    private void changeQuestions(ListView listView, int rating) {
        // The adapter is cleared before any new one is set. An option without F_DESC leaves a null
        // entry in the names array.
        listView.setAdapter(null);
        switch (rating) {
            case 1:
                if (rate1Options.length() > 0) {
                    String[] rateOptionNames = new String[rate1Options.length()];
                    for (int index = 0; index < rate1Options.length(); index++) {
                        try {
                            rateOptionNames[index] = rate1Options.getJSONObject(index).getString("F_DESC");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    listView.setAdapter(new ArrayAdapter<>(this, R.layout.list_item_checked, rateOptionNames));
                    Utils.setListViewHeightBasedOnChildren(listView);
                }
                break;
            case 2:
                if (rate2Options.length() > 0) {
                    String[] rateOptionNames = new String[rate2Options.length()];
                    for (int index = 0; index < rate2Options.length(); index++) {
                        try {
                            rateOptionNames[index] = rate2Options.getJSONObject(index).getString("F_DESC");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    listView.setAdapter(new ArrayAdapter<>(this, R.layout.list_item_checked, rateOptionNames));
                    Utils.setListViewHeightBasedOnChildren(listView);
                }
                break;
            case 3:
                if (rate3Options.length() > 0) {
                    String[] rateOptionNames = new String[rate3Options.length()];
                    for (int index = 0; index < rate3Options.length(); index++) {
                        try {
                            rateOptionNames[index] = rate3Options.getJSONObject(index).getString("F_DESC");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    listView.setAdapter(new ArrayAdapter<>(this, R.layout.list_item_checked, rateOptionNames));
                    Utils.setListViewHeightBasedOnChildren(listView);
                }
                break;
            case 4:
                if (rate4Options.length() > 0) {
                    String[] rateOptionNames = new String[rate4Options.length()];
                    for (int index = 0; index < rate4Options.length(); index++) {
                        try {
                            rateOptionNames[index] = rate4Options.getJSONObject(index).getString("F_DESC");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    listView.setAdapter(new ArrayAdapter<>(this, R.layout.list_item_checked, rateOptionNames));
                    Utils.setListViewHeightBasedOnChildren(listView);
                }
                break;
            case 5:
                if (rate5Options.length() > 0) {
                    String[] rateOptionNames = new String[rate5Options.length()];
                    for (int index = 0; index < rate5Options.length(); index++) {
                        try {
                            rateOptionNames[index] = rate5Options.getJSONObject(index).getString("F_DESC");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    listView.setAdapter(new ArrayAdapter<>(this, R.layout.list_item_checked, rateOptionNames));
                    Utils.setListViewHeightBasedOnChildren(listView);
                }
                break;
        }
    }

    private void addSelectedId(String id) {
        if (getSelectedId().size() < 0) {
            getSelectedId().add(id);
        } else {
            // Works as a toggle: an id already present is removed, and any other id is added.
            if (getSelectedId().contains(id)) {
                getSelectedId().remove(id);
            } else {
                getSelectedId().add(id);
            }
        }
    }

    private void printSelectedIds() {
        // Debug output, called only when development mode is "Y".
        showLog("Rate Selected: ", "" + selectedRating);
        if (getSelectedId().size() > 0) {
            for (int i = 0; i < getSelectedId().size(); i++) {
                showLog("List SelectedId: ", getSelectedId().get(i));
            }
        } else {
            showLog("List SelectedId: ", "Empty");
        }
    }

    private void showToast(String message) {
        // Drops the message while the screen is in the background.
        if (isActivityOpen) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    private void showSnackBar(final Activity activity, String response) {
        if (activity != null && response != null) {
            try {
                JSONObject responseObj = new JSONObject(response);
                // BROADCAST_FREQUENCY becomes the snackbar duration in milliseconds and replaces
                // LENGTH_INDEFINITE, so "5000" shows it for 5 seconds. A missing value gives 100
                // ms. The text can wrap to 10 lines and is centered.
                int duration = responseObj.isNull("BROADCAST_FREQUENCY") ? 100 : Integer.valueOf(responseObj.getString("BROADCAST_FREQUENCY"));
                String message = responseObj.isNull("BROADCAST_MESSAGE") ? "No Data" : responseObj.getString("BROADCAST_MESSAGE");
                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setMaxLines(10);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                snackbar.setDuration(duration);
                snackbar.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showLog(String key, String value) {
        Log.d("Obvizo-" + "Emp", key + " " + value);
    }

    /**
     * Returns true only when fine and coarse location are both granted. Otherwise it requests the
     * missing ones, fine first, and the caller does not run its action. Example: fine granted and
     * coarse not leads to a request for coarse alone.
     */
    private boolean createPermissions() {
        //first check if permissions are available
        int coarse = ContextCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION);
        int fine = ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION);

        //if permissions are not available,
        List<String> listPermissions = new ArrayList<String>();
        if (fine != PackageManager.PERMISSION_GRANTED) {
            listPermissions.add(ACCESS_FINE_LOCATION);
        }
        if (coarse != PackageManager.PERMISSION_GRANTED) {
            listPermissions.add(ACCESS_COARSE_LOCATION);
        }
        if (!listPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissions.toArray(new String[listPermissions.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;//because it was not available
        } else {
            return true;//already granted
        }
    }

    //Logout Alert Dialog
    private void showLogOutDialog() {
        // Only Yes logs out. Cancel closes the dialog, and back does nothing because the dialog is
        // not cancelable.
        runOnUiThread(new Runnable() {
            public void run() {
                final Dialog logoutD = new Dialog(MainActivity.this);
                logoutD.setCancelable(false);
                logoutD.requestWindowFeature(Window.FEATURE_NO_TITLE);
                logoutD.setContentView(R.layout.dialog_log_out);
                logoutD.getWindow().setGravity(Gravity.CENTER);

                TextView tv_msg = logoutD.findViewById(R.id.tv_msg);
                TextView tv_no = logoutD.findViewById(R.id.tv_no);
                TextView tv_yes = logoutD.findViewById(R.id.tv_yes);
                LinearLayout btn_cancel = logoutD.findViewById(R.id.btn_cancel);
                LinearLayout btn_yes = logoutD.findViewById(R.id.btn_yes);

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logoutD.cancel();
                    }
                });
                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearCacheData();
                        logoutD.cancel();
                    }
                });
                logoutD.show();
            }
        });
    }

    /**
     * Logs out: it empties the trip list, clears four preference files, deletes the app's data
     * files, closes this screen and opens LoginActivity. apply empties the in-memory preferences
     * at once even though the disk write finishes later.
     */
    private void clearCacheData() {
        if (AL_List_mainActivity_Tripdetails != null) {
            AL_List_mainActivity_Tripdetails.clear();
        }
        SharedPreferences.Editor commonEditor = getSharedPreferences("OBVIZO-EMPCOMMON-App", MODE_PRIVATE).edit();
        commonEditor.clear();
        commonEditor.apply();
        SharedPreferences.Editor editor = getSharedPreferences("UserPref", MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
        SharedPreferences.Editor logEditor = getSharedPreferences("LogPref", MODE_PRIVATE).edit();
        logEditor.clear();
        logEditor.apply();
        SharedPreferences.Editor firebaseEditor = getSharedPreferences("ah_firebase", MODE_PRIVATE).edit();
        firebaseEditor.clear();
        firebaseEditor.apply();
        clearApplicationData();
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }

    private void clearApplicationData() {
        // The parent of the cache folder is the app's data folder. Every entry in it except "lib"
        // goes to deleteFile.
        File cacheDirectory = getCacheDir();
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            String[] fileNames = applicationDirectory.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("lib")) {
                    deleteFile(new File(applicationDirectory, fileName));
                }
            }
        }
    }

    /**
     * Directories are emptied recursively but not removed, and plain files are deleted. It returns
     * true only when every file was deleted. The call comes before "&& deletedAll" so the
     * recursion still runs after a failure. A null file counts as success.
     */
    private boolean deleteFile(File file) {
        boolean deletedAll = true;
        if (file != null) {
            if (file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    deletedAll = deleteFile(new File(file, children[i])) && deletedAll;
                }
            } else {
                deletedAll = file.delete();
            }
        }
        return deletedAll;
    }

    @Override
    public void onShuttleBusTripClick(String tripId, String shiftTime) {
    }

    //QR Scanner Methods
    @Override
    public void onQRScanOtpValidate(List_mainActivity_Tripdetails listData) {
        // Posts the row through EventBus. onEvent receives it while this activity is registered,
        // from onResume until onDestroy.
        EventBus.getDefault().post(new QRScanTripItemEvent(listData));
    }

    public void onEvent(QRScanTripItemEvent messageEvent) {
        if (messageEvent != null) {
            List_mainActivity_Tripdetails data = messageEvent.getData();
            // With QR scanning on ("YES" or "Y"), the statuses "DAP", "B" and "NS" only show a
            // message. Every other case, including QR scanning off, stores the row and starts a
            // validation scan. Example: QR_SCAN "Y" with status "B" reports the trip as already
            // validated.
            if (("YES".equalsIgnoreCase(data.getQR_SCAN()) || "Y".equalsIgnoreCase(data.getQR_SCAN())) && "DAP".equalsIgnoreCase(data.getSTATUS())) {
                if (context != null) {
                    Toast.makeText(context, "Your Trip Boarded Is Pending For Driver Authorization.", Toast.LENGTH_LONG).show();
                }
            } else if (("YES".equalsIgnoreCase(data.getQR_SCAN()) || "Y".equalsIgnoreCase(data.getQR_SCAN())) && "B".equalsIgnoreCase(data.getSTATUS())) {
                if (context != null) {
                    Toast.makeText(context, "Your Trip Is Already Validated.", Toast.LENGTH_LONG).show();
                }
            } else if (("YES".equalsIgnoreCase(data.getQR_SCAN()) || "Y".equalsIgnoreCase(data.getQR_SCAN())) && "NS".equalsIgnoreCase(data.getSTATUS())) {
                if (context != null) {
                    Toast.makeText(context, "You Have Been Marked Has NO SHOW.", Toast.LENGTH_LONG).show();
                }
            } else {
                // The type is set before the scanner opens, so onActivityResult sends the text to
                // qrTripItemValidate.
                QR_EVENT_TYPE = QR_TRIP_VALIDATE;
                if (context != null) {
                    Toast.makeText(this, "OBVIZO Trip Validation", Toast.LENGTH_SHORT).show();
                }
                this.dataItem = messageEvent.getData();
                scanQRCode();
            }
        }
    }

    private void onQRScanTripAdd() {
        // Marks the pending scan as a trip add before scanning.
        QR_EVENT_TYPE = QR_TRIP_ADD;
        if (isActivityOpen) {
            Toast.makeText(this, "OBVIZO - Trip Create", Toast.LENGTH_SHORT).show();
        }
        scanQRCode();
    }

    private void scanQRCode() {
        LocationManager locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off the scan does not start, and the settings are offered instead. The user
        // starts the scan again afterwards.
        if (locManager != null && !locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
            alertDialog.setMessage("Your Location Service seems to be disabled so enable it.")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            MainActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            final android.app.AlertDialog alert = alertDialog.create();
            alert.show();
        } else {
            // With permission, the last location is read first so coordinates are ready when the
            // scan returns. The scanner locks the orientation and beeps on a hit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!createPermissions()) {
                    // The request is pending; its answer comes to onRequestPermissionsResult.
                } else {
                    initLocationManager();
                    qrScanner.setOrientationLocked(true);
                    qrScanner.setBeepEnabled(true);
                    qrScanner.initiateScan();
                }
            } else {
                initLocationManager();
                qrScanner.setOrientationLocked(true);
                qrScanner.setBeepEnabled(true);
                qrScanner.initiateScan();
            }
        }
    }

    private void initLocationManager() {
        locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (locManager != null) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            }
            // The GPS fix is tried first and the network fix second. With neither, the previous
            // coordinates stay.
            Location loc = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (loc != null) {
                ycords = Double.toString(loc.getLongitude());
                xcords = Double.toString(loc.getLatitude());
            } else {
                loc = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (loc != null) {
                    ycords = Double.toString(loc.getLongitude());
                    xcords = Double.toString(loc.getLatitude());
                }
            }
        } else {
            if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
                alertDialog.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                MainActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
                final android.app.AlertDialog alert = alertDialog.create();
                alert.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that do not come from the scanner, and
        // those go to the superclass. Null contents mean the scan was cancelled or found nothing.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "Scan Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                // Location is read again so the request carries the newest fix.
                initLocationManager();
                String scanResult = result.getContents();
                switch (QR_EVENT_TYPE) {
                    case QR_TRIP_ADD:
                        if (scanResult != null && scanResult.length() > 0)
                            qrTripAdd(scanResult);
                        break;

                    case QR_TRIP_VALIDATE:
                        if (scanResult != null && scanResult.length() > 0)
                            qrTripItemValidate(scanResult);
                        break;
                }
                // An empty scan is reported here, since the switch above passes only non-empty
                // text on.
                if (scanResult != null && scanResult.length() == 0) {
                    if (context != null) {
                        Toast.makeText(context, "QR SCAN DATA ERROR", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // Reset for every result, so an old type never routes a later scan.
        QR_EVENT_TYPE = 0;
    }

    private void qrTripItemValidate(String qrCode) {
        // Coordinates that are empty or "0" trigger another lookup first. If they are still empty,
        // they are sent as "0.0".
        if (xcords == null || xcords.length() == 0 || "0".equalsIgnoreCase(xcords)) {
            initLocationManager();
        }
        if (qrCode == null || qrCode.length() == 0) {
            return;
        }
        SharedPreferences sharedPreferencesFB = getSharedPreferences("UserPref", MODE_PRIVATE);
        String campusId = sharedPreferencesFB.getString("CampusID", "");
        String empId = sharedPreferencesFB.getString("EmpID", "");
        String version = sharedPreferencesFB.getString("Version", "");

        String tripId = this.dataItem.getROUTE_ID();
        String vehicleNumber = this.dataItem.getVEH_NO();
        String qrDriverAuth = this.dataItem.getQR_DRIVER_AUTH();
        String otp = "";
        String qr_code = qrCode.trim();
        String x_cord = this.xcords != null && xcords.length() > 0 ? this.xcords : "0.0";
        String y_cord = this.ycords != null && ycords.length() > 0 ? this.ycords : "0.0";

        // An empty stored version is sent as Constants.VERSION.
        version = (version == null || version.length() == 0) ? Constants.VERSION : version;
        // Checks run in a fixed order, and only the first failure is reported: campus, employee,
        // trip, vehicle, then the trimmed QR code. OTP is always sent empty.
        if (campusId == null || campusId.length() == 0) {
            showToast("Trip Validate Input CampusId Error, Try Again.");
        } else if (empId == null || empId.length() == 0) {
            showToast("Trip Validate Input EmpId Error, Try Again.");
        } else if (tripId == null || tripId.length() == 0) {
            showToast("Trip Validate Input TripId Error, Try Again.");
        } else if (vehicleNumber == null || vehicleNumber.length() == 0) {
            showToast("Trip Validate Input VehicleNumber Error, Try Again.");
        } else if (qr_code == null || qr_code.length() == 0) {
            showToast("Trip Validate Input QR Code Error, Try Again.");
        } else {
            //Input Data
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("EMPID", empId);
                jsonObj.put("VERSION", version);
                jsonObj.put("CAMPUSID", campusId);
                jsonObj.put("XVAL", x_cord);
                jsonObj.put("YVAL", y_cord);
                jsonObj.put("TRIPID", tripId);
                jsonObj.put("VEHICLE_NO", vehicleNumber);
                jsonObj.put("OTP", otp);
                jsonObj.put("QRCODE", "" + qr_code);
                jsonObj.put("QR_DRIVER_AUTH", qrDriverAuth);
                // Sent on a background task. The reply only produces a toast.
                TripOtpValidateTask tripOtpValidateTask = new TripOtpValidateTask();
                tripOtpValidateTask.execute(jsonObj.toString());
            } catch (JSONException e) {
                showToast("Trip Validate Input Error : " + jsonObj.toString());
            }
        }
    }

    private void qrTripAdd(String qrCode) {
        // Unlike validation, no fields are checked. A null preference value leaves its key out of
        // the payload, since put removes a mapping for null, and empty coordinates are sent as "".
        if (qrCode == null || qrCode.length() == 0) {
            return;
        }
        SharedPreferences sharedPreferencesFB = getSharedPreferences("UserPref", MODE_PRIVATE);
        String campusId = sharedPreferencesFB.getString("CampusID", null);
        String empId = sharedPreferencesFB.getString("EmpID", null);
        String version = sharedPreferencesFB.getString("Version", null);

        //Input Data
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("EMPID", empId);
            jsonObj.put("VERSION", version);
            jsonObj.put("CAMPUSID", campusId);
            jsonObj.put("XVAL", xcords);
            jsonObj.put("YVAL", ycords);
            jsonObj.put("QRCODE", "" + qrCode.trim());
            TripAddTask tripAddTask = new TripAddTask();
            tripAddTask.execute(jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showChatView() {
        // isChatHome is set first. onStop runs as the chat screen covers this one, and the flag
        // keeps the status "OPEN".
        isChatHome = true;
        SharedPreferences sharedPreference = context.getSharedPreferences("UserPref", MODE_PRIVATE);
        String campusId = sharedPreference.getString("CampusID", null);
        String empId = sharedPreference.getString("EmpID", null);
        String version = sharedPreference.getString("Version", null);

        String routeId = "", routeTime = "", vehicleNumber = "";
        Bundle bundle = new Bundle();
        bundle.putString("Class", "TripItemDetails");
        bundle.putString("Version", version);
        bundle.putString("CampusId", campusId);
        bundle.putString("EmpId", empId);

        // The first trip whose TRIP_CHAT is "YES" supplies the route, time and vehicle. The loop
        // logs each row it passes.
        for (int i = 0; i < AL_List_mainActivity_Tripdetails.size(); i++) {
            Log.e("Selected Trip Data", "Index : " + i + AL_List_mainActivity_Tripdetails.get(i).getR_TIME() + " " + AL_List_mainActivity_Tripdetails.get(i).getROUTE_ID() + " " + AL_List_mainActivity_Tripdetails.get(i).getVEH_NO() + " " + AL_List_mainActivity_Tripdetails.get(i).getTRIP_CHAT());
            if ("YES".equalsIgnoreCase(AL_List_mainActivity_Tripdetails.get(i).getTRIP_CHAT())) {
                routeId = AL_List_mainActivity_Tripdetails.get(i).getROUTE_ID();
                routeTime = AL_List_mainActivity_Tripdetails.get(i).getR_TIME();
                vehicleNumber = AL_List_mainActivity_Tripdetails.get(i).getVEH_NO();
                break;
            }
        }

        bundle.putString("RouteId", routeId);
        bundle.putString("RouteTime", routeTime);
        bundle.putString("VehicleNumber", vehicleNumber);
        for (String key : bundle.keySet()) {
            Log.e("Selected Trip", key + " is a key " + bundle.getString(key) + " is a value ");
        }
        Log.e("Selected Trip at Chat", vehicleNumber + " " + campusId + " " + routeTime + " " + routeId);

        // All three must be non-empty, otherwise only a toast appears. The chat screen slides in
        // from the right.
        if (routeId.length() > 0 && routeTime.length() > 0 && vehicleNumber.length() > 0) {
            Intent chatIntents = new Intent(context, ChatActivity.class);
            chatIntents.putExtras(bundle);
            startActivity(chatIntents);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            showToast("Trip Details Data Error");
        }
    }

    //JSON Methods
    private void appStatus(String appStatus) {
        // An empty status is ignored. The trimmed status goes out in the background with the
        // stored ids, and only a failure is shown.
        if (appStatus == null || appStatus.length() == 0) {
            return;
        }
        SharedPreferences sharedPreferencesFB = getSharedPreferences("UserPref", MODE_PRIVATE);
        String campusId = sharedPreferencesFB.getString("CampusID", null);
        String empId = sharedPreferencesFB.getString("EmpID", null);
        String version = sharedPreferencesFB.getString("Version", null);

        //Input Data
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("EMPID", empId);
            jsonObj.put("VERSION", version);
            jsonObj.put("CAMPUSID", campusId);
            jsonObj.put("APP_STATUS", "" + appStatus.trim());
            AppStatusTask appStatusTask = new AppStatusTask();
            appStatusTask.execute(jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class TripOtpValidateTask extends AsyncTask<String, Void, String> {
        /**
         * Request text kept so that an "INVALID" answer can show it back.
         */
        private String inputData = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... parms) {
            inputData = parms[0];
            // Runs on a background thread. A null result is parsed as "" below, which fails, so
            // the catch shows a toast.
            return WebService.WebService_call(parms[0], "TMSValidateOTP", "");
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            try {
                JSONObject FirstObject = new JSONObject(result == null ? "" : result);
                String str_STATUS_CODE = FirstObject.getString("STATUS_CODE");
                String str_STATUS = FirstObject.getString("STATUS");

                if (str_STATUS_CODE != null) {
                    boolean success = str_STATUS_CODE.equals("200");
                }

                String finalResult = str_STATUS;
                if (str_STATUS != null && str_STATUS.length() > 0) {
                    // matches needs the whole status to fit, so this holds for any status that
                    // starts with "INVALID". Example: "INVALID QR" shows " Data : {request}\n
                    // Result : INVALID QR". Other statuses are shown as they are.
                    boolean matchFound = str_STATUS.matches("INVALID(.*)");
                    if (inputData != null && inputData.length() > 0 && matchFound) {
                        finalResult = " Data : " + inputData + "\n Result : " + str_STATUS;
                    }
                }
                if (str_STATUS == null) {
                    finalResult = " Result Data Error";
                }
                if (context != null && finalResult != null) {
                    Toast.makeText(context, "" + finalResult, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                if (context != null) {
                    Toast.makeText(context, "Trip Validate : " + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private class TripAddTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... parms) {
            // Background call. The reply's STATUS is shown, or the parse error when the reply is
            // null or malformed.
            return WebService.WebService_call(parms[0], "TMSQRAddEmp", "");
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            try {
                JSONObject FirstObject = new JSONObject(result == null ? "" : result);
                String str_STATUS_CODE = FirstObject.getString("STATUS_CODE");
                String str_STATUS = FirstObject.getString("STATUS");
                if (str_STATUS_CODE != null) {
                    boolean success = str_STATUS_CODE.equals("200");
                }

                if (context != null) {
                    Toast.makeText(context, "" + str_STATUS, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                if (context != null) {
                    Toast.makeText(context, "Trip To Add : " + e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private class AppStatusTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... parms) {
            return WebService.WebService_call(parms[0], "TMSAppState", "");
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            try {
                JSONObject FirstObject = new JSONObject(result == null ? "" : result);
                String str_STATUS_CODE = FirstObject.getString("STATUS_CODE");
                String str_STATUS = FirstObject.getString("STATUS");

                // Success stays silent, and any other code shows the STATUS.
                if (!str_STATUS_CODE.equals("200")) {
                    if (context != null) {
                        Toast.makeText(context, "App Status : " + str_STATUS, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                if (context != null) {
                    Toast.makeText(context, "App Status : " + e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private class SubmitFCMToken extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... parms) {
            // Background call whose reply is only logged.
            return WebService.WebService_call(parms[0], "GetFCMToken", "");
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (result != null) {
                Log.e("FCM Token", "Result: " + result);
            }
        }
    }

    //Feedback
    private class SaveRatingFeedBack extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... parms) {
            // Only the background call is defined here. showRating supplies onPostExecute in an
            // anonymous subclass.
            return WebService.WebService_call(parms[0], "SaveEmpRating", "");
        }
    }

    //Consent Message
    private void showConsentDialog(final String consentMessage) {
        // A second call while a dialog is open does nothing. This matters because each profile
        // refresh can ask again.
        if (consentDialog != null) {
            return;
        }
        // Built on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                consentDialog = new Dialog(context);
                consentDialog.setCancelable(false);
                consentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                consentDialog.setContentView(R.layout.dialog_consent);
                Window window = consentDialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(consentDialog.getWindow().getAttributes());
                // Full width, and the screen height minus 200 pixels (50f times 4). Example: a
                // 1920 pixel screen gives a 1720 pixel dialog.
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                final DisplayMetrics metrics = new DisplayMetrics();
                MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                layoutParams.height = height - ((int) (50f * 4));
                layoutParams.gravity = Gravity.CENTER;
                consentDialog.getWindow().setAttributes(layoutParams);
                TextView labelConsent = consentDialog.findViewById(R.id.label_consent_msg);
                String appendMessage = consentMessage;
                if (appendMessage == null || appendMessage.length() == 0) {
                    appendMessage = "No Details";
                }
                labelConsent.setText(appendMessage);
                Button btnAccept = consentDialog.findViewById(R.id.btn_consent_accept);
                // Accept sends CONSENT_FLAG "A". The dialog stays open until PostConsent's reply
                // dismisses it.
                btnAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences sharedPreference = getSharedPreferences("UserPref", MODE_PRIVATE);
                        String campusId = sharedPreference.getString("CampusID", null);
                        //Input Data
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.accumulate("EMPID", sEmp_id);
                            jsonObj.accumulate("CAMPUSID", campusId);
                            jsonObj.accumulate("CONSENT_FLAG", "A");
                            PostConsent postConsent = new PostConsent();
                            postConsent.execute(jsonObj.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                Button btnNotAccept = consentDialog.findViewById(R.id.btn_consent_not_accept);
                // Decline sends "R", closes the dialog and logs out at once, without waiting for
                // the reply.
                btnNotAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences sharedPreference = getSharedPreferences("UserPref", MODE_PRIVATE);
                        String campusId = sharedPreference.getString("CampusID", null);

                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.accumulate("EMPID", sEmp_id);
                            jsonObj.accumulate("CAMPUSID", campusId);
                            jsonObj.accumulate("CONSENT_FLAG", "R");
                            PostConsent postConsent = new PostConsent();
                            postConsent.execute(jsonObj.toString());
                            if (consentDialog != null) {
                                consentDialog.dismiss();
                            }
                            clearCacheData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Nulling the field lets a later refresh show the dialog again.
                consentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        consentDialog = null;
                    }
                });
                if (consentDialog != null) {
                    consentDialog.show();
                }
            }
        });
    }

    private class PostConsent extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... parms) {
            return WebService.WebService_call(parms[0], "SetEmpAppConsent", "");
        }

        @Override
        protected void onPostExecute(final String result) {
            // The dialog is dismissed before the reply is parsed, so it closes even when the reply
            // is bad. An empty STATUS is replaced by a fixed fallback text.
            super.onPostExecute(result);
            try {
                if (consentDialog != null) {
                    consentDialog.dismiss();
                }
                JSONObject FirstObject = new JSONObject(result == null ? "" : result);
                String str_STATUS_CODE = FirstObject.getString("STATUS_CODE");
                String str_STATUS = FirstObject.getString("STATUS");
                if (str_STATUS_CODE != null) {
                    boolean done = str_STATUS_CODE.equals("200");
                }
                String consent_message = (str_STATUS != null && str_STATUS.length() > 0)
                        ? str_STATUS
                        : "Consent Result : No Message";
                showToast(consent_message);
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("Consent Result : Exception");
                if (consentDialog != null) {
                    consentDialog.dismiss();
                }
            }
        }
    }
}
