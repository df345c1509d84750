// Stand-in for ShareSDK's AuthorizeAdapter (cn.sharesdk.framework.authorize),
// the hook an app subclasses to restyle the sign-in page. Not the vendor's code.
// This stand-in shows no sign-in page (Platform.authorize() answers from a
// setting), so no adapter is ever created by it and there is no page to style:
// no platform name, no title layout, no animation.
package cn.sharesdk.framework.authorize;

import android.view.ViewGroup;

public class AuthorizeAdapter {
	public void onCreate() {
	}

	public void disablePopUpAnimation() {
	}

	/** Name of the platform whose page is shown; none here, so null. */
	public String getPlatformName() {
		return null;
	}

	/** Title bar of the shown page; none here, so null. */
	public ViewGroup getTitleLayout() {
		return null;
	}
}
