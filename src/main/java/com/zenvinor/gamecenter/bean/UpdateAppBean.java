/*
 * Holds one app's update data from the reply. Gson sets the private fields from keys of the same
 * names, so renaming a field changes the key it reads. Nothing here changes the values afterwards.
 */
package com.zenvinor.gamecenter.bean;

/**
 * One entry of the update reply, filled by Gson. flashurl and icon stay relative to the server
 * root; AppBean's getters prepend it.
 */
public class UpdateAppBean extends AbstractBean
{

	private static final long serialVersionUID = 1L;

	private int id;
	private String pachagename;
	private String version;
	private String versionname;
	private String flashurl;
	private String icon;

	public int getId()
	{
		return id;
	}

	public String getPachagename()
	{
		return pachagename;
	}

	public String getVersion()
	{
		return version;
	}

	public String getVersionname()
	{
		return versionname;
	}

	public String getFlashurl()
	{
		return flashurl;
	}

	public String getIcon()
	{
		return icon;
	}
}
