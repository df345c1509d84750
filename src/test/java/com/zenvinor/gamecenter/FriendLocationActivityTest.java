/*
 * Tests the nearby-users screen. The two location system properties set the position the screen
 * reports, and noFix clears them after every test so no later test sees a fix. The first test is
 * already logged in and checks the order and distances of the two users returned, and that a tap
 * opens AddressDialogActivity for that user with request code 1. The second starts logged out and
 * goes through LoginActivity from the screen's own login button; it pauses the screen's controller
 * during the login and resumes it afterwards, and the list then loads.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import android.content.Intent;
import android.widget.ListView;

import com.zenvinor.gamecenter.bean.FriendLocationListBean;
import com.zenvinor.gamecenter_cn.R;

public class FriendLocationActivityTest extends AppTest {

	@After
	public void noFix() {
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
	}

	/** My fix goes up, the users near it come back nearest first, a tap offers to follow one. */
	@Test
	public void friendsNearMyFixNearestFirst() {
		login("1");
		System.setProperty("baidu.location.latitude", "39.910");
		System.setProperty("baidu.location.longitude", "116.400");
		FriendLocationActivity a = Robolectric.buildActivity(FriendLocationActivity.class, new Intent()).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listViewApp);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		FriendLocationListBean near = (FriendLocationListBean) list.getAdapter().getItem(0);
		FriendLocationListBean far = (FriendLocationListBean) list.getAdapter().getItem(1);
		assertEquals("金币多", near.fname);
		assertEquals("小白", far.fname);
		// Only a range is checked, 500 to 800, and that the second user is farther than the first.
		assertTrue(near.distance > 500 && near.distance < 800 && far.distance > near.distance);

		list.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(AddressDialogActivity.class.getName(), add.intent.getComponent().getClassName());
		assertEquals("2", add.intent.getStringExtra("userid"));
		// Request code 1 is the one the screen passes with the tapped user's id, here "2" for the
		// nearest user.
		assertEquals(1, add.requestCode);
	}

	/** Not logged in, the user logs in from this screen and comes back: the users near show and a tap offers one. */
	@Test
	public void loginFromTheScreenThenOpensAFriend() {
		System.setProperty("baidu.location.latitude", "39.910");
		System.setProperty("baidu.location.longitude", "116.400");
		ActivityController<FriendLocationActivity> c = Robolectric.buildActivity(FriendLocationActivity.class, new Intent()).setup();
		FriendLocationActivity a = c.get();
		a.findViewById(R.id.tv_login).performClick();
		ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
		// LoginActivity is built from the intent the screen sent, so it runs as the screen asked
		// for it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, sent.intent).setup().get();
		// Pausing before the login and resuming after it mirrors leaving for the login screen and
		// coming back, which is when the list is expected to load.
		c.pause();
		LoginActivityTest.login(login, "test@example.com", "123456");
		waitFor(login::isFinishing);
		c.resume();

		ListView list = (ListView) a.findViewById(R.id.listViewApp);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		assertEquals(AddressDialogActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

}
