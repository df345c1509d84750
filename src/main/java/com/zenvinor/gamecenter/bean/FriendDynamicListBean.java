/*
 * Serializable entry in a friends' feed, with paging strings and per-entry user id, nickname,
 * dttype, dtname, picture and time text. A page's entries go in mFriendDynamicListBeans. There is
 * no toString, so logs show the default object text.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendDynamicListBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	//分页信息
	public String items;

	public String currentPage;

	public String totalCount;

	public String pageCount;

	public String id;

	public String userid;

	public String nickname;

	public String dttype;

	public String dtname;

	public String userpic;

	public String time;

	public String username;

	public ArrayList<FriendDynamicListBean> mFriendDynamicListBeans = new ArrayList<FriendDynamicListBean>();

}
