/*
 * Tracks a trip's vehicle on a Google map by polling the server on a timer while the screen is in
 * the foreground. Each poll builds a JSON request from "UserPref" values and the trip selected in
 * MainActivity.sarrGetSelectedTripDetails, then hands it to AsyncT along with this activity.
 * result_VehicleLocation parses the reply, clears the map and draws stop markers, the campus
 * marker and the vehicle marker. The vehicle marker slides from the last position saved in
 * "UserPref" to the new one over one refresh interval. Polling starts in onResume and is stopped
 * in onPause, onBackPressed and onDestroy.
 */
package com.obvizo.obvizo.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvizo.obvizo.Context.Acontext;
import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.WebServices.AsyncT;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleLocationActivity extends AppCompatActivity {

	private GoogleMap googleMap;
	public int i = 0;
	MarkerOptions options;

	Toolbar toolbar;
	SupportMapFragment mapFragment;

	Boolean markerexists;
	TimerTask mTimerTask;
	ProgressDialog ringProgressDialog;
	Boolean isEdit;



	/**
	 * Counts the replies that moved the camera; only the first drawn reply centres on the vehicle,
	 * and later polls leave the user's view alone.
	 */
	int counter=0;
	private Context context;

	/**
	 * One Timer serves the whole life of the activity; after timer.cancel() in onDestroy, any
	 * further schedule call throws IllegalStateException.
	 */
	Timer timer = new Timer();
	/**
	 * Built on the main thread; the timer thread posts to it, so the request building and the UI
	 * work run on the main thread.
	 */
	final Handler handler = new Handler();
	String RES;

	String sVendorCode = "";
	String cmp_ID;

	boolean paused = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vehicle_location);
		context = VehicleLocationActivity.this;
		Acontext.setC(VehicleLocationActivity.this);

		ConstantVariable.toolbarimage(this.getApplicationContext(), this);

		// ToolBar
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("");
		toolbar.setTitleTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorPrimary));

		toolbar.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.white));

		setSupportActionBar(toolbar);

		ImageView back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				VehicleLocationActivity.this.finish();
			}
		});

		// Hides the soft keyboard only when some view has focus, because getCurrentFocus() can
		// return null.
		if (getCurrentFocus() != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}

		SharedPreferences prefsCP = getApplicationContext().getSharedPreferences("currentcampus", Context.MODE_PRIVATE);
		cmp_ID = prefsCP.getString("currentcampusid", null); //getting String


		if (getCurrentFocus() != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		FragmentManager fm = getSupportFragmentManager();
		SupportMapFragment supportMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.mapfragment_veh_track);
		// googleMap stays null until this callback runs; a poll's result that arrives before it is
		// skipped, and the next poll draws the map.
		supportMapFragment.getMapAsync(new OnMapReadyCallback(){
			public void onMapReady(GoogleMap googleMap1) {
				googleMap = googleMap1;
				// Zoom 3 shows a wide area until the first vehicle fix moves the camera to zoom
				// 12.
				LatLng initialPoint = new LatLng(12.914765, 77.58677);
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(initialPoint, 3));
				googleMap.getUiSettings().setMapToolbarEnabled(false);
			}
		});


	}

	public void onResume() {
		super.onResume();
		paused = false;
		// Restarts polling on every resume; doTimerTask cancels any earlier task first, so only
		// one poll loop runs at a time.
		doTimerTask();
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
		stopTask();
	}

	@Override
	public void onDestroy() {
		// googleMap is still null if the map never became ready.
		if(googleMap != null){
			googleMap.clear();
		}
		stopTask();
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Stopping here is repeated by onPause and onDestroy; cancelling a TimerTask that is
		// already cancelled has no effect.
		stopTask();
		finish();
	}

	public void doTimerTask() {

		// A cancelled TimerTask cannot be scheduled again, so a fresh one is built each time, and
		// the old one is cancelled so two loops never poll together.
		if (mTimerTask != null) {
			Log.d("TIMER", "timer canceled");
			mTimerTask.cancel();
		}

		// recreate new
		mTimerTask = new TimerTask() {
			public void run() {
				// TimerTask.run executes on the Timer's background thread, so the work is posted
				// to the main-thread handler.
				handler.post(new Runnable() {
					public void run() {

						SharedPreferences preff = getApplicationContext().getSharedPreferences("UserPref", Context.MODE_PRIVATE);

						String StrCampusID = preff.getString("CampusID", null);
						String StrEMPID = preff.getString("EmpID", null);
						String StrVERSION = preff.getString("Version", null);


						JSONObject jsonParam = new JSONObject();
						try {
							jsonParam.accumulate("EMPID", StrEMPID);
							jsonParam.accumulate("VERSION", StrVERSION);
							jsonParam.accumulate("CAMPUSID", StrCampusID);
							// Indices 4, 7 and 10 are read, so the selected trip array must hold
							// at least 11 entries before this screen polls, or an
							// ArrayIndexOutOfBoundsException is thrown.
							jsonParam.accumulate("VEHNO", MainActivity.sarrGetSelectedTripDetails[7]);
							jsonParam.accumulate("ROUTE_ID", MainActivity.sarrGetSelectedTripDetails[4]);
							jsonParam.accumulate("R_TYPE", MainActivity.sarrGetSelectedTripDetails[10]);
							AsyncT asyncT= new AsyncT(jsonParam.toString(), "GetVehicleLocation", 17);
							asyncT.setObjectVehicleLocationActivity(VehicleLocationActivity.this);
							asyncT.execute();

						} catch (JSONException e) {

							e.printStackTrace();
						}

					}
				});
			}
		};
		// schedule the task to run starting now and then every map refresh interval
		timer.schedule(mTimerTask, 0, MainActivity.iMAPREFRESH_TIME * 1000);
	}

	public void stopTask() {
		if (mTimerTask != null) {
			// mTimerTask stays set after cancel, so the cancel in doTimerTask later runs again
			// harmlessly.
			Log.d("TIMER", "timer canceled");
			mTimerTask.cancel();
		}
	}

	public void result_VehicleLocation(String response, Context c) {
		// Every reply wipes all markers and redraws from scratch; a reply that arrives before the
		// map is ready returns here, so the saved previous position is not updated either.
		if(googleMap != null){
			googleMap.clear();
		} else {
			return;
		}
		try {
			JSONObject json = new JSONObject(response);

			String json_resultcode = json.getString("STATUS_CODE");
			String json_status = null;
			// A missing or null STATUS becomes "No Data", which is the toast text for a non-200
			// reply.
			if(!json.isNull("STATUS"))
				json_status = json.getString("STATUS");
			else
				json_status = "No Data";

			if (json_resultcode.equals("200")) {

				// In this reply, X fields are latitudes and Y fields are longitudes: VEH_XCORDS
				// goes into sStrvehicleY and becomes celat, and the campus LatLng below swaps its
				// arguments back into the same order.
				String sStrvehicleY = json.getString("VEH_XCORDS");
				String sStrvehicleX = json.getString("VEH_YCORDS");
				String sStrcampusY = json.getString("CAMPUS_YCORDS");
				String sStrcampusX = json.getString("CAMPUS_XCORDS");
				String vehText = json.getString("VEH_TEXT");
				String strEta = "";
				if(!json.isNull("ETA"))
					strEta = json.getString("ETA");

				// A missing or empty ETA hides the ETA views.
				if(strEta.length() > 0) {
					findViewById(R.id.lyt_eta).setVisibility(View.VISIBLE);
					findViewById(R.id.tv_eta).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_veh)).setText(vehText);
					((TextView) findViewById(R.id.tv_msg)).setText(" Arriving in ");
					((TextView) findViewById(R.id.tv_eta)).setText( strEta);


				}else {

					findViewById(R.id.lyt_eta).setVisibility(View.GONE);
					findViewById(R.id.tv_eta).setVisibility(View.GONE);

				}

				//GET OTHER EMP ID
				JSONArray jsonArray = json.getJSONArray("EMP_LIST");
				// getJSONArray throws when EMP_LIST is absent, so that case goes to the
				// JSONException toast below with the map already cleared and nothing redrawn.
				if (jsonArray != null) {

					for (int empcount=0;empcount<jsonArray.length();empcount++) {

						JSONObject empobj = jsonArray.getJSONObject(empcount);

						// These fields must be JSON strings; a number here fails the cast with
						// ClassCastException, which the JSONException handler does not catch.
						String sStrEmpY = (String) empobj.get("EMP_YCORDS");
						String sStrEmpX = (String) empobj.get("EMP_XCORDS");
						String sStrDesc = (String) empobj.get("EMP_DESCR");
						String sStrSelf = (String) empobj.get("EMP_SELF");
						String sStrEmpStatus = (String) empobj.get("EMP_STATUS");

						Double latt = Double.valueOf(sStrEmpX);
						Double lngg = Double.valueOf(sStrEmpY);

						// Status "E" marks a completed stop, and any other status is drawn as
						// upcoming; EMP_SELF "N" marks another employee's stop, and any other
						// value is drawn as the user's own stop.
						if(sStrEmpStatus.equals("E")){
							//completed
							if(sStrSelf.equals("N")){
								//Other

								options = new MarkerOptions().position(new LatLng(latt, lngg));
								options.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(sStrDesc,"completed other stop")));
								googleMap.addMarker(options).showInfoWindow();

                        }else {
								//own
								options = new MarkerOptions().position(new LatLng(latt, lngg));
								options.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(sStrDesc,"completed My stop")));
								googleMap.addMarker(options).showInfoWindow();
							}

						}else {
							//upcoming
							if(sStrSelf.equals("N")){
								//other
								options = new MarkerOptions().position(new LatLng(latt, lngg));
								options.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(sStrDesc,"upcoming other stop")));
								googleMap.addMarker(options).showInfoWindow();

							}else {
								//own
									options = new MarkerOptions().position(new LatLng(latt, lngg));
									options.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(sStrDesc,"upcoming My stop")));
									googleMap.addMarker(options).showInfoWindow();
								}
							}


						}
					}
				Double celat = Double.valueOf(sStrvehicleY);
				Double celng = Double.valueOf(sStrvehicleX);

				// With counter starting at 0, only the first reply that reaches this point moves
				// the camera.
				if(counter < 1) {
					counter++;

					CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(celat, celng)).zoom(12).build();
					googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

				}

				Double celatCorp = Double.valueOf(sStrcampusY);
				Double celngCorp = Double.valueOf(sStrcampusX);

				// The arguments are in (latitude, longitude) order: celngCorp comes from
				// CAMPUS_XCORDS and serves as the latitude.
				MarkerOptions campusOptions = new MarkerOptions().position(new LatLng(celngCorp, celatCorp));
				campusOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_office_marker));

				googleMap.addMarker(campusOptions);

				SharedPreferences pref1 = getApplicationContext().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
				// Both keys must already hold strings before the first reply; a missing value
				// makes Log.e and the equals check fail on null.
				String previousLat = pref1.getString("VehicleCurrentXVAl", null);
				String previousLng = pref1.getString("VehicleCurrentYVAl", null);
				Log.e("sformat", previousLat);
				Log.e("sformat",previousLng);

				// "0" in the stored X key means no earlier fix, so a plain marker is placed at the
				// new position; otherwise the marker starts at the stored point and slides to the
				// new one.
				if(!previousLat.equals("0")) {
					Double celatfirst = Double.valueOf(previousLat);
					Double celngsecond = Double.valueOf(previousLng);

					Double celatfirst1 = Double.valueOf(sStrvehicleY);
					Double celngsecond2 = Double.valueOf(sStrvehicleX);

					LatLng firstplace = new LatLng(celatfirst, celngsecond);
					LatLng secondplace = new LatLng(celatfirst1, celngsecond2);


					Marker vehicleMarker = googleMap.addMarker(new MarkerOptions()
							.position(firstplace)
							.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(vehText,"vehicle")))
					);

					// The slide lasts one refresh interval, so the marker reaches the new fix
					// about when the next poll clears and redraws the map.
					animateMarker(googleMap, vehicleMarker, secondplace,false);

				}else {


					options = new MarkerOptions().position(new LatLng(celat, celng));
					options.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(vehText,"vehicle")));
					googleMap.addMarker(options).showInfoWindow();

				}


				SharedPreferences pref = getApplicationContext().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor2 = pref.edit();
				// Saved in the same X-then-Y order in which it is read back above, so the next
				// reply animates from this fix.
				editor2.putString("VehicleCurrentXVAl", sStrvehicleY);
				editor2.putString("VehicleCurrentYVAl", sStrvehicleX);

				editor2.commit(); // commit changes

			} else {

				showToast(json_status);

			}
		} catch (JSONException e) {
			// A malformed reply only raises a toast; the map has already been cleared and stays
			// empty until the next poll.
			showToast("JsnException : "+e.toString());
		}
	}


	private void showToast(String msg) {
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}

	// Fetching latlon of employee

	void request_GetEmpPickupPoint() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences("UserPref", Context.MODE_PRIVATE);

		String StrCampusID = pref.getString("CampusID", null);
		String StrEMPID = pref.getString("EmpID", null);
		String StrVERSION = pref.getString("Version", null);



		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.accumulate("EMPID", StrEMPID);
			jsonParam.accumulate("VERSION", StrVERSION);
			jsonParam.accumulate("CAMPUSID", StrCampusID);
			AsyncT asyncT= new AsyncT(jsonParam.toString(), "GetEmpPickupPoint", 18);
			asyncT.setObjectVehicleLocationActivity(VehicleLocationActivity.this);
			asyncT.execute();

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Stores the pickup point in "UserPref"; a non-200 reply or any parse error stores "0.0" for
	 * both coordinates, so readers always find a value.
	 */
	public void result_GetEmpPickupPoint(String response, Context c) {
		try {
			JSONObject json = new JSONObject(response);

			String json_resultcode = json.getString("STATUS_CODE");
			if (json_resultcode.equals("200")) {

				String xcords = json.getString("X_CORDS");
				String ycords = json.getString("Y_CORDS");

				SharedPreferences pref1 = getApplicationContext().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor1 = pref1.edit();
				editor1.putString("X_CORDS", xcords);
				editor1.putString("Y_CORDS", ycords);
				editor1.commit(); // commit changes
			} else {

				// If STATUS is absent, this getString throws, and the catch block stores the same
				// "0.0" fallback and also shows a toast.
				String json_status = json.getString("STATUS");

				SharedPreferences pref1 = getApplicationContext().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor1 = pref1.edit();
				editor1.putString("X_CORDS", "0.0");
				editor1.putString("Y_CORDS", "0.0");
				editor1.commit(); // commit changes
			}
		} catch (JSONException e) {
			SharedPreferences pref1 = getApplicationContext().getSharedPreferences("UserPref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor1 = pref1.edit();
			editor1.putString("X_CORDS", "0.0");
			editor1.putString("Y_CORDS", "0.0");
			editor1.commit(); // commit changes
			e.printStackTrace();
			Toast.makeText(c, ""+e.toString(), Toast.LENGTH_LONG).show();
		}
	}
	// Create marker
	private Bitmap createMarkerBitmap(final String markerTitle, String markerType) {
		// Inflated with no parent, so the root's layout parameters are not applied, and the view
		// is sized only by its own measurement below.
		View markerLayout = getLayoutInflater().inflate(R.layout.marker_own, null);

		ImageView markerImage = markerLayout.findViewById(R.id.ImageView01);
		final TextView markerText = markerLayout.findViewById(R.id.text_view);
		markerText.setText(markerTitle);
		// Grey is the default; a markerType that matches no branch keeps grey text and the
		// layout's own image.
		markerText.setTextColor(Color.parseColor("#808080"));

		if(markerType.equals("completed My stop")){
			markerText.setTextColor(Color.parseColor("#1E90FF"));
			markerImage.setImageResource(R.drawable.ic_marker_drop1);

		}else if(markerType.equals("completed other stop")){
			markerImage.setImageResource(R.drawable.ic_marker_drop);

		}else if(markerType.equals("upcoming other stop")){
			markerImage.setImageResource(R.drawable.ic_marker_pick);

		}else if(markerType.equals("upcoming My stop")){
			markerText.setTextColor(Color.parseColor("#1E90FF"));
			markerImage.setImageResource(R.drawable.ic_marker_pick1);

		}else if(markerType.equals("vehicle")){
			markerText.setTextColor(Color.parseColor("#000000"));
			markerImage.setImageResource(R.drawable.bcab);

		}

		// UNSPECIFIED lets the view take its natural size, and layout must run before draw. A zero
		// measured size would make Bitmap.createBitmap throw.
		markerLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		markerLayout.layout(0, 0, markerLayout.getMeasuredWidth(), markerLayout.getMeasuredHeight());

		final Bitmap bitmap = Bitmap.createBitmap(markerLayout.getMeasuredWidth(), markerLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		markerLayout.draw(canvas);
		return bitmap;
	}

	// animation
	public static void animateMarker(final GoogleMap googleMap, final Marker marker, final LatLng toPosition, final boolean hideMarker) {
		// The Handler binds to the calling thread's looper, so this must be called from a thread
		// with a looper, such as the main thread.
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();

		Projection proj = googleMap.getProjection();
		// The start point is converted to a screen point and back, so it is snapped to the nearest
		// screen pixel.
		Point startPoint = proj.toScreenLocation(marker.getPosition());
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);

		final long duration = MainActivity.iMAPREFRESH_TIME * 1000;

		final Interpolator interpolator = new LinearInterpolator();

		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				// The interpolator is linear, so t is simply elapsed / duration; with a duration
				// of 10000 ms and 2500 ms elapsed, t is 0.25 and the marker sits a quarter of the
				// way along the straight lat/lng line.
				float t = interpolator.getInterpolation((float) elapsed / duration);

				double lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude;
				double lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude;

				marker.setPosition(new LatLng(lat, lng));

				// The update is reposted every 16 ms, which is about 60 frames a second, until t
				// reaches 1.
				if (t < 1.0) {
					// Post again 16ms later.
					handler.postDelayed(this, 16);
				} else {

					// With hideMarker false, as in this activity's call, the marker stays visible
					// at the end.
					if (hideMarker) {
						marker.setVisible(false);
					} else {
						marker.setVisible(true);
					}

				}
			}
		});
	}
}
