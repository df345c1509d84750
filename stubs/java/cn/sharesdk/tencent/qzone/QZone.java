// Stand-in for ShareSDK's QQ Zone platform (cn.sharesdk.tencent.qzone).
// Not the vendor's code: see cn.sharesdk.framework.Platform for how it answers.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	@Override
	public String getName() {
		return NAME;
	}
}
