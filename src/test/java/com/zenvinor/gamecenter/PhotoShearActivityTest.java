/*
 * Tests photo sharing on the Robolectric runtime. It covers the list under menu entry "E", posting
 * a gallery or camera picture through SharePhotoActivity, the uploaded image being served and
 * stored in the image loader's disc cache, comments and replies on the detail screen, saving the
 * cached file to the public pictures folder, and the failure paths. jpeg, choose and post are
 * helpers that build image bytes, work the picture popup and submit a share. A picture must be
 * chosen and its result delivered before post, because submitting without one is refused.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.CommentBean;
import com.zenvinor.gamecenter.bean.PhotoShareBean;
import com.zenvinor.gamecenter_cn.R;

/** Photo sharing from the side menu: the list, sharing a photo, a photo's comments, saving it. */
public class PhotoShearActivityTest extends AppTest {

	/** A small JPEG as a camera or gallery leaves it. */
	static byte[] jpeg() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Desktop ImageIO encodes a blank 40 by 30 RGB image, so the screen gets real JPEG bytes
		// without needing a file on disk.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	static PhotoShareBean photo(ListView list, int i) {
		return (PhotoShareBean) list.getAdapter().getItem(i);
	}

	/** Opens the popup's button (camera or gallery) and returns what the screen asked for. */
	static ShadowActivity.IntentForResult choose(SharePhotoActivity share, int button) {
		share.findViewById(R.id.imageView_photo).performClick();
		// The camera and gallery buttons are inside a popup window, not in the activity's own
		// views, so they are found through the latest popup.
		shadowOf(share.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		return shadowOf(share).getNextStartedActivityForResult();
	}

	static void post(SharePhotoActivity share, String text) {
		((EditText) share.findViewById(R.id.editshareContent)).setText(text);
		share.findViewById(R.id.btnSubmit).performClick();
		// The share is sent asynchronously, so the activity finishing is the sign that it is done;
		// the toast is read only after that.
		waitFor(share::isFinishing);
		assertEquals(share.getString(R.string.txt_share_succed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareAPhotoFromTheGalleryThenCommentReplySaveAndEnlargeIt() throws Exception {
		login("1");
		ActivityController<SlidingTitleBar> c = Robolectric.buildActivity(SlidingTitleBar.class).setup();
		SlidingTitleBar home = c.get();
		PhotoShearActivity photos = (PhotoShearActivity) HomeTabs.fromMenu(home, R.id.layout_photo_share, "E");
		ListView list = (ListView) photos.getView().findViewById(R.id.listViewShare);
		// The server holds two shares before this test posts one.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("新建的城市夜景", photo(list, 0).shareContent);

		photos.getView().findViewById(R.id.btn_share_photo).performClick();
		SharePhotoActivity share = follow(home, SharePhotoActivity.class);
		// Submitting before a picture is chosen is refused with a toast, and the screen stays open
		// for the pick.
		share.findViewById(R.id.btnSubmit).performClick();
		assertEquals(share.getString(R.string.txt_qin_no), ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult pick = choose(share, R.id.btnPicture);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/42");
		// The bytes are registered under the content Uri, so the screen's content resolver can
		// open the Uri as it would open a gallery item.
		shadowOf(share.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(jpeg()));
		// The Uri is returned as the intent data, which is how an ACTION_GET_CONTENT result
		// carries it.
		shadowOf(share).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertNotNull(((ImageView) share.findViewById(R.id.imageView_photo)).getDrawable());
		post(share, "我的新农场");

		// Pausing and resuming reloads the list, and the new share comes first, so the count goes
		// from 2 to 3.
		c.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 3);
		PhotoShareBean mine = photo(list, 0);
		assertEquals("我的新农场", mine.shareContent);
		assertEquals("小明", mine.nickName);
		assertTrue(mine.sharePhoto.startsWith(BaseApplication.BASE_URL + "files/gx"));
		// getView is called directly to start the row's image load, which puts the file into the
		// disc cache that is checked below.
		list.getAdapter().getView(0, null, list);
		File shown = ImageLoader.getInstance().getDiscCache().get(mine.sharePhoto);
		waitFor(shown::exists);
		// The cached file must match, byte for byte, what the server serves at that URL.
		assertArrayEquals(served(mine.sharePhoto), Files.readAllBytes(shown.toPath()));

		list.performItemClick(null, 0, 0);
		ActivityController<PhotoShearDetailActivity> dc = Robolectric.buildActivity(PhotoShearDetailActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		PhotoShearDetailActivity detail = dc.get();
		assertEquals("我的新农场", text(detail, R.id.tv_share_content));
		ListView comments = (ListView) detail.findViewById(R.id.listReommondList);
		waitFor(() -> comments.getAdapter() != null);
		submit(follow(detail, R.id.btnRecommond, RecommentShareActivity.class), "拍得真好");
		dc.pause().resume();
		waitFor(() -> rows(comments).getCount() == 1);
		rows(comments).getView(0, null, comments).findViewById(R.id.btn_reply).performClick();
		submit(follow(detail, RecommentShareActivity.class), "谢谢");
		dc.pause().resume();
		waitFor(() -> rows(comments).getCount() == 2);
		// Row 0 is the reply. Its classid equals the plid of the comment it answers, which is row
		// 1.
		CommentBean reply = (CommentBean) rows(comments).getItem(0);
		assertEquals("谢谢", reply.saytext);
		assertEquals(((CommentBean) rows(comments).getItem(1)).plid, reply.classid);
		assertEquals("小明", text(rows(comments).getView(0, null, comments), R.id.txtRecommentUserName));
		assertEquals("", text(rows(comments).getView(1, null, comments), R.id.txtRecommentUserName));

		// The cache file is read before saving because the saved file's name is built from the
		// cache file's name plus ".jpg".
		File cached = ImageLoader.getInstance().getDiscCache().get(mine.sharePhoto);
		detail.findViewById(R.id.btn_save_photo).performClick();
		waitFor(() -> detail.getString(R.string.txt_operation_succeed).equals(ShadowToast.getTextOfLatestToast()));
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				cached.getName() + ".jpg");
		// The saved copy must match the cached file exactly.
		assertArrayEquals(Files.readAllBytes(cached.toPath()), Files.readAllBytes(saved.toPath()));

		detail.findViewById(R.id.imageview_share_photo).performClick();
		Intent big = shadowOf(detail).getNextStartedActivity();
		assertEquals(ViewBigPicActivity.class.getName(), big.getComponent().getClassName());
		assertEquals(mine.sharePhoto, big.getStringExtra("picUrl"));
	}

	@Test
	public void cameraPhotoIsShared() throws Exception {
		login("1");
		SharePhotoActivity share = Robolectric.buildActivity(SharePhotoActivity.class, new Intent()).setup().get();
		// as the system does for this target SDK: a file Uri handed to another app throws
		ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
		ShadowActivity.IntentForResult take;
		// The finally block turns the check off again even if choose throws, so later tests run
		// without it.
		try {
			take = choose(share, R.id.btnCamera);
		} finally {
			ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
		}
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
		Uri out = take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes a JPEG to the output Uri the screen gave the camera, as a camera app
		// would.
		try (OutputStream f = share.getContentResolver().openOutputStream(out)) {
			f.write(jpeg());
		}
		// The result carries no intent data, as a camera given EXTRA_OUTPUT returns it, so the
		// screen must read the picture from that output Uri.
		shadowOf(share).receiveResult(take.intent, Activity.RESULT_OK, null);
		post(share, "刚拍的");
		// The new share is the third one on the test server, so the detail screen for gxid "3"
		// must show it.
		PhotoShearDetailActivity detail = Robolectric.buildActivity(PhotoShearDetailActivity.class,
				new Intent().putExtra("gxid", "3")).setup().get();
		waitFor(() -> text(detail, R.id.tv_share_content).equals("刚拍的"));
		assertEquals("小明", text(detail, R.id.tv_user_name));
	}

	/** Native graphics: a file that holds no image decodes to nothing, as on a device. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aCameraThatSavedNoPhotoAsksToChooseAgain() throws Exception {
		login("1");
		SharePhotoActivity share = Robolectric.buildActivity(SharePhotoActivity.class, new Intent()).setup().get();
		// Nothing is written to the output Uri here, so after the result there is no image to
		// read.
		ShadowActivity.IntentForResult take = choose(share, R.id.btnCamera);
		shadowOf(share).receiveResult(take.intent, Activity.RESULT_OK, null);
		waitFor(() -> share.getString(R.string.txt_reselect).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aShareThatFailedToLoadOpensNothing() throws Exception {
		login("1");
		offline();
		PhotoShearDetailActivity detail = Robolectric.buildActivity(PhotoShearDetailActivity.class,
				new Intent().putExtra("gxid", "1")).setup().get();
		// The test waits for both failure toasts, so the clicks below happen only after the loads
		// have failed.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		detail.findViewById(R.id.imageview_share_photo).performClick();
		detail.findViewById(R.id.btnRecommond).performClick();
		// With the share not loaded, neither the picture nor the comment button starts any screen.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
