/*
 * Serializable holder that pairs user contact fields with gift detail fields, all strings, plus a
 * list of further instances of the same type.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HgiftDetailBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

    /**
     * Contact fields; each stays null until a caller sets it.
     */
    public String userid;
    public String email;
    public String phone;
    public String oicq;
    public String address;
    
    /**
     * Gift fields; they share the same null default.
     */
    public String id;
    public String money;
    public String giftname;
    public String giftpic;
    public String introduce;
   
    public ArrayList<HgiftDetailBean> mHgiftDetailBeans = new ArrayList<HgiftDetailBean>();


    /**
     * Prints both field groups in declaration order, then the list.
     */
    @Override
    public String toString() {
        return "UpGradeBean [userid=" + userid + "," + " email=" + email + ","
                + "phone=" + phone + ", oicq=" + oicq + "," + "address="
                + address + "," + " id=" + id + ","
                	    + "money=" + money + "," + " giftname=" + giftname + ","
                	    + "giftpic=" + giftpic + ","
                		+ " introduce=" + introduce + ","
                		+ "mHgiftDetailBeans=" + mHgiftDetailBeans + "]";
    }
}
