/*
 * Serializable holder of paging counts and gift fields (id, money, name, picture), all as strings,
 * with a list of further instances.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HgiftBean implements Serializable {


	private static final long serialVersionUID = 1L;


    /**
     * Paging counts are strings, so callers must parse them before any arithmetic; unset fields
     * stay null and toString prints them as null.
     */
    public String currentPage;
    public String totalCount;
    public String pageCount;
    public String id;
    public String money;
    public String giftname;
    public String giftpic;
   
    public ArrayList<HgiftBean> mHgiftBeans = new ArrayList<HgiftBean>();


    @Override
    public String toString() {
        return "UpGradeBean [currentPage=" + currentPage + "," + "totalCount="
                + totalCount + "," + "pageCount=" + pageCount + ","
                + "id=" + id + ", money=" + money + "," + "giftname="
                + giftname + ", giftpic=" + giftpic + "," + "mHgiftBeans="
                + mHgiftBeans + "]";
    }

}
