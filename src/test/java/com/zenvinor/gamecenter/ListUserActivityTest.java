/*
 * Checks the follow lists of ListUserActivity: whom a user follows and who follows them, switched
 * by the btn_me_follow and btn_follow_me tabs. A null userid extra opens the logged-in user's own
 * lists, where removal is offered; another id opens that user's lists read-only. The static
 * helpers are shared with ListSpecialActivityTest, whose screen has the same removal and retry
 * views.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zenvinor.gamecenter.bean.FollowFriendListBean;
import com.zenvinor.gamecenter_cn.R;

public class ListUserActivityTest extends AppTest {

	static String name(ListView list, int i) {
		// Reads the friend name of row i straight from the adapter, without laying out the row.
		return ((FollowFriendListBean) list.getAdapter().getItem(i)).fname;
	}

	/**
	 * Waits for a list's request that fails (its toast, then its spinner gone after it) and tells
	 * whether the retry text shows.
	 */
	static boolean retryShownAfterFailure(View screen, int toastsBefore) {
		HotTakeActivityTest.failed(screen.findViewById(R.id.progressBar), toastsBefore);
		// Takes a root view rather than an activity, so any screen holding both the bar and
		// tv_error works; the earlier toast count is passed on so only a new failure counts.
		return screen.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE;
	}

	/**
	 * Marks both rows of an own follow list (users, topics) for removal and deletes them: the
	 * list empties and says so.
	 */
	static void removeBoth(Activity a, ListView list) {
		a.findViewById(R.id.btn_remove).performClick();
		// Waits for two laid-out rows, because the checkboxes are clicked on the children the list
		// shows and those exist only after layout.
		waitFor(() -> list.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			((CheckBox) list.getChildAt(i).findViewById(R.id.CheckBoxRemove)).performClick();
		}
		a.findViewById(R.id.btn_delete).performClick();
		// The empty-list text showing marks the delete's answer as come back; by then the adapter
		// has no rows and the success toast is the latest.
		waitFor(() -> a.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(a.getString(R.string.txt_operation_succeed), ShadowToast.getTextOfLatestToast());
	}

	/** My profile's follow row: whom I follow, who follows me, open one, unfollow several. */
	@Test
	public void followListsOpenAndUnfollowSeveral() {
		login("1");
		ListUserActivity a = Robolectric.buildActivity(ListUserActivity.class,
				new Intent().putExtra("userid", (String) null)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listViewApp);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("金币多", name(list, 0));
		assertEquals("小白", name(list, 1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_remove).getVisibility());

		a.findViewById(R.id.btn_follow_me).performClick();
		// The followers tab has one row and hides removal, which applies only to the users one
		// follows.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("金币多", name(list, 0));
		assertEquals(View.GONE, a.findViewById(R.id.btn_remove).getVisibility());

		a.findViewById(R.id.btn_me_follow).performClick();
		// Back on the first tab, its two rows load again before a row is clicked.
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 1, 1);
		Intent profile = shadowOf(a).getNextStartedActivity();
		assertEquals(MyCenterOtherActivity.class.getName(), profile.getComponent().getClassName());
		// Row 1 opens that user's profile with user id 3.
		assertEquals("3", profile.getStringExtra("userid"));

		removeBoth(a, list);
		assertEquals(View.GONE, a.findViewById(R.id.rel_Buttom).getVisibility());
	}

	/** Another user's profile: that user's follows, and no editing. */
	@Test
	public void anotherUsersListCannotBeEdited() {
		login("1");
		ListUserActivity a = Robolectric.buildActivity(ListUserActivity.class,
				new Intent().putExtra("userid", "2")).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listViewApp);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("小明", name(list, 0));
		assertEquals(View.GONE, a.findViewById(R.id.btn_remove).getVisibility());
	}

	/** Offline, the first load of either tab fails and leaves the retry text. */
	@Test
	public void failedFirstLoadsLeaveRetry() throws Exception {
		login("1");
		offline();
		ListUserActivity a = Robolectric.buildActivity(ListUserActivity.class,
				new Intent().putExtra("userid", (String) null)).setup().get();
		View screen = a.findViewById(android.R.id.content);
		assertTrue(retryShownAfterFailure(screen, 0));

		// The first tab's failure has already shown a toast, so the second tab's wait counts from
		// the present number.
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(R.id.btn_follow_me).performClick();
		assertTrue(retryShownAfterFailure(screen, toasts));
	}

}
