/*
 * Serializable holder of paging counts and one shared-photo entry's fields as strings, with a list
 * of further instances; it defines no toString.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoShareBean implements Serializable {
	
	
	private static final long serialVersionUID = 1L;

    public String currentPage;
    public String totalCount;
    public String pageCount;
    public String items;
    public String shareId;
    public String userPic;
    public String userName;
    public String nickName;
    public String shareDate;
    public String shareContent;
    public String sharePhoto;
    public ArrayList<PhotoShareBean> mPhotoShareBeans = new ArrayList<PhotoShareBean>();
    
}
