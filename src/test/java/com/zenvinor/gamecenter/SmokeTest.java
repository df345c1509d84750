package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import android.content.Intent;

public class SmokeTest extends AppTest {
	@Test
	public void launches() {
		WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AdWelcomeActivity.class.getName(), next.getComponent().getClassName());
	}
}
