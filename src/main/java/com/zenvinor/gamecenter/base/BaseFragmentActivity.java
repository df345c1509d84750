/*
 * Base for the app's fragment activities. onCreate opens the private shared preferences named by
 * BaseApplication.mAppName and removes the title bar, then calls the subclass hooks
 * setContentLayout and findViewById in that order. Pause and resume are reported to MobclickAgent.
 * Either showProcessDialog overload builds one progress dialog on its first call and reuses it
 * after that, so the state argument only picks the dialog's context that first time.
 * cancleProcessDialog closes that dialog.
 */
package com.zenvinor.gamecenter.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.zenvinor.gamecenter.view.DefaultDialogBuilder;
import com.zenvinor.gamecenter_cn.R;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends FragmentActivity
{

	private DefaultDialogBuilder dialog;
	protected SharedPreferences mSharedPreferences;

	/**
	 * Passed as state to showProcessDialog to build the dialog on getParent(), the enclosing
	 * activity; any other value builds it on this activity.
	 */
	public final int IS_IN_GROUPACTIVTY = 1;
	public final int IS_SINGLE_ACTIVITY = 2;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mSharedPreferences = getSharedPreferences(com.zenvinor.base.BaseApplication.mAppName, Context.MODE_PRIVATE);
		// Must run before setContentLayout adds content, because Android rejects window features
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentLayout();
		findViewById();
	}

	/**
	 * 此方法给子Activity使用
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

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}


	public void showProcessDialog(String content, int state)
	{
		if (dialog == null)
		{
			if (state == IS_IN_GROUPACTIVTY)
			{
				dialog = new DefaultDialogBuilder(getParent(), 1);
			} else
			{
				dialog = new DefaultDialogBuilder(this, 1);
			}
		}
		dialog.setTitle(R.string.dialog_title);
		// content must not be null; an empty string falls back to the default loading message
		// followed by "...".
		if(content.equals(""))
		{
			dialog.setMessage(getString(R.string.progress_content_message) + "...");
		}else
		{
			dialog.setMessage(content);
		}
		dialog.show();
	}
	
	
	public void cancleProcessDialog()
	{
		if (dialog != null)
		{
			dialog.cancle();
		}
	}


	public void showProcessDialog(int state)
	{
		if (dialog == null)
		{
			if (state == IS_IN_GROUPACTIVTY)
			{
				dialog = new DefaultDialogBuilder(getParent(), 1);
			} else
			{
				dialog = new DefaultDialogBuilder(this, 1);
			}
		}
		dialog.setTitle(R.string.dialog_title);
		dialog.setMessage(getString(R.string.progress_content_message) + "...");
		dialog.show();
	}
}
