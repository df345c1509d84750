/*
 * Wraps one AppInfoBean, created eagerly so the field never starts null.
 */
package com.zenvinor.gamecenter.bean;

import java.io.Serializable;

public class HomeRecommendBean implements Serializable {

	private static final long serialVersionUID = 1L;
    public AppInfoBean mAppInfoBeans = new AppInfoBean();
    
}
