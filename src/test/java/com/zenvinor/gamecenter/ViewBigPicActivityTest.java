/*
 * Opens ViewBigPicActivity directly with a picture URL in PIC_URL. The test waits until the image
 * is loaded, then checks that PhotoView's attacher handles touches and that the image uses matrix
 * scaling, which is what pinch zoom works through. The controller is destroyed at the end, so the
 * activity's teardown also runs.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.widget.ImageView;

import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter_cn.R;

import uk.co.senab.photoview.PhotoViewAttacher;

/** Any picture large, as a topic, photo or activity page opens it. */
public class ViewBigPicActivityTest extends AppTest {

	@Test
	public void showsThePictureForPinchZoom() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ViewBigPicActivity.class)
				.putExtra(ViewBigPicActivity.PIC_URL, BaseApplication.BASE_URL + "files/shot1a.png");
		ActivityController<ViewBigPicActivity> c = Robolectric.buildActivity(ViewBigPicActivity.class, i).setup();
		ImageView photo = (ImageView) c.get().findViewById(R.id.iamgeView_photo);
		// The picture loads asynchronously, so the drawable is null until it arrives.
		waitFor(() -> photo.getDrawable() != null);
		assertTrue(shadowOf(photo).getOnTouchListener() instanceof PhotoViewAttacher);
		// PhotoViewAttacher drives zoom through the image matrix, so the scale type must be
		// MATRIX.
		assertEquals(ImageView.ScaleType.MATRIX, photo.getScaleType());
		c.destroy();
	}
}
