// Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform).
// Not the vendor's code: no sign-in service is rebuilt. authorize() answers from
// system properties "sharesdk.<name>.userId" and "sharesdk.<name>.nickname":
// with a userId set, onComplete is called and getDb() holds the account; with
// none set, onError is called. Either way on a background thread.
package cn.sharesdk.framework;

import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;

	private final PlatformDb mDb = new PlatformDb();
	private PlatformActionListener mListener;

	public abstract String getName();

	public PlatformDb getDb() {
		return mDb;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void authorize() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String prefix = "sharesdk." + getName() + ".";
				String userId = System.getProperty(prefix + "userId");
				String nickname = System.getProperty(prefix + "nickname");
				PlatformActionListener listener = mListener;
				if (TextUtils.isEmpty(userId)) {
					if (listener != null) {
						listener.onError(Platform.this, ACTION_AUTHORIZING,
								new IllegalStateException("no account set: "
										+ prefix + "userId"));
					}
					return;
				}
				mDb.put(PlatformDb.KEY_USER_ID, userId);
				mDb.put("nickname", nickname);
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("nickname", nickname);
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_AUTHORIZING, res);
				}
			}
		}, "sharesdk-authorize").start();
	}
}
