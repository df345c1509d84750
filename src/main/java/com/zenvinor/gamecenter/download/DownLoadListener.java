/*
 * Callback contract for download events, each keyed by the download URL; onSuccess also reports
 * whether the downloaded file was judged complete.
 */
package com.zenvinor.gamecenter.download;

/**
 * 下载监听器，接收下载结果
 */
public interface DownLoadListener {

	void onLoading(String url, long total, long current, long speed); // 下载进度

	void onFailure(String url, String msg); // 下载失败

	void onFinish(String url); // 下载完成

	void onPause(String url); // 下载暂停

	void onCancel(String url); // 下载取消

	void onAdd(String url, Boolean isInterrupted); // 新建任务

	void onSuccess(String url, boolean iscomplete);
}
