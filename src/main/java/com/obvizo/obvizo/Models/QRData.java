/*
 * Groups the EMPID, VERSION, CAMPUSID, XVAL, YVAL, TRIPID, VEHICLE_NO, OTP and QRCODE strings
 * given to one constructor; no accessor methods are declared.
 */
package com.obvizo.obvizo.Models;

public class QRData {

    String EMPID,VERSION,CAMPUSID,XVAL,YVAL,TRIPID,VEHICLE_NO,OTP,QRCODE;


    public QRData(String EMPID, String VERSION, String CAMPUSID, String XVAL, String YVAL, String TRIPID,
                  String VEHICLE_NO, String OTP, String QRCODE) {
        this.EMPID = EMPID;
        this.VERSION = VERSION;
        this.CAMPUSID = CAMPUSID;
        this.XVAL = XVAL;
        this.YVAL = YVAL;
        this.TRIPID = TRIPID;
        this.VEHICLE_NO = VEHICLE_NO;
        this.OTP = OTP;
        this.QRCODE = QRCODE;

    }

}
