/*
 * Tests the profile screen of another user: the nickname and points, following and unfollowing,
 * the case where the server does not know the user, and the link to that user's lists. open()
 * builds the screen and waits until the shared HTTP executor has completed as many tasks as had
 * been submitted. It then drains the main looper, so that the callbacks of both profile replies
 * have run before the test clicks anything. Following is checked on fresh screens, so the state
 * shown must come from the server.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;

public class MyCenterOtherActivityTest extends AppTest {

	/**
	 * The profile of a user, opened as a search result or comment list opens it, once both its
	 * profile requests (onCreate and onResume each ask) are answered: a late answer would set the
	 * follow button back.
	 */
	static MyCenterOtherActivity open(String userid) {
		MyCenterOtherActivity a = Robolectric.buildActivity(MyCenterOtherActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCenterOtherActivity.class).putExtra("userid", userid))
				.setup().get();
		// The private static executor is read by reflection. getTaskCount counts the tasks
		// submitted so far, so asked includes both profile requests made during setup.
		ThreadPoolExecutor http = ReflectionHelpers.getStaticField(AsyncHttpClient.class, "executor");
		long asked = http.getTaskCount();
		// The check is >= rather than == because tasks submitted later also add to the completed
		// count.
		waitFor(() -> http.getCompletedTaskCount() >= asked);
		// The HTTP replies post their view updates to the main looper; idling it runs those
		// updates now, so none can reset the button later.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Another user's profile: their nickname and points; follow, unfollow, as the server keeps it; their lists. */
	@Test
	public void followsAndUnfollowsAnotherUser() {
		login("3");
		String follow = RuntimeEnvironment.getApplication().getString(R.string.txt_follow);
		String unfollow = RuntimeEnvironment.getApplication().getString(R.string.txt_follow_no);
		MyCenterOtherActivity a = open("2");
		waitFor(() -> text(a, R.id.nikename).equals("昵称：金币多"));
		assertEquals("积分：300", text(a, R.id.money));
		assertEquals(View.GONE, a.findViewById(R.id.btn_pay).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.real_money_line).getVisibility());
		assertEquals(follow, text(a, R.id.btn_follow));

		a.findViewById(R.id.btn_follow).performClick();
		waitFor(() -> text(a, R.id.btn_follow).equals(unfollow));
		// A new screen for the same user must already show unfollow, which proves the follow was
		// stored on the server and not just in the first screen's button.
		MyCenterOtherActivity b = open("2");
		waitFor(() -> text(b, R.id.btn_follow).equals(unfollow));
		b.findViewById(R.id.btn_follow).performClick();
		waitFor(() -> text(b, R.id.btn_follow).equals(follow));
		MyCenterOtherActivity c = open("2");
		// The nickname text carries a three-character label before the name, so a length above 3
		// means the name has arrived.
		waitFor(() -> text(c, R.id.nikename).length() > 3);
		assertEquals(follow, text(c, R.id.btn_follow));

		c.findViewById(R.id.layout_user).performClick();
		Intent lists = shadowOf(c).getNextStartedActivity();
		assertEquals(ListUserActivity.class.getName(), lists.getComponent().getClassName());
		// The list screen receives the viewed user's id "2", not the id "3" of the logged-in user.
		assertEquals("2", lists.getStringExtra("userid"));
	}

	/** A user the server does not know: the screen says so and closes. */
	@Test
	public void unknownUserCloses() {
		login("1");
		MyCenterOtherActivity a = open("99");
		waitFor(a::isFinishing);
		assertEquals(a.getString(R.string.user_not_exist), ShadowToast.getTextOfLatestToast());
	}
}
