/*
 * Checks the followed-topics list, built with a userid extra that is null or the literal "uid" for
 * the logged-in user's own list. It reuses ListUserActivityTest's helpers: removeBoth for marking
 * and deleting both rows, and retryShownAfterFailure for the failed first load.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenvinor.gamecenter.bean.FollowSpecialListBean;
import com.zenvinor.gamecenter_cn.R;

public class ListSpecialActivityTest extends AppTest {

	/** My profile's topic row: the topics I follow, open one, unfollow several. */
	@Test
	public void followedTopicsOpenAndUnfollowSeveral() {
		login("1");
		ListSpecialActivity a = Robolectric.buildActivity(ListSpecialActivity.class,
				new Intent().putExtra("userid", (String) null)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listViewApp);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("休闲时光", ((FollowSpecialListBean) list.getAdapter().getItem(0)).ztname);

		// Row 1, the second topic, opens that topic's list with topic id 3.
		list.performItemClick(null, 1, 1);
		Intent topic = shadowOf(a).getNextStartedActivity();
		assertEquals(SpecialListActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("3", topic.getStringExtra("ztid"));

		ListUserActivityTest.removeBoth(a, list);
	}

	/** The extra that names my own list ("uid"): after a failed load the retry loads my list, editable. */
	@Test
	public void retryAfterFailedLoadLoadsMyOwnList() throws Exception {
		login("1");
		offline();
		ListSpecialActivity a = Robolectric.buildActivity(ListSpecialActivity.class,
				new Intent().putExtra("userid", "uid")).setup().get();
		// No toast came before this screen, so the wait counts from 0.
		assertTrue(ListUserActivityTest.retryShownAfterFailure(a.findViewById(android.R.id.content), 0));

		online();
		a.findViewById(R.id.tv_error).performClick();
		ListView list = (ListView) a.findViewById(R.id.listViewApp);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// The remove button shows, so the "uid" extra yields the own, editable list.
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_remove).getVisibility());
	}

}
