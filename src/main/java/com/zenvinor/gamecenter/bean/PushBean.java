/*
 * Serializable holder of an interface name, items and item fields (id, picture, title, time, url),
 * with a list of further instances.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PushBean implements Serializable {

	private static final long serialVersionUID = 1L;

    public String interface_name;
    public String items;
    /**
     * Declared before the item fields, and toString prints it in that position too.
     */
    public ArrayList<PushBean> mPushBeans = new ArrayList<PushBean>();
    public String id;
    public String titlepic;
    public String title;
    public String newstime;
    public String elseurl;
    @Override
    public String toString() {
        return "UpGradeBean [interface_name=" + interface_name + "," + " items="
                + items + ","
                + "mPushBeans=" + mPushBeans + "," + "id=" + id + ","
        		        + " titlepic=" + titlepic + "," + "title=" + title + ","
        		        + "newstime=" + newstime+ "," + "elseurl=" + elseurl + "]";
    }

}
