/*
 * Serializable code and message pair with a list of further instances, which toString leaves out.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GameDownloadBean implements Serializable {

	/**
	 * Kept at 1L; changing it stops older serialized instances from being read back.
	 */
	private static final long serialVersionUID = 1L;


    public String code;
    public String message;
   
    public ArrayList<GameDownloadBean> mGameDownloadBeans = new ArrayList<GameDownloadBean>();

    @Override
    public String toString() {
        return "UpGradeBean [code=" + code + ", message=" + message + "]";
    }

}
