/*
 * Serializable holder of public string fields, three of them paging counts, plus a list of further
 * instances of the same type; callers set fields directly, and toString renders every field,
 * including each listed child.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendMessageBean implements Serializable {

	private static final long serialVersionUID = 1L;
    public String currentPage;
    public String totalCount;
    public String pageCount;
    public String items;
    public String userid;
    public String time;
    public String dtname;
    public String username;
    public String dttype;
    public String id;

    /**
     * Starts as an empty list, so callers can add to it without a null check; toString prints
     * every child through its own toString.
     */
    public ArrayList<FriendMessageBean> mFriendMessageBeans = new ArrayList<FriendMessageBean>();

    @Override
    public String toString() {
        return "SearchKeyBean [currentPage=" + currentPage + ", totalCount="
                + totalCount + ", pageCount=" + pageCount + ","
                + "items=" + items+","
                + "userid=" + userid+","
                + "time=" + time+","
                + "dtname=" + dtname+","
                + "username=" + username+","
                + "dttype=" + dttype+","
                + "id=" + id
                + ", mFriendMessageBeans=" + mFriendMessageBeans + "]";
    }

}
