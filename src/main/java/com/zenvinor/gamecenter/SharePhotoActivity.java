/*
 * Lets the user write a text and optionally attach a photo, then posts both to a server. Tapping
 * the image opens a bottom popup offering the camera or the gallery. Either source ends in
 * onActivityResult with a file in the cache folder. setImagView decodes that file at half size,
 * turns it upright using EXIF and keeps it in mBitmapPhoto. On submit, the text is sent, and the
 * bitmap goes too as JPEG when filePath is non-empty. filePath, picName and mBitmapPhoto are the
 * state shared across these steps. The nested PhotoProvider hands cache files to the camera app.
 */
package com.zenvinor.gamecenter;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.SharePhotoBean;
import com.zenvinor.gamecenter.handler.SharePhotoHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class SharePhotoActivity extends GameBaseActivity implements
		View.OnClickListener {
	/**
	 * Request codes that tell onActivityResult whether a result came from the camera or the
	 * gallery.
	 */
	private static final int CAMERA_WITH_DATA = 3000;
	private static final int PHOTO_PICKED_WITH_DATA = 3001;

	private Button btnCamera, btnPicture, btnback, btnCancle, btnSubmit;
	private ImageView imageViewPhoto;
	private EditText editShareContent;
	private PopupWindow mPopupWindow;
	/**
	 * Set when the camera starts and read back when its result arrives, to rebuild the same path.
	 */
	private String picName;
	/**
	 * An empty value means no photo, and submit then sends text only; each failed decode or copy
	 * resets it to "".
	 */
	private String filePath = "";
	/**
	 * The decoded, rotated picture, shown in the image view and compressed for upload.
	 */
	private Bitmap mBitmapPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_share_photo);

	}

	@Override
	public void findViewById() {
		btnback = (Button) this.findViewById(R.id.btnback);
		imageViewPhoto = (ImageView) this.findViewById(R.id.imageView_photo);
		btnSubmit = (Button) this.findViewById(R.id.btnSubmit);
		editShareContent = (EditText) this.findViewById(R.id.editshareContent);
		btnback.setOnClickListener(this);
		imageViewPhoto.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnback:
			finish();
			break;
		case R.id.btnSubmit:
			// Trimming makes whitespace-only text count as empty.
			String content = editShareContent.getText().toString().trim();
			if (content.length() == 0) {
				Toast.makeText(getApplicationContext(), R.string.txt_qin_no,
						Toast.LENGTH_SHORT).show();
			} else {
				// Sends "" when nobody is logged in; the value is passed on as is.
				String userid = mSharedPreferences.getString("uid", "");
				getDataFromServer(userid, content);
			}
			break;
		case R.id.imageView_photo:
			// Unless one is showing, a fresh popup is built, also when one exists but is hidden.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				showBottoPopupWindow();
			}
			break;
		case R.id.btnCamera:
			// These three buttons exist only inside the popup, so mPopupWindow is already set when
			// they are clicked.
			mPopupWindow.dismiss();
			getPicByTakePhoto();
			break;
		case R.id.btnPicture:
			mPopupWindow.dismiss();
			pickPhotoFromGallery();
			break;
		case R.id.btnDismiss:
			mPopupWindow.dismiss();
			break;
		}
	}

	/**
	 * 分享晒照网络请求
	 * 
	 * @param uid
	 * @param content
	 */
	public void getDataFromServer(String uid, String content) {
		// With no network, nothing is sent and no progress dialog shows.
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = RequestParamesUtil.getRequestParams(
				SharePhotoActivity.this, R.string.app_gx_photo_url, uid,
				content);
		// The photo goes under the "gxpic" parameter only when a file was chosen.
		if (filePath != null && filePath.length() > 0) {
			requestParams.put("gxpic", Bitmap2Is(mBitmapPhoto));
		}
		client.post(getString(R.string.app_gx_photo_url), requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog shown here is closed in onFinish.
						showProcessDialog(IS_SINGLE_ACTIVITY);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						cancleProcessDialog();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// A SharePhotoBean means success: toast and close. An ErrorBean shows the
						// raw response JSON. Any other result does nothing.
						SharePhotoHandler sharePhotoHandler = new SharePhotoHandler();
						Object responseBean = sharePhotoHandler
								.parseJSON(response);
						if (responseBean instanceof SharePhotoBean) {// 晒照成功
							Toast.makeText(getApplicationContext(),
									R.string.txt_share_succed,
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							if (responseBean instanceof ErrorBean) {// 晒照错误
								Toast.makeText(getApplicationContext(),
										response.toString(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// ConnectException gives the network-error text; HttpResponseException
						// gives the server-error text plus the content; anything else shows the
						// content alone.
						if (error instanceof ConnectException) {
							Toast.makeText(
									getApplicationContext(),
									getString(R.string.tost_message_network_error),
									Toast.LENGTH_SHORT).show();
						} else if (error instanceof HttpResponseException) {
							Toast.makeText(
									getApplicationContext(),
									getString(R.string.toast_message_server_mothod_error)
											+ content, Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(getApplicationContext(), content,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/* 弹出选择拍照还是选择照片的popwindow */
	public void showBottoPopupWindow() {
		// 引入浮动布局
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View menuView = mLayoutInflater.inflate(R.layout.choice_pic_more_1, null);
		// menuView添加元素
        mPopupWindow = new PopupWindow(menuView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        // Anchored at the bottom of the screen through the R.id.massage view.
        mPopupWindow.showAtLocation((View) findViewById(R.id.massage), Gravity.BOTTOM,
                0, 0);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        // The popup buttons route back to this activity's onClick.
        btnCamera = (Button) menuView.findViewById(R.id.btnCamera);
        btnPicture = (Button) menuView.findViewById(R.id.btnPicture);
        btnCancle = (Button) menuView.findViewById(R.id.btnDismiss);
        btnCamera.setOnClickListener(this);
        btnPicture.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
	}

	/* 调用相机拍照，结果在onActivityResult中处理 */
	protected void getPicByTakePhoto() {
		try {
			// The current time in milliseconds becomes the file name, so each shot gets a new
			// file.
			picName = System.currentTimeMillis() + ".jpg";
			String cameraPath = getCacheDir().getAbsolutePath() + "/";
			File file = new File(cameraPath);
			// Creates the cache folder if it does not exist.
			if (!file.exists()) {
				file.mkdirs();
			}
			File mImageFile = new File(cameraPath, picName);
			// EXTRA_OUTPUT makes the camera write the full image to this file, which the camera
			// reaches through PhotoProvider: the cache folder is this app's own, and a file Uri
			// may not leave the app. The result is then read from the path, not from the returned
			// Intent.
			Uri mImageUri = Uri.parse("content://" + getPackageName() + ".photo/"
					+ mImageFile.getName());
			// 调用系统的拍照功能
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 设置相机拍照时图片的保存路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			// Lets the camera app write through the content Uri it receives.
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			// 允许程序捕获返回结果
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), R.string.txt_no_open,
					Toast.LENGTH_SHORT).show();
		}
	}

	/* 从相册取的图片并做处理 */
	protected void pickPhotoFromGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			// Accepts any image type from any app that answers ACTION_GET_CONTENT.
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), R.string.txt_no_find,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void getDataFromServer() {
		
	}

	// 请求相册和拍照返回值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == CAMERA_WITH_DATA) {
			String cameraPath = getCacheDir().getAbsolutePath() + "/";
			// Rebuilds the path from picName, the same name the camera wrote to.
			filePath = cameraPath + picName;
			setImagView(filePath);
		} else if (resultCode == RESULT_OK
				&& requestCode == PHOTO_PICKED_WITH_DATA) {
			// The returned Uri (content or file) names no path of its own, so the picture is copied
			// into the cache. That path is needed both for decoding and for reading EXIF.
			Uri uri = data.getData();
			ContentResolver resolver = getContentResolver();
			// Each pick gets a new timestamped file, so earlier copies are not overwritten.
			filePath = getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
			try {
				InputStream in = resolver.openInputStream(uri);
				OutputStream out = new FileOutputStream(filePath);
				byte[] buffer = new byte[8192];
				// Copies in 8 KB chunks until read returns -1 at the end of the stream.
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
			} catch (IOException e) {
				filePath = "";
				Toast.makeText(this, R.string.txt_reselect, Toast.LENGTH_SHORT).show();
				return;
			}
			setImagView(filePath);
		} else {
			// A cancel or any other result shows the reselect toast; filePath and the shown photo
			// stay as they were.
			Toast.makeText(this, R.string.txt_reselect, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 设置显示图片
	 * 
	 * @param path
	 */
	private void setImagView(String path) {
		Options bitmapOptions = new Options();  
		// Keeps one pixel in two on each axis, so a 4000x3000 photo decodes as 2000x1500 at a
		// quarter of the memory.
		bitmapOptions.inSampleSize = 2; // 宽高各缩小为原来的一半  
		// Reads EXIF from the file, since the decoded bitmap does not carry the orientation tag.
		int degree = readPictureDegree(path);
		Bitmap bm = BitmapFactory.decodeFile(path, bitmapOptions);
		// No image in the file (the camera saved none, or the picked file is no picture): as
		// when the picked file cannot be read.
		if (bm == null) {
			filePath = "";
			Toast.makeText(this, R.string.txt_reselect, Toast.LENGTH_SHORT).show();
			return;
		}
		mBitmapPhoto = rotaingImageView(degree, bm);
		imageViewPhoto.setImageBitmap(mBitmapPhoto);
	}

	/**
	 * 图片旋转
	 * 
	 * @param angle
	 * @param bitmap
	 * @return
	 */
	public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// For example, 90 turns a 2000x1500 bitmap into 1500x2000; filter true smooths the result.
		matrix.postRotate(angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	private int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// A missing tag reads as ORIENTATION_NORMAL, so the angle stays 0.
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations are handled; mirrored orientations fall through as 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			// An unreadable file also yields 0, so the picture is shown unrotated.
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * bitmap转换成流
	 */
	private InputStream Bitmap2Is(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encodes the whole picture as JPEG at quality 80 in memory, then wraps those bytes as the
		// upload stream.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * Opens a file of the app's cache folder, content://&lt;package&gt;.photo/&lt;name&gt;, for the
	 * camera to save the photo into. It is not exported: only the Uri granted to the camera
	 * reaches it.
	 */
	public static class PhotoProvider extends ContentProvider {

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			File file = new File(getContext().getCacheDir(), new File(uri.getPath()).getName());
			// The mode string given by the caller, such as "w", becomes the open flags.
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public String getType(Uri uri) {
			// Every Uri is reported as JPEG.
			return "image/jpeg";
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
				String sortOrder) {
			// Query, insert, delete and update do nothing here; only openFile serves data.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

}
