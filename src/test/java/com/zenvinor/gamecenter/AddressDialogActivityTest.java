/*
 * Robolectric tests of the follow dialog, opened for user 1 while user 3 is logged in. Confirming
 * must end with RESULT_OK and user 1 in user 3's follow list on the server. Cancelling must end
 * with RESULT_CANCELED and an empty list. follows reads that list back through served, so each
 * outcome is checked where it is stored.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenvinor.gamecenter_cn.R;

public class AddressDialogActivityTest extends AppTest {

	/** Whom user 3 follows, as the server has it. */
	static String follows() throws Exception {
		// The friends reply for uid 3, decoded as UTF-8.
		return new String(served("http://updates.example/game_english/yx_friends.php?uid=3"), StandardCharsets.UTF_8);
	}

	/** Opened as a nearby friend's row opens it, once the user's name shows. */
	static AddressDialogActivity open(String userid) {
		AddressDialogActivity a = Robolectric.buildActivity(AddressDialogActivity.class,
				new Intent().putExtra("userid", userid)).setup().get();
		TextView name = (TextView) a.findViewById(R.id.dialog_message);
		// The name comes from a request for user 1, so the test waits for it to show before
		// tapping.
		waitFor(() -> "小明".equals(name.getText().toString()));
		return a;
	}

	@Test
	public void confirmFollowsAndReturnsOk() throws Exception {
		login("3");
		AddressDialogActivity a = open("1");
		a.findViewById(R.id.btn_yes).performClick();
		// Confirm finishes only after its request answers, so the test waits here, while cancel is
		// expected to finish at once.
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The follow list must now hold an entry whose userid is 1.
		assertTrue(follows().contains("\"userid\":\"1\""));
	}

	@Test
	public void cancelFollowsNobody() throws Exception {
		login("3");
		AddressDialogActivity a = open("1");
		a.findViewById(R.id.btn_no).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		// totalCount 0 shows that no follow was recorded for user 3.
		assertTrue(follows().contains("\"totalCount\":0"));
	}
}
