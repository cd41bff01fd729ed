/*
 * Holds one trip's details as strings: request and route ids, times, status, type, direction,
 * vehicle number, OTP, QR values, chat and end markers, and an ops type. Most setters store their
 * argument as given; only setQR_DRIVER_AUTH normalizes, mapping null or empty input to "N". The
 * value behind getSTATUS and setSTATUS is kept in the EMP_STATUS field.
 */
package com.obvizo.obvizo.Models;

public class List_mainActivity_Tripdetails {

    String OTP,QR_SCAN;
    String  R_DIRECTION,TRIP_CHAT,TRIP_END,VEH_NO,EMP_STATUS; //STATUS
    String REQ_ID,ROUTE_ID,R_TIME,ARR_TIME,R_STATUS,R_TYPE ,QR_DRIVER_AUTH ;
    String opsType ;

    /**
     * Returns null until the setter has run once; after that it is never null or empty.
     */
    public String getQR_DRIVER_AUTH() {
        return QR_DRIVER_AUTH;
    }

    public void setQR_DRIVER_AUTH(String QR_DRIVER_AUTH) {
        // Null is replaced first so the length check below cannot throw; for example null becomes
        // "N", "" becomes "N", and "Y" stays "Y".
        if (QR_DRIVER_AUTH==null){
            QR_DRIVER_AUTH="N";
        }
        this.QR_DRIVER_AUTH = (QR_DRIVER_AUTH.length() == 0) ? "N" : QR_DRIVER_AUTH;
    }

    public String getARR_TIME() {
        return ARR_TIME;
    }

    public String getOTP() {
        return OTP;
    }

    public String getOpsType() {
        return opsType;
    }

    public String getQR_SCAN() {
        return QR_SCAN;
    }

    public String getREQ_ID() {
        return REQ_ID;
    }

    public String getROUTE_ID() {
        return ROUTE_ID;
    }

    public String getR_DIRECTION() {
        return R_DIRECTION;
    }

    public String getR_STATUS() {
        return R_STATUS;
    }

    public String getR_TIME() {
        return R_TIME;
    }

    public String getR_TYPE() {
        return R_TYPE;
    }

    /**
     * Reads EMP_STATUS, since no field named STATUS exists.
     */
    public String getSTATUS() {
        return EMP_STATUS;
    }

    public String getTRIP_CHAT() {
        return TRIP_CHAT;
    }

    public String getTRIP_END() {
        return TRIP_END;
    }

    public String getVEH_NO() {
        return VEH_NO;
    }

    public void setARR_TIME(String ARR_TIME) {
        this.ARR_TIME = ARR_TIME;
    }

    public void setOTP(String OTP) {
        this.OTP = OTP;
    }

    public void setOpsType(String opsType) {
        this.opsType = opsType;
    }

    public void setQR_SCAN(String QR_SCAN) {
        this.QR_SCAN = QR_SCAN;
    }

    public void setREQ_ID(String REQ_ID) {
        this.REQ_ID = REQ_ID;
    }

    public void setROUTE_ID(String ROUTE_ID) {
        this.ROUTE_ID = ROUTE_ID;
    }

    public void setR_DIRECTION(String r_DIRECTION) {
        this.R_DIRECTION = r_DIRECTION;
    }

    public void setR_STATUS(String r_STATUS) {
        this.R_STATUS = r_STATUS;
    }

    public void setR_TIME(String r_TIME) {
        this.R_TIME = r_TIME;
    }

    public void setR_TYPE(String r_TYPE) {
        this.R_TYPE = r_TYPE;
    }

    public void setSTATUS(String EMP_STATUS) {
        this.EMP_STATUS = EMP_STATUS;
    }

    public void setTRIP_CHAT(String TRIP_CHAT) {
        this.TRIP_CHAT = TRIP_CHAT;
    }

    public void setTRIP_END(String TRIP_END) {
        this.TRIP_END = TRIP_END;
    }

    public void setVEH_NO(String VEH_NO) {
        this.VEH_NO = VEH_NO;
    }
}
