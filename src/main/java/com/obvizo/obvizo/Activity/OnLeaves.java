/*
 * Screen for applying for a new leave or, given a leave ID, viewing, cancelling or editing the end
 * date and description of an existing one. onCreate reads the TYPE extra: SUBMIT leaves the dates
 * and description editable, while CANCEL requests the leave's details from the server and shows
 * the cancel and edit tabs. Tab taps and parsed replies fill the shared fields frmDateStr,
 * toDateStr and leaveDescriptionStr and rewrite the submit button's label, and onClick picks the
 * action from that label. Each request is passed to an AsyncT as a JSON string after the activity
 * registers itself with setOnLeaves, and the result methods read STATUS and STATUS_CODE from the
 * reply.
 */
package com.obvizo.obvizo.Activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.WebServices.AsyncT;
import com.obvizo.obvizo.util.Utils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class OnLeaves extends AppCompatActivity implements View.OnClickListener {
    private TextView frmDate, toDate;
    private LinearLayout laybtns;
    private EditText leaveDescription;
    private TextView tvDescription;
    private Button btnSubmit, btnCancelLeave, btnEditLeave;
    private LinearLayout layerDescription, fromDateBtn, toDateBtn;
    private ImageView imFrmDate, imToDate;
    /**
     * Stays empty for a new leave and holds the intent's LEAVE_ID in CANCEL mode; it is the only
     * field of the save request that differs between a new leave and an edit.
     */
    private String leaveID = "";
    /**
     * Holds at most one dialog and is null whenever none is showing; see showProgress and
     * hideProgress.
     */
    private ProgressDialog progressBar;
    /**
     * frmDateStr, toDateStr and leaveDescriptionStr keep the leave as last loaded, with dates in
     * day-month-year form, so that switching between the cancel and edit tabs puts those loaded
     * values back over anything the user changed.
     */
    private String type, frmDateStr, toDateStr, leaveDescriptionStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_leaves);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds the views, writes today's date into both date fields and then configures the screen
     * for the TYPE extra; getExtras() is used without a null check, so the activity has to be
     * started with extras.
     */
    private void initUI() {
        ConstantVariable.toolbarimage(getApplicationContext(), this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView backIcon = findViewById(R.id.back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        frmDate = findViewById(R.id.frmDate);
        toDate = findViewById(R.id.toDate);
        imFrmDate = findViewById(R.id.img_frm_cal);
        imToDate = findViewById(R.id.img_to_cal);
        setTodayDate();
        leaveDescription = findViewById(R.id.et_leave_description);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        btnCancelLeave = findViewById(R.id.cancel_leave);
        btnCancelLeave.setOnClickListener(this);
        btnEditLeave = findViewById(R.id.edit_leave);
        btnEditLeave.setOnClickListener(this);
        // The cancel tab starts selected, which matches the CANCEL LEAVE label that CANCEL mode
        // gives the submit button below.
        btnCancelLeave.setSelected(true);
        btnEditLeave.setSelected(false);
        btnCancelLeave.setTextColor(Color.WHITE);
        btnEditLeave.setTextColor(Color.BLACK);

        layerDescription = findViewById(R.id.layDescription);
        tvDescription = findViewById(R.id.tvDescription);
        fromDateBtn = findViewById(R.id.fromDateBtn);
        toDateBtn = findViewById(R.id.toDateBtn);
        laybtns = findViewById(R.id.laybtns);

        Bundle bundle = getIntent().getExtras();

        type = bundle.getString("TYPE");

        if ("SUBMIT".equalsIgnoreCase(type)) {
            laybtns.setVisibility(View.GONE);
            leaveDescription.setVisibility(View.VISIBLE);
            fromDateBtn.setClickable(true);
            toDateBtn.setClickable(true);
            leaveID = "";
        }

        // The stored leave strings are filled only by getOnLeavesResult, so until that runs the
        // date fields still show today's date and the tabs have nothing loaded to restore.
        if ("CANCEL".equalsIgnoreCase(type)) {
            laybtns.setVisibility(View.VISIBLE);
            leaveID = bundle.getString("LEAVE_ID");

            getLeavesDetails(bundle.getString("LEAVE_ID"));

            leaveDescription.setVisibility(View.GONE);
            layerDescription.setVisibility(View.GONE);
            btnSubmit.setText("CANCEL LEAVE");
            fromDateBtn.setClickable(false);
            toDateBtn.setClickable(false);
            btnSubmit.setBackgroundColor(getResources().getColor(R.color.vdred));
            imFrmDate.setImageResource(R.drawable.ic_vd_calendar);
            imToDate.setImageResource(R.drawable.ic_vd_calendar);
        } else {
            layerDescription.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit: {
                // Blocks repeat taps for 3000 ms, so one press cannot send two requests.
                btnSubmit.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnSubmit.setClickable(true);
                    }
                }, 3000);

                // The button label acts as the mode switch: CANCEL LEAVE comes from CANCEL mode or
                // the cancel tab, UPDATE from the edit tab, and any other label means a new leave
                // submission.
                String btnLabel = btnSubmit.getText().toString();
                if ("CANCEL LEAVE".equalsIgnoreCase(btnLabel)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Confirm");
                    builder.setMessage("Are you sure, You want to cancel the leave?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onCancel();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    final AlertDialog alertDialog = builder.create();
                    Handler handler = new Handler(Looper.getMainLooper());
                    // AlertDialog buttons exist only after show(), so they are coloured inside the
                    // same posted runnable, right after show().
                    handler.post(new Runnable() {
                        public void run() {
                            alertDialog.show();
                            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FF0000"));
                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#4b9900"));
                        }
                    });

                } else if ("UPDATE".equalsIgnoreCase(btnLabel)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Confirm");
                    builder.setMessage("Are you sure, You want to edit the leave?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkOnSubmit();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    final AlertDialog alertDialog = builder.create();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            alertDialog.show();
                            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FF0000"));
                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#4b9900"));
                        }
                    });
                } else {
                    // A new leave goes straight to date validation, with no confirmation dialog.
                    checkOnSubmit();
                }

            }
            break;
            // Cancel tab: both dates become read-only and are reset to the loaded leave, the
            // editable description is hidden and the loaded description is shown in its place.
            case R.id.cancel_leave: {
                fromDateBtn.setClickable(false);
                toDateBtn.setClickable(false);
                btnCancelLeave.setSelected(true);
                btnEditLeave.setSelected(false);
                btnCancelLeave.setTextColor(Color.WHITE);
                btnEditLeave.setTextColor(Color.BLACK);
                btnSubmit.setText("CANCEL LEAVE");
                leaveDescription.setVisibility(View.GONE);
                layerDescription.setVisibility(View.VISIBLE);

                setDateStr();
                // Hides the description block again when the loaded description is null or empty,
                // undoing the VISIBLE set just above.
                setTVLeaveDescriptionStr();

                btnSubmit.setBackgroundColor(getResources().getColor(R.color.vdred));
                imFrmDate.setImageResource(R.drawable.ic_vd_calendar);
                imToDate.setImageResource(R.drawable.ic_vd_calendar);
            }
            break;
            // Edit tab: only the end date stays clickable, so the start date of the loaded leave
            // cannot be changed.
            case R.id.edit_leave: {
                fromDateBtn.setClickable(false);
                toDateBtn.setClickable(true);
                btnCancelLeave.setSelected(false);
                btnEditLeave.setSelected(true);
                btnCancelLeave.setTextColor(Color.BLACK);
                btnEditLeave.setTextColor(Color.WHITE);
                btnSubmit.setText("UPDATE");
                leaveDescription.setVisibility(View.VISIBLE);
                layerDescription.setVisibility(View.GONE);
                // Resets both dates and the description to the loaded leave, discarding edits made
                // before switching tabs.
                setDateStr();
                setETLeaveDescriptionStr();
                btnSubmit.setBackgroundColor(getResources().getColor(R.color.vdgreen));
                imFrmDate.setImageResource(R.drawable.ic_vd_calendar);
                imToDate.setImageResource(R.drawable.ic_vd_calendar_green);
            }
            break;
        }
    }

    private void setDateStr() {
        frmDate.setText(frmDateStr);
        toDate.setText(toDateStr);
    }

    /**
     * Shows the read-only description block only for a non-empty loaded description; null or empty
     * hides it.
     */
    private void setTVLeaveDescriptionStr() {
        if (leaveDescriptionStr != null && leaveDescriptionStr.length() > 0) {
            layerDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(leaveDescriptionStr);
        } else {
            layerDescription.setVisibility(View.GONE);
        }
    }

    /**
     * Prefills the editable description with the loaded text, or clears it when nothing was
     * loaded.
     */
    private void setETLeaveDescriptionStr() {
        if (leaveDescriptionStr != null && leaveDescriptionStr.length() > 0) {
            leaveDescription.setText(leaveDescriptionStr);
        } else {
            leaveDescription.setText("");
        }
    }


    /**
     * Writes an unpadded day-month-year string into both fields; Calendar.MONTH counts from 0, so
     * month index 2 becomes 3 and day 5 stays 5, giving 5-3- followed by the year.
     */
    private void setTodayDate() {
        final Calendar currentCal = Calendar.getInstance();
        int year = currentCal.get(Calendar.YEAR);
        int month = currentCal.get(Calendar.MONTH);
        int day = currentCal.get(Calendar.DATE);

        frmDate.setText("" + day + "-" + (month + 1) + "-" + year);
        toDate.setText("" + day + "-" + (month + 1) + "-" + year);
    }

    /**
     * Opens a picker for the start date. The row is disabled for 2000 ms so a double tap cannot
     * open a second dialog; the picker starts on today rather than on the field's current value,
     * and setMinDate blocks days before today.
     */
    public void onFrmDate(View view) {

        fromDateBtn.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fromDateBtn.setClickable(true);
            }
        }, 2000);

        final Calendar currentCal = Calendar.getInstance();
        int year = currentCal.get(Calendar.YEAR);
        int month = currentCal.get(Calendar.MONTH);
        int day = currentCal.get(Calendar.DATE);
        DatePickerDialog dialog = new DatePickerDialog(OnLeaves.this, R.style.OrangeDialogTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Uses the same unpadded day-month-year form as setTodayDate, which is the form
                // later passed to the Utils DMY conversions.
                frmDate.setText("" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
            }
        }, year, month, day);
        dialog.getDatePicker().setMinDate(currentCal.getTimeInMillis());
        dialog.show();
    }

    /**
     * Same flow as onFrmDate, but for the end date: 2000 ms tap lock, picker opening on today and
     * no day before today.
     */
    public void onToDate(View view) {

        toDateBtn.setClickable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toDateBtn.setClickable(true);
            }
        }, 2000);

        final Calendar currentCal = Calendar.getInstance();
        int year = currentCal.get(Calendar.YEAR);
        int month = currentCal.get(Calendar.MONTH);
        int day = currentCal.get(Calendar.DATE);
        DatePickerDialog dialog = new DatePickerDialog(OnLeaves.this, R.style.OrangeDialogTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                toDate.setText("" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
            }
        }, year, month, day);
        dialog.getDatePicker().setMinDate(currentCal.getTimeInMillis());
        dialog.show();
    }


    /**
     * Both fields are converted from day-month-year to month-day-year before Utils.checkTwoDates
     * compares them; only a pair it accepts reaches onSubmit, otherwise a toast appears and
     * nothing is sent.
     */
    public void checkOnSubmit() {

        if (Utils.checkTwoDates(Utils.getDateDMYtoMDY(frmDate.getText().toString()), Utils.getDateDMYtoMDY((toDate.getText().toString())))) {
            onSubmit();
        } else {
            showToast("To Date Is Older than From Date.");
        }
    }


    /**
     * Builds the SaveLeaveDetails request from the stored login values and the on-screen fields,
     * converting both dates to year-month-day. A missing preference comes back null, and
     * org.json's put removes a key given null, so such keys are absent from the request. The
     * progress dialog opened here is closed by onLeavesSaveResult.
     */
    public void onSubmit() {
        showProgress();
        SharedPreferences getPrefs = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
        String employId = getPrefs.getString("EmpID", null);
        String prefcampusID = getPrefs.getString("CampusID", null);
        String prefVersion = getPrefs.getString("Version", null);

        JSONObject leaveReqJson = new JSONObject();
        try {
            leaveReqJson.put("EMPID", employId);
            leaveReqJson.put("FROM_DATE", Utils.getDateDMYtoYMD((frmDate.getText().toString())));
            leaveReqJson.put("TO_DATE", Utils.getDateDMYtoYMD((toDate.getText().toString())));
            leaveReqJson.put("LEAVE_DESC", ("" + leaveDescription.getText().toString()));
            leaveReqJson.put("CAMPUSID", prefcampusID);
            leaveReqJson.put("VERSION", prefVersion);
            leaveReqJson.put("LEAVE_ID", leaveID);
            Log.e("SaveLeaveDetails", leaveReqJson.toString());
            AsyncT asyncT = new AsyncT(leaveReqJson.toString(), "SaveLeaveDetails", 49);
            asyncT.setOnLeaves(OnLeaves.this);
            asyncT.execute();

        } catch (JSONException e) {
            Log.e("SaveLeaveDetails", e.toString());
        }
    }

    /**
     * Hides the progress dialog first on every path. On STATUS_CODE "200" the activity finishes,
     * and STATUS is toasted for every parsed reply, success included; a missing STATUS or
     * STATUS_CODE raises JSONException and toasts the error text, and a null reply asks the user
     * to retry.
     */
    public void onLeavesSaveResult(String strResult, Context ctx) {
        hideProgress();

        if (strResult != null) {
            try {
                JSONObject resultJson = new JSONObject(strResult);
                String resultStatus = resultJson.getString("STATUS");
                String statusCode = resultJson.getString("STATUS_CODE");
                if ("200".equalsIgnoreCase(statusCode)) {
                    finish();
                }
                showToast(resultStatus);
            } catch (JSONException e) {
                showToast("Submit Leave Response Error " + e.toString());
            }

        } else {
            showToast("Try Again Later.");
        }
    }


    /**
     * Asks for one leave's details with the same stored login values; unlike save and cancel, no
     * progress dialog is shown for this request.
     */
    public void getLeavesDetails(String leaveId) {
        SharedPreferences getPrefs = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
        String employId = getPrefs.getString("EmpID", null);
        String prefcampusID = getPrefs.getString("CampusID", null);
        String prefVersion = getPrefs.getString("Version", null);

        JSONObject leaveRequest = new JSONObject();
        try {
            leaveRequest.put("LEAVE_ID", leaveId);
            leaveRequest.put("EMPID", employId);
            leaveRequest.put("CAMPUSID", prefcampusID);
            leaveRequest.put("VERSION", prefVersion);
            Log.e("GetLeaveDetails", leaveRequest.toString());
            AsyncT asyncT = new AsyncT(leaveRequest.toString(), "GetLeaveDetails", 50);
            asyncT.setOnLeaves(OnLeaves.this);
            asyncT.execute();

        } catch (JSONException e) {
            Log.e("GetLeaveDetails", e.toString());
        }
    }

    /**
     * On STATUS_CODE "200" converts FROM_DATE and TO_DATE from month-day-year to the screen's
     * day-month-year form and stores each in both the view and the field the tabs restore from.
     * Other codes toast STATUS; a null reply does nothing, and malformed JSON only prints a stack
     * trace.
     */
    public void getOnLeavesResult(String strResult, Context ctx) {
        if (strResult != null) {
            try {
                JSONObject resultJson = new JSONObject(strResult);
                String resultStatus = resultJson.getString("STATUS");
                String statusCode = resultJson.getString("STATUS_CODE");
                if ("200".equalsIgnoreCase(statusCode)) {
                    frmDateStr = "" + Utils.getMDYtoDMY(resultJson.getString("FROM_DATE"));
                    frmDate.setText("" + Utils.getMDYtoDMY(resultJson.getString("FROM_DATE")));
                    toDateStr = "" + Utils.getMDYtoDMY(resultJson.getString("TO_DATE"));
                    toDate.setText("" + Utils.getMDYtoDMY(resultJson.getString("TO_DATE")));
                    // A JSON null counts as no description.
                    leaveDescriptionStr = resultJson.isNull("LEAVE_DESC") ? "" : resultJson.getString("LEAVE_DESC");
                    // Shows the loaded description right away, even though neither tab has been
                    // tapped yet.
                    setTVLeaveDescriptionStr();
                } else {
                    showToast(resultStatus);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sends CancelLeave for the LEAVE_ID read again from the intent extras, which in CANCEL mode
     * is the same value as leaveID; the progress dialog opened here is closed by
     * onLeaveCancelResult.
     */
    public void onCancel() {
        showProgress();
        SharedPreferences getPrefs = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
        String employId = getPrefs.getString("EmpID", null);
        String prefcampusID = getPrefs.getString("CampusID", null);
        String prefVersion = getPrefs.getString("Version", null);

        JSONObject leaveReqJson = new JSONObject();
        try {
            leaveReqJson.put("EMPID", employId);
            leaveReqJson.put("LEAVE_ID", getIntent().getExtras().getString("LEAVE_ID"));
            leaveReqJson.put("CAMPUSID", prefcampusID);
            leaveReqJson.put("VERSION", prefVersion);
            Log.e("CancelLeave", leaveReqJson.toString());
            AsyncT asyncT = new AsyncT(leaveReqJson.toString(), "CancelLeave", 51);
            asyncT.setOnLeaves(OnLeaves.this);
            asyncT.execute();

        } catch (JSONException e) {
            Log.e("CancelLeave", e.toString());
        }
    }

    /**
     * Unlike the save result, success finishes the screen without a toast, and only failures show
     * STATUS or the error text.
     */
    public void onLeaveCancelResult(String strResult, Context ctx) {
        hideProgress();

        if (strResult != null) {
            try {
                JSONObject resultJson = new JSONObject(strResult);
                String resultStatus = resultJson.getString("STATUS");
                String statusCode = resultJson.getString("STATUS_CODE");
                if ("200".equalsIgnoreCase(statusCode)) {
                    finish();
                } else {
                    showToast(resultStatus);
                }

            } catch (JSONException e) {
                showToast("Cancel Leave Error " + e.toString());
            }
        } else {
            showToast("Try Again Later.");
        }
    }


    private void showToast(String msg) {
        // Skips the toast when there is no base context.
        if (getBaseContext() != null) {
            Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns early while a dialog exists, so overlapping requests share one dialog. The dialog
     * can be cancelled with back, and the dismiss listener clears progressBar however it closes,
     * which lets the next call build a new one.
     */
    private void showProgress() {
        if (progressBar != null) {
            return;
        }

        progressBar = new ProgressDialog(OnLeaves.this);
        progressBar.setCancelable(true);
        progressBar.setMessage("Please wait ...");
        progressBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                progressBar = null;
            }
        });
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(30);
        progressBar.setMax(100);
        if (progressBar != null) {
            progressBar.show();
        }
    }

    /**
     * Does nothing when no dialog is open; dismiss also triggers the listener that clears the
     * field.
     */
    private void hideProgress() {
        if (progressBar != null) {
            progressBar.dismiss();
            progressBar = null;
        }
    }
}
