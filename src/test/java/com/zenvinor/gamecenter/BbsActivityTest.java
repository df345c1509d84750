/*
 * Tests the community tab against the seed data. open switches the home screen to the tab at index
 * 4 with its button, row reads a feed entry from the adapter, and started reports the class of the
 * next activity the home screen started, or null. The tests cover the feed's paging, where its
 * rows and four buttons lead, the text shown when no one is logged in, and the loading row and a
 * failed next page.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.gamecenter.bean.FriendDynamicListBean;
import com.zenvinor.gamecenter_cn.R;

/** The community tab: the feed of what the users I follow did, its rows and its four buttons. */
public class BbsActivityTest extends AppTest {

	static BbsActivity open(SlidingTitleBar home) {
		return (BbsActivity) HomeTabs.open(home, R.id.btnManager, 4);
	}

	static FriendDynamicListBean row(ListView list, int i) {
		return (FriendDynamicListBean) list.getAdapter().getItem(i);
	}

	static String started(SlidingTitleBar home) {
		Intent i = shadowOf(home).getNextStartedActivity();
		// Returns null when nothing was started, so a test can assert that a click opened nothing.
		// Each call consumes the intent it reports.
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void feedOfFollowedUsersPageByPageAndWhereItLeads() {
		login("1");
		SlidingTitleBar home = HomeTabs.start();
		BbsActivity bbs = open(home);
		ListView list = (ListView) bbs.getView().findViewById(R.id.listViewDynamic);
		// The loading footer is counted by getCount while more pages may come, so it is
		// subtracted; five feed rows mean the first page has been drawn.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 5);
		// newest first: user 2 joined activity 2, user 3 joined activity 1, user 2 followed game 4 ...
		assertEquals("action", row(list, 0).dttype);
		assertEquals("休闲挑战赛", row(list, 0).dtname);
		assertEquals("金币多", row(list, 0).nickname);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(bbs.getString(R.string.friend_dynamic_action, "休闲挑战赛"), text(first, R.id.tv_action));
		HomeTabs.scrollToEnd(list);
		// Scrolling to the end asks for the next page, which adds one row; the footer is then
		// removed because no more pages remain.
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 6);
		assertEquals("开心农场", row(list, 5).dtname);
		assertEquals(0, list.getFooterViewsCount());

		// A null view is passed because only the position matters to the click handler: row 2 is
		// user 2 following game 4, so the detail opens with app id "4".
		list.performItemClick(null, 2, 2);
		Intent game = shadowOf(home).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("4", game.getStringExtra("app_id"));
		// Row 1 is user 3 joining activity 1, so the activity detail opens with id "1".
		list.performItemClick(null, 1, 1);
		Intent action = shadowOf(home).getNextStartedActivity();
		assertEquals(ActionDetailActivity.class.getName(), action.getComponent().getClassName());
		assertEquals("1", action.getStringExtra("id"));

		// The avatar in row 1 opens the card for user 3, who made that entry.
		list.getAdapter().getView(1, null, list).findViewById(R.id.userPic).performClick();
		Intent card = shadowOf(home).getNextStartedActivity();
		assertEquals(AddressDialogActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("3", card.getStringExtra("userid"));

		View v = bbs.getView();
		// Each button starts its own screen, and started consumes each intent, so every check sees
		// only the click just made.
		v.findViewById(R.id.image_action).performClick();
		assertEquals(ActionsActivity.class.getName(), started(home));
		v.findViewById(R.id.image_take).performClick();
		assertEquals(HotTakeActivity.class.getName(), started(home));
		v.findViewById(R.id.image_zixun).performClick();
		assertEquals(ZiXunListActivity.class.getName(), started(home));
		v.findViewById(R.id.image_friend_location).performClick();
		assertEquals(FriendLocationActivity.class.getName(), started(home));
	}

	@Test
	public void notLoggedInTheEmptyFeedTextOpensLogin() {
		SlidingTitleBar home = HomeTabs.start();
		BbsActivity bbs = open(home);
		TextView empty = (TextView) bbs.getView().findViewById(R.id.tv_error);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(bbs.getString(R.string.no_friend_news), empty.getText().toString());
		empty.performClick();
		assertEquals(LoginActivity.class.getName(), started(home));
		// The friend location button also sends a logged-out user to LoginActivity.
		bbs.getView().findViewById(R.id.image_friend_location).performClick();
		assertEquals(LoginActivity.class.getName(), started(home));
	}

	@Test
	public void theLoadingRowOpensNothingAndAFailedNextPageIsAskedForAgain() throws Exception {
		login("1");
		SlidingTitleBar home = HomeTabs.start();
		BbsActivity bbs = open(home);
		ListView list = (ListView) bbs.getView().findViewById(R.id.listViewDynamic);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 5);
		// Position 5 follows the five feed rows and is the loading row; clicking it starts
		// nothing.
		list.performItemClick(null, 5, list.getAdapter().getItemId(5));
		assertNull(started(home));

		offline();
		int toasts = ShadowToast.shownToastCount();
		HomeTabs.scrollToEnd(list);
		// With the proxy offline, the next-page request fails; the toast count taken before the
		// scroll is passed along with the progress bar.
		HotTakeActivityTest.failed(bbs.getView().findViewById(R.id.progressBar), toasts);
		online();
		// Back online, scrolling again asks for the same page, which now arrives with its sixth
		// row.
		HomeTabs.scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 6);
	}
}
