/*
 * Tests the settings screen and the screens it opens. open builds a fresh, resumed SetActivity on
 * each call, so every call reads the stored login and switch state again. The tests cover logging
 * out and back in, the three stored switches, sending feedback and replaying the guide. Login
 * state is set through inherited helpers and read back through LoginActivityTest.uid.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.gamecenter_cn.R;

public class SetActivityTest extends AppTest {

	/** The settings screen as the menu's settings button opens it. */
	static SetActivity open() {
		// setup() runs the activity through create, start and resume, so the views reflect the
		// stored state as soon as it returns.
		return Robolectric.buildActivity(SetActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SetActivity.class)).setup().get();
	}

	/** Log out after confirming, then log in again from the settings button. */
	@Test
	public void logsOutAndIn() {
		// Logs user 1 in before the screen is built, so the button shows the log-out label.
		login("1");
		SetActivity a = open();
		Button button = (Button) a.findViewById(R.id.btnLoginOut);
		assertEquals(a.getString(R.string.txt_login_no), button.getText().toString());
		button.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.login_out_dialog_messge), shadowOf(confirm).getMessage().toString());
		// Only the confirm dialog's positive button logs out. The screen then finishes with an
		// empty uid and starts LoginActivity for a result.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
		assertEquals("", LoginActivityTest.uid(a));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

		SetActivity b = open();
		Button again = (Button) b.findViewById(R.id.btnLoginOut);
		assertEquals(b.getString(R.string.txt_login), again.getText().toString());
		LoginActivity login = follow(b, R.id.btnLoginOut, LoginActivity.class);
		LoginActivityTest.login(login, "test@example.com", "123456");
		waitFor(login::isFinishing);
		// The label changes only once the finished login's result is handed back to b.
		returnResult(b, login);
		assertEquals(b.getString(R.string.txt_login_no), again.getText().toString());
	}

	/**
	 * The three switches, on a fresh install as their readers take them (save traffic off, the
	 * others on): a tap flips and stores each; the next visit reads them back.
	 */
	@Test
	public void switchesAreStoredAndReadBack() {
		SetActivity a = open();
		int[] rows = { R.id.layout_wifi_setting, R.id.layout_3g_setting, R.id.layout_remind_setting };
		int[] boxes = { R.id.checkbox_wifi_setting, R.id.checkbox_3g_setting, R.id.checkbox_remind_setting };
		String[] keys = { "wifi_set_key", "flow_set_key", "remind_set_key" };
		// fresh holds the defaults for wifi, 3g and remind, in the same order as rows, boxes and
		// keys. For example, the 3g row starts unchecked, a tap checks it, and flow_set_key must
		// then read true. The stored value is read with fresh[i] as the fallback, so a tap that
		// stored nothing reads as the old value and fails the check.
		boolean[] fresh = { true, false, true };
		for (int i = 0; i < 3; i++) {
			assertEquals(fresh[i], ((CheckBox) a.findViewById(boxes[i])).isChecked());
			a.findViewById(rows[i]).performClick();
			assertEquals(!fresh[i], ((CheckBox) a.findViewById(boxes[i])).isChecked());
			assertEquals(!fresh[i], a.getSharedPreferences(BaseApplication.mAppName, Context.MODE_PRIVATE).getBoolean(keys[i], fresh[i]));
		}
		// After the loop only the 3g switch is on. One more tap on a new screen turns it off, so a
		// third visit reads all three as off.
		SetActivity b = open();
		b.findViewById(R.id.layout_3g_setting).performClick();
		SetActivity c = open();
		assertFalse(((CheckBox) c.findViewById(R.id.checkbox_wifi_setting)).isChecked());
		assertFalse(((CheckBox) c.findViewById(R.id.checkbox_3g_setting)).isChecked());
		assertFalse(((CheckBox) c.findViewById(R.id.checkbox_remind_setting)).isChecked());
	}

	/** Feedback: an empty text is refused before sending; a text is posted and the screen closes. */
	@Test
	public void sendsFeedback() {
		FeedbackActivity f = follow(open(), R.id.layout_feedback_setting, FeedbackActivity.class);
		f.findViewById(R.id.btnSubmit).performClick();
		// The empty submit is refused by a toast, and no dialog appears, so nothing was sent.
		assertEquals(f.getString(R.string.feedback_user_content), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		((EditText) f.findViewById(R.id.editFeedContent)).setText("希望多一些棋类游戏");
		((EditText) f.findViewById(R.id.editUserEmail)).setText("test@example.com");
		f.findViewById(R.id.btnSubmit).performClick();
		waitFor(f::isFinishing);
		// A sent feedback finishes the screen and leaves the success toast as the latest.
		assertEquals(f.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
	}

	/** Replaying the guide: its button shows on the last page and closes it, back to settings. */
	@Test
	public void replaysGuide() {
		GuideActivity g = follow(open(), R.id.layout_new_setting, GuideActivity.class);
		ViewPager pager = (ViewPager) g.findViewById(R.id.guideGallery);
		assertEquals(3, pager.getAdapter().getCount());
		// Only the last of the three pages, index 2, shows the open button.
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, g.findViewById(R.id.btnOpenApp).getVisibility());
		g.findViewById(R.id.btnOpenApp).performClick();
		assertTrue(g.isFinishing());
		// Opened from settings, closing the guide starts no other screen, so the user lands back
		// on the settings screen.
		assertNull(shadowOf(g).getNextStartedActivity());
	}
}
