/*
 * Carries the outcome of one request from AsyncHttpClient's worker thread to a Looper thread. The
 * worker calls the package-private send methods; each posts a Runnable to the Handler made in the
 * constructor, and the Handler runs them in the order posted. handleCache and handleSuccess sit
 * between the posted task and the public callbacks, so subclasses in this package can convert the
 * body first.
 */
package com.zenvinor.net;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the outcome of one AsyncHttpClient request. The callbacks run on the thread that
 * created the handler when it has a Looper, otherwise on the main thread; in this order: onStart,
 * then onCache for a stored copy, then onSuccess or onFailure, then onFinish. All callbacks do
 * nothing until overridden.
 */
public class AsyncHttpResponseHandler
{

	private final Handler handler;

	public AsyncHttpResponseHandler()
	{
		// The Looper is taken when the handler is built, not when the request runs, so it has to
		// be constructed on the thread that should receive the callbacks.
		Looper looper = Looper.myLooper();
		handler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	public void onStart()
	{
	}

	public void onFinish()
	{
	}

	/**
	 * A stored copy of this request's last successful reply.
	 */
	public void onCache(String content)
	{
	}

	public void onSuccess(String content)
	{
	}

	public void onSuccess(int statusCode, String content)
	{
		// The status-taking form falls through to the one-argument form, so a subclass can
		// override whichever one it needs; the same holds for onFailure below.
		onSuccess(content);
	}

	public void onFailure(Throwable error)
	{
	}

	/**
	 * error is a ConnectException when the server cannot be reached and an HttpResponseException for
	 * a status of 300 or more; content is the reply body, or null when there is none.
	 */
	public void onFailure(Throwable error, String content)
	{
		onFailure(error);
	}

	/**
	 * Turns a stored copy into the onCache call, on the callback thread.
	 */
	void handleCache(String content)
	{
		onCache(content);
	}

	/**
	 * Turns a reply with a status below 300 into the onSuccess call, on the callback thread.
	 */
	void handleSuccess(int statusCode, String content)
	{
		onSuccess(statusCode, content);
	}

	void sendStart()
	{
		// Each send method posts instead of calling directly, so the callbacks never run on the
		// worker thread and keep the order in which they were posted.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				onStart();
			}
		});
	}

	void sendCache(final String content)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				handleCache(content);
			}
		});
	}

	void sendSuccess(final int statusCode, final String content)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				handleSuccess(statusCode, content);
			}
		});
	}

	void sendFailure(final Throwable error, final String content)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				onFailure(error, content);
			}
		});
	}

	void sendFinish()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				onFinish();
			}
		});
	}
}
