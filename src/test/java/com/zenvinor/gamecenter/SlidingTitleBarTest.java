/*
 * Tests the home frame SlidingTitleBar. It holds the main fragment and the side menu, and its
 * options menu starts settings and about. Back closes the menu, or quits when pressed twice. The
 * frame also runs an update check at start. Time is driven through the main looper's shadow, and
 * the installed versionCode is changed through the package manager's shadow.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.gamecenter.database.DBAdapter;
import com.zenvinor.gamecenter.download.DownloadUtils;
import com.zenvinor.gamecenter_cn.R;

public class SlidingTitleBarTest extends AppTest {

	/**
	 * Sends only a Back key-down straight to onKeyDown and returns whether it was handled. No
	 * key-up is sent.
	 */
	static boolean back(SlidingTitleBar home) {
		return home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void homeFrameHoldsTabsAndMenuAndQuitsOnBackTwice() {
		// Committed before the home frame is built, so that it starts with remind_set_key stored
		// as false.
		BaseApplication.mContext.getSharedPreferences(BaseApplication.mAppName, Context.MODE_PRIVATE)
				.edit().putBoolean("remind_set_key", false).commit();
		SlidingTitleBar home = HomeTabs.start();
		Fragment main = home.getSupportFragmentManager().findFragmentByTag("main_fragment");
		assertTrue(main instanceof MainActivity);
		assertTrue(main.isVisible());
		// The home list is the main_fragment fragment, and the content frame stays hidden while it
		// shows.
		assertEquals(View.GONE, home.findViewById(R.id.content).getVisibility());
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof GameMenu);

		// the menu button's broadcast opens and closes the side menu; Back closes it too
		main.getView().findViewById(R.id.btnMenu).performClick();
		// The menu button works through a broadcast, so the looper is idled before the menu state
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSlidingMenu().isBehindShowing());
		main.getView().findViewById(R.id.btnMenu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.getSlidingMenu().isBehindShowing());
		home.getSlidingMenu().toggle();
		// With the menu open, Back closes it and does not count as a first press towards quitting.
		back(home);
		assertFalse(home.getSlidingMenu().isBehindShowing());
		assertFalse(home.isFinishing());

		shadowOf(home).clickMenuItem(R.id.menu_user_set);
		assertEquals(SetActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		shadowOf(home).clickMenuItem(R.id.menu_user_about);
		assertEquals(AboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Back twice within a second quits; a second press after longer is a first press again
		back(home);
		assertEquals(home.getString(R.string.txt_back_again), ShadowToast.getTextOfLatestToast());
		// 1500 ms passes, which is longer than the one-second window. The next press therefore
		// only shows the toast again, and the press after it quits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		back(home);
		assertFalse(home.isFinishing());
		back(home);
		assertTrue(home.isFinishing());

		SlidingTitleBar other = HomeTabs.start();
		// The quit item finishes the frame at once, with no second press needed.
		shadowOf(other).clickMenuItem(R.id.menu_user_quit);
		assertTrue(other.isFinishing());
	}

	/** The app is installed as versionCode 1; the server holds version 2 of it. */
	@Test
	public void updateCheckAtStartOffersTheNewVersionAndDownloadsIt() {
		SlidingTitleBar home = HomeTabs.start();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.txt_update_title), shadowOf(dialog).getTitle());
		// The dialog names the server's version name, 1.1, in its message.
		assertEquals(home.getString(R.string.check_new_version, "1.1"), shadowOf(dialog).getMessage());
		confirm();
		String apk = com.zenvinor.gamecenter.base.BaseApplication.BASE_URL + "files/gamecenter.apk";
		// Confirming records a download task for the apk's URL, and the file then appears in the
		// download folder.
		assertTrue(DBAdapter.getInstance().checkTaskForUrl(apk));
		waitFor(() -> new File(DownloadUtils.getDownloadPath(), "gamecenter.apk").exists());
	}

	@Test
	public void manualUpdateCheckSaysNoUpdateWhenCurrent() {
		// Raising the installed versionCode to 2 matches the server's version, so a check finds
		// nothing newer.
		shadowOf(BaseApplication.mContext.getPackageManager())
				.getInternalMutablePackageInfo(BaseApplication.mContext.getPackageName()).versionCode = 2;
		SlidingTitleBar home = HomeTabs.start();
		// This menu item starts the same version check by hand, and it shows a progress dialog
		// while the request runs.
		shadowOf(home).clickMenuItem(R.id.menu_user_suggestion);
		String noUpdate = home.getString(R.string.txt_no_update);
		waitFor(() -> noUpdate.equals(ShadowToast.getTextOfLatestToast()));
		// the reply's toast comes first; the progress dialog goes when the request ends
		waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
