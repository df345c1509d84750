/*
 * Serializable entry in a friend location list: paging strings, user id, name, picture and a
 * numeric distance. A parsed page keeps its entries in mFriendLocationListBeans.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendLocationListBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	//分页信息
	public String items;

	public String currentPage;

	public String totalCount;

	public String pageCount;

	public String userid;

	public String fname;

	public String userpic;

	/**
	 * The only numeric field here; this class does not fix its unit.
	 */
	public long distance;

	// 标识json最外层
	public ArrayList<FriendLocationListBean> mFriendLocationListBeans = new ArrayList<FriendLocationListBean>();

	@Override
	public String toString()
	{
		// Labelled UpGradeBean, with distance printed just before the nested list.
		return "UpGradeBean [currentPage=" + currentPage + ", totalCount=" + totalCount + 
				",pageCount=" + pageCount + 
				",items=" + items + 
				",userid=" + userid +
				", fname=" + fname +
				",userpic=" + userpic +
				",distance=" + distance + ", mFriendLocationListBeans=" + mFriendLocationListBeans + "]";
	}


}
