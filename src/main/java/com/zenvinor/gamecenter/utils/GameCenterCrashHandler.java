/*
 * Installs itself as the default handler. On any uncaught exception it starts a new thread that
 * reports the error and the process end to Umeng analytics, starts the main screen again and ends
 * the process with System.exit.
 */
package com.zenvinor.gamecenter.utils;

import android.content.Intent;
import android.os.Looper;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.gamecenter.SlidingTitleBar;
import com.umeng.analytics.MobclickAgent;

public class GameCenterCrashHandler implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread thread, final Throwable ex) {
		new Thread() {
			@Override
			public void run() {
				// 捕获异常
				Looper.prepare();

				Intent intent = new Intent(BaseApplication.mContext,
						SlidingTitleBar.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// NEW_TASK is needed because the start goes through the application context, not
				// an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				MobclickAgent.onError(BaseApplication.mContext, ex.toString());
				MobclickAgent.onKillProcess(BaseApplication.mContext);

				BaseApplication.mContext.startActivity(intent);

				System.exit(0);

				Looper.loop();
			}
		}.start();

	}

	public void init() {
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
}
