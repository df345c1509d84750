/*
 * Hooks into Universal Image Loader's listener so that each successful load ends with a fade-in
 * animation on its target view.
 */
package com.zenvinor.gamecenter.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Image loading listener that fades each loaded image in.
 */
public class FadeInImageLoading extends SimpleImageLoadingListener {

	private static final int FADE_IN_MILLIS = 500;

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A failed load gives a null bitmap, and the listener can be handed a view that is not an
		// ImageView; both are passed over because animate needs an ImageView.
		if (loadedImage != null && view instanceof ImageView) {
			FadeInBitmapDisplayer.animate((ImageView) view, FADE_IN_MILLIS);
		}
	}
}
