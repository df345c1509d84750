/*
 * Runs HTTP requests on a shared pool of daemon threads and reports each one through an
 * AsyncHttpResponseHandler. The public get and post overloads only build the URL, the cache file
 * and the form, then call send. send queues a task that posts start, any stored copy, the outcome
 * and finish to the handler, in that order. request does the HttpURLConnection work and stores the
 * cache copy, with readText, charset, writeCache and md5 as helpers. Instances have no fields of
 * their own, and all of them share the static executor.
 */
package com.zenvinor.net;

import android.content.Context;

import org.apache.http.client.HttpResponseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends HTTP requests on a worker thread and reports to an AsyncHttpResponseHandler (null: nobody
 * is told). GET carries the params as query string; POST as a form, multipart when a stream was
 * put. A server that cannot be reached gives the ConnectException of the connection; a status of
 * 300 or more an HttpResponseException.
 */
public class AsyncHttpClient
{

	/**
	 * Connect and read timeouts are each 15 000 ms.
	 */
	private static final int TIMEOUT = 15 * 1000;

	/**
	 * In a cached pool, threads are made on demand and reused when idle, so requests never wait in
	 * a queue behind one another. The daemon flag means these threads do not keep the process
	 * alive.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory()
	{
		@Override
		public Thread newThread(Runnable r)
		{
			Thread thread = new Thread(r, "AsyncHttpClient");
			thread.setDaemon(true);
			return thread;
		}
	});

	public void get(String url, AsyncHttpResponseHandler responseHandler)
	{
		get(url, null, responseHandler);
	}

	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
	{
		// A plain GET never uses the cache, which is why it needs no Context.
		send(urlWithQuery(url, params), null, CacheAble.NOCACHE, null, responseHandler);
	}

	/**
	 * GET with a stored copy. DEFAULT first hands the copy of this request's last successful reply to
	 * onCache, then asks the server and stores the new reply on success. NOCACHE neither reads nor
	 * stores. CACHE only hands over the stored copy. cacheTime is not used.
	 */
	public void get(Context context, String url, RequestParams params, CacheAble cacheAble, long cacheTime,
			AsyncHttpResponseHandler responseHandler)
	{
		String fullUrl = urlWithQuery(url, params);
		// The file name comes from the MD5 of the full URL with its query, written as http_
		// followed by 32 hex digits. The same URL and params always map to the same file, and
		// different params map to different files.
		File cacheFile = cacheAble == CacheAble.NOCACHE ? null : new File(context.getCacheDir(), "http_" + md5(fullUrl));
		send(fullUrl, null, cacheAble, cacheFile, responseHandler);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
	{
		// A null params still gives a POST, because request treats any non-null postParams as
		// POST; the form body is then empty.
		send(url, params == null ? new RequestParams() : params, CacheAble.NOCACHE, null, responseHandler);
	}

	private void send(final String url, final RequestParams postParams, final CacheAble cacheAble, final File cacheFile,
			AsyncHttpResponseHandler responseHandler)
	{
		// With no handler given, a default one with empty callbacks is used, so the steps below
		// need no null checks. Its callbacks go to the Looper of the calling thread, or the main
		// one.
		final AsyncHttpResponseHandler handler = responseHandler != null ? responseHandler : new AsyncHttpResponseHandler();
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				handler.sendStart();
				// Any stored copy is handed over before the network is tried, so onCache always
				// comes before onSuccess or onFailure. A read error is only printed, and the
				// request still goes ahead.
				if (cacheFile != null && cacheFile.exists())
				{
					try
					{
						handler.sendCache(readText(new FileInputStream(cacheFile), "UTF-8"));
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				// CACHE stops here, so with no stored copy the handler gets only onStart and
				// onFinish.
				if (cacheAble != CacheAble.CACHE)
				{
					request(url, postParams, cacheFile, handler);
				}
				// This is posted last to the same Handler, so onFinish always follows every other
				// callback of the request, failures included.
				handler.sendFinish();
			}
		});
	}

	private static void request(String url, RequestParams postParams, File cacheFile, AsyncHttpResponseHandler handler)
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// A non-null postParams means POST: setDoOutput makes HttpURLConnection send a body
			// with the POST method.
			if (postParams != null)
			{
				connection.setDoOutput(true);
				OutputStream out;
				if (postParams.hasFiles())
				{
					// The boundary is four dashes plus System.nanoTime in hex; writeMultipart puts
					// it before each part and closes with it.
					String boundary = "----" + Long.toHexString(System.nanoTime());
					connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					out = connection.getOutputStream();
					postParams.writeMultipart(out, boundary);
				} else
				{
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					out = connection.getOutputStream();
					out.write(postParams.getParamString().getBytes("UTF-8"));
				}
				// The body must be complete before getResponseCode, which finishes sending the
				// request and reads the status line.
				out.close();
			}
			int status = connection.getResponseCode();
			// For 400 and above, HttpURLConnection gives the body through getErrorStream, because
			// getInputStream would throw. getErrorStream can be null when there is no body, which
			// is why the null check follows.
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			String body = in == null ? "" : readText(in, charset(connection.getContentType()));
			// A 3xx counts as a failure here, since HttpURLConnection follows same-protocol
			// redirects itself and one that reaches this point was not followed. The body read
			// above goes along with the exception.
			if (status >= 300)
			{
				handler.sendFailure(new HttpResponseException(status, connection.getResponseMessage()), body);
				return;
			}
			// Only replies below 300 are stored, so a failure leaves the old copy in place for the
			// next onCache.
			if (cacheFile != null)
			{
				writeCache(cacheFile, body);
			}
			handler.sendSuccess(status, body);
		} catch (IOException e)
		{
			// Timeouts, unreachable hosts and read or write errors all end up here with a null
			// body; send still posts onFinish afterwards.
			handler.sendFailure(e, null);
		} finally
		{
			if (connection != null)
			{
				// Released in finally, so the connection is disconnected after an error and after
				// the early return for a failure status.
				connection.disconnect();
			}
		}
	}

	private static String urlWithQuery(String url, RequestParams params)
	{
		if (params == null)
		{
			return url;
		}
		String query = params.getParamString();
		// Params that give an empty query leave the URL unchanged, so no bare '?' is added.
		if (query.length() == 0)
		{
			return url;
		}
		// For example, a?x=1 with b=2 gives a?x=1&b=2, while a with b=2 gives a?b=2.
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	/**
	 * The charset named in a Content-Type header, UTF-8 when it names none.
	 */
	private static String charset(String contentType)
	{
		if (contentType != null)
		{
			for (String part : contentType.split(";"))
			{
				part = part.trim();
				if (part.toLowerCase().startsWith("charset="))
				{
					// For example, 'text/html; charset="GBK"' gives GBK: the header is split on
					// ';', each part is trimmed, the name is matched ignoring case, and the quotes
					// are removed.
					return part.substring("charset=".length()).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}

	private static String readText(InputStream in, String charset) throws IOException
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
			{
				bytes.write(buffer, 0, n);
			}
			// Decoding happens only after every byte is in, so a multi-byte character split across
			// two reads still comes out whole.
			return bytes.toString(charset);
		} finally
		{
			in.close();
		}
	}

	/**
	 * Writes a copy beside the stored one and then renames it over, so that a request reading the
	 * same copy at the same time sees the old reply or the new one, never a part.
	 */
	private static void writeCache(File cacheFile, String body)
	{
		// The temporary name ends with the thread id, so two workers storing the same URL at once
		// write to different files.
		File part = new File(cacheFile.getPath() + "." + Thread.currentThread().getId());
		try (OutputStream out = new FileOutputStream(part))
		{
			out.write(body.getBytes("UTF-8"));
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		part.renameTo(cacheFile);
	}

	private static String md5(String key)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			// %032x pads with leading zeros, so the name is always 32 hex digits even when the
			// digest starts with zero bytes. Signum 1 keeps the BigInteger positive.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException | IOException e)
		{
			// MD5 and UTF-8 are both required on every Java platform, so this branch is not
			// expected to run.
			throw new IllegalStateException(e);
		}
	}
}
