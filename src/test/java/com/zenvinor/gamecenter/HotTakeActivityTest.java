/*
 * Drives the hot-topics screens through Robolectric against the test server: the topic list paged
 * by scrolling, a topic's detail page with its picture and comments, and the comment and reply
 * forms whose results are handed back to the topic page. Each test builds HotTakeActivity, waits
 * for the adapter to reach a row count, then follows the started activities in order. The failure
 * tests switch offline and online around one step and use failed to wait until that request has
 * both shown a toast and hidden its progress bar.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.CommentBean;
import com.zenvinor.gamecenter.bean.HotTakeBean;
import com.zenvinor.gamecenter_cn.R;

/** Hot topics: the list page by page, a topic with its picture, its comments, comment and reply. */
public class HotTakeActivityTest extends AppTest {

	@Test
	public void topicsPageByPageThenATopicItsCommentsCommentAndReply() {
		login("1");
		HotTakeActivity hot = Robolectric.buildActivity(HotTakeActivity.class, new Intent()).setup().get();
		ListView list = (ListView) hot.findViewById(R.id.listViewApp);
		// Pages hold five topics: the first load gives 5, each scroll to the end asks for the next
		// page, and the third page brings only one more, 11 in all.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		HomeTabs.scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 10);
		HomeTabs.scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 11);
		// A scroll after the short last page asks for nothing more, so the count stays at 11.
		HomeTabs.scrollToEnd(list);
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("你最早玩的手机游戏", ((HotTakeBean) list.getAdapter().getItem(10)).title);

		// Row 0 opens the topic whose title and text are checked below; a null view and zero id
		// are enough for the click.
		list.performItemClick(null, 0, 0);
		HotTakeDetailActivity topic = follow(hot, HotTakeDetailActivity.class);
		waitFor(() -> text(topic, R.id.txtClassName).length() > 0);
		assertEquals("五一玩什么游戏", text(topic, R.id.txtClassName));
		assertEquals("假期到了，大家都在玩什么？", text(topic, R.id.tv_hottake_text));
		// The picture's click starts a viewer whose picUrl extra is the server base joined to the
		// picture's file path.
		topic.findViewById(R.id.image_special).performClick();
		assertEquals(BaseApplication.BASE_URL + "files/topic3.png",
				shadowOf(topic).getNextStartedActivity().getStringExtra("picUrl"));

		RecommentHotTakeActivity form = follow(topic, R.id.btnRecommond, RecommentHotTakeActivity.class);
		submit(form, "我在玩开心农场");
		returnResult(topic, form);
		ListView comments = (ListView) topic.findViewById(R.id.listReommondList);
		// The adapter can still be null while the comments load, hence the null check before
		// counting.
		waitFor(() -> comments.getAdapter() != null && rows(comments).getCount() == 1);
		assertEquals("我在玩开心农场", ((CommentBean) rows(comments).getItem(0)).saytext);

		rows(comments).getView(0, null, comments).findViewById(R.id.btn_reply).performClick();
		RecommentUserActivity reply = follow(topic, RecommentUserActivity.class);
		submit(reply, "我也是");
		returnResult(topic, reply);
		waitFor(() -> rows(comments).getCount() == 2);
		// The reply lands at index 0, above the first comment, so the newest comes first.
		assertEquals("我也是", ((CommentBean) rows(comments).getItem(0)).saytext);
	}

	/** Waits until a request has failed (more toasts shown than toasts) and finished (the bar hidden). */
	static void failed(View progressBar, int toasts) {
		// The count must pass the one taken before the step, so a toast left from an earlier
		// failure does not satisfy the wait.
		waitFor(() -> ShadowToast.shownToastCount() > toasts && progressBar.getVisibility() == View.GONE);
	}

	@Test
	public void aFailedListOffersRetryAndAFailedNextPageIsAskedForAgain() throws Exception {
		offline();
		HotTakeActivity hot = Robolectric.buildActivity(HotTakeActivity.class, new Intent()).setup().get();
		View bar = hot.findViewById(R.id.progressBar);
		failed(bar, 0);
		View retry = hot.findViewById(R.id.tv_error);
		assertEquals(View.VISIBLE, retry.getVisibility());
		online();
		retry.performClick();
		ListView list = (ListView) hot.findViewById(R.id.listViewApp);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		assertEquals(View.GONE, retry.getVisibility());

		offline();
		HomeTabs.scrollToEnd(list);
		// One toast came from the first list failure, so this page's failure must bring the count
		// past 1.
		failed(bar, 1);
		online();
		HomeTabs.scrollToEnd(list);
		// The page that failed is asked for again rather than skipped: the count goes from 5 to
		// 10.
		waitFor(() -> list.getAdapter().getCount() == 10);
	}

	@Test
	public void aTopicThatFailedToLoadCanBeCommentedAndRetriedAndAFailedReloadKeepsItsComments() throws Exception {
		login("1");
		HotTakeActivity hot = Robolectric.buildActivity(HotTakeActivity.class, new Intent()).setup().get();
		ListView list = (ListView) hot.findViewById(R.id.listViewApp);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		offline();
		list.performItemClick(null, 0, 0);
		HotTakeDetailActivity topic = follow(hot, HotTakeDetailActivity.class);
		View retry = topic.findViewById(R.id.tv_error);
		// The topic was opened offline, so its load fails and the retry view shows.
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		RecommentHotTakeActivity form = follow(topic, R.id.btnRecommond, RecommentHotTakeActivity.class);
		online();
		submit(form, "我在玩开心农场");
		returnResult(topic, form);
		// The comment was sent while the topic was still unloaded; the retry brings back both the
		// title and that one comment.
		retry.performClick();
		ListView comments = (ListView) topic.findViewById(R.id.listReommondList);
		waitFor(() -> text(topic, R.id.txtClassName).equals("五一玩什么游戏")
				&& comments.getAdapter() != null && rows(comments).getCount() == 1);

		form = follow(topic, R.id.btnRecommond, RecommentHotTakeActivity.class);
		offline();
		// Taken before the reload so failed waits for a toast from this reload, not an earlier
		// one.
		int toasts = ShadowToast.shownToastCount();
		// The form comes back with nothing submitted while offline, and the topic's reload fails.
		returnResult(topic, form);
		failed(topic.findViewById(R.id.progressBar), toasts);
		// The failed reload leaves the comment already shown in place.
		assertEquals(1, rows(comments).getCount());
	}
}
