/*
 * Serializable message and code pair with a list of further instances of the same type, which
 * toString prints after the two fields.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCenterEditFinishBean implements Serializable {

	private static final long serialVersionUID = 1L;

    public String message;
    public String code;
   
    public ArrayList<MyCenterEditFinishBean> mMyCenterEditFinishBeans = new ArrayList<MyCenterEditFinishBean>();

    @Override
    public String toString() {
        return "UpGradeBean [message=" + message + "," + "code=" + code + ","
                + "mMyCenterEditFinishBeans=" + mMyCenterEditFinishBeans + "]";
    }

}
