/*
 * Tests daily sign-in from the side menu's stamp button and the record list that the menu's stamp
 * row opens. The first test signs in once and reads today's record. It then checks that a newly
 * started home frame shows the day as already signed. The second test opens the records offline
 * and retries them from the error view once online.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zenvinor.gamecenter_cn.R;

public class StampActivityTest extends AppTest {

	/** The menu's sign-in button, once a day, and the records of the days signed. */
	@Test
	public void signInOnceADayAndSeeTheRecords() {
		login("1");
		SlidingTitleBar home = HomeTabs.start();
		// Returns the home frame's GameMenu fragment, whose view holds the stamp button.
		GameMenu menu = HomeTabs.menuWithBadge(home);
		Button sign = (Button) menu.getView().findViewById(R.id.btn_stamp);
		assertEquals(home.getString(R.string.txt_sign_in), sign.getText().toString());
		sign.performClick();
		waitFor(() -> sign.getText().toString().equals(home.getString(R.string.txt_sign_in_ok)));
		// After signing, the button stays on the signed label and no longer takes clicks, so a
		// second sign-in the same day cannot be sent.
		assertFalse(sign.isClickable());
		assertEquals(home.getString(R.string.txt_operation_succeed), ShadowToast.getTextOfLatestToast());

		// Opens the record list through the menu's stamp row and returns it as the fragment tagged
		// C.
		Fragment stamp = HomeTabs.fromMenu(home, R.id.layout_stamp, "C");
		ListView list = (ListView) stamp.getView().findViewById(R.id.listViewApp);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// The newest record comes first in the list and is dated today in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), rowText(list, 0, R.id.tv_date));
		assertEquals("小明" + home.getString(R.string.sign_record), rowText(list, 0, R.id.tv_user_comment));

		SlidingTitleBar later = HomeTabs.start();
		Button again = (Button) HomeTabs.menuWithBadge(later).getView().findViewById(R.id.btn_stamp);
		// The signed state comes back for a newly started home frame, so it does not depend on the
		// first frame's views.
		assertEquals(home.getString(R.string.txt_sign_in_ok), again.getText().toString());
		assertFalse(again.isClickable());
	}

	/** Offline, the records' error view stays; tapped once online, it loads them. */
	@Test
	public void failedLoadRetriedFromTheErrorView() throws Exception {
		login("1");
		SlidingTitleBar home = HomeTabs.start();
		// offline() is set before the record list opens, so its first load fails and leaves the
		// error view showing.
		offline();
		Fragment stamp = HomeTabs.fromMenu(home, R.id.layout_stamp, "C");
		View error = stamp.getView().findViewById(R.id.tv_error);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		online();
		error.performClick();
		ListView list = (ListView) stamp.getView().findViewById(R.id.listViewApp);
		// The retry tap on the error view reloads the list, which must show two records and hide
		// the error view.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(View.GONE, error.getVisibility());
	}
}
