/*
 * Static front end over the DownloadManager obtained for the download path. It adds, pauses and
 * cancels tasks by URL, records their state through DBAdapter, and passes each manager callback on
 * to listeners held by soft references. The static block installs the shared callback at class
 * load. When the manager rejects a task with -1, the URL waits in a FIFO queue, and each finish,
 * pause or cancel starts the oldest waiting URL. A finished download is checked by reading package
 * info from the file: a readable file is marked complete and installed, otherwise it is deleted
 * and marked as an error.
 */
package com.zenvinor.gamecenter.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.AppBean;
import com.zenvinor.gamecenter.bean.DownloadInfo;
import com.zenvinor.gamecenter.database.DBAdapter;
import com.zenvinor.gamecenter.utils.BusinessUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class DownloadUtils extends DownLoadCallback {
	private static final String								DATA_CACHE_PATH		= "/apk/";
	private static final String								DISK_CACHE_PATH		= "/" + BaseApplication.mAppName + DATA_CACHE_PATH;
	/**
	 * Rewritten by every getDownloadPath call. diskCacheEnabled records whether the directory
	 * already existed before that call, not whether creating it succeeded.
	 */
	public static String									diskCachePath		= DISK_CACHE_PATH;
	public static boolean									diskCacheEnabled	= false;

	/**
	 * Captured once at class load from BaseApplication.mContext.
	 */
	public static Context									mContext 			= BaseApplication.mContext;
	/**
	 * Listeners are held softly, so a listener that is never removed can still be collected.
	 * Cleared references are dropped during the next dispatch.
	 */
	private static ArrayList<SoftReference<DownLoadListener>>	mDownLoadListeners	= new ArrayList<SoftReference<DownLoadListener>>();
	/**
	 * URLs the manager rejected for lack of a free slot. They are started in arrival order as
	 * running tasks end.
	 */
	private static ArrayList<String>						waitingQune			= new ArrayList<String>();
	/**
	 * Shared callback registered with the manager. Each method updates the database first where
	 * needed, then notifies listeners, then may start a queued URL.
	 */
	private static DownLoadCallback							downLoadCallback	= new DownLoadCallback() {

																						@Override
																						public void onAdd(String url, Boolean isInterrupted){
																							SoftReference<DownLoadListener> sr;
																							// Walks the list backwards, so removing a cleared
																							// reference at index i-1 does not shift the entries
																							// still to be visited.
																							for(int i = mDownLoadListeners.size(); i > 0; i--){
																								sr = mDownLoadListeners.get(i - 1);
																								DownLoadListener listener = sr.get();
																								if(listener == null)
																									mDownLoadListeners.remove(sr);
																								else
																									listener.onAdd(url, isInterrupted);
																							}
																						}

																						@Override
																						public void onFailure(String url, String strMsg){
																							// Records the error state in the database before any
																							// listener is notified.
																							DBAdapter.getInstance().updateDownloadState(url, AppBean.STATE_ERROR_URL);
																							SoftReference<DownLoadListener> sr;
																							for(int i = mDownLoadListeners.size(); i > 0; i--){
																								sr = mDownLoadListeners.get(i - 1);
																								DownLoadListener listener = sr.get();
																								if(listener == null)
																									mDownLoadListeners.remove(sr);
																								else
																									listener.onFailure(url, strMsg);
																							}
																						}

																						@Override
																						public void onFinish(String url){
																							SoftReference<DownLoadListener> sr;
																							for(int i = mDownLoadListeners.size(); i > 0; i--){
																								sr = mDownLoadListeners.get(i - 1);
																								DownLoadListener listener = sr.get();
																								if(listener == null)
																									mDownLoadListeners.remove(sr);
																								else
																									listener.onFinish(url);
																							}
																							// A finished task frees a slot, so the URL at the
																							// head of the queue is removed and resubmitted. If
																							// the manager rejects it again, addDownloadTask
																							// appends it to the tail.
																							if(!waitingQune.isEmpty()){
																								String waitingUrl = waitingQune.get(0);
																								waitingQune.remove(0);
																								addDownloadTask(waitingUrl);
																							}
																						}

																						@Override
																						public void onLoading(String url, long total, long current, long speed){
																							// Saves the current and total sizes on every
																							// progress callback, so the stored sizes follow the
																							// bytes received so far.
																							DBAdapter.getInstance().updateDownloadFileSize(url, current, total);
																							SoftReference<DownLoadListener> sr;
																							for(int i = mDownLoadListeners.size(); i > 0; i--){
																								sr = mDownLoadListeners.get(i - 1);
																								DownLoadListener listener = sr.get();
																								if(listener == null)
																									mDownLoadListeners.remove(sr);
																								else
																									listener.onLoading(url, total, current, speed);
																							}
																						}

																						@Override
																						public void onSuccess(String url){
																							// Rebuilds the saved file's path from the download
																							// directory and the file name taken from the URL.
																							String filePath = getDownloadPath() + BusinessUtils.getFileNameFromUrl(url);
																							PackageInfo info = BusinessUtils.getLocalApkVersionCode(BaseApplication.mContext, filePath);
																							boolean iscomplete;
																							// The file counts as complete only when
																							// getLocalApkVersionCode returns package info for
																							// it.
																							if(info!=null){
																								iscomplete=true;
																							}else{
																								iscomplete=false;
																							}
																							
																							// An incomplete file is deleted and flagged as an
																							// error. A complete one is flagged complete and
																							// handed to installApk. Both happen before listeners
																							// get onSuccess with the result.
																							if(!iscomplete){
																								new File(filePath).delete();
																								DBAdapter.getInstance().updateDownloadState(url, AppBean.STATE_ERROR_URL);
																							}else{
																								DBAdapter.getInstance().updateDownloadState(url, AppBean.STATE_DOWNLOAD_COMPLET);
																								BusinessUtils.installApk(mContext, filePath);
																							}
																							
																							SoftReference<DownLoadListener> sr;
																							for(int i = mDownLoadListeners.size(); i > 0; i--){
																								sr = mDownLoadListeners.get(i - 1);
																								DownLoadListener listener = sr.get();
																								if(listener == null)
																									mDownLoadListeners.remove(sr);
																								else
																									listener.onSuccess(url,iscomplete);
																							}
																						}

																						@Override
																						public void onCancel(String url){
																							// Cancel deletes the task row entirely, whereas
																							// pause keeps the row and only changes its state.
																							DBAdapter.getInstance().deleDownloadTask(url);
																							SoftReference<DownLoadListener> sr;
																							for(int i = mDownLoadListeners.size(); i > 0; i--){
																								sr = mDownLoadListeners.get(i - 1);
																								DownLoadListener listener = sr.get();
																								if(listener == null)
																									mDownLoadListeners.remove(sr);
																								else
																									listener.onCancel(url);
																							}
																							if(!waitingQune.isEmpty()){
																								String waitingUrl = waitingQune.get(0);
																								waitingQune.remove(0);
																								addDownloadTask(waitingUrl);
																							}
																						}

																						@Override
																						public void onPause(String url){
																							DBAdapter.getInstance().updateDownloadState(url, AppBean.STATE_PAUSE);
																							SoftReference<DownLoadListener> sr;
																							for(int i = mDownLoadListeners.size(); i > 0; i--){
																								sr = mDownLoadListeners.get(i - 1);
																								DownLoadListener listener = sr.get();
																								if(listener == null)
																									mDownLoadListeners.remove(sr);
																								else
																									listener.onPause(url);
																							}
																							// Pausing frees a slot as well, so the next waiting
																							// URL starts here, just as on finish and cancel.
																							if(!waitingQune.isEmpty()){
																								String waitingUrl = waitingQune.get(0);
																								waitingQune.remove(0);
																								addDownloadTask(waitingUrl);
																							}
																						}

																					};

	static {
		// Registers the shared callback the first time the class is used, before any task can be
		// added through it.
		DownloadManager.getDownloadManager(getDownloadPath()).setDownLoadCallback(downLoadCallback);
	}

	/**
	 * Submits the URL and stores the manager's return code as the saved download state, for
	 * example -1 when the task was queued. The info is then saved to the database.
	 */
	public static int addDownloadTask(DownloadInfo downloadInfo){
		int ret = addDownloadTask(downloadInfo.appDownloadUrl);
		downloadInfo.download_state = ret;
		DBAdapter.getInstance().saveDownloadTask(downloadInfo);
		return ret;
	}

	private static int addDownloadTask(String url){
		DownloadManager dm = DownloadManager.getDownloadManager(getDownloadPath());
		// The return code is passed back unchanged; only -1 is acted on here.
		int addRes = dm.addHandler(url);
		// -1: no free slot, the task goes to the waiting queue
		if(addRes == -1)
			waitingQune.add(url);

		return addRes;
	}

	public static void pauseDownloadTask(String url){
		DownloadManager dm = DownloadManager.getDownloadManager(getDownloadPath());
		dm.pauseHandler(url);
	}

	public static void cancelDownloadTask(String url){
		DownloadManager dm = DownloadManager.getDownloadManager(getDownloadPath());
		dm.deleteHandler(url);
	}

	public static int getDownloadCount(){
		DownloadManager dm = DownloadManager.getDownloadManager(getDownloadPath());
		return dm.getDownloadinghandlerCount();
	}

	/**
	 * Uses external storage when it is mounted and the app's internal cache directory otherwise.
	 * For example, with storage mounted the result is the external root, then the app name, then
	 * "/apk/". The directory is created if missing, and this runs again on each manager lookup.
	 */
	public static String getDownloadPath(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			diskCachePath = Environment.getExternalStorageDirectory().getPath() + DISK_CACHE_PATH;
		else{
			Context appContext = mContext.getApplicationContext();
			diskCachePath = appContext.getCacheDir().getAbsolutePath() + DATA_CACHE_PATH;
		}

		File outFile = new File(diskCachePath);
		// Existence is checked before mkdirs, so on the call that creates the directory this flag
		// stays false.
		diskCacheEnabled = outFile.exists();
		if(!diskCacheEnabled)
			outFile.mkdirs();
		return diskCachePath;
	}

	public synchronized static boolean contains(String url){
		DownloadManager dm = DownloadManager.getDownloadManager(getDownloadPath());
		return dm.hasHandler(url);
	}

	/**
	 * True only while the URL sits in this class's waiting queue.
	 */
	public synchronized static boolean waiting(String url){
		return waitingQune.contains(url);
	}

	public synchronized static void addDownLoadListener(DownLoadListener listener){
		// There is no duplicate check, so adding the same listener twice makes it receive each
		// event twice.
		mDownLoadListeners.add(new SoftReference<DownLoadListener>(listener));
		System.out.println("dolllll  " + mDownLoadListeners.size());
	}

	public synchronized static void removeDownLoadListener(DownLoadListener listener){
		// Compares by identity and removes every matching entry, iterating backwards so removals
		// don't skip any element.
		for(int i = mDownLoadListeners.size(); i > 0; i--){
			if(mDownLoadListeners.get(i - 1).get() == listener)
				mDownLoadListeners.remove(i - 1);
		}
	}
}
