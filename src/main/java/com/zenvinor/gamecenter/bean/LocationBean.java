/*
 * Serializable holder of paging counts and a user entry with a distance, all strings, plus a list
 * of further instances.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LocationBean implements Serializable {

	private static final long serialVersionUID = 1L;

    public String currentPage;
    public String totalCount;
    public String pageCount;
    public String userid;
    public String fname;
    public String userpic;
    /**
     * Stored as a string, so it must be parsed before any comparison or sorting by value.
     */
    public String distance;
   
    public ArrayList<LocationBean> mLocationBeans = new ArrayList<LocationBean>();

    /**
     * Prints all fields, then each listed child.
     */
    @Override
    public String toString() {
        return "UpGradeBean [currentPage=" + currentPage + "," + " totalCount="
                + totalCount + "," + "pageCount=" + pageCount + ","
                + "userid=" + userid + ", fname=" + fname + "," + "userpic="
                + userpic + "," + "distance=" + distance + ","
                + " mLocationBeans=" + mLocationBeans + "]";
    }

}
