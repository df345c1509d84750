/*
 * Tests the forgotten-password screen against the test server. resetsPasswordWithMailedCode reads
 * the server log to find the reset code the server "mailed" and runs the whole flow: a wrong code
 * refused, the correct code accepted, and then a login with the new password rather than the old
 * one. checksFieldsBeforeRequest covers the screen's own input checks, which answer with toasts
 * and need no server.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.zenvinor.gamecenter_cn.R;

public class FindPasswordActivityTest extends AppTest {

	static void set(FindPasswordActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The code the server "mailed" (wrote to its log) to this address since the log had that length. */
	static String mailedCode(int logged, String email) throws Exception {
		// Pattern.quote keeps the dots and other characters of the address from acting as regex
		// syntax. Only log text after offset logged is searched, so codes from earlier tests are
		// ignored.
		Matcher m = Pattern.compile("mail to " + Pattern.quote(email) + ": reset code (\\d+)")
				.matcher(serverLog().substring(logged));
		String code = null;
		// The loop keeps the last match, so if several codes went to the address the newest one
		// wins. It returns null when none was sent.
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** Forgotten password from the login screen: code by mail, a wrong code refused, new password set. */
	@Test
	public void resetsPasswordWithMailedCode() throws Exception {
		// The log length before the flow starts marks where mailedCode begins searching.
		int logged = serverLog().length();
		LoginActivity login = LoginActivityTest.start();
		FindPasswordActivity a = follow(login, R.id.textView_forgot_psw, FindPasswordActivity.class);

		set(a, R.id.editText_email, "test@example.com");
		a.findViewById(R.id.btn_send_email).performClick();
		waitFor(() -> "验证码已发送到邮箱".equals(ShadowToast.getTextOfLatestToast()));
		String code = mailedCode(logged, "test@example.com");
		assertNotNull(code);

		set(a, R.id.editText_verify_code, code.equals("000000") ? "111111" : "000000");
		set(a, R.id.editText_psw1, "newpass1");
		set(a, R.id.editText_psw2, "newpass1");
		a.findViewById(R.id.btn_complete).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		set(a, R.id.editText_verify_code, code);
		a.findViewById(R.id.btn_complete).performClick();
		waitFor(() -> "密码已修改".equals(ShadowToast.getTextOfLatestToast()));
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.tip_dialog_message), shadowOf(tip).getMessage().toString());
		// The tip dialog's positive button closes the screen, which the wait on isFinishing
		// confirms.
		tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);

		// The old password must now be refused before the new one is tried on the same login
		// screen.
		LoginActivityTest.login(login, "test@example.com", "123456");
		waitFor(() -> "邮箱或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		LoginActivityTest.login(login, "test@example.com", "newpass1");
		waitFor(login::isFinishing);
		assertEquals("1", LoginActivityTest.uid(login));
	}

	/** The screen's checks: email format, empty code, password length and repeat. */
	@Test
	public void checksFieldsBeforeRequest() {
		FindPasswordActivity a = Robolectric.buildActivity(FindPasswordActivity.class, new Intent()).setup().get();
		set(a, R.id.editText_email, "test@");
		// The send button checks the email first; "test@" fails the format check before any
		// request is made.
		a.findViewById(R.id.btn_send_email).performClick();
		assertEquals(a.getString(R.string.txt_email_wrong), ShadowToast.getTextOfLatestToast());
		// Complete with an empty code stops at the code check, before the passwords are looked at.
		a.findViewById(R.id.btn_complete).performClick();
		assertEquals(a.getString(R.string.varify_code_empty), ShadowToast.getTextOfLatestToast());
		set(a, R.id.editText_verify_code, "123456");
		set(a, R.id.editText_psw1, "short");
		// "short" has a code in place but a password of five characters, which fails the length
		// check.
		a.findViewById(R.id.btn_complete).performClick();
		assertEquals(a.getString(R.string.txt_password_num), ShadowToast.getTextOfLatestToast());
		set(a, R.id.editText_psw1, "newpass1");
		set(a, R.id.editText_psw2, "newpass2");
		a.findViewById(R.id.btn_complete).performClick();
		assertEquals(a.getString(R.string.txt_password_again), ShadowToast.getTextOfLatestToast());
	}
}
