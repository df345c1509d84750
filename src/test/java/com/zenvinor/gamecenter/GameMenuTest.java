/*
 * Exercises the home screen's side menu, GameMenu. Logged in as user 1, it waits for the unread
 * badge and the sign-in button, then checks that a row swaps its fragment into the content area
 * and the home button hides it again. A second test sends two sign-in taps while holding() keeps
 * the server's answers back, and then checks that neither progress dialog is still showing. Logged
 * out, every row sends the user to LoginActivity instead.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenvinor.gamecenter_cn.R;

public class GameMenuTest extends AppTest {

	/** User 1 has one unread comment and has not signed in today (seed data). */
	@Test
	public void loggedInMenuShowsUnreadCountAndSignInAndSwitchesTheContent() {
		login("1");
		SlidingTitleBar home = HomeTabs.start();
		View menu = HomeTabs.menu(home).getView();
		TextView badge = (TextView) menu.findViewById(R.id.tv_number);
		// The unread count comes from the server asynchronously; the badge stays hidden until it
		// arrives.
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		TextView sign = (TextView) menu.findViewById(R.id.btn_stamp);
		assertEquals(home.getString(R.string.txt_sign_in), sign.getText().toString());
		assertTrue(sign.isClickable());

		// a row puts its screen in the content area and closes the menu; home brings the tabs back
		home.getSlidingMenu().showBehind();
		// The menu was opened just before, so the later isBehindShowing check shows that the row
		// closed it.
		menu.findViewById(R.id.layout_manager).performClick();
		// Fragment transactions are posted to the main looper; idle() runs them before the
		// fragments are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.content).getVisibility());
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ManagerActivity);
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("main_fragment").isHidden());
		assertFalse(home.getSlidingMenu().isBehindShowing());
		menu.findViewById(R.id.btn_home).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, home.findViewById(R.id.content).getVisibility());
		assertFalse(home.getSupportFragmentManager().findFragmentByTag("main_fragment").isHidden());
	}

	/** Sign-in tapped twice while the server is slow to answer: no progress dialog stays once both end. */
	@Test
	public void twoSignInsInFlightLeaveNoProgressDialog() throws Exception {
		login("1");
		SlidingTitleBar home = HomeTabs.start();
		View sign = HomeTabs.menuWithBadge(home).getView().findViewById(R.id.btn_stamp);
		// The count taken here includes dialogs already shown, so the two progress dialogs are
		// exactly the next two in the list.
		int before = ShadowDialog.getShownDialogs().size(); // the upgrade offer
		// closing the socket that holds the requests ends them
		try (ServerSocket slow = holding()) {
			sign.performClick();
			sign.performClick();
			// Waits inside the try, while the requests are still held, so both progress dialogs
			// have appeared before the socket closes.
			waitFor(() -> ShadowDialog.getShownDialogs().size() == before + 2);
		}
		// The two progress dialogs are captured by position after the held requests have been
		// ended.
		List<Dialog> progress = ShadowDialog.getShownDialogs().subList(before, before + 2);
		waitFor(() -> progress.stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void withoutLoginTheRowsOpenLogin() {
		SlidingTitleBar home = HomeTabs.start();
		View menu = HomeTabs.menu(home).getView();
		// The sign-in button is included with the rows; each click must start LoginActivity for a
		// result.
		for (int row : new int[] { R.id.layout_mycenter, R.id.layout_message_center, R.id.layout_stamp,
				R.id.layout_ceremony, R.id.layout_photo_share, R.id.btn_stamp }) {
			menu.findViewById(row).performClick();
			// getNextStartedActivityForResult removes the intent it returns, so each pass sees
			// only the intent its own click produced.
			assertEquals(LoginActivity.class.getName(),
					shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
		}
		// None of the rows put a fragment into the content area.
		assertEquals(View.GONE, home.findViewById(R.id.content).getVisibility());
	}
}
