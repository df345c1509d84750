/*
 * Serializable message and code pair with a list of further instances; toString renders both
 * fields and each listed child.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class JoinActionBean implements Serializable {

	private static final long serialVersionUID = 1L;

    public String message;
    public String code;
   
    /**
     * Starts empty and is never null unless reassigned.
     */
    public ArrayList<JoinActionBean> mJoinActionBeans = new ArrayList<JoinActionBean>();

    @Override
    public String toString() {
        return "UpGradeBean [message=" + message + "," + "code=" + code + ","
                + "mJoinActionBeans=" + mJoinActionBeans + "]";
    }

}
