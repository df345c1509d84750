/*
 * Fixes the start-up order for subclasses: the platform's onCreate, then the layout, then view
 * lookup. Loading stays out of it, so a subclass can first read its preferences and extras.
 */
package com.zenvinor.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the framework's activities. onCreate sets the layout and finds the views; the subclass
 * calls getDataFromServer() itself once it has what it needs.
 */
public abstract class BaseActivity extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout();
		findViewById();
	}

	/**
	 * 设置布局
	 */
	public abstract void setContentLayout();

	/**
	 * 初始化UI
	 */
	public abstract void findViewById();

	/**
	 * 初始化数据
	 */
	public abstract void getDataFromServer();
}
