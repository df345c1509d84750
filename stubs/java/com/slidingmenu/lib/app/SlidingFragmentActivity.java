// Stand-in for the SlidingMenu library's SlidingFragmentActivity
// (com.slidingmenu.lib.app). Not the library's code: a small replacement written
// from this app's callers. The activity's content becomes a SlidingMenu;
// setContentView() fills its above container, setBehindContentView() its behind one.
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu mSlidingMenu;
	private boolean mAttached;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	/** Puts the SlidingMenu in the window once, at the first content set. */
	private void attachMenu() {
		// Attaches on the first content call of either kind, unlike the library, whose activity
		// throws when setContentView and setBehindContentView were not both called in onCreate.
		if (!mAttached) {
			mAttached = true;
			super.setContentView(mSlidingMenu);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID,
				mSlidingMenu.getAboveContainer(), false));
	}

	@Override
	public void setContentView(View v) {
		mSlidingMenu.getAboveContainer().removeAllViews();
		mSlidingMenu.getAboveContainer().addView(v);
		attachMenu();
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID,
				mSlidingMenu.getBehindContainer(), false));
	}

	public void setBehindContentView(View v) {
		mSlidingMenu.getBehindContainer().removeAllViews();
		mSlidingMenu.getBehindContainer().addView(v);
		attachMenu();
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showAbove() {
		mSlidingMenu.showAbove();
	}

	public void showBehind() {
		mSlidingMenu.showBehind();
	}
}
