/*
 * Serializable comment entry whose fields, counts and paging included, are all strings. Besides
 * the comment text and vote counts it carries reply, yxid and type. A parsed page keeps its
 * entries in mCommentInfoBeans.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentInfoBean implements Serializable
{
    private static final long serialVersionUID = 1L;

    //分页信息
    public String items;

    public String plid;
    
    public String yxid;
    public String type;

    public String currentPage;

    public String totalCount;

    public String userpic;

    public String pageCount;

    public String userid;

    public String classid;

    // 评论内容
    public String saytext;

    // 赞成次数
    public String zcnum;

    // 反对次数
    public String fdnum;

    public String reply;

    public String saytime;

    public String nickname;

    public String username;


    // 标识json最外层
    public ArrayList<CommentInfoBean> mCommentInfoBeans = new ArrayList<CommentInfoBean>();

    @Override
    public String toString()
    {
        // The output is labelled UpGradeBean and recurses into mCommentInfoBeans, so one page
        // prints every entry.
        return "UpGradeBean [type="+type+",yxid="+yxid+",userpic="+userpic+",currentPage=" + currentPage +
                ", totalCount=" + totalCount + ",pageCount=" + pageCount +
                ",items=" + items +
                ",classid=" + classid + ",items=" + items +
                ",plid=" + plid +
                ",saytime=" + saytime +
                ",reply=" + reply +
                ",username=" + username +
                ",zcnum=" + zcnum +
                ",nickname=" + nickname + ",fdnum=" + fdnum +
                ",userid=" + userid +
                ",saytext=" + saytext +
                ", mCommentInfoBeans=" + mCommentInfoBeans + "]";
    }

}
