/*
 * Serializable ad entry with a numeric id and gameid plus image and link strings; a parsed
 * response nests its entries in mAdBeans.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AdBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	//分页信息
	public String items;

	public int id;

	public int gameid;

	public String interface_name;

	public String titlepic;

	public String titleurl;
	
	
	public ArrayList<AdBean> mAdBeans = new ArrayList<AdBean>();

}
