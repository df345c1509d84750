/*
 * Robolectric tests of the registration screen, which is reached from the login screen's register
 * button. fill types all five fields and taps register. The first test sends a taken email and
 * then a new one, hands the result back to the login screen, and logs in again with the new
 * account. The second test checks the toasts from the screen's own field checks and the terms
 * link. Both use inherited helpers such as waitFor, follow and serverLog.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenvinor.gamecenter_cn.R;

public class RegisterActivityTest extends AppTest {

	/**
	 * Sets the fields in a fixed order and then clicks register, so each call submits the form
	 * exactly once with the strings exactly as given.
	 */
	static void fill(Activity a, String email, String password, String again, String nickname, String phone) {
		((EditText) a.findViewById(R.id.editUserEmail)).setText(email);
		((EditText) a.findViewById(R.id.editUserPassWord)).setText(password);
		((EditText) a.findViewById(R.id.editUserPassWordAgain)).setText(again);
		((EditText) a.findViewById(R.id.editUserName)).setText(nickname);
		((EditText) a.findViewById(R.id.editUserPhoneNum)).setText(phone);
		a.findViewById(R.id.btnRegister).performClick();
	}

	/**
	 * Register from the login screen, the password in the request's body: a taken email gets the
	 * server's refusal; a new one logs in.
	 */
	@Test
	public void registersAndLogsIn() throws Exception {
		// Records the log's current length, so that the later substring searches only the requests
		// made during this test.
		int logged = serverLog().length();
		LoginActivity login = LoginActivityTest.start();
		RegisterActivity a = follow(login, R.id.btnRegster, RegisterActivity.class);
		fill(a, "test@example.com", "abcdef", "abcdef", "阿新", "13900000009");
		// The server's refusal arrives as a toast, and the screen must still be open afterwards so
		// that the user can correct the email.
		waitFor(() -> "该邮箱已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());

		fill(a, "new@example.com", "abcdef", "abcdef", "阿新", "13900000009");
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The new account's uid is read from what the finished screen stored, and the test expects
		// 4.
		assertEquals("4", LoginActivityTest.uid(a));
		assertTrue(serverLog().substring(logged).contains("POST /game_english/yx_register.php "));
		// Robolectric does not deliver activity results by itself, so receiveResult hands
		// RESULT_OK to the login screen, which must then finish.
		shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());

		// A new login screen given the new credentials must reach the same uid, which shows that
		// the server kept the account.
		LoginActivity again = LoginActivityTest.start();
		LoginActivityTest.login(again, "new@example.com", "abcdef");
		waitFor(again::isFinishing);
		assertEquals("4", LoginActivityTest.uid(again));
	}

	/** The screen's own checks come before any request; the terms link opens the protocol page. */
	@Test
	public void checksFieldsAndOpensTerms() {
		RegisterActivity a = follow(LoginActivityTest.start(), R.id.btnRegster, RegisterActivity.class);
		// Each row holds email, password, repeat, nickname and phone, followed by the expected
		// toast, and each row breaks one rule. For example, the third row has a three-letter
		// password and the last row a seven-digit phone.
		String[][] cases = { { "not-an-email", "abcdef", "abcdef", "阿新", "13900000009", a.getString(R.string.txt_email_wrong) },
				{ "new@example.com", "abcdef", "abcdef", "", "13900000009", a.getString(R.string.txt_username_no_null) },
				{ "new@example.com", "abc", "abc", "阿新", "13900000009", a.getString(R.string.txt_password_num) },
				{ "new@example.com", "abcdef", "abcdeg", "阿新", "13900000009", a.getString(R.string.txt_password_again) },
				{ "new@example.com", "abcdef", "abcdef", "阿新", "1390000", a.getString(R.string.txt_phone_wrong) } };
		for (String[] c : cases) {
			fill(a, c[0], c[1], c[2], c[3], c[4]);
			assertEquals(c[5], ShadowToast.getTextOfLatestToast());
		}
		// None of the five submits showed any dialog, which is how the test tells that the checks
		// stopped them before any request.
		assertNull(ShadowDialog.getLatestDialog());

		// Tapping the terms text opens ProtocolActivity, and finding its back image shows that its
		// layout was built.
		assertNotNull(follow(a, R.id.editTextRoulMessage, ProtocolActivity.class).findViewById(R.id.imgBack));
	}
}
