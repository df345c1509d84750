/*
 * Holds the text values and streams of one request in insertion order. AsyncHttpClient calls
 * getParamString for a GET query or a plain form, and writeMultipart when hasFiles is true.
 */
package com.zenvinor.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters: text values, sent as a query string or form, and streams, sent as file
 * parts of a multipart form. A null value is sent as "".
 */
public class RequestParams
{

	/**
	 * LinkedHashMap keeps put order on the wire, and putting the same key again replaces the value
	 * but keeps its first position.
	 */
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, InputStream> fileParams = new LinkedHashMap<String, InputStream>();

	public RequestParams()
	{
	}

	public RequestParams(String key, String value)
	{
		put(key, value);
	}

	public void put(String key, String value)
	{
		urlParams.put(key, value == null ? "" : value);
	}

	public void put(String key, InputStream stream)
	{
		// The stream is read to its end and closed by writeMultipart, so params holding files can
		// be sent only once.
		fileParams.put(key, stream);
	}

	boolean hasFiles()
	{
		return !fileParams.isEmpty();
	}

	/**
	 * The text values as "a=1&b=x%20y", URL-encoded in UTF-8.
	 */
	String getParamString()
	{
		StringBuilder result = new StringBuilder();
		try
		{
			for (Map.Entry<String, String> entry : urlParams.entrySet())
			{
				if (result.length() > 0)
				{
					result.append('&');
				}
				// URLEncoder writes a space as '+' and other reserved bytes as %XX. For example,
				// key b with value 'x y&z' gives b=x+y%26z.
				result.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e)
		{
			// UTF-8 is always supported, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		return result.toString();
	}

	/**
	 * Writes all values as multipart/form-data parts; each stream goes as file "key.jpg".
	 */
	void writeMultipart(OutputStream out, String boundary) throws IOException
	{
		// All text parts are written before all file parts, whatever order the put calls came in;
		// text values go in unencoded.
		for (Map.Entry<String, String> entry : urlParams.entrySet())
		{
			write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + entry.getValue() + "\r\n");
		}
		for (Map.Entry<String, InputStream> entry : fileParams.entrySet())
		{
			write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + entry.getKey() + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n");
			byte[] buffer = new byte[4096];
			int n;
			while ((n = entry.getValue().read(buffer)) != -1)
			{
				out.write(buffer, 0, n);
			}
			entry.getValue().close();
			write(out, "\r\n");
		}
		// The closing boundary has two extra dashes, which marks the end of the body.
		write(out, "--" + boundary + "--\r\n");
	}

	private static void write(OutputStream out, String text) throws IOException
	{
		out.write(text.getBytes("UTF-8"));
	}
}
