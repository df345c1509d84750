/*
 * Serializable holder of paging counts and a user entry (name, picture, phone, nickname, id) as
 * strings, with a list of further instances and no toString.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchFriendListBean implements Serializable {

	private static final long serialVersionUID = 1L;

    public String currentPage;
    public String totalCount;
    public String pageCount;
    public String items;
    public String username;
    public String userpic;
    public String phone;
    public String nickname;
    public String userid;
    public ArrayList<SearchFriendListBean> mSearchFriendListBeans = new ArrayList<SearchFriendListBean>();
}
