/*
 * Adds an icon, a flag, an install location and a show switch to AppBean, and widens equality.
 */
package com.zenvinor.gamecenter.bean;

import android.graphics.drawable.Drawable;

public class LocalAppBean extends AppBean {
	public static  int LOCATION_SDCARD = 1;
	public static  int LOCATION_INTERNAL = 0;
	public Drawable drawableIcon;
    int flag;
    int installLocation;
	public boolean isShow;
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getInstallLocation() {
		return installLocation;
	}
	public void setInstallLocation(int installLocation) {
		this.installLocation = installLocation;
	}
	/**
	 * True when package names match or ids compare equal with ==; otherwise, and for other types,
	 * AppBean's equals decides.
	 */
	public boolean equals(Object o){
    	if(o instanceof LocalAppBean){
    		LocalAppBean other = (LocalAppBean) o;
    		if(pachagename.equals(other.pachagename)||id==other.id)
    			return true;
    	}
    	return super.equals(o);
    }
}
