/*
 * Serializable holder of a login reply's code, message and user fields (name, id, nickname,
 * picture) as strings, with a list of further instances.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QQLoginBean implements Serializable {

	private static final long serialVersionUID = 1L;

    public String code;
    public String message;
    public String username;
    public String userid;
    public String nickname;
    public String userpic;
    public ArrayList<QQLoginBean> mQQLoginBeans = new ArrayList<QQLoginBean>();

    /**
     * Prints all six fields, then each listed child.
     */
    @Override
    public String toString() {
        return "UpGradeBean [code=" + code + ", message=" + message + ","
                + "username=" + username + "," + "userid=" + userid + ","
                + "nickname=" + nickname + "," + "userpic=" + userpic + ","
        		        + " mQQLoginBeans=" + mQQLoginBeans + "]";
    }

}
