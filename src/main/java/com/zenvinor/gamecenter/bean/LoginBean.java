package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable holder of credential and reply fields as strings, with a list of further instances
 * of the same type.
 */
public class LoginBean implements Serializable {

	private static final long serialVersionUID = 1L;

    public String username;
    public String password;
    public String userid;
    public String message;
    public String result;
    public String code;
   
    public ArrayList<LoginBean> mLoginBeans = new ArrayList<LoginBean>();

    /**
     * Prints every field except result, then the listed children.
     */
    @Override
    public String toString() {
        return "UpGradeBean [username=" + username + ", password=" + password
                + "," + "userid=" + userid + ", message=" + message + ","
                + "code=" + code + "," + "mLoginBeans=" + mLoginBeans + "]";
    }

}
