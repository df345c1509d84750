/*
 * Serializable result of a delete request, holding a code and a message; mDeleteBeans holds nested
 * results.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DeleteBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String code;

	public String message;

	// 标识json最外层
	public ArrayList<DeleteBean> mDeleteBeans = new ArrayList<DeleteBean>();

	@Override
	public String toString()
	{
		// Labelled UpGradeBean in the output.
		return "UpGradeBean [code=" + code + ", message=" + message + ", mDeleteBeans=" + mDeleteBeans + "]";
	}
}
