/*
 * Robolectric tests of the activities list and an activity's detail screen. list builds the list
 * and waits for its two rows; open taps a row, follows the started ActionDetailActivity and waits
 * for its title. failedToConnect and retry cover the network-error path, with offline and online
 * switching the network. The join test rebuilds the list afterwards, so the joined count has to
 * change on the server side, not only on screen.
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
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.gamecenter.bean.ActionBean;
import com.zenvinor.gamecenter_cn.R;

/** Activities: the list, an activity with its games, joining it. */
public class ActionsActivityTest extends AppTest {

	static ActionsActivity list() {
		ActionsActivity a = Robolectric.buildActivity(ActionsActivity.class, new Intent()).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listViewApp);
		// Loading is asynchronous, so the test polls until the adapter exists and holds both rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		return a;
	}

	static ActionBean row(ActionsActivity a, int i) {
		return (ActionBean) ((ListView) a.findViewById(R.id.listViewApp)).getAdapter().getItem(i);
	}

	static ActionDetailActivity open(ActionsActivity a, int i) {
		((ListView) a.findViewById(R.id.listViewApp)).performItemClick(null, i, i);
		ActionDetailActivity d = follow(a, ActionDetailActivity.class);
		// The detail screen loads its own data, and a non-empty title shows that the data has
		// arrived.
		waitFor(() -> text(d, R.id.txtClassName).length() > 0);
		return d;
	}

	/** Waits for the toast of a request that could not connect. */
	static void failedToConnect(Activity a) {
		// This passes as soon as the latest toast carries the network-error text.
		waitFor(() -> a.getString(R.string.tost_message_network_error).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps the retry view, which a failed first load left shown. */
	static void retry(Activity a) {
		View retry = a.findViewById(R.id.tv_error);
		// The test fails at once if the retry view is not shown.
		assertEquals(View.VISIBLE, retry.getVisibility());
		retry.performClick();
	}

	@Test
	public void activityWithItsGamesJoinedAndCounted() {
		// User 1 is logged in before anything loads, so the join is made as that user.
		login("1");
		ActionsActivity actions = list();
		assertEquals("五一经营周", row(actions, 1).title);
		// usercount comes as a string; row 1 starts at 1 and must read 2 after the join.
		assertEquals("1", row(actions, 1).usercount);
		ActionDetailActivity detail = open(actions, 1);
		assertEquals("五一期间玩经营游戏，赢取金币。", text(detail, R.id.tv_hottake_text));
		ListView games = (ListView) detail.findViewById(R.id.listViewApps);
		waitFor(() -> HomeTabs.games(games).size() == 3);
		assertEquals("开心农场", HomeTabs.games(games).get(0).title);
		TextView join = (TextView) detail.findViewById(R.id.btn_join);
		assertEquals(detail.getString(R.string.txt_join), join.getText().toString());

		join.performClick();
		// The test waits for the toast confirming the join; after it, the button must read as
		// joined and ignore taps.
		waitFor(() -> detail.getString(R.string.txt_join_massage).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(detail.getString(R.string.txt_join_ok), join.getText().toString());
		assertFalse(join.isClickable());

		// A new list screen loads from the server again, which shows that the join was stored
		// there.
		ActionsActivity again = list();
		assertEquals("2", row(again, 1).usercount);
		ActionDetailActivity reopened = open(again, 1);
		// Reopening the detail must also show the joined label, so the joined state comes from the
		// server's data.
		assertEquals(detail.getString(R.string.txt_join_ok), text(reopened, R.id.btn_join));
	}

	@Test
	public void notLoggedInJoiningOpensLogin() {
		// There is no login call here, so the join tap must start LoginActivity.
		ActionDetailActivity detail = open(list(), 0);
		detail.findViewById(R.id.btn_join).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedFirstLoadLeavesRetryThatLoadsTheList() throws Exception {
		// The first load fails with the network off. Going online does not reload by itself; the
		// retry tap does.
		offline();
		ActionsActivity a = Robolectric.buildActivity(ActionsActivity.class, new Intent()).setup().get();
		failedToConnect(a);
		online();
		retry(a);
		ListView list = (ListView) a.findViewById(R.id.listViewApp);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// After a good reload, the retry view is hidden again.
		assertEquals(View.GONE, a.findViewById(R.id.tv_error).getVisibility());
	}

	@Test
	public void joinThatFailsToConnectKeepsTheJoinLabel() throws Exception {
		login("1");
		ActionDetailActivity detail = open(list(), 0);
		// The detail screen has finished loading before the network goes off, so only the join
		// request fails.
		offline();
		TextView join = (TextView) detail.findViewById(R.id.btn_join);
		join.performClick();
		failedToConnect(detail);
		assertEquals(detail.getString(R.string.txt_join), join.getText().toString());
	}
}
