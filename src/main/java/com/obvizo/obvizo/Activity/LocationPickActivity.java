/*
 * Lets the user pick a point on a map for the trip given in the intent extras, posts that point as
 * a chat message, and on success returns to ChatActivity. onCreate reads the vehicle, route and
 * time extras and asks for the map asynchronously. onStart starts location updates once both
 * location permissions are held, and onStop removes them. The first fix after onMapReady moves the
 * camera there and seeds dragLat and dragLong. A tap places the single marker and shows the submit
 * button, which builds the JSON and sends it on a PostChatDetails task. Back, and a "success"
 * reply, both open ChatActivity with the trip extras and the current point.
 */
package com.obvizo.obvizo.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvizo.obvizo.Models.ConstantVariable;
import com.obvizo.obvizo.R;
import com.obvizo.obvizo.WebServices.WebService;
import com.obvizo.obvizo.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationPickActivity  extends AppCompatActivity implements OnMapReadyCallback {
    private Context context;

    private String TAG = "LocationPickActivity";

    private SupportMapFragment mapFragment;
    private GoogleMap map;

    private LocationManager locManager;
    private LocationListener locationListener;
    /**
     * xcords holds the latitude and ycords the longitude of the latest fix, as strings. The
     * starting "0.0" is what showCurrentLocation checks for to mean no usable fix.
     */
    private String xcords="0.0",ycords="0.0", vehicleNumber, routeId, routeTime;
    /**
     * Makes sure the camera jumps to the user and the hint toast shows only once, on the first
     * location fix once the map is ready. Later fixes only refresh xcords and ycords.
     */
    private boolean isFirstEntry=true;

    /**
     * Holds the point that will be submitted. It is written by a map tap, by the first location fix
     * and, until a point is tapped, by every camera move; after a tap it stays on the marker.
     */
    private double dragLat, dragLong;

    private RelativeLayout submitBtn;

    /**
     * Request code passed to requestPermissions in createPermissions and matched again in
     * onRequestPermissionsResult, so results for other requests are ignored.
     */
    private int REQUEST_PERMISSIONS_ID = 332;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each debug log in this class is written only when ConstantVariable.sDevelopmentmode
        // equals "Y", ignoring case.
        if ("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode)) {
            Log.e(TAG, "onCreate");
        }

        // setStatusBarColor exists only from Lollipop on, so older devices keep the theme's status
        // bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_pick);

        this.context = this;

        TextView title = findViewById(R.id.toolbar_title);
        title.setText("Pick Your Location");
        title.setGravity(Gravity.CENTER);

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.pick_location_mapfragment);
        // onMapReady is called later on the main thread. Until then map is null and the location
        // listener does not move the camera.
        mapFragment.getMapAsync(this);

        ImageView backBtn = findViewById(R.id.navigator_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // openChatActivity passes the current dragLat and dragLong to ChatActivity. These
                // are 0.0 if no fix or tap has set them yet.
                finish();
                openChatActivity();
            }
        });

        //====== Getting Trip & Campus details ======//
        Bundle extras = getIntent().getExtras();

        if("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode)) {
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                Log.e("Selected Trip at Chat", key + " is a key " + extras.getString(key) + " is a value ");
            }
        }

        //========================= Getting Selected Trip Details ========================//
        vehicleNumber = extras.getString("VehicleNumber");
        routeId = extras.getString("RouteId");
        routeTime = extras.getString("RouteTime");

        if("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode)) {
            Log.e("Selected Trip at Chat", "Vehicle : " + vehicleNumber + " Route ID : " + routeId + " Route Time : " + routeTime);
        }

        submitBtn = findViewById(R.id.rl_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Sends whichever point dragLat and dragLong hold when pressed. Concatenation
                    // with "" gives Double.toString form, e.g. 12.5 becomes "12.5".
                    postChatDetailsWithCoordinates(""+dragLat,""+dragLong);
            }
        });

        showToastShort("Just A Moment...");
    }

    @Override
    protected void onStart() {
        if("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode)) {
            Log.e(TAG, "onStart");
        }

        // Called on every return to the foreground, paired with stopLocationManager in onStop, so
        // updates run only while the screen is visible.
        startLocationManager();

        super.onStart();
    }

    @Override
    protected void onResume() {
        if ("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode)) {
            Log.e(TAG, "onResume");
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        if ("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode)) {
            Log.e(TAG, "onPause");
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        if("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode)) {
            Log.e(TAG, "onStop");
        }

        stopLocationManager();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode)) {
            Log.e(TAG, "onDestroy");
        }

        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {
        if ("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode)) {
            Log.e(TAG, "onUserLeaveHint");
        }

        super.onUserLeaveHint();
    }

    @Override
    public void onBackPressed() {
        if ("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode)) {
            Log.e(TAG, "onBackPressed");
        }

        // Same hand-back as the toolbar back arrow. openChatActivity finishes the activity again,
        // which is harmless once finishing.
        finish();
        super.onBackPressed();
        openChatActivity();
    }

    private void startLocationManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // createPermissions returns false when it had to ask for permissions. In that case
            // listening starts in onRequestPermissionsResult once they are granted.
            if (createPermissions()) {
                initLocationListener();
                initLocationManager();
            }
        } else {
            initLocationListener();
            initLocationManager();
        }
    }

    /**
     * Returns early when listening never started or was already stopped. Setting locManager to
     * null afterwards lets onRequestPermissionsResult know no listener is registered.
     */
    public void stopLocationManager() {
        if(locManager == null) {
            return;
        }

        try {
            locManager.removeUpdates(locationListener);
            locManager = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Starts listening as onStart would have, if the request granted both permissions.
        if (requestCode == REQUEST_PERMISSIONS_ID && locManager == null
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            initLocationListener();
            initLocationManager();
        }
    }

    /**
     * Returns true only when both fine and coarse location are already granted. Otherwise it
     * requests just the missing ones and returns false; e.g. with fine granted and coarse not, the
     * request array holds only ACCESS_COARSE_LOCATION. With no context it returns false without
     * asking.
     */
    private boolean createPermissions() {
        if (context == null) {
            return false;
        }

        int coarseLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> permissions = new ArrayList<String>();

        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSIONS_ID);
            return false;
        }

        return true;
    }

    private void initLocationListener() {
        // A new listener is built on each start. It must exist before initLocationManager
        // registers it and before stopLocationManager removes it.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Each update overwrites the stored coordinates. The first one once the map is
                // ready also moves the camera through showCurrentLocation.
                xcords = String.valueOf(location.getLatitude());
                ycords = String.valueOf(location.getLongitude());

                // Both conditions are needed. A fix that arrives before the map is ready leaves
                // isFirstEntry true, so a later fix still centres the camera once the map exists.
                if (isFirstEntry && map != null) {
                    isFirstEntry = false;
                    showCurrentLocation();
                    showToastLong("Click on the Map To Pick Location");
                }
            }

            @Override
            public void onProviderDisabled(String provider) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }
        };
    }

    /**
     * The disabled-GPS dialog does not stop registration. Network updates still arrive while GPS
     * is off, and GPS updates begin once it is switched on from settings.
     */
    private void initLocationManager() {
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final String message = "Your GPS seems to be disabled, do you want to enable it?";

            builder.setMessage(message).setCancelable(false).setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(@SuppressWarnings("unused") final DialogInterface dialog,
                                            @SuppressWarnings("unused") final int id) {
                            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                    dialog.cancel();
                }
            });

            final AlertDialog alert = builder.create();
            alert.show();
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        }

        // A minimum time and distance of 0 ask for every update each provider produces. Both
        // providers share one listener, so whichever reports last sets xcords and ycords.
        locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0 , 0, locationListener);
        locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0 , 0, locationListener);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The camera starts on a fixed point at the default zoom. It stays there until the first
        // fix, or a tap, moves it.
        map = googleMap;

        LatLng indiaLoc = new LatLng(21.7679, 78.8718);
        map.moveCamera(CameraUpdateFactory.newLatLng(indiaLoc));
        map.getUiSettings().setMapToolbarEnabled(false);

        setMapView();
    }

    /**
     * Installs the map's touch and camera callbacks. The tap handler is what sets the submitted
     * point, and it also makes onCameraChange stop overwriting that point.
     */
    private void setMapView() {
        if(map == null) {
            return;
        }

        map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {

            }

            @Override
            public void onMarkerDragStart(Marker marker) {

            }
        });

        map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {

            }
        });

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                //======= Getting Single - Tap touch Coordinates ========//
                map.clear();

                // These values are what the submit button posts and what openChatActivity passes
                // back to ChatActivity.
                dragLat = latLng.latitude;
                dragLong = latLng.longitude;

                //======== Adding Marker on Touched Coordinates ===========//
                CameraPosition cameraPosition = new  CameraPosition.Builder()
                        .target(new LatLng(dragLat, dragLong)).zoom(18).build();
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(dragLat, dragLong));

                // The marker drawable is assumed to be a BitmapDrawable. It is scaled to 75 by 75
                // pixels with filtering off, before conversion to a marker icon.
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.markerconst)).getBitmap(), 75,75,false)));

                map.addMarker(markerOptions);

                // From here on the button's visibility doubles as the marker-placed flag read in
                // onCameraChange.
                submitBtn.setVisibility(View.VISIBLE);
            }
        });

        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Once a point is tapped (the submit button shows), panning or zooming keeps it.
                if (submitBtn.getVisibility() != View.VISIBLE) {
                    dragLat = cameraPosition.target.latitude;
                    dragLong = cameraPosition.target.longitude;
                }
            }
        });
    }

    /**
     * The listener stores the fix in xcords before calling this, so the "0.0" branch is taken only
     * when that fix's latitude is exactly zero. In that branch it offers GPS settings if GPS is
     * off, and otherwise shows the error dialog.
     */
    private void showCurrentLocation() {
        if (xcords.equals("0.0")) {
            boolean gpsStatus = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gpsStatus) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final String message = "Your GPS seems to be disabled, Do you want to enable it?";

                builder.setMessage(message).setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });

                final AlertDialog alert = builder.create();
                alert.show();
            } else {
                showErrorDialog();
            }
        } else {
            // Parses the stored strings back to doubles, centres at zoom 18, and seeds dragLat and
            // dragLong with the user's own position. The back button passes that position even
            // when no tap has been made.
            CameraPosition cameraPosition = new  CameraPosition.Builder()
                    .target(new LatLng(Double.parseDouble(xcords), Double.parseDouble(ycords))).zoom(18).build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            dragLat = Double.parseDouble(xcords);
            dragLong = Double.parseDouble(ycords);
        }
    }

    private void showErrorDialog() {
        if(context == null) {
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Error");
        builder.setMessage("Could not fetch your current location. Please ensure you have good Network Signal on your device.");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Reads CampusID, EmpID and Version from the "UserPref" preferences, each null if absent. It
     * bundles them with the trip extras, the current point and a "Class" tag naming this activity,
     * then starts ChatActivity with a slide animation and finishes. It does nothing when context
     * is null.
     */
    private void openChatActivity() {
        if(context == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("UserPref", MODE_PRIVATE);

        String campusID, empID, version;

        campusID = sp.getString("CampusID", null);
        empID = sp.getString("EmpID", null);
        version  = sp.getString("Version", null);

        if("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode)) {
            Log.e("Selected Trip at Chat", " Route ID : " + routeId + " Route Time : " + routeTime + " Vehicle Number : " + vehicleNumber);
        }

        Bundle bundle = new Bundle();
        bundle.putString("Class", "LocationPickActivity");
        bundle.putString("Version", version);
        bundle.putString("CampusId",  campusID);
        bundle.putString("EmpId", empID);
        bundle.putString("RouteId", routeId);
        bundle.putString("RouteTime", routeTime);
        bundle.putString("VehicleNumber", vehicleNumber);
        bundle.putString("Lat", ""+dragLat);
        bundle.putString("Lng", ""+dragLong);

        Intent chatIntent = new Intent(context, ChatActivity.class);
        chatIntent.putExtras(bundle);
        startActivity(chatIntent);

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    /**
     * Both toast helpers do nothing when context is null.
     */
    private void showToastLong(final String errmsg) {
        if(null == context) return;
        Toast toast = Toast.makeText(context, errmsg, Toast.LENGTH_LONG);
        toast.show();
    }

    private void showToastShort(final String errmsg) {
        if(null == context) return;
        Toast toast = Toast.makeText(context, errmsg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The parameters shadow the dragLat and dragLong fields, and the local routeTime shadows the
     * field. That is why the raw trip time is read through this.routeTime and the reformatted
     * value is kept in the local. Only JSONException is caught, so a failure inside the parsing
     * below leaves the method without sending.
     */
    private void postChatDetailsWithCoordinates(String dragLat, String dragLng) {
        JSONObject postData = new JSONObject();

        String date[], splitDate[], routeTime, time12;

        try {
            // The payload takes the vehicle, route and time from this screen's intent extras,
            // the trip whose chat opened it.
            postData.put("VehNo", vehicleNumber);
            postData.put("ROUTE_ID", routeId);

            // Trip time arrives as "MM/dd/yyyy hh:mm AM"; the service expects "yyyy-MM-dd HH:mm"
            date = this.routeTime.split("\\s+");
            // Slashes become dashes so that either separator splits the date into [MM, dd, yyyy].
            splitDate = date[0].replace("/", "-").split("-");

            time12 = date[1] + " " + date[2];
            time12 = Utils.convert12To24(time12);
            // Reorders the date parts by index to yyyy-MM-dd and appends the 24-hour time from
            // Utils.convert12To24. E.g. [MM, dd, yyyy] with "hh:mm PM" becomes "yyyy-MM-dd "
            // followed by that converted time.
            routeTime = splitDate[2] + "-" + splitDate[0] + "-" + splitDate[1] + " " + time12;

            postData.put("R_TIME", routeTime);

            SharedPreferences sp  = context.getSharedPreferences("UserPref", MODE_PRIVATE);
            // Null when the preference is missing. org.json's put with a null value removes the
            // key instead of storing null, so the payload then has no EMPID.
            String empId = sp.getString("EmpID", null);
            postData.put("EMPID", empId);

            postData.put("TEXT_MSG", "Map Location Point");
            // Latitude and longitude go into the JSON as strings, not numbers, because they arrive
            // here already converted.
            postData.put("LATITUDE", dragLat);
            postData.put("LONGITUDE", dragLng);

            postData.put("NAVIGATION", "YES");

            // An AsyncTask instance can run only once, so each press builds a new task. The
            // network call runs off the main thread, and the reply is handled back on it.
            PostChatDetails postChatDetails = new PostChatDetails();
            postChatDetails.execute(postData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one JSON payload to the "PostEmpChatDetails" service and turns the reply into either a
     * toast or navigation back to ChatActivity.
     */
    private class PostChatDetails extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the JSON string from postChatDetailsWithCoordinates. The returned
            // string, or null, is passed to onPostExecute unchanged.
            return WebService.WebService_call(params[0], "PostEmpChatDetails", "");
        }

        @Override
        protected void onPostExecute(String response) {
            if("Y".equalsIgnoreCase(ConstantVariable.sDevelopmentmode) && null != response) {
                Log.e(TAG, "PostEmpChatDetails Response : " + response);
            }

            super.onPostExecute(response);

            // A null reply shows a long error toast. "success" in any letter case returns to
            // ChatActivity. Any other reply text is shown as a short toast and the screen stays
            // open, so the user can tap again or resubmit.
            if (null == response) {
                showToastLong("Chat Post Response Error");
            } else {
                if(!"success".equalsIgnoreCase(response)) {
                    showToastShort(response);
                } else{
                    openChatActivity();
                }
            }
        }
    }

}
