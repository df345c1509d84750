package com.zenvinor.gamecenter.download;

/**
 * Events of DownloadManager, all delivered on the main thread. Every method does nothing here, so
 * a subclass overrides only the events it needs.
 */
public class DownLoadCallback {

	/**
	 * A task has started. isInterrupted is passed as false by DownloadManager.
	 */
	public void onAdd(String url, Boolean isInterrupted){
	}

	/**
	 * total is always greater than 0. speed is in bytes per second.
	 */
	public void onLoading(String url, long total, long current, long speed){
	}

	/**
	 * The file is complete under its final name. onFinish follows.
	 */
	public void onSuccess(String url){
	}

	/**
	 * The download stopped on an error; the partial file stays for a later resume. onFinish follows.
	 */
	public void onFailure(String url, String strMsg){
	}

	/**
	 * Comes after onSuccess or onFailure, when the task's slot is already free.
	 */
	public void onFinish(String url){
	}

	/**
	 * The task was stopped by pauseHandler; the partial file stays.
	 */
	public void onPause(String url){
	}

	/**
	 * The task was removed by deleteHandler together with its partial file.
	 */
	public void onCancel(String url){
	}
}
