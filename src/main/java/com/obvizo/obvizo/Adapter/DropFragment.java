/*
 * Builds the drop tab of an ad hoc trip request and reads most of its starting state from static
 * fields on AdhocActivity: the shift-time mode, the previously chosen time, location and payment
 * type, the display flags and the location lists. The time is picked either on one wheel of
 * predefined shift times or on an hour wheel and a five-minute wheel, and the arrow images step
 * these wheels with wrap-around. Tapping a location arrow opens a dialog listing employee or
 * campus locations, and its adapter writes the choice back into the text views it is given. The
 * save button checks the payment mode, builds a date-and-time string from the wheels, and passes
 * it with the day count and pick-up location to AdhocActivity.request_SaveAdhocRequestDetails.
 */
package com.obvizo.obvizo.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obvizo.obvizo.Activity.AdhocActivity;
import com.obvizo.obvizo.Activity.MainActivity;
import com.obvizo.obvizo.Models.Dialog_listoflocationModel;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.wheel.ArrayWheelAdapter_adhocdrop_Shiftitmes;
import com.obvizo.obvizo.wheel.ArrayWheelAdapter_hours;
import com.obvizo.obvizo.wheel.ArrayWheelAdapter_minutes;
import com.obvizo.obvizo.wheel.OnWheelChangedListener;
import com.obvizo.obvizo.wheel.OnWheelScrollListener;
import com.obvizo.obvizo.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimerTask;

/**
 * The fragment is itself the click listener for the schedule plus and minus buttons and the six
 * wheel arrows. onCreateView must run before any click, because it assigns the wheel and array
 * fields that onClick and the save listener read.
 */
public class DropFragment extends Fragment implements View.OnClickListener {
	View rootView;
	private String stime = "";
	/**
	 * Holds the count of extra days shown as text. Plus and minus change it, and save sends its
	 * text. onClick parses it as an int, so it must hold only digits.
	 */
	public static TextView et_dropTabsetschdule_days;
	private LinearLayout ll_droptab_droparrow_location,ll_droptab_pickuparrow_location;
	private String sCampusName;
	private TextView tv_dropTabdroplocationID,
			tv_dropTabPickuplocationID;
	Dialog listDialog;
	ListView lv_dialogoflocation;
	Dialog_listoflocations_Adapter adapter;
	public ArrayList<Dialog_listoflocationModel> CustomListViewValuesArr = new ArrayList<Dialog_listoflocationModel>();
	private TextView tv_dropTabDropAddress,tv_dropTabPickupAddress,tv_dropTabdroplocation,tv_dropTabPickuplocation;
	WheelView wheel_minutes, wheel_hour, wheel_droptime_Shifttime;
	/**
	 * These are filled only in free-text mode, where the index of each label equals its wheel
	 * position. The save listener looks up labels by the current wheel item, so the arrays must be
	 * set whenever those wheels are read.
	 */
	private String[] sArhours, sArminute;
	/**
	 * "N" means no payment mode chosen, "D" direct and "C" bill to company. onCreateView replaces
	 * the default with AdhocActivity.s_checked_adhocPAY_TYPE.
	 */
	String spaymenttype = "N";
	/*-------------------------------- TIMER ---------------------------------*/
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mixWheel(R.id.slot_1);
		}
	};

	/******************************************** WHEEL CALL BACK *****************************************************************/

	/************************(1)HOURS CALLBACK************************/
	private boolean wheelScrolled_hour = false;
	/**
	 * The scroll listener sets the flag while a drag is in progress and clears it when the drag
	 * ends. The matching changed listener tests the flag, so it can tell a drag from a
	 * programmatic change, but its branch is empty, so changes have no side effect.
	 */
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

	/************************(2)Minutes CALLBACK************************/
	private boolean wheelScrolled_minutes = false;
	/**
	 * Tracks drags on the minutes wheel the same way as the hour wheel above.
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

	/************************(3)ShiftTimes CALLBACK************************/
	private boolean wheelScrolled_shifttimes = false;
	/**
	 * Tracks drags on the shift-time wheel the same way as the hour wheel above.
	 */
	OnWheelScrollListener scrolledListener_shifttimes = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled_shifttimes = true;

		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled_shifttimes = false;
		}
	};
	private OnWheelChangedListener changedListener_shiftitmes = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled_shifttimes) {
			}
		}
	};

	/*--------------------- onCreateView ----------------------*/
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to its
		// container itself.
		rootView = inflater.inflate(R.layout.tab_drop, container, false);
		/** (1)Shift Times **/
		LinearLayout ll_Shiftime_predefined = (LinearLayout) rootView
				.findViewById(R.id.ll_droptab_Shiftime_predefined);
		LinearLayout ll_Shiftime_freetext = (LinearLayout) rootView
				.findViewById(R.id.ll_droptab_Shiftime_freetext);

			// The match is case-insensitive, and any other value selects the hour and minute
			// wheels. A null mode would throw here. INVISIBLE hides the unused layout but keeps
			// its space.
			if (AdhocActivity.s_SHIFTTIME_TYPE  .equalsIgnoreCase("predefined")) {
				ll_Shiftime_predefined.setVisibility(View.VISIBLE);
			ll_Shiftime_freetext.setVisibility(View.INVISIBLE);

			String sarrForm_ShiftTime[] = { "Item 1", "Item 2", "Item 3",
					"Item 4", "Item 5", "Item 6", "Item 7", "Item 8", " Item 9",
					"Item 10" };

			/** Set Shift Time values to WheelView **/
			initWheel_shiftimes(R.id.wv_droptime_Shifttime,
					AdhocActivity.sarrshiftimes);

			/** Select the previously chosen shift time, if any **/
			if(!AdhocActivity.s_checked_adhocRTIME.equals("")) {
				// Selects the shift whose text equals the saved time exactly. If more than one
				// matches, the last match wins. If none match, the wheel stays on index 1, which
				// initWheel_shiftimes set.
				for(int k=0;k<AdhocActivity.sarrshiftimes.length;k++) {
					if(AdhocActivity.s_checked_adhocRTIME.equals(AdhocActivity.sarrshiftimes[k])) {
						wheel_droptime_Shifttime.setCurrentItem(k);
					}
				}
			}else {
				wheel_droptime_Shifttime.setCurrentItem(0);
			}

		} else {
			ll_Shiftime_predefined.setVisibility(View.INVISIBLE);
			ll_Shiftime_freetext.setVisibility(View.VISIBLE);
			/** Set Values to Wheels for Manual Order from 0 - 23 Hours **/
			sArhours = new String[24];
			// The labels run from "0" to "23", so the wheel index equals the hour of day.
			for (int i = 0; i < 24; i++) {
				sArhours[i] = String.valueOf(i);
			}
			initWheel_hour(R.id.wv_n8trip_hour, sArhours);

			/** Set Values to Wheels for Manual Order from 0 - 55 Minutes in steps of 5 **/
			sArminute = new String[12];
			// The labels are 0, 5, … 55 in 12 slots, so a minute value maps to index minutes/5.
			for (int i = 0; i < 12; i++) {
				sArminute[i] = String.valueOf(i * 5);
			}
			initWheel_Minutes(R.id.wv_n8trip_minutes, sArminute);

			/** To get Min 5s **/
			if(!AdhocActivity.s_checked_adhocRTIME.equals("")) {
				// The saved time must look like "H:M" with digits on both sides. With no colon,
				// arr[1] throws, and spaces around the digits make parseInt throw. Minutes that
				// are not a multiple of 5 round down, for example 17 gives index 3, which is "15".
				String arr[] = AdhocActivity.s_checked_adhocRTIME.split(":");
				String sHour = arr[0];
				String sMin = arr[1];

				int iSetHour = Integer.parseInt(sHour);
				int iSetMin = Integer.parseInt(sMin);
				wheel_hour.setCurrentItem(iSetHour);
				wheel_minutes.setCurrentItem(iSetMin/5);
			}else {
				// With no saved time, the wheels start from the device's current local time.
				Calendar c = Calendar.getInstance();
				int iminutesvalue = c.get(Calendar.MINUTE);
				int ihourvalue = c.get(Calendar.HOUR_OF_DAY);
				wheel_hour.setCurrentItem(ihourvalue);

				// Round the minutes up to the next multiple of 10; 51 to 59 gives 60, which is 0
				// minutes of the next hour
				int iMod10 = iminutesvalue % 10;
				if (iMod10 != 0) {
					// Worked examples: 14:53 gives iMod10 3 and iadd 60, so the hour becomes
					// (14+1)%24 = 15 at minute index 0, which is 15:00. 23:57 wraps to 0:00. 14:21
					// gives iadd 30, so the hour stays 14 at index 6, which is "30".
					int iadd = (10 - iMod10) + iminutesvalue;
					wheel_hour.setCurrentItem((ihourvalue + iadd / 60) % 24);
					wheel_minutes.setCurrentItem(iadd % 60 / 5);
				} else {
					// An exact multiple of ten is kept, for example 40 gives index 8.
					wheel_minutes.setCurrentItem(iminutesvalue / 5);
				}
			}
		}

		/** (2)Set Schedule values **/
		Button bt_minus = (Button) rootView
				.findViewById(R.id.bt_dropTabsetSchdule_minus);
		Button bt_plus = (Button) rootView
				.findViewById(R.id.bt_dropTabsetschdule_plus);
		// Both buttons are handled in onClick, keyed by view id.
		bt_minus.setOnClickListener(this);
		bt_plus.setOnClickListener(this);
		et_dropTabsetschdule_days = (TextView) rootView
				.findViewById(R.id.et_dropTabsetschdule_days);

		// ------- Font Style -------
		AssetManager am = rootView.getContext().getAssets();
		Typeface typeFace = Typeface.createFromAsset(am, "fonts/verdana.ttf");
		tv_dropTabdroplocationID = (TextView) rootView
				.findViewById(R.id.tv_dropTabdroplocationID);
		tv_dropTabPickuplocationID = (TextView) rootView
				.findViewById(R.id.tv_dropTabPickuplocationID);

		TextView tv_selectdroplocation = (TextView) rootView
				.findViewById(R.id.tv_selectdroplocation);
		tv_selectdroplocation.setTypeface(typeFace, Typeface.BOLD);

		TextView tv_dropTabfirsthalf = (TextView) rootView
				.findViewById(R.id.tv_dropTabfirsthalf);

		TextView tv_dropTabStaticPaymentMode = (TextView) rootView
				.findViewById(R.id.tv_dropTabStaticPaymentMode);
		tv_dropTabStaticPaymentMode.setTypeface(typeFace, Typeface.BOLD);

		TextView tv_selectshift = rootView.findViewById(R.id.tv_selectshift);
		tv_selectshift.setTypeface(typeFace, Typeface.BOLD);

		tv_dropTabDropAddress = rootView.findViewById(R.id.tv_dropTabDropAddress);
		tv_dropTabDropAddress.setTypeface(typeFace, Typeface.BOLD);

		tv_dropTabPickupAddress = rootView.findViewById(R.id.tv_dropTabPickupAddress);
		tv_dropTabPickupAddress.setTypeface(typeFace, Typeface.BOLD);

		tv_dropTabdroplocation = rootView.findViewById(R.id.tv_dropTabdroplocation);
		tv_dropTabdroplocation.setTypeface(typeFace, Typeface.BOLD);

		tv_dropTabPickuplocation = rootView.findViewById(R.id.tv_dropTabPickuplocation);
		tv_dropTabPickuplocation.setTypeface(typeFace, Typeface.BOLD);

		TextView tv_PickupFrom = rootView.findViewById(R.id.tv_PickupFrom);
		tv_PickupFrom.setTypeface(typeFace, Typeface.BOLD);

		// *----- Payment mode views ----*//
		final TextView tv_droptab_paymentmodedirect = rootView.findViewById(R.id.tv_droptab_paymentmodedirect);
		tv_droptab_paymentmodedirect.setTypeface(typeFace, Typeface.BOLD);
		final TextView tv_droptab_paymentmodebillcompany = rootView.findViewById(R.id.tv_droptab_paymentmodebillcompany);
		tv_droptab_paymentmodebillcompany.setTypeface(typeFace, Typeface.BOLD);
		final TextView tv_droptab_resultofpaymode = (TextView) rootView
				.findViewById(R.id.tv_droptab_resultofpaymode);
		tv_droptab_resultofpaymode.setTypeface(typeFace, Typeface.BOLD);
		// The initial payment type comes from shared state. A null value would throw at the equals
		// checks below.
		spaymenttype = AdhocActivity.s_checked_adhocPAY_TYPE;

		/** Set on Click Listeners **/
		tv_droptab_paymentmodedirect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				spaymenttype = "D";
				tv_droptab_resultofpaymode.setText(getString(R.string.DirectMode));
				tv_droptab_paymentmodebillcompany.setTextColor(Color.parseColor("#1E90FF"));
				tv_droptab_paymentmodedirect.setTextColor(Color.parseColor("#ea600c"));

			}
		});
		tv_droptab_paymentmodebillcompany
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The bill-to-company label has the cost-centre number from MainActivity
						// appended.
						spaymenttype = "C";
						tv_droptab_resultofpaymode
								.setText(getString(R.string.billtocompany)+ MainActivity.sCOSTCENTRE_NO);
						tv_droptab_paymentmodebillcompany
								.setTextColor(Color.parseColor("#ea600c"));
						tv_droptab_paymentmodedirect.setTextColor(Color
								.parseColor("#1E90FF"));
					}
				});
		// Restores the display for a previously chosen type. Any value other than "D" or "C"
		// leaves the result empty and both options in the same colour.
		if (spaymenttype.equals("D")) {
			tv_droptab_resultofpaymode.setText(getString(R.string.DirectMode));
			tv_droptab_paymentmodebillcompany.setTextColor(Color
					.parseColor("#1E90FF"));
			tv_droptab_paymentmodedirect.setTextColor(Color.parseColor("#ea600c"));
		} else if (spaymenttype.equals("C")) {
			tv_droptab_resultofpaymode.setText(getString(R.string.billtocompany)+ MainActivity.sCOSTCENTRE_NO);
			tv_droptab_paymentmodebillcompany.setTextColor(Color.parseColor("#ea600c"));
			tv_droptab_paymentmodedirect.setTextColor(Color.parseColor("#1E90FF"));
		} else {
			tv_droptab_resultofpaymode.setText("");
			tv_droptab_paymentmodebillcompany.setTextColor(Color.parseColor("#1E90FF"));
			tv_droptab_paymentmodedirect.setTextColor(Color.parseColor("#1E90FF"));
		}
		//------------------------ WHEEL CALL ------------------//
		ImageView iv_trip_houuparrow = rootView.findViewById(R.id.iv_dropTab_houruparrow);
		ImageView iv_trip_hourdownarrow = rootView.findViewById(R.id.iv_dropTab_hourdownarrow);
		ImageView iv_trip_minutesuparrow = rootView.findViewById(R.id.iv_dropTab_minutesuparrow);
		ImageView iv_trip_minutesdownarrow = rootView.findViewById(R.id.iv_dropTab_minutesdownarrow);
		ImageView iv_droptime_Shifttime_uparrow = rootView.findViewById(R.id.iv_droptime_Shifttimeuparrow);
		ImageView iv_droptime_Shifttime_downarrow = rootView.findViewById(R.id.iv_droptime_Shifttimedownarrow);
			// All six arrows route to onClick, which tells them apart by view id.
			iv_trip_houuparrow.setOnClickListener(this);
			iv_trip_hourdownarrow.setOnClickListener(this);
			iv_trip_minutesuparrow.setOnClickListener(this);
			iv_trip_minutesdownarrow.setOnClickListener(this);
			iv_droptime_Shifttime_uparrow.setOnClickListener(this);
			iv_droptime_Shifttime_downarrow.setOnClickListener(this);
		LinearLayout ll_dropTabsameschedule = rootView.findViewById(R.id.ll_dropTabsameschedule);
		LinearLayout ll_droptab_modeofpayment = rootView.findViewById(R.id.ll_droptab_modeofpayment);
		LinearLayout ll_droptabdividerabove_sameschdule = rootView.findViewById(R.id.ll_droptabdividerabove_sameschdule);

		// Both flags are compared case-insensitively with "yes". GONE removes the sections from
		// layout, so they take no space.
		if (AdhocActivity.s_DISPLAY_MULTIPLEDAYS.equalsIgnoreCase("yes")) {
			ll_dropTabsameschedule.setVisibility(View.VISIBLE);
			ll_droptabdividerabove_sameschdule.setVisibility(View.VISIBLE);
		} else {
			ll_dropTabsameschedule.setVisibility(View.GONE);
			ll_droptabdividerabove_sameschdule.setVisibility(View.GONE);
		}
		if (AdhocActivity.s_DISPLAY_PAYMENT.equalsIgnoreCase("yes")) {
			ll_droptab_modeofpayment.setVisibility(View.VISIBLE);
		} else {
			ll_droptab_modeofpayment.setVisibility(View.GONE);
		}

		tv_dropTabdroplocation = rootView.findViewById(R.id.tv_dropTabdroplocation);
		tv_dropTabPickuplocation = rootView.findViewById(R.id.tv_dropTabPickuplocation);

		/** Click Listeners on the Drop Location Arrow **/
		ll_droptab_droparrow_location = rootView.findViewById(R.id.ll_droptab_droparrow_location);
		// "Emp" makes the dialog list employee locations and fill the drop address, name and id
		// views.
		ll_droptab_droparrow_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showdialog("Drop Location",tv_dropTabDropAddress,tv_dropTabdroplocation,tv_dropTabdroplocationID,"Emp");
			}
		});

		ll_droptab_pickuparrow_location = rootView.findViewById(R.id.ll_droptab_pickuparrow_location);
		// "Campus" is any type other than "Emp", so the dialog lists campus locations and fills
		// the pick-up views.
		ll_droptab_pickuparrow_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showdialog("Pick Up Location", tv_dropTabPickupAddress, tv_dropTabPickuplocation, tv_dropTabPickuplocationID, "Campus");
			}
		});
		/** Show the previously chosen pick-up location, or the first campus location **/
		if(AdhocActivity.s_checked_Location.equals("")) {
			// With no saved location, the first campus entry is shown, so AL_campusloc must not be
			// empty.
			tv_dropTabPickuplocation.setText(AdhocActivity.AL_campusloc.get(0).getsLocation());
			tv_dropTabPickupAddress.setText(AdhocActivity.AL_campusloc.get(0).getsAddress());
		}else {
			tv_dropTabPickuplocation.setText(AdhocActivity.s_checked_Location);
			// Finds the address for the saved location by exact name. If no entry matches, the
			// address view keeps its layout text, and if several match, the last one wins.
			for(int s=0;s<AdhocActivity.AL_campusloc.size();s++) {
				if(AdhocActivity.AL_campusloc.get(s).getsLocation().equals(AdhocActivity.s_checked_Location)) {
					tv_dropTabPickupAddress.setText(AdhocActivity.AL_campusloc.get(s).getsAddress());
				}
			}
			tv_dropTabPickuplocation.setText(AdhocActivity.s_checked_Location);
		}
		/** Set text to Drop On Textview **/
		tv_dropTabdroplocation.setText(AdhocActivity.AL_emploc.get(0).getSempLocation());
		tv_dropTabDropAddress.setText(AdhocActivity.AL_emploc.get(0).getSempAddress());

		List<String> categories = new ArrayList<String>();
		categories.add("Automobile");
		categories.add("Business Services");
		categories.add("Computers");
		categories.add("Education");
		categories.add("Personal");
		categories.add("Travel");

		/************ Dynamic values bind from here****************/
		if (AdhocActivity.arrCampausName != null) {
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(rootView.getContext(),
					android.R.layout.simple_spinner_item, AdhocActivity.arrCampausName);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}

		ImageButton bt_drop_tabSaveRequest = (ImageButton) rootView
				.findViewById(R.id.ib_save);
		// Save reads the wheels at click time, so it sends whatever is shown when the button is
		// pressed.
		bt_drop_tabSaveRequest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A payment choice is required unless the payment flag equals "no", ignoring case.
				if (!AdhocActivity.s_DISPLAY_PAYMENT.equalsIgnoreCase("no")
						&& spaymenttype.equals("N")) {
					Toast.makeText(getActivity().getApplication(),
							"Select Mode of Payment", Toast.LENGTH_SHORT).show();
				} else {
					// Hours and minutes are not zero-padded, so hour index 9 with minute index 1
					// gives the date, a space, then "9 : 5". In predefined mode the shift text is
					// appended exactly as stored.
					if (AdhocActivity.s_SHIFTTIME_TYPE.equalsIgnoreCase("predefined"))
						stime = AdhocActivity.sSelectedDate + " "+ AdhocActivity.sarrshiftimes[wheel_droptime_Shifttime.getCurrentItem()];
					else
						stime = AdhocActivity.sSelectedDate + " "+ sArhours[wheel_hour.getCurrentItem()] + " : "+ sArminute[wheel_minutes.getCurrentItem()];
					// The day count and pick-up location are passed as the text currently shown in
					// their views.
					AdhocActivity.request_SaveAdhocRequestDetails(stime, "D",
							et_dropTabsetschdule_days.getText().toString(),
							tv_dropTabPickuplocation.getText().toString());
				}
			}
		});
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_dropTabsetSchdule_minus:
			// parseInt throws NumberFormatException if the day text is empty or not a number.
			String sDays = et_dropTabsetschdule_days.getText().toString();
			int iGetdays = Integer.parseInt(sDays);
			// A count of zero stays at zero, so minus never takes it below zero from zero. A
			// negative count above iMaxDate is also left alone. Otherwise it drops by one, for
			// example 3 becomes 2.
			if ((iGetdays < 0 && (AdhocActivity.iMaxDate < iGetdays)) || iGetdays == 0) {
			} else {
				iGetdays = iGetdays - 1;
				et_dropTabsetschdule_days.setText("" + iGetdays);
				sDays = et_dropTabsetschdule_days.getText().toString();
				iGetdays = Integer.parseInt(sDays);
			}
			break;

		case R.id.bt_dropTabsetschdule_plus:
			sDays = et_dropTabsetschdule_days.getText().toString();
			iGetdays = Integer.parseInt(sDays);
			// The count only rises while the new value is at most iMaxDate −
			// (iPos_date_selected_drop + 1). For example, iMaxDate 7 with position 2 allows up to
			// 4, and at 4 pressing plus changes nothing.
			if (iGetdays < 0 && (AdhocActivity.iMaxDate < iGetdays)) {
			} else {
				iGetdays = iGetdays + 1;

				if (iGetdays <= (AdhocActivity.iMaxDate - (AdhocActivity.iPos_date_selected_drop + 1)))
					et_dropTabsetschdule_days.setText("" + iGetdays);
				sDays = et_dropTabsetschdule_days.getText().toString();
				iGetdays = Integer.parseInt(sDays);
			}
			break;

		// ---------------- Trip HOUR ----------------- *//
		case R.id.iv_dropTab_houruparrow:
			// Index 23 is the last hour, so stepping up from it wraps to 0.
			if (wheel_hour.getCurrentItem() < 23)
				wheel_hour.setCurrentItem(wheel_hour.getCurrentItem() + 1);
			else
				wheel_hour.setCurrentItem(0);
			break;

		case R.id.iv_dropTab_hourdownarrow:
			// Stepping down from 0 wraps to 23.
			if (wheel_hour.getCurrentItem() == 0)
				wheel_hour.setCurrentItem(23);
			else
				wheel_hour.setCurrentItem(wheel_hour.getCurrentItem() - 1);
			break;

		// ---------------- Trip MINUTES ----------------- *//
		case R.id.iv_dropTab_minutesuparrow:

			// Index 11 is the last minute label ("55"), so stepping up from it wraps to 0.
			if (wheel_minutes.getCurrentItem() < 11)
				wheel_minutes.setCurrentItem(wheel_minutes.getCurrentItem() + 1);
			else
				wheel_minutes.setCurrentItem(0);
			break;

		case R.id.iv_dropTab_minutesdownarrow:
			if (wheel_minutes.getCurrentItem() == 0)
				wheel_minutes.setCurrentItem(11);
			else
				wheel_minutes.setCurrentItem(wheel_minutes.getCurrentItem() - 1);
			break;

		// ---------------- Shift TIMES ----------------- *//
		case R.id.iv_droptime_Shifttimeuparrow:
			// Wraps using the length of the shift-time array, so the wheel must have been built
			// from that same array.
			if (wheel_droptime_Shifttime.getCurrentItem() < AdhocActivity.sarrshiftimes.length-1)
				wheel_droptime_Shifttime
						.setCurrentItem(wheel_droptime_Shifttime.getCurrentItem() + 1);
			else
				wheel_droptime_Shifttime.setCurrentItem(0);
			break;

		case R.id.iv_droptime_Shifttimedownarrow:
			if (wheel_droptime_Shifttime.getCurrentItem() == 0)
				wheel_droptime_Shifttime.setCurrentItem(AdhocActivity.sarrshiftimes.length-1);
			else
				wheel_droptime_Shifttime
						.setCurrentItem(wheel_droptime_Shifttime.getCurrentItem() - 1);
			break;
		}
	}

	/*----------------------  Hour Wheel Code ---------------------------*/
	private void initWheel_hour(int id, String[] values) {
		// Builds the hour adapter, stores the wheel in its field, shows five rows and makes the
		// wheel cyclic. The starting item 0 is overwritten by onCreateView right after this call.
		ArrayWheelAdapter_hours adapter = new ArrayWheelAdapter_hours<String>(
				rootView.getContext(), values);
		wheel_hour = getWheel(id);
		wheel_hour.setViewAdapter(adapter);
		wheel_hour.setCurrentItem(0);
		wheel_hour.setVisibleItems(5);
		wheel_hour.addChangingListener(changedListener_hour);
		wheel_hour.addScrollingListener(scrolledListener_hour);
		wheel_hour.setCyclic(true);
		wheel_hour.setEnabled(true);
	}

	/*----------------------  MIN Wheel Code ---------------------------*/
	private void initWheel_Minutes(int slotNumber, String[] values) {
		ArrayWheelAdapter_minutes adapter = new ArrayWheelAdapter_minutes<String>(
				rootView.getContext(), values);
		// Defaults to index 1, which is "5", until onCreateView sets the real minute.
		wheel_minutes = getWheel(slotNumber);
		wheel_minutes.setViewAdapter(adapter);
		wheel_minutes.setCurrentItem(1);
		wheel_minutes.setVisibleItems(5);
		wheel_minutes.addChangingListener(changedListener_minutes);
		wheel_minutes.addScrollingListener(scrolledListener_minutes);
		wheel_minutes.setCyclic(true);
		wheel_minutes.setEnabled(true);
	}

	/*----------------------  ShiftTimes Wheel Code ---------------------------*/
	private void initWheel_shiftimes(int slotNumber, String[] values) {
		ArrayWheelAdapter_adhocdrop_Shiftitmes adapter = new ArrayWheelAdapter_adhocdrop_Shiftitmes<String>(
				rootView.getContext(), values);
		// Defaults to index 1 until onCreateView selects the saved or first shift.
		wheel_droptime_Shifttime = getWheel(slotNumber);
		wheel_droptime_Shifttime.setViewAdapter(adapter);
		wheel_droptime_Shifttime.setCurrentItem(1);
		wheel_droptime_Shifttime.setVisibleItems(5);
		wheel_droptime_Shifttime.addChangingListener(changedListener_shiftitmes);
		wheel_droptime_Shifttime.addScrollingListener(scrolledListener_shifttimes);
		wheel_droptime_Shifttime.setCyclic(true);
		wheel_droptime_Shifttime.setEnabled(true);
	}

	/******************************************** WHEEL *********************************/
	/** Returns wheel by Id **/
	private WheelView getWheel(int id) {
		// Looks up the wheel in the inflated root, so it returns null for an id that the tab
		// layout lacks.
		return rootView.findViewById(id);
	}

	private void mixWheel(int id) {
		WheelView wheel = getWheel(id);
		// (int)(Math.random()*50) is 0 to 49, so the offset passed to scroll falls between -350
		// and -301.
		wheel.scroll((int) (Math.random() * 50) - 350, 2000);
	}

	class UpdateTimeTask extends TimerTask {
		public void run() {
			// Removes any pending post of this task from the handler, then sends empty message 0,
			// which makes the handler call mixWheel.
			handler.removeCallbacks(this);
			handler.sendEmptyMessage(0);
		}
	}

	/** Show the Custom dialog for choosing a location **/
	private void showdialog(String sTitle, final TextView tv_address,
			final TextView tv_location, final TextView tv_id, final String sType) {

		// Each call builds a new dialog and replaces the one held in listDialog.
		listDialog = new Dialog(rootView.getContext());
		LayoutInflater layoutinflater = (LayoutInflater) rootView.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View promptView = layoutinflater.inflate(R.layout.list_location, null, false);
		// Android requires window features to be requested before setContentView.
		listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		listDialog.setContentView(promptView);
		listDialog.setCancelable(true);
		TextView tv_title = listDialog.findViewById(R.id.tv_dialog_listTitle);
		tv_title.setText(sTitle);

		lv_dialogoflocation = listDialog.findViewById(R.id.listview);
		Resources res = getResources();

		// Run on Employee Type
		if(sType.equals("Emp")) {
			Dialog_listofemplocations_Adapter mmAdapter = new Dialog_listofemplocations_Adapter(
					(AdhocActivity) rootView.getContext(), AdhocActivity.AL_emploc,
					res, listDialog, tv_address, tv_location, tv_id);
			lv_dialogoflocation.setAdapter(mmAdapter);
		}else {
			Dialog_listoflocations_Adapter mmAdapter = new Dialog_listoflocations_Adapter(
					(AdhocActivity) rootView.getContext(), AdhocActivity.AL_campusloc,
					res, listDialog, tv_address, tv_location, tv_id);
			lv_dialogoflocation.setAdapter(mmAdapter);
		}
		listDialog.show();
	}
}
