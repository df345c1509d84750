// Stand-in for the SlidingMenu library's SlidingMenu view (com.slidingmenu.lib).
// Not the library's code: a small replacement written from this app's callers,
// holding an "above" and a "behind" container; the behind one is shown over the
// above one, leaving a strip of behindOffset pixels of the above one uncovered.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private final FrameLayout mAbove;
	private final FrameLayout mBehind;
	private int mBehindOffset;

	public SlidingMenu(Context context) {
		super(context);
		mAbove = new FrameLayout(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.GONE);
		// the menu eats touches while open, they must not reach the page below
		mBehind.setClickable(true);
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/** Container the activity's content view goes into. */
	public FrameLayout getAboveContainer() {
		return mAbove;
	}

	/** Container the menu view goes into. */
	public FrameLayout getBehindContainer() {
		return mBehind;
	}

	public boolean isBehindShowing() {
		return mBehind.getVisibility() == View.VISIBLE;
	}

	public void showBehind() {
		// Shows the menu at once by making its container visible over the page, unlike the
		// library, which slides the above view aside with an animation.
		mBehind.setVisibility(View.VISIBLE);
	}

	public void showAbove() {
		mBehind.setVisibility(View.GONE);
	}

	public void toggle() {
		if (isBehindShowing()) {
			showAbove();
		} else {
			showBehind();
		}
	}

	/** Width in pixels of the above view left uncovered while the menu shows. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		lp.rightMargin = offset;
		mBehind.setLayoutParams(lp);
	}

	/**
	 * How a swipe on the above view brings the menu out. This stand-in has no
	 * swipe gesture (the menu opens through toggle()/showBehind() only), so the
	 * mode is accepted and changes nothing.
	 */
	public void setTouchModeAbove(int mode) {
	}

	/** A tap on the uncovered strip of the above view closes the menu. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isBehindShowing() && mBehindOffset > 0
				&& ev.getAction() == MotionEvent.ACTION_DOWN
				&& ev.getX() >= getWidth() - mBehindOffset) {
			showAbove();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
