/*
 * Serializable holder of profile contact fields (picture, email, phone, oicq, nickname, address)
 * keyed by userid, with a list of further instances.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCenterEditBean implements Serializable {

	private static final long serialVersionUID = 1L;

    public String userid;
    public String userpic;
    public String email;
    public String phone;
    public String oicq;
    public String nikename;
    public String address;
   
    public ArrayList<MyCenterEditBean> mMyCenterEditBeans = new ArrayList<MyCenterEditBean>();

    /**
     * Prints every field in declaration order, then each listed child's toString.
     */
    @Override
    public String toString() {
        return "UpGradeBean [userid=" + userid + "," + " userpic=" + userpic
                + "," + "email=" + email + ", phone=" + phone + "," + "oicq="
                + oicq + ", nikename=" + nikename + "," + "address=" + address
                + "," + " mMyCenterEditBeans=" + mMyCenterEditBeans + "]";
    }

}
