/*
 * Serializable app list entry in which every server field, numbers included, is a string. The
 * download fields are public, and app_state starts at AppBean.STATE_NOMAL so it uses AppBean's
 * state constants. A parsed page keeps its entries in appInfoBeans.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AppInfoBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	

	// 地址picturl
	public String icon;

	//分页信息
	public String total;

	public String pages;

	public String currentPage;

	public String id;
	
	public String title;

	public String version;

	public String filesize;

	public String onclick;

	public String infopfen;
	
	public String infopfennum;

	public String star;

	public String price;

	public String flashurl;

	public String pachagename;

	public String goodName;

	// 软件的状态
	public int app_state = AppBean.STATE_NOMAL;

	// 默认0 下载百分比
	public int currentPrecent;

	// 已经下载大小 单位byte
	public long download_size;

	// 下载文件大小
	public long total_size;
	
	// 判断是否选中
	public boolean isLoading = false;
	
	
	// 标识json最外层
    public ArrayList<AppInfoBean> appInfoBeans = new ArrayList<AppInfoBean>();

	@Override
	public String toString()
	{
		// Prints every field and recurses into appInfoBeans, so one page object prints all of its
		// entries.
		return "AppInfoBean [total=" + total + ", pages=" + pages + ", currentPage=" + currentPage + ", id=" + id
				+ ", title=" + title + ", icon=" + icon + ", version=" + version + ", filesize=" + filesize
				+ ", onclick=" + onclick + ", infopfen=" + infopfen + ", infopfennum=" + infopfennum + ", star=" + star
				+ ", price=" + price + ", flashurl=" + flashurl + ", pachagename=" + pachagename + ", goodName="
				+ goodName + ", app_state=" + app_state + ", currentPrecent=" + currentPrecent + ", download_size="
				+ download_size + ", total_size=" + total_size + ", isLoading=" + isLoading + ", appInfoBeans="
				+ appInfoBeans + "]";
	}
}
