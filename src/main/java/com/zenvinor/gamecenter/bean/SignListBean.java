/*
 * Serializable holder of paging counts and one sign entry (date, username), all strings, with a
 * list of further instances of the same type.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SignListBean implements Serializable {

	private static final long serialVersionUID = 1L;

    public String currentPage;
    public String totalCount;
    public String pageCount;
    public String items;
    public String date;
    public String username;
   
    public ArrayList<SignListBean> mSignListBeans = new ArrayList<SignListBean>();

    /**
     * Prints every field, then the list through each child's toString.
     */
    @Override
    public String toString() {
        return "UpGradeBean [currentPage=" + currentPage + ", totalCount="
                + totalCount + "," + "pageCount=" + pageCount + ","
                + "items=" + items + ", date=" + date + "," + "username="
                + username + "," + "mSignListBeans=" + mSignListBeans + "]";
    }

}
