/*
 * Carries a destination latitude and longitude as strings, set by the constructor and read back
 * through two getters without any parsing or checks.
 */
package com.obvizo.obvizo.Models;

public class ChatActivityMapDirectionEvent {

    String destLatitude, destLongitude;


    public ChatActivityMapDirectionEvent(String destLatitude, String destLongitude) {
        this.destLatitude = destLatitude;
        this.destLongitude = destLongitude;

    }

    public String getDestLatitude() {
        return destLatitude;
    }

    public String getDestLongitude() {
        return destLongitude;
    }
}
