/*
 * Parses reply bodies into JSONObject on the callback thread by overriding the package hooks
 * handleCache and handleSuccess. Because of this, the String forms of onSuccess and onCache are
 * never called for this handler.
 */
package com.zenvinor.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the reply body as a JSONObject. A body that is not one goes to onFailure(Throwable, String)
 * with the JSONException and the body as it came.
 */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler
{

	public void onSuccess(JSONObject response)
	{
	}

	public void onSuccess(int statusCode, JSONObject response)
	{
		onSuccess(response);
	}

	/**
	 * A stored copy of this request's last successful reply.
	 */
	public void onCache(JSONObject response)
	{
	}

	@Override
	void handleCache(String content)
	{
		try
		{
			// A parse failure is passed over silently, so onCache is only called with a valid
			// object.
			onCache(new JSONObject(content));
		} catch (JSONException e)
		{
			// A stored copy that is not JSON is passed over; the live reply follows.
		}
	}

	@Override
	void handleSuccess(int statusCode, String content)
	{
		JSONObject response;
		try
		{
			response = new JSONObject(content);
		} catch (JSONException e)
		{
			// A status below 300 whose body is not a JSON object becomes a failure, for example an
			// empty body or a JSON array; onFinish still follows.
			onFailure(e, content);
			return;
		}
		onSuccess(statusCode, response);
	}
}
