/*
 * Serializable code and message pair with a list of further instances of the same type.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserEditBean implements Serializable {

	private static final long serialVersionUID = 1L;
     
	public String code;
	public String message;
	
	public ArrayList<UserEditBean> mUserEditBeans = new ArrayList<UserEditBean>();

	/**
	 * Prints both fields and then the list.
	 */
	@Override
	public String toString() {
		return "ClassSoftBean [code=" + code + ", message=" + message + ", "
				+" mUserEditBeans=" + mUserEditBeans
				+ "]";
	}

}
