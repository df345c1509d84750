/*
 * Serializable holder of a total, a page count and the current page, all strings, with a list of
 * key strings.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchKeyBean implements Serializable {

	private static final long serialVersionUID = 1L;

    public String total;
    public String pages;
    public String currentPage;
    /**
     * Holds plain strings, not nested beans.
     */
    public ArrayList<String> keyArrayList = new ArrayList<String>();

    @Override
    public String toString() {
        return "SearchKeyBean [total=" + total + ", pages=" + pages
                + ", currentPage=" + currentPage + ", keyArrayList="
                + keyArrayList + "]";
    }

}
