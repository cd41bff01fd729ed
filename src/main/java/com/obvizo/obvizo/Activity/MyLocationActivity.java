/*
 * Shows a map of the employee's stored point and, when the stored location-point-edit flag is
 * "YES", lets the user pan the map to pick a new point and send it with an address. Network and
 * GPS updates keep xcords/ycords current for the navigation button. The camera listener records
 * each centre in dragLat/dragLong. Each finished pan (onUpdateMapAfterUserInterection) cancels any
 * running AddressLookupTask and starts a new one, whose reply getAddrByWeb puts into the editable
 * address field. Submitting calls request_UpdEmpLocation, and result_UpdEmpLocation redraws the
 * marker from the reply, while result_GetEmpPickupPoint stores and draws a point from another
 * reply. The static map, dragLat/dragLong, responseServer and addressLookupTask are shared by
 * these paths.
 */
package com.obvizo.obvizo.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obvizo.obvizo.Context.Acontext;
import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.Network.NetworkAvailability;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.WebServices.AsyncT;
import com.obvizo.obvizo.util.CommonSharedPreferences;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for viewing and, when the stored location-point-edit flag is "YES", picking the
 * employee's location by moving the map; the address for the map centre is fetched by
 * AddressLookupTask and sent with UpdEmpLocation.
 */
public class MyLocationActivity extends AppCompatActivity implements TouchableWrapper.UpdateMapAfterUserInterection, LocationListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener {
    private Context context;
    String cmp_ID;
    Boolean markerexists;
    String iseditlocation="false";
    /**
     * Request code for the location permission request; onRequestPermissionsResult acts only on
     * this code and ignores any other.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 89;
    /**
     * Static, so every instance of this screen shares the same two views. ll_editlocation holds
     * the address editor and ll_setseletedlocation the submit control. Both stay hidden until an
     * address lookup succeeds, and every camera move hides them again.
     */
    public static LinearLayout ll_editlocation,ll_setseletedlocation;

    public EditText et_editlcoation;
    /**
     * Static and set only in onMapReady, and onDestroy sets it back to null. The reply handlers
     * check for null before drawing, so a reply that arrives after the screen is gone only updates
     * stored values.
     */
    private static GoogleMap map;
    MarkerOptions options;
    public FloatingActionButton fab_navigation;
    public ImageView iv_editlocation;
    /**
     * The point to look up and submit: the last camera centre, or the device fix after the
     * navigation button is pressed. Both AddressLookupTask and request_UpdEmpLocation read these
     * values when they run.
     */
    private double dragLat, dragLong;
    private CommonSharedPreferences sharedPreferences;
    /**
     * Static; a failed request empties it, so AddressLookupTask never returns an older lookup's
     * text.
     */
    private static String responseServer = "";

    /**
     * The latest lookup. It is cancelled and replaced after each pan so that only the newest
     * centre's address reaches the screen.
     */
    private AddressLookupTask addressLookupTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location);
        // Registers this instance globally; request_UpdEmpLocation reads it back through
        // Acontext.getC to tell AsyncT which activity gets the reply, and onResume registers it
        // again.
        Acontext.setC(MyLocationActivity.this);
        context = this;
        // Must exist before any getLocationPointEdit call below, including those made later from
        // the map and marker callbacks.
        sharedPreferences = new CommonSharedPreferences(context);
        ConstantVariable.toolbarimage(getApplicationContext(),MyLocationActivity.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);

        final ImageView iv_back = findViewById(R.id.back);
        iv_editlocation = findViewById(R.id.iv_editlocation);
        ll_editlocation = findViewById(R.id.ll_editlocation);
        ll_setseletedlocation = findViewById(R.id.ll_setseletedlocation);
        et_editlcoation = findViewById(R.id.et_editlcoation);
        fab_navigation = findViewById(R.id.fab_navigation);

        LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The prompt does not block the rest of the setup. "Yes" only opens the system location
        // settings, and nothing checks the GPS state again when the user returns.
        if( !locManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ){
            // notify user

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                            dialog.cancel();
                        }
                    });
            final android.app.AlertDialog alert = builder.create();
            alert.show();
        }
        // Without the permission (e.g. taken back in the settings) the permissions are asked for,
        // and the updates start in onRequestPermissionsResult once granted.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            createPermissions();
        } else {
            // Both network and GPS updates feed onLocationChanged with a zero interval and zero
            // distance, so every fix overwrites xcords/ycords. onDestroy removes them.
            locManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 0,0,this);
            locManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 0,0,this);
            locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        iseditlocation="true";
        // The flag is compared case-insensitively, so "yes" also enables editing. In edit mode
        // only the edit icon shows and the submit panel waits for an address; otherwise every edit
        // control and the navigation button are hidden.
        if("YES".equalsIgnoreCase(sharedPreferences.getLocationPointEdit())){
            iv_editlocation.setVisibility(View.VISIBLE);
            ll_setseletedlocation.setVisibility(View.INVISIBLE);
        }
        else{
            iv_editlocation.setVisibility(View.INVISIBLE);
            ll_setseletedlocation.setVisibility(View.INVISIBLE);
            ll_editlocation.setVisibility(View.INVISIBLE);
            fab_navigation.setVisibility(View.INVISIBLE);
        }

        final Toast toast =  Toast.makeText(getApplicationContext(), "Drag the map until the center marker is over the desired location.\nThe map will automatically fetch the Address of the location.\nYou may edit the address and Submit.", Toast.LENGTH_SHORT);
        // The hint toast is shown only in edit mode. The handler below cancels it after 10,000 ms
        // either way, and cancelling a toast that was never shown does nothing.
        if("YES".equalsIgnoreCase(sharedPreferences.getLocationPointEdit()))
            toast.show();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 10000);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapfragment);
        if (mapFragment != null) {
            // The map arrives later on the main thread, and all map listeners and the first marker
            // are set up only inside this callback. Until then map stays null.
            mapFragment.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    map.getUiSettings().setMapToolbarEnabled(false);
                    // Drag, click and camera listeners and the navigation button are wired only in
                    // edit mode; in view mode the map just shows the stored point.
                    if("YES".equalsIgnoreCase(sharedPreferences.getLocationPointEdit())) {

                        map.setOnMarkerDragListener(MyLocationActivity.this);
                        map.setOnMapLongClickListener(MyLocationActivity.this);
                        map.setOnMapClickListener(MyLocationActivity.this);

                        // This fires many times during a pan. Each call only records the centre
                        // and clears the panel; the lookup itself starts from
                        // onUpdateMapAfterUserInterection, so the address fetched matches where
                        // the pan ended.
                        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                            @Override
                            public void onCameraChange(CameraPosition cameraPosition) {

                                Log.i("centerLat",String.valueOf(cameraPosition.target.latitude));
                                Log.i("centerLong",String.valueOf(cameraPosition.target.longitude));
                                dragLat = cameraPosition.target.latitude;
                                dragLong = cameraPosition.target.longitude;
                                ll_editlocation.setVisibility(View.INVISIBLE);
                                ll_setseletedlocation.setVisibility(View.INVISIBLE);
                                et_editlcoation.setText("");
                            }
                        });


                        fab_navigation.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // "0.0" is the starting value of xcords and means no fix has come
                                // in since the screen opened. In that case the user is sent to the
                                // GPS prompt if GPS is off, or shown the error dialog otherwise.
                                if(xcords.equals("0.0")) {
                                    if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                        // notify user

                                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MyLocationActivity.this);
                                        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                                                .setCancelable(false)
                                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                                    }
                                                })
                                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        final android.app.AlertDialog alert = builder.create();
                                        alert.show();

                                    } else {
                                        MyLocationActivity.this.Show_dialog();
                                    }
                                }
                                else {
                                    // xcords is the latitude and ycords the longitude; zoom 18
                                    // shows street level.
                                    CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.parseDouble(xcords),Double.parseDouble(ycords))).zoom(18).build();
                                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                    // These are set directly so the lookup started below uses the
                                    // device fix at once, rather than waiting for the camera
                                    // animation to reach it.
                                    dragLat = Double.parseDouble(xcords);
                                    dragLong = Double.parseDouble(ycords);
                                    ll_editlocation.setVisibility(View.INVISIBLE);
                                    ll_setseletedlocation.setVisibility(View.INVISIBLE);
                                    et_editlcoation.setText("");

                                    // Looks up the address for the device position just set in
                                    // dragLat/dragLong; this AddressLookupTask is not cancelled
                                    // first, unlike in onUpdateMapAfterUserInterection.
                                    addressLookupTask = new AddressLookupTask(MyLocationActivity.this);
                                    addressLookupTask.execute();
                                }
                            }
                        });

                        ll_setseletedlocation.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                request_UpdEmpLocation();
                            }
                        });
                    }

                    // Removes any earlier marker before the stored point is drawn.
                    map.clear();


                    // Reads the employee's stored point from the UserPref file.
                    SharedPreferences settings = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
                    String sEmp_XC = settings.getString("sEmp_XC", null);
                    settings.getString("EmpID", null);
                    String sEmp_YC = settings.getString("sEmp_YC", null);

                    // An empty sEmp_XC only shows a toast with the raw values. If both values are
                    // non-empty, sEmp_YC becomes the latitude and sEmp_XC the longitude: sEmp_YC
                    // "12.97" and sEmp_XC "77.59" give LatLng(12.97, 77.59). A non-empty sEmp_XC
                    // with an empty sEmp_YC draws nothing.
                    if (sEmp_XC.equals("")) {
                        Toast.makeText(MyLocationActivity.this, "" + sEmp_XC+sEmp_YC, Toast.LENGTH_LONG).show();
                    } else if (!sEmp_YC.equals("")) {
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.parseDouble(sEmp_YC),Double.parseDouble(sEmp_XC))).zoom(18).build();
                        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        options = new MarkerOptions().position(new LatLng(Double.parseDouble(sEmp_YC), Double.parseDouble(sEmp_XC)));
                        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_drop));
                        map.addMarker(options);
                    }

                }
            });
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        // Cleared here and set in onPause, so it is true only while the screen is in the
        // background.
        paused = false;
        Acontext.setC(MyLocationActivity.this);
        SharedPreferences settings = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
        settings.getString("sEmp_XC", null);
        settings.getString("EmpID", null);
        settings.getString("sEmp_YC", null);

    }

    boolean paused = false;

    @Override
    public void onPause() {
        super.onPause();
        paused = true;

    }

    @Override
    public void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        map = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

     /**
      * Handles a pickup-point reply. On STATUS_CODE "200" it stores X_CORDS and Y_CORDS in
      * UserPref and centres the map at zoom 12, with X as latitude and Y as longitude. Any other
      * code stores an empty X_CORDS with the STATUS text in Y_CORDS, clears the map and shows the
      * message. A reply that is not valid JSON clears the map and shows the exception text.
      */
     public void result_GetEmpPickupPoint(String result, Context context) {

        try {
            JSONObject responce = new JSONObject(result);

            if (responce.getString("STATUS_CODE").equals("200")) {
                String xcords = responce.getString("X_CORDS");
                String ycords = responce.getString("Y_CORDS");

                SharedPreferences settings = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("X_CORDS", xcords);
                editor.putString("Y_CORDS", ycords);
                // commit writes the values synchronously, so they are saved before the map is
                // updated.
                editor.commit();

                // The map is null once the screen is destroyed; then only the stored point changes.
                if (map != null) {
                    map.clear();
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.parseDouble(xcords),Double.parseDouble(ycords))).zoom(12).build();
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    options = new MarkerOptions().position(new LatLng(Double.parseDouble(xcords), Double.parseDouble(ycords)));
                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_drop));
                    map.addMarker(options);
                }
            } else {
                String msg = responce.getString("STATUS");
                SharedPreferences settings = getApplicationContext().getSharedPreferences("UserPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // After a failure X_CORDS is empty and Y_CORDS holds a message rather than a
                // number, so a reader must check X_CORDS before parsing either one.
                editor.putString("X_CORDS", "");
                editor.putString("Y_CORDS", msg);
                editor.commit();

                if (map != null) {
                    map.clear();
                }
                Toast.makeText(context, "" + msg, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            if (map != null) {
                map.clear();
            }
            e.printStackTrace();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }
    /**
     * Latitude and longitude of the last device fix as text, kept at "0.0" until the first fix
     * arrives.
     */
    private String xcords="0.0", ycords="0.0";

    @Override
    public void onLocationChanged(Location location) {
        // Every network or GPS fix overwrites both values; for example a latitude of 12.9716 is
        // stored as "12.9716".
        xcords = String.valueOf(location.getLatitude());
        ycords = String.valueOf(location.getLongitude());
        Log.e("Latitudexcords","xcords"+xcords);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d("Latitude", "disable");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("Latitude", "enable");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("Latitude", "status");
    }
    @Override
    public void onMapLongClick(LatLng latLng) {
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    /**
     * Sends the chosen point. Commas in the edited address become spaces, so "12, Main Rd" becomes
     * "12  Main Rd". The stored EmpID, Version and CampusID go with the address and the current
     * dragLat/dragLong. The request runs in AsyncT, which is handed the activity registered in
     * Acontext.
     */
    public void request_UpdEmpLocation() {

            String address = et_editlcoation.getText().toString().replace(","," ");

            SharedPreferences settings = getSharedPreferences("UserPref", MODE_PRIVATE);
            String sCampusID = settings.getString("CampusID", null);
            String sEmpID = settings.getString("EmpID", null);
            String sVersion = settings.getString("Version", null);
            JSONObject json = new JSONObject();
            try {
                json.accumulate("EMPID", sEmpID);
                json.accumulate("VERSION", sVersion);
                json.accumulate("CAMPUSID", sCampusID);
                json.accumulate("EMP_ADDRESS", address);
                json.accumulate("EMP_LAT", dragLat);
                json.accumulate("EMP_LONG", dragLong);

                AsyncT asyncT = new AsyncT(json.toString(), "UpdEmpLocation", 41);
                // The cast expects Acontext to hold a MyLocationActivity, which onCreate and
                // onResume make sure of while this screen is in front.
                asyncT.setObjectMyLocationActivity((MyLocationActivity) Acontext.getC());
                asyncT.execute();

            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * Handles the update reply. On STATUS_CODE "200" it shows the status, puts the controls back
     * in view mode with the edit icon and navigation button visible, and marks the submitted
     * point. Any other code only shows the status, and a reply that is not valid JSON shows the
     * exception text.
     */
    public void result_UpdEmpLocation(String result, Context context) {
        try {

            JSONObject response = new JSONObject(result);
            if (response.getString("STATUS_CODE").equals("200")) {

                Toast.makeText(context, "" + response.getString("STATUS"), Toast.LENGTH_LONG).show();
                if (map != null) {
                    map.clear();
                }
                ll_setseletedlocation.setVisibility(View.INVISIBLE);
                iv_editlocation.setVisibility(View.VISIBLE);
                ll_editlocation.setVisibility(View.INVISIBLE);
                fab_navigation.setVisibility(View.VISIBLE);
                iseditlocation = "false";

                // Uses dragLat/dragLong as they are now; a camera move during the request would
                // change them, so the marker may not match what was sent. A reply after the
                // screen is destroyed finds the map null and draws nothing.
                if (map != null) {
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(dragLat, dragLong)).zoom(18).build();
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    options = new MarkerOptions().position(new LatLng(dragLat, dragLong));
                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_drop));
                    map.addMarker(options);
                }

            } else {

                Toast.makeText(context, "" + response.getString("STATUS"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Function to show the location error alert dialog
     * */
    public void Show_dialog() {

        // The dialog is built on this activity, so it can only appear while the screen is alive;
        // OK simply dismisses it.
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("Error");
        // Setting Dialog Message
        alertDialog.setMessage("Could not fetch your current location. Please ensure you have enabled GPS on your device.");

        // On pressing OK button
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.create().show();
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        // In edit mode, starting a marker drag hides the panel and empties the address, just as a
        // camera move does.
        if("YES".equalsIgnoreCase(sharedPreferences.getLocationPointEdit())){

            ll_editlocation.setVisibility(View.INVISIBLE);
            ll_setseletedlocation.setVisibility(View.INVISIBLE);
            et_editlcoation.setText("");
        }
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

        if("YES".equalsIgnoreCase(sharedPreferences.getLocationPointEdit()))
        {
            Toast.makeText(getApplicationContext(), "Marker Dragged..!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Reads the first entry's formatted_address from a geocode reply and shows the address panel
     * with it filled in. If "results" is missing, the outer catch shows "Try Again". An empty
     * results array makes getJSONObject(0) throw, and the exception text goes into the address
     * field while the panel stays hidden. The work is the screen update; the returned list stays
     * empty.
     */
    private List<Address> getAddrByWeb(JSONObject locationObj) {

        List<Address> addrList = new ArrayList<>();

            try {

                JSONArray resultsArray = (JSONArray) locationObj.get("results");
                Double lat1 = new Double(0);
                Double lng1 = new Double(0);

                try {
                    JSONObject locValues = resultsArray.getJSONObject(0);

                    String address = locValues.getString("formatted_address");

                    if (address != null) {
                        ll_editlocation.setVisibility(View.VISIBLE);
                        ll_setseletedlocation.setVisibility(View.VISIBLE);
                        et_editlcoation.setText("" +address);
                    }
                    else {
                        // Picks the message by whether Google Play Services is available, as
                        // reported by checkGoogleService.
                        if(getApplicationContext()!=null) {
                            if (!checkGoogleService()) {
                                Toast.makeText(getApplicationContext(), "Enable Google Play Services to get Address", Toast.LENGTH_LONG).show();
                            }
                            else {
                                Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                } catch (JSONException e) {
                    if(et_editlcoation!=null)
                    {
                        et_editlcoation.setText("" +e.toString());
                    }
                }
            } catch (JSONException e) {

                if(getApplicationContext()!=null) {
                    Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_LONG).show();
                }
            }

        return addrList;
    }

    @Override
    public void onUpdateMapAfterUserInterection() {

        if("YES".equalsIgnoreCase(sharedPreferences.getLocationPointEdit()))
        {
            if(addressLookupTask != null) {
                addressLookupTask.cancel(true);
                Log.i("centerLat1", "centerlatfinised1");

            }
            else
            {
                Log.i("centerLat2", "centerlatfinised2");
            }

                ll_editlocation.setVisibility(View.INVISIBLE);
                ll_setseletedlocation.setVisibility(View.INVISIBLE);
                et_editlcoation.setText("");
                // A new task is made each time because an AsyncTask instance can be executed only
                // once.
                addressLookupTask = new AddressLookupTask(this);
                addressLookupTask.execute();

        }
    }

    /**
     * Availability counts only when the check returns 0, the Play Services success code; any other
     * status gives false.
     */
    private boolean checkGoogleService(){

        boolean isCheckGoogleServ = false;
        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)==0) {
            isCheckGoogleServ = true;
        }
        return isCheckGoogleServ;
    }
    /**
     * Asks only for the location permissions not yet granted. For example, with coarse granted and
     * fine denied it requests fine alone. Returns false when a request was sent and true when both
     * were already held. The outcome arrives in onRequestPermissionsResult.
     */
    public boolean createPermissions() {
        int coarseLocationPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        int fineLocationPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> permissions = new ArrayList<>();
        if (!(fineLocationPermission == PackageManager.PERMISSION_GRANTED)) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!(coarseLocationPermission == PackageManager.PERMISSION_GRANTED)) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                {
                    // An empty result array comes from an interrupted request; in that case
                    // nothing is started.
                    if (grantResults.length > 0) {
                    // Only the missing permissions were asked for, so there may be one answer.
                    int firstResult = grantResults[0];
                    int lastResult = grantResults[grantResults.length - 1];

                    // Starts the updates onCreate left out for want of the permission.
                    if (ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        mlocManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER, 0,0,this);
                        mlocManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER, 0,0,this);
                    }
                }
                break;
            }
        }
    }
    /**
     * An inner, non-static class, so it reads the activity's dragLat/dragLong and address views
     * directly. It shows a progress dialog, fetches the reverse-geocode reply on a worker thread,
     * then dismisses the dialog and shows either the address or an error on the main thread.
     */
    public class AddressLookupTask extends AsyncTask<Void, Void, String> {


        /**
         * Must be an Activity, because onPreExecute casts it to one to check isFinishing.
         */
        Context mContext;
        ProgressDialog progressBar;
        NetworkAvailability na = new NetworkAvailability();
        String responseError = "";

        public AddressLookupTask(Context context) {

            this.mContext = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(mContext);
            progressBar.setCancelable(true);
            progressBar.setMessage("Please wait ...");
            // Showing a dialog on an activity that is finishing would fail, so the dialog is
            // skipped then, and the later dismiss checks isShowing first.
            if(!((Activity)mContext).isFinishing()) {
                progressBar.show();
            }
        }

        /**
         * dragLat and dragLong are read when this runs, not when the task was made, so a pan in
         * between changes the point that is looked up. The host can be replaced through the
         * "maps.googleapis" system property. The reply body is stored in the static responseServer
         * and also returned.
         */
        protected String doInBackground(Void... urls) {

            HttpClient httpclient = new DefaultHttpClient();

            // Reverse geocode the current map centre
            HttpPost httppost = new HttpPost(System.getProperty("maps.googleapis", "https://maps.googleapis.com") + "/maps/api/geocode/json?latlng="+dragLat+","+dragLong+"&sensor=true&key=YOUR_API_KEY");

            try {

                String body="";
               StringEntity params = new StringEntity(body);
                    httppost.setEntity(params);
                    httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");
                 // Sends a POST with an empty JSON body and takes the reply's content stream.
                 InputStream is = httpclient.execute(httppost).getEntity().getContent();

                 new InputStreamToStringExample();

                 if (is != null) {
                     responseServer = InputStreamToStringExample.getStringFromInputStream(is);
                 }

            } catch (Exception e) {
                // On failure responseError is set and responseServer emptied, so no older
                // lookup's address is returned for this point.
                responseError=e.toString();
                responseServer = "";
            } finally {
                // Shutting down the client in finally frees its connections on both the success
                // and failure paths.
                httpclient.getConnectionManager().shutdown();
            }
            return responseServer;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null && result == "Exception") {

                if (progressBar != null && progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                progressBar = null;
                if (na != null && !na.isNetworkAvailable()) {
                    Toast.makeText(mContext, "Check ur internet connection", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(mContext, "Couldn't connect to the server.", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (progressBar != null && progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                progressBar = null;
                // Whether the reply is shown or not, the dialog has already been dismissed. With
                // no network the user is asked to check the connection. A non-empty reply is
                // parsed and passed to getAddrByWeb, and an empty one shows responseError if the
                // request failed, or a generic message otherwise.
                if (na != null && !na.isNetworkAvailable()) {
                    if (mContext != null) {
                        Toast.makeText(mContext, "Check ur internet connection", Toast.LENGTH_SHORT).show();
                    }

                } else if (responseServer != null && result != null && responseServer.length() > 0) {
                        if (result.length() > 0) {
                            JSONObject json1 = new JSONObject();
                            try {
                                // If the reply is not valid JSON, the exception text is put into
                                // the address field instead of an address.
                                JSONObject locationObj = new JSONObject(responseServer);

                                getAddrByWeb(locationObj);

                            } catch (JSONException e) {
                                if (et_editlcoation != null) {
                                    et_editlcoation.setText("" + e.toString());
                                }
                            }
                        }
                } else {
                    if (mContext != null && responseError.length() > 0) {
                        Toast.makeText(mContext, "Data Error : " + responseError, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, "Couldn't connect to the server. Data Error.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Static helper that turns a reply stream into one string.
     */
    static class InputStreamToStringExample {

        public static void main(final String[] args) throws IOException
        {

            // intilize an InputStream
            final InputStream is = new ByteArrayInputStream("file content..blah blah".getBytes());
            getStringFromInputStream(is);

        }

        // convert InputStream to String
        public static String getStringFromInputStream(final InputStream is)
        {

            BufferedReader br = null;
            final StringBuilder sb = new StringBuilder();

            String line;
            try
            {

                br = new BufferedReader(new InputStreamReader(is));
                while ((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
            }
            catch (final IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Closing the reader also closes the stream it wraps, so callers need not close
                // it.
                if (br != null)
                {
                    try
                    {
                        br.close();
                    }
                    catch (final IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            return sb.toString();

        }

    }
        }
