/*
 * Holds one page of a paged list reply together with its paging numbers. Numeric keys missing from
 * the reply stay 0.
 */
package com.zenvinor.gamecenter.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list reply, filled by Gson from the keys items, currentPage, pageCount and
 * totalCount.
 */
public class BaseListBean<T> extends AbstractBean
{

	private static final long serialVersionUID = 1L;

	private List<T> items;
	private int currentPage;
	private int pageCount;
	private int totalCount;

	/**
	 * Never null: a reply without items gives an empty list.
	 */
	public List<T> getItems()
	{
		// Created on first access and kept, so items added to the returned list stay in the bean.
		if (items == null)
		{
			items = new ArrayList<T>();
		}
		return items;
	}

	public int getCurrentPage()
	{
		return currentPage;
	}

	public int getPageCount()
	{
		return pageCount;
	}
}
