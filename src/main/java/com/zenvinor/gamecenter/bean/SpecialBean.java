/*
 * Serializable holder of int paging counts and string topic fields, with a list of further
 * instances.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecialBean implements Serializable{
    

	private static final long serialVersionUID = 1L;


	/**
	 * Ints, so they start at 0 rather than null.
	 */
	public int currentPage;
    public int pageCount;
    public int totalCount;
    public String items;
    public String ztid;
    public String ztname;
    public String ztimg;
    public ArrayList<SpecialBean> mSpecialBeans = new ArrayList<SpecialBean>();
    
}
