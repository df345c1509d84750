/*
 * Tests the app's start sequence from the launcher intent. The welcome screen logs analytics
 * events, starts two services and finishes at once. The push service posts a notification that
 * opens the home frame. On a first run the chain goes welcome, then ad, then guide, then home, and
 * once the guide has been seen it goes welcome, then ad, then home. open builds whichever activity
 * an intent names, so each step follows what the previous screen started.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zenvinor.gamecenter.service.BackgroungService;
import com.zenvinor.gamecenter_cn.R;

public class WelcomeActivityTest extends AppTest {

	/** Builds the activity an intent names, as the system does when it is started. */
	static Activity open(Intent intent) throws Exception {
		// Loads the class named by the intent's component. asSubclass throws if that class is not
		// an Activity.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	/** The launcher intent, then each screen the one before starts, until the home frame. */
	@Test
	public void firstRunGoesThroughTheGuideLaterRunsStraightHome() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Cleared first, so the checks that follow see only the events logged during this start.
		MobclickAgent.EVENTS.clear();
		int logged = serverLog().length();
		Activity welcome = open(launch);
		assertTrue(welcome instanceof WelcomeActivity);
		assertTrue(welcome.isFinishing());
		assertTrue(MobclickAgent.EVENTS.contains("Page_id/启动广告页面"));
		assertTrue(MobclickAgent.EVENTS.contains("begin:start_end_id"));
		// The services are read in start order: BackgroungService comes first, and the push
		// service after it.
		assertEquals(BackgroungService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		// the push-news service fetches the newest push news (seed: 1, "新版本通知") and posts it
		Intent push = shadowOf(app).getNextStartedService();
		assertEquals(PushNewActivity.class.getName(), push.getComponent().getClassName());
		// PushNewActivity is started as a service, so it is built with buildService and only
		// created.
		Robolectric.buildService(PushNewActivity.class, push).create();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getNotification(PushNewActivity.mNotificationId) != null);
		Notification n = shadowOf(nm).getNotification(PushNewActivity.mNotificationId);
		assertEquals("您有新版本通知款软件可以升级", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(SlidingTitleBar.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(serverLog().substring(logged).contains("GET /yx_ts.php"));

		Activity ad = open(shadowOf(welcome).getNextStartedActivity());
		WelcomeAdActivity guide = (WelcomeAdActivity) open(shadowOf(ad).getNextStartedActivity());
		View openApp = guide.findViewById(R.id.btnOpenApp);
		assertEquals(3, guide.guideGallery.getAdapter().getCount());
		guide.guideGallery.setCurrentItem(1);
		// On the middle page the open button is not shown, and it appears only on the last page.
		assertNotEquals(View.VISIBLE, openApp.getVisibility());
		guide.guideGallery.setCurrentItem(2);
		assertEquals(View.VISIBLE, openApp.getVisibility());
		openApp.performClick();
		assertTrue(guide.isFinishing());
		assertTrue(open(shadowOf(guide).getNextStartedActivity()) instanceof SlidingTitleBar);

		// the guide is seen: the next start goes straight to the home frame
		ad = open(shadowOf(open(launch)).getNextStartedActivity());
		assertTrue(ad instanceof AdWelcomeActivity);
		assertEquals(SlidingTitleBar.class.getName(),
				shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
	}
}
