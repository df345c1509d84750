/*
 * Tests the category tab: the category list, a category's screen with its newest and hottest games
 * over two pages, and recovery from a failed first load. retriedAfterAFailedFirstLoad opens a home
 * tab offline, waits for the retry text and taps it once back online, and the hub tab check reuses
 * it; allPages scrolls a game list to its second page and returns the game ids in order.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.zenvinor.gamecenter.bean.AppBean;
import com.zenvinor.gamecenter_cn.R;

public class ClassListActivityTest extends AppTest {

	@Test
	public void categoriesOpenTheirNewestAndHottestGames() {
		SlidingTitleBar home = HomeTabs.start();
		Fragment tab = HomeTabs.open(home, R.id.btnClassList, 2);
		ListView classes = (ListView) tab.getView().findViewById(R.id.listViewAppClass);
		// The seed holds four categories; row 3 is the chess and cards one with six games.
		waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 4);
		android.view.View row = classes.getAdapter().getView(3, null, classes);
		assertEquals("棋牌天地", text(row, R.id.txtClassName));
		assertEquals("共 6 款", text(row, R.id.txtDownloadCount));

		// Called before the row click with its result unused; the next call reports what the click
		// started.
		HomeTabs.lastStarted(home);
		classes.performItemClick(row, 3, 3);
		Intent open = HomeTabs.lastStarted(home);
		assertEquals(ClassListSubActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("63", open.getStringExtra("classid"));

		// The category screen is built from the very intent the click sent, so it gets the same
		// classid "63".
		ClassListSubActivity sub = Robolectric.buildActivity(ClassListSubActivity.class, open).setup().get();
		assertEquals("棋牌天地", text(sub, R.id.txtClassName));
		ListView newest = (ListView) sub.findViewById(R.id.listViewApps);
		// Newest first gives ids 13 down to 8 over both pages; the hot list gives the same games
		// in the opposite order.
		assertEquals(List.of(13, 12, 11, 10, 9, 8), allPages(newest));
		sub.findViewById(R.id.btnHot).performClick();
		// Pressing the hot button replaces the list view, so the test waits for a different view
		// object before reading it.
		waitFor(() -> sub.findViewById(R.id.listViewApps) != newest);
		assertEquals(List.of(8, 9, 10, 11, 12, 13), allPages((ListView) sub.findViewById(R.id.listViewApps)));
	}

	/** Offline with nothing stored, the failed first load leaves the retry text, and a tap on it, online, loads. */
	@Test
	public void aFailedFirstLoadLeavesTheRetryText() throws Exception {
		View tab = retriedAfterAFailedFirstLoad(R.id.btnClassList, 2);
		ListView classes = (ListView) tab.findViewById(R.id.listViewAppClass);
		waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 4);
		// After the retried load succeeds, the retry text is hidden.
		assertEquals(View.GONE, tab.findViewById(R.id.tv_error).getVisibility());
	}

	/**
	 * Offline, opens the home tab, waits until its first request has failed and left the retry
	 * text, then taps the text online. Returns the tab's view.
	 */
	static View retriedAfterAFailedFirstLoad(int button, int index) throws IOException {
		offline();
		View tab = HomeTabs.open(HomeTabs.start(), button, index).getView();
		View retry = tab.findViewById(R.id.tv_error);
		// Both conditions are needed: a gone progress bar with the retry text shown means the
		// request failed, not that it is still loading.
		waitFor(() -> tab.findViewById(R.id.progressBar).getVisibility() == View.GONE
				&& retry.getVisibility() == View.VISIBLE);
		online();
		retry.performClick();
		return tab;
	}

	/** The ids of the games the list shows once scrolled to its second page. */
	static List<Integer> allPages(ListView list) {
		// The first page is waited for before scrolling, so the scroll asks for page two and not
		// page one.
		waitFor(() -> HomeTabs.games(list).size() >= 5);
		HomeTabs.scrollToEnd(list);
		// Six games in total means the second page has been added.
		waitFor(() -> HomeTabs.games(list).size() == 6);
		List<Integer> out = new ArrayList<>();
		for (AppBean g : HomeTabs.games(list)) {
			out.add(g.id);
		}
		return out;
	}
}
