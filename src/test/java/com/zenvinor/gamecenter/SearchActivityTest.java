/*
 * Drives the search screen that the home tab's search button opens. The hot keywords load into the
 * txt views, and an empty search is refused with a toast. A keyword tap and a typed query each
 * fill the result list, scrolling adds a page, and a row tap opens the game's detail.
 * HomeTabs.lastStarted reads the intents that the screens start.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.gamecenter_cn.R;

public class SearchActivityTest extends AppTest {

	@Test
	public void hotKeywordsAndGamesMatchingWhatWasTypedPageByPage() {
		SlidingTitleBar home = HomeTabs.start();
		Fragment main = home.getSupportFragmentManager().findFragmentByTag("main_fragment");
		// Called once before the click, so that the intent read afterwards is the one the search
		// button started.
		HomeTabs.lastStarted(home);
		main.getView().findViewById(R.id.btnSearch).performClick();
		Intent open = HomeTabs.lastStarted(home);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		TextView first = (TextView) search.findViewById(R.id.txt1);
		waitFor(() -> "农场".equals(first.getText().toString()));
		// Only four hot keywords are expected, so the fifth slot stays hidden.
		assertEquals(View.GONE, search.findViewById(R.id.txt5).getVisibility());

		search.findViewById(R.id.btnSearch).performClick();
		// With no text typed, the search is refused with a toast instead of a request.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

		ListView results = (ListView) search.findViewById(R.id.listSearchResult);
		first.performClick();
		// A tap on a hot keyword runs the search for it, and exactly one game matches.
		waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1);

		((EditText) search.findViewById(R.id.editSearch)).setText(" 棋 ");
		// The query carries spaces on both sides, yet it must still match the games whose names
		// contain the character.
		search.findViewById(R.id.btnSearch).performClick();
		waitFor(() -> results.getAdapter().getCount() >= 5);
		HomeTabs.scrollToEnd(results);
		// The first page brings at least five rows, and scrolling to the end fetches the next
		// page, so the list reaches six rows in all.
		waitFor(() -> results.getAdapter().getCount() == 6);

		// Clicks the sixth row, at position 5, which is expected to open the game with app_id 13.
		results.performItemClick(results.getAdapter().getView(5, null, results), 5, 5);
		Intent detail = HomeTabs.lastStarted(search);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("13", detail.getStringExtra("app_id"));
	}
}
