package com.zenvinor.gamecenter;

import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.os.Looper;

import com.zenvinor.base.BaseApplication;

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

	/** Logs the seed user in, as LoginActivity does: the uid in the app's preferences. */
	protected static void login(String uid) {
		BaseApplication.mContext.getSharedPreferences(BaseApplication.mAppName, Context.MODE_PRIVATE)
				.edit().putString("uid", uid).commit();
	}
}
