/*
 * Plain, non-serializable holder of string fields describing one app, plus a list of further
 * instances.
 */
package com.zenvinor.gamecenter.bean;

import java.util.ArrayList;

public class GameAppInfo {
	/**
	 * Every string field starts as an empty string, so toString prints blanks rather than null for
	 * unset values.
	 */
	public String id = "";
	public String title = "";
	public String icon = "";
	public String version = "";
	public String filesize = "";
	public String onclick = "";
	public String infopfen = "";
	public String infopfennum = "";
	public String flashurl = "";
	public String pachagename = "";
	
    /**
     * toString prints the ten string fields but not this list.
     */
    public ArrayList<GameAppInfo> mGameAppInfos = new ArrayList<GameAppInfo>();
	@Override
	public String toString() {
		return "AppInfo [id=" + id + ", title=" + title + ", icon=" + icon
				+ "," + "version="
				+ version + ", filesize=" + filesize + ", onclick=" + onclick
				+ ", infopfen=" + infopfen + "," + "infopfennum="
				+ infopfennum + ", flashurl=" + flashurl + ", pachagename="
				+ pachagename +"]";
	}
}
