/*
 * Subclasses pass their title resource to the constructor because onCreate applies it. Besides
 * building the menu, the class reports every pause and resume to MobclickAgent. It also owns the
 * one progress dialog behind showProcessDialog and cancleProcessDialog.
 */
package com.zenvinor.gamecenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zenvinor.gamecenter.view.DefaultDialogBuilder;
import com.zenvinor.gamecenter_cn.R;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Base for the activity with the sliding menu. onCreate sets the title, opens the private
 * preferences file named by BaseApplication.mAppName and puts a GameMenu into the behind view;
 * the subclass sets the content view itself.
 */
public class BaseFragmentActivity extends SlidingFragmentActivity {

	private int mTitleRes;
	private DefaultDialogBuilder dialog;
	/**
	 * Opened in onCreate; null before it runs.
	 */
	protected SharedPreferences mSharedPreferences;

	public BaseFragmentActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);
		// mAppName is null until BaseApplication.onCreate has run.
		mSharedPreferences = getSharedPreferences(com.zenvinor.base.BaseApplication.mAppName, Context.MODE_PRIVATE);

		setBehindContentView(R.layout.frame_menu);
		// After a restart the fragment manager brings the menu back by itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, new GameMenu()).commit();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reported after super.onPause(), mirrored by the resume report after super.onResume().
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * The dialog is built once and then reused. An empty content shows the default message with
	 * "..." appended. content must not be null.
	 */
	public void showProcessDialog(String content) {
		if (dialog == null) {
			dialog = new DefaultDialogBuilder(this, 1);
		}
		// The title is set again on every call, not only when the dialog is first built.
		dialog.setTitle(R.string.dialog_title);
		if (content.equals("")) {
			dialog.setMessage(getString(R.string.progress_content_message) + "...");
		} else {
			dialog.setMessage(content);
		}
		dialog.show();
	}

	/**
	 * Does nothing if no dialog has been shown yet.
	 */
	public void cancleProcessDialog() {
		if (dialog != null) {
			dialog.cancle();
		}
	}
}
