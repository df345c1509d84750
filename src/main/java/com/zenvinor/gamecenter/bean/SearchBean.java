/*
 * Serializable holder of one search result's app fields and paging counts as strings, plus the
 * mutable fields app_state, isLoading, currentPrecent, total_size and download_size, and a list of
 * further instances.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String star;
	public String price;
    public String currentPage;
    public String totalCount;
    public String pageCount;
    public String items;
    public String id;
    public String title;
    public String icon;
    public String version;
    public String filesize;
    public String onclick;
    public String infopfen;
    public String infopfennum;
    public String flashurl;
    public String pachagename;
    public String titlepic;
    
    /**
     * Starts at AppBean.STATE_NOMAL rather than the int default 0.
     */
    public int app_state = AppBean.STATE_NOMAL;
    
	/**
	 * Explicitly false, matching the boolean default.
	 */
	public boolean isLoading = false;
	
	/**
	 * Plain numeric fields that default to 0; nothing here keeps currentPrecent in step with
	 * download_size and total_size.
	 */
	public int currentPrecent;
	public long total_size;
	public long download_size;

    public ArrayList<SearchBean> mSearchBeans = new ArrayList<SearchBean>();

    /**
     * Prints the seventeen string fields only; app_state, isLoading, the three numeric fields and
     * mSearchBeans are left out.
     */
    @Override
    public String toString() {
        return "SearchBean [star=" + star + "," 
        		+ "price=" + price + "," 
        		+ "currentPage=" + currentPage + ","
                + " totalCount=" + totalCount + ", pageCount=" + pageCount + ","
                + "items=" + items + "," + " id=" + id + ", title=" + title + ","
                + "icon=" + icon + "," +"version="+ version + ","
                + "filesize=" + filesize + "," + "onclick=" + onclick + "," + "infopfen=" + infopfen
                + "," + "infopfennum=" + infopfennum + "," + "flashurl=" + flashurl
                + "," + "pachagename=" + pachagename + "," + "titlepic=" + titlepic + "]";
    }

}
