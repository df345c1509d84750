/*
 * Builds the guide pager's pages from a list of drawable ids, one image fragment per id, and the
 * page count is the list's size.
 */
package com.zenvinor.gamecenter.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One guide page per drawable id, each showing that image.
 */
public class GuidePageAdapter extends FragmentPagerAdapter {

	private ArrayList<Integer> mDrawableIds;

	public GuidePageAdapter(FragmentManager fm, ArrayList<Integer> drawableIds) {
		super(fm);
		mDrawableIds = drawableIds;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when it has no fragment for the position yet.
		// After that, each page is reused by the fragment manager.
		return GuidePageFragment.newInstance(mDrawableIds.get(position));
	}

	@Override
	public int getCount() {
		return mDrawableIds.size();
	}

	/**
	 * A page showing one image; the drawable id travels in the arguments so a restored page
	 * still has it.
	 */
	public static class GuidePageFragment extends Fragment {

		private static final String KEY_DRAWABLE_ID = "drawable_id";

		static GuidePageFragment newInstance(int drawableId) {
			GuidePageFragment fragment = new GuidePageFragment();
			Bundle args = new Bundle();
			args.putInt(KEY_DRAWABLE_ID, drawableId);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The ImageView is built in code, so no layout is inflated and container is not used.
			ImageView imageView = new ImageView(getActivity());
			// FIT_XY stretches the image over the whole page without keeping its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(getArguments().getInt(KEY_DRAWABLE_ID));
			return imageView;
		}
	}
}
