/*
 * Serializable entry in the list of followed activities: paging strings, the activity id aid,
 * title, image and intro. A parsed page keeps its entries in mFollowActionListBeans.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FollowActionListBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	//分页信息
	public String items;

	public String currentPage;

	public String totalCount;

	public String pageCount;

	public String aid;

	public String title;

	public String img;

    public String intro;

	public ArrayList<FollowActionListBean> mFollowActionListBeans = new ArrayList<FollowActionListBean>();

	@Override
	public String toString()
	{
		// Prints the label UpGradeBean and recurses through the nested list.
		return "UpGradeBean [currentPage=" + currentPage + ", totalCount=" + totalCount + ", pageCount=" + pageCount
				+ ",items=" + items + ",aid=" + aid + ", title=" + title +
				", img=" + img + 
				",intro=" + intro +
				",mFollowActionListBeans=" + mFollowActionListBeans + "]";
	}
}
