// Stand-in for Baidu location SDK's BDLocationListener (com.baidu.location).
// Not the vendor's code: the callbacks the LocationClient stand-in reports to.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
