/*
 * Helpers shared by the screen tests for the home screen, SlidingTitleBar. start() builds it with
 * no intent, and the other helpers find fragments by the tags and ids the screen gives them. They
 * run the main looper after each click so that posted fragment changes and scrolls take effect
 * before anything is looked up. games(), scrollToEnd() and lastStarted() read a list's items, ask
 * a list for its next page and drain an activity's queue of started intents.
 */
package com.zenvinor.gamecenter;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.gamecenter.bean.AppBean;
import com.zenvinor.gamecenter_cn.R;

/**
 * The home screen as the app opens it, its tab buttons, its side menu's rows, and the games a
 * list shows.
 */
final class HomeTabs {

	static SlidingTitleBar start() {
		return Robolectric.buildActivity(SlidingTitleBar.class).setup().get();
	}

	/** Clicks a tab button of the home fragment and returns the tab's fragment ("index" + n). */
	static Fragment open(SlidingTitleBar home, int buttonId, int index) {
		Fragment main = home.getSupportFragmentManager().findFragmentByTag("main_fragment");
		main.getView().findViewById(buttonId).performClick();
		// The tab's child fragment transaction is posted; without idle() the lookup below would
		// find nothing.
		shadowOf(Looper.getMainLooper()).idle();
		// The tab's fragment is in the main fragment's child manager, not the activity's.
		return main.getChildFragmentManager().findFragmentByTag("index" + index);
	}

	/** The side menu (GameMenu) of the home screen. */
	static GameMenu menu(SlidingTitleBar home) {
		return (GameMenu) home.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
	}

	/** The side menu, once its unread badge has come from the server (user 1: one unread comment). */
	static GameMenu menuWithBadge(SlidingTitleBar home) {
		GameMenu menu = menu(home);
		TextView badge = (TextView) menu.getView().findViewById(R.id.tv_number);
		// Waits for both visibility and the text "1", so the server's answer has been applied and
		// is not just a badge made visible.
		AppTest.waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
		return menu;
	}

	/** Taps a row of the side menu and returns the fragment it puts in the content area. */
	static Fragment fromMenu(SlidingTitleBar home, int row, String tag) {
		menu(home).getView().findViewById(row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The games the list shows, in order (header and footer rows left out). */
	static List<AppBean> games(ListView list) {
		List<AppBean> out = new ArrayList<>();
		// A null adapter gives an empty list; the bound is re-read on every pass.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Header and footer rows do not hold AppBean items, so the type check is what leaves
			// them out.
			if (list.getAdapter().getItem(i) instanceof AppBean) {
				out.add((AppBean) list.getAdapter().getItem(i));
			}
		}
		return out;
	}

	/** Scrolls the list to its end, where the screen asks for the next page. */
	static void scrollToEnd(ListView list) {
		// getCount() includes header and footer rows, so count - 1 is the very last row; on an
		// empty list this is -1.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The latest activity the screen started, dropping earlier ones. */
	static Intent lastStarted(Activity a) {
		Intent last = null;
		// Each call removes the intent it returns, so the loop empties the queue and keeps the
		// last one; null if nothing was started.
		for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
			last = i;
		}
		return last;
	}
}
