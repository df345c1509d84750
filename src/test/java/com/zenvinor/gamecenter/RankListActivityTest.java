/*
 * Tests the ranking tab without a login. The hot games list shows a first page, then a second page
 * after scrolling to the end, 13 games in all. The left ad tile opens a game detail and records an
 * ad click event, and the right tile opens a web page through ACTION_VIEW.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;

import org.junit.Test;

import android.content.Intent;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter_cn.R;

public class RankListActivityTest extends AppTest {

	@Test
	public void adTilesAndHotGamesPageByPage() {
		SlidingTitleBar home = HomeTabs.start();
		RankListActivity rank = (RankListActivity) HomeTabs.open(home, R.id.btnRanklist, 1);
		ListView list = (ListView) rank.getView().findViewById(R.id.listViewApps);
		// At least five games means the first page has arrived.
		waitFor(() -> HomeTabs.games(list).size() >= 5);
		assertEquals("泡泡龙", HomeTabs.games(list).get(0).title);
		HomeTabs.scrollToEnd(list);
		// Reaching exactly 13 shows the second page was appended to the first, not put in its
		// place.
		waitFor(() -> HomeTabs.games(list).size() == 13);
		assertEquals("赛车狂飙", HomeTabs.games(list).get(5).title);
		assertEquals("军棋", HomeTabs.games(list).get(12).title);

		// The tiles have nothing to open until the ad reply has been stored in mAdBean.
		waitFor(() -> rank.mAdBean != null);
		// This is called once before the click, so the intent read after the click belongs to the
		// left tile.
		HomeTabs.lastStarted(home);
		rank.getView().findViewById(R.id.imageViewLeft).performClick();
		Intent detail = HomeTabs.lastStarted(home);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("4", detail.getStringExtra("app_id"));
		// The click is recorded in MobclickAgent.EVENTS under the ranking ad's event name.
		assertTrue(MobclickAgent.EVENTS.contains("Ad_id/广告点击排行广告"));
		rank.getView().findViewById(R.id.imageViewRight).performClick();
		Intent web = HomeTabs.lastStarted(home);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.example.com/rank", web.getDataString());
		// The server's relative image path is joined to BASE_URL.
		assertEquals(BaseApplication.BASE_URL + "files/ad4.png", rank.mAdBean.mAdBeans.get(0).titlepic);
	}
}
