/*
 * Runs as a background service that fetches push data when created and, if the reply parses to a
 * PushBean, posts an upgrade notification that opens SlidingTitleBar. onCreate starts the fetch,
 * and onStartCommand keeps the default behaviour without repeating it. Error replies are dropped
 * silently, while network and HTTP failures are reported with toasts.
 */
package com.zenvinor.gamecenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.PushBean;
import com.zenvinor.gamecenter.handler.PushMassageListHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class PushNewActivity extends Service {
	private Notification mNotification = null;
	/**
	 * A fixed id, so each new notification replaces the one posted before it.
	 */
	public static final int mNotificationId = 200;
	private NotificationManager mNotificationManager;
	private PushBean mPushBean;

	@Override
	public void onCreate() {
		super.onCreate();
		getPushDataFromServer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public void getPushDataFromServer() {
		// With no network a toast is shown and no request is sent; nothing here schedules a retry.
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
		} else {
			// Parameters are built from the push URL resource with the argument 1, while the
			// request itself goes to a fixed address.
			RequestParams mRequestParams = RequestParamesUtil.getRequestParams(this, R.string.app_yx_ts_server_url,"1");
			AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
			mAsyncHttpClient.get("http://www.push-service.example/yx_ts.php", mRequestParams, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}
				
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					PushMassageListHandler mPushMassageListHandler = new PushMassageListHandler();
					Object resultObject = mPushMassageListHandler.parseJSON(response);
					if(resultObject instanceof PushBean)
					{
						mPushBean = ((PushBean)resultObject);
						showUpgradeNotification();
					}
					else if(resultObject instanceof ErrorBean)
					{ 
						
					}					
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					if (error instanceof ConnectException) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.tost_message_network_error), Toast.LENGTH_SHORT).show();
					} else if (error instanceof HttpResponseException) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.toast_message_server_mothod_error), Toast.LENGTH_SHORT).show();
					} else
						Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Builds the notification through the legacy fields and setLatestEventInfo, so mPushBean must
	 * be set before this runs; its title is used as the ticker text and inside the headline.
	 */
	private void showUpgradeNotification() {
		mNotificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
		mNotification = new Notification();
		Intent completingIntent = new Intent();
		completingIntent.putExtra("notification_main_flag",3);
		completingIntent.setClass(this, SlidingTitleBar.class);
		// The flag 3 extra and SINGLE_TOP go to SlidingTitleBar; if it is already on top of its
		// task, it receives this intent instead of a new copy starting.
		completingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 and no flags mean a matching earlier PendingIntent is reused with its
		// original extras, which here are always the same.
		PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0,completingIntent, 0);
		mNotification.icon = R.drawable.ic_launcher;
		mNotification.tickerText = mPushBean.title;
		mNotification.contentIntent = mPendingIntent;
		mNotification.setLatestEventInfo(this, "您有" + mPushBean.title
				+ "款软件可以升级", "你的手机有可更新的应用,点击查看", mPendingIntent);
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.defaults |= Notification.DEFAULT_VIBRATE;
		mNotification.vibrate = new long[] { 0, 100, 200, 300 };
		// Auto-cancel removes the notification once the user taps it.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Cancelling first clears any earlier notification with the same id before the new one is
		// posted.
		mNotificationManager.cancel(mNotificationId);
		mNotificationManager.notify(mNotificationId, mNotification);
	}
	/**
	 * 这个还得保留，是Service的必要呀
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
}
