/*
 * Walks the app's real start sequence and prints what it reaches. The loop builds each activity
 * from the intent the previous screen started, beginning with the launcher intent. When it reaches
 * the guide, it moves to the last page and taps open. It stops at the home frame, waits for the
 * home list, and prints each game's title, version, size and any price.
 */
package com.zenvinor.gamecenter;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.zenvinor.gamecenter.bean.AppBean;
import com.zenvinor.gamecenter_cn.R;

/**
 * The start command (README): launches the manifest's launcher activity as Android does, follows
 * the activities it starts to the home screen, and prints each screen reached and the games the
 * home list shows. Named so that the test command leaves it out.
 */
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen;
		while (true) {
			// Each loop builds the activity named by the current intent, and the intent comes from
			// the screen before it.
			screen = WelcomeActivityTest.open(intent);
			System.out.println("screen: " + screen.getClass().getSimpleName());
			if (screen instanceof SlidingTitleBar) {
				break;
			}
			if (screen instanceof WelcomeAdActivity) {
				// the guide: its open button on the last page
				((WelcomeAdActivity) screen).guideGallery.setCurrentItem(2);
				screen.findViewById(R.id.btnOpenApp).performClick();
			}
			// Whatever this screen started becomes the next screen to build.
			intent = shadowOf(screen).getNextStartedActivity();
		}
		ListView list = (ListView) screen.findViewById(R.id.listViewApps);
		waitFor(() -> !HomeTabs.games(list).isEmpty());
		for (AppBean g : HomeTabs.games(list)) {
			// The price is added only when it is not zero, so free games print without coins.
			System.out.println("game: " + g.title + " " + g.versionname + ", " + g.filesize
					+ (g.price != 0 ? ", " + g.price + " coins" : ""));
		}
	}
}
