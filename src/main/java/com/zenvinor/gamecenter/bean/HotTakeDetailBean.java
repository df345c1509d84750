/*
 * Serializable holder of item fields (id, time, title, image, intro) as strings, with a list of
 * further instances of the same type.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HotTakeDetailBean implements Serializable {


	private static final long serialVersionUID = 1L;

    public String id;
    public String time;
    public String title;
    public String htimg;
    public String intro;
   
    public ArrayList<HotTakeDetailBean> mHotTakeDetailBeans = new ArrayList<HotTakeDetailBean>();

    /**
     * Renders the five fields, then the list via each child's toString.
     */
    @Override
    public String toString() {
        return "SearchKeyBean [id=" + id + "," + "time=" + time + ","
                + "title=" + title + ",htimg=" + htimg + "," + "intro=" + intro
                + ", mHotTakeDetailBeans=" + mHotTakeDetailBeans + "]";
    }

}
