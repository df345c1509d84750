package com.zenvinor.gamecenter;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.gamecenter.database.DBAdapter;
import com.zenvinor.gamecenter.download.DownloadManager;
import com.zenvinor.gamecenter.download.DownloadUtils;
import com.zenvinor.gamecenter.utils.UserUtil;

/**
 * Base of the tests that run the app against the replacement server (stubs/server), which the
 * test command starts; the JVM's proxy setting points the app at it. Each test starts from the
 * server's seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void resetServer() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://updates.example/server/reset").openConnection();
		try (InputStream in = c.getInputStream()) {
			in.readAllBytes();
		}
	}

	/** UserUtil keeps the preferences of the first test's application in a static field: drop them. */
	@Before
	public void forgetCachedPreferences() throws Exception {
		Field f = UserUtil.class.getDeclaredField("mPreferences");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper until done holds, as the app's HTTP replies and downloads arrive on it. */
	protected static void waitFor(BooleanSupplier done) {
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
				throw new AssertionError(e);
			}
		}
	}

	/** The server's log so far (build folder/server.log, beside resources.ap_): its requests and "mails". */
	protected static String serverLog() throws IOException {
		Properties p = new Properties();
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
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DownloadUtils.mContext = BaseApplication.mContext;
		ReflectionHelpers.setStaticField(DBAdapter.class, "mDbAdapter", null);
		DownloadManager.getDownloadManager(DownloadUtils.getDownloadPath()).setDownLoadCallback(
				ReflectionHelpers.getStaticField(DownloadUtils.class, "downLoadCallback"));
	}

	/** Logs the seed user in, as LoginActivity does: the uid in the app's preferences. */
	protected static void login(String uid) {
		BaseApplication.mContext.getSharedPreferences(BaseApplication.mAppName, Context.MODE_PRIVATE)
				.edit().putString("uid", uid).commit();
	}
}
