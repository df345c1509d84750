/*
 * Tests the gift entry in the home screen's menu against the seed data. gift opens the menu and
 * the gift list, checks the second row, taps the given row, follows to its detail screen, fills in
 * QQ and address and taps redeem, leaving the outcome to each test. The tests check a redeem that
 * spends points, a refusal when points fall short, paging, and a request that fails after the app
 * has been left; requestsAnswered waits until the HTTP client's worker pool has handled every
 * request.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;

public class CeremonyActivityTest extends AppTest {

	/** The menu's gift row: the gift list, and a tapped gift's detail screen filled in. */
	static CeremonyDetailActivity gift(int row) {
		SlidingTitleBar home = HomeTabs.start();
		HomeTabs.menuWithBadge(home);
		Fragment gifts = HomeTabs.fromMenu(home, R.id.layout_ceremony, "D");
		ListView list = (ListView) gifts.getView().findViewById(R.id.listViewApp);
		// Ten rows make a full first page.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		assertEquals("游戏手柄", rowText(list, 1, R.id.giftname));
		assertEquals("500", rowText(list, 1, R.id.money));
		list.performItemClick(null, row, row);
		CeremonyDetailActivity a = follow(home, CeremonyDetailActivity.class);
		// A non-empty name shows the gift's detail reply has been drawn.
		waitFor(() -> text(a, R.id.txtName).length() > 0);
		// The phone field is filled in from the logged-in user's profile.
		assertEquals("13800000001", text(a, R.id.et_phonenum));
		((EditText) a.findViewById(R.id.et_QQ)).setText("12345678");
		((EditText) a.findViewById(R.id.et_address)).setText("北京市海淀区");
		a.findViewById(R.id.btn_ceremony).performClick();
		return a;
	}

	@Test
	public void redeemTakesThePoints() {
		login("1");
		CeremonyDetailActivity a = gift(0);
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Redeeming gift 0 leaves user 1 with 50 points, which the success toast reports.
		assertEquals("兑换成功，剩余积分50", ShadowToast.getTextOfLatestToast());
	}

	/** A full page of gifts, then the rest when the list is scrolled to its end. */
	@Test
	public void giftsComePageByPage() {
		login("1");
		SlidingTitleBar home = HomeTabs.start();
		Fragment gifts = HomeTabs.fromMenu(home, R.id.layout_ceremony, "D");
		ListView list = (ListView) gifts.getView().findViewById(R.id.listViewApp);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		HomeTabs.scrollToEnd(list);
		// Waiting for more than ten rows and then asserting exactly eleven makes an extra or
		// duplicated row fail.
		waitFor(() -> list.getAdapter().getCount() > 10);
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("数据线", rowText(list, 10, R.id.giftname));
	}

	/** The app is left while the gift list loads; the list's request then fails, unseen. */
	@Test
	public void leftWhileLoadingThenFails() throws Exception {
		login("1");
		ActivityController<SlidingTitleBar> c = Robolectric.buildActivity(SlidingTitleBar.class).setup();
		HomeTabs.menuWithBadge(c.get());
		// While the held socket is open, the gift list's request waits unanswered and the activity
		// is paused, stopped and destroyed. Closing the socket as the block ends drops the
		// connection, so the request fails after the destroy.
		try (ServerSocket pending = holding()) {
			HomeTabs.fromMenu(c.get(), R.id.layout_ceremony, "D");
			c.pause().stop().destroy();
		}
		// The test passes if the failure is handled on the destroyed screen without throwing.
		requestsAnswered();
	}

	/** Runs the main looper until every request the app sent has had its answer handled. */
	static void requestsAnswered() {
		ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(AsyncHttpClient.class, "executor");
		// The completed count equals the submitted count only when no request is queued or
		// running.
		waitFor(() -> requests.getCompletedTaskCount() == requests.getTaskCount());
		// The last request may have ended after the looper ran: run the answer it posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pointsShortOfTheGiftRefused() {
		login("1");
		CeremonyDetailActivity a = gift(1);
		waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		// A refused redeem keeps the detail screen open.
		assertFalse(a.isFinishing());
	}
}
