/*
 * Serializable holder of four string fields plus ztstate.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;

public class SpecialListBean implements Serializable{
    
	
	private static final long serialVersionUID = 1L;

	public String ztid;
    public String ztname;
    public String ztimg;
    public String intro;
    /**
     * Starts as an empty string, not null.
     */
    public String ztstate = "";

}
