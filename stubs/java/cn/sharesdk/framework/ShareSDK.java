// Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK).
// Not the vendor's code: no sign-in service is rebuilt. It hands out the two
// platforms the app signs in with; see Platform for where their answer comes from.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

public class ShareSDK {
	public static void initSDK(Context context) {
		Log.d("ShareSDK", "initSDK");
	}

	/** The platform called name (SinaWeibo.NAME or QZone.NAME), else null. */
	public static Platform getPlatform(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		}
		if (QZone.NAME.equals(name)) {
			return new QZone();
		}
		return null;
	}
}
