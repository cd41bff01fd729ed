/*
 * Lets a user book a medical trip for themselves or for another employee ID, choosing a drop
 * location, a pickup location and a time of day. onResume loads the user's identity from the
 * UserPref preferences and sends a GetEmpLocations request through AsyncT. On a 200 reply,
 * result_GetEmpLocations fills the static employee-location list, preselects its first entry and
 * then sends a GetCampuses request. result_GetCampusnames fills the campus list, preselects its
 * first entry and sets the hour and minute wheels near the current time. The save button joins
 * today's date with the wheel values and sends SaveMedRequestDetails, and
 * result_SaveMedicalRequestDetails shows the server's STATUS text.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obvizo.obvizo.Adapter.Dialog_listofemplocations_Adapter;
import com.obvizo.obvizo.Adapter.Dialog_listoflocations_Adapter;
import com.obvizo.obvizo.Context.Acontext;
import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.Models.Dialog_listofemplocationModel;
import com.obvizo.obvizo.Models.Dialog_listoflocationModel;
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
import java.util.Date;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Static lists shared by the result handlers, which clear and refill them, and by the
	 * showdialog adapters, which display them; "Emp" dialogs use the first list and all others the
	 * campus list.
	 */
	public static ArrayList<Dialog_listofemplocationModel> AL__Medicaltripemploc = new ArrayList<Dialog_listofemplocationModel>();
	public static ArrayList<Dialog_listoflocationModel> AL_Medicaltripcampusloc = new ArrayList<Dialog_listoflocationModel>();
	/**
	 * Static so the static save request can read them; onResume reloads all three from
	 * preferences. sEmp_id is always the logged-in booker.
	 */
	private static String sEmp_id, sVersion, sCAMPUS_ID;
	/**
	 * The employee the trip is for: the booker, or the ID last searched while booking for another.
	 */
	private String sMedEmp_id;
	/**
	 * Set to today's date in yyyy-MM-dd form each time save is pressed.
	 */
	public static String sSelectedDate = "";
	WheelView wheel_minutes, wheel_hour;
	String[] sArhours, sArminute, sAramORpm;
	LinearLayout ll_medical_droparrow_location, ll_medical_pickuparrow_location;
	Dialog listDialog;
	ListView lv_dialogoflocation;
	Dialog_listoflocations_Adapter adapter;
	TextView tv_medicaldroplocation, tv_medicaldroplocationID, tv_medicalPickuplocationID, tv_medicalPickuplocation;
	RelativeLayout rl_medical_tripsinformation;
	View rootView;
	TextView tv_medicalPickupAddress, tv_medicalDropAddress;
	private EditText et_medicalcollegempid;
	private String sCampusName, stime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical);
		ConstantVariable.toolbarimage(getApplicationContext(), MedicalActivity.this);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ImageView iv_back = findViewById(R.id.back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
// Built Wheel Hours
		sArhours = new String[24];

		// Hour labels are unpadded, so index 9 shows "9", and the wheel index equals the hour of
		// day.
		for (int i = 0; i < sArhours.length; i++) {
			sArhours[i] = String.valueOf(i);
		}
		initWheel_hour(R.id.wv_n8trip_hour, sArhours);
		// Init ArrayWheel1 Minutes
		sArminute = new String[4];

		// Steps of 15 give "00", "15", "30", "45"; only 0 is below 10 and gets a leading zero, so
		// minute index times 15 is the minute.
		for (int i = 0; i < sArminute.length; i++) {
			int iMinute = i * 15;
			if (iMinute < 10) {
				sArminute[i] = "0" + String.valueOf(iMinute);
			} else {
				sArminute[i] = String.valueOf(iMinute);
			}

		}
		initWheel_Minutes(R.id.wv_n8trip_minutes, sArminute);
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");

		TextView tv_selectdroplocation = findViewById(R.id.tv_selectdroplocation);
		tv_selectdroplocation.setTypeface(myTypeface, Typeface.BOLD);

		TextView tv_selectshift = findViewById(R.id.tv_selectshift);
		tv_selectshift.setTypeface(myTypeface, Typeface.BOLD);

		tv_medicalDropAddress = findViewById(R.id.tv_medicalDropAddress);
		tv_medicalDropAddress.setTypeface(myTypeface, Typeface.BOLD);

		tv_medicalPickupAddress = findViewById(R.id.tv_medicalPickupAddress);
		tv_medicalPickupAddress.setTypeface(myTypeface, Typeface.BOLD);

		tv_medicaldroplocation = findViewById(R.id.tv_medicaldroplocation);
		tv_medicaldroplocation.setTypeface(myTypeface, Typeface.BOLD);

		tv_medicalPickuplocation = findViewById(R.id.tv_medicalPickuplocation);
		tv_medicalPickuplocation.setTypeface(myTypeface, Typeface.BOLD);

		TextView tv_PickupFrom = findViewById(R.id.tv_PickupFrom);
		tv_PickupFrom.setTypeface(myTypeface, Typeface.BOLD);

		TextView tv_bookingfor = findViewById(R.id.tv_bookingfor);
		tv_bookingfor.setTypeface(myTypeface, Typeface.BOLD);

		ImageView iv_medical_houruparrow = findViewById(R.id.iv_medical_houruparrow);
		iv_medical_houruparrow.setOnClickListener(this);

		ImageView iv_medical_hourdownarrow = findViewById(R.id.iv_medical_hourdownarrow);
		iv_medical_hourdownarrow.setOnClickListener(this);

		ImageView iv_medical_minutesuparrow = findViewById(R.id.iv_medical_minutesuparrow);
		iv_medical_minutesuparrow.setOnClickListener(this);

		ImageView iv_medical_minutesdownarrow = findViewById(R.id.iv_medical_minutesdownarrow);
		iv_medical_minutesdownarrow.setOnClickListener(this);

		final RadioButton rb_medical_myself = findViewById(R.id.rb_medical_myself);
		rb_medical_myself.setTypeface(myTypeface, Typeface.BOLD);

		final RadioButton rb_medical_other = findViewById(R.id.rb_medical_other);
		rb_medical_other.setTypeface(myTypeface, Typeface.BOLD);

		Button bt_medical_empid_Search = findViewById(R.id.bt_medical_empid_Search);
		ImageButton ib_medical_save = findViewById(R.id.ib_medical_save);
		ib_medical_save.setOnClickListener(this);
		tv_medicaldroplocation = findViewById(R.id.tv_medicaldroplocation);
		tv_medicaldroplocationID = findViewById(R.id.tv_medicaldroplocationID);
		tv_medicalPickuplocation = findViewById(R.id.tv_medicalPickuplocation);
		tv_medicalPickuplocationID = findViewById(R.id.tv_medicalPickuplocationID);
		et_medicalcollegempid = findViewById(R.id.et_medicalcollegempid);

		final LinearLayout ll_employeid = findViewById(R.id.ll_employeid);
		rl_medical_tripsinformation = findViewById(R.id.rl_medical_tripsinformation);
		final RadioGroup rb_medicalbooking_group = findViewById(R.id.rb_medicalbooking_group);
		// Booking for oneself hides the employee ID row and shows the trip details at once.
		rb_medical_myself.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_employeid.setVisibility(View.INVISIBLE);
				rl_medical_tripsinformation.setVisibility(View.VISIBLE);
				// The drop list may hold a searched employee's locations, so the booker's own are
				// loaded again.
				sMedEmp_id = sEmp_id;
				request_GetEmpLocations(sEmp_id);
			}
		});
		// Booking for another hides the trip details until a search reply arrives, since
		// result_GetEmpLocations makes them visible again.
		rb_medical_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_employeid.setVisibility(View.VISIBLE);
				rl_medical_tripsinformation.setVisibility(View.INVISIBLE);
			}
		});
		bt_medical_empid_Search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The searched ID is the one the trip is for; sEmp_id stays the booker's.
				sMedEmp_id = et_medicalcollegempid.getText().toString();
				if (!sMedEmp_id.equals("")) {
					request_GetEmpLocations(et_medicalcollegempid.getText().toString());
				} else {
					et_medicalcollegempid.requestFocus();
					et_medicalcollegempid.setError("Employee ID");
				}
			}
		});
		// Drop location listview pop up
		ll_medical_droparrow_location = findViewById(R.id.ll_medical_droparrow_location);
		// The drop picker shows employee locations and writes the choice into the drop address,
		// name and ID views.
		ll_medical_droparrow_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showdialog("Drop Location", tv_medicalDropAddress, tv_medicaldroplocation, tv_medicaldroplocationID, "Emp");
			}
		});
		// PickUplocation listview pop up
		ll_medical_pickuparrow_location = findViewById(R.id.ll_medical_pickuparrow_location);
		// The pickup picker shows campus locations and writes into the pickup views.
		ll_medical_pickuparrow_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showdialog("Pick Up Location", tv_medicalPickupAddress, tv_medicalPickuplocation, tv_medicalPickuplocationID, "Campus");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		super.onResume();
		// Missing keys read as null and are sent as-is in the requests.
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
		sVersion = sharedPreferences.getString("Version", null);
		sEmp_id = sharedPreferences.getString("EmpID", null);
		sCAMPUS_ID = sharedPreferences.getString("CampusID", null);
		// Acontext must hold this activity before request_SaveMedicalRequestDetails runs, because
		// that static method casts Acontext.getC() to MedicalActivity.
		Acontext.setC(this);
		// Runs on every resume with the logged-in ID, so a previously searched employee's
		// locations are replaced.
		sMedEmp_id = sEmp_id;
		request_GetEmpLocations(sEmp_id);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.iv_medical_houruparrow:
				// Up arrow wraps the 24-entry hour wheel from 23 back to 0; the down arrow below
				// wraps 0 to 23.
				if (wheel_hour.getCurrentItem() < 23) {
					wheel_hour.setCurrentItem(wheel_hour.getCurrentItem() + 1);
				} else {
					wheel_hour.setCurrentItem(0);
				}
				break;
			case R.id.iv_medical_hourdownarrow:
				if (wheel_hour.getCurrentItem() == 0) {
					wheel_hour.setCurrentItem(23);
				} else {
					wheel_hour.setCurrentItem(wheel_hour.getCurrentItem() - 1);
				}
				break;
			case R.id.iv_medical_minutesuparrow:
				// The minute wheel has four entries, so up wraps index 3 to 0 and down wraps 0 to
				// 3.
				if (wheel_minutes.getCurrentItem() < 3) {
					wheel_minutes.setCurrentItem(wheel_minutes.getCurrentItem() + 1);
				} else {
					wheel_minutes.setCurrentItem(0);
				}
				break;
			case R.id.iv_medical_minutesdownarrow:
				if (wheel_minutes.getCurrentItem() == 0) {
					wheel_minutes.setCurrentItem(3);
				} else {
					wheel_minutes.setCurrentItem(wheel_minutes.getCurrentItem() - 1);
				}
				break;
			case R.id.ib_medical_save:
				// Only the date comes from the clock; the time comes from the wheels.
				sSelectedDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				// For hour index 9 and minute index 2 this gives sSelectedDate + " 9 : 30", with
				// spaces around the colon.
				stime = sSelectedDate + " " + sArhours[wheel_hour.getCurrentItem()] + " : " + sArminute[wheel_minutes.getCurrentItem()];
				// The location arguments are the hidden ID views, which the result handlers
				// preselect and the dialog adapters can change.
				request_SaveMedicalRequestDetails(sMedEmp_id, stime, tv_medicaldroplocationID.getText().toString(), tv_medicalPickuplocationID.getText().toString());
				break;
		}

	}

	/**
	 * Binds the hour labels to the wheel, starts it at "0", shows five rows and makes it cyclic so
	 * scrolling past 23 continues at 0.
	 */
	private void initWheel_hour(int id, String[] sArhours) {

		ArrayWheelAdapter_hours hours = new ArrayWheelAdapter_hours(this, sArhours);
		wheel_hour = getWheel(id);
		wheel_hour.setViewAdapter(hours);
		wheel_hour.setCurrentItem(0);
		wheel_hour.setVisibleItems(5);
		wheel_hour.addChangingListener(changedListener_hour);
		wheel_hour.addScrollingListener(scrolledListener_hour);
		wheel_hour.setCyclic(true);
		wheel_hour.setEnabled(true);
	}

	/**
	 * True only between onScrollingStarted and onScrollingFinished; changedListener_hour reads it
	 * to tell whether a change happens during a user scroll.
	 */
	private boolean wheelScrolled_hour = false;

	OnWheelScrollListener scrolledListener_hour = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled_hour = true;

		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled_hour = false;
		}
	};
	private OnWheelChangedListener changedListener_hour = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled_hour) {
			}
		}
	};

	/**
	 * Same setup as the hour wheel, but it starts at index 1, the "15" label.
	 */
	private void initWheel_Minutes(int id, String[] sArminute) {

		ArrayWheelAdapter_minutes minutes = new ArrayWheelAdapter_minutes(this, sArminute);
		wheel_minutes = getWheel(id);
		wheel_minutes.setViewAdapter(minutes);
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
	 * Scroll flag for the minute wheel, kept the same way as wheelScrolled_hour.
	 */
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

	/**
	 * On the timer's thread, clears any pending post of this task and sends message 0 so that
	 * handler runs mixWheel on its own thread.
	 */
	class UpdateTimeTask extends TimerTask {
		public void run() {
			handler.removeCallbacks(this);
			handler.sendEmptyMessage(0);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mixWheel(R.id.slot_1);

		}
	};

	/**
	 * (int)(50 * Math.random()) is 0 to 49, so the wheel scrolls back between 350 and 301 items
	 * over 2000 ms.
	 */
	private void mixWheel(int id) {
		WheelView wv = getWheel(id);
		wv.scroll((int) (50 * Math.random()) - 350, 2000);
	}

	/**
	 * Builds a new untitled, cancelable dialog on each call and passes the dialog and the three
	 * target views to the adapter, so a picked row can fill them.
	 */
	private void showdialog(String title, TextView tv_Address, TextView tv_Location, TextView tv_Location_Id, String type) {
		listDialog = new Dialog(this);
		LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.list_location, null, false);
		listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		listDialog.setContentView(view);
		listDialog.setCancelable(true);
		TextView tv_dialog_listTitle = listDialog.findViewById(R.id.tv_dialog_listTitle);
		tv_dialog_listTitle.setText(title);
		lv_dialogoflocation = listDialog.findViewById(R.id.listview);
		Resources res = getResources();
		if (type.equals("Emp")) {
			Dialog_listofemplocations_Adapter adapter = new Dialog_listofemplocations_Adapter(this, AL__Medicaltripemploc, res, listDialog, tv_Address, tv_Location, tv_Location_Id);
			lv_dialogoflocation.setAdapter(adapter);
		} else {
			Dialog_listoflocations_Adapter adapter = new Dialog_listoflocations_Adapter(this, AL_Medicaltripcampusloc, res, listDialog, tv_Address, tv_Location, tv_Location_Id);
			lv_dialogoflocation.setAdapter(adapter);
		}
		listDialog.show();
	}

	// Placeholder location items for the list view
	public ArrayList<Dialog_listoflocationModel> CustomListViewValuesArr = new ArrayList<Dialog_listoflocationModel>();

	/**
	 * Refills the list with 11 entries, "Location 0" to "Location 10", each with matching address
	 * and ID text.
	 */
	public void setListData() {
		CustomListViewValuesArr.clear();
		for (int i = 0; i < 11; i++) {
			final Dialog_listoflocationModel locationListModel = new Dialog_listoflocationModel();
			locationListModel.setsLocation("Location " + i);
			locationListModel.setsAddress("Address " + i);
			locationListModel.setsId("Id " + i);
			CustomListViewValuesArr.add(locationListModel);
		}
	}

	/**
	 * Static, so it reads the static fields: EMPID is the booker's sEmp_id and MEDEMPID the
	 * argument, which onClick passes as the employee the trip is for.
	 */
	public static void request_SaveMedicalRequestDetails(String sMedEmp_id, String sTime, String sDropLocation, String sPickLocation) {

		try {
			JSONObject obj = new JSONObject();
			obj.accumulate("EMPID", sEmp_id);
			obj.accumulate("MEDEMPID", sMedEmp_id);
			obj.accumulate("VERSION", sVersion);
			obj.accumulate("CAMPUSID", sCAMPUS_ID);
			obj.accumulate("R_TIME", sTime);
			obj.accumulate("LOCATION_ID", sDropLocation);
			obj.accumulate("SITEID", sPickLocation);

			// Execute Asynchronous Task
			AsyncT asyncT;
			asyncT = new AsyncT(obj.toString(), "SaveMedRequestDetails", 30);
			asyncT.setObjectMedicalActivity((MedicalActivity) Acontext.getC());
			asyncT.execute();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A 200 code and any other code show the same STATUS text; a malformed reply or a missing key
	 * shows the exception text.
	 */
	public void result_SaveMedicalRequestDetails(String response, Context con) {
		try {

			JSONObject jsonObject = new JSONObject(response);

			String sStatus = jsonObject.getString("STATUS_CODE");

			if (sStatus.equals("200")) {
				Toast.makeText(con, "" + jsonObject.getString("STATUS"), Toast.LENGTH_LONG).show();

			} else {
				Toast.makeText(con, "" + jsonObject.getString("STATUS"), Toast.LENGTH_LONG).show();

			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(con, "" + e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/*
	 *
	 * 	Drop location list and Pickup location Lists
	 * */
	public void request_GetEmpLocations(String sEmp_id) {

		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.accumulate("EMPID", sEmp_id);
			jsonobj.accumulate("VERSION", sVersion);
			SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
			jsonobj.accumulate("MOBILE", sharedPreferences.getString("EmpMobile", null));

			AsyncT asyncT;
			asyncT = new AsyncT(jsonobj.toString(), "GetEmpLocations", 31);
			asyncT.setObjectMedicalActivity(MedicalActivity.this);
			asyncT.execute();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs STATUS_CODE; on "200" it also requires VERSION_STATUS and EMP_LOCATIONS, whose absence
	 * makes getString or getJSONArray throw into the outer catch.
	 */
	public void result_GetEmpLocations(String response, Context context) {

		try {

			JSONObject jsonObject = new JSONObject(response);
			String empLocation_status = jsonObject.getString("STATUS_CODE");

			if (empLocation_status.equals("200")) {

				// Version Status
				jsonObject.getString("VERSION_STATUS");
				JSONArray data = jsonObject.getJSONArray("EMP_LOCATIONS");
				if (data != null) {
					String sLocName, sLocAddress, sLocId;
					// Clearing first keeps entries from an earlier reply out of the drop dialog.
					AL__Medicaltripemploc.clear();
					for (int i = 0; i < data.length(); i++) {
						JSONObject jsonObject1 = data.getJSONObject(i);

						sLocName = jsonObject1.getString("Loc_NAME");
						sLocId = jsonObject1.getString("Loc_ID");
						sLocAddress = jsonObject1.getString("Loc_ADDR");

						Dialog_listofemplocationModel empLocation = new Dialog_listofemplocationModel();
						empLocation.setSempLocation(sLocName);
						empLocation.setSempAddress(sLocAddress);
						empLocation.setSempId(sLocId);
						AL__Medicaltripemploc.add(empLocation);

					}

					// The first location becomes the default drop choice (none when the list is
					// empty), and the trip details become visible even if "book for other" had
					// hidden them.
					if (AL__Medicaltripemploc.size() > 0) {
						tv_medicaldroplocation.setText(AL__Medicaltripemploc.get(0).getSempLocation());
						tv_medicaldroplocationID.setText(AL__Medicaltripemploc.get(0).getSempId());
						tv_medicalDropAddress.setText(AL__Medicaltripemploc.get(0).getSempAddress());
					} else {
						tv_medicaldroplocation.setText("");
						tv_medicaldroplocationID.setText("");
						tv_medicalDropAddress.setText("");
					}
					rl_medical_tripsinformation.setVisibility(View.VISIBLE);

				}
				/*
				*
				* 	Pickup location list
				* */
				try {
					// The campus request is sent only after a successful location reply, so the
					// pickup list is always loaded after the drop list.
					JSONObject campusRequest = new JSONObject();
					campusRequest.accumulate("EMPID", sMedEmp_id);
					campusRequest.accumulate("VERSION", sVersion);
					SharedPreferences sharedPreferences = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
					campusRequest.accumulate("MOBILE", sharedPreferences.getString("EmpMobile", null));

					AsyncT asyncT;
					asyncT = new AsyncT(campusRequest.toString(), "GetCampuses", 32);
					asyncT.setObjectMedicalActivity(MedicalActivity.this);
					asyncT.execute();

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// A non-200 reply shows the server's STATUS text and sends no campus request.
				Toast.makeText(context, "" + jsonObject.getString("STATUS"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("enter", e.toString());
			Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Fills the campus list and sets the default pickup and time; a non-200 reply gives no message
	 * to the user, a JSON error shows its text.
	 */
	public void result_GetCampusnames(String response, Context context) {
		try {

			JSONObject jsonObject = new JSONObject(response);
			String sStatus = jsonObject.getString("STATUS_CODE");

			if (sStatus.equals("200")) {

				//		 Version Status
				jsonObject.getString("VERSION_STATUS");
				JSONArray data = jsonObject.getJSONArray("CAMPUS_LOCATIONS");
				if (data != null) {

					AL_Medicaltripcampusloc.clear();
					for (int i = 0; i < data.length(); i++) {

						JSONObject jsonObject1 = data.getJSONObject(i);

						String sCampusName = jsonObject1.getString("CAMPUS_NAME");
						String sCampusAddress = jsonObject1.getString("CAMPUS_ADDR");
						String sCampusId = jsonObject1.getString("CAMPUS_ID");

						Dialog_listoflocationModel campusLocation = new Dialog_listoflocationModel();
						campusLocation.setsLocation(sCampusName);

						campusLocation.setsAddress(sCampusAddress);
						campusLocation.setsId(sCampusId);

						AL_Medicaltripcampusloc.add(campusLocation);
					}
					// The first campus, if any, becomes the default pickup, written to the same
					// views the pickup dialog fills.
					if (AL_Medicaltripcampusloc.size() > 0) {
						tv_medicalPickuplocation.setText(AL_Medicaltripcampusloc.get(0).getsLocation());
						tv_medicalPickuplocationID.setText(AL_Medicaltripcampusloc.get(0).getsId());
						tv_medicalPickupAddress.setText(AL_Medicaltripcampusloc.get(0).getsAddress());
					}

					// Preselect the wheels with the current time
					Calendar calendar = Calendar.getInstance();
					int mMinute = calendar.get(Calendar.MINUTE);
					int mHour = calendar.get(Calendar.HOUR_OF_DAY);
					// HOUR_OF_DAY is 0 to 23, matching the hour wheel's index.
					wheel_hour.setCurrentItem(mHour);
					wheel_hour.setCurrentItem(mHour);
					// The minute is rounded up to a multiple of 15 and then divided by 15: minute
					// 23 becomes 30 and selects "30", minute 7 becomes 15 and selects "15", and
					// minute 50 becomes 60, which selects "00" of the next hour.
					if (mMinute % 15 != 0) {
						mMinute += 15 - (mMinute % 15);
						wheel_minutes.setCurrentItem(mMinute / 15 % 4);
						wheel_hour.setCurrentItem(mHour + mMinute / 60);
					} else {
						wheel_minutes.setCurrentItem(mMinute / 15);
					}

					// Logs the rounded minute followed by the hour, with no separator between
					// them.
					Log.e("currenttime", "currenttime" + mMinute + mHour);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
		}
	}

}
