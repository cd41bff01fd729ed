/*
 * Holds an id, a location and an address as strings, each with a getter and a setter that store
 * and return the value unchanged, null included.
 */
package com.obvizo.obvizo.Models;

public class Dialog_listofemplocationModel {

    /**
     * These fields are package-private, so classes in this package can also read them directly.
     */
    String  sempId, sempLocation, sempAddress;

    public String getSempAddress() {
        return sempAddress;
    }

    public String getSempId() {
        return sempId;
    }

    public String getSempLocation() {
        return sempLocation;
    }

    public void setSempAddress(String sempAddress) {
        this.sempAddress = sempAddress;
    }

    public void setSempId(String sempId) {
        this.sempId = sempId;
    }

    public void setSempLocation(String sempLocation) {
        this.sempLocation = sempLocation;
    }


}
