package com.zenvinor.gamecenter;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.zenvinor.gamecenter.bean.AppBean;

/** The home screen as the app opens it, its tab buttons, and the games a list shows. */
final class HomeTabs {

	static SlidingTitleBar start() {
		return Robolectric.buildActivity(SlidingTitleBar.class).setup().get();
	}

	/** Clicks a tab button of the home fragment and returns the tab's fragment ("index" + n). */
	static Fragment open(SlidingTitleBar home, int buttonId, int index) {
		Fragment main = home.getSupportFragmentManager().findFragmentByTag("main_fragment");
		main.getView().findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.getChildFragmentManager().findFragmentByTag("index" + index);
	}

	/** The games the list shows, in order (header and footer rows left out). */
	static List<AppBean> games(ListView list) {
		List<AppBean> out = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof AppBean) {
				out.add((AppBean) list.getAdapter().getItem(i));
			}
		}
		return out;
	}

	/** Scrolls the list to its end, where the screen asks for the next page. */
	static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The latest activity the screen started, dropping earlier ones. */
	static Intent lastStarted(Activity a) {
		Intent last = null;
		for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
			last = i;
		}
		return last;
	}
}
