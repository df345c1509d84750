package com.zenvinor.gamecenter.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * 应用下载信息类
 *
 */
public class DownloadInfo implements Serializable{
    private static final long serialVersionUID = 1L;

    public String appDownloadUrl; // 应用下载地址
    public String appName; // 应用名称
    public String app_icon_url; // 图标地址
    public int appcurrentpercent;//当前下载百分比
    public int rang = 0;//当前下载长度
    public String fileName; // 文件名称
    public String fileDir; // 存储目录
    public String totalSizeName; // 文件大小
    /**
     * Starts at -1 until a length is set.
     */
    public long totalSize = -1; // 文件总长度
    /**
     * The codes match the AppBean.STATE_* values.
     */
    public int download_state; // 下载状态 -1为等待下载 0正在下载 1下载完成 2暂停下载 4未下载 5下载错误链接 6取消下载
    public boolean interrupt = false; // 是否切断
    public int isLocalApp = 0; // 是否是安装应用或者已升级应用 1是 0不是
    public long networkSpeed; // 网络速度
    public long downloadSize; // 下载的本地大小
	public String app_id; // 应用ID
    public String packageName; // 应用包名
    /**
     * Drawable is not Serializable, so this must stay null whenever the object is serialized, or
     * NotSerializableException is thrown.
     */
    public Drawable appIcon = null; // 应用图标
    public boolean isShow = false;//是否显示正在下载


    @Override
    public String toString()
    {
        return "DownloadInfo [appName=" + appName + ", appDownloadUrl="
                + appDownloadUrl + ", rang=" + rang
                + ", appcurrentpercent=" + appcurrentpercent + ", fileName="
                + fileName + ", fileDir=" + fileDir + ", totalSize="
                + totalSize + ", interrupt=" + interrupt + ", networkSpeed="
                + networkSpeed + ", downloadSize=" + downloadSize + "]";
    }

}
