/*
 * Runs the manager screen against real downloads from the test server. Tests start the home
 * screen, queue downloads through DownloadUtils as the detail page would, open the manager from
 * the menu and read its rows from the downloads tab's expandable adapter: group 0 holds downloads
 * not finished, group 1 finished ones. Hold, a proxy selector put in place for .apk requests,
 * stops each download after its first HELD bytes until released, so running, waiting and paused
 * states can be seen; letGo closes it and waits for every download to end. Started activities are
 * drained into starts so installer checks survive later reads.
 */
package com.zenvinor.gamecenter;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.zenvinor.gamecenter.adapter.ManagerDownloadExpandableListAdapter;
import com.zenvinor.gamecenter.adapter.ManagerSoftExpandableListAdapter;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.DownloadInfo;
import com.zenvinor.gamecenter.database.DBAdapter;
import com.zenvinor.gamecenter.download.DownloadUtils;
import com.zenvinor.gamecenter_cn.R;

/**
 * The manager (GameMenu's "manager" row): the downloads tab over the app's download database,
 * with real downloads of the APKs the server serves, and the installed-apps tab.
 */
public class ManagerActivityTest extends AppTest {

	/**
	 * The test application whose started activities, broadcasts and receivers are read through its
	 * shadow.
	 */
	private Application app;
	private String base;
	/**
	 * Null until a test needs downloads held; only then does letGo close it.
	 */
	private Hold hold;
	/**
	 * Every activity start taken off the application's queue, kept so installerFor still sees one
	 * after next or an earlier drain took it; tests clear it to look only for fresh starts.
	 */
	private final List<Intent> starts = new ArrayList<>();

	@Before
	public void freshInstall() {
		app = RuntimeEnvironment.getApplication();
		base = BaseApplication.BASE_URL;
		freshDownloads();
	}

	@After
	public void letGo() throws IOException {
		if (hold != null) {
			// Closing releases any download still held, without which the wait below could never
			// end.
			hold.close();
		}
		// No download may be left running into the next test.
		waitFor(() -> DownloadUtils.getDownloadCount() == 0);
	}

	@Test
	public void downloadsTabPausesResumesInstallsAndDeletes() throws Exception {
		SlidingTitleBar home = start();
		DownloadInfo farm = download("1", "game1.apk", "com.example.games.farm");
		// Hold is not on yet, so this first download runs to the end and reaches the installer.
		waitFor(() -> installerFor("game1.apk"));
		hold = new Hold();
		DownloadInfo diner = download("2", "game2.apk", "com.example.games.diner");
		DownloadInfo bubble = download("4", "game4.apk", "com.example.games.bubble");
		File partial = new File(diner.fileDir, "game2.apk.download");
		// Both held downloads have their first 200 bytes; the partial file of one is exactly that
		// long, which the pause check below relies on.
		waitFor(() -> hold.held.size() == 2 && partial.length() == Hold.HELD);
		ManagerActivity m = openManager(home);
		// Group 0 lists downloads under way, group 1 finished ones.
		assertEquals("下载中", text(row(m, 0, diner), R.id.btnDownloadState));
		assertEquals("安装", text(row(m, 1, farm), R.id.btnDownloadState));

		// pause a running one: its partial file stays
		click(m, 0, diner, R.id.btnDownloadState);
		settle(() -> "继续".equals(text(row(m, 0, diner), R.id.btnDownloadState)));
		// Still exactly HELD bytes: the pause kept what had come and added nothing.
		assertEquals(Hold.HELD, partial.length());

		// cancel a running one: its partial file and its row go
		click(m, 0, bubble, R.id.btnCancleDownload);
		settle(() -> index(m, 0, bubble) < 0);
		assertFalse(new File(bubble.fileDir, "game4.apk.download").exists());

		// resume the paused one when its connection is gone: a Range request goes on from its partial file
		hold.cut();
		// Closing also turns the proxy off, so the resumed request goes straight to the server.
		hold.close();
		click(m, 0, diner, R.id.btnDownloadState);
		settle(() -> installerFor("game2.apk"));
		// The server answers the resume with 206 for the range from byte 200 on, and the joined
		// file matches what the server serves byte for byte.
		assertTrue(serverLog().contains("files/game2.apk bytes=" + Hold.HELD + "- -> 206"));
		assertArrayEquals(served(diner.appDownloadUrl),
				Files.readAllBytes(new File(diner.fileDir, "game2.apk").toPath()));

		// a finished one: install, open its detail, delete it
		starts.clear();
		// starts was cleared first, so only an installer opened by this click counts.
		click(m, 1, farm, R.id.btnDownloadState);
		assertTrue(installerFor("game1.apk"));
		click(m, 1, farm, R.id.btnLookDetail);
		Intent detail = next();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("app_id"));
		// A finished row hands the detail page 100 percent and the whole file's size.
		assertEquals(100L, detail.getLongExtra("detail_download_percent", 0));
		assertEquals(served(farm.appDownloadUrl).length,
				detail.getLongExtra("detail_downlaod_app_total_size", 0));
		click(m, 1, farm, R.id.btnCancleDownload);
		// The deletion's work is posted to the main looper; idling runs it before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-1, index(m, 1, farm));
		assertFalse(new File(farm.fileDir, "game1.apk").exists());
		assertFalse(DBAdapter.getInstance().checkTaskForUrl(farm.appDownloadUrl));
		// A delete broadcast naming the removed package has gone out.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "android.intent.action.DownloadDelete"
				.equals(i.getAction()) && "com.example.games.farm".equals(i.getStringExtra("package"))));
	}

	@Test
	public void atMostThreeDownloadsRunTheRestWaitAndStartAsOneFinishes() throws Exception {
		SlidingTitleBar home = start();
		hold = new Hold();
		List<DownloadInfo> all = new ArrayList<>();
		StringBuilder states = new StringBuilder();
		for (String id : new String[] { "1", "2", "4", "6", "7" }) {
			DownloadInfo d = download(id, "game" + id + ".apk", null);
			all.add(d);
			states.append(d.download_state).append(' ');
		}
		// The first three start at state 0 and the fourth and fifth wait at state -1: at most
		// three run at once.
		assertEquals("0 0 0 -1 -1 ", states.toString());
		waitFor(() -> hold.held.size() == 3);
		ManagerActivity m = openManager(home);
		assertEquals("下载中 下载中 下载中 等待 等待 ", buttons(m, all));

		// one finishes: the first waiting one starts, the last still waits
		hold.release(1);
		// One held download gets the rest of its file and finishes; the fourth starts and is held,
		// bringing held back to 3, while the fifth waits. Which one finishes depends on which
		// relay thread takes the permit, so the labels are sorted before comparing.
		settle(() -> buttons(m, all).endsWith("下载中 等待 ") && hold.held.size() == 3);
		String[] now = buttons(m, all).split(" ");
		Arrays.sort(now);
		assertEquals("[下载中, 下载中, 下载中, 安装, 等待]", Arrays.toString(now));
		assertEquals(3, DownloadUtils.getDownloadCount());

		hold.close();
		// Closing releases every held connection, so all five finish.
		settle(() -> buttons(m, all).equals("安装 安装 安装 安装 安装 "));
		// The database returns all five tasks afterwards.
		assertEquals(5, DBAdapter.getInstance().getAllDownloadTask(true).size());
	}

	@Test
	public void downloadsLeftRunningByAnEarlierRunShowAsPausedOrFinished() throws Exception {
		SlidingTitleBar home = start();
		// One row with a 200-byte partial file and one with the whole file, both saved as running
		// with state 0.
		DownloadInfo cut = leftRunning("2", "game2.apk", Hold.HELD);
		DownloadInfo whole = leftRunning("6", "game6.apk", -1);
		ManagerActivity m = openManager(home);
		assertEquals("继续", text(row(m, 0, cut), R.id.btnDownloadState));
		// Opening the manager stores state 2 for the cut one, and its button offers to continue.
		assertEquals(2, DBAdapter.getInstance().chekApkDownloadState("2"));
		// With the whole file present, the other counts as finished.
		assertEquals("安装", text(row(m, 1, whole), R.id.btnDownloadState));
	}

	@Test
	public void aFinishedPackageGoesToTheInstallerAnythingElseIsDeleted() throws Exception {
		DownloadInfo sudoku = download("6", "game6.apk", "com.example.games.sudoku");
		DownloadInfo broken = download("8", "welcome.png", null);
		// Both must end: the package reaches the installer, and the png download finishes too.
		waitFor(() -> installerFor("game6.apk") && DownloadUtils.getDownloadCount() == 0);
		ManagerActivity m = openManager();
		assertEquals("安装", text(row(m, 1, sudoku), R.id.btnDownloadState));
		// The non-package file stays in group 0 with a retry button, its file deleted and no
		// installer opened for it.
		assertEquals("重试", text(row(m, 0, broken), R.id.btnDownloadState));
		assertFalse(new File(broken.fileDir, "welcome.png").exists());
		assertFalse(installerFor("welcome.png"));
	}

	@Test
	public void installedAppsTabChecksUpdatesAndUpdates() throws Exception {
		// Version codes 1 and 7; the app flagged as a system one is left out of both groups below.
		install("com.example.games.farm", 1, 0);
		install("com.example.games.bubble", 7, 0);
		install("com.example.system.tool", 1, ApplicationInfo.FLAG_SYSTEM);
		ManagerActivity m = openManager();
		m.getView().findViewById(R.id.txtSoftManger).performClick();
		ExpandableListView list = (ExpandableListView) m.getView().findViewById(R.id.expandableListViewSoft);
		settle(() -> list.getExpandableListAdapter() != null);
		ManagerSoftExpandableListAdapter soft = (ManagerSoftExpandableListAdapter) list.getExpandableListAdapter();
		// The update check posts the installed package names with their version codes.
		assertTrue(serverLog().matches("(?s).*POST /game_english/yx_upgrade.php \\{[^\n]*packagename=[^\n]*"
				+ "com.example.games.farm[^\n]*versioncode=.*"));
		// Group 0 holds apps with an update, here farm and the app itself; group 1 the other user
		// apps; sorted names keep order out of the comparison.
		assertEquals("[com.example.games.farm, " + app.getPackageName() + "]", packages(soft, 0));
		assertEquals("[com.example.games.bubble]", packages(soft, 1));
		// The order within group 0 is not fixed, so farm's position is looked up and the other row
		// is at 1 - farm.
		int farm = soft.child.get(0).get(0).pachagename.equals("com.example.games.farm") ? 0 : 1;
		assertEquals("更新", text(softRow(soft, list, 0, farm), R.id.btUpgrade));
		softRow(soft, list, 0, farm).findViewById(R.id.btnLookDetail).performClick();
		assertEquals("1", next().getStringExtra("app_id"));

		// app info and uninstall of a local app; the system's "removed" takes its row away
		softRow(soft, list, 1, 0).findViewById(R.id.btnMoveToSd).performClick();
		Intent info = next();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
		assertEquals("package:com.example.games.bubble", info.getDataString());
		softRow(soft, list, 1, 0).findViewById(R.id.btnUnInstallDownload).performClick();
		Intent uninstall = next();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.games.bubble", uninstall.getDataString());
		shadowOf(app.getPackageManager()).deletePackage("com.example.games.bubble");
		// The removal broadcast is what takes the row away, sent after the package manager no
		// longer has the package.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.games.bubble")));
		settle(() -> packages(soft, 1).equals("[]"));

		// hide one update; update the other, which downloads and installs: on mobile data it asks
		// first, and with "仅在WiFi下下载" off it starts at once
		softRow(soft, list, 0, 1 - farm).findViewById(R.id.btnCancleUpgrade).performClick();
		// Hiding the app's own update leaves farm alone in group 0, at index 0.
		assertEquals("[com.example.games.farm]", packages(soft, 0));
		softRow(soft, list, 0, 0).findViewById(R.id.linUpgrade).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.nowifi_dialog_message), shadowOf(confirm).getMessage().toString());
		// The negative button closes the dialog without downloading.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Switches the wifi-only setting off from the settings screen.
		SetActivityTest.open().findViewById(R.id.layout_wifi_setting).performClick();
		softRow(soft, list, 0, 0).findViewById(R.id.linUpgrade).performClick();
		// No new dialog this time: the latest is still the earlier one, and the download starts at
		// once.
		assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());
		settle(() -> installerFor("game1.apk"));
		install("com.example.games.farm", 3, 0);
		// With version 3 installed and announced, the row shows the updated label.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.games.farm")));
		settle(() -> "已更新".equals(text(softRow(soft, list, 0, 0), R.id.btUpgrade)));
	}

	/** The installed-apps tab opened again after its update check failed: each app once. */
	@Test
	public void installedAppsTabAgainAfterAFailedUpdateCheck() throws Exception {
		install("com.example.games.farm", 1, 0);
		install("com.example.games.bubble", 7, 0);
		ManagerActivity m = openManager();
		offline();
		m.getView().findViewById(R.id.txtSoftManger).performClick();
		// The first check fails offline, shown by the network error toast.
		settle(() -> app.getString(R.string.tost_message_network_error).equals(ShadowToast.getTextOfLatestToast()));
		online();
		m.getView().findViewById(R.id.txtSoftManger).performClick();
		ExpandableListView list = (ExpandableListView) m.getView().findViewById(R.id.expandableListViewSoft);
		settle(() -> list.getExpandableListAdapter() != null);
		ManagerSoftExpandableListAdapter soft = (ManagerSoftExpandableListAdapter) list.getExpandableListAdapter();
		assertEquals("[com.example.games.farm, " + app.getPackageName() + "]", packages(soft, 0));
		assertEquals("[com.example.games.bubble]", packages(soft, 1));
		// the second check sends the three packages once each
		String log = serverLog();
		String check = log.substring(log.lastIndexOf("POST /game_english/yx_upgrade.php"));
		// The text of the last check between packagename= and versioncode is the comma-joined
		// names: farm, bubble and the app's own package split into exactly 3, so the failed
		// attempt left no duplicates.
		assertEquals(3, check.substring(check.indexOf("packagename="), check.indexOf(", versioncode=")).split(",").length);
	}

	/** The manager left for another row of the menu and opened again: one manager listens. */
	@Test
	public void managerOpenedAgainListensOnce() {
		login("1");
		SlidingTitleBar home = start();
		openManager(home);
		// Leaves for another menu row before opening the manager again.
		HomeTabs.fromMenu(home, R.id.layout_ceremony, "D");
		openManager(home);
		// One manager registers two receivers of its own nested classes; a registration left from
		// the first opening would push the count past 2.
		assertEquals(2, shadowOf(app).getRegisteredReceivers().stream()
				.filter(r -> r.broadcastReceiver.getClass().getEnclosingClass() == ManagerActivity.class).count());
	}

	@Test
	public void ownUpdateFromTheUpgradeDialogGoesThroughTheDownloadList() throws Exception {
		SlidingTitleBar home = start();
		// The upgrade dialog that start waits for is confirmed, which downloads the app's own
		// package.
		confirm();
		settle(() -> installerFor("gamecenter.apk"));
		ManagerActivity m = openManager(home);
		// Only the URL matters for finding its row, since index compares by URL.
		DownloadInfo self = new DownloadInfo();
		self.appDownloadUrl = base + "files/gamecenter.apk";
		View row = row(m, 1, self);
		// The row shows the app's name.
		assertEquals(com.zenvinor.base.BaseApplication.mAppName, text(row, R.id.txtAppName));
		starts.clear();
		row.findViewById(R.id.btnDownloadState).performClick();
		// The installer opens again for the same file from the row's button.
		assertTrue(installerFor("gamecenter.apk"));
	}

	// ---- the app as the user reaches it ----

	/** A download of a file the server serves, into the download folder. */
	private DownloadInfo info(String appId, String file) {
		DownloadInfo d = new DownloadInfo();
		d.appName = "game " + appId;
		d.app_id = appId;
		d.appDownloadUrl = base + "files/" + file;
		d.fileName = file;
		d.fileDir = DownloadUtils.getDownloadPath();
		return d;
	}

	/** Starts a download as the detail page's download button does. */
	private DownloadInfo download(String appId, String file, String pkg) {
		DownloadInfo d = info(appId, file);
		d.app_icon_url = base + "files/icon1.png";
		d.packageName = pkg;
		DownloadUtils.addDownloadTask(d);
		return d;
	}

	/**
	 * A download row still "downloading" as an app stopped mid-download leaves it, with the first
	 * bytes of the file (or all of them when bytes is -1).
	 */
	private DownloadInfo leftRunning(String appId, String file, int bytes) throws IOException {
		DownloadInfo d = info(appId, file);
		// State 0 is what a running download is saved with, as the state check in the concurrency
		// test shows.
		d.download_state = 0;
		DBAdapter.getInstance().saveDownloadTask(d);
		byte[] served = served(d.appDownloadUrl);
		// bytes -1 writes the whole file under its final name; otherwise the first bytes go under
		// the .download name a running download uses.
		Files.write(new File(d.fileDir, bytes < 0 ? file : file + ".download").toPath(),
				bytes < 0 ? served : Arrays.copyOf(served, bytes));
		return d;
	}

	/** The home screen as the welcome screen opens it, its first requests answered. */
	private SlidingTitleBar start() {
		SlidingTitleBar home = Robolectric.buildActivity(SlidingTitleBar.class,
				new Intent(app, SlidingTitleBar.class)).setup().get();
		ListView games = (ListView) home.findViewById(R.id.listViewApps);
		// Waits for both an alert dialog and at least one game row beyond the headers and footers,
		// so the home screen's first requests have been answered.
		settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& games.getAdapter().getCount() > games.getHeaderViewsCount() + games.getFooterViewsCount());
		return home;
	}

	private ManagerActivity openManager() {
		return openManager(start());
	}

	/** The menu's manager row, then the downloads tab's list. */
	private ManagerActivity openManager(SlidingTitleBar home) {
		ManagerActivity m = (ManagerActivity) HomeTabs.fromMenu(home, R.id.layout_manager, "F");
		// The manager fills its downloads list later; its adapter being set marks the tab ready.
		settle(() -> downloads(m) != null);
		return m;
	}

	private static ManagerDownloadExpandableListAdapter downloads(ManagerActivity m) {
		return (ManagerDownloadExpandableListAdapter) ((ExpandableListView) m.getView()
				.findViewById(R.id.listviewDownload)).getExpandableListAdapter();
	}

	private static int index(ManagerActivity m, int group, DownloadInfo d) {
		// Finds a download by URL, since the adapter holds its own objects rather than the ones
		// the test made; -1 when absent.
		List<DownloadInfo> rows = downloads(m).child.get(group);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).appDownloadUrl.equals(d.appDownloadUrl)) {
				return i;
			}
		}
		return -1;
	}

	/** The row of the download as the list draws it. */
	private static View row(ManagerActivity m, int group, DownloadInfo d) {
		int i = index(m, group, d);
		assertTrue("no row for " + d.appDownloadUrl + " in group " + group, i >= 0);
		// A fresh view with no view to reuse, so it shows the row's state as it is now.
		return downloads(m).getChildView(group, i, false, null, (ExpandableListView) m.getView()
				.findViewById(R.id.listviewDownload));
	}

	private static void click(ManagerActivity m, int group, DownloadInfo d, int button) {
		row(m, group, d).findViewById(button).performClick();
	}

	/** The state buttons' texts of the downloads, in order. */
	private static String buttons(ManagerActivity m, List<DownloadInfo> all) {
		StringBuilder sb = new StringBuilder();
		for (DownloadInfo d : all) {
			// Each download is read from group 0 if it is there, otherwise from group 1.
			sb.append(text(row(m, index(m, 0, d) >= 0 ? 0 : 1, d), R.id.btnDownloadState)).append(' ');
		}
		return sb.toString();
	}

	private static View softRow(ManagerSoftExpandableListAdapter soft, ExpandableListView list, int group, int child) {
		return soft.getChildView(group, child, false, null, list);
	}

	private static String packages(ManagerSoftExpandableListAdapter soft, int group) {
		List<String> names = new ArrayList<>();
		soft.child.get(group).forEach(a -> names.add(a.pachagename));
		// Sorted so the string does not depend on the adapter's order.
		names.sort(null);
		return names.toString();
	}

	/** The next activity started (they are all recorded in one queue). */
	private Intent next() {
		Intent i = shadowOf(app).getNextStartedActivity();
		starts.add(i);
		return i;
	}

	/** Whether the system installer was opened for the downloaded file. */
	private boolean installerFor(String file) {
		// Drains the application's start queue into starts, since each read takes a start off the
		// queue for good.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			starts.add(i);
		}
		for (Intent i : starts) {
			// The installer intent views the package-archive type, with a path equal to the
			// download path with the file name appended directly.
			if (Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType())
					&& i.getData().getPath().equals(DownloadUtils.getDownloadPath() + file)) {
				return true;
			}
		}
		return false;
	}

	/** As waitFor, with the main looper's clock going on: the manager posts its work for later. */
	private static void settle(BooleanSupplier done) {
		waitFor(() -> {
			// Each poll moves the main looper's clock 500 ms so work posted for later runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return done.getAsBoolean();
		});
	}

	/**
	 * Stands between the app and the server for the APK downloads while on: each gets the server's
	 * headers and first HELD bytes, then waits for a release (or a cut), so a test sees downloads
	 * running.
	 */
	static class Hold extends ProxySelector implements Closeable {
		/**
		 * Body bytes each download gets before it waits.
		 */
		static final int HELD = 200;
		/**
		 * The selector in place before, used for every other request and put back on close.
		 */
		final ProxySelector before = ProxySelector.getDefault();
		/**
		 * A listening socket on a free loopback port; the app's .apk requests are sent here as to
		 * an HTTP proxy.
		 */
		final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		/**
		 * Starts with no permits, so every relay waits at acquire until release or close.
		 */
		final Semaphore releases = new Semaphore(0);
		/**
		 * App-side sockets now waiting; relay threads add and remove them while tests read the
		 * list, hence copy-on-write.
		 */
		final List<Socket> held = new CopyOnWriteArrayList<>();
		/**
		 * Read by the app's threads in select and written by the test on close.
		 */
		volatile boolean on = true;

		Hold() throws IOException {
			// From here on, connections that use the default selector ask this one, so a Hold must
			// exist before the downloads it is meant to hold start.
			ProxySelector.setDefault(this);
			daemon(() -> {
				try {
					while (true) {
						// accept throws once close has closed the socket, which ends this loop.
						Socket c = socket.accept();
						// Each connection is relayed on its own thread so several downloads can be
						// held at once.
						daemon(() -> relay(c));
					}
				} catch (IOException closed) {
					// close()
				}
			});
		}

		static void daemon(Runnable r) {
			Thread t = new Thread(r, "hold");
			// Daemon threads do not keep the JVM running after the tests.
			t.setDaemon(true);
			t.start();
		}

		@Override
		public List<Proxy> select(URI uri) {
			// Only .apk paths go through the hold, and only while on; icons, API calls and
			// everything after close take the earlier route.
			return on && uri.getPath().endsWith(".apk")
					? List.of(new Proxy(Proxy.Type.HTTP, socket.getLocalSocketAddress())) : before.select(uri);
		}

		@Override
		public void connectFailed(URI uri, SocketAddress sa, IOException e) {
		}

		void relay(Socket app) {
			try (Socket c = app; Socket server = new Socket(InetAddress.getLoopbackAddress(),
					Integer.getInteger("http.proxyPort"))) {
				// Connection and Proxy-Connection lines are dropped in any letter case.
				String request = head(c.getInputStream()).replaceAll("(?im)^(proxy-)?connection:.*\r\n", "");
				// The blank line's last CRLF is taken off and a Connection: close header put
				// before it, so the server closes after the response and transferTo below ends at
				// end of stream.
				server.getOutputStream().write((request.substring(0, request.length() - 2)
						+ "Connection: close\r\n\r\n").getBytes(ISO_8859_1));
				InputStream in = server.getInputStream();
				OutputStream out = c.getOutputStream();
				out.write(head(in).getBytes(ISO_8859_1));
				// At most HELD body bytes, fewer if the file ends first.
				out.write(in.readNBytes(HELD));
				// Flushed before waiting, so the app has these bytes and its partial file reaches
				// HELD while the connection is held.
				out.flush();
				held.add(c);
				// Blocks until release or close gives a permit.
				releases.acquire();
				held.remove(c);
				// Then the rest of the file goes through.
				in.transferTo(out);
			} catch (IOException | InterruptedException e) {
				// the app let go (pause, cancel)
			}
		}

		static String head(InputStream in) throws IOException {
			StringBuilder sb = new StringBuilder();
			// Reads one byte at a time to stop exactly at the blank line, leaving the body unread
			// on the stream; each byte becomes one char, which getBytes with ISO-8859-1 turns back
			// into the same byte.
			while (sb.length() < 4 || !sb.substring(sb.length() - 4).equals("\r\n\r\n")) {
				int b = in.read();
				if (b < 0) {
					// A stream that ends before the blank line has no complete head.
					throw new EOFException();
				}
				sb.append((char) b);
			}
			return sb.toString();
		}

		void release(int n) {
			// Lets n held downloads, in whichever order their threads wake, go on to the end.
			releases.release(n);
		}

		/** Closes the held connections, as a dropped network does. */
		void cut() throws IOException {
			for (Socket c : held) {
				// The relay threads stay at acquire until a permit comes; their writes then fail
				// and they end.
				c.close();
			}
		}

		@Override
		public void close() throws IOException {
			// on makes close run once, so letGo after a test's own close does nothing more.
			if (on) {
				on = false;
				ProxySelector.setDefault(before);
				// 100 permits, more than the downloads any test starts, so every waiting relay and
				// any that arrives late passes.
				releases.release(100);
				// Closing the socket ends the accept loop.
				socket.close();
			}
		}
	}
}
