/*
 * Serializable message and code pair with a list of further instances; toString prints both fields
 * and each listed child.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SignBean implements Serializable {

	private static final long serialVersionUID = 1L;

    public String message;
    public String code;
   
    public ArrayList<SignBean> mSignBeans = new ArrayList<SignBean>();

    @Override
    public String toString() {
        return "UpGradeBean [message=" + message + "," + "code=" + code + ","
                + "mSignBeans=" + mSignBeans + "]";
    }

}
