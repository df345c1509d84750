/*
 * Serializable holder of paging counts and one list entry (id, title, picture) as strings, with a
 * list of further instances of the same type.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ZiXunListBean implements Serializable {

	private static final long serialVersionUID = 1L;

    public String currentPage;
    public String totalCount;
    public String pageCount;
    public String items;
    public String id;
    public String title;
    public String titlepic;
   
    public ArrayList<ZiXunListBean> mZiXunListBeans = new ArrayList<ZiXunListBean>();

    /**
     * Prints all seven fields, then each listed child in turn.
     */
    @Override
    public String toString() {
        return "UpGradeBean [currentPage=" + currentPage + "," + " totalCount="
                + totalCount + "," + "pageCount=" + pageCount + ","
                + "items=" + items + "," + "id=" + id + ", title=" + title + ","
                + "titlepic=" + titlepic + ", mZiXunListBeans="
                + mZiXunListBeans + "]";
    }

}
