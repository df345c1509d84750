// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics).
// Not the vendor's code: analytics is not rebuilt. Each call the app makes is
// logged and kept in a small in-memory list (newest last); nothing is sent anywhere.
// Online config params come from system properties "umeng.config.<key>".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static final int MAX_EVENTS = 500;

	/** Recorded calls, e.g. "eventId/label", "begin:eventId", "end:eventId/label". */
	public static final List<String> EVENTS = new ArrayList<String>();

	private static void record(String entry) {
		synchronized (EVENTS) {
			if (EVENTS.size() >= MAX_EVENTS) {
				EVENTS.remove(0);
			}
			EVENTS.add(entry);
		}
		Log.d(TAG, entry);
	}

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getName();
	}

	public static void onEvent(Context context, String eventId, String label) {
		record(eventId + "/" + label);
	}

	public static void onEventBegin(Context context, String eventId) {
		record("begin:" + eventId);
	}

	public static void onEventBegin(Context context, String eventId, String label) {
		record("begin:" + eventId + "/" + label);
	}

	public static void onEventEnd(Context context, String eventId) {
		record("end:" + eventId);
	}

	public static void onEventEnd(Context context, String eventId, String label) {
		record("end:" + eventId + "/" + label);
	}

	public static void onResume(Context context) {
		record("resume:" + name(context));
	}

	public static void onPause(Context context) {
		record("pause:" + name(context));
	}

	public static void onError(Context context, String error) {
		record("error:" + error);
	}

	public static void onKillProcess(Context context) {
		record("kill");
	}

	/** Config params are read from system properties here, nothing to fetch. */
	public static void updateOnlineConfig(Context context) {
		record("updateOnlineConfig");
	}

	/** System property "umeng.config.<key>", or null when unset. */
	public static String getConfigParams(Context context, String key) {
		try {
			return System.getProperty("umeng.config." + key);
		} catch (RuntimeException e) {
			Log.w(TAG, "getConfigParams " + key, e);
			return null;
		}
	}
}
