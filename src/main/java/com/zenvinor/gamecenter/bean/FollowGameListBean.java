/*
 * Serializable entry in the list of followed games: paging strings, the record id, and the game's
 * id, name, image, size and star rating, all as text. A parsed page keeps its entries in
 * mFollowGameListBeans.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FollowGameListBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	//分页信息
	public String items;

	public boolean isremove = false;

	public String currentPage;

	public String totalCount;

	public String pageCount;

	public String id;
	
	public String gameid;

	public String gmname;

	public String gmimg;

    public String filesize;

    public String star;

	public ArrayList<FollowGameListBean> mFollowGameListBeans = new ArrayList<FollowGameListBean>();

	@Override
	public String toString()
	{
		// Labelled UpGradeBean; gameid and isremove come before the paging fields.
		return "UpGradeBean [gameid="+gameid+",isremove="+isremove+",currentPage=" + currentPage + ", totalCount=" + totalCount + 
				", pageCount=" + pageCount + ",items=" + items + ",id=" + id +
				", gmname=" + gmname +
				", gmimg=" + gmimg + 
				",filesize="+filesize+",star="+star+
				",mFollowGameListBeans=" + mFollowGameListBeans + "]";
	}
}
