package com.obvizo.obvizo.util;

public class Constants {

    /** App version; shown in the drawer and sent with requests. */
    public static final String VERSION = "5.9";
}
