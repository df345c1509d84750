// Stand-in for Baidu location SDK's LocationClient (com.baidu.location).
// Not the vendor's code: no device is rebuilt. The fix comes from the system
// properties "baidu.location.latitude" and "baidu.location.longitude"; after
// start() or requestLocation() one fix is posted to the main thread and given to
// the listeners registered at that moment, if the client is still started.
// When either property is unset or not a number, nothing is delivered.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private static final String TAG = "LocationClient";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;
	private boolean mPending;

	private final Runnable mDeliver = new Runnable() {
		@Override
		public void run() {
			mPending = false;
			if (!mStarted) {
				return;
			}
			BDLocation location = readFix();
			if (location == null) {
				Log.i(TAG, "no fix: baidu.location.latitude/longitude unset");
				return;
			}
			for (BDLocationListener listener : mListeners) {
				// a listener may unregister another, or stop the client, mid-loop
				if (mStarted && mListeners.contains(listener)) {
					listener.onReceiveLocation(location);
				}
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void start() {
		Log.i(TAG, "start (" + mOption + ")");
		mStarted = true;
		post();
	}

	public void stop() {
		mStarted = false;
		mPending = false;
		mHandler.removeCallbacks(mDeliver);
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** Asks for a fix; ignored while stopped, merged with one already on its way. */
	public void requestLocation() {
		if (mStarted) {
			post();
		}
	}

	private void post() {
		if (!mPending) {
			mPending = true;
			mHandler.post(mDeliver);
		}
	}

	private static BDLocation readFix() {
		String lat = System.getProperty("baidu.location.latitude");
		String lon = System.getProperty("baidu.location.longitude");
		if (lat == null || lon == null) {
			return null;
		}
		try {
			return new BDLocation(Double.parseDouble(lat.trim()),
					Double.parseDouble(lon.trim()));
		} catch (NumberFormatException e) {
			Log.w(TAG, "not a number: " + lat + ", " + lon);
			return null;
		}
	}
}
