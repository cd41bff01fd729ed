/*
 * Wraps one trip-details object, stored by reference as given, and returns that same object from
 * getData.
 */
package com.obvizo.obvizo.Models;

public class QRScanTripItemEvent {

    private List_mainActivity_Tripdetails data;


    public QRScanTripItemEvent(List_mainActivity_Tripdetails data) {
        this.data = data;
    }

    public List_mainActivity_Tripdetails getData() {
        return data;
    }


}
