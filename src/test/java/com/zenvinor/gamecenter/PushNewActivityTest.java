package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class PushNewActivityTest extends AppTest {

	/** The seed holds push news 1, "新版本通知". */
	@Test
	public void fetchesThePushNewsAndPostsItsNotification() {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Robolectric.buildService(PushNewActivity.class).create();
		waitFor(() -> shadowOf(nm).getNotification(PushNewActivity.mNotificationId) != null);
		Notification n = shadowOf(nm).getNotification(PushNewActivity.mNotificationId);
		assertEquals("您有新版本通知款软件可以升级", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(SlidingTitleBar.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
