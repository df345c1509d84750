/*
 * Serializable data holder for one detail item, with content, id, title and titlepic strings plus
 * a list of nested items of the same type.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ZxDetailBean implements Serializable{
	private static final long serialVersionUID = 1L;

	public String content;
	public String id;
	public String title;
	public String titlepic;
	/**
	 * Starts as an empty list, so it is never null unless reassigned.
	 */
	public ArrayList<ZxDetailBean> mZxDetailBeans=new ArrayList<ZxDetailBean>();
		
	public ZxDetailBean(){
		
	}
	
	
	@Override
	public String toString() {
		return "UpGradeBean [content=" + content + 
				",id=" + id + ", title=" + title + 
				",titlepic=" + titlepic +
				", mZxDetailBeans=" + mZxDetailBeans +
				"]";
	}
	
	
}
