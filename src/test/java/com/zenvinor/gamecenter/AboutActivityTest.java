/*
 * Robolectric tests of the About screen. One test checks the version label, then opens each static
 * page from its row and checks that the page's text shows once and that its back button finishes
 * it. page is the shared helper, and it relies on follow and text from AppTest.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenvinor.gamecenter_cn.R;

public class AboutActivityTest extends AppTest {

	/** A static page opened from About: its text shown, its back button closes it. */
	static void page(Activity about, int row, Class<? extends Activity> screen, int text) {
		Activity page = follow(about, row, screen);
		ArrayList<View> shown = new ArrayList<>();
		page.getWindow().getDecorView().findViewsWithText(shown, page.getString(text), View.FIND_VIEWS_WITH_TEXT);
		// Exactly one view must carry the text, so this fails both when the text is missing and
		// when it is shown twice.
		assertEquals(1, shown.size());
		page.findViewById(R.id.imgBack).performClick();
		// The back button must call finish on the page itself.
		assertTrue(page.isFinishing());
	}

	/** About: the app's version name; the service terms and the disclaimer. */
	@Test
	public void showsVersionAndTerms() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
		assertEquals("版本：1.0", text(a, R.id.tv_banben));
		page(a, R.id.layout_service, ServiceActivity.class, R.string.service_text);
		page(a, R.id.layout_duty, StatementActivity.class, R.string.about_tv_duty_text);
	}
}
