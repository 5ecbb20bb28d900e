/*
 * Collects constant strings for intent extras and status values, one integer request code and a
 * three-value StatusCodes enum, with no behavior of their own; the string values must be matched
 * exactly wherever they are read.
 */
package ru.evtetra.mobile.redesign.utils;

public class References {
    public static final String SUCCESS = "success";

    public static final String EXTRA_FILTER = "filter";
    public static final String EXTRA_NEED_FILTER = "needFilter";

    public static final int MY_PERMISSIONS_REQUEST_LOCATION_PERMISSION = 100;

    public static final String EXTRA_FILTER_NAME = "filterName";
    public static final String ERROR = "error";
    public static final String STATUS = "status";
    public static final String PENDING = "pending";
    public static final String OK = "ok";

    public enum StatusCodes {
        ERROR,
        WARNING,
        INVOICE
    }
}
