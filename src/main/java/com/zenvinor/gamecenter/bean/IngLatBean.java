/*
 * Serializable message and code pair, both strings, with a list of further instances of the same
 * type that starts empty.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class IngLatBean implements Serializable {

	/**
	 * Fixed at 1L for serialization compatibility.
	 */
	private static final long serialVersionUID = 1L;

    public String message;
    public String code;
   
    public ArrayList<IngLatBean> mIngLatBeans = new ArrayList<IngLatBean>();

    @Override
    public String toString() {
        // The child list is printed under its field name mIngLatBeans.
        return "UpGradeBean [message=" + message + "," + "code=" + code + ","
                + "mIngLatBeans=" + mIngLatBeans + "]";
    }

}
