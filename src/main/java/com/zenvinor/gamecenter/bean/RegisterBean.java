/*
 * Serializable holder of a reply's code and message plus user fields (name, id, nickname,
 * picture), all strings, with a list of further instances.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RegisterBean implements Serializable {

	
	private static final long serialVersionUID = 1L;

    public String code;
    public String message;
    public String username;
    public String userid;
    public String nickname;
    public String userpic;
    public ArrayList<RegisterBean> mRegisterBeans = new ArrayList<RegisterBean>();

    /**
     * Prints all six fields in declaration order, then the listed children.
     */
    @Override
    public String toString() {
        return "UpGradeBean [code=" + code + ", message=" + message + ","
                + "username=" + username + ", userid=" + userid + ","
                + "nickname=" + nickname + "," + "userpic=" + userpic + ","
                + "mRegisterBeans=" + mRegisterBeans + "]";
    }

}
