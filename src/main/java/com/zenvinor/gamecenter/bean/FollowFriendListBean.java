/*
 * Serializable entry in the list of followed friends: paging strings, friend id fid, user id, name
 * and picture. A parsed page keeps its entries in mFollowPeopleBeans.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FollowFriendListBean implements Serializable
{
    private static final long serialVersionUID = 1L;
    //分页信息
    public String items;

    public boolean isremove;

    public String currentPage;

    public String totalCount;

    public String pageCount;

    public String fid;

    public String userid;

    public String fname;

    public String userpic;

    public ArrayList<FollowFriendListBean> mFollowPeopleBeans = new ArrayList<FollowFriendListBean>();

    @Override
    public String toString()
    {
        // Prints isremove first, then paging, the entry fields and the nested list, under the
        // label UpGradeBean.
        return "UpGradeBean [isremove=" + isremove + ",currentPage=" + currentPage + ", totalCount=" + totalCount
                + ", pageCount=" + pageCount + ", items=" + items + ",fid=" + fid +
                ", userid=" + userid +
                ", fname=" + fname +
                ", userpic=" + userpic + ",mFollowPeopleBeans=" + mFollowPeopleBeans + "]";
    }
}
