// Stand-in for Baidu location SDK's BDLocation (com.baidu.location), one fix.
// Not the vendor's code: made by the LocationClient stand-in from its setting.
package com.baidu.location;

public class BDLocation {
	private final double mLatitude;
	private final double mLongitude;

	BDLocation(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
