/*
 * Runs one web method call off the UI thread through WebService.WebService_call, then in
 * onPostExecute passes the reply to a result method chosen by requestCode. The screen that
 * receives it is the one stored by a setObject method. One setter must be called before execute,
 * and the request code must belong to that screen, because each case casts the stored activity to
 * its screen type. A null reply from a failed call is toasted and dropped, unless the screen is
 * OnLeaves, whose callbacks receive it.
 */
package com.obvizo.obvizo.WebServices;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.obvizo.obvizo.Activity.AdhocActivity;
import com.obvizo.obvizo.Activity.AirportTripsActivity;
import com.obvizo.obvizo.Activity.AtDisposalActivity;
import com.obvizo.obvizo.Activity.LoginActivity;
import com.obvizo.obvizo.Activity.MainActivity;
import com.obvizo.obvizo.Activity.MedicalActivity;
import com.obvizo.obvizo.Activity.MyLocationActivity;
import com.obvizo.obvizo.Activity.MySchedule_Day;
import com.obvizo.obvizo.Activity.MySchedules;
import com.obvizo.obvizo.Activity.NightTripActivity;
import com.obvizo.obvizo.Activity.OnLeaves;
import com.obvizo.obvizo.Activity.TripDetailActivity;
import com.obvizo.obvizo.Activity.VehicleLocationActivity;

/**
 * Calls one web method in the background and hands the reply, on the UI thread, to the callback
 * of the screen that was set, chosen by the request code (one web method runs under several
 * codes). The screen is also the Context the callback gets.
 */
public class AsyncT extends AsyncTask<Void, Void, String> {
    /**
     * payload becomes the request body, method is appended to the service URL, and namespace is
     * passed through to WebService_call.
     */
    private final String payload, method, namespace;
    private final int requestCode;
    /**
     * Set by one of the setters below. If none is called it stays null, and onPostExecute has no
     * screen to report to.
     */
    private Activity activity;

    public AsyncT(String payload, String method, int requestCode) {
        // An empty namespace is passed on when the caller gives none.
        this(payload, method, requestCode, "");
    }

    public AsyncT(String payload, String method, int requestCode, String namespace) {
        this.payload = payload;
        this.method = method;
        this.requestCode = requestCode;
        this.namespace = namespace;
    }

    /**
     * Each setter takes one screen type, so the compiler checks that the screen can receive
     * replies, but not that it matches the request code.
     */
    public void setObject(LoginActivity activity) { this.activity = activity; }
    public void setObjectMainActivity(MainActivity activity) { this.activity = activity; }
    public void setObjectTripDetailActivity(TripDetailActivity activity) { this.activity = activity; }
    public void setObjectAdhocActivity(AdhocActivity activity) { this.activity = activity; }
    public void setObjectAirportTripsActivity(AirportTripsActivity activity) { this.activity = activity; }
    public void setObjectAtDisposalActivity(AtDisposalActivity activity) { this.activity = activity; }
    public void setObjectMedicalActivity(MedicalActivity activity) { this.activity = activity; }
    public void setObjectNightTripActivity(NightTripActivity activity) { this.activity = activity; }
    public void setObjectMySchedule(MySchedules activity) { this.activity = activity; }
    public void setObjectMySchedule_day(MySchedule_Day activity) { this.activity = activity; }
    public void setObjectMyLocationActivity(MyLocationActivity activity) { this.activity = activity; }
    public void setObjectVehicleLocationActivity(VehicleLocationActivity activity) { this.activity = activity; }
    public void setOnLeaves(OnLeaves activity) { this.activity = activity; }

    @Override
    protected String doInBackground(Void... params) {
        // Runs on the background thread; the blocking HTTP call returns null on any failure.
        return WebService.WebService_call(payload, method, namespace);
    }

    @Override
    protected void onPostExecute(String r) {
        // The screen set before execution; the switch below casts it per request code.
        Activity a = activity;
        // Only the leave screen's callbacks take a null reply (a failed call); the others parse
        // the reply at once, so a failed call is only told.
        if (r == null && !(a instanceof OnLeaves)) {
            // Uses the stored screen as the toast's context, so the message appears on the screen
            // that made the request.
            Toast.makeText(a, "Couldn't connect to the server.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each case casts to one screen, so e.g. code 12 run after setObjectMainActivity throws
        // ClassCastException. Codes 7 and 21, and any code above 51, fall to default and the reply
        // is silently dropped.
        switch (requestCode) {
            case 0: ((LoginActivity) a).result_getClientURL(r, a); break;
            case 1: ((LoginActivity) a).result_save(r, a); break;
            case 2: ((LoginActivity) a).result_register(r, a); break;
            // MainActivity handles codes 3 to 6, 11 and 29.
            case 3: ((MainActivity) a).result_userProfile(r, a); break;
            case 4: ((MainActivity) a).result_GetHomepageTripdata(r, a); break;
            case 5: ((MainActivity) a).result_PanicAlert(r, a); break;
            case 6: ((MainActivity) a).result_SafeReachMessage(r, a); break;
            case 8: ((MySchedules) a).result_GetShiftTimes(r, a); break;
            case 9: ((MySchedules) a).result_GetEmpSchedules(r, a); break;
            case 10: ((MySchedules) a).result_SaveSetScheduleDetails(r, a); break;
            case 11: ((MainActivity) a).result_GetEmpPickupPoint(r, a); break;
            case 12: ((AdhocActivity) a).result_GetScheduleDaysCount(r, a); break;
            case 13: ((AdhocActivity) a).result_GetEmpLocations(r, a); break;
            case 14: ((AdhocActivity) a).result_GetCampusnames(r, a); break;
            case 15: ((AdhocActivity) a).result_SaveAdhocRequestDetails(r, a); break;
            case 16: ((TripDetailActivity) a).result_makecallApi(r, a); break;
            case 17: ((VehicleLocationActivity) a).result_VehicleLocation(r, a); break;
            case 18: ((VehicleLocationActivity) a).result_GetEmpPickupPoint(r, a); break;
            case 19: ((AirportTripsActivity) a).result_GetScheduleDaysCount(r, a); break;
            case 20: ((AirportTripsActivity) a).result_GetEmpLocations(r, a); break;
            case 22: ((AirportTripsActivity) a).result_SaveAirportRequestDetails(r, a); break;
            case 23: ((NightTripActivity) a).result_GetScheduleDaysCount(r, a); break;
            case 24: ((NightTripActivity) a).result_GetEmpLocations(r, a); break;
            case 25: ((NightTripActivity) a).result_GetCampusnames(r, a); break;
            case 26: ((NightTripActivity) a).result_SaveNightDropRequestDetails(r, a); break;
            case 27: ((AtDisposalActivity) a).result_GetScheduleDaysCount(r, a); break;
            case 28: ((AtDisposalActivity) a).result_SaveAdhocRequestDetails(r, a); break;
            case 29: ((MainActivity) a).result_GetSelectedTripDetails(r, a); break;
            case 30: ((MedicalActivity) a).result_SaveMedicalRequestDetails(r, a); break;
            case 31: ((MedicalActivity) a).result_GetEmpLocations(r, a); break;
            case 32: ((MedicalActivity) a).result_GetCampusnames(r, a); break;
            case 33: ((TripDetailActivity) a).result_CancelRequest(r, a); break;
            case 34: ((TripDetailActivity) a).result_PanicAlert(r, a); break;
            case 35: ((TripDetailActivity) a).result_SafeReachMessage(r, a); break;
            case 36: ((AdhocActivity) a).result_CheckAdhBooking(r, a); break;
            case 37: ((AtDisposalActivity) a).result_CheckAdhBooking(r, a); break;
            case 38: ((AirportTripsActivity) a).result_CheckAirportBooking(r, a); break;
            case 39: ((NightTripActivity) a).result_CheckNightDropBooking(r, a); break;
            case 40: ((NightTripActivity) a).result_GetNightDropTimings(r, a); break;
            case 41: ((MyLocationActivity) a).result_UpdEmpLocation(r, a); break;
            case 42: ((AdhocActivity) a).result_GetAdhShiftTimes(r, a); break;
            case 43: ((TripDetailActivity) a).result_TMSValidateOTP(r, a); break;
            case 44: ((AirportTripsActivity) a).result_checkCityToTravel(r, a); break;
            case 45: ((MySchedule_Day) a).result_GetScheduleDaysCount(r, a); break;
            case 46: ((MySchedule_Day) a).result_GetShiftTimes(r, a); break;
            case 47: ((MySchedule_Day) a).result_GetEmpSchedules(r, a); break;
            case 48: ((MySchedule_Day) a).result_SaveSetScheduleDetails(r, a); break;
            // Codes 49 to 51 can arrive with a null reply; e.g. a failed cancel under code 51
            // calls onLeaveCancelResult(null, a) instead of showing the toast.
            case 49: ((OnLeaves) a).onLeavesSaveResult(r, a); break;
            case 50: ((OnLeaves) a).getOnLeavesResult(r, a); break;
            case 51: ((OnLeaves) a).onLeaveCancelResult(r, a); break;
            default: break;
        }
    }
}
