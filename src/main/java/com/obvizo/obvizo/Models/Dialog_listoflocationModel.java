/*
 * Holds an id, an address and a location as strings; setters store values unchanged and getters
 * return them, null until set.
 */
package com.obvizo.obvizo.Models;

public class Dialog_listoflocationModel {

    String sId, sAddress, sLocation;

    public String getsAddress() {
        return sAddress;
    }

    public String getsId() {
        return sId;
    }

    public String getsLocation() {
        return sLocation;
    }

    public void setsAddress(String sAddress) {
        this.sAddress = sAddress;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public void setsLocation(String sLocation) {
        this.sLocation = sLocation;
    }


}
