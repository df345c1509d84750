/*
 * Serializable holder for activity entries. The paging strings (currentPage, totalCount,
 * pageCount, items) and the per-entry fields share one class, and a parsed page keeps its entries
 * in mActionBeans.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ActionBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String currentPage;

	public String totalCount;

	public String pageCount;

	public String items;

	// 活动主键
	public String id;

	// 上线时间
	public String time;

	public String actimg;

	public String usercount;

	// 活动标题
	public String title;

	// 标识json最外层
	public ArrayList<ActionBean> mActionBeans = new ArrayList<ActionBean>();

	@Override
	public String toString()
	{
		// Log output begins with the label SearchKeyBean, so search the logs for that text.
		return "SearchKeyBean [currentPage=" + currentPage + ", totalCount=" + totalCount + ", pageCount=" + pageCount
				+ ",items=" + items + ",id=" + id + ",time=" + time + 
				",title=" + title + ",actimg=" + actimg + 
				",usercount=" + usercount + ", mActionBeans=" + mActionBeans + "]";
	}
}
