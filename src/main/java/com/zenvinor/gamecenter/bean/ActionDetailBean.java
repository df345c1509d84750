/*
 * Serializable detail of one activity: id, time, title, image, intro text and state, all kept as
 * strings.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;

public class ActionDetailBean implements Serializable
{
	private static final long serialVersionUID = 2147446366377404829L;

	public String id;

	public String time;

	public String title;

	public String actimg;

	//简介
	public String intro;

	//状态
	public String actstate;

}
