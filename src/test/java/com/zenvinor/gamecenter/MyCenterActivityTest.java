/*
 * Opens menu entry "A" as user "1" and checks the own-profile fragment: the nickname, points and
 * coins texts, a hidden follow button, and that each row or button starts its own screen.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.view.View;

import com.zenvinor.gamecenter_cn.R;

public class MyCenterActivityTest extends AppTest {

	/** My profile from the menu: nickname, points and coins; its rows and buttons open their screens. */
	@Test
	public void showsMyProfileAndOpensItsRows() {
		login("1");
		SlidingTitleBar home = HomeTabs.start();
		View v = HomeTabs.fromMenu(home, R.id.layout_mycenter, "A").getView();
		waitFor(() -> text(v, R.id.nikename).equals("昵称：小明"));
		assertEquals("积分：100", text(v, R.id.money));
		assertEquals("金币:20", text(v, R.id.real_money));
		// The follow button is hidden when the profile shown belongs to the logged-in user.
		assertEquals(View.GONE, v.findViewById(R.id.btn_follow).getVisibility());

		int[] rows = { R.id.layout_user, R.id.layout_game, R.id.layout_special, R.id.layout_find_friend,
				R.id.btn_pay, R.id.btn_compile };
		Class<?>[] screens = { ListUserActivity.class, ListGameActivity.class, ListSpecialActivity.class,
				FindFriendActivity.class, PayActivity.class, MyCenterCompileActivity.class };
		// rows and screens are parallel arrays, with index i of one matching index i of the other.
		// Each getNextStartedActivity takes one started intent, so each check sees only the intent
		// from this click.
		for (int i = 0; i < rows.length; i++) {
			v.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
