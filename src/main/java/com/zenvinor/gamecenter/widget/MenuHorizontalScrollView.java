/*
 * A HorizontalScrollView with only the two standard constructors. menuOut is static, so one value
 * is shared by every instance in the process.
 */
package com.zenvinor.gamecenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that holds a side menu and its content.
 */
public class MenuHorizontalScrollView extends HorizontalScrollView {

	/** 侧拉菜单是否展开 */
	public static boolean menuOut;

	public MenuHorizontalScrollView(Context context) {
		super(context);
	}

	public MenuHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
