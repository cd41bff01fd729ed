/*
 * Holds one chat message as six string fields: text, its time, the user, a latitude, a longitude
 * and a navigation value. Each field has a getter and setter that pass values through unchanged,
 * so a field stays null until its setter is called.
 */
package com.obvizo.obvizo.Models;

public class ChatMsgModel {

     /**
      * Returns the latitude text as stored, so callers must parse it and handle null themselves.
      */
     public String getLATITUDE() {
          return LATITUDE;
     }

     public String getLONGITUDE() {
          return LONGITUDE;
     }

     public String getNAVIGATION() {
          return NAVIGATION;
     }

     public String getTEXT_MSG() {
          return TEXT_MSG;
     }

     public String getTEXT_MSG_TIME() {
          return TEXT_MSG_TIME;
     }

     public String getUSER() {
          return USER;
     }

     public void setLATITUDE(String LATITUDE) {
          this.LATITUDE = LATITUDE;
     }

     public void setLONGITUDE(String LONGITUDE) {
          this.LONGITUDE = LONGITUDE;
     }

     public void setNAVIGATION(String NAVIGATION) {
          this.NAVIGATION = NAVIGATION;
     }

     public void setTEXT_MSG(String TEXT_MSG) {
          this.TEXT_MSG = TEXT_MSG;
     }

     public void setTEXT_MSG_TIME(String TEXT_MSG_TIME) {
          this.TEXT_MSG_TIME = TEXT_MSG_TIME;
     }

     public void setUSER(String USER) {
          this.USER = USER;
     }

     private String LATITUDE;
     private String LONGITUDE;
     private String NAVIGATION;
     private String TEXT_MSG;
     private String TEXT_MSG_TIME;
     private String USER;
}
