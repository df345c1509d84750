/*
 * Runs in the background. When created, it asks an update endpoint about the installed version
 * once, and it polls a push-message URL on a timer. Each start command rereads the polling period
 * from online configuration and restarts the timer. A fetched message becomes a notification only
 * when its id differs from the last id saved in the default shared preferences. That id is saved
 * before the notification is posted.
 */
package com.zenvinor.gamecenter.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zenvinor.gamecenter.DetailActivity;
import com.zenvinor.gamecenter.bean.PushMessageBean;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.zenvinor.utils.LogMessage;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 后台消息服务服务.
 * 
 */
public class BackgroungService extends Service {

	private static final String PUSH_MSG_PERIOD = "PUSH_MSG_PERIOD";

	private Timer timer;

	/**
	 * Polling interval in milliseconds. It stays at DEFAULT_PERIOD, one hour (1000 * 60 * 60 =
	 * 3,600,000), until a configured value is read.
	 */
	private long period = DEFAULT_PERIOD;

	private static final long DEFAULT_PERIOD = 1000 * 60 * 60;

	private static final String LAST_MESSAGE_ID = "last_message_id";

	public BackgroungService() {
		timer = new Timer();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		checkUpdate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		initMessagePolling();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	private void initMessagePolling() {

		MobclickAgent.updateOnlineConfig(this);
		String strPeriod = MobclickAgent.getConfigParams(this, PUSH_MSG_PERIOD);
		LogMessage.i(PUSH_MSG_PERIOD, strPeriod);
		if (!TextUtils.isEmpty(strPeriod)) {
			// The configured value is in seconds and is floored at one minute. For example, "30"
			// gives 30,000 ms, which is raised to 60,000, and "7200" gives 7,200,000 ms, which is
			// two hours.
			period = Long.valueOf(strPeriod) * 1000;
			if (period < 1000 * 60)
				period = 1000 * 60;
		}

		// A cancelled Timer cannot take new tasks, so a fresh one is made. Cancelling first stops
		// repeated start commands from stacking up polling tasks.
		timer.cancel();
		timer = new Timer();

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				pullMessage();
			}
		};

		timer.schedule(task, 0, period);
	}

	protected void checkUpdate() {
		// 获取新版本信息
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String packagename = getPackageName();
		// Stays 0 if the package lookup fails, and the server still receives that 0.
		int versioncode = 0;
		try {
			versioncode = getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		params.put("packagename", packagename);
		params.put("versioncode", String.valueOf(versioncode));
		client.get("http://updates.example/game_english/yx_upgrade.php", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// The update reply is only logged and nothing else acts on it.
				LogMessage.i("BackgroungService", content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				error.printStackTrace();
			}

		});

	}

	protected void pullMessage() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getString(R.string.app_yx_push_message_server_url), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				PushMessageBean messageBean = new Gson().fromJson(content, PushMessageBean.class);
				// Inequality decides here, not ordering. Any id other than the saved one, lower
				// ids included, triggers a notification, and with nothing saved the comparison is
				// against 0.
				if (messageBean.getId() != getLastPushMessageId())
					notificationMessage(messageBean);
			}

		});
	}

	protected void notificationMessage(PushMessageBean messageBean) {
		// 发送通知
		putLastPushMessageId(messageBean.getId());
		String title = messageBean.getTitle() + "[" + getString(com.zenvinor.frameworkbase.R.string.app_name) + "]";
		Notification nf = new Notification(R.drawable.notification_push, title, System.currentTimeMillis());
		Intent intent = new Intent();
		// Type 1 opens the game's detail screen and type 2 opens the push URL in a viewer. Any
		// other type leaves the intent empty.
		if (messageBean.getPush_type() == 1) {
			intent.setClass(this, DetailActivity.class);
			intent.putExtra("app_id", messageBean.getGame_id());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (messageBean.getPush_type() == 2) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(messageBean.getPush_url()));
		}
		// A time-based request code keeps each notification's PendingIntent separate, so
		// FLAG_UPDATE_CURRENT does not overwrite the extras of one still showing.
		PendingIntent contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		nf.setLatestEventInfo(this, title, messageBean.getPush_message(), contentIntent);
		nf.defaults = Notification.DEFAULT_ALL;
		nf.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// A time-based id posts each message as a new notification instead of replacing the
		// previous one.
		nm.notify((int) System.currentTimeMillis(), nf);
	}

	private int getLastPushMessageId() {
		return PreferenceManager.getDefaultSharedPreferences(this).getInt(LAST_MESSAGE_ID, 0);
	}

	private void putLastPushMessageId(int id) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferences.edit().putInt(LAST_MESSAGE_ID, id).commit();
	}
}
