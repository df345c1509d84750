/*
 * Feeds a ViewPager from a fixed list of views. instantiateItem adds the view for a position to
 * the container and returns it as the page key, and destroyItem removes it again. A page matches a
 * key only when both are the same view object.
 */
package com.zenvinor.gamecenter.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages over views built beforehand, one page per view.
 */
public class DetailBigPicAdapter extends PagerAdapter {

	private ArrayList<View> mViews;

	public DetailBigPicAdapter(ArrayList<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
