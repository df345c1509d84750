/*
 * Drives the message center fragment, opened from the home menu entry "B", through Robolectric.
 * Its comments tab and push tab load into one shared ListView, and the adapter's type shows which
 * tab is on screen. Both tests log in user "1" first. The first checks the rows, the row clicks, a
 * reload on pause and resume, and the menu badge clearing. The second goes offline to check the
 * retry text on each tab, then comes back online and reloads.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenvinor.gamecenter.adapter.CommentInfoListAdapter;
import com.zenvinor.gamecenter.adapter.PushMessageListAdapter;
import com.zenvinor.gamecenter_cn.R;

public class MessageCenterActivityTest extends AppTest {

	/**
	 * Comments to me open what they refer to; push rows open nothing; coming back reloads the tab
	 * shown; opening reads the badge away.
	 */
	@Test
	public void commentsOpenTheirTargetsAndPushMessagesList() {
		login("1");
		ActivityController<SlidingTitleBar> c = Robolectric.buildActivity(SlidingTitleBar.class).setup();
		SlidingTitleBar home = c.get();
		// The menu is kept so that its badge view can still be read after the reload at the end of
		// the test.
		GameMenu menu = HomeTabs.menuWithBadge(home);
		Fragment messages = HomeTabs.fromMenu(home, R.id.layout_message_center, "B");
		ListView list = (ListView) messages.getView().findViewById(R.id.listViewApp);
		// The adapter type is part of the condition because both tabs share this list; a row count
		// of one alone could be met by the other tab's adapter.
		waitFor(() -> list.getAdapter() instanceof CommentInfoListAdapter && list.getAdapter().getCount() == 1);
		assertEquals("金币多", rowText(list, 0, R.id.nickname));
		assertEquals("这个游戏很好玩", rowText(list, 0, R.id.saytext));
		list.performItemClick(null, 0, 0);
		Intent game = shadowOf(home).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("1", game.getStringExtra("app_id"));

		messages.getView().findViewById(R.id.btn_pushmessage).performClick();
		waitFor(() -> list.getAdapter() instanceof PushMessageListAdapter && list.getAdapter().getCount() == 1);
		assertEquals("新版本通知", rowText(list, 0, R.id.title));
		list.performItemClick(null, 0, 0);
		// A null here means the push row click started no activity at all.
		assertNull(shadowOf(home).getNextStartedActivity());

		// The adapter is held by reference, so the wait below ends only once the resume has set a
		// new adapter object; the same rows in the old adapter would not count.
		ListAdapter before = list.getAdapter();
		c.pause().resume();
		waitFor(() -> list.getAdapter() != before);
		assertTrue(list.getAdapter() instanceof PushMessageListAdapter);
		View badge = menu.getView().findViewById(R.id.tv_number);
		// The badge disappears only after the messages have been opened and the screen reloaded,
		// so this wait comes last.
		waitFor(() -> badge.getVisibility() == View.GONE);
	}

	/** Offline, the first load of either tab fails and leaves the retry text; it reloads the tab shown. */
	@Test
	public void failedFirstLoadsLeaveRetry() throws Exception {
		login("1");
		SlidingTitleBar home = HomeTabs.start();
		HomeTabs.menuWithBadge(home);
		offline();
		// The toast count is read before the load, so the helper can tell whether a toast was
		// shown by this failure and not by an earlier one.
		int toasts = ShadowToast.shownToastCount();
		View screen = HomeTabs.fromMenu(home, R.id.layout_message_center, "B").getView();
		assertTrue(ListUserActivityTest.retryShownAfterFailure(screen, toasts));

		toasts = ShadowToast.shownToastCount();
		screen.findViewById(R.id.btn_pushmessage).performClick();
		assertTrue(ListUserActivityTest.retryShownAfterFailure(screen, toasts));

		online();
		// Tapping the retry text reloads the tab on screen, which is the push tab selected last,
		// so the adapter that appears must be a PushMessageListAdapter.
		screen.findViewById(R.id.tv_error).performClick();
		ListView list = (ListView) screen.findViewById(R.id.listViewApp);
		waitFor(() -> list.getAdapter() != null);
		assertTrue(list.getAdapter() instanceof PushMessageListAdapter);
	}

}
