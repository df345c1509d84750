/*
 * Serializable message and code pair with a list of further instances of the same type.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ReconmentBean implements Serializable {
	


	private static final long serialVersionUID = 1L;

    public String message;
    public String code;
   
    public ArrayList<ReconmentBean> mReconmentBeans = new ArrayList<ReconmentBean>();

    /**
     * Renders both fields, then each child.
     */
    @Override
    public String toString() {
        return "UpGradeBean [message=" + message + "," + "code=" + code + ","
                + "mReconmentBeans=" + mReconmentBeans + "]";
    }

}
