/*
 * Serializable holder of a user's profile and balance fields, all strings, with a list of further
 * instances of the same type.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCenterBean implements Serializable {

	private static final long serialVersionUID = 1L;

    public String userid;
    public String userpic;
    public String username;
    public String nikename;
    /**
     * money and realmoney are separate strings; neither is parsed or checked here.
     */
    public String money;
    public String realmoney;
    public String userstate;
   
    public ArrayList<MyCenterBean> mMyCenterBeans = new ArrayList<MyCenterBean>();

    /**
     * Prints all seven fields and then the list.
     */
    @Override
    public String toString() {
        return "MyCenterBean [userid=" + userid + "," + " userpic=" + userpic 
                + ", username=" + username + "," + " nikename=" + nikename + ","
                + " money=" + money + "," + " realmoney=" + realmoney + ","
                + " userstate=" + userstate + "," + " mMyCenterBeans=" + mMyCenterBeans + "]";
    }

}
