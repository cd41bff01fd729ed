/*
 * Shows the details of one trip, reading each trip field by fixed index from the shared array
 * MainActivity.sarrGetSelectedTripDetails and using those values to pick which icons, buttons and
 * labels appear. User actions such as cancelling, the panic alarm, safe reach, calling the driver,
 * the bus pass, QR scan and chat either open another screen or dialog, or build a JSON body from
 * stored "UserPref" values plus trip fields and hand it to AsyncT together with this activity. The
 * public result_ methods each read a JSON reply with STATUS_CODE and STATUS and show the status as
 * a toast. A Bluetooth search started from the send-OTP button compares each found device's
 * address with the trip's driver address and, on a match, sends the OTP with the last known
 * location. The static isMatch flag, the progress spinner and the location fields are shared
 * between the Bluetooth receiver, the handler and the request methods.
 */
package com.obvizo.obvizo.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.usage.UsageEvents;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.Models.List_mainActivity_Tripdetails;
import com.obvizo.obvizo.Models.QRScanTripItemEvent;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.Services.ChatService;
import com.obvizo.obvizo.WebServices.AsyncT;
import com.obvizo.obvizo.WebServices.WebService;
import com.obvizo.obvizo.util.CommonSharedPreferences;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Index meanings follow from how each slot is used below: [7] is shown as the vehicle number and
 * sent as VEHICLE_NO, [9] as the OTP, [21] is compared with Bluetooth hardware addresses, and [22]
 * is a status code tested against both letter codes (B, NB, NS, FS, DAP) and digit codes (0 to 4).
 * onCreate reads slot [26] unconditionally, so the array must hold at least 27 entries before this
 * screen starts.
 */
public class TripDetailActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Extra key under which connectDevice expects the remote device's MAC address in the Intent it
     * is given.
     */
    public static String DEVICE_ADDRESS = "deviceAddress";
    /**
     * One spinner shared by the cancel request and the Bluetooth search. It is closed by
     * closeProgressDialog, by the handler on a lost or absent connection, and by
     * result_CancelRequest and result_TMSValidateOTP.
     */
    public ProgressDialog progress;
    public static final int MY_PERMISSIONS_REQUEST_MAKECALL = 123;
    /**
     * xcords holds a longitude and ycords a latitude, filled from the last known location before a
     * panic alert or OTP request; when no location is found they keep their previous value, which
     * is "" until the first fix. phnum is set to the driver number before a call permission
     * request, so make_call can still use it when the permission answer arrives later.
     */
    private String xcords = "", ycords = "", phnum = "";
    private Context context;
    /**
     * Request code for the location permissions asked by createPermissions;
     * onRequestPermissionsResult matches on it.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 289;
    private FloatingActionButton fab_tripdetailalarm, fab_tripdetailsafereach;
    /**
     * Non-null only while a bus pass dialog is open; showBusPass checks it to avoid opening a
     * second dialog, and the dismiss listener resets it.
     */
    private Dialog buspassDialog;
    private ImageView empStatus,qrScan;
    private TextView btnChat;

    /**
     * Bundle keys and message codes the handler below switches on; MESSAGE_DEVICE_NAME and
     * MESSAGE_TOAST messages carry their text under DEVICE_NAME and TOAST.
     */
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    /**
     * Request code passed when the send-OTP button asks the user to switch Bluetooth on.
     */
    private static final int REQUEST_ENABLE_BT = 3;
    private String connectedDeviceName = null;
    /**
     * Stays null on a device without Bluetooth; the send-OTP button is only created when it is
     * non-null, so startDiscover and stopDiscover are only reachable with an adapter.
     */
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * Created only by setupChat; the handler checks for null before stopping it.
     */
    private ChatService chatService = null;

    /**
     * The Handler is built while the activity is constructed, so it is bound to the main thread's
     * looper. For MESSAGE_STATE_CHANGE, arg1 3 counts as connected and triggers the same OTP
     * submission as a discovery match, 2 only logs, and 1 or 0 close the spinner. Returning false
     * lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                    switch (msg.arg1) {
                        case 3:
                            Log.e("connecting","connected");
                            bluetoothMatchSuccess();
                            break;
                        case 2:
                            Log.e("connecting","connecting");
                            break;
                        case 1:
                        // Cases 1 and 0 share this branch by falling through.
                        case 0:
                            if(progress.isShowing()){
                                progress.cancel();
                            }
                            Log.e("connecting","notconnected");
                            break;
                    }
                    break;
                case MESSAGE_DEVICE_NAME:
                    connectedDeviceName = msg.getData().getString(DEVICE_NAME);
                    // The name is kept in connectedDeviceName and the service, if one exists, is
                    // stopped straight after.
                    if(chatService != null) chatService.stop();
                    break;
                case MESSAGE_TOAST:
                    Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST),Toast.LENGTH_LONG).show();
                    break;
            }
            return false;
        }
    });

    /**
     * Registered in onCreate for discovery started, discovery finished and device found. A found
     * device is matched against the trip's driver address; the finished broadcast closes the
     * spinner and reports "not found" unless a match was seen during this search.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                Log.e("Bluetooth", "DISCOVERY_STARTED");
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Log.e("Bluetooth", "DISCOVERY_FINISHED");
                stopDiscover();
                closeProgressDialog();
                // startDiscover cleared isMatch at the start of this search, so only a match from
                // this search suppresses the toast.
                if(!isMatch) {
                    showToast("Driver Device Bluetooth Not Found.");
                }
            }
            else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.e("Bluetooth", "Found device Name : "+device.getName()+" Address : "+ device.getAddress());
                String deviceHardwareAddress = device.getAddress();
                // The match is an exact, case-sensitive string comparison: a device reporting
                // "AA:BB:CC:DD:EE:01" does not match a stored "aa:bb:cc:dd:ee:01".
                String driverAddress = MainActivity.sarrGetSelectedTripDetails[21].toString();
                if(driverAddress != null && driverAddress.equals(deviceHardwareAddress)) {
                    // This flag is static, so its value outlives the activity. The
                    // discovery-finished branch reads it to decide whether to show "not found",
                    // and startDiscover resets it to false for each new search.
                    isMatch = true;
                    Log.e("Bluetooth", "Matched device Name : "+device.getName()+" Address : "+ device.getAddress());
                    // The OTP submission is started first and discovery cancelled after, which
                    // also closes the spinner; any finished broadcast that follows sees isMatch
                    // true and shows no "not found" toast.
                    bluetoothMatchSuccess();
                    stopDiscover();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field so listeners, dialogs and toasts created later in this screen can use
        // it.
        context = this;
        CommonSharedPreferences sharedPreference = new CommonSharedPreferences(context);
        String shuttleBusStatus = sharedPreference.getShuttleBusMode();
        // The secure flag is set before setContentView, so in shuttle bus mode the trip screen,
        // including a bus pass opened from it, is kept out of screenshots.
        if("Y".equalsIgnoreCase(shuttleBusStatus)){
            notallowScreenShot();
        }
        setContentView(R.layout.activity_trip_detail);
        empStatus = findViewById(R.id.iv_emp_staus);
        // Shifts the status icon 25 pixels to the right of its layout position.
        empStatus.setTranslationX(25);
        // Status [22] "B" shows ic_board, "NB" ic_wait_new and "NS" ic_noshow; digit codes, null
        // and any other value hide the icon.
        if("B".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[22])){
            empStatus.setImageResource(R.drawable.ic_board);
        }else if("NB".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[22])){
            empStatus.setImageResource(R.drawable.ic_wait_new);
        }else if("NS".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[22])){
            empStatus.setImageResource(R.drawable.ic_noshow);
        }else{
            empStatus.setVisibility(View.GONE);
        }

        // The spinner exists before the receiver is registered and before any button is built, so
        // every Bluetooth callback that closes it finds it created.
        progress = new ProgressDialog(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The receiver is registered once here and unregistered in onDestroy, so a restarted
        // screen handles each broadcast once.
        registerReceiver(mReceiver, filter);

        // Get local Bluetooth adapter
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // If the adapter is null, then Bluetooth is not supported
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
        }

        ConstantVariable.toolbarimage(getApplicationContext(), TripDetailActivity.this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The Verdana asset is loaded once and applied in bold to each trip text field below.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");

        ImageView iv_makecalltodriver = findViewById(R.id.iv_makecalltodriver);
        iv_makecalltodriver.setOnClickListener(this);
        qrScan = findViewById(R.id.iv_qrscan);

        TextView tv_tripdetail_pickupaddress = findViewById(R.id.tv_tripdetail_pickupaddress);
        tv_tripdetail_pickupaddress.setTypeface(face, Typeface.BOLD);
        TextView tv_tripdetail_dropaddress = findViewById(R.id.tv_tripdetail_dropaddress);
        tv_tripdetail_dropaddress.setTypeface(face, Typeface.BOLD);
        TextView tv_tripdetail_vehicleno = findViewById(R.id.tv_tripdetail_vehicleno);
        tv_tripdetail_vehicleno.setTypeface(face, Typeface.BOLD);
        TextView tv_tripdetail_vehicletype = findViewById(R.id.tv_tripdetail_vehicletype);
        tv_tripdetail_vehicletype.setTypeface(face, Typeface.BOLD);
        TextView tv_tripdetail_otp = findViewById(R.id.tv_tripdetail_otp);
        tv_tripdetail_otp.setTypeface(face, Typeface.BOLD);
        TextView tv_tripdetail_drivername = findViewById(R.id.tv_tripdetail_drivername);
        tv_tripdetail_drivername.setTypeface(face, Typeface.BOLD);
        TextView tv_tripdetail_eta = findViewById(R.id.tv_tripdetail_eta);
        tv_tripdetail_eta.setTypeface(face, Typeface.BOLD);
        TextView tv_tripdetail_main_daydatetime = findViewById(R.id.tv_tripdetail_main_daydatetime);
        tv_tripdetail_main_daydatetime.setTypeface(face, Typeface.BOLD);
        TextView tv_tripdetail_main_pickordropTripid = findViewById(R.id.tv_tripdetail_main_pickordropTripid);
        tv_tripdetail_main_pickordropTripid.setTypeface(face, Typeface.BOLD);
        TextView tv_tripdetail_main_pickordropTripReqid = findViewById(R.id.tv_tripdetail_main_pickordropTripReqid);
        tv_tripdetail_main_pickordropTripReqid.setTypeface(face, Typeface.BOLD);

        TextView tv_tripdetail_vehiclenoallocated = findViewById(R.id.tv_tripdetail_vehiclenoallocated);

        final LinearLayout ll_tripdetail_trackveh_cancel = findViewById(R.id.ll_tripdetail_trackveh_cancel);
        final LinearLayout ll_all_tripdetails = findViewById(R.id.ll_all_tripdetails);

        // With a vehicle number in [7] the full details show; without one a placeholder text shows
        // instead, and in shuttle bus mode that placeholder becomes a white "IMAGE" button that
        // opens the bus pass.
        String vehNo = MainActivity.sarrGetSelectedTripDetails[7];
        if(vehNo != null && vehNo.length() > 0){
            ll_all_tripdetails.setVisibility(View.VISIBLE);
            tv_tripdetail_vehiclenoallocated.setVisibility(View.INVISIBLE);
        }else{
            ll_all_tripdetails.setVisibility(View.INVISIBLE);
            tv_tripdetail_vehiclenoallocated.setVisibility(View.VISIBLE);
            if("Y".equalsIgnoreCase(shuttleBusStatus)){
                tv_tripdetail_vehiclenoallocated.setText("IMAGE");
                tv_tripdetail_vehiclenoallocated.setTextColor(Color.WHITE);
                tv_tripdetail_vehiclenoallocated.setBackground(getResources().getDrawable(R.drawable.btn_image_bg));
                tv_tripdetail_vehiclenoallocated.setClickable(true);
                tv_tripdetail_vehiclenoallocated.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onShuttleBusTripClick();
                    }
                });
            }
        }

        // Slot [16] equal to "True" (any case) adds the vehicle tracking button and, when the
        // Bluetooth conditions hold, the send-OTP button. The stored vehicle position is reset to
        // "0" and "0" first; commit writes synchronously, so the reset is stored before the
        // tracking screen can be opened from here.
        String iswailistdetails = MainActivity.sarrGetSelectedTripDetails[16];
        if("True".equalsIgnoreCase(iswailistdetails)) {
            SharedPreferences userPref = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = userPref.edit();
            editor.putString("VehicleCurrentXVAl", "0");
            editor.putString("VehicleCurrentYVAl", "0");
            editor.commit();

            ImageButton iv_tripdetail_trackveh = new ImageButton(this);
            // Fixed view ids 193, 194 and 195 go to the buttons built in code; each has its own
            // listener, so the switch in onClick never sees them.
            iv_tripdetail_trackveh.setId(194);
            iv_tripdetail_trackveh.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_trackvehbtn));
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lParams.setMargins(0, 0, 0, 0);
            iv_tripdetail_trackveh.setLayoutParams(lParams);
            ll_tripdetail_trackveh_cancel.addView(iv_tripdetail_trackveh);

            iv_tripdetail_trackveh.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(TripDetailActivity.this, VehicleLocationActivity.class);
                    startActivity(intent);
                }
            });

            // The send-OTP button needs a Bluetooth adapter, shuttle mode "N", a driver address
            // [21] longer than 15 characters and status "NB". A colon-separated address such as
            // "00:11:22:33:44:55" has 17 characters and passes; an empty or shorter value leaves
            // the button out.
            if(bluetoothAdapter != null && "N".equalsIgnoreCase(shuttleBusStatus)) {
                String bluetoothAddress = MainActivity.sarrGetSelectedTripDetails[21].toString();
                if (bluetoothAddress.length() > 15 && "NB".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[22])) {
                    ImageButton sendotpbtn = new ImageButton(this);
                    sendotpbtn.setId(193);
                    sendotpbtn.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_sendotpbtn));
                    LinearLayout.LayoutParams lParams2send = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lParams2send.setMargins(0, 0, 0, 0);
                    sendotpbtn.setLayoutParams(lParams2send);
                    ll_tripdetail_trackveh_cancel.addView(sendotpbtn);
                    sendotpbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When Bluetooth is off the user is only asked to enable it and no
                            // search starts in that tap; discovery begins on a later tap made with
                            // the adapter on.
                            if (!bluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            } else {
                                progress.setMessage("Please wait...");
                                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progress.setIndeterminate(true);
                                progress.setProgress(0);
                                // The user can't dismiss the spinner; the discovery-finished
                                // broadcast, a match or a dropped connection closes it.
                                progress.setCancelable(false);
                                progress.show();
                                startDiscover();
                            }
                        }
                    });
                }
            }
        }

        // Added after the optional track and send-OTP buttons, so it is always the last button in
        // the row.
        final ImageButton iv_tripdetail_cancelrequest = new ImageButton(this);
        iv_tripdetail_cancelrequest.setId(195);
        iv_tripdetail_cancelrequest.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_cancelreqbtn));
        LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams2.setMargins(0, 0, 0, 0);
        iv_tripdetail_cancelrequest.setLayoutParams(lParams2);
        ll_tripdetail_trackveh_cancel.addView(iv_tripdetail_cancelrequest);

        iv_tripdetail_cancelrequest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The button is blocked while the confirm dialog is open so a second tap can't
                // open another dialog; both dialog buttons unblock it.
                iv_tripdetail_cancelrequest.setClickable(false);
                AlertDialog.Builder builder = new AlertDialog.Builder(TripDetailActivity.this);
                builder.setTitle("Confirm");
                builder.setMessage("Are you sure you want to cancel?");

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        iv_tripdetail_cancelrequest.setClickable(true);
                        request_CancelRequest();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        iv_tripdetail_cancelrequest.setClickable(true);
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        ImageView iv_tripdetail_otp = findViewById(R.id.iv_tripdetail_otp);

        // Slot [17] "yes" hides the OTP, call and cancel controls. Otherwise they show, and [20]
        // decides the call icon: only "no" hides it, so "yes", "api", null or any other value
        // leaves it visible.
        String cancelStatus = MainActivity.sarrGetSelectedTripDetails[17];
        if("yes".equalsIgnoreCase(cancelStatus)){
            iv_tripdetail_otp.setVisibility(View.INVISIBLE);
            tv_tripdetail_otp.setVisibility(View.INVISIBLE);
            iv_makecalltodriver.setVisibility(View.INVISIBLE);
            iv_tripdetail_cancelrequest.setVisibility(View.INVISIBLE);
        }else{
            iv_tripdetail_otp.setVisibility(View.VISIBLE);
            tv_tripdetail_otp.setVisibility(View.VISIBLE);
            iv_tripdetail_cancelrequest.setVisibility(View.VISIBLE);
            String mobStatus = MainActivity.sarrGetSelectedTripDetails[20];
            if("yes".equalsIgnoreCase(mobStatus)){
                iv_makecalltodriver.setVisibility(View.VISIBLE);
            }else if("no".equalsIgnoreCase(mobStatus)){
                iv_makecalltodriver.setVisibility(View.INVISIBLE);
            }else{
                iv_makecalltodriver.setVisibility(View.VISIBLE);
            }
        }

        // Runs after the cancel visibility above, so a "B" or "NS" status removes the cancel
        // button even when [17] left it visible.
        if("B".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[22])||"NS".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[22])) {
            iv_tripdetail_cancelrequest.setVisibility(View.GONE);
        }

        fab_tripdetailalarm = findViewById(R.id.fab_tripdetailalarm);
        fab_tripdetailalarm.setOnClickListener(this);
        fab_tripdetailsafereach = findViewById(R.id.fab_tripdetailsafereach);
        fab_tripdetailsafereach.setOnClickListener(this);

        String routeid = MainActivity.sarrGetSelectedTripDetails[4];
        if(routeid != null && routeid.length() > 0) {
            // Example: [10] "Regular Pickup" and [4] "R12" give "Regular Pickup, R12"; an empty or
            // null route id shows the type alone.
            tv_tripdetail_main_pickordropTripid.setText(MainActivity.sarrGetSelectedTripDetails[10] +", "+ MainActivity.sarrGetSelectedTripDetails[4]);
        }else{
            tv_tripdetail_main_pickordropTripid.setText(MainActivity.sarrGetSelectedTripDetails[10]);
        }

        // Regular trip types show no request id; any other type shows "Request ID: " plus slot
        // [3], the same slot request_CancelRequest sends as ROUTE_ID.
        if("Regular Drop".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[10]) || "Regular Pickup".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[10])) {
            tv_tripdetail_main_pickordropTripReqid.setText("");
        }else{
            tv_tripdetail_main_pickordropTripReqid.setText("Request ID: " + MainActivity.sarrGetSelectedTripDetails[3]);
        }
        tv_tripdetail_vehicleno.setText("" + MainActivity.sarrGetSelectedTripDetails[7]);
        tv_tripdetail_vehicletype.setText("" + MainActivity.sarrGetSelectedTripDetails[11]);
        tv_tripdetail_otp.setText("" + MainActivity.sarrGetSelectedTripDetails[9]);
        String otpString = MainActivity.sarrGetSelectedTripDetails[9];
        // Only an empty OTP hides the field; with null the check fails and the text reads "null",
        // since "" + null produces that string.
        if(otpString != null && otpString.length() == 0){
            tv_tripdetail_otp.setVisibility(View.INVISIBLE);
            iv_tripdetail_otp.setVisibility(View.INVISIBLE);
        }
        tv_tripdetail_drivername.setText("" + MainActivity.sarrGetSelectedTripDetails[12]);

        String eta = MainActivity.sarrGetSelectedTripDetails[8];
        if(eta == null || eta.length() <= 0) {
            tv_tripdetail_eta.setText("---");
        }else {
            // The ETA is split on whitespace and tokens 1 and 2 are shown, so a value shaped
            // "<day> 08:30 AM" displays "08:30 AM". The value must hold at least three tokens, or
            // the index lookup throws ArrayIndexOutOfBoundsException.
            String[] split_amp = MainActivity.sarrGetSelectedTripDetails[8].split("\\s+");
            String str_eta = split_amp[1];
            String eta2 = str_eta == null ? "-" : str_eta;
            String str_amp = split_amp[2];
            String amp2 = str_amp == null ? "-" : str_amp;
            tv_tripdetail_eta.setText(eta2 + " " + amp2);
        }
        tv_tripdetail_pickupaddress.setText("" + MainActivity.sarrGetSelectedTripDetails[14]);
        tv_tripdetail_dropaddress.setText("" + MainActivity.sarrGetSelectedTripDetails[15]);

        TextView tv_tripdetail_pickaddresstiming = findViewById(R.id.tv_tripdetail_pickaddresstiming);
        TextView tv_tripdetail_dropaddresstiming = findViewById(R.id.tv_tripdetail_dropaddresstiming);

        String reqPickupTime = MainActivity.sarrGetSelectedTripDetails[18];
        if(reqPickupTime != null && reqPickupTime.length() > 0)
            tv_tripdetail_pickaddresstiming.setText("" + MainActivity.sarrGetSelectedTripDetails[18]);
        else
            tv_tripdetail_pickaddresstiming.setText(" ");

        String reqDropTime = MainActivity.sarrGetSelectedTripDetails[19];
        if(reqDropTime != null && reqDropTime.length() > 0)
            tv_tripdetail_dropaddresstiming.setText("" + MainActivity.sarrGetSelectedTripDetails[19]);
        else
            tv_tripdetail_dropaddresstiming.setText(" ");

        // Slot [2] "false" hides the safe-reach button and [1] "false" hides and disables the
        // alarm button; any other value, null included, shows them.
        if ("false".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[2])) {
            fab_tripdetailsafereach.setVisibility(View.INVISIBLE);
        }else{
            fab_tripdetailsafereach.setVisibility(View.VISIBLE);
        }
        if ("false".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[1])) {
            fab_tripdetailalarm.setVisibility(View.INVISIBLE);
            fab_tripdetailalarm.setClickable(false);
            fab_tripdetailalarm.setEnabled(false);
        }else{
            fab_tripdetailalarm.setVisibility(View.VISIBLE);
            fab_tripdetailalarm.setClickable(true);
            fab_tripdetailalarm.setEnabled(true);
        }

        // Slot [5] must match "MM/dd/yyyy hh:mm aa"; it is redisplayed as short weekday, day,
        // short month and 12-hour time. On a ParseException the header keeps its layout text and
        // only a log line is written.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.ENGLISH);
        Date date = null;
        try {
            date = simpleDateFormat.parse(MainActivity.sarrGetSelectedTripDetails[5]);
            SimpleDateFormat headerFormat = new SimpleDateFormat("EEE, dd MMM, hh:mm aa  ", Locale.ENGLISH);
            if (date != null && date.toString().length() > 0) {
                String  day_date_time = headerFormat.format(date);
                if(day_date_time != null && day_date_time.length() > 0){
                    tv_tripdetail_main_daydatetime.setText(day_date_time);
                }
            }
        } catch (ParseException e) {
            Log.e("error SimpleDateFormat", e.toString());
        }

        // A long press opens the panic dialog. Returning false leaves the long click unconsumed,
        // so the plain click also runs on release and the "Long Press for Alarm." hint appears as
        // well.
        fab_tripdetailalarm.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                panicAlertDialog();
                return false;
            }
        });

        fab_tripdetailsafereach.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The safe-reach message is sent at once with no confirmation, carrying the stored
                // employee id, version, campus id and mobile number; as with the alarm, the
                // unconsumed long click also triggers the plain-click hint.
                final SharedPreferences userPref = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
                String campusid = userPref.getString("CampusID", null);
                String EmpID = userPref.getString("EmpID", null);
                String Version = userPref.getString("Version", null);
                String empmobileno = userPref.getString("EmpMobile", null);

                JSONObject obj = new JSONObject();
                try {
                    obj.accumulate("EMPID", EmpID);
                    obj.accumulate("VERSION", Version);
                    obj.accumulate("CAMPUSID", campusid);
                    obj.accumulate("MOBILE", empmobileno);

                    AsyncT t = new AsyncT(obj.toString(), "SafeReachMessage", 35);
                    t.setObjectTripDetailActivity(TripDetailActivity.this);
                    t.execute();

                } catch (JSONException e) {
                    Log.e("err tripdetailsafereach",e.toString());
                }
                return false;
            }
        });

        // Runs after the OTP visibility rules above and overrides them: in shuttle bus mode the
        // OTP field always shows, as a centred "IMAGE" button that opens the bus pass, and the OTP
        // icon is hidden.
        if("Y".equalsIgnoreCase(shuttleBusStatus)) {
            iv_tripdetail_otp.setVisibility(View.INVISIBLE);
            tv_tripdetail_otp.setVisibility(View.VISIBLE);
            tv_tripdetail_otp.setText("IMAGE");
            tv_tripdetail_otp.setTextColor(Color.WHITE);
            tv_tripdetail_otp.setBackground(getResources().getDrawable(R.drawable.btn_image_bg_sml));
            tv_tripdetail_otp.setGravity(Gravity.CENTER);
            tv_tripdetail_otp.setClickable(true);
            tv_tripdetail_otp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShuttleBusTripClick();
                }
            });
        }

        // The QR icon needs [24] "YES" or "Y" and a non-null [22]. Status "0", "3", "NB" or "FS"
        // makes it an active scanner; "1" or "B" only reports that the trip is validated; "4" or
        // "DAP" that driver authorization is pending; "2" or "NS" a no-show. Any other combination
        // hides the icon.
        if(MainActivity.sarrGetSelectedTripDetails[24] != null && MainActivity.sarrGetSelectedTripDetails[22] != null) {
            if (("YES".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[24])||"Y".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[24])) && ("0".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[22])||"3".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[22]) || "NB".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[22]) || "FS".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[22]))) {
                qrScan.setVisibility(View.VISIBLE);
                qrScan.setImageResource(R.drawable.im_qr_scan);
                qrScan.bringToFront();
                qrScan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tap hands route [4], vehicle [7] and driver auth [25] to the default
                        // EventBus in a QRScanTripItemEvent and closes this screen; the scan
                        // itself is not started here.
                        List_mainActivity_Tripdetails homeTripDetails = new List_mainActivity_Tripdetails();
                        homeTripDetails.setROUTE_ID(MainActivity.sarrGetSelectedTripDetails[4]);
                        homeTripDetails.setVEH_NO(MainActivity.sarrGetSelectedTripDetails[7]);
                        homeTripDetails.setQR_DRIVER_AUTH(MainActivity.sarrGetSelectedTripDetails[25]);
                        EventBus.getDefault().post(new QRScanTripItemEvent(homeTripDetails));
                        finish();
                    }
                });
            } else if (("YES".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[24])|| "Y".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[24])) && ("1".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[22]) || "B".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[22]))) {
                qrScan.setVisibility(View.VISIBLE);
                qrScan.setImageResource(R.drawable.im_qr_scan1);
                qrScan.bringToFront();
                qrScan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context != null)
                            Toast.makeText(context, "Your Trip Is Already Validated.", Toast.LENGTH_LONG).show();
                    }
                });
            }else if(("YES".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[24])|| "Y".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[24])) && ("4".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[22])|| "DAP".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[22]))){
                qrScan.setVisibility(View.VISIBLE);
                qrScan.setImageResource(R.drawable.im_qr_scan3);
                qrScan.bringToFront();
                qrScan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context != null)
                            Toast.makeText(context, "Your Trip Boarded Is Pending For Driver Authorization.", Toast.LENGTH_LONG).show();
                    }
                });
            }else if(("YES".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[24])|| "Y".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[24])) && ("2".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[22])|| "NS".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[22]))){
                qrScan.setVisibility(View.VISIBLE);
                qrScan.setImageResource(R.drawable.im_qr_scan2);
                qrScan.bringToFront();
                qrScan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context != null)
                            Toast.makeText(context, "You Have Been Marked Has NO SHOW.", Toast.LENGTH_LONG).show();
                    }
                });
            }else {
                qrScan.setVisibility(View.GONE);
            }
        }else {
            qrScan.setVisibility(View.GONE);
        }

        btnChat = findViewById(R.id.fab_chat);
        // Chat shows only when [26] is "YES" and [17] is not "YES", case ignored in both.
        if("YES".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[26]) && !"YES".equalsIgnoreCase(MainActivity.sarrGetSelectedTripDetails[17])){
            showChatBtn();
        }else{
            hideChatBtn();
        }
    }

    private void hideChatBtn(){
        if(btnChat !=null){
            btnChat.setVisibility(View.GONE);
        }
    }

    private void showChatBtn(){
        if(btnChat !=null){
            btnChat.setVisibility(View.VISIBLE);
            btnChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChatView();
                }
            });
        }
    }

    /**
     * MainActivity.isChatHome is set before anything else, even when the later check fails. Route,
     * time and vehicle come from the first entry in MainActivity.AL_List_mainActivity_Tripdetails
     * whose TRIP_CHAT is "YES", which need not be the trip shown here. ChatActivity opens only
     * when all three are non-empty; otherwise a data error toast is shown.
     */
    private void showChatView(){
        MainActivity.isChatHome = true;
        final SharedPreferences userPref = context.getSharedPreferences("UserPref", MODE_PRIVATE);
        String campusid = userPref.getString("CampusID", null);
        String empID = userPref.getString("EmpID", null);
        String version = userPref.getString("Version", null);

        String routeid = "";
        String routetime = "";
        String vehiclenum  = "";

        Bundle bundle = new Bundle();
        bundle.putString("Class", "TripItemDetails");
        bundle.putString("Version", version);
        bundle.putString("CampusId", campusid);
        bundle.putString("EmpId", empID);
        ArrayList<List_mainActivity_Tripdetails> SelectedTripdetailslist = MainActivity.AL_List_mainActivity_Tripdetails;
        for(int i=0 ; i< SelectedTripdetailslist.size();i++){
            if("YES".equalsIgnoreCase(SelectedTripdetailslist.get(i).getTRIP_CHAT())){
                routeid = SelectedTripdetailslist.get(i).getROUTE_ID();
                routetime = SelectedTripdetailslist.get(i).getR_TIME();
                vehiclenum = SelectedTripdetailslist.get(i).getVEH_NO();
                break;
            }
        }
        bundle.putString("RouteId", routeid);
        bundle.putString("RouteTime", routetime);
        bundle.putString("VehicleNumber", vehiclenum);

        if(routeid.length() > 0 && routetime.length() > 0 && vehiclenum.length() > 0){
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }else{
            showToast("Trip Details Data Error");
        }
    }

    /**
     * FLAG_SECURE keeps the window content out of screenshots and non-secure displays;
     * allowScreenShot clears it again.
     */
    public void notallowScreenShot(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    public void allowScreenShot(){
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Needs an Intent whose extras carry the MAC address under DEVICE_ADDRESS, and a chatService
     * made by setupChat; the secure flag is passed to ChatService.connect unchanged.
     */
    private void connectDevice(Intent data, boolean secure) {
        // Get the device MAC address
        String address = data.getExtras()
                .getString(DEVICE_ADDRESS);
        // Get the BluetoothDevice object
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // Attempt to connect to the device
        chatService.connect(device, secure);
    }

    /**
     * The service is given this activity's handler, which is where the MESSAGE_ codes above are
     * handled.
     */
    private void setupChat() {
        // Initialize the BluetoothChatService to perform bluetooth connections
        chatService = new ChatService(this, handler);
    }

    /**
     * Built inside runOnUiThread so it can be called from any thread. The dialog ignores back and
     * outside taps; only its cancel and yes buttons close it. From Build.VERSION_CODES.M on, yes
     * first checks both location permissions; if any is missing they are requested and the dialog
     * stays open.
     */
    private void panicAlertDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog paDialog =  new Dialog(TripDetailActivity.this);
                paDialog.setCancelable(false);
                paDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                paDialog.setContentView(R.layout.dialog_panic_submit);
                Window window = paDialog.getWindow();
                window.setGravity(Gravity.CENTER);

                LinearLayout btn_cancel = paDialog.findViewById(R.id.btn_cancel);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        paDialog.cancel();
                    }
                });

                LinearLayout btn_yes = paDialog.findViewById(R.id.btn_yes);
                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if(!createPermissions()){
                                // The request is pending; the user taps "Yes" again once granted.
                            } else {
                                panicAlertSubmit();
                                paDialog.cancel();
                            }
                        } else {
                            panicAlertSubmit();
                            paDialog.cancel();
                        }
                    }
                });

                paDialog.show();
            }
        });
    }

    /**
     * Timer that re-enables the alarm button; a new one is made on each panic submission and
     * cancelled in onDestroy.
     */
    private Timer timer_tripdetails;
    private MyTimerTask myTimerTask;

    /**
     * Locks the alarm button for 30 seconds, sends a PanicAlert with the last known location, and
     * finally asks to enable GPS if it is off. The request is sent before that prompt, with
     * whatever coordinates were found, which may be the previous ones or empty strings.
     */
    private void panicAlertSubmit(){
        // A pending timer from an earlier alert is cancelled, so only one task will re-enable the
        // button.
        if(timer_tripdetails != null) {
            timer_tripdetails.cancel();
        }

        timer_tripdetails = new Timer();
        myTimerTask = new MyTimerTask();
        fab_tripdetailalarm.setEnabled(false);
        timer_tripdetails.schedule(myTimerTask, 30000); // Re-enable the alarm button after 30 seconds.


        // locManager is a shared field; bluetoothMatchSuccess reassigns it the same way.
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if(locManager != null) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            }
            // The GPS provider's last known fix is preferred and the network provider is tried
            // only when GPS has none. No fresh fix is requested, so the position can be old.
            Location location = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (location != null) {
                xcords = Double.toString(location.getLongitude());
                ycords = Double.toString(location.getLatitude());
            } else {
                location = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                if (location != null) {
                    xcords = Double.toString(location.getLongitude());
                    ycords = Double.toString(location.getLatitude());
                }
            }
            SharedPreferences userPref = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
            String campusid = userPref.getString("CampusID", null);
            String EmpID = userPref.getString("EmpID", null);
            String Version = userPref.getString("Version", null);

            JSONObject obj = new JSONObject();
            try {
                obj.accumulate("EMPID", EmpID);
                obj.accumulate("VERSION", Version);
                obj.accumulate("CAMPUSID", campusid);
                obj.accumulate("XCORDS", xcords);
                obj.accumulate("YCORDS", ycords);

                AsyncT t = new AsyncT(obj.toString(), "PanicAlert", 34);
                t.setObjectTripDetailActivity(TripDetailActivity.this);
                t.execute();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Runs after the request has been handed to AsyncT, so the settings prompt doesn't hold
        // back the alert.
        if (locManager != null && !locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setMessage("Your GPS seems to be disabled, do you want to enable it?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.cancel();
                }
            });
            final android.app.AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    public void onStop(){
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroy(){
        // The receiver was registered unconditionally in onCreate, so it is unregistered here;
        // cancelling the timer stops a pending MyTimerTask from touching the alarm button of a
        // destroyed screen.
        if(mReceiver != null){
            unregisterReceiver(mReceiver);
        }
        // The timer runs on while the screen is paused, so the alarm button comes back on after
        // 30 seconds even when the user left the screen and returned in the meantime.
        if(timer_tripdetails != null) {
            timer_tripdetails.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_tripdetailalarm:
                // handle alarm fab

                Toast.makeText(this, "Long Press for Alarm.", Toast.LENGTH_SHORT).show();
                break;

            case R.id.fab_tripdetailsafereach:
                // handle safe reached fab
                Toast.makeText(this, "Long Press for Safe Reached", Toast.LENGTH_LONG).show();
                break;

            case R.id.iv_makecalltodriver:
                String makecallstatus = MainActivity.sarrGetSelectedTripDetails[20];
                if(makecallstatus.equalsIgnoreCase("yes")){
                    phnum = MainActivity.sarrGetSelectedTripDetails[13];
                    // The number goes into phnum before permission is asked, so the later
                    // permission callback can dial it. An empty number gives a toast and no call.
                    if(!phnum.equals("")) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // When the user has denied the permission before, a dialog explains it
                            // first, and only its OK button repeats the request.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage("Permission to make call which is required for this app .")
                                        .setTitle("Permission required");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(TripDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, TripDetailActivity.MY_PERMISSIONS_REQUEST_MAKECALL);
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, TripDetailActivity.MY_PERMISSIONS_REQUEST_MAKECALL);
                            }
                        } else {
                            make_call();
                        }

                    }else{
                        Toast.makeText(this, "Driver number is not set", Toast.LENGTH_LONG).show();
                    }

                }else if(makecallstatus.equalsIgnoreCase("api")){
                    request_makecallApi();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                if (grantResults.length > 0) {
                    boolean ACCESS_FINE_LOCATION = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // Only one permission may have been requested
                    boolean ACCESS_COARSE_LOCATION = grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (ACCESS_FINE_LOCATION && ACCESS_COARSE_LOCATION) {
                        Toast.makeText(context, "Permission Granted, Now you can access.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "Permission Denied, You cannot access.", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }

            case MY_PERMISSIONS_REQUEST_MAKECALL:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, place the call
                    make_call();
                }
                return;
        }
    }

    /**
     * ACTION_CALL dials phnum straight away without stopping at the dialer, which is why onClick
     * checks CALL_PHONE before calling this.
     */
    public void make_call() {
        Intent call = new Intent(Intent.ACTION_CALL);
        call.setData(Uri.parse("tel:" + phnum));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
        }
        startActivity(call);
    }

    /**
     * Shows the spinner and sends the cancel request with slot [3] as ROUTE_ID, [0] as R_STATUS
     * and [10] as R_TYPE. R_TIME is slot [5] converted from 12-hour "MM/dd/yyyy hh:mm aa" to
     * 24-hour "yyyy-MM-dd HH:mm", so a time of 02:30 PM goes out as 14:30. If [5] fails to parse,
     * nothing is sent, the spinner closes and the exception text is toasted.
     */
    public void request_CancelRequest(){
        progress.setMessage("Please wait...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setProgress(0);
        progress.show();

        SharedPreferences userPref = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
        String campusid = userPref.getString("CampusID", null);
        String EmpID = userPref.getString("EmpID", null);
        String Version = userPref.getString("Version", null);

        JSONObject obj = new JSONObject();
        try {
            obj.accumulate("EMPID", EmpID);
            obj.accumulate("VERSION", Version);
            obj.accumulate("CAMPUSID", campusid);
            obj.accumulate("ROUTE_ID", MainActivity.sarrGetSelectedTripDetails[3]);
            obj.accumulate("R_STATUS", MainActivity.sarrGetSelectedTripDetails[0]);
            obj.accumulate("R_TYPE", MainActivity.sarrGetSelectedTripDetails[10]);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.ENGLISH);
            Date date = simpleDateFormat.parse(MainActivity.sarrGetSelectedTripDetails[5]);
            SimpleDateFormat requestFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            obj.accumulate("R_TIME", requestFormat.format(date));

            AsyncT t = new AsyncT(obj.toString(), "CancelRequest", 33);
            t.setObjectTripDetailActivity(TripDetailActivity.this);
            t.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
            closeProgressDialog();
            showToast("" + e.toString());
        }
    }

    /**
     * Closes the spinner first, whatever the reply. STATUS_CODE is compared as the string "200";
     * org.json's getString coerces a numeric 200 to "200" too. On success the status text is
     * toasted and the screen closes; otherwise only the text is toasted. A reply that isn't valid
     * JSON or lacks either key is shown as the exception text.
     */
    public void result_CancelRequest(String result, Context ctx){
        if(progress.isShowing()){
            progress.cancel();
        }
        try {
            JSONObject jsonObj =  new JSONObject(result);
            if((jsonObj.getString("STATUS_CODE")).equals("200"))
            {
                Toast.makeText(ctx, ""+jsonObj.getString("STATUS"), Toast.LENGTH_LONG).show();
                finish();
            }
            else
            {
                Toast.makeText(ctx, ""+jsonObj.getString("STATUS"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ctx, ""+e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Success and failure are handled alike: the server's STATUS text is toasted and the screen
     * stays open. The 30-second alarm lock keeps running either way.
     */
    public void result_PanicAlert(String result, Context ctx){
        try {
            JSONObject jsonObj =  new JSONObject(result);
            if((jsonObj.getString("STATUS_CODE")).equals("200"))
            {
                Toast.makeText(ctx, ""+jsonObj.getString("STATUS"), Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(ctx, ""+jsonObj.getString("STATUS"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ctx, ""+e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handled like the panic reply: STATUS is toasted for any code, and parse errors show the
     * exception text.
     */
    public void result_SafeReachMessage(String result, Context ctx){
        try {
            JSONObject jsonObj =  new JSONObject(result);
            if((jsonObj.getString("STATUS_CODE")).equals("200"))
            {
                Toast.makeText(ctx, ""+jsonObj.getString("STATUS"), Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(ctx, ""+jsonObj.getString("STATUS"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ctx, ""+e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Closes the Bluetooth search spinner, if it is still showing, before reporting the OTP
     * validation STATUS.
     */
    public void result_TMSValidateOTP(String result, Context ctx){
        if(progress.isShowing()){
            progress.cancel();
        }
        try {
            JSONObject jsonObj =  new JSONObject(result);
            if((jsonObj.getString("STATUS_CODE")).equals("200"))
            {
                Toast.makeText(ctx, ""+jsonObj.getString("STATUS"), Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(ctx, ""+jsonObj.getString("STATUS"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ctx, ""+e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike the other requests this body carries no campus id, only employee id, version and the
     * vehicle number from slot [7].
     */
    public void request_makecallApi() {
        SharedPreferences userPref = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
        String EmpID = userPref.getString("EmpID", null);
        String Version = userPref.getString("Version", null);

        JSONObject obj = new JSONObject();
        try {
            obj.accumulate("EMPID", EmpID);
            obj.accumulate("VERSION", Version);
            obj.accumulate("VEHICLENO", MainActivity.sarrGetSelectedTripDetails[7]);

            AsyncT t = new AsyncT(obj.toString(), "CallDriver", 16);
            t.setObjectTripDetailActivity(TripDetailActivity.this);
            t.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A "200" reply closes the screen after its status toast, as result_CancelRequest does; other
     * codes leave it open.
     */
    public void result_makecallApi(String result, Context ctx){
        try {
            JSONObject jsonObj =  new JSONObject(result);
            if((jsonObj.getString("STATUS_CODE")).equals("200"))
            {
                Toast.makeText(ctx, ""+jsonObj.getString("STATUS"), Toast.LENGTH_LONG).show();
                finish();
            }
            else
            {
                Toast.makeText(ctx, ""+jsonObj.getString("STATUS"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ctx, ""+e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs once on the Timer's own background thread, 30 seconds after a panic submission; the
     * button changes are posted to the UI thread because Android views may only be changed there.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fab_tripdetailalarm.setClickable(true);
                    fab_tripdetailalarm.setEnabled(true);
                }
            });
        }
    }

    /**
     * The de.greenrobot EventBus finds subscriber methods by the name onEvent and their parameter
     * type; this one accepts posted UsageEvents.Event objects and ignores them, and gives the
     * register call in onResume a subscriber method to find.
     */
    public void onEvent(UsageEvents.Event event){
        return;
    }

    /**
     * Returns true only when fine and coarse location are both already granted. Otherwise it
     * requests just the missing ones and returns false; for example, with fine granted and coarse
     * denied the request array holds only ACCESS_COARSE_LOCATION. The answer arrives later in
     * onRequestPermissionsResult.
     */
    private boolean createPermissions() {
        int coarseResult, fineResult;
        List<String> listPermissionsNeeded = new ArrayList<>();

        coarseResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        fineResult = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if(fineResult != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if(coarseResult != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if(!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Written only by startDiscover and by the found-device branch of the receiver.
     */
    public static boolean isMatch = false;
    /**
     * Shared by panicAlertSubmit and bluetoothMatchSuccess, and each of them fetches the service
     * again before use.
     */
    private LocationManager locManager;
    /**
     * Reached from both a discovery match and a "connected" handler message. It reads the last
     * known location, GPS first and then network, and sends a TMSValidateOTP request with the
     * coordinates as XVAL and YVAL, slot [4] as TRIPID, [7] as VEHICLE_NO and [9] as OTP. When no
     * location is found, the previous or empty coordinates are sent. The spinner stays until
     * result_TMSValidateOTP or stopDiscover closes it.
     */
    private void bluetoothMatchSuccess() {
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if(locManager != null) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            }
            Location location = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (location != null) {
                xcords = Double.toString(location.getLongitude());
                ycords = Double.toString(location.getLatitude());
            } else {
                location = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                if (location != null) {
                    xcords = Double.toString(location.getLongitude());
                    ycords = Double.toString(location.getLatitude());
                }
            }
            SharedPreferences userPref = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
            String campusid = userPref.getString("CampusID", null);
            String EmpID = userPref.getString("EmpID", null);
            String Version = userPref.getString("Version", null);

            JSONObject obj = new JSONObject();
            try {
                obj.accumulate("EMPID", EmpID);
                obj.accumulate("VERSION", Version);
                obj.accumulate("CAMPUSID", campusid);
                obj.accumulate("XVAL", xcords);
                obj.accumulate("YVAL", ycords);
                obj.accumulate("TRIPID", MainActivity.sarrGetSelectedTripDetails[4]);
                obj.accumulate("VEHICLE_NO", MainActivity.sarrGetSelectedTripDetails[7]);
                obj.accumulate("OTP", MainActivity.sarrGetSelectedTripDetails[9]);

                AsyncT t = new AsyncT(obj.toString(), "TMSValidateOTP", 43);
                t.setObjectTripDetailActivity(TripDetailActivity.this);
                t.execute();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Does nothing when the spinner isn't showing, so its several callers need not check first.
     */
    private void closeProgressDialog(){
        if(progress.isShowing()){
            progress.cancel();
        }
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The flag is cleared before the search starts, so a match from an earlier search can't
     * suppress this search's "not found" toast.
     */
    private void startDiscover() {
        isMatch = false;
        bluetoothAdapter.startDiscovery();
    }

    /**
     * Closes the spinner before cancelling, so it disappears even when there is no running search
     * for cancelDiscovery to stop.
     */
    private void stopDiscover() {
        closeProgressDialog();
        bluetoothAdapter.cancelDiscovery();
    }

    public void onShuttleBusTripClick()
    {
        // Slot [23] holds the bus pass image address. An empty or null value gives a toast and
        // falls back to a fixed default image.
        String busPassUrl = MainActivity.sarrGetSelectedTripDetails[23];
        if(busPassUrl != null && busPassUrl.length() > 0) {
            showBusPass(busPassUrl);
        }else{
            showToast("Empty Bus Pass URL");
            showBusPass("http://tms.example/TMSClientURL/ClientImages/commute.png");
        }
    }

    /**
     * Does nothing while a pass dialog is already open or before context is set. SimpleDraweeView
     * loads the image from the given URI. The dialog can be closed by its close button, by back or
     * by an outside tap, and each of these runs the dismiss listener that clears buspassDialog.
     */
    private void showBusPass(String busPassUrl){
        if(buspassDialog != null){
            return;
        }
        if (context == null){
            return;
        }
        buspassDialog = new Dialog(context);
        buspassDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        buspassDialog.setContentView(R.layout.dialog_bus_pass);
        Uri uri = Uri.parse(busPassUrl);
        SimpleDraweeView imBusPass = buspassDialog.findViewById(R.id.imBusPass);
        imBusPass.setImageURI(uri);
        ImageButton btnClose = buspassDialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buspassDialog.dismiss();
            }
        });
        buspassDialog.setCancelable(true);
        buspassDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                buspassDialog = null;
            }
        });
        buspassDialog.show();
    }

    /**
     * Fetches a bus pass through WebService.WebService_call with the "GetBusPass" name off the UI
     * thread; onPostExecute only calls super, so the returned text is not used afterwards.
     */
    private class GetBussPass extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first argument is read and one is required; execute() with no arguments
            // would throw on params[0].
            String param = params[0];
            String result = "";
            result = WebService.WebService_call(param, "GetBusPass", "");
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
