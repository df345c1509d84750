/*
 * Tests the home tab fragment "index0" inside "main_fragment". It checks the recommended games
 * list, the ad banner ViewPager with one dot per ad, an ad click that opens its game and records
 * an event, the tab buttons swapping the fragment in activity_main_content, and the banner turning
 * only while the screen is resumed. shown() finds the page on screen by comparing each child's
 * left edge with the scroll position, since the pager's item index does not give the child's
 * position among its views.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.zenvinor.gamecenter.adapter.HomeTopicPicAdapter;
import com.zenvinor.gamecenter.bean.AdBean;
import com.zenvinor.gamecenter.bean.AppBean;
import com.zenvinor.gamecenter_cn.R;

public class RecommendActivityTest extends AppTest {

	@Test
	public void homeTabShowsAdsAndRecommendedGamesAndAnAdOpensItsGame() {
		SlidingTitleBar home = HomeTabs.start();
		Fragment main = home.getSupportFragmentManager().findFragmentByTag("main_fragment");
		assertTrue(main.getChildFragmentManager().findFragmentByTag("index0") instanceof RecommendActivity);

		// the recommended games the server holds (recommend=1), in its order
		ListView list = (ListView) home.findViewById(R.id.listViewApps);
		// The adapter count includes header and footer views, so the wait lasts until at least one
		// real game row is present.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		List<Integer> ids = new ArrayList<Integer>();
		for (AppBean g : HomeTabs.games(list)) {
			ids.add(g.id);
		}
		assertEquals(Arrays.asList(1, 2, 3, 5, 6), ids);

		// the banner: one page per ad, the first shown first; ad 1 is for game 2
		ViewPager ads = (ViewPager) home.findViewById(R.id.viewPagerAd);
		waitFor(() -> ads.getAdapter() != null && ads.getChildCount() > 0);
		// One dot view per ad, so three ads.
		assertEquals(3, ((android.widget.LinearLayout) home.findViewById(R.id.linQuanQuan)).getChildCount());
		// The pager starts at a large item index (3000 in the next test), so the ad index is the
		// item index modulo 3; 3000 modulo 3 is 0, the first ad.
		assertEquals(0, ads.getCurrentItem() % 3);
		// The events are cleared, so only this click can satisfy the contains check below.
		MobclickAgent.EVENTS.clear();
		shown(ads).performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("app_id"));
		assertTrue(MobclickAgent.EVENTS.contains("Ad_id/广告点击首页广告"));

		// the tab buttons switch the tab fragment
		main.getView().findViewById(R.id.btnRanklist).performClick();
		// Fragment transactions run on the main looper; idling commits them before the fragment is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getChildFragmentManager().findFragmentById(R.id.activity_main_content) instanceof RankListActivity);
		assertTrue(main.getView().findViewById(R.id.btnRanklist).isSelected());
		main.getView().findViewById(R.id.btnRecommond).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getChildFragmentManager().findFragmentById(R.id.activity_main_content) instanceof RecommendActivity);
	}

	/** Ads that arrive while the home screen is not in front turn the banner only once it is. */
	@Test
	public void theBannerTurnsOnlyWhileTheScreenIsInFront() {
		// The activity is created and started but not resumed, so the home screen is not in front.
		ActivityController<SlidingTitleBar> home = Robolectric.buildActivity(SlidingTitleBar.class).create().start();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment main = home.get().getSupportFragmentManager().findFragmentByTag("main_fragment");
		ViewPager ads = ((RecommendActivity) main.getChildFragmentManager().findFragmentByTag("index0")).getcustomHomeGallery();
		waitFor(() -> ads.getAdapter() != null);
		// Four seconds pass with no turn while the screen is not resumed, so the item stays 3000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(3000, ads.getCurrentItem());
		home.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// After resume, the same four seconds move the banner exactly one page, from 3000 to 3001.
		assertEquals(3001, ads.getCurrentItem());
	}

	/** A reply without ads leaves the banner empty. */
	@Test
	public void noAdsLeaveTheBannerEmpty() {
		SlidingTitleBar home = HomeTabs.start();
		ViewPager ads = (ViewPager) home.findViewById(R.id.viewPagerAd);
		waitFor(() -> ads.getAdapter() != null && ads.getChildCount() > 0);
		// the adapter the screen builds for a reply with no ads
		ads.setAdapter(new HomeTopicPicAdapter(new ArrayList<AdBean>(), home));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// No child views appear, and nothing fails when the banner timer fires over an empty
		// adapter.
		assertEquals(0, ads.getChildCount());
	}

	/** The page the pager shows: the child at its scroll position. */
	static View shown(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages sit side by side, so the page on screen is the child whose left edge equals
			// scrollX.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		// If no child lines up, for example in the middle of a scroll, no single page is on
		// screen, so the check fails.
		throw new AssertionError("no page shown");
	}
}
