/*
 * Serializable value holding a place search: a result count, a query and two strings lb and ur,
 * each returned unchanged by its getter. It also carries a constant key string.
 */
package ru.evtetra.mobile.redesign.maps;

import java.io.Serializable;

public class WtbRequest implements Serializable{

    public static final String EXTRA_SEARCH_REQUEST = "EXTRA_REQUEST_FOR_WHERE_TO_BUY_PLACES";

    String query;
    String lb, ur;
    int count;

    public WtbRequest(int count, String query, String lb, String ur) {
        this.count = count;
        this.query = query;
        this.lb = lb;
        this.ur = ur;
    }

    public int getCount() {
        return count;
    }

    public String getQuery() {
        return query;
    }

    public String getLb() {
        return lb;
    }

    public String getUr() {
        return ur;
    }

}
