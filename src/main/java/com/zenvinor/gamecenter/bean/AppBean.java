/*
 * Serializable app record. Server fields are public, while download state and byte counts sit
 * behind accessors. app_state holds one of the STATE_ constants and starts at STATE_NOMAL. Icon
 * and flash paths are stored relative and have BaseApplication.BASE_URL put in front on read. Two
 * records are equal when their package names match or their ids match.
 */
package com.zenvinor.gamecenter.bean;

import com.zenvinor.gamecenter.base.BaseApplication;

public class AppBean extends AbstractBean
{

	private static final long serialVersionUID = 7258047091186831418L;

	// 软件在等待下载的状态
	public static final int STATE_WAITING = -1;

	// 软件正在下载的状态
	public static final int STATE_DOWNLOADING = 0;

	// 软件下载完成的状态
	public static final int STATE_DOWNLOAD_COMPLET = 1;

	// 软件暂停下载的状态
	public static final int STATE_PAUSE = 2;

	// 软件已经下载过的状态
	public static final int STATE_INSTALLED = 3;

	// 软件既不在下载，之前也没下载过
	public static final int STATE_NOMAL = 4;

	// 下载链接地址已失效
	public static final int STATE_ERROR_URL = 5;

	// 软件已取消下载
	public static final int STATE_CANCEL = 6;

	// 软件收费或者积分兑换
	public static final int STATE_BUY = 7;

	// 软件升级
	public static final int STATE_UPDTAE = 8;

	public int id;

	public int onclick;

	// 价格
	public double price;

	// 星级评分
	public int star;

	public int infopfen;
	
	public int infopfennum;

	public String pachagename;

	public String title;

	public String titlepic;

	public String filesize;

	public String version;

	// 当前版本软名称
	public String versionname;

	// 软件的状态
	protected int app_state = STATE_NOMAL;

	// 默认0 下载百分比
	protected long currentPrecent;

	// 已经下载大小 单位byte
	protected long download_size;

	// 下载文件大小
	protected long total_size;

	// 判断是否选中
	public boolean isLoading = false;

	protected String goodName;

	// 详情图片地址
	protected String icon;

	// 详情图片地址
	private String flashurl;

	public String getGoodName()
	{
		return goodName;
	}

	public int getApp_state()
	{
		return app_state;
	}

	/**
	 * The percent is computed from the byte counts, not read from currentPrecent. For example, 512
	 * of 2048 bytes gives 25. A zero total_size returns 0 instead of dividing by zero.
	 */
	public long getCurrentPrecent()
	{
		if (total_size != 0)
		{
			return (int) (download_size * 100 / total_size);
		}
		return 0;
	}

	public long getDownload_size()
	{
		return download_size;
	}

	public long getTotal_size()
	{
		return total_size;
	}

	public void setGoodName(String goodName)
	{
		this.goodName = goodName;
	}

	/**
	 * @param app_state 状态
	 */
	public void setApp_state(int app_state)
	{
		this.app_state = app_state;
	}

	public void setCurrentPrecent(long currentPrecent)
	{
		this.currentPrecent = currentPrecent;
	}

	public void setDownload_size(long download_size)
	{
		this.download_size = download_size;
	}

	/**
	 * @param total 大小
	 */
	public void setTotal_size(long total)
	{
		this.total_size = total;
	}

	public String getIcon()
	{
		// The stored path is relative, and each read prefixes BASE_URL; setIcon takes the relative
		// form.
		return BaseApplication.BASE_URL + icon;
	}

	public String getFlashurl()
	{
		return BaseApplication.BASE_URL + flashurl;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public void setFlashurl(String flashurl)
	{
		this.flashurl = flashurl;
	}

	@Override
	public boolean equals(Object o)
	{
		if(o instanceof AppBean){
			AppBean aBean=(AppBean)o;
			// Either match is enough: id 7 with package a.b equals id 7 with package c.d.
			// pachagename must be non-null on this side. Arguments that are not an AppBean fall
			// back to Object identity.
			if(pachagename.equals(aBean.pachagename) || id == aBean.id)
			{
				return true;
			}else 
				return false;
		}else
			return super.equals(o);
	}
	
	
}
