/*
 * Tests the background service against the replacement server. Creating the service sends an
 * upgrade probe whose reply is only logged; a start command polls for push messages and posts one
 * notification that leads to the game's detail; a second poll bringing the same message posts
 * nothing; and a boot broadcast starts the service.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zenvinor.gamecenter.service.BackgroungService;
import com.zenvinor.net.AsyncHttpClient;

public class BackgroungServiceTest extends AppTest {

	/** The seed holds push message 1: game 2, "新游上架". */
	@Test
	public void probesForUpgradeAndNotifiesANewPushMessageOnce() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only create runs here; the poll for messages starts with startCommand below.
		ServiceController<BackgroungService> service = Robolectric.buildService(BackgroungService.class).create();
		// the probe's answer (the server holds version 2 of the app) is only logged
		waitFor(() -> ShadowLog.getLogsForTag("BackgroungService").stream()
				.anyMatch(l -> l.msg.contains("\"flag\":\"1\"")));

		// The poll's reply arrives on the main looper, which waitFor runs until one notification
		// has been posted.
		service.startCommand(0, 1);
		waitFor(() -> shadowOf(nm).size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("新游上架[" + app.getString(com.zenvinor.frameworkbase.R.string.app_name) + "]",
				n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("小镇餐厅新版本上线了", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// getSavedIntent reads the Intent inside the notification's PendingIntent, so the tap
		// target can be checked without firing it.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(DetailActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("2", tap.getStringExtra("app_id"));
		// The stored last_message_id of 1 is what leads the next poll of the same message to post
		// nothing.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("last_message_id", 0));

		// the next poll brings the same message: no new notification once its reply is handled
		// (the HTTP client's worker pool has then run one more request than it had been given)
		ThreadPoolExecutor http = ReflectionHelpers.getStaticField(AsyncHttpClient.class, "executor");
		// getTaskCount counts every task ever submitted; when the completed count exceeds it, the
		// request sent by the second poll has finished. For example, a count of 3 before means the
		// wait ends at 4 completed.
		long given = http.getTaskCount();
		service.startCommand(0, 2);
		waitFor(() -> http.getCompletedTaskCount() > given);
		// The reply handler was posted to the main looper as the request ended; idle runs it
		// before the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(nm).size());
	}

	@Test
	public void bootStartsTheService() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The boot receiver runs on the main looper; getNextStartedService then reports the
		// service it started.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BackgroungService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
