package com.obvizo.obvizo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings the server sends with the user profile. Kept in "OBVIZO-EMPCOMMON-App", which logout
 * clears, so the defaults below apply again after a new login.
 */
public class CommonSharedPreferences {

    private final SharedPreferences prefs;

    public CommonSharedPreferences(Context context) {
        prefs = context.getSharedPreferences("OBVIZO-EMPCOMMON-App", Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** "0" until the first profile reply, which turns it to "1" so later replies may offer updates. */
    public String getAppUpdateMode() {
        return prefs.getString("APP_UPDATE_MODE", "0");
    }

    public void setAppUpdateMode(String mode) {
        put("APP_UPDATE_MODE", mode);
    }

    /** "O" lets the rating dialog be closed; "M" (the server's default) makes it mandatory. */
    public String getTripFeedbackMode() {
        return prefs.getString("TRIP_FEEDBACK_MODE", "M");
    }

    public void setTripFeedbackMode(String mode) {
        put("TRIP_FEEDBACK_MODE", mode);
    }

    /** "Y" or "N"; "N" unless the server says otherwise. */
    public String getShuttleBusMode() {
        return prefs.getString("BUS_MODE", "N");
    }

    public void setShuttleBusMode(String mode) {
        put("BUS_MODE", mode);
    }

    /** "YES" allows moving the pick-up point; anything else only shows it. */
    public String getLocationPointEdit() {
        return prefs.getString("LOCATION_POINT_EDIT", "NO");
    }

    public void setLocationPointEdit(String mode) {
        put("LOCATION_POINT_EDIT", mode);
    }

    /** "C" (commute) or "W" (wfx home), switched from the drawer; commute by default. */
    public String getAppMode() {
        return prefs.getString("APP_MODE", "C");
    }

    public void setAppMode(String mode) {
        put("APP_MODE", mode);
    }

    /** "YES" starts turn-by-turn navigation; otherwise the map opens at the point. */
    public String getMapDirections() {
        return prefs.getString("MAP_DIRECTIONS", "NO");
    }
}
