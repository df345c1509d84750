package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The paging values are ints defaulting to 0. zcnum and fdnum stay strings and need parsing before
 * any arithmetic.
 */
public class CommentBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	//分页信息
	public String items;

	public String plid;

	public int currentPage;

	public int totalCount;

	public int pageCount;
	
	public String userid;

	public String classid;

	// 评论内容
	public String saytext;

	public String username;

	public String nickname;

	// 赞成次数
	public String zcnum;

	// 反对次数
	public String fdnum;

    public String userpic;
	
	// 标识json最外层
	public ArrayList<CommentBean> mCommentBeans = new ArrayList<CommentBean>();

	/**
	 * The nickname of the user whose comment the comment at position answers (a reply's classid is
	 * the plid of that comment), or "" when it answers none of the list's comments.
	 */
	public String repliedNickname(int position)
	{
		String repliedTo = "";
		for (CommentBean comment : mCommentBeans)
		{
			if (comment.plid.equals(mCommentBeans.get(position).classid))
			{
				repliedTo = comment.nickname;
			}
		}
		return repliedTo;
	}

	@Override
	public String toString()
	{
		return "UpGradeBean [userpic=" + userpic + ",currentPage=" + currentPage + 
				", totalCount=" + totalCount + ",pageCount=" + pageCount + 
				",items=" + items + 
				",classid=" + classid + ",items=" + items + 
				",plid=" + plid + 
				",saytime=" + saytime + 
				",sayip=" + sayip + 
				",username=" + username + 
				",nickname=" + nickname + 
				",zcnum=" + zcnum + ",fdnum=" + fdnum +
				",userid=" + userid + 
				",saytext=" + saytext + 
				", mCommentBeans=" + mCommentBeans + "]";
	}

	/**
	 * Declared after toString but still included in it.
	 */
	public String saytime;
	
	public String sayip;

}
