package com.obvizo.obvizo.Models;

/** One cell of the date strip: weekday ("EEE"), day of month ("dd") and month ("MMM"). */
public class DataObject {

    private String mText1;
    private String mText2;
    private String mText3;

    public DataObject(String text1, String text2, String text3) {
        mText1 = text1;
        mText2 = text2;
        mText3 = text3;
    }

    public String getmText1() {
        return mText1;
    }

    public String getmText2() {
        return mText2;
    }

    public String getmText3() {
        return mText3;
    }
}
