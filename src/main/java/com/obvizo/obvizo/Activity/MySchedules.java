/*
 * Shows one week of login and logout time choices as fourteen spinners (a pair for each of seven
 * day slots), lets the user page between weeks, and saves the week on screen. onResume resets the
 * page to 0 and calls request_GetShiftTimes; on a "200" reply, result_GetShiftTimes rebuilds every
 * spinner's list from PICKUP_SHIFTS and DROP_SHIFTS and then calls request_GetEmpSchedules for the
 * current page. result_GetEmpSchedules writes each slot's day and date labels, selects the stored
 * times by matching them against those lists, enables or disables each spinner, and shows or hides
 * the next and previous buttons from the page count. The save button reads the labels and selected
 * items back into one JSON body. Every request carries the employee, campus and version values
 * from the "UserPref" preferences and goes out through AsyncT with this activity attached, while
 * the page index and total sit in static fields.
 */
package com.obvizo.obvizo.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.WebServices.AsyncT;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySchedules extends AppCompatActivity {

    /**
     * Slot N of these spinners is filled from entry N-1 of the WEEK_SCH array, so the day a slot
     * shows comes from the reply, whatever its layout id says.
     */
    private Spinner spinner_1_login, spinner_1_logout, spinner_2_login, spinner_2_logout, spinner_3_login,
            spinner_3_logout, spinner_4_login, spinner_4_logout, spinner_5_login, spinner_5_logout,
            spinner_6_login, spinner_6_logout, spinner_7_login, spinner_7_logout;

    /**
     * Day labels hold the upper-cased full day name. Date labels hold "dd MMM yyyy" text that the
     * save handler parses back, so their text is data as well as display.
     */
    TextView tv_Day_1, tv_Day_2, tv_Day_3, tv_Day_4, tv_Day_5, tv_Day_6, tv_Day_7;
    TextView tv_Date_1, tv_Date_2, tv_Date_3, tv_Date_4, tv_Date_5, tv_Date_6, tv_Date_7;

    /**
     * Paging controls. They are hidden with INVISIBLE rather than GONE, so the row keeps its
     * layout space when an end page is reached.
     */
    private TextView tv_myschdule_next, tv_myschdule_previous;
    private LinearLayout ll_myschdule_save;

    /**
     * Scratch values for the slot being filled in result_GetEmpSchedules. Each loop pass either
     * overwrites both or blanks both when WEEK_DATE fails to parse, so one day's value never
     * carries into the next slot.
     */
    private String sDay = "", sDate = "";

    /**
     * One list per spinner. All seven login lists hold the same times, as do all seven logout
     * lists, but each spinner gets its own list and adapter. They stay empty until
     * result_GetShiftTimes fills them.
     */
    private ArrayList<String> al_login_1 = new ArrayList<>(), al_login_2 = new ArrayList<>(),
            al_login_3 = new ArrayList<>(), al_login_4 = new ArrayList<>(), al_login_5 = new ArrayList<>(),
            al_login_6 = new ArrayList<>(), al_login_7 = new ArrayList<>(), al_logout_1 = new ArrayList<>(),
            al_logout_2 = new ArrayList<>(), al_logout_3 = new ArrayList<>(), al_logout_4 = new ArrayList<>(),
            al_logout_5 = new ArrayList<>(), al_logout_6 = new ArrayList<>(), al_logout_7 = new ArrayList<>();

    /**
     * Static, so both values belong to the class and outlive any one screen. icurrentIndex_page is
     * the page sent as CINDEX, counted from 0. itotalIndex_page comes from WEEKSSCHEDULED and is
     * the last reachable page. Pages therefore run from 0 to itotalIndex_page inclusive: with
     * WEEKSSCHEDULED "3" they are 0, 1, 2 and 3.
     */
    public static int icurrentIndex_page = 0, itotalIndex_page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_schedules);

        // Must run after setContentView, because every findViewById in initUI reads from that
        // layout.
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen starts again at the first page. itotalIndex_page is not reset
        // here; it keeps its last value until a reply supplies a non-empty WEEKSSCHEDULED.
        icurrentIndex_page = 0;
        // Only the shift-time fetch starts here. The schedule fetch follows from its reply, so the
        // time lists exist before any stored time is matched against them. A successful reply also
        // rebuilds every adapter, so picks that were not saved are lost each time the screen
        // resumes.
        request_GetShiftTimes();
    }

    private void initUI() {
        ConstantVariable.toolbarimage(getApplicationContext(), this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView iv_back = findViewById(R.id.back);
        // The back image only finishes the activity; nothing is saved on the way out.
        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });

        tv_Day_1 = findViewById(R.id.tv_monday_day);
        tv_Day_2 = findViewById(R.id.tv_tuesday_day);
        tv_Day_3 = findViewById(R.id.tv_wednes_day);
        tv_Day_4 = findViewById(R.id.tv_thrus_day);
        tv_Day_5 = findViewById(R.id.tv_friday_day);
        tv_Day_6 = findViewById(R.id.tv_saturday_day);
        tv_Day_7 = findViewById(R.id.tv_sunday_day);

        tv_Date_1 = findViewById(R.id.tv_monday_date);
        tv_Date_2 = findViewById(R.id.tv_tuesday_date);
        tv_Date_3 = findViewById(R.id.tv_wednes_date);
        tv_Date_4 = findViewById(R.id.tv_thrus_date);
        tv_Date_5 = findViewById(R.id.tv_friday_date);
        tv_Date_6 = findViewById(R.id.tv_saturday_date);
        tv_Date_7 = findViewById(R.id.tv_sunday_date);

        spinner_1_login = findViewById(R.id.sp_monday_login);
        spinner_2_login = findViewById(R.id.sp_tues_login);
        spinner_3_login = findViewById(R.id.sp_wednes_login);
        spinner_4_login = findViewById(R.id.sp_thrus_login);
        spinner_5_login = findViewById(R.id.sp_friday_login);
        spinner_6_login = findViewById(R.id.sp_saturday_login);
        spinner_7_login = findViewById(R.id.sp_sunday_login);

        spinner_1_logout = findViewById(R.id.sp_monday_logout);
        spinner_2_logout = findViewById(R.id.sp_tues_logout);
        spinner_3_logout = findViewById(R.id.sp_wednes_logout);
        spinner_4_logout = findViewById(R.id.sp_thrus_logout);
        spinner_5_logout = findViewById(R.id.sp_friday_logout);
        spinner_6_logout = findViewById(R.id.sp_saturday_logout);
        spinner_7_logout = findViewById(R.id.sp_sunday_logout);

        tv_myschdule_previous = findViewById(R.id.tv_myschdule_previous);
        tv_myschdule_next = findViewById(R.id.tv_myschdule_next);

        ll_myschdule_save = findViewById(R.id.ll_myschdule_save);

        ll_myschdule_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the shift times load, after they fail, or with an empty shift list the
                // spinners select nothing, so there is nothing to save.
                if (spinner_1_login.getSelectedItem() == null || spinner_1_logout.getSelectedItem() == null) {
                    // Checking only the first pair is enough. All seven login lists come from one
                    // PICKUP_SHIFTS array and all seven logout lists from one DROP_SHIFTS array,
                    // so each group is empty or filled as a whole.
                    return;
                }
                // Any key that was never stored comes back as null here.
                SharedPreferences user = MySchedules.this.getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
                String sVersionNumber = user.getString("Version", null);
                String sEmpID = user.getString("EmpID", null);
                String sCampusID = user.getString("CampusID", null);
                JSONObject object = new JSONObject();
                try {
                    // JSONObject.put with a null value removes the key, so a missing preference
                    // leaves that key out of the body instead of sending null.
                    object.put("EMPID", sEmpID);
                    object.put("CAMPUSID", sCampusID);
                    object.put("VERSION", sVersionNumber);

                    // Slot 1 always goes out under the MO keys and slot 7 under the SU keys,
                    // whatever day the server put in that slot. Dates are read back from the
                    // labels, so the body carries the week now on screen.
                    object.put("MODATE", convert_savingDateFormat(tv_Date_1.getText().toString()));
                    // getSelectedItem is read from disabled spinners too, so a day the server
                    // locked still sends the time it shows.
                    object.put("MOLOGIN", spinner_1_login.getSelectedItem().toString());
                    object.put("MOLOGOUT", spinner_1_logout.getSelectedItem().toString());

                    object.put("TUDATE", convert_savingDateFormat(tv_Date_2.getText().toString()));
                    object.put("TULOGIN", spinner_2_login.getSelectedItem().toString());
                    object.put("TULOGOUT", spinner_2_logout.getSelectedItem().toString());

                    object.put("WEDATE", convert_savingDateFormat(tv_Date_3.getText().toString()));
                    object.put("WELOGIN", spinner_3_login.getSelectedItem().toString());
                    object.put("WELOGOUT", spinner_3_logout.getSelectedItem().toString());

                    object.put("THDATE", convert_savingDateFormat(tv_Date_4.getText().toString()));
                    object.put("THLOGIN", spinner_4_login.getSelectedItem().toString());
                    object.put("THLOGOUT", spinner_4_logout.getSelectedItem().toString());

                    object.put("FRDATE", convert_savingDateFormat(tv_Date_5.getText().toString()));
                    object.put("FRLOGIN", spinner_5_login.getSelectedItem().toString());
                    object.put("FRLOGOUT", spinner_5_logout.getSelectedItem().toString());

                    object.put("SADATE", convert_savingDateFormat(tv_Date_6.getText().toString()));
                    object.put("SALOGIN", spinner_6_login.getSelectedItem().toString());
                    object.put("SALOGOUT", spinner_6_logout.getSelectedItem().toString());

                    object.put("SUDATE", convert_savingDateFormat(tv_Date_7.getText().toString()));
                    object.put("SULOGIN", spinner_7_login.getSelectedItem().toString());
                    object.put("SULOGOUT", spinner_7_logout.getSelectedItem().toString());

                    // Each call site passes its own operation name and number (GetShiftTimes with
                    // 8, GetEmpSchedules with 9, and here SaveSetScheduleDetails with 10), then
                    // attaches this activity before execute.
                    AsyncT asyncT = new AsyncT(object.toString(), "SaveSetScheduleDetails", 10);
                    asyncT.setObjectMySchedule(MySchedules.this);
                    asyncT.execute();

                } catch (JSONException e) {
                    // On a JSONException nothing is sent, and the error only goes to the log.
                    e.printStackTrace();
                    Log.e("entersetschdule", e.toString());
                }

            }
        });

        // Steps back one page unless already at 0. This listener updates only its own button right
        // away; the next button shows again when result_GetEmpSchedules compares the new page with
        // the total.
        tv_myschdule_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At page 0 a click does nothing, so the index never goes below zero.
                if (icurrentIndex_page > 0) {
                    icurrentIndex_page--;
                    if (icurrentIndex_page == 0) {
                        tv_myschdule_previous.setVisibility(View.INVISIBLE);
                    } else {
                        tv_myschdule_previous.setVisibility(View.VISIBLE);
                    }
                    // The index changes before the request because request_GetEmpSchedules sends
                    // the current value as CINDEX.
                    request_GetEmpSchedules();
                }
            }
        });

        // Steps forward one page. This listener updates only the next button at once; previous is
        // shown again when the reply for the new page is handled.
        tv_myschdule_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("MS", "enter next" + itotalIndex_page + icurrentIndex_page);
                // Stepping is allowed while the page is below the total, so the index can reach
                // itotalIndex_page but never pass it. Example: with total 3 and page 2, a click
                // makes the page 3 and hides next; a further click is ignored.
                if (itotalIndex_page > icurrentIndex_page) {
                    icurrentIndex_page++;
                    if (icurrentIndex_page == itotalIndex_page) {
                        tv_myschdule_next.setVisibility(View.INVISIBLE);
                    } else {
                        tv_myschdule_next.setVisibility(View.VISIBLE);
                    }
                    // Fetches the week for the page just set; the day slots keep the old week
                    // until that reply arrives.
                    request_GetEmpSchedules();
                }
            }
        });

        // All fourteen listeners do the same thing: they set the text of the spinner's first
        // child, the row shown in the closed spinner, to 13 sp. No selection is stored here; the
        // save handler reads getSelectedItem directly.
        spinner_1_login.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextSize(13);
                //Get selected item
                String sItem = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_2_login.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextSize(13);
                //Get selected item
                String sItem = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_3_login.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextSize(13);
                //Get selected item
                String sItem = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_4_login.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextSize(13);
                //Get selected item
                String sItem = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_5_login.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextSize(13);
                //Get selected item
                String sItem = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_6_login.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextSize(13);
                //Get selected item
                String sItem = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_7_login.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextSize(13);
                //Get selected item
                String sItem = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The logout listeners match the login ones, one for each slot.
        spinner_1_logout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextSize(13);
                //Get selected item
                String sItem = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_2_logout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextSize(13);
                //Get selected item
                String sItem = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_3_logout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextSize(13);
                //Get selected item
                String sItem = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_4_logout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextSize(13);
                //Get selected item
                String sItem = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_5_logout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextSize(13);
                //Get selected item
                String sItem = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_6_logout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextSize(13);
                //Get selected item
                String sItem = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner_7_logout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextSize(13);
                //Get selected item
                String sItem = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Asks for the lists of selectable login and logout times. The body carries CAMPUSID, EMPID
     * and VERSION from the "UserPref" preferences.
     */
    public void request_GetShiftTimes() {

        SharedPreferences user = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
        String sVersionNumber = user.getString("Version", null);
        String sEmpID = user.getString("EmpID", null);
        String sCampusID = user.getString("CampusID", null);

        // accumulate on a fresh object acts like put, because no earlier value exists to turn into
        // an array. As with put, a null preference leaves its key out.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("CAMPUSID", sCampusID);
            jsonObject.accumulate("EMPID", sEmpID);
            jsonObject.accumulate("VERSION", sVersionNumber);

            AsyncT asyncT = new AsyncT(jsonObject.toString(), "GetShiftTimes", 8);
            asyncT.setObjectMySchedule(this);
            asyncT.execute();
        } catch (JSONException e) {
            // On a JSONException no request goes out, so the schedule fetch that follows its reply
            // never starts either.
            e.printStackTrace();
        }
    }

    /**
     * Parses the shift-times reply. Only STATUS_CODE "200" rebuilds the lists. Any other code
     * shows STATUS as a toast and leaves the lists and spinners as they were. The context argument
     * is used only for toasts; the adapters are built on this activity.
     */
    public void result_GetShiftTimes(String result, Context context) {
        try {
            JSONObject object = new JSONObject(result);
            String sStatusCode = object.getString("STATUS_CODE");
            if (sStatusCode.equals("200")) {
                // A reply without VERSION_STATUS throws here and reaches the catch before any list
                // is touched.
                String sVersionStatus = object.getString("VERSION_STATUS");

                // getJSONArray throws if PICKUP_SHIFTS is missing or is not an array, so such a
                // reply goes to the catch and nothing below runs.
                JSONArray pickup_shift_array = object.getJSONArray("PICKUP_SHIFTS");
                if (pickup_shift_array != null) {
                    // New lists are made rather than cleared because ArrayAdapter keeps the list
                    // it is given as its data. The adapters built below bind to these new lists,
                    // and the old adapters keep the old ones.
                    al_login_1 = new ArrayList<>();
                    al_login_2 = new ArrayList<>();
                    al_login_3 = new ArrayList<>();
                    al_login_4 = new ArrayList<>();
                    al_login_5 = new ArrayList<>();
                    al_login_6 = new ArrayList<>();
                    al_login_7 = new ArrayList<>();
                    // Times are added in reply order. Example: with three shift entries, each
                    // login list gets three times and position 0 holds the first entry's
                    // LOGIN_TIME. An entry without LOGIN_TIME throws and ends the method in the
                    // catch.
                    for (int p_i = 0; p_i < pickup_shift_array.length(); p_i++) {
                        JSONObject shiftObject = pickup_shift_array.getJSONObject(p_i);
                        String sLogintime = shiftObject.getString("LOGIN_TIME");
                        al_login_1.add(sLogintime);
                        al_login_2.add(sLogintime);
                        al_login_3.add(sLogintime);
                        al_login_4.add(sLogintime);
                        al_login_5.add(sLogintime);
                        al_login_6.add(sLogintime);
                        al_login_7.add(sLogintime);
                    }
                    // simple_spinner_item draws the closed spinner and R.layout.spinner_item draws
                    // each dropdown row. A new adapter with items starts the spinner at its first
                    // item, so each day shows the first time until result_GetEmpSchedules selects
                    // the stored one.
                    ArrayAdapter<String> login_list_adapter_1 = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, al_login_1);
                    login_list_adapter_1.setDropDownViewResource(R.layout.spinner_item);
                    spinner_1_login.setAdapter(login_list_adapter_1);

                    ArrayAdapter<String> login_list_adapter_2 = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, al_login_2);
                    login_list_adapter_2.setDropDownViewResource(R.layout.spinner_item);
                    spinner_2_login.setAdapter(login_list_adapter_2);

                    ArrayAdapter<String> login_list_adapter_3 = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, al_login_3);
                    login_list_adapter_3.setDropDownViewResource(R.layout.spinner_item);
                    spinner_3_login.setAdapter(login_list_adapter_3);

                    ArrayAdapter<String> login_list_adapter_4 = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, al_login_4);
                    login_list_adapter_4.setDropDownViewResource(R.layout.spinner_item);
                    spinner_4_login.setAdapter(login_list_adapter_4);

                    ArrayAdapter<String> login_list_adapter_5 = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, al_login_5);
                    login_list_adapter_5.setDropDownViewResource(R.layout.spinner_item);
                    spinner_5_login.setAdapter(login_list_adapter_5);

                    ArrayAdapter<String> login_list_adapter_6 = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, al_login_6);
                    login_list_adapter_6.setDropDownViewResource(R.layout.spinner_item);
                    spinner_6_login.setAdapter(login_list_adapter_6);

                    ArrayAdapter<String> login_list_adapter_7 = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, al_login_7);
                    login_list_adapter_7.setDropDownViewResource(R.layout.spinner_item);
                    spinner_7_login.setAdapter(login_list_adapter_7);
                }

                // Logout times follow the same steps. If DROP_SHIFTS is missing, the login
                // spinners already have new adapters, the logout spinners keep their old ones, and
                // the schedule request below is skipped.
                JSONArray drop_shift_array = object.getJSONArray("DROP_SHIFTS");
                if (drop_shift_array != null) {
                    al_logout_1 = new ArrayList<>();
                    al_logout_2 = new ArrayList<>();
                    al_logout_3 = new ArrayList<>();
                    al_logout_4 = new ArrayList<>();
                    al_logout_5 = new ArrayList<>();
                    al_logout_6 = new ArrayList<>();
                    al_logout_7 = new ArrayList<>();
                    for (int d_i = 0; d_i < drop_shift_array.length(); d_i++) {
                        JSONObject shiftObject = drop_shift_array.getJSONObject(d_i);
                        String sLogouttime = shiftObject.getString("LOGOUT_TIME");
                        al_logout_1.add(sLogouttime);
                        al_logout_2.add(sLogouttime);
                        al_logout_3.add(sLogouttime);
                        al_logout_4.add(sLogouttime);
                        al_logout_5.add(sLogouttime);
                        al_logout_6.add(sLogouttime);
                        al_logout_7.add(sLogouttime);
                    }
                    ArrayAdapter<String> logout_list_adapter_1 = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, al_logout_1);
                    logout_list_adapter_1.setDropDownViewResource(R.layout.spinner_item);
                    spinner_1_logout.setAdapter(logout_list_adapter_1);

                    ArrayAdapter<String> logout_list_adapter_2 = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, al_logout_2);
                    logout_list_adapter_2.setDropDownViewResource(R.layout.spinner_item);
                    spinner_2_logout.setAdapter(logout_list_adapter_2);

                    ArrayAdapter<String> logout_list_adapter_3 = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, al_logout_3);
                    logout_list_adapter_3.setDropDownViewResource(R.layout.spinner_item);
                    spinner_3_logout.setAdapter(logout_list_adapter_3);

                    ArrayAdapter<String> logout_list_adapter_4 = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, al_logout_4);
                    logout_list_adapter_4.setDropDownViewResource(R.layout.spinner_item);
                    spinner_4_logout.setAdapter(logout_list_adapter_4);

                    ArrayAdapter<String> logout_list_adapter_5 = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, al_logout_5);
                    logout_list_adapter_5.setDropDownViewResource(R.layout.spinner_item);
                    spinner_5_logout.setAdapter(logout_list_adapter_5);

                    ArrayAdapter<String> logout_list_adapter_6 = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, al_logout_6);
                    logout_list_adapter_6.setDropDownViewResource(R.layout.spinner_item);
                    spinner_6_logout.setAdapter(logout_list_adapter_6);

                    ArrayAdapter<String> logout_list_adapter_7 = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, al_logout_7);
                    logout_list_adapter_7.setDropDownViewResource(R.layout.spinner_item);
                    spinner_7_logout.setAdapter(logout_list_adapter_7);
                }

                // The schedule request is chained here so that matching stored times runs only
                // after both kinds of lists exist; onResume depends on this to load the week at
                // all.
                request_GetEmpSchedules();
            } else {

                // A non-200 reply stops here. Lists, spinners and the shown week stay as before,
                // and no schedule request is made.
                Toast.makeText(context, "" + object.getString("STATUS"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // Any JSONException shows its own text as a toast, so a malformed reply is visible to
            // the user rather than silent.
            e.printStackTrace();
            Log.e("enter", e.toString());
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests the week for page icurrentIndex_page, sent as CINDEX. It is called after shift
     * times load and from the previous and next handlers, which change the page before calling.
     */
    public void request_GetEmpSchedules() {

        SharedPreferences user = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
        String sVersionNumber = user.getString("Version", null);
        String sEmpID = user.getString("EmpID", null);
        String sCampusID = user.getString("CampusID", null);

        try {
            JSONObject jsonObject = new JSONObject();
            // accumulate with an int stores a number, so CINDEX goes out as a JSON number rather
            // than as text.
            jsonObject.accumulate("CINDEX", icurrentIndex_page);
            jsonObject.accumulate("CAMPUSID", sCampusID);
            jsonObject.accumulate("EMPID", sEmpID);
            jsonObject.accumulate("VERSION", sVersionNumber);

            AsyncT asyncT = new AsyncT(jsonObject.toString(), "GetEmpSchedules", 9);
            asyncT.setObjectMySchedule(this);
            asyncT.execute();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses one week page. DISPLAY_ADDRESS and WEEKSSCHEDULED are read before the status is
     * checked, so a reply missing either throws before the paging buttons change.
     */
    public void result_GetEmpSchedules(String result, Context context) {
        try {
            JSONObject object = new JSONObject(result);
            String sStatusCode = object.getString("STATUS_CODE");
            String sDisplayAddress = object.getString("DISPLAY_ADDRESS");
            String sCWeeks = object.getString("WEEKSSCHEDULED");
            // An empty WEEKSSCHEDULED keeps the previous total. Example: "2" sets the total to 2,
            // so pages 0, 1 and 2 exist.
            if (!sCWeeks.equals("")) {
                itotalIndex_page = Integer.parseInt(sCWeeks);
            }

            // Button visibility comes from the page and total here, whatever STATUS_CODE says. At
            // page 0 with total 0 both buttons are hidden, because only one page exists.
            if (icurrentIndex_page == itotalIndex_page)
                tv_myschdule_next.setVisibility(View.INVISIBLE);
            else
                tv_myschdule_next.setVisibility(View.VISIBLE);
            if (icurrentIndex_page == 0)
                tv_myschdule_previous.setVisibility(View.INVISIBLE);
            else
                tv_myschdule_previous.setVisibility(View.VISIBLE);

            if (sDisplayAddress.equalsIgnoreCase("YES")) {

            }

            if (sStatusCode.equals("200")) {
                // The lookups below read al_login_N and al_logout_N; until result_GetShiftTimes
                // has filled them they are empty and no time is selected.
                JSONArray week_schedule_array = object.getJSONArray("WEEK_SCH");
                // Entry s_i fills slot s_i + 1. Entries past the seventh fill nothing. If fewer
                // than seven arrive, the later slots keep what they showed before, such as the
                // previous page's days and times.
                if (week_schedule_array != null) {
                    for (int s_i = 0; s_i < week_schedule_array.length(); s_i++) {
                        JSONObject schedule_obj = week_schedule_array.getJSONObject(s_i);
                        // All five keys are required. An entry missing any of them throws, which
                        // ends the loop with earlier slots already filled.
                        String sWeek_date = schedule_obj.getString("WEEK_DATE");
                        String sLogin_time = schedule_obj.getString("LOGIN_TIME");
                        String sLogout_time = schedule_obj.getString("LOGOUT_TIME");
                        String sLogin_enabled = schedule_obj.getString("LOGIN_ENABLED");
                        String sLogout_enabled = schedule_obj.getString("LOGOUT_ENABLED");

                        // WEEK_DATE arrives as "EEE dd-MMM-yyyy", with a short day name and a
                        // dashed date, in English.
                        SimpleDateFormat sdf1 = new SimpleDateFormat("EEE dd-MMM-yyyy", Locale.ENGLISH);
                        Date date = null;
                        try {
                            date = sdf1.parse(sWeek_date);
                            // The output is reformatted as "EEEE-dd MMM yyyy", so the only dash is
                            // the one after the full day name. Splitting on "-" then gives the day
                            // name in [0] and "dd MMM yyyy" in [1]. That second part is the exact
                            // form convert_savingDateFormat parses on save.
                            SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE-dd MMM yyyy");
                            String sFormattedDate = sdf2.format(date);
                            String sWeekDate[] = sFormattedDate.split("-");
                            // toUpperCase uses the default locale, like sdf2, so in English a
                            // Monday shows as "MONDAY".
                            sDay = sWeekDate[0].toUpperCase();
                            sDate = sWeekDate[1];
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An unreadable date leaves the slot blank, and save sends no date for it.
                            sDay = "";
                            sDate = "";
                        }

                        // Each slot block takes the same four steps: set the day and date labels,
                        // select the matching login time, select the matching logout time, then
                        // set both spinners' enabled state.
                        if (s_i == 0) {
                            tv_Day_1.setText(sDay);
                            tv_Date_1.setText(sDate);
                            // The scan runs the whole list without stopping, so if a time appears
                            // twice the later position wins. Example: with list [A, B, C] and
                            // LOGIN_TIME equal to C, setSelection(2) runs. If nothing matches, the
                            // spinner keeps its current pick: the first item after a fresh
                            // adapter, or the previous page's choice when paging.
                            for (int l_i = 0; l_i < al_login_1.size(); l_i++) {
                                if (sLogin_time.equals(al_login_1.get(l_i))) {
                                    spinner_1_login.setSelection(l_i);
                                }
                            }
                            for (int lo_i = 0; lo_i < al_logout_1.size(); lo_i++) {
                                if (sLogout_time.equals(al_logout_1.get(lo_i))) {
                                    spinner_1_logout.setSelection(lo_i);
                                }
                            }
                            // Only "FALSE", in any case, disables the spinner; any other value,
                            // including an empty string, enables it. The state is set on every
                            // load, so a slot locked on one page can be unlocked on the next.
                            if (sLogin_enabled.equalsIgnoreCase("FALSE")) {
                                spinner_1_login.setEnabled(false);
                            } else {
                                spinner_1_login.setEnabled(true);
                            }
                            if (sLogout_enabled.equalsIgnoreCase("FALSE")) {
                                spinner_1_logout.setEnabled(false);
                            } else {
                                spinner_1_logout.setEnabled(true);
                            }
                        } else if (s_i == 1) {
                            tv_Day_2.setText(sDay);
                            tv_Date_2.setText(sDate);
                            for (int l_i = 0; l_i < al_login_2.size(); l_i++) {
                                if (sLogin_time.equals(al_login_2.get(l_i))) {
                                    spinner_2_login.setSelection(l_i);
                                }
                            }
                            for (int lo_i = 0; lo_i < al_logout_2.size(); lo_i++) {
                                if (sLogout_time.equals(al_logout_2.get(lo_i))) {
                                    spinner_2_logout.setSelection(lo_i);
                                }
                            }
                            if (sLogin_enabled.equalsIgnoreCase("FALSE")) {
                                spinner_2_login.setEnabled(false);
                            } else {
                                spinner_2_login.setEnabled(true);
                            }
                            if (sLogout_enabled.equalsIgnoreCase("FALSE")) {
                                spinner_2_logout.setEnabled(false);
                            } else {
                                spinner_2_logout.setEnabled(true);
                            }
                        }
                        // Slots 3 to 7 repeat the slot 1 steps with their own labels, lists and
                        // spinners.
                        if (s_i == 2) {
                            tv_Day_3.setText(sDay);
                            tv_Date_3.setText(sDate);
                            for (int l_i = 0; l_i < al_login_3.size(); l_i++) {
                                if (sLogin_time.equals(al_login_3.get(l_i))) {
                                    spinner_3_login.setSelection(l_i);
                                }
                            }
                            for (int lo_i = 0; lo_i < al_logout_3.size(); lo_i++) {
                                if (sLogout_time.equals(al_logout_3.get(lo_i))) {
                                    spinner_3_logout.setSelection(lo_i);
                                }
                            }
                            if (sLogin_enabled.equalsIgnoreCase("FALSE")) {
                                spinner_3_login.setEnabled(false);
                            } else {
                                spinner_3_login.setEnabled(true);
                            }
                            if (sLogout_enabled.equalsIgnoreCase("FALSE")) {
                                spinner_3_logout.setEnabled(false);
                            } else {
                                spinner_3_logout.setEnabled(true);
                            }
                        }
                        if (s_i == 3) {
                            tv_Day_4.setText(sDay);
                            tv_Date_4.setText(sDate);
                            for (int l_i = 0; l_i < al_login_4.size(); l_i++) {
                                if (sLogin_time.equals(al_login_4.get(l_i))) {
                                    spinner_4_login.setSelection(l_i);
                                }
                            }
                            for (int lo_i = 0; lo_i < al_logout_4.size(); lo_i++) {
                                if (sLogout_time.equals(al_logout_4.get(lo_i))) {
                                    spinner_4_logout.setSelection(lo_i);
                                }
                            }
                            if (sLogin_enabled.equalsIgnoreCase("FALSE")) {
                                spinner_4_login.setEnabled(false);
                            } else {
                                spinner_4_login.setEnabled(true);
                            }
                            if (sLogout_enabled.equalsIgnoreCase("FALSE")) {
                                spinner_4_logout.setEnabled(false);
                            } else {
                                spinner_4_logout.setEnabled(true);
                            }
                        }
                        if (s_i == 4) {
                            tv_Day_5.setText(sDay);
                            tv_Date_5.setText(sDate);
                            for (int l_i = 0; l_i < al_login_5.size(); l_i++) {
                                if (sLogin_time.equals(al_login_5.get(l_i))) {
                                    spinner_5_login.setSelection(l_i);
                                }
                            }
                            for (int lo_i = 0; lo_i < al_logout_5.size(); lo_i++) {
                                if (sLogout_time.equals(al_logout_5.get(lo_i))) {
                                    spinner_5_logout.setSelection(lo_i);
                                }
                            }
                            if (sLogin_enabled.equalsIgnoreCase("FALSE")) {
                                spinner_5_login.setEnabled(false);
                            } else {
                                spinner_5_login.setEnabled(true);
                            }
                            if (sLogout_enabled.equalsIgnoreCase("FALSE")) {
                                spinner_5_logout.setEnabled(false);
                            } else {
                                spinner_5_logout.setEnabled(true);
                            }
                        }
                        if (s_i == 5) {
                            tv_Day_6.setText(sDay);
                            tv_Date_6.setText(sDate);
                            for (int l_i = 0; l_i < al_login_6.size(); l_i++) {
                                if (sLogin_time.equals(al_login_6.get(l_i))) {
                                    spinner_6_login.setSelection(l_i);
                                }
                            }
                            for (int lo_i = 0; lo_i < al_logout_6.size(); lo_i++) {
                                if (sLogout_time.equals(al_logout_6.get(lo_i))) {
                                    spinner_6_logout.setSelection(lo_i);
                                }
                            }
                            if (sLogin_enabled.equalsIgnoreCase("FALSE")) {
                                spinner_6_login.setEnabled(false);
                            } else {
                                spinner_6_login.setEnabled(true);
                            }
                            if (sLogout_enabled.equalsIgnoreCase("FALSE")) {
                                spinner_6_logout.setEnabled(false);
                            } else {
                                spinner_6_logout.setEnabled(true);
                            }
                        }
                        // Slot 7 is the last one; the seventh entry is the final one that changes
                        // the screen.
                        if (s_i == 6) {
                            tv_Day_7.setText(sDay);
                            tv_Date_7.setText(sDate);
                            for (int l_i = 0; l_i < al_login_7.size(); l_i++) {
                                if (sLogin_time.equals(al_login_7.get(l_i))) {
                                    spinner_7_login.setSelection(l_i);
                                }
                            }
                            for (int lo_i = 0; lo_i < al_logout_7.size(); lo_i++) {
                                if (sLogout_time.equals(al_logout_7.get(lo_i))) {
                                    spinner_7_logout.setSelection(lo_i);
                                }
                            }
                            if (sLogin_enabled.equalsIgnoreCase("FALSE")) {
                                spinner_7_login.setEnabled(false);
                            } else {
                                spinner_7_login.setEnabled(true);
                            }
                            if (sLogout_enabled.equalsIgnoreCase("FALSE")) {
                                spinner_7_logout.setEnabled(false);
                            } else {
                                spinner_7_logout.setEnabled(true);
                            }
                        }

                    }
                }
            } else {
                // For a status other than "200", the day slots keep whatever they showed before, and
                // the server's STATUS is shown.
                String sStatus = object.getString("STATUS");
                Toast.makeText(context, "" + sStatus, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A JSONException here can leave the week part-filled, because labels and spinners are
            // set as each entry is read.
            e.printStackTrace();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Converts "dd MMM yyyy" to "dd-MMM-yyyy", for example "05 Mar yyyy" becomes "05-Mar-yyyy".
     * It reads the month name in the device's default locale, as shown on screen, and writes it in
     * English, as the server sends it. On any parse error it returns an empty string instead of
     * throwing.
     */
    public String convert_savingDateFormat(String sDate) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
        String sConvertedDate = "";
        try {
            // parse needs the text to begin with the pattern and ignores anything after a full
            // match. An empty label, as left by a failed WEEK_DATE parse, throws and is caught
            // below.
            Date mydate = sdf1.parse(sDate);
            SimpleDateFormat newFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            sConvertedDate = newFormat.format(mydate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sConvertedDate;
    }

    /**
     * Shows the save reply's STATUS text whatever STATUS_CODE is. Nothing on screen is reloaded,
     * so the spinners keep the values just sent.
     */
    public void result_SaveSetScheduleDetails(String result, Context context) {
        try {
            JSONObject object = new JSONObject(result);
            String sStatusCode = object.getString("STATUS_CODE");
            if (sStatusCode.equals("200")) {
                Toast.makeText(context, "" + object.getString("STATUS"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "" + object.getString("STATUS"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A reply that is not JSON, or that lacks STATUS_CODE or STATUS, shows the exception
            // text instead.
            e.printStackTrace();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
