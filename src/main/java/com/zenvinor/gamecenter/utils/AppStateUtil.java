/*
 * Works out the single state an app entry should show and writes it onto the bean, using the
 * installed package, the downloaded or partial APK in the download folder, the download queue and
 * the price. Checks run in a fixed order and later ones overwrite earlier ones. An installed
 * package at or above the offered version returns at once, and so does a finished valid APK.
 * Otherwise a partial file, the waiting queue and a non-zero price can each replace the result.
 * The list overload applies the same logic to each bean in turn.
 */
package com.zenvinor.gamecenter.utils;

import android.content.pm.PackageInfo;

import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.AppBean;
import com.zenvinor.gamecenter.database.DBAdapter;
import com.zenvinor.gamecenter.download.DownloadUtils;
import com.zenvinor.utils.LogMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class AppStateUtil {
	public static void setState(AppBean appBean){
			DBAdapter mAdapter = DBAdapter.getInstance(BaseApplication.mContext,
					1);
			// 获取下载完成的App的pid列表
			mAdapter.chekApkDownloadState(appBean.id
					+ "");
			DownloadUtils.getDownloadCount();

			// 获取文件名称
			String fileName = BusinessUtils.getFileNameFromUrl(appBean
					.getFlashurl());
			// 获取文件的路径
			String fileDir = DownloadUtils.getDownloadPath();
			// 判断文件是否存在
			File file = new File(fileDir + fileName);
			// 如果已经下載了app

			PackageInfo packgenInfo = BusinessUtils.getPackageInfo(
					BaseApplication.mContext, appBean.pachagename);

			// Stays 0 when the version string does not parse, so any installed package then counts
			// as installed; e.g. installed code 3 against "5" gives update, against "abc" gives
			// installed.
			Integer version = 0;
			// 自动升级
			try {
				version = Integer.parseInt(appBean.version);
			} catch (NumberFormatException e) {
				LogMessage.i(AppStateUtil.class.getSimpleName(), "获取VersionCode错误:"
						+ appBean.version);
			}

			// 判断apk包是否有本地版本号
			if (packgenInfo != null) {
				if (packgenInfo.versionCode >= version) {

					appBean.setApp_state(AppBean.STATE_INSTALLED);// 已经安装的应用，最高级
					return;
				} else {

					// No return here: a finished, partial or queued download below may still
					// replace the update state.
					appBean.setApp_state(AppBean.STATE_UPDTAE);// 这里应用被修改成需要更新的状态
				}

			}

			PackageInfo packageInfo = BusinessUtils.getLocalApkVersionCode(
					BaseApplication.mContext, file.getAbsolutePath());

			if (file.exists()) {

				if (packageInfo != null) {
					appBean.setApp_state(AppBean.STATE_DOWNLOAD_COMPLET);
					return;
				} else {
					// A file that exists but yields no package info is removed and reported as a
					// bad download.
					file.delete();
					appBean.setApp_state(AppBean.STATE_ERROR_URL);
				}
			} else {
				// 基于http的断点续传
				File partialFile = new File(file.getAbsolutePath() + ".download");
				if (partialFile.exists()) {
					FileInputStream in = null;
					try {
						in = new FileInputStream(partialFile);
						// available() on a freshly opened stream is used as the count of bytes
						// already fetched.
						appBean.setDownload_size(in.available());
					} catch (FileNotFoundException e) {
						e.printStackTrace();

					} catch (IOException e) {
						e.printStackTrace();

					} finally {
						try {
							if (in != null) {
								in.close();
							}
						} catch (IOException e) {

							e.printStackTrace();
						}

					}

					if (DownloadUtils.contains(appBean.getFlashurl())) {
						appBean.setApp_state(AppBean.STATE_DOWNLOADING);
					} else {
						appBean.setApp_state(AppBean.STATE_PAUSE);
					}

				} else {// 还没有下载
					if (appBean.getApp_state() != AppBean.STATE_UPDTAE) {// 已安装未升级的游戏不显示
						appBean.setApp_state(AppBean.STATE_NOMAL);
					}

				}

			}

			if (DownloadUtils.waiting(appBean.getFlashurl())) {
				appBean.setApp_state(AppBean.STATE_WAITING);
			}

			if (appBean.price != 0) {
				appBean.setApp_state(AppBean.STATE_BUY);
			}
	}
	//对列表中的app进行状态设置
	public static void setState(List<AppBean> appBeans) {
		for (AppBean appBean : appBeans) {
			setState(appBean);
		}
	}

}
