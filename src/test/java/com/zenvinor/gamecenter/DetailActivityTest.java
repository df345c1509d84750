/*
 * Tests the game detail screen against the seed data. open builds the screen with the extras a
 * game row sends and waits until the game's name is filled in; waitForText, comments and titles
 * read the screen as it updates. The tests cover the game's content and similar games, closing on
 * an unknown or missing game, comments, replies and paging, the switch from the login button to
 * the comment buttons, follow and unfollow, buying with coins, a download from pause through
 * install to open, and sharing and the large screenshots.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.AppBean;
import com.zenvinor.gamecenter.bean.CommentBean;
import com.zenvinor.gamecenter.download.DownloadUtils;
import com.zenvinor.gamecenter_cn.R;

/** The game detail, opened as a game row or a banner opens it, against the replacement server. */
public class DetailActivityTest extends AppTest {

	/** Opens the detail with the extras a game row sends (AppListFragment) and waits for the game. */
	static DetailActivity open(String appId) {
		Intent row = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
		row.putExtra("app_id", appId);
		// Download state 4 and zero progress values are the extras AppListFragmentTest sees a row
		// send for a game that has not been downloaded.
		row.putExtra("detail_downlaod_state", 4);
		row.putExtra("detail_download_percent", 0L);
		row.putExtra("detail_downloaded_app_size", 0L);
		row.putExtra("detail_downlaod_app_total_size", 0L);
		DetailActivity a = Robolectric.buildActivity(DetailActivity.class, row).setup().get();
		// A non-empty name means the game's reply has been drawn.
		waitFor(() -> text(a, R.id.txtAppName).length() > 0);
		return a;
	}

	static void waitForText(Activity a, int id, int string) {
		// The expected text is read from the screen's own resources each round, so it matches the
		// app's strings.
		waitFor(() -> text(a, id).equals(a.getString(string)));
	}

	/** The saytexts of the comments the list shows. */
	static List<String> comments(ListView list) {
		List<String> out = new ArrayList<>();
		// rows(list) is checked for null on every round: before the first reply the list has no
		// adapter, and the result is then an empty list.
		for (int i = 0; rows(list) != null && i < rows(list).getCount(); i++) {
			out.add(((CommentBean) rows(list).getItem(i)).saytext);
		}
		return out;
	}

	/** The titles of the games the list shows. */
	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<>();
		for (AppBean g : HomeTabs.games(list)) {
			out.add(g.title);
		}
		return out;
	}

	@Test
	public void showsTheGameItsShotsSimilarGamesAndMore() {
		DetailActivity a = open("1");
		assertEquals("开心农场", text(a, R.id.txtAppName));
		assertTrue(text(a, R.id.txtClassType).endsWith("模拟经营"));
		assertEquals(2, ((AdapterView<?>) a.findViewById(R.id.productMyGallery)).getAdapter().getCount());
		ListView similar = (ListView) a.findViewById(R.id.listViewApps);
		// The similar games include the game itself first.
		waitFor(() -> titles(similar).equals(Arrays.asList("开心农场", "小镇餐厅", "城市建造")));
		// The "more" control stays hidden when the description is short.
		assertEquals(View.GONE, a.findViewById(R.id.txtAppDetailLookMore).getVisibility());

		// a banner sends only the id; a long description is cut until "more" is tapped
		DetailActivity b = Robolectric.buildActivity(DetailActivity.class,
				new Intent(a, DetailActivity.class).putExtra("app_id", "20")).setup().get();
		waitFor(() -> text(b, R.id.txtAppName).length() > 0);
		// A long description shows only 100 characters until "more" is tapped.
		assertEquals(100, text(b, R.id.txtAppDetail).length());
		b.findViewById(R.id.txtAppDetailLookMore).performClick();
		assertTrue(text(b, R.id.txtAppDetail).length() > 100);
	}

	@Test
	public void unknownOrEmptyGameClosesWithToast() {
		DetailActivity a = Robolectric.buildActivity(DetailActivity.class,
				new Intent().putExtra("app_id", "999")).setup().get();
		// The server has no game 999, so the screen shows the game_not_exist toast and finishes.
		waitFor(a::isFinishing);
		assertEquals(a.getString(R.string.game_not_exist), ShadowToast.getTextOfLatestToast());

		// Without any app_id the screen is already finishing when setup returns; destroy completes
		// its lifecycle.
		ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class, new Intent()).setup();
		assertTrue(c.get().isFinishing());
		c.destroy();
	}

	@Test
	public void commentsCommentReplyAndCommenter() throws Exception {
		login("1");
		DetailActivity a = open("1");
		a.findViewById(R.id.layout_txtComment).performClick();
		ListView list = (ListView) a.findViewById(R.id.listReommondList);
		waitFor(() -> comments(list).equals(Arrays.asList("这个游戏很好玩")));

		// follow taps the comment button and builds the comment form from the intent it started.
		RecommentGameActivity c = follow(a, R.id.btnRecommond, RecommentGameActivity.class);
		((RatingBar) c.findViewById(R.id.productRatingBar)).setRating(4);
		submit(c, "画面不错");
		// The server log holds the submitted fields; a rating of 4 is sent as score 4.0.
		assertTrue(serverLog().contains("content=画面不错, type=game, score=4.0}"));
		// Handing back the form's result makes the detail reload its comments, newest first.
		returnResult(a, c);
		waitFor(() -> comments(list).equals(Arrays.asList("画面不错", "这个游戏很好玩")));

		// Row 1 is the seeded comment with id 1, so the reply form gets id "1".
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_reply).performClick();
		RecommentUserActivity r = follow(a, RecommentUserActivity.class);
		assertEquals("1", r.getIntent().getStringExtra("id"));
		submit(r, "同意");
		returnResult(a, r);
		waitFor(() -> comments(list).equals(Arrays.asList("同意", "画面不错", "这个游戏很好玩")));

		// Row 2 is still the seeded comment after the two new ones, and a click on it opens the
		// page of its author, user 2.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent commenter = shadowOf(a).getNextStartedActivity();
		assertEquals(MyCenterOtherActivity.class.getName(), commenter.getComponent().getClassName());
		assertEquals("2", commenter.getStringExtra("userid"));
	}

	@Test
	public void commentsComePageByPage() {
		// Game 6 has eleven comments; the first page holds the ten newest, starting with comment
		// 11.
		DetailActivity a = open("6");
		a.findViewById(R.id.layout_txtComment).performClick();
		ListView list = (ListView) a.findViewById(R.id.listReommondList);
		waitFor(() -> comments(list).size() == 10);
		assertEquals("第11条评论", comments(list).get(0));
		// The list's scroll listener is read by reflection and called as if the last row were on
		// screen: first visible 0, and a visible count equal to the total.
		AbsListView.OnScrollListener atTheEnd = ReflectionHelpers.getField(list, "mOnScrollListener");
		atTheEnd.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		waitFor(() -> comments(list).size() == 11);
		assertEquals("第1条评论", comments(list).get(10));
		// Once the last page arrives, the loading footer is removed.
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void loggedOutGetsTheLoginButtonThenTheCommentButtons() {
		DetailActivity a = open("1");
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnLogin).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btnRecommond).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_follow).getVisibility());
		a.findViewById(R.id.btnLogin).performClick();
		Intent toLogin = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// The uid is stored before the result is delivered, so the result handler finds the user
		// logged in.
		login("1");
		shadowOf(a).receiveResult(toLogin, Activity.RESULT_OK, null);
		assertEquals(View.GONE, a.findViewById(R.id.btnLogin).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnRecommond).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_follow).getVisibility());
	}

	@Test
	public void followAndUnfollow() {
		login("1");
		DetailActivity a = open("2");
		// The first text shows the game is not followed; a click flips it and shows the success
		// toast.
		waitForText(a, R.id.btn_follow, R.string.txt_follow);
		a.findViewById(R.id.btn_follow).performClick();
		waitForText(a, R.id.btn_follow, R.string.txt_follow_no);
		assertEquals(a.getString(R.string.txt_operation_succeed), ShadowToast.getTextOfLatestToast());

		// A fresh detail reads the follow state from the server, so it opens already followed and
		// the click undoes it.
		DetailActivity again = open("2");
		waitForText(again, R.id.btn_follow, R.string.txt_follow_no);
		again.findViewById(R.id.btn_follow).performClick();
		waitForText(again, R.id.btn_follow, R.string.txt_follow);
	}

	@Test
	public void buyWithCoinsOrGoTopUp() {
		login("1");
		DetailActivity a = open("3");
		// The button shows the price followed by the coins string.
		assertEquals("12.0" + a.getString(R.string.coins), text(a, R.id.btnDownlaods));
		a.findViewById(R.id.btnDownlaods).performClick();
		confirm();
		waitForText(a, R.id.btnDownlaods, R.string.download_button_message_dowload);
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		// A fresh detail shows the download label, so the purchase was stored on the server.
		waitForText(open("3"), R.id.btnDownlaods, R.string.download_button_message_dowload);

		// User 3 cannot afford game 5: after the first confirm the second dialog's message is
		// txt_gold_num_no, and its positive button starts PayActivity.
		login("3");
		DetailActivity poor = open("5");
		poor.findViewById(R.id.btnDownlaods).performClick();
		confirm();
		waitFor(() -> poor.getString(R.string.txt_gold_num_no)
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		confirm();
		assertEquals(PayActivity.class.getName(), shadowOf(poor).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void downloadPauseResumeInstallAndOpen() throws Exception {
		// The folder is emptied here because this test reads the download files and their states.
		freshDownloads();
		DetailActivity a = open("1");
		View button = a.findViewById(R.id.btnDownlaods);
		// The file being written carries a .download suffix until the download finishes.
		File partial = new File(DownloadUtils.getDownloadPath(), "game1.apk.download");
		// Inside the block the test waits for the partial file to reach Hold.HELD bytes, taps to
		// pause, and sees the continue label; the Hold is closed as the block ends.
		try (ManagerActivityTest.Hold hold = new ManagerActivityTest.Hold()) {
			button.performClick();
			confirm();
			waitFor(() -> partial.length() == ManagerActivityTest.Hold.HELD);
			button.performClick();
			waitForText(a, R.id.btnDownlaods, R.string.download_button_message_contiue);
		}
		// "仅在WiFi下下载" off: on mobile data it goes on without asking
		SetActivityTest.open().findViewById(R.id.layout_wifi_setting).performClick();
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog is unchanged after the tap, so continuing opened no dialog.
		button.performClick();
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
		waitFor(() -> DownloadUtils.getDownloadCount() == 0
				&& text(a, R.id.btnDownlaods).equals(a.getString(R.string.downlaod_button_message_install)));
		// The resumed request asked for bytes from Hold.HELD onward and was answered 206, so the
		// download went on from the partial file and did not restart.
		assertTrue(serverLog().contains("files/game1.apk bytes=" + ManagerActivityTest.Hold.HELD + "- -> 206"));

		// Empties the queue of started activities, so the next one read is the installer the click
		// starts.
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
		button.performClick();
		Intent installer = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(DownloadUtils.getDownloadPath() + "game1.apk", installer.getData().getPath());

		// Installing the game's package with a launcher activity and sending ACTION_PACKAGE_ADDED
		// turns the button to the open label.
		ComponentName launcher = install("com.example.games.farm", 3, 0);
		a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.games.farm")));
		waitForText(a, R.id.btnDownlaods, R.string.download_button_message_open);
		button.performClick();
		assertEquals(launcher, shadowOf(a).getNextStartedActivity().getComponent());
	}

	@Test
	public void shareAndScreenshotsLarge() {
		DetailActivity a = open("1");
		a.findViewById(R.id.imgShare).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(a.getString(R.string.txt_share_take2), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The share text is the share prefix, the game's name, a space, and the apk's URL under
		// BASE_URL.
		assertEquals(a.getString(R.string.txt_share_take) + "开心农场 " + BaseApplication.BASE_URL + "files/game1.apk",
				send.getStringExtra(Intent.EXTRA_TEXT));

		AdapterView<?> shots = (AdapterView<?>) a.findViewById(R.id.productMyGallery);
		// Tapping screenshot 1 opens the large pictures at page 1, with one dot for each of the
		// two shots.
		shots.performItemClick(shots.getAdapter().getView(1, null, shots), 1, 1);
		DetailBigPic pics = follow(a, DetailBigPic.class);
		ViewPager pager = (ViewPager) pics.findViewById(R.id.viewPagePic);
		LinearLayout dots = (LinearLayout) pics.findViewById(R.id.linBottom);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(2, dots.getChildCount());
		pager.setCurrentItem(0);
		// After moving to page 0, the first dot shows the focused indicator and the second the
		// plain one.
		assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.page_indicator, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		// Tapping a picture closes the large picture screen.
		pager.getChildAt(0).findViewById(R.id.imgAppIcon).performClick();
		assertTrue(pics.isFinishing());
	}
}
