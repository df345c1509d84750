package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable category entry with a name, first- and second-level ids, an image and paging
 * strings; a parsed response keeps its categories in mClassSoftBeans.
 */
public class ClassSoftBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	//	 软件总数目
	public String total;

	// 分类名称
	public String classname;

	// 一级分类ID
	public String classId;

	// 二级分类ID
	public String subclassId;

	// 详情分类图片
	public String classimg;

	//分页信息
	public String pages;

	public String currentPage;

	public String totalApp;

	// 标识json最外层
	public ArrayList<ClassSoftBean> mClassSoftBeans = new ArrayList<ClassSoftBean>();

	@Override
	public String toString()
	{
		// The paging fields pages, currentPage and totalApp are left out of this text.
		return "ClassSoftBean [total=" + total + ", classname=" + classname + ", classId=" + classId + ",classimg=" + classimg + ", subclassId=" + subclassId
				+ ", mClassSoftBeans=" + mClassSoftBeans + "]";
	}

}
