/*
 * Drives the game rows of one category screen against the replacement server. open builds the
 * screen for a category and waits until its first request has ended with three games; row, label
 * and icon then rebuild a row's views from the adapter each time, so a test reads what the list
 * binds now rather than a stale view. The tests cover icon loading under the traffic-saving
 * setting, opening a game's detail, buying with coins, a download through to install, and rows
 * that follow packages added and removed. Each test starts with an empty download folder, because
 * the row states are read from it.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvinor.gamecenter.bean.AppBean;
import com.zenvinor.gamecenter.download.DownloadUtils;
import com.zenvinor.gamecenter_cn.R;

/** A game row of a list, in the category screen that hosts one: 模拟经营, newest first: games 2, 1, 3. */
public class AppListFragmentTest extends AppTest {

	/**
	 * Positions of the three seeded games in the list, newest first: DINER is row 0 (game 2), FARM
	 * row 1 (game 1), CITY row 2 (game 3).
	 */
	static final int DINER = 0, FARM = 1, CITY = 2;

	/**
	 * Set by open and replaced on every call, so after a reopen the helpers read the new screen
	 * and its list.
	 */
	ClassListSubActivity screen;
	ListView list;

	/** Row states come from the download folder: each test starts with an empty one. */
	@Before
	public void emptyDownloads() {
		freshDownloads();
	}

	void open() {
		// The intent carries the extras a category row sends: the category id and the title shown
		// on the screen.
		Intent category = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ClassListSubActivity.class);
		category.putExtra("classid", "59");
		category.putExtra("class_name", "模拟经营");
		screen = Robolectric.buildActivity(ClassListSubActivity.class, category).setup().get();
		list = (ListView) screen.findViewById(R.id.listViewApps);
		// page 1 shows the stored copy of its last reply first: wait for the request to end
		View loading = ((View) list.getParent()).findViewById(R.id.progressBar);
		// The progress bar is a sibling of the list in its parent. Waiting for three games alone
		// could pass on the stored copy of the reply before the live request has ended.
		waitFor(() -> loading.getVisibility() != View.VISIBLE && HomeTabs.games(list).size() == 3);
	}

	/** The row's download control, as the list binds it now. */
	View row(int position) {
		// A null convertView makes the adapter inflate a new row, so the result shows the
		// adapter's current data and not a recycled view.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.relDownlod);
	}

	String label(int position) {
		return text(row(position), R.id.btnDownLoad);
	}

	/** The row's icon, as the list binds it now. */
	ImageView icon(int position) {
		return (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.imgAppIcon);
	}

	/**
	 * Drawables are compared by constant state, so two drawables loaded from the same launcher
	 * resource count as equal even though they are different objects.
	 */
	static boolean placeholder(ImageView v) {
		return v.getDrawable() != null && v.getDrawable().getConstantState()
				.equals(v.getContext().getDrawable(R.drawable.ic_launcher_icon).getConstantState());
	}

	/** "省流量" on: an icon missing from the disc cache is not fetched, a cached one shows; off: fetched. */
	@Test
	public void saveTrafficShowsOnlyCachedIcons() throws Exception {
		// The click toggles "省流量" on; the same click below turns it off again.
		SetActivityTest.open().findViewById(R.id.layout_3g_setting).performClick();
		open();
		ImageLoader loader = ImageLoader.getInstance();
		List<AppBean> games = HomeTabs.games(list);
		// Deleting every icon's disc cache file and then clearing the memory cache leaves no
		// stored copy of any icon.
		for (AppBean g : games) {
			loader.getDiscCache().get(g.getIcon()).delete();
		}
		loader.clearMemoryCache();
		// The diner icon's bytes are fetched from the server directly and written into its cache
		// file, so it becomes the only cached icon.
		Files.write(loader.getDiscCache().get(games.get(DINER).getIcon()).toPath(), served(games.get(DINER).getIcon()));
		// Only log entries after this length are searched, so requests made while the screen was
		// set up do not count.
		int logged = serverLog().length();
		ImageView diner = icon(DINER), farm = icon(FARM);
		waitFor(() -> diner.getDrawable() != null && !placeholder(diner));
		assertTrue(placeholder(farm));
		// With the setting on, the uncached farm icon keeps the placeholder and no icon request
		// reaches the server.
		assertFalse(serverLog().substring(logged).contains("GET /game_english/files/icon"));

		SetActivityTest.open().findViewById(R.id.layout_3g_setting).performClick();
		ImageView city = icon(CITY);
		waitFor(() -> city.getDrawable() != null && !placeholder(city));
		// With the setting off, the city icon is fetched, and the log shows its path answered with
		// 200.
		assertTrue(serverLog().substring(logged).contains("GET " + new URL(games.get(CITY).getIcon()).getPath() + " -> 200"));
	}

	@Test
	public void rowOpensTheDetailAndBuysWithCoins() {
		login("1");
		open();
		// Clicking the farm row passes its position for both the position and id arguments.
		list.performItemClick(list.getAdapter().getView(FARM, null, list), FARM, FARM);
		Intent detail = HomeTabs.lastStarted(screen);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("app_id"));
		// The default of -9 makes a missing extra fail, since the row sends state 4 for an
		// undownloaded game.
		assertEquals(4, detail.getIntExtra("detail_downlaod_state", -9));

		// The city game is paid, so its label shows the price in coins instead of "下载".
		assertEquals("12.0金币", label(CITY));
		row(CITY).performClick();
		assertEquals("该游戏需要 12.00 金币，确定购买吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		waitFor(() -> "下载".equals(label(CITY)));
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		// Reopening loads the list from the server again, so "下载" here shows the purchase was
		// stored and not only redrawn.
		open();
		assertEquals("下载", label(CITY));
	}

	@Test
	public void buyingWithoutEnoughCoinsOffersPayAndWithoutUserAsksToLogIn() {
		// No user is logged in, so confirming the purchase starts LoginActivity.
		open();
		row(CITY).performClick();
		confirm();
		assertEquals(LoginActivity.class.getName(), HomeTabs.lastStarted(screen).getComponent().getClassName());

		// User 3 has too few coins: the refusal arrives as a second dialog, its positive button
		// starts PayActivity, and the label keeps the price.
		login("3");
		open();
		row(CITY).performClick();
		confirm();
		waitFor(() -> "金币不足，请先充值".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		confirm();
		assertEquals(PayActivity.class.getName(), HomeTabs.lastStarted(screen).getComponent().getClassName());
		assertEquals("12.0金币", label(CITY));
	}

	@Test
	public void downloadFollowsItsProgressToInstallAndIsCounted() throws Exception {
		open();
		assertEquals("下载", label(FARM));
		row(FARM).performClick();
		// The confirm answers the dialog shown before the download starts.
		confirm();
		// Both conditions are needed: the label alone can read "安装" before the download count is
		// back to zero.
		waitFor(() -> DownloadUtils.getDownloadCount() == 0 && "安装".equals(label(FARM)));
		// Called before the install click with its result unused; the installer intent is read
		// from the next call.
		HomeTabs.lastStarted(screen);
		row(FARM).performClick();
		Intent installer = HomeTabs.lastStarted(screen);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(DownloadUtils.getDownloadPath() + "game1.apk", installer.getData().getPath());
		// The count request to yx_download.php appears in the server log once the download
		// finishes.
		assertTrue(serverLog().contains("yx_download.php"));
		open();
		// After the reopen, the server's click count for the farm game reads 321.
		assertEquals(321, HomeTabs.games(list).get(FARM).onclick);

		// deleted in the download manager: the row can download again
		new File(DownloadUtils.getDownloadPath(), "game1.apk").delete();
		screen.sendBroadcast(new Intent("android.intent.action.DownloadDelete").putExtra("package", "com.example.games.farm"));
		waitFor(() -> "下载".equals(label(FARM)));

		// "仅在WiFi下下载" off: on mobile data the download starts without asking
		SetActivityTest.open().findViewById(R.id.layout_wifi_setting).performClick();
		// The latest dialog is kept so assertSame can show the click created no new one.
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		row(FARM).performClick();
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
		waitFor(() -> DownloadUtils.getDownloadCount() == 0 && "安装".equals(label(FARM)));
	}

	@Test
	public void rowsFollowGamesInstalledAndRemoved() throws Exception {
		open();
		ComponentName launcher = install("com.example.games.diner", 5, 0);
		screen.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.games.diner")));
		// The ACTION_PACKAGE_ADDED broadcast makes the diner row read "打开".
		waitFor(() -> "打开".equals(label(DINER)));
		HomeTabs.lastStarted(screen);
		row(DINER).performClick();
		// The click starts the launcher activity registered by install.
		assertEquals(launcher, HomeTabs.lastStarted(screen).getComponent());

		shadowOf(screen.getPackageManager()).deletePackage("com.example.games.diner");
		// Deleting the package and sending ACTION_PACKAGE_REMOVED makes the row return to "下载".
		screen.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.games.diner")));
		waitFor(() -> "下载".equals(label(DINER)));
	}
}
