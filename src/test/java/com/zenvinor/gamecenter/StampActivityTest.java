package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.gamecenter_cn.R;

public class StampActivityTest extends AppTest {

	/** The side menu of the home screen, once its unread badge has come from the server. */
	static GameMenu menu(SlidingTitleBar home) {
		GameMenu menu = (GameMenu) home.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		TextView badge = (TextView) menu.getView().findViewById(R.id.tv_number);
		waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
		return menu;
	}

	/** Taps a menu row and returns the fragment it puts in the content area. */
	static Fragment open(SlidingTitleBar home, GameMenu menu, int row, String tag) {
		menu.getView().findViewById(row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home.getSupportFragmentManager().findFragmentByTag(tag);
	}

	static String row(ListView list, int i, int view) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(view)).getText().toString();
	}

	/** The menu's sign-in button, once a day, and the records of the days signed. */
	@Test
	public void signInOnceADayAndSeeTheRecords() {
		login("1");
		SlidingTitleBar home = Robolectric.buildActivity(SlidingTitleBar.class).setup().get();
		GameMenu menu = menu(home);
		Button sign = (Button) menu.getView().findViewById(R.id.btn_stamp);
		assertEquals(home.getString(R.string.txt_sign_in), sign.getText().toString());
		sign.performClick();
		waitFor(() -> sign.getText().toString().equals(home.getString(R.string.txt_sign_in_ok)));
		assertFalse(sign.isClickable());
		assertEquals(home.getString(R.string.txt_operation_succeed), ShadowToast.getTextOfLatestToast());

		Fragment stamp = open(home, menu, R.id.layout_stamp, "C");
		ListView list = (ListView) stamp.getView().findViewById(R.id.listViewApp);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), row(list, 0, R.id.tv_date));
		assertEquals("小明" + home.getString(R.string.sign_record), row(list, 0, R.id.tv_user_comment));

		SlidingTitleBar later = Robolectric.buildActivity(SlidingTitleBar.class).setup().get();
		Button again = (Button) menu(later).getView().findViewById(R.id.btn_stamp);
		assertEquals(home.getString(R.string.txt_sign_in_ok), again.getText().toString());
		assertFalse(again.isClickable());
	}
}
