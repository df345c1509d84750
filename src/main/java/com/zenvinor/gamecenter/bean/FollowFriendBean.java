/*
 * Serializable result of a follow-friend request with a code and a message; further results sit in
 * mFollowFriendBeans.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FollowFriendBean implements Serializable
{
    private static final long serialVersionUID = 1L;


    //状态码
    public String code;

    //消息
    public String message;

    // 标识json最外层
    public ArrayList<FollowFriendBean> mFollowFriendBeans = new ArrayList<FollowFriendBean>();

    @Override
    public String toString()
    {
        // Output carries the label UpGradeBean.
        return "UpGradeBean [message=" + message + ",code=" + code +
                ",mFollowFriendBeans=" + mFollowFriendBeans + "]";
    }
}
