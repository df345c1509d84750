/*
 * Serializable result of a follow request of the Special kind, with a code and a message; further
 * results go in mFollowSpecialBeans.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FollowSpecialBean implements Serializable
{
	private static final long serialVersionUID = 1L;


	//状态码
	public String code;

	//消息
	public String message;

	// 标识json最外层
	public ArrayList<FollowSpecialBean> mFollowSpecialBeans = new ArrayList<FollowSpecialBean>();

	@Override
	public String toString()
	{
		// Labelled UpGradeBean in the output.
		return "UpGradeBean [message=" + message + ",code=" + code +
				",mFollowSpecialBeans=" + mFollowSpecialBeans + "]";
	}
}
