/*
 * Runs a live chat screen for one employee trip and keeps it in step with a server by polling.
 * Between onResume and onStop, a chain of one-shot Timers posts getChatDetails to the main thread
 * every pollingInterval seconds. Each reply refills the static chatMsgsList, refreshes the adapter
 * and scrolls the list to the newest message. Typed and predefined messages go out through
 * PostChatDetails, tagged with the vehicle, route, converted route time and employee id that
 * onCreate reads from the intent extras. The screen also reports OPEN and CLOSED states to the
 * server, opens LocationPickActivity for a location pick, and hands coordinates from a
 * ChatActivityMapDirectionEvent to Google Maps.
 */
package com.obvizo.obvizo.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.obvizo.obvizo.Adapter.ChatMsgsAdapter;
import com.obvizo.obvizo.Adapter.PredefinedChatListAdapter;
import com.obvizo.obvizo.Models.ChatActivityMapDirectionEvent;
import com.obvizo.obvizo.Models.ChatMsgModel;
import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.Models.PredefinedChatMsgs;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.WebServices.WebService;
import com.obvizo.obvizo.util.CommonAlertDialogUtils;
import com.obvizo.obvizo.util.CommonSharedPreferences;
import com.obvizo.obvizo.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles taps on the add and send views through onClick, and implements
 * PredefinedChatDetailsListener so picks from the predefined messages dialog can arrive in
 * onPredefinedMsgSend.
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener,PredefinedChatListAdapter.PredefinedChatDetailsListener {

    private String TAG = "Employee CHAT ACTIVITY";
    private Context context;
    private Thread thread;
    /**
     * createTimer swaps timer and task together and stopTimer clears them, both while holding the
     * activity's lock; a PollTask compares itself with task to learn whether its chain is still
     * the current one.
     */
    private Timer timer;
    private PollTask task;
    /**
     * Seconds between polls after the first poll, which waits one second; PollTask treats 0 as 2.
     */
    private int pollingInterval = 2;
    private TextView tvChatAdd,tvChatSend;
    private String versionNumber,campusId,employeeId,routeId,vehicleNumber;
    private EditText etTextMsg;
    private RecyclerView recyclerView;
    private ArrayList<PredefinedChatMsgs> predefinedChatMsgsList = new ArrayList<>();
    /**
     * Public and static, so every instance shares one list and it outlives any single activity;
     * resultGetChatDetails refills it in place on each successful poll, and onDestroy empties it.
     */
    public static ArrayList<ChatMsgModel> chatMsgsList = new ArrayList<>();
    private ChatMsgsAdapter msgsAdapter;
    /**
     * The RouteTime extra as rewritten in onCreate; it is sent as R_TIME in every chat fetch and
     * post.
     */
    private String routeTime;
    /**
     * Holds the list size at the last automatic scroll to the bottom. A value of 0 means no
     * messages have been seen yet, so resultGetChatDetails takes the current size and marks the
     * run as first.
     */
    private int previousCount = 0;
    private Typeface black,bold,extraLight,light,regular,semiBold;
    /**
     * Not null while the predefined messages dialog is showing, which stops showPredefinedChatMsgs
     * from opening a second one.
     */
    private Dialog msgsDialog = null;
    private CommonSharedPreferences sharedPreferences;
    /**
     * While isFirstRun is true, each non-empty poll result scrolls to the last message. It turns
     * false when a result arrives while count is 3, so the first few polls always land at the
     * bottom.
     */
    private boolean isFirstRun = true;
    /**
     * Raised by one after each poll is posted and capped at 4, so it only marks the early polls
     * and never grows past that.
     */
    private int count = 0;
    /**
     * Parsed from the last direction event; the map launch itself uses the event's original
     * strings.
     */
    private double endLat,endLng;
    private LinearLayout locationBtn;
    /**
     * Passed with the overlay settings intent, just as REQUEST_PERMISSIONS_ID is passed with the
     * location permission request, so each reply can be told apart.
     */
    public static final int OVERLAY_REQUEST_CODE = 2441;
    private int REQUEST_PERMISSIONS_ID = 232;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // On API 21 and above the window draws its own system-bar background, so the status bar
        // can be colored black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);
        context = this;
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("Live Chat");
        toolbar_title.setGravity(Gravity.CENTER);

        ImageView toolbar_back_btn = findViewById(R.id.navigator_back);
        toolbar_back_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                appStatus("CLOSED");
                ChatActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        sharedPreferences = new CommonSharedPreferences(context);
        // The activity must be started with extras; every value below is read from this bundle.
        final Bundle extras = getIntent().getExtras();

        if("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode))
        {
            for (String key: extras.keySet())
            {
                Log.e("Selected Trip at Chat", key + " is a key " + extras.getString(key) + " is a value ");
            }
        }

        // These extras become the fields used in every chat request. appStatus and
        // onLocationSelect read their ids from the UserPref SharedPreferences instead.
        versionNumber = extras.getString("Version");
        campusId = extras.getString("CampusId");
        employeeId = extras.getString("EmpId");
        routeId = extras.getString("RouteId");

        if("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode))
        Log.e("Selected Trip at Chat",versionNumber + " " + campusId + " " + employeeId + " " + routeId);

        // Convert "MM/dd/yyyy hh:mm a" into "yyyy-MM-dd" plus 24-hour time
        String rTime = extras.getString("RouteTime");
        // Splits into date, clock and AM/PM tokens. The date has '/' turned into '-' (a date
        // already using '-' is unchanged), is split into month, day and year, and is rebuilt as
        // year-month-day. The clock and AM/PM tokens are joined again for Utils.convert12To24.
        // Fewer than three tokens, or a date with fewer than three parts, throws
        // ArrayIndexOutOfBoundsException here.
        String[] rDate = rTime.split("\\s+");
        String losDt = rDate[0];
        losDt = losDt.replace("/", "-");
        String[] parts = losDt.split("-");
        String month = parts[0];
        String day = parts[1];
        String year = parts[2];
        rDate[0] = year +"-"+month+"-"+day;
        String sTime = rDate[1] + " " + rDate[2];
        String s24Time = Utils.convert12To24(sTime);
        routeTime = rDate[0] + " " + s24Time;

        vehicleNumber = extras.getString("VehicleNumber");
        extras.getString("Class");

        // Fetched once per creation and asynchronously, so the dialog can be opened before the
        // messages have arrived.
        getChatPredefinedMsgs();

        tvChatAdd = findViewById(R.id.tv_chat_add);
        tvChatAdd.setOnClickListener(this);
        tvChatSend = findViewById(R.id.tv_chat_send);
        tvChatSend.setOnClickListener(this);

        etTextMsg = findViewById(R.id.et_chat_msg);

        recyclerView = findViewById(R.id.rv_chat);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        regular = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Regular.otf");
        bold = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Bold.otf");
        semiBold = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Semibold.otf");
        light = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Light.otf");
        extraLight = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-ExtraLight.otf");
        black = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Black.otf");

        locationBtn = findViewById(R.id.ll_location);
        // Raises the location button above its siblings in the parent so the chat list does not
        // cover it.
        locationBtn.bringToFront();

        locationBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // When permissions are missing, createPermissions asks once. The location picker
                    // opens only on a later tap, once both permissions are granted.
                    if(!createPermissions())
                    {
                    }
                    else
                        onLocationSelect();
                }
                else
                    onLocationSelect();
            }
        });
    }

    @Override
    protected void onStart()
    {
        if("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode))
            Log.e(TAG,"onStart");
        super.onStart();
        // The server is told the chat screen is OPEN on every start. onUserLeaveHint reports
        // CLOSED when the user leaves with Home or a similar action, and the back button and
        // toolbar arrow report it when the user leaves the chat.
        appStatus("OPEN");
        // The guard stops a second registration when onStart runs again before onStop has
        // unregistered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        if("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode))
        Log.e(TAG,"onResume");
        super.onResume();
        // Each resume starts a new polling chain. createTimer cancels any earlier Timer, so chains
        // do not stack, and onStop ends the chain.
        doInBackGround();
    }

    @Override
    protected void onPause() {
        if("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode))
        Log.e(TAG,"onPause");
        // Polling is not stopped here; it goes on while the activity is paused until onStop.
        super.onPause();
    }

    @Override
    protected void onStop() {
        if("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode))
        Log.e(TAG,"onStop");
        // Stops polling before leaving EventBus, so no fetch is scheduled after the screen stops.
        stopTimer();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        if("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode))
        Log.e(TAG,"onDestroy");
        msgsAdapter = null;
        // The list is static, so it is emptied here rather than left behind for the next instance.
        chatMsgsList.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        if("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode))
        Log.e(TAG,"onBackPressed");
        // CLOSED is reported before finishing, while the activity can still start the AsyncTask.
        appStatus("CLOSED");
        this.finish();
        // super.onBackPressed would also finish the activity; the slide transition is applied
        // after both.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onUserLeaveHint() {
        if("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode))
        Log.e(TAG,"onUserLeaveHint");
        // Fires when the user leaves with Home or a similar action, so the server also hears
        // CLOSED in those cases.
        appStatus("CLOSED");
        super.onUserLeaveHint();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_chat_add:
                showPredefinedChatMsgs();
                break;
            case R.id.tv_chat_send:
                // The message is trimmed, commas become spaces, and runs of spaces collapse to
                // one. A longer result is cut to its first 124 characters. Empty input is not sent
                // and shows a prompt instead.
                String msg = etTextMsg.getText().toString().trim().replace(",", " ").trim().replaceAll(" +", " ");
                if (msg.length() > 124)
                {
                    msg = msg.substring(0, 124);
                }
                if (msg.length() > 0) {
                    // The input box is cleared only when the server replies success, in
                    // PostChatDetails.onPostExecute.
                    sendChatMsg(msg);
                } else {
                    showToast("Enter Your Message");
                }
                break;

        }
    }

    private void showPickLocationBtn()
    {
        if(locationBtn != null)
        locationBtn.setVisibility(View.VISIBLE);
    }

    private void hidePickLocationBtn()
    {
        if(locationBtn != null)
        locationBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts a short-lived thread whose only job is to call createTimer(1). The first fetch is
     * posted to the main thread at once and the next one is scheduled a second later, after which
     * the thread ends.
     */
    private void doInBackGround()
    {
        thread = null;
        thread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                createTimer(1);
            }
        });
        thread.setName("ChatActThreadRunAlways");
        thread.start();
        if("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode))
        Log.e(TAG,"doIn BackGround");
    }

    /**
     * Each call schedules a single PollTask after intervalSecs. PollTask.run calls createTimer
     * again, so polling keeps going as a chain of one-shot timers rather than a repeating
     * schedule. Every link cancels the previous Timer and posts one getChatDetails to the main
     * thread, because the AsyncTask and its view updates run from there. It and stopTimer hold the
     * activity's lock, so a link that is running when the chain is stopped or replaced ends it.
     */
    private synchronized void createTimer(int intervalSecs) {
        // Timer.cancel called from inside one of its own running tasks lets that run finish, so
        // PollTask can call this method from the timer thread.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = null;
        task = null;
        timer = new Timer();
        task = new PollTask();
        Handler handler = new Handler(Looper.getMainLooper());
        // getChatDetails starts an AsyncTask and touches views, so it has to run on the main
        // looper and not on this timer or worker thread.
        handler.post(new Runnable() {
            public void run() {
                if ("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode))
                    Log.e(TAG, "doIn BackGround Looper");
                getChatDetails();
                // count goes up after the fetch has started, so a result that arrives later sees
                // the raised value.
                if (count < 4)
                    count++;
            }
        });
        // Worked example: an interval of 2 becomes 2000 ms for the one-shot schedule.
        int interval = intervalSecs * 1000;
        if (timer != null && task != null)
            timer.schedule(task, interval);
    }

     /**
      * Once task is cleared, any PollTask already queued finds task != this and returns without
      * scheduling another link.
      */
     private synchronized void stopTimer()
    {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = null;
        task = null;
    }

    private void showToast(String message) {
        if (context != null)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each run schedules the next link of the chain; one instance runs only once.
     */
    class PollTask extends TimerTask
    {
        public void run()
        {
            int nPolledInterval = pollingInterval;
            if (nPolledInterval == 0) {
                nPolledInterval = 2;
            }
            // The lock is held across the check and createTimer, so stopTimer cannot run between
            // them and leave a chain running.
            synchronized (ChatActivity.this) {
                // stopTimer or a newer chain has dropped this task, so the chain ends here.
                if (task != this)
                    return;
                createTimer(nPolledInterval);
            }
        }
    }

    /**
     * The type argument is not used. The message goes straight to postChatDetails, which replaces
     * only commas; the trimming and 124-character limit of the send button do not apply.
     * Cancelling triggers the dismiss listener, which clears msgsDialog.
     */
    @Override
    public void onPredefinedMsgSend(String type, String message) {
        postChatDetails(message);
        if (msgsDialog != null)
            msgsDialog.cancel();
    }

    /**
     * Builds the dialog anew on each opening, using whatever predefinedChatMsgsList holds at that
     * moment.
     */
    private void showPredefinedChatMsgs()
    {
        if (msgsDialog != null) {
            return;
        }
        msgsDialog = new Dialog(context);
        msgsDialog.setCancelable(true);
        msgsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        msgsDialog.setContentView(R.layout.dialog_predefined_msgs);
        msgsDialog.getWindow().setGravity(Gravity.CENTER);

        TextView tvHeading = msgsDialog.findViewById(R.id.tv_heading);
        tvHeading.setTypeface(semiBold);
        tvHeading.setText("Select Your Message");
        TextView tvClose = msgsDialog.findViewById(R.id.tv_close);
        tvClose.setTypeface(semiBold);
        // Clears the field directly, in addition to the dismiss listener, so the next tap on add
        // opens a fresh dialog.
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                msgsDialog.dismiss();
                msgsDialog = null;
            }
        });

        RecyclerView rv = msgsDialog.findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        rv.setLayoutManager(layoutManager);
        PredefinedChatListAdapter predefinedChatListAdapter = new PredefinedChatListAdapter(context, predefinedChatMsgsList);
        rv.setAdapter(predefinedChatListAdapter);

        msgsDialog.show();
        // The dialog is cancelable, so back presses and outside taps also dismiss it; the listener
        // clears the field in every such case.
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                msgsDialog = null;
            }
        };
        msgsDialog.setOnDismissListener(dismissListener);
    }

    private void sendChatMsg(String sText) {
        postChatDetails(sText);
    }

    /**
     * Must run on the main thread because it calls AsyncTask.execute. On the default serial
     * executor these tasks run one at a time, so a slow call delays later polls, posts and status
     * reports.
     */
    private void getChatDetails() {
        JSONObject object = new JSONObject();
        try {
            object.put("VehNo", vehicleNumber);
            object.put("ROUTE_ID", routeId);
            object.put("R_TIME", routeTime);
            object.put("EMPID", employeeId);
            new GetChatDetails().execute(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null result is dropped, and an empty one is dropped by resultGetChatDetails, so the screen
     * keeps what it last showed.
     */
    private class GetChatDetails extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... datas) {
            String result = WebService.WebService_call(datas[0], "getChatDetails", "");
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                resultGetChatDetails(result, context);
            }
        }
    }

    /**
     * Runs on the main thread from onPostExecute. It replaces the message list, then decides
     * whether to create or refresh the adapter and whether to scroll to the bottom.
     */
    private void resultGetChatDetails(String result, Context context) {
        if (result == null)
            return;

        if (result.length() == 0) {
            return;
        }

        if (chatMsgsList == null)
            return;

        if (recyclerView == null)
            return;

        try {
            JSONObject jsonObject = new JSONObject(result);
            // getString throws JSONException when STATUS or STATUS_CODE is absent; the catch below
            // turns that into a toast.
            String message = jsonObject.getString("STATUS");
            String statusCode = jsonObject.getString("STATUS_CODE");
            if ("200".equalsIgnoreCase(statusCode)) {
                JSONArray jsonArray = jsonObject.getJSONArray("CHAT");
                // The list is cleared and refilled in place, so the same static list object stays
                // in use for the life of the process.
                chatMsgsList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject chatMsgs = jsonArray.getJSONObject(i);
                    ChatMsgModel chatMsgModel = new GsonBuilder().create().fromJson(chatMsgs.toString(), ChatMsgModel.class);
                    chatMsgsList.add(chatMsgModel);

                }
                if ("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode)) {
                    Log.e(TAG, "resultGetChatDetails :  isFirst : " + isFirstRun + "  prev : " + previousCount + " list size : " + chatMsgsList.size());
                }

                // Worked example: on the first result with 5 messages, previousCount goes from 0
                // to 5 and isFirstRun is set to true.
                if (previousCount == 0) {
                    isFirstRun = true;
                    previousCount = chatMsgsList.size();
                }

                // With an empty CHAT array the list is emptied, but the adapter, scroll listener
                // and scroll position are left untouched.
                if (chatMsgsList.size() > 0) {
                    // The adapter is created only on the first non-empty result; later results
                    // call refreshData on the same adapter.
                    if (msgsAdapter == null) {
                        msgsAdapter = new ChatMsgsAdapter(context);
                        recyclerView.setAdapter(msgsAdapter);
                        recyclerView.smoothScrollToPosition(msgsAdapter.getItemCount() - 1);
                    } else {
                        msgsAdapter.refreshData();
                    }

                    // Posted so the scroll runs after the adapter change has been laid out. Worked
                    // example: previousCount is 5 and 6 messages arrive, so the list scrolls to
                    // item 5 and previousCount becomes 6; the next poll with 6 messages does not
                    // scroll.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (msgsAdapter != null && (previousCount != chatMsgsList.size())) {
                                recyclerView.smoothScrollToPosition(msgsAdapter.getItemCount() - 1);// Here adapter help us for scrolling
                                previousCount = chatMsgsList.size();
                            }
                        }
                    });

                    // setOnScrollListener replaces the earlier listener, so setting it on every
                    // poll leaves only one. The location button shows when scrolling is idle
                    // (state 0) and hides while dragging or settling (states 1 and 2).
                    recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            if ("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode))
                                Log.e(TAG, "Recycler State : " + newState);
                            if (newState == RecyclerView.SCROLL_STATE_IDLE)
                                showPickLocationBtn();
                            if (newState > RecyclerView.SCROLL_STATE_IDLE)
                                hidePickLocationBtn();
                        }
                    });
                    // Worked example: results handled while count is 1 or 2 scroll and keep
                    // isFirstRun true; a result while count is 3 scrolls once more and then clears
                    // it.
                    if ((chatMsgsList.size() > 0 && isFirstRun)) {
                        if (count == 3)
                            isFirstRun = false;
                        recyclerView.smoothScrollToPosition((chatMsgsList.size() - 1));
                    }
                    if ("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode)) {
                        Log.e(TAG, "resultGetChatDetails : Count : " + count + " isFirst : " + isFirstRun + "  prev : " + previousCount + " list size : " + chatMsgsList.size() + " adapter size : " + msgsAdapter.getItemCount());
                    }
                }

            } else if ("916".equalsIgnoreCase(statusCode)) {
                if (message == null || message.length() == 0)
                    message = "getChatDetails Response Error";
                showToast(message);
            }
        } catch (JSONException e) {
            showToast("getChatDetails Exception " + e);
        }
    }

    /**
     * The server replies with plain text: "success" in any letter case counts as success, any
     * other text is shown as a toast, and null gives a fixed error toast.
     */
    private class PostChatDetails extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... datas) {
            String result = WebService.WebService_call(datas[0], "PostEmpChatDetails", "");
            return result;
        }

        protected void onPostExecute(String result) {
            if ("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode)) {
                if (result != null)
                    Log.e(TAG, "PostEmpChatDetails Response : " + result);
            }
            super.onPostExecute(result);
            if (result != null) {
                // The input box is cleared only on success, so a failed message stays there for
                // another try. A successful predefined message also clears whatever is typed.
                if (!"success".equalsIgnoreCase(result)) {
                    showToast(result);
                } else {
                    if (etTextMsg != null) {
                        etTextMsg.setText("");
                    }
                }
            } else {
                showToast("Chat Post Error");
            }
        }
    }

    /**
     * Sends a fixed "Map Location Point" text with the coordinates under EMP_LAT, EMP_LONG and
     * NAVIG = "Y". These keys differ from the LATITUDE, LONGITUDE and NAVIGATION keys that
     * postChatDetails sends.
     */
    private void postChatDetailsWithCoordinates(String dLat, String dLng)
    {
        JSONObject object = new JSONObject();
        try {
            object.put("VehNo", vehicleNumber);
            object.put("ROUTE_ID", routeId);
            object.put("R_TIME", routeTime);
            object.put("EMPID", employeeId);
            object.put("TEXT_MSG", "Map Location Point");
            object.put("EMP_LAT",dLat);
            object.put("EMP_LONG",dLng);
            object.put("NAVIG","Y");
            new PostChatDetails().execute(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a plain text message with empty location fields. Commas are replaced here as well,
     * which also covers predefined messages that never pass the send button's cleanup.
     */
    private void postChatDetails(String sMessage) {
        JSONObject object = new JSONObject();
        try {
            object.put("VehNo", vehicleNumber);
            object.put("ROUTE_ID", routeId);
            object.put("R_TIME", routeTime);
            object.put("EMPID", employeeId);
            object.put("TEXT_MSG", sMessage.replace(",", " "));
            object.put("LATITUDE", "");
            object.put("LONGITUDE", "");
            object.put("NAVIGATION", "");
            new PostChatDetails().execute(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class GetChatPredefinedMsgs extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... datas) {
            String result = WebService.WebService_call(datas[0], "GetChatPredefinedMessages", "");
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                resultChatPredefinedMsgs(result, context);
            }
        }
    }

    /**
     * Only the employee id goes with the request; the reply fills predefinedChatMsgsList for the
     * dialog.
     */
    private void getChatPredefinedMsgs() {
        JSONObject object = new JSONObject();
        try {
            object.put("EMPID", employeeId);
            new GetChatPredefinedMsgs().execute(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * No status code is checked here. The list is cleared only after a MESSAGES array is found, so
     * a reply without one keeps the old list and shows an exception toast.
     */
    private void resultChatPredefinedMsgs(String result, Context context) {
        if ("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode)) {
            if (result != null)
                Log.e(TAG, "ChatPredefinedMsgs Response : " + result);
        }
        if (result == null)
            return;

        if (result.length() == 0) {
            return;
        }

        if (predefinedChatMsgsList == null)
            return;
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("MESSAGES");
            predefinedChatMsgsList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject prefinedMessages = jsonArray.getJSONObject(i);
                PredefinedChatMsgs predefinedChatMsgs = new GsonBuilder().create().fromJson(prefinedMessages.toString(), PredefinedChatMsgs.class);
                predefinedChatMsgsList.add(predefinedChatMsgs);
            }

        } catch (JSONException e) {
            showToast("GetChatPredefinedMessages Exception " + e.toString());

        }
    }

    /**
     * Reports an app state such as OPEN or CLOSED. The ids come from the UserPref preferences, and
     * these locals shadow the fields of the same names. Null or empty states are not sent.
     */
    private void appStatus(String status)
    {
        if(status == null)
            return;

        if(status.length() == 0)
            return;

        SharedPreferences sp_pref = getSharedPreferences("UserPref",
                MODE_PRIVATE);
        String campusID = sp_pref.getString("CampusID", null);
        String employeeId = sp_pref.getString("EmpID", null);
        String versionNumber = sp_pref.getString("Version", null);
        JSONObject object = new JSONObject();

        try {
            // org.json drops a key whose value is null, so a preference that is missing is left
            // out of the request instead of being sent as null.
            object.put("EMPID",employeeId);
            object.put("VERSION", versionNumber);
            object.put("CAMPUSID", campusID);
            object.put("APP_STATUS",""+status.trim());
            new AppStatusTask().execute(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies with any STATUS_CODE other than 200, and replies that fail to parse, show a long
     * toast. This can appear after the user has already left the screen.
     */
    private class AppStatusTask extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(
                String... datas) {
            String result = WebService.WebService_call(datas[0], "TMSAppState","");
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null)
                return;
            try {
                JSONObject jsonObject = new JSONObject(result);
                String statusCode = jsonObject.getString("STATUS_CODE");
                String message = jsonObject.getString("STATUS");

                if (!(statusCode.equals("200"))) {
                    if(context != null)
                    Toast.makeText(context, "App Status : " + message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                if(context != null)
                Toast.makeText(context, "App Status : " + e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true only when both fine and coarse location are already granted. Otherwise it asks
     * for just the missing ones under REQUEST_PERMISSIONS_ID and returns false.
     */
    private boolean createPermissions()
    {
        int coarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocationPermission = ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> permission_request = new ArrayList<String>();
        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED) {
            permission_request.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if(coarseLocationPermission != PackageManager.PERMISSION_GRANTED)
        {
            permission_request.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }


        if (!permission_request.isEmpty())
        {
            ActivityCompat.requestPermissions(this, permission_request.toArray(new String[permission_request.size()]), REQUEST_PERMISSIONS_ID);
            return false;
        }
        return true;
    }

    /**
     * The ids come from the UserPref preferences. The route id and vehicle number come from the
     * fields, and "Class" tells LocationPickActivity which screen opened it.
     */
    private void onLocationSelect()
    {
            SharedPreferences sp_pref = context.getSharedPreferences("UserPref",
                    MODE_PRIVATE);
            String campusID = sp_pref.getString("CampusID", null);
            String empID = sp_pref.getString("EmpID", null);
            String version = sp_pref.getString("Version", null);
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            // This local shadows the field, so LocationPickActivity gets RouteTime as it arrived
            // in the extras and not the converted routeTime.
            String routeTime = extras.getString("RouteTime");

            Bundle bundle = new Bundle();
            bundle.putString("Class","ChatActivity");
            bundle.putString("Version",version);
            bundle.putString("CampusId",campusID);
            bundle.putString("EmpId",empID);
            bundle.putString("RouteId",routeId);
            bundle.putString("RouteTime",routeTime);
            bundle.putString("VehicleNumber", vehicleNumber);

            Intent map = new Intent(context, LocationPickActivity.class);
            map.putExtras(bundle);
            startActivity(map);
            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }

    /**
     * EventBus calls this by its onEvent name while the activity is registered, from onStart to
     * onStop. Null, missing or empty coordinates are ignored.
     */
    public void onEvent(ChatActivityMapDirectionEvent directionEvent)
    {
        if ("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode))
            Log.e(TAG, "Navigate Chat Click ");

        if(directionEvent == null)
        {
            if (context != null)
                CommonAlertDialogUtils.displayToast(context, "Data Error");

            return;
        }

        if(directionEvent.getDestLatitude() == null)
            return;

        if(directionEvent.getDestLongitude() == null)
            return;

        if(directionEvent.getDestLatitude().length() == 0)
            return;

        if(directionEvent.getDestLongitude().length() == 0)
            return;

        if ("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode))
            Log.e("MapDirection", "GPS LatLng " + directionEvent.getDestLatitude() + ", " + directionEvent.getDestLongitude());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context == null)
                return;

            // Without overlay permission the event is dropped after the settings page opens, so
            // the user must trigger the direction again once permission is granted.
            if(Settings.canDrawOverlays(context))
            {
                // Double.valueOf throws NumberFormatException for text that is not a number;
                // nothing here catches it.
                endLat = Double.valueOf(directionEvent.getDestLatitude());
                endLng = Double.valueOf(directionEvent.getDestLongitude());

                if ("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode))
                    Log.e("Map Direction", " Clicked So End lat: " + endLat + " lng: " + endLng);

                mapDirection(directionEvent.getDestLatitude(),directionEvent.getDestLongitude());
            }
            else
            {
                if (context != null)
                    Toast.makeText(context, "Enable Draw Overlay Permission", Toast.LENGTH_LONG).show();

                checkDrawOverlayPermission();
            }
        }
        else
        {
            endLat = Double.valueOf(directionEvent.getDestLatitude());
            endLng = Double.valueOf(directionEvent.getDestLongitude());

            if ("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode))
                Log.e("Map Direction", " Clicked So End lat: " + endLat + " lng: " + endLng);

            mapDirection(directionEvent.getDestLatitude(),directionEvent.getDestLongitude());
        }
    }

    /**
     * On API 23 and above, when overlay drawing is not yet allowed, opens the system overlay
     * settings page for this package under OVERLAY_REQUEST_CODE. Otherwise it does nothing.
     */
    public void checkDrawOverlayPermission()
    {
        if (context == null)
            return;
        /** check if we already  have permission to draw over other apps  */
        String pkgName = getPackageName();
        if(pkgName == null)
            return;

        if(pkgName.length() == 0)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                /** if not construct intent to request permission  */
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + pkgName));
                /** request permission via start activity for result */
                startActivityForResult(intent, OVERLAY_REQUEST_CODE);
            }
        }
    }

    /**
     * Starts Google Maps in a new task that is kept out of recents. The mode depends on the
     * map-directions preference, and empty or null coordinates return without doing anything.
     */
    private void mapDirection(String dLat,String dLng) {
        if(dLat == null)
            return;

        if(dLat.length() == 0)
            return;

        if(dLng == null)
            return;

        if(dLng.length() == 0)
            return;

        try {

            // With the preference set to YES, starts turn-by-turn driving navigation. Worked
            // example: coordinates "1.5" and "2.5" give "google.navigation:q=1.5,2.5&mode=d".
            if("YES".equalsIgnoreCase(sharedPreferences.getMapDirections())) {
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + dLat + "," + dLng + "&mode=d");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(mapIntent);
            }
            else
            {
                // Otherwise shows a pin at the point and tells the user by toast to tap Directions
                // themselves.
                String uri = "http://maps.google.com/maps?q=loc:" +  dLat + "," + dLng;
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
                if (context != null)
                Toast.makeText(context, "Click On Directions Button When The Google Map Opens", Toast.LENGTH_LONG).show();
            }
        } catch (ActivityNotFoundException enf) {
            if (context != null)
                CommonAlertDialogUtils.displayToast(context, "GoogleMap Not Found");
        }
    }
}
