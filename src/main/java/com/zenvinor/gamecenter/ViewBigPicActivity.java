/*
 * Shows one image full screen with zoom, loading it from the URL passed in the picUrl extra.
 * onCreate() wraps the image view in a PhotoViewAttacher and starts the load; when the bitmap
 * arrives the attacher is updated so its zoom matches the new drawable, and onDestroy() releases
 * the attacher.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewBigPicActivity extends GameBaseActivity {
	public static final String PIC_URL = "picUrl"; // 图片信息图标URL

	private ImageView mImageViewPhoto;
	private PhotoViewAttacher mAttacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String url = intent.getStringExtra(PIC_URL);
		// mImageViewPhoto must already hold the view here, since the attacher is built on it
		// before any load starts.
		mAttacher = new PhotoViewAttacher(mImageViewPhoto);
		mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		ImageLoader.getInstance().displayImage(url, mImageViewPhoto,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// update() recomputes zoom bounds for the bitmap just set; failed or
						// cancelled loads do nothing, leaving the view empty.
						mAttacher.update();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Need to call clean-up
		mAttacher.cleanup();
		super.onDestroy();
	}

	@Override
	public void getDataFromServer() {

	}

	@Override
	public void findViewById() {
		mImageViewPhoto = (ImageView) findViewById(R.id.iamgeView_photo);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_view_big_pic);
	}
}
