/*
 * Holds a city code and a city name as strings, with getters and setters that pass values through
 * unchanged; both stay null until set.
 */
package com.obvizo.obvizo.Models;

public class Dialog_listofCitytotraveModels {

    String sCityCode;
    String sCityname;

    public String getsCityCode() {
        return sCityCode;
    }

    public String getsCityname() {
        return sCityname;
    }

    public void setsCityCode(String sCityCode) {
        this.sCityCode = sCityCode;
    }

    public void setsCityname(String sCityname) {
        this.sCityname = sCityname;
    }
}
