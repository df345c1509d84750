/*
 * Serializable message and code pair with a list of further instances of the same type.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftFinishBean implements Serializable {
	

	private static final long serialVersionUID = 1L;

    public String message;
    public String code;
   
    public ArrayList<GiftFinishBean> mGiftFinishBeans = new ArrayList<GiftFinishBean>();

    /**
     * Also prints the list, which calls toString on each child in turn.
     */
    @Override
    public String toString() {
        return "UpGradeBean [message=" + message + "," + "code=" + code + ","
                + "mGiftFinishBeans=" + mGiftFinishBeans + "]";
    }

}
