/*
 * Serializable entry in the followed-special list: paging strings, isremove, and the ztid, userid,
 * ztname and ztimg strings. A parsed page keeps its entries in mFollowSpecialListBeans.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FollowSpecialListBean implements Serializable
{
	private static final long serialVersionUID = 1L;
	//分页信息
	public String items;

	public boolean isremove;

	public String currentPage;

	public String totalCount;

	public String pageCount;

	public String ztid;

	public String userid;

	public String ztname;

	public String ztimg;

    public ArrayList<FollowSpecialListBean> mFollowSpecialListBeans = new ArrayList<FollowSpecialListBean>();

	@Override
	public String toString()
	{
		// Labelled UpGradeBean. It recurses into the nested list, and each entry's own list starts
		// empty, so it prints as [].
		return "UpGradeBean [isremove="+isremove+",currentPage=" + currentPage + ", totalCount=" + totalCount +
                ", pageCount=" + pageCount + ",items=" + items + ",ztid=" + ztid +
                ", userid=" + userid +
                ", ztname=" + ztname +
                ",ztimg=" + ztimg +
				",mFollowSpecialListBeans=" + mFollowSpecialListBeans + "]";
	}
}
