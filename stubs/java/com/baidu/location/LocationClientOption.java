// Stand-in for Baidu location SDK's LocationClientOption (com.baidu.location).
// Not the vendor's code: holds what the app asks for; the LocationClient
// stand-in has no device, so it only reports these in its log.
package com.baidu.location;

public class LocationClientOption {
	private boolean mOpenGps;
	private String mCoorType;
	private int mScanSpan;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	/** Interval between fixes in ms; the stand-in gives one fix per request. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	@Override
	public String toString() {
		return "gps=" + mOpenGps + ", coorType=" + mCoorType + ", scanSpan="
				+ mScanSpan;
	}
}
