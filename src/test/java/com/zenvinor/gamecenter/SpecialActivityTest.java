/*
 * Tests the special topics tab, which is the home tab at index 3, and the SpecialListActivity that
 * a topic opens. The first test pages the topic list, opens a topic, follows and unfollows it, and
 * opens its picture. The other two tests cover a failed first page and a failed next page.
 * openTopic and header are shared: the first waits until a topic has loaded, and the second
 * returns the list's head view with its follow button.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter_cn.R;

public class SpecialActivityTest extends AppTest {

	@Test
	public void topicsPageByPageOpenTheirGamesAndFollow() {
		login("1");
		SlidingTitleBar home = HomeTabs.start();
		// Switches the home frame to the topic tab through its button and returns that tab's
		// fragment.
		Fragment tab = HomeTabs.open(home, R.id.btnSpecial, 3);
		ListView topics = (ListView) tab.getView().findViewById(R.id.listViewAppClass);
		waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getCount() >= 5);
		HomeTabs.scrollToEnd(topics);
		// The first page brings at least five topics, and scrolling to the end brings the sixth.
		waitFor(() -> topics.getAdapter().getCount() == 6);

		// Reads and discards any earlier intent, so that the next read returns the one the topic
		// tap started.
		HomeTabs.lastStarted(home);
		topics.performItemClick(topics.getAdapter().getView(0, null, topics), 0, 0);
		Intent open = HomeTabs.lastStarted(home);
		assertEquals(SpecialListActivity.class.getName(), open.getComponent().getClassName());
		// The first topic opens its list with ztid 1, and every later openTopic call reuses this
		// intent.
		assertEquals("1", open.getStringExtra("ztid"));

		SpecialListActivity topic = openTopic(open);
		assertEquals("经营精选", text(topic, R.id.txtClassName));
		assertEquals("种田、开店、建城，慢慢经营的乐趣。", text(topic, R.id.tv_special_text));
		assertEquals(3, HomeTabs.games((ListView) topic.findViewById(R.id.listViewApps)).size());
		Button follow = (Button) header(topic).findViewById(R.id.btn_follow);
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		waitFor(() -> "取消关注".equals(follow.getText().toString()));
		// The follow button only changes after the server replies, and the success toast comes
		// with it.
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// the server keeps the follow: the topic opened again shows it followed, and unfollows
		// (a topic opened again shows the stored copy of its last reply first, then the server's)
		SpecialListActivity again = openTopic(open);
		Button unfollow = (Button) header(again).findViewById(R.id.btn_follow);
		waitFor(() -> "取消关注".equals(unfollow.getText().toString()));
		unfollow.performClick();
		waitFor(() -> "关注".equals(unfollow.getText().toString()));
		// A third open must show the unfollow as kept on the server, whatever the stored copy
		// showed first.
		Button reopened = (Button) header(openTopic(open)).findViewById(R.id.btn_follow);
		waitFor(() -> "关注".equals(reopened.getText().toString()));

		// The original topic screen is still live, so its header image still works after the other
		// copies were opened.
		header(topic).findViewById(R.id.image_special).performClick();
		Intent pic = HomeTabs.lastStarted(topic);
		assertEquals(ViewBigPicActivity.class.getName(), pic.getComponent().getClassName());
		assertEquals(BaseApplication.BASE_URL + "files/topic1.png", pic.getStringExtra("picUrl"));
	}

	/** Offline with nothing stored, the failed first page leaves the retry text, and a tap on it, online, loads. */
	@Test
	public void aFailedFirstPageLeavesTheRetryText() throws Exception {
		// The shared helper starts the topic tab at index 3 offline, waits for the failure, and
		// taps retry online. It returns the tab's view.
		View tab = ClassListActivityTest.retriedAfterAFailedFirstLoad(R.id.btnSpecial, 3);
		ListView topics = (ListView) tab.findViewById(R.id.listViewAppClass);
		waitFor(() -> topics.getAdapter().getCount() >= 5);
		assertEquals(View.GONE, tab.findViewById(R.id.tv_error).getVisibility());
	}

	/** A next page that fails is asked for again at the next scroll to the end. */
	@Test
	public void aFailedNextPageIsAskedForAgain() throws Exception {
		// no connection: the first page goes out all the same, the next one waits for a connection
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the app sees no connection. The original info is kept so that it
		// can be restored.
		shadowOf(cm).setActiveNetworkInfo(null);
		SlidingTitleBar home = HomeTabs.start();
		ListView topics = (ListView) HomeTabs.open(home, R.id.btnSpecial, 3).getView().findViewById(R.id.listViewAppClass);
		waitFor(() -> topics.getAdapter().getCount() == 5);
		// connected again, but the server is out of reach: the next page fails
		shadowOf(cm).setActiveNetworkInfo(network);
		// The connection is reported again, but offline() makes the server unreachable, so the
		// next page is really requested and fails.
		offline();
		// Counting toasts, instead of reading their text, catches the failure toast even if its
		// text matches an earlier one.
		int toasts = ShadowToast.shownToastCount();
		HomeTabs.scrollToEnd(topics);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		online();
		// The failed page was not taken as loaded, so the same scroll asks for it again and
		// reaches six rows.
		HomeTabs.scrollToEnd(topics);
		waitFor(() -> topics.getAdapter().getCount() == 6);
	}

	/** Opens the topic and waits for its header and games. */
	static SpecialListActivity openTopic(Intent open) {
		SpecialListActivity a = Robolectric.buildActivity(SpecialListActivity.class, open).setup().get();
		ListView games = (ListView) a.findViewById(R.id.listViewApps);
		// Waits for both the topic's name in the header and at least one game, since they fill in
		// from the same reply.
		waitFor(() -> text(a, R.id.txtClassName).length() > 0 && HomeTabs.games(games).size() > 0);
		return a;
	}

	/** The topic's header: the list's head view, which holds the follow button. */
	static View header(SpecialListActivity a) {
		ListView games = (ListView) a.findViewById(R.id.listViewApps);
		// With a head view added, position 0 of the adapter returns that same head view, so finds
		// on it reach the live follow button.
		return games.getAdapter().getView(0, null, games);
	}
}
