/*
 * A form activity that records a visitor's name, company, phone, email, date, time and purpose.
 * Tapping the date or time row opens a picker dialog. The picker's callback writes formatted text
 * into tvDate or tvTime. Submit runs checkVisitorInfo, which validates the fields in a fixed order
 * and stops at the first failure with a toast. When every check passes, the shown date and time
 * are converted through Utils and merged with the employee and campus IDs from the "UserPref"
 * preferences into a JSON request. SetWFVisitorInfo posts that request to the "WFVisitorInfo"
 * service behind a progress HUD and clears the form when the status is "200".
 */
package com.obvizo.obvizo.wfx;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.WebServices.WebService;
import com.obvizo.obvizo.util.CommonAlertDialogUtils;
import com.obvizo.obvizo.util.Utils;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class WfxVisitor extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener , TimePickerDialog.OnTimeSetListener {

    /**
     * Set to this activity in onCreate, before any listener or task can read it.
     */
    private Context context;


    private RelativeLayout layoutMain;


    private TextView tvHeading, title1, title2, tvDate, tvTime, tvDateLabel, tvTimeLabel;
    private EditText etName, etCompany, etPhone, etEmail, etPurpose;

    private Typeface regular, bold, semiBold, light, extraLight, black;

    /**
     * Non-null only while the date dialog is showing: showCalendarPickerDialog returns early when
     * it is set, and the dismiss listener sets it back to null, so repeated taps open at most one
     * dialog.
     */
    private DatePickerDialog datePickerDialog = null;

    /**
     * Follows the same one-dialog-at-a-time rule as datePickerDialog, reset by its own dismiss
     * listener.
     */
    private TimePickerDialog timePickerDialog = null;

    private LinearLayout layoutDate, layoutTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wfx_activity_visitor);
        context = this;
        ConstantVariable.toolbarimage(getApplicationContext(),this);

        regular = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Regular.otf");
        bold = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Bold.otf");
        semiBold = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Semibold.otf");
        light = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Light.otf");
        extraLight = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-ExtraLight.otf");
        black = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Black.otf");

        tvHeading = findViewById(R.id.tv_heading);
        tvHeading.setTypeface(bold);

        layoutMain = findViewById(R.id.layout_main);

        title1 = findViewById(R.id.tv_title1);
        title1.setTypeface(regular);

        title2 = findViewById(R.id.tv_title2);
        title2.setTypeface(semiBold);

        etName = findViewById(R.id.et_name);
        etCompany = findViewById(R.id.et_company);
        etPhone = findViewById(R.id.et_phone);
        etEmail = findViewById(R.id.et_email);
        etPurpose = findViewById(R.id.et_purpose);

        tvDate = findViewById(R.id.date);
        tvDate.setTypeface(semiBold);

        tvDateLabel = findViewById(R.id.date_label);
        tvDateLabel.setTypeface(regular);


        tvTime = findViewById(R.id.time);
        tvTime.setTypeface(semiBold);

        tvTimeLabel = findViewById(R.id.time_label);
        tvTimeLabel.setTypeface(regular);

        layoutDate = findViewById(R.id.lyt_date);
        // The picker opened here reports the chosen date through onDateSet, which this activity
        // implements.
        layoutDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendarPickerDialog();
            }
        });

        layoutTime = findViewById(R.id.lyt_time);
        layoutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog();
            }
        });


        TextView submit = findViewById(R.id.submit);
        // Validation runs on every tap, and the request is only sent when all checks pass.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVisitorInfo();

            }
        });

        ImageButton back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Each branch tests one field and the first failure wins. For example, with a name and company
     * filled in and phone "12345", the user sees "Enter Valid Phone Number" and nothing is sent.
     */
    private void checkVisitorInfo(){

         if (etName !=null && etName.getText().length() == 0) {
            if (context != null)
                Toast.makeText(context, "Enter Name", Toast.LENGTH_SHORT).show();

        } else if (etCompany !=null && etCompany.getText().length() == 0) {
            if (context != null)
                Toast.makeText(context, "Enter Company Name", Toast.LENGTH_SHORT).show();

        } else if (etPhone !=null && etPhone.getText().length() == 0) {
            if (context != null)
                Toast.makeText(context, "Enter Phone Number", Toast.LENGTH_SHORT).show();

        } else if (etPhone !=null && etPhone.getText().length() != 10) {
             if (context != null)
                 Toast.makeText(context, "Enter Valid Phone Number", Toast.LENGTH_SHORT).show();

         } else if (etEmail !=null && etEmail.getText().length() == 0) {
            if (context != null)
                Toast.makeText(context, "Enter Email", Toast.LENGTH_SHORT).show();

        } else if (!isValidEmail(etEmail.getText().toString())) {
            if (context != null)
                Toast.makeText(context, "Enter Valid Email", Toast.LENGTH_SHORT).show();

        } else if(tvDate != null && "select".equalsIgnoreCase(tvDate.getText().toString())){
            if (context != null)
                Toast.makeText(context, "Select Date", Toast.LENGTH_SHORT).show();


        }else if(tvTime != null && "select".equalsIgnoreCase(tvTime.getText().toString())){
             if (context != null)
                 Toast.makeText(context, "Select Time", Toast.LENGTH_SHORT).show();

         }else if (etPurpose !=null && etPurpose.getText().length() == 0) {
             if (context != null)
                 Toast.makeText(context, "Enter Purpose", Toast.LENGTH_SHORT).show();
         }  else {

             // The displayed date and 12-hour time are passed through Utils helpers before being
             // sent, so the service receives those converted strings rather than the on-screen
             // text.
             String selected_Date = Utils.getDateWithYMD(tvDate.getText().toString());

             String selected_Time = Utils.convert12To24(tvTime.getText().toString());

             setWFVisitorInfo(selected_Date,selected_Time,etName.getText().toString(),
                     etCompany.getText().toString(),etPhone.getText().toString(),
                     etEmail.getText().toString(),etPurpose.getText().toString());

        }
    }

    /**
     * Runs only after a successful submit. Resetting date and time to "SELECT" makes validation
     * demand new picks for the next visitor.
     */
    private void clearUIdata(){
        etName.setText("");
        etName.clearFocus();

        etCompany.setText("");
        etCompany.clearFocus();

        etPhone.setText("");
        etPhone.clearFocus();

        etEmail.setText("");
        etEmail.clearFocus();

        tvDate.setText("SELECT");
        tvTime.setText("SELECT");

        etPurpose.setText("");
        etPurpose.clearFocus();

        // Making the root layout focusable lets it hold focus instead of the just-cleared input
        // fields.
        layoutMain.setFocusable(true);
        layoutMain.setFocusableInTouchMode(true);

    }


    private void setWFVisitorInfo(String visitorDate, String visitorTime, String visitorName, String visitorCompanyName,String visitorPhoneNumber,String visitorEmail,String visitorPurposeOfVisit){
        if(context == null) return;
        // Missing IDs default to null, and org.json's put drops null values, so the EMPID or
        // CAMPUSID key is then absent from the request.
        SharedPreferences pre = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        String userid = pre.getString("EmpID", null);
        String campusId = pre.getString("CampusID", null);
        try {
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("EMPID", userid);
            jsonobj.put("CAMPUSID",campusId);
            jsonobj.put("VDATE",visitorDate);
            jsonobj.put("VTIME",visitorTime);
            jsonobj.put("VNAME",visitorName);
            jsonobj.put("VCOMPANY",visitorCompanyName);
            jsonobj.put("VPHONE",visitorPhoneNumber);
            jsonobj.put("VEMAIL",visitorEmail);
            jsonobj.put("VPURPOSE",visitorPurposeOfVisit);
            new SetWFVisitorInfo().execute(jsonobj.toString());
        } catch (JSONException e) {
            if (context != null)
                Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }



    private  class SetWFVisitorInfo extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The HUD is shown on the main thread before the request. onPostExecute cancels it as
            // its first step, so every outcome hides it: null reply, parse error, success or
            // failure.
            CommonAlertDialogUtils.hudProgressShow(context);

        }

        @Override
        protected String doInBackground(String... params) {
            return WebService.WebService_call(params[0], "WFVisitorInfo", "");
        }

        @Override
        protected void onPostExecute(String s) {
            CommonAlertDialogUtils.hudProgressCancel();
            super.onPostExecute(s);
            try {
                // A null response from the web service (no answer) is reported as a response
                // error; a reply that does not parse throws, which the catch reports as a toast.
                if (s == null) {
                    if (context != null)
                        Toast.makeText(context, "WFVisitorInfo Response Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject jsonObject = new JSONObject(s);
                String statusCode = jsonObject.getString("STATUS_CODE");
                String status = jsonObject.getString("STATUS");
                // On success the server's STATUS text is shown and the form is cleared. Other
                // outcomes keep the entered values so the user can resubmit.
                if (statusCode != null && "200".equals(statusCode)) {
                    if (context != null)
                        Toast.makeText(context, "" + status, Toast.LENGTH_SHORT).show();

                    clearUIdata();

                } else if (status != null) {
                    if (context != null)
                        Toast.makeText(context, "" + status, Toast.LENGTH_SHORT).show();
                } else {

                    if (context != null)
                        Toast.makeText(context, "WFVisitorInfo Response Error", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                if (context != null) {
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void showCalendarPickerDialog() {
        if (datePickerDialog != null)
            return;

        Calendar calendar = Calendar.getInstance();
        // The dialog opens on the current date.
        final int year = calendar.get(Calendar.YEAR);
        final int monthOfYear = calendar.get(Calendar.MONTH);
        final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(context, R.style.DialogTheme, this, year, monthOfYear, dayOfMonth);

        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                datePickerDialog = null;
            }
        });
        datePickerDialog.show();

        // Past dates are not selectable
        long minDate = System.currentTimeMillis() - (1000);
        datePickerDialog.getDatePicker().setMinDate(minDate);

    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based, hence the +1. For example, month index 2 and day 5
        // give "3/5/" followed by the year, which Utils.setDate then formats for display.
        String selectedDate = monthOfYear+1 +"/"+dayOfMonth +"/"+year;
        String formatedDate = Utils.setDate(selectedDate);
        tvDate.setText(formatedDate);
    }


// Time Picker
    private void showTimePickerDialog() {
        // Same single-instance guard as the date dialog; the dismiss listener resets timePickerDialog.
        if (timePickerDialog != null)
            return;

        Calendar now = Calendar.getInstance();
        // The last argument false asks the picker for 12-hour mode; it opens at the current hour
        // and minute.
        timePickerDialog = TimePickerDialog.newInstance( this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);

        timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                timePickerDialog = null;
            }
        });

        timePickerDialog.show(getFragmentManager(), "timetag");
        // The accent colour is applied after show() and taken from the fixed hex string.
        timePickerDialog.setAccentColor(Color.parseColor("#F47C34"));



    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Minutes are not zero-padded, so hour 14 and minute 5 give "14:5" before
        // Utils.convert24To12 converts it. The result is upper-cased for display.
        String selectedTime = hourOfDay+":"+minute;
        String formatedTime = Utils.convert24To12(selectedTime);
        tvTime.setText(formatedTime.toUpperCase());

    }

    private boolean isValidEmail(CharSequence target) {
        // TextUtils.isEmpty is true for both null and empty text, so either fails before the
        // pattern is tried.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

}
