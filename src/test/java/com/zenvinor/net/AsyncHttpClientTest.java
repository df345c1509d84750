/*
 * Sends real requests through AsyncHttpClient and records each handler callback in order through
 * Calls, then blocks until "finish" before asserting. The download report answers a count that
 * grows with each call, so 321, 322 and 323 show which reply was live and which was the stored
 * copy. Failures are told apart by the exception type handed to onFailure and by whether any body
 * text reaches it.
 */
package com.zenvinor.net;

import static org.junit.Assert.*;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.zenvinor.gamecenter.AppTest;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter_cn.R;

/** The app's HTTP client against the replacement server: callback order, failures, stored copies. */
public class AsyncHttpClientTest extends AppTest {

	/** Writes down each callback: "start", "cache <onclick>", "success <onclick>", "failure", "finish". */
	static class Calls extends JsonHttpResponseHandler {
		final List<String> calls = new ArrayList<>();
		Throwable error;
		String content;

		@Override
		public void onStart() {
			calls.add("start");
		}

		@Override
		public void onCache(JSONObject response) {
			calls.add("cache " + response.optInt("onclick"));
		}

		@Override
		public void onSuccess(JSONObject response) {
			calls.add("success " + response.optInt("onclick"));
		}

		@Override
		public void onFailure(Throwable error, String content) {
			this.error = error;
			this.content = content;
			calls.add("failure");
		}

		@Override
		public void onFinish() {
			calls.add("finish");
		}

		Calls awaited() {
			// Waits for onFinish, which every asserted sequence ends with, so calls is complete
			// once this returns.
			waitFor(() -> calls.contains("finish"));
			return this;
		}
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The download report: its reply counts the game's downloads, so each reply differs. */
	static Calls download(CacheAble cache) {
		RequestParams params = new RequestParams("gameid", "1");
		Calls c = new Calls();
		new AsyncHttpClient().get(app(), app().getString(R.string.app_yx_download_server_url), params, cache, 0L, c);
		return c.awaited();
	}

	@Test
	public void storedCopyComesFirstThenTheLiveReplyUnlessNotCached() {
		// The first DEFAULT call has no stored copy yet, so only the live 321 arrives; the second
		// gets that stored 321 through onCache before the live 322.
		assertEquals(List.of("start", "success 321", "finish"), download(CacheAble.DEFAULT).calls);
		assertEquals(List.of("start", "cache 321", "success 322", "finish"), download(CacheAble.DEFAULT).calls);
		// NOCACHE skips onCache, yet the count still grows to 323, so the server was still
		// reached.
		assertEquals(List.of("start", "success 323", "finish"), download(CacheAble.NOCACHE).calls);
	}

	@Test
	public void failuresAreMappedToWhatTheScreensTellApart() throws Exception {
		Calls missing = new Calls();
		new AsyncHttpClient().get(BaseApplication.BASE_URL + "no_such_endpoint.php", null, missing);
		assertEquals(List.of("start", "failure", "finish"), missing.awaited().calls);
		assertEquals(404, ((HttpResponseException) missing.error).getStatusCode());

		// A PNG body fails JSON parsing: the error is a JSONException and content keeps the raw
		// text, which holds the PNG signature.
		Calls notJson = new Calls();
		new AsyncHttpClient().get(BaseApplication.BASE_URL + "files/ad1.png", notJson);
		assertTrue(notJson.awaited().error instanceof JSONException);
		assertTrue(notJson.content.contains("PNG"));

		// With no network the connection fails before any body exists, so content stays null.
		offline();
		Calls unreachable = new Calls();
		new AsyncHttpClient().get(app().getString(R.string.app_category_server_url), unreachable);
		assertTrue(unreachable.awaited().error instanceof ConnectException);
		assertNull(unreachable.content);
	}
}
