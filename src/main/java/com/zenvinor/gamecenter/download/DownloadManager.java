/*
 * Keeps one manager per root directory and, inside it, one running task per URL. addHandler
 * registers a Task and starts its thread. The task downloads in chunks, posts progress at most
 * every LOADING_INTERVAL, and on completion frees its slot and renames the partial file.
 * pauseHandler and deleteHandler take the task out of mTasks and set its stop flags, which the
 * worker checks between reads. Whichever side removes the task from mTasks first decides whether
 * the run ends in onSuccess or onFailure, or in onPause or onCancel.
 */
package com.zenvinor.gamecenter.download;

import android.os.Handler;
import android.os.Looper;

import com.zenvinor.gamecenter.utils.BusinessUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Downloads files into one root directory, at most DownLoadConfigUtil.URL_COUNT at a time, each on
 * its own thread. A file is written as "<name>.download" and renamed to "<name>" when complete, the
 * name being the last segment of the URL. A partial file left by a pause or an error is resumed
 * with an HTTP Range request. Callbacks are delivered on the main thread.
 */
public class DownloadManager {
	/**
	 * The values addHandler returns.
	 */
	private static final int							STATE_DOWNLOADING	= 0;
	private static final int							NO_FREE_SLOT		= -1;
	/**
	 * The minimum gap between progress callbacks, in ms.
	 */
	private static final long							LOADING_INTERVAL	= 500;
	/**
	 * In ms: 15 s to connect, and 30 s without data on a read before it throws, which becomes
	 * onFailure.
	 */
	private static final int							CONNECT_TIMEOUT		= 15000;
	private static final int							READ_TIMEOUT		= 30000;
	/**
	 * Guarded through the static synchronized getDownloadManager. Equal path strings always get
	 * the same manager, so its task limit covers every caller using that directory string.
	 */
	private static final HashMap<String, DownloadManager>	mManagers			= new HashMap<String, DownloadManager>();

	private final String								mRootPath;
	/**
	 * Callbacks go to the main looper whatever thread runs the task.
	 */
	private final Handler								mHandler			= new Handler(Looper.getMainLooper());
	/** Running tasks by URL. A task leaves this map before its last callback is posted. */
	private final HashMap<String, Task>				mTasks				= new HashMap<String, Task>();
	/** The latest worker per URL. A new worker waits for it, so two never write one file. */
	private final HashMap<String, Thread>				mWorkers			= new HashMap<String, Thread>();
	/**
	 * volatile because it is set on one thread and read on the main thread inside post(). A null
	 * callback drops events.
	 */
	private volatile DownLoadCallback					mCallback;

	private DownloadManager(String rootPath){
		mRootPath = rootPath;
	}

	public static synchronized DownloadManager getDownloadManager(String rootPath){
		DownloadManager manager = mManagers.get(rootPath);
		if(manager == null){
			manager = new DownloadManager(rootPath);
			mManagers.put(rootPath, manager);
		}
		return manager;
	}

	public void setDownLoadCallback(DownLoadCallback callback){
		mCallback = callback;
	}

	/**
	 * Starts the download, or does nothing when it is already running. Returns 0 (downloading), or
	 * -1 when every slot is taken and nothing was started.
	 */
	public synchronized int addHandler(final String url){
		if(mTasks.containsKey(url))
			return STATE_DOWNLOADING;
		if(mTasks.size() >= DownLoadConfigUtil.URL_COUNT)
			return NO_FREE_SLOT;

		// The previous worker for this URL, if it is still finishing after a pause or delete, is
		// handed to the new task, which joins it before touching the partial file. On a quick
		// pause and resume, the old thread may still be inside a read, and the new one waits until
		// it has closed the file.
		Task task = new Task(url, mWorkers.get(url));
		Thread worker = new Thread(task, "download");
		// Registered inside the lock before the thread starts, so a concurrent addHandler for the
		// same URL sees it and returns 0.
		mTasks.put(url, task);
		mWorkers.put(url, worker);
		// onAdd is posted before the worker can post anything, so on the main thread it always
		// arrives first.
		post(new Runnable() {
			@Override
			public void run(){
				mCallback.onAdd(url, false);
			}
		});
		worker.start();
		return STATE_DOWNLOADING;
	}

	/**
	 * Stops a running download and keeps its partial file. Does nothing for a URL that is not running.
	 */
	public void pauseHandler(final String url){
		// Not synchronized: stop takes the lock only around the map change and the flags.
		Task task = stop(url, false);
		if(task == null)
			return;
		post(new Runnable() {
			@Override
			public void run(){
				mCallback.onPause(url);
			}
		});
	}

	/**
	 * Stops the download if it runs, deletes its partial file and reports onCancel, also for a task
	 * that was not running (a paused or failed one).
	 */
	public void deleteHandler(final String url){
		// The file is deleted here and again in the worker's finally, because a worker that is
		// still stopping may keep it open and write to it after this delete.
		stop(url, true);
		getPartialFile(url).delete();
		post(new Runnable() {
			@Override
			public void run(){
				mCallback.onCancel(url);
			}
		});
	}

	public synchronized int getDownloadinghandlerCount(){
		return mTasks.size();
	}

	public synchronized boolean hasHandler(String url){
		return mTasks.containsKey(url);
	}

	/**
	 * The map entry and the flags change under the lock, so a worker that calls release()
	 * afterwards fails and posts no result. deleted is written before stopped, so a worker that
	 * sees stopped also sees deleted.
	 */
	private Task stop(String url, boolean delete){
		Task task;
		synchronized(this){
			task = mTasks.remove(url);
			if(task == null)
				return null;
			task.deleted = delete;
			task.stopped = true;
		}
		// conn is null if the worker has not connected yet. open() publishes conn and then checks
		// stopped, so either this thread or the worker disconnects the connection.
		final HttpURLConnection conn = task.conn;
		// disconnect waits for a read in progress, which a stalled network holds up: not on the
		// caller's (main) thread. The worker stops at its next read.
		if(conn != null)
			new Thread(new Runnable() {
				@Override
				public void run(){
					conn.disconnect();
				}
			}, "download-stop").start();
		return task;
	}

	/**
	 * Takes the task out of the running ones, unless pause or delete already did.
	 */
	private synchronized boolean release(Task task){
		// Compared by identity: after a pause and a new addHandler, the map may hold a newer task
		// for the same URL, and the old task must not remove it.
		if(mTasks.get(task.url) != task)
			return false;
		mTasks.remove(task.url);
		return true;
	}

	private File getPartialFile(String url){
		// URLs with the same last segment share one partial file and one final file.
		return new File(mRootPath, BusinessUtils.getFileNameFromUrl(url) + ".download");
	}

	private void post(final Runnable event){
		mHandler.post(new Runnable() {
			@Override
			public void run(){
				// Checked on the main thread when the event is delivered, so events queued before
				// setDownLoadCallback(null) are dropped.
				if(mCallback != null)
					event.run();
			}
		});
	}

	private void postResult(final String url, final String failure){
		post(new Runnable() {
			@Override
			public void run(){
				// The result and onFinish run in one main-thread message, so no other callback
				// comes between them.
				if(failure == null)
					mCallback.onSuccess(url);
				else
					mCallback.onFailure(url, failure);
				mCallback.onFinish(url);
			}
		});
	}

	private class Task implements Runnable {
		final String						url;
		final Thread						previous;
		volatile boolean					stopped;
		volatile boolean					deleted;
		volatile HttpURLConnection			conn;

		Task(String url, Thread previous){
			this.url = url;
			this.previous = previous;
		}

		@Override
		public void run(){
			File partial = getPartialFile(url);
			try{
				// Waiting for the URL's previous worker makes the partial file's length final
				// before it is read as the resume point.
				if(previous != null)
					previous.join();
				// A task paused or deleted while it waited never connects.
				if(!stopped)
					download(partial);
			}catch(Exception e){
				// No onFailure after a pause or delete, and none when release finds that the task
				// was already replaced.
				if(!stopped && release(this))
					postResult(url, e.getMessage() != null ? e.getMessage() : e.toString());
			}finally{
				// A delete that raced with the writing is finished here, after the stream has been
				// closed.
				if(deleted)
					partial.delete();
				synchronized(DownloadManager.this){
					// Only the newest worker clears its entry. An older one that ends late leaves
					// the newer thread in place for the next task to join.
					if(mWorkers.get(url) == Thread.currentThread())
						mWorkers.remove(url);
				}
			}
		}

		private HttpURLConnection open(long start) throws IOException{
			HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			if(start > 0)
				connection.setRequestProperty("Range", "bytes=" + start + "-");
			// conn is published before the stopped check; stop() relies on this order.
			conn = connection;
			if(stopped)
				connection.disconnect();
			return connection;
		}

		private void download(File partial) throws IOException{
			// The resume point is the partial file's length, 0 when the file does not exist.
			long start = partial.length();
			HttpURLConnection connection = open(start);
			int code = connection.getResponseCode();
			if(code == 416 && start > 0){
				// The partial file is not shorter than the file on the server: fetch it again whole.
				connection.disconnect();
				start = 0;
				connection = open(start);
				code = connection.getResponseCode();
			}
			// A server that ignores Range answers 200 with the whole file, so writing starts over.
			if(code == HttpURLConnection.HTTP_OK)
				start = 0;
			else if(code != HttpURLConnection.HTTP_PARTIAL || start == 0)
				throw new IOException("HTTP " + code);

			long length = connection.getContentLengthLong();
			// E.g. 3,000,000 bytes on disk and a Content-Length of 2,000,000 give a total of
			// 5,000,000. An unknown length gives -1, which turns off progress events during the
			// transfer.
			long total = length < 0 ? -1 : start + length;
			long current = start;
			long lastTime = System.currentTimeMillis();
			long lastSize = current;
			long speed = 0;
			InputStream in = connection.getInputStream();
			// Appends when resuming and truncates when starting over, so a 200 reply rewrites the
			// file from its first byte.
			FileOutputStream out = new FileOutputStream(partial, start > 0);
			try{
				byte[] buffer = new byte[8192];
				int n;
				// A read that returns after a pause writes nothing: the paused file keeps its length.
				while(!stopped && (n = in.read(buffer)) != -1 && !stopped){
					out.write(buffer, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if(now - lastTime >= LOADING_INTERVAL){
						// Bytes per second over the last interval: 600,000 bytes in 750 ms give
						// 800,000.
						speed = (current - lastSize) * 1000 / (now - lastTime);
						postLoading(total, current, speed);
						lastTime = now;
						lastSize = current;
					}
				}
			}finally{
				out.close();
				in.close();
				connection.disconnect();
			}
			if(stopped)
				return;
			// A stream that ends early with a known length fails. The partial file is kept, so the
			// next add resumes from its end.
			if(total > 0 && current < total)
				throw new IOException("incomplete: " + current + "/" + total);
			// A final progress event at 100%. With an unknown length, the bytes read stand as the
			// total.
			postLoading(total > 0 ? total : current, current, speed);

			boolean renamed;
			// release and the rename share the lock with stop(). A pause or delete arriving now
			// either wins before the rename, or finds the task gone and stops nothing.
			synchronized(DownloadManager.this){
				if(!release(this))
					return;
				File file = new File(mRootPath, BusinessUtils.getFileNameFromUrl(url));
				// An earlier complete file of the same name is replaced.
				file.delete();
				renamed = partial.renameTo(file);
			}
			postResult(url, renamed ? null : "rename failed");
		}

		private void postLoading(final long total, final long current, final long speed){
			// No progress is posted without a known total.
			if(total <= 0)
				return;
			post(new Runnable() {
				@Override
				public void run(){
					// Checked again on the main thread, so no progress arrives after onPause or
					// onCancel has been posted, even if it was queued earlier.
					if(!stopped)
						mCallback.onLoading(url, total, current, speed);
				}
			});
		}
	}
}
