/*
 * Checks the followed-games list: open builds ListGameActivity with a userid extra, null for the
 * logged-in user's own list or another user's id, and games reads the game names from its adapter
 * so a test can wait on a whole list at once. The own list lets a game be opened and several be
 * removed; another user's list hides removal; an offline first load is retried from the error
 * view.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenvinor.gamecenter.bean.FollowGameListBean;
import com.zenvinor.gamecenter_cn.R;

/** Followed games, opened from the profile (own list) or another user's page (read-only). */
public class ListGameActivityTest extends AppTest {

	static ListGameActivity open(String userid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ListGameActivity.class).putExtra("userid", userid);
		return Robolectric.buildActivity(ListGameActivity.class, i).setup().get();
	}

	static List<String> games(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// An adapter not yet set gives an empty list rather than a failure, so games can be polled
		// by waitFor before the first load ends.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			out.add(((FollowGameListBean) adapter.getItem(i)).gmname);
		}
		return out;
	}

	@Test
	public void listOpenAndUnfollowSeveral() {
		login("2");
		ListGameActivity a = open(null);
		ListView list = (ListView) a.findViewById(R.id.listViewApp);
		waitFor(() -> games(list).equals(Arrays.asList("开心农场", "小镇餐厅", "泡泡龙")));

		// Position 2 is the third game; its detail page gets the game's id, 4, not the position.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("4", detail.getStringExtra("app_id"));

		a.findViewById(R.id.btn_remove).performClick();
		// Rows 0 and 2 are marked, leaving the middle game as the only one kept.
		list.getAdapter().getView(0, null, list).findViewById(R.id.CheckBoxRemove).performClick();
		list.getAdapter().getView(2, null, list).findViewById(R.id.CheckBoxRemove).performClick();
		a.findViewById(R.id.btn_delete).performClick();
		waitFor(() -> games(list).equals(Arrays.asList("小镇餐厅")));
		assertEquals(a.getString(R.string.txt_operation_succeed), ShadowToast.getTextOfLatestToast());
		// With the removal done, the bottom bar of delete controls hides.
		assertEquals(View.GONE, a.findViewById(R.id.rel_Buttom).getVisibility());
	}

	@Test
	public void anotherUsersListIsReadOnly() {
		login("1");
		ListGameActivity a = open("2");
		ListView list = (ListView) a.findViewById(R.id.listViewApp);
		waitFor(() -> games(list).size() == 3);
		assertEquals(View.GONE, a.findViewById(R.id.btn_remove).getVisibility());
	}

	/** Offline, the error view stays; tapped once online, it loads the list the screen was opened for. */
	@Test
	public void failedFirstLoadRetriedFromTheErrorView() throws Exception {
		login("1");
		offline();
		ListGameActivity a = open("2");
		waitFor(() -> a.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);
		online();
		a.findViewById(R.id.tv_error).performClick();
		ListView list = (ListView) a.findViewById(R.id.listViewApp);
		// Once the adapter exists the whole list is compared: the other user's three games, as
		// that user's own list shows them.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("开心农场", "小镇餐厅", "泡泡龙"), games(list));
	}
}
