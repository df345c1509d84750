/*
 * Shared base for the Robolectric tests that run the app against the replacement server. Before
 * each test it resets the server and clears the preferences UserUtil kept from an earlier test;
 * after each test it points the proxy setting back at the server. The network helpers swap the
 * JVM's http.proxyPort to fake offline, a held request or a return online, and waitFor pumps the
 * main looper, because the app's replies are delivered there. The other helpers read views and
 * lists, follow started activities, log a user in, tap dialog buttons and install fake packages
 * through the shadow package manager.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.gamecenter.database.DBAdapter;
import com.zenvinor.gamecenter.download.DownloadManager;
import com.zenvinor.gamecenter.download.DownloadUtils;
import com.zenvinor.gamecenter.utils.UserUtil;
import com.zenvinor.gamecenter_cn.R;

/**
 * Base of the tests that run the app against the replacement server (stubs/server), which the
 * test command starts; the JVM's proxy setting points the app at it. Each test starts from the
 * server's seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void resetServer() throws Exception {
		// The reset request goes through the same proxy as the app's requests; if it fails, served
		// throws and the test fails during setup.
		served("http://updates.example/server/reset");
	}

	/** UserUtil keeps the preferences of the first test's application in a static field: drop them. */
	@Before
	public void forgetCachedPreferences() throws Exception {
		// The field is found by reflection; if it is renamed, getDeclaredField throws and every
		// test fails in setup.
		Field f = UserUtil.class.getDeclaredField("mPreferences");
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * The proxy port the JVM started with, saved by the first proxyTo call so online can restore
	 * it; it stays null until a test redirects.
	 */
	private static String serverPort;

	/** Points the JVM's proxy setting, and so the app's requests, at port instead of the replacement server. */
	protected static void proxyTo(int port) {
		// Only the first call saves the port, so a second redirect in the same test cannot
		// overwrite the server's port with a redirected one.
		if (serverPort == null) {
			serverPort = System.getProperty("http.proxyPort");
		}
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Points the proxy setting at a port nothing listens on: every request fails to connect, as offline. */
	protected static void offline() throws IOException {
		// Port 0 asks the system for any free port. The socket is closed as the try block ends, so
		// the port is known but nothing listens on it.
		try (ServerSocket s = new ServerSocket(0)) {
			proxyTo(s.getLocalPort());
		}
	}

	/** Points the proxy setting at a socket that takes the app's requests and answers none until closed. */
	protected static ServerSocket holding() throws IOException {
		// The caller owns this socket and must close it. While it is open, connections wait in its
		// backlog without being accepted, so a request neither succeeds nor fails.
		ServerSocket s = new ServerSocket(0);
		proxyTo(s.getLocalPort());
		return s;
	}

	/** Points the proxy setting back at the replacement server. */
	protected static void online() {
		// If no redirect happened, the property still names the server and nothing changes.
		if (serverPort != null) {
			System.setProperty("http.proxyPort", serverPort);
		}
	}

	@After
	public void backOnline() {
		online();
	}

	/** Runs the main looper until done holds, as the app's HTTP replies and downloads arrive on it. */
	protected static void waitFor(BooleanSupplier done) {
		// The limit is 20 seconds. Each round runs everything due on the main looper, checks the
		// condition, then sleeps 20 ms so background threads can post more work.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt during the sleep fails the test, like a timeout.
				throw new AssertionError(e);
			}
		}
	}

	/** The bytes the server answers for the URL. */
	protected static byte[] served(String url) throws IOException {
		// openStream goes through the JVM proxy setting, so the request reaches whichever port
		// proxyTo set last.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The server's log so far (build folder/server.log, beside resources.ap_): its requests and "mails". */
	protected static String serverLog() throws IOException {
		Properties p = new Properties();
		// Robolectric's test_config.properties names the resources apk, and the server log lies in
		// the same folder.
		try (InputStream in = AppTest.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
			p.load(in);
		}
		File dir = new File(p.getProperty("android_resource_apk")).getParentFile();
		return new String(Files.readAllBytes(new File(dir, "server.log").toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * A fresh install with an SD card for downloads. DownloadUtils' class initialiser runs once a
	 * JVM: point it at this test's application, download folder and database.
	 */
	protected static void freshDownloads() {
		// External storage is reported as mounted, so the download folder under it can be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DownloadUtils.mContext = BaseApplication.mContext;
		// Nulling the static adapter means the database is opened again for this test's
		// application.
		ReflectionHelpers.setStaticField(DBAdapter.class, "mDbAdapter", null);
		// The download manager for the download folder gets DownloadUtils' stored callback again,
		// so download events reach the code under test.
		DownloadManager.getDownloadManager(DownloadUtils.getDownloadPath()).setDownLoadCallback(
				ReflectionHelpers.getStaticField(DownloadUtils.class, "downLoadCallback"));
	}

	/** Logs the seed user in, as LoginActivity does: the uid in the app's preferences. */
	protected static void login(String uid) {
		// commit writes synchronously, so the app sees the uid as soon as this returns.
		BaseApplication.mContext.getSharedPreferences(BaseApplication.mAppName, Context.MODE_PRIVATE)
				.edit().putString("uid", uid).commit();
	}

	// ---- screens ----

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The text of view id in row i of the list, as the list's adapter draws the row. */
	protected static String rowText(ListView list, int i, int id) {
		return text(list.getAdapter().getView(i, null, list), id);
	}

	/** The list's own adapter, header and footer rows left out (null before the list has one). */
	protected static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter once headers or footers exist;
		// unwrapping gives only the data rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Starts the next activity that from started, with the Intent it sent; it must be a screen. */
	protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// getNextStartedActivity returns null when nothing was started, and then the getComponent
		// call fails the test.
		Intent sent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), sent.getComponent().getClassName());
		// setup takes the new screen through create, start and resume, so its views exist when the
		// caller reads them.
		return Robolectric.buildActivity(screen, sent).setup().get();
	}

	/** Clicks from's view, then starts the activity the click started, as follow(from, screen). */
	protected static <T extends Activity> T follow(Activity from, int view, Class<T> screen) {
		from.findViewById(view).performClick();
		return follow(from, screen);
	}

	/** Types the text into a comment screen, submits it and waits for the screen to close. */
	protected static void submit(Activity form, String text) {
		((EditText) form.findViewById(R.id.editFeedContent)).setText(text);
		form.findViewById(R.id.btnSubmit).performClick();
		// isFinishing becomes true once the form calls finish after the server has accepted the
		// text.
		waitFor(form::isFinishing);
	}

	/** Hands the form's result back to the screen that started it for a result. */
	protected static void returnResult(Activity from, Activity form) {
		// The next intent started for a result is matched with the form's result code and no data,
		// and delivered to from's onActivityResult.
		ShadowActivity.IntentForResult sent = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).receiveResult(sent.intent, shadowOf(form).getResultCode(), null);
	}

	/** Taps the positive button of the latest dialog. */
	protected static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the looper lets the click's posted work, such as a new request or dialog, begin
		// before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Installs a package as the system does, with a launcher activity &lt;pkg&gt;.Main, which it returns. */
	protected static ComponentName install(String pkg, int versionCode, int flags) throws Exception {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.versionCode = versionCode;
		// The version name comes from the code, so version 5 is named "5.0".
		p.versionName = versionCode + ".0";
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		p.applicationInfo.flags = flags;
		ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		Context app = RuntimeEnvironment.getApplication();
		// The package is registered first, then a launcher activity and a MAIN/LAUNCHER filter, so
		// a launch intent for the package resolves to the returned component.
		shadowOf(app.getPackageManager()).installPackage(p);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
		return launcher;
	}
}
