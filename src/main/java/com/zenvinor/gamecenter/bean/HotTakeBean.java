/*
 * Serializable holder of paging counts and item fields as strings, with a list of further
 * instances; it has no toString of its own.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HotTakeBean implements Serializable {


	private static final long serialVersionUID = 1L;


    public String currentPage;
    public String totalCount;
    public String pageCount;
    public String items;
    public String id;
    public String time;
    public String title;
    public String htimg;
    public String intro;
   
    public ArrayList<HotTakeBean> mHotTakeBeans = new ArrayList<HotTakeBean>();
     
}
