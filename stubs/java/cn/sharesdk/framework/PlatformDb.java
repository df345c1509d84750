// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework), the account data
// Platform.getDb() returns. Not the vendor's code: a plain key/value store
// filled by the Platform stand-in after a sign-in.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
	static final String KEY_USER_ID = "userId";

	private final HashMap<String, String> mValues = new HashMap<String, String>();

	synchronized void put(String key, String value) {
		mValues.put(key, value);
	}

	public synchronized String get(String key) {
		return mValues.get(key);
	}

	public String getUserId() {
		return get(KEY_USER_ID);
	}
}
