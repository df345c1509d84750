package com.zenvinor.gamecenter.info;

/**
 * Values shared across the app. PHONE_TYPE and PHONE_OPERATOR are filled in when the main screen
 * starts.
 */
public class AppConstant {

	/** 手机型号 */
	public static String PHONE_TYPE;

	/** 运营商名称 */
	public static String PHONE_OPERATOR;

	/** Screens on which Back asks to be pressed again before quitting. */
	public static String[] TOP_ACTIVITY_NAME = { "SlidingTitleBar" };

	/** 3g网络下文章图片点击后才加载 */
	public static boolean net3G;
}
