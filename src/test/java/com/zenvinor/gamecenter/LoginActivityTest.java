/*
 * Exercises LoginActivity: the email form, the checks made before any request, and a third-party
 * login whose account comes from system properties. Tests set those properties, and location
 * coordinates, before starting the activity; clearAccounts removes them after each test so none
 * leaks into the next. Success is read from the activity finishing with RESULT_OK and from the uid
 * it saved in the app's shared preferences.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.gamecenter_cn.R;

public class LoginActivityTest extends AppTest {

	@After
	public void clearAccounts() {
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
		System.clearProperty("sharesdk.QZone.userId");
		System.clearProperty("sharesdk.QZone.nickname");
	}

	static LoginActivity start() {
		return Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
	}

	static void login(Activity a, String email, String password) {
		((EditText) a.findViewById(R.id.editUserEmail)).setText(email);
		((EditText) a.findViewById(R.id.editUserPassWord)).setText(password);
		a.findViewById(R.id.btnlogin).performClick();
	}

	static String uid(Activity a) {
		// An empty string when no uid is saved, which is how a refused login is told apart from a
		// good one.
		return a.getSharedPreferences(BaseApplication.mAppName, Context.MODE_PRIVATE).getString("uid", "");
	}

	/**
	 * Email login, the password in the request's body: the server refuses a wrong password with
	 * its message, then logs in and gets the location fix.
	 */
	@Test
	public void logsInWithEmailAndReportsLocation() throws Exception {
		System.setProperty("baidu.location.latitude", "39.9");
		System.setProperty("baidu.location.longitude", "116.4");
		// The log's length now, so the checks below read only what this test added.
		int logged = serverLog().length();
		LoginActivity a = start();
		login(a, "test@example.com", "654321");
		// A refused password shows the server's message as a toast and leaves the activity open.
		waitFor(() -> "邮箱或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertEquals("", uid(a));

		login(a, "test@example.com", "123456");
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("1", uid(a));
		assertTrue(serverLog().substring(logged).contains("POST /game_english/yx_login.php "));
		// The location report can come after the activity finishes, so its log line is polled; it
		// must carry uid 1 and the coordinates set above and get code "0" back.
		waitFor(() -> {
			try {
				return serverLog().substring(logged).matches("(?s).*yx_lnglat\\.php \\{[^}]*uid=1, lng=116\\.4, lat=39\\.9\\} -> \\{\"code\":\"0\".*");
			} catch (Exception e) {
				// serverLog throws a checked exception, which the lambda cannot pass on, so it is
				// rethrown as an error.
				throw new AssertionError(e);
			}
		});
	}

	/** An empty email or a password outside 6 to 16 characters is refused before any request. */
	@Test
	public void refusesBadInputBeforeRequest() {
		LoginActivity a = start();
		String[][] cases = { { "", "123456", a.getString(R.string.txt_password_no_null) },
				{ "test@example.com", "", a.getString(R.string.txt_password_num) },
				{ "test@example.com", "12345", a.getString(R.string.txt_password_num) },
				{ "test@example.com", "12345678901234567", a.getString(R.string.txt_password_num) } };
		for (String[] c : cases) {
			// Cleared per case so the latest toast belongs to this attempt: the empty email gets
			// txt_password_no_null, and the empty, 5-character and 17-character passwords get
			// txt_password_num.
			ShadowToast.reset();
			login(a, c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// No dialog came up over all four cases.
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** QQ login through ShareSDK: the server makes a user for the openid and finds it again next time; no account fails. */
	@Test
	public void logsInWithQqAndFailsWithoutAccount() {
		System.setProperty("sharesdk.QZone.userId", "qq-openid-7");
		System.setProperty("sharesdk.QZone.nickname", "企鹅");
		// The same openid logs in twice and maps to user 4 both times: the first login creates the
		// user, the second finds it.
		for (int i = 0; i < 2; i++) {
			LoginActivity a = start();
			a.findViewById(R.id.image_3rd_2).performClick();
			waitFor(a::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
			assertEquals("4", uid(a));
		}

		LoginActivity a = start();
		// The other third-party button has no account properties set, so its verification fails
		// and the activity stays open.
		a.findViewById(R.id.image_3rd_1).performClick();
		waitFor(() -> a.getString(R.string.oauth_verify_failure).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}
}
