/*
 * Customizes the ShareSDK authorization page by turning off its pop-up animation and, for QZone,
 * replacing the title text.
 */
package com.zenvinor.gamecenter.adapter;

import android.widget.TextView;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;
import cn.sharesdk.tencent.qzone.QZone;

public class AuthorizePageAdapter extends AuthorizeAdapter{
	@Override
	public void onCreate() {
		// 调用父类方法
		super.onCreate();

		// 禁用动画
		disablePopUpAnimation();

		//动态修改标题
		try {
			//获取平台的信息
			if (getPlatformName().equals(QZone.NAME)) {
				// Assumes the third child of the title layout is a TextView; any mismatch is
				// caught and only logged.
				TextView tvTitle = (TextView) getTitleLayout().getChildAt(2);
				tvTitle.setText("QQ登录");				
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
