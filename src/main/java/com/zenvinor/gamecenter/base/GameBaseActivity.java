/*
 * Gives the app's activities a common startup, analytics reporting and user feedback. A subclass
 * supplies its layout and its view lookup, and the helpers show a progress dialog that is reused
 * and toasts for failed or refused requests. A subclass calls super.onCreate first and can then
 * use mSharedPreferences and its views, as SearchActivity does before it requests data.
 */
package com.zenvinor.gamecenter.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.view.DefaultDialogBuilder;
import com.zenvinor.gamecenter_cn.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Base for the app's plain activities. onCreate opens the private preferences file named by
 * BaseApplication.mAppName, removes the title, then lets the subclass set its layout and find its
 * views, so both have run when super.onCreate returns. getDataFromServer() is left to the
 * subclass. onPause and onResume report each screen to the analytics agent.
 */
public abstract class GameBaseActivity extends Activity
{

	private DefaultDialogBuilder dialog;
	protected SharedPreferences mSharedPreferences;

	/**
	 * The state values for showProcessDialog. Any value other than IS_IN_GROUPACTIVTY builds the
	 * dialog on this activity.
	 */
	public final int IS_IN_GROUPACTIVTY = 1;
	public final int IS_SINGLE_ACTIVITY = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Opened before the subclass hooks run, so setContentLayout and findViewById can already
		// read preferences.
		mSharedPreferences = getSharedPreferences(com.zenvinor.base.BaseApplication.mAppName, Context.MODE_PRIVATE);
		// Must come before setContentLayout(): a window feature cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Order matters: findViewById() can only find views once setContentLayout() has set the
		// content.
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
		// Paired with the call in onResume. A subclass overriding either method must still call
		// super for the report to happen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * The dialog is built once and then reused, so the state given on later calls has no effect.
	 * IS_IN_GROUPACTIVTY builds it on the parent activity. An empty content shows the default
	 * message with "..." appended. content must not be null.
	 */
	public void showProcessDialog(String content, int state)
	{
		if (dialog == null)
		{
			if (state == IS_IN_GROUPACTIVTY)
			{
				// getParent() is the activity that hosts this one, and the dialog is attached to
				// it.
				dialog = new DefaultDialogBuilder(getParent(), 1);
			} else
			{
				dialog = new DefaultDialogBuilder(this, 1);
			}
		}
		dialog.setTitle(R.string.dialog_title);
		if (content.equals(""))
		{
			dialog.setMessage(getString(R.string.progress_content_message) + "...");
		} else
		{
			dialog.setMessage(content);
		}
		dialog.show();
	}

	public void showProcessDialog(int state)
	{
		showProcessDialog("", state);
	}

	/**
	 * Does nothing if no dialog has been shown yet.
	 */
	public void cancleProcessDialog()
	{
		if (dialog != null)
		{
			dialog.cancle();
		}
	}

	/**
	 * The toast for a failed request: fixed messages for no connection and for an HTTP error
	 * status, otherwise the response content as it came back.
	 */
	protected void showFailure(Throwable error, String content)
	{
		// Checked in this order. Any other error type, such as a read timeout, shows content.
		if (error instanceof ConnectException)
		{
			Toast.makeText(getApplicationContext(), R.string.tost_message_network_error, Toast.LENGTH_SHORT).show();
		} else if (error instanceof HttpResponseException)
		{
			Toast.makeText(getApplicationContext(), R.string.toast_message_server_mothod_error, Toast.LENGTH_SHORT).show();
		} else
		{
			Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
		}
	}

	/** The toast for a refused request: the server's message, or txt_operation_failure when it gave none. */
	protected void showError(ErrorBean error)
	{
		Toast.makeText(getApplicationContext(), TextUtils.isEmpty(error.error_message)
				? getString(R.string.txt_operation_failure) : error.error_message, Toast.LENGTH_SHORT).show();
	}
}
