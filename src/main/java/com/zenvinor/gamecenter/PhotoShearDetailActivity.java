/*
 * Shows one photo share (the poster's avatar, name, date, text and photo) with a paged list of its
 * comments below. The share comes either as a serialized bean in the intent or, when a gxid extra
 * is present, from a detail request, and both paths end in setSharePhotoData. Comments load
 * through getCommentDataFromServer: page 1 on every resume, and later pages when the list is
 * scrolled to its end. isRefresh, currentPage and the list footer together track whether more
 * pages remain. Clicks open the large photo, login, comment or reply screens, or save the cached
 * photo on a worker thread.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.adapter.ShareRecommendAdapter;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.CommentBean;
import com.zenvinor.gamecenter.bean.PhotoShareBean;
import com.zenvinor.gamecenter.handler.CommentListHandler;
import com.zenvinor.gamecenter.handler.PhotoShareDetailHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class PhotoShearDetailActivity extends GameBaseActivity implements View.OnClickListener
{
	private TextView userName, shareDate, shareContent;
	private ImageView userPic, sharePhoto;
	private Button imgBack, btn_save_photo;
	/**
	 * Null until the share arrives when the screen is opened by id, so click handlers that need it
	 * check for null first.
	 */
	private PhotoShareBean mPhotoShareBean;
	private TextView txtComment;
	private Button btnRecommond, btnLogin,btn_reply;
	/**
	 * Re-read from mSharedPreferences before each use; an empty string means no user is logged in.
	 */
	private String userid;

	private ListView listReommondList;
	private ShareRecommendAdapter mRecommendAdapter;
	/**
	 * Holds every comment loaded so far: page 1 replaces it, later pages append to its list, and
	 * the adapter shows that list.
	 */
	private CommentBean mCommentBean;
	private CommentListHandler mCommentListHandler;

	/**
	 * True when another comment page may be fetched on scroll: set after a full page of 10, and
	 * cleared for a short page or while a later page is pending.
	 */
	private boolean isRefresh = false;
	private TextView txtNoData;
	private ProgressBar progressBarComment;
	/**
	 * Footer row kept at the end of the list while more pages may follow, and removed once paging
	 * is judged finished.
	 */
	private View loadingView;

	/**
	 * Last comment page merged into mCommentBean: page 1 resets it to 1 and each later successful
	 * page adds one.
	 */
	private int currentPage = 1;
	/**
	 * Share id sent with every comment request, taken from the gxid extra or from the intent's
	 * bean.
	 */
	private String mShareId;

	/**
	 * Set after a successful save so later taps on the save button only toast; a failed save
	 * leaves it false so the user can retry.
	 */
	private boolean isAlreadySavePic = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mPhotoShareBean = (PhotoShareBean) getIntent()
				.getSerializableExtra("share_bean");
		mShareId = getIntent().getStringExtra("gxid");
		// A non-empty gxid wins: the share is fetched and replaces any bean from the intent on
		// success. Without it the bean must be present, since its shareId is read directly, and
		// the views used by setSharePhotoData must already be bound by this point.
		if (TextUtils.isEmpty(mShareId))
		{
			mShareId = mPhotoShareBean.shareId;
			setSharePhotoData();
		} else
			getShareDataFromServer(mShareId);
	}

	private void getShareDataFromServer(String shareId)
	{
		if (!BusinessUtils.getNetConnectStatus(this))
		{
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
		} else
		{
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams requestParams = RequestParamesUtil
					.getRequestParams(this,
							R.string.app_gx_photo_detail_url,
							shareId);
			// A blocking progress dialog covers the whole request; parseJSON yields either a
			// PhotoShareBean, which is shown, or an ErrorBean, whose message is toasted.
			client.get(getString(R.string.app_gx_photo_detail_url),
					requestParams, new JsonHttpResponseHandler()
					{
						@Override
						public void onStart()
						{
							super.onStart();
							showProcessDialog(IS_SINGLE_ACTIVITY);
						}

						@Override
						public void onFinish()
						{
							super.onFinish();
							cancleProcessDialog();
						}

						@Override
						public void onSuccess(JSONObject response)
						{
							super.onSuccess(response);
							PhotoShareDetailHandler mPhotoShareDetailHandler = new PhotoShareDetailHandler();
							Object responseBean = mPhotoShareDetailHandler.parseJSON(response);
							if (responseBean instanceof PhotoShareBean)
							{
								mPhotoShareBean = (PhotoShareBean) responseBean;
								setSharePhotoData();
							} else if (responseBean instanceof ErrorBean)
							{
								ErrorBean errorBean = (ErrorBean) responseBean;
								Toast.makeText(getApplicationContext(),
										errorBean.error_message,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(Throwable error, String content)
						{
							super.onFailure(error, content);
							// Connection failures and HTTP status errors get fixed messages; any
							// other failure toasts the raw response content.
							if (error instanceof ConnectException)
							{
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.tost_message_network_error),
										Toast.LENGTH_SHORT).show();
							} else if (error instanceof HttpResponseException)
							{
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.toast_message_server_mothod_error),
										Toast.LENGTH_SHORT).show();
							} else
								Toast.makeText(getApplicationContext(),
										content, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * Fills the header views from mPhotoShareBean and picks the login or comment button from the
	 * stored uid. Each image is shown from the disk cache when already cached. Otherwise it is
	 * downloaded only while the flow_set_key preference is false, and a bundled drawable is shown
	 * while it is true.
	 */
	private void setSharePhotoData()
	{
		String icon = mPhotoShareBean.userPic;
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (icon != null
				&& imageLoader.getDiscCache().get(icon).exists())
		{
			ImageLoader.getInstance().displayImage(icon, userPic);
		} else if (!BusinessUtils.getSharedPreference(
				PhotoShearDetailActivity.this).getBoolean("flow_set_key",
				false))
		{
			imageLoader.displayImage(icon, userPic);
		} else
		{
			userPic.setImageResource(R.drawable.ic_launcher_icon);
		}

		userName.setText(mPhotoShareBean.nickName);
		shareDate.setText(mPhotoShareBean.shareDate);
		shareContent.setText(mPhotoShareBean.shareContent);
		String sharePhotoSrc = mPhotoShareBean.sharePhoto;
		if (sharePhotoSrc != null
				&& imageLoader.getDiscCache().get(sharePhotoSrc).exists())
		{
			imageLoader.displayImage(mPhotoShareBean.sharePhoto, sharePhoto);
		} else if (!BusinessUtils.getSharedPreference(
				PhotoShearDetailActivity.this).getBoolean("flow_set_key",
				false))
		{
			// The share photo shows the same drawable while loading, for an empty URL and after a
			// failed download, and the download is cached in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.showImageForEmptyUri(R.drawable.photoshare_pic_a)
					.showImageOnFail(R.drawable.photoshare_pic_a)
					.showStubImage(R.drawable.photoshare_pic_a).build();
			imageLoader.displayImage(sharePhotoSrc, sharePhoto, options);
		} else
		{
			sharePhoto.setImageResource(R.drawable.photoshare_pic_a);
		}

		userid = mSharedPreferences.getString("uid", "");

		// An empty uid hides the comment button and shows login instead; onActivityResult repeats
		// this choice after a login returns.
		if (userid.length() > 0)
		{
			btnRecommond.setVisibility(View.VISIBLE);
			btnLogin.setVisibility(View.GONE);
		} else
		{
			btnRecommond.setVisibility(View.GONE);
			btnLogin.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds views and listeners; setSharePhotoData and the comment list code use these fields, so
	 * this must run before either.
	 */
	@Override
	public void findViewById()
	{
		imgBack = (Button) findViewById(R.id.imgBack);
		btn_save_photo = (Button) findViewById(R.id.btn_save_photo);
		imgBack.setOnClickListener(this);
		btn_save_photo.setOnClickListener(this);
		userPic = (ImageView) findViewById(R.id.user_pic);
		userName = (TextView) findViewById(R.id.tv_user_name);
		shareDate = (TextView) findViewById(R.id.tv_date);
		shareContent = (TextView) findViewById(R.id.tv_share_content);
		sharePhoto = (ImageView) findViewById(R.id.imageview_share_photo);
		txtComment = (TextView) findViewById(R.id.txtComment);
		btnRecommond = (Button) findViewById(R.id.btnRecommond);
		btnRecommond.setOnClickListener(this);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);

		loadingView = getLayoutInflater().inflate(R.layout.loading, null);
		listReommondList = (ListView) findViewById(R.id.listReommondList);
		// The footer is added before any adapter is set, which older Android versions require for
		// a footer to appear.
		listReommondList.addFooterView(loadingView);

		listReommondList.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				// The next page is requested only when the last row is visible and isRefresh is
				// set. Clearing isRefresh first stops repeated onScroll calls from sending
				// duplicate requests while one is in flight; it is set again when that request
				// cannot be made or fails.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& isRefresh)
				{
					isRefresh = false;
					getCommentDataFromServer(currentPage + 1);
				}
			}
		});

		sharePhoto.setOnClickListener(this);
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		progressBarComment = (ProgressBar) findViewById(R.id.progressBarComment);
	}

	/**
	 * Runs on first show and again on return from the login, comment or reply screens, so page 1
	 * of comments is reloaded each time, resetting currentPage and replacing the adapter.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		userid = mSharedPreferences.getString("uid", "");
		if (userid.length() > 0)
		{
			listReommondList.setClickable(true);
			// Only a logged-in user gets a row listener, which opens the commenter's profile by
			// that row's userid.
			listReommondList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					// the loading footer after the last comment has none behind it
					if (position >= mCommentBean.mCommentBeans.size()) return;
					Intent mIntent = new Intent();
					mIntent.putExtra("userid",mCommentBean.mCommentBeans.get(position).userid);
					mIntent.setClass(getApplicationContext(),
							MyCenterOtherActivity.class);
					startActivity(mIntent);
				}
			});
		} else
		{
			listReommondList.setClickable(false);

		}
		getCommentDataFromServer(1);
	}

	@Override
	public void getDataFromServer()
	{
	}

	/**
	 * Requests one comment page for mShareId and merges it into mCommentBean. A page shorter than
	 * 10 rows ends paging and drops the footer. Example: page 2 returning 7 rows clears isRefresh,
	 * removes the footer, appends the 7 rows and moves currentPage from 1 to 2.
	 */
	public void getCommentDataFromServer(final int page)
	{
		if (!BusinessUtils.getNetConnectStatus(this))
		{
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
			// Restoring isRefresh for a later page lets the next scroll to the end retry; page 1
			// leaves it as it was.
			if (page > 1) isRefresh = true;
		} else
		{
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams requestParams = RequestParamesUtil
					.getRequestParams(this,
							R.string.app_yx_conment_server_url, page + "",
							mShareId, "gxpic");
			client.get(getString(R.string.app_yx_conment_server_url),
					requestParams, new JsonHttpResponseHandler()
					{
						@Override
						public void onStart()
						{
							super.onStart();
							progressBarComment.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFinish()
						{
							super.onFinish();
							progressBarComment.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(JSONObject response)
						{
							super.onSuccess(response);
							mCommentListHandler = new CommentListHandler();
							Object responseBean = mCommentListHandler
									.parseJSON(response);
							if (responseBean instanceof CommentBean)
							{
								CommentBean pageCommentBean = (CommentBean) responseBean;
								if (pageCommentBean.mCommentBeans.size() < 10)
								{
									isRefresh = false;
									removeLoadingView();
								} else
									isRefresh = true;
								// Page 1 replaces the whole list; a later page is appended only
								// when a list already exists, and the existing adapter is told to
								// redraw.
								if (page == 1)
								{
									currentPage = 1;
									mCommentBean = pageCommentBean;
								} else if (page != 1 && mCommentBean != null)
								{
									mCommentBean.mCommentBeans
											.addAll(pageCommentBean.mCommentBeans);
									mRecommendAdapter.notifyDataSetChanged();
								}
								// A new adapter is built for page 1, or when none exists yet.
								// Example: a full first page of 10 rows keeps isRefresh true but,
								// being under 20 rows, still removes the footer.
								if (page == 1 || mRecommendAdapter == null)
								{
									setCommontData(mCommentBean);
									if (mRecommendAdapter.getCount() < 20)
									{
										removeLoadingView();
									}
								}
								// currentPage advances only after a later page succeeds. On
								// failure isRefresh is set again, so the next scroll to the end
								// asks for the same page.
								if(page!=1)
									currentPage = currentPage + 1;
							} else if (responseBean instanceof ErrorBean)
							{
								ErrorBean errorBean = (ErrorBean) responseBean;
								Toast.makeText(getApplicationContext(),
										errorBean.error_message,
										Toast.LENGTH_SHORT).show();
								if (page > 1) isRefresh = true;
							}
						}

						@Override
						public void onFailure(Throwable error, String content)
						{
							super.onFailure(error, content);
							if (page > 1) isRefresh = true;
							if (error instanceof ConnectException)
							{
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.tost_message_network_error),
										Toast.LENGTH_SHORT).show();
							} else if (error instanceof HttpResponseException)
							{
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.toast_message_server_mothod_error),
										Toast.LENGTH_SHORT).show();
							} else
								Toast.makeText(getApplicationContext(),
										content, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * 设置评论数据
	 * 
	 * @param mCommentBean
	 */
	private void setCommontData(CommentBean mCommentBean)
	{
		// Each call sets a fresh adapter over the given bean; the no-data label shows only when
		// that adapter reports zero rows.
		mRecommendAdapter = new ShareRecommendAdapter(mCommentBean, this);
		listReommondList.setAdapter(mRecommendAdapter);
		if (mRecommendAdapter.getCount() == 0)
		{
			txtNoData.setVisibility(View.VISIBLE);
		} else
			txtNoData.setVisibility(View.GONE);
	}

	/**
	 * 移除由loading文件加载的listView的footerView
	 */
	private void removeLoadingView()
	{
		// The footer count guard makes repeat calls do nothing once the footer is gone; any
		// exception from removal is only logged.
		if (listReommondList.getFooterViewsCount() > 0)
		{
			try
			{
				listReommondList.removeFooterView(loadingView);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.activity_photo_share_detail);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imgBack:
			this.finish();
			break;
		case R.id.imageview_share_photo:
			// Opened by id, the share is there only once its request has succeeded.
			if (mPhotoShareBean == null)
				break;
			Intent intent = new Intent(getApplicationContext(),
					ViewBigPicActivity.class);
			intent.putExtra("picUrl", mPhotoShareBean.sharePhoto);
			startActivity(intent);
			break;
		case R.id.btn_save_photo:
			// Saves the disk-cache file for the share photo URL. After a successful save, or
			// before the share has loaded, only a toast is shown.
			if (mPhotoShareBean != null && !isAlreadySavePic)
			{
				String picName = mPhotoShareBean.sharePhoto;
				File file = ImageLoader.getInstance().getDiscCache().get(
						picName);
				SavePicByThread(file.getAbsolutePath());
			} else
				Toast.makeText(this, R.string.txt_save_photo, Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnLogin:
			Intent loginIntent = new Intent(this, LoginActivity.class);
			// Request code 2 marks login and is the only code onActivityResult handles; the
			// comment (1) and reply (3) screens return through onResume, which reloads the
			// comments.
			startActivityForResult(loginIntent, 2);
			break;
		case R.id.btnRecommond:
			// The comment screen shows the share, so it waits for the share to load.
			if (mPhotoShareBean == null)
				break;
			Intent commentIntent = new Intent(this, RecommentShareActivity.class);
			commentIntent.putExtra("share_bean", mPhotoShareBean);

			startActivityForResult(commentIntent, 1);
			break;
		case R.id.btn_reply:
			userid = mSharedPreferences.getString("uid", "");
			if (userid.equals(""))
			{
				Intent replyLoginIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(replyLoginIntent, 2);
			} else if (mPhotoShareBean != null)
			{
				// The clicked reply button's tag must hold an Integer index into
				// mCommentBean.mCommentBeans; that row's username, nickname and plid go to the
				// reply screen.
				int postiton = (Integer) v.getTag();
				Intent replyIntent = new Intent(this, RecommentShareActivity.class);
				replyIntent.putExtra("share_bean", mPhotoShareBean);
				replyIntent.putExtra("username", mCommentBean.mCommentBeans.get(postiton).username);
				replyIntent.putExtra("nickname", mCommentBean.mCommentBeans.get(postiton).nickname);
				replyIntent.putExtra("classid",
						mCommentBean.mCommentBeans.get(postiton).plid);
				
				startActivityForResult(replyIntent, 3);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Copies the file at picPath on a background thread and reports back through a Handler. The
	 * Handler is created here on the main thread, so handleMessage runs there: what 1 means saved,
	 * and any other value means failed.
	 */
	private void SavePicByThread(final String picPath)
	{
		final Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				int tag = msg.what;
				cancleProcessDialog();
				if (tag == 1)
				{
					isAlreadySavePic = true;
					Toast.makeText(PhotoShearDetailActivity.this,
							R.string.txt_operation_succeed, Toast.LENGTH_SHORT)
							.show();
				} else
				{
					isAlreadySavePic = false;
					Toast.makeText(PhotoShearDetailActivity.this,
							R.string.txt_operation_failure, Toast.LENGTH_SHORT)
							.show();
				}
			}
		};

		Thread thread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				boolean result = BusinessUtils.saveImageToSDCard(
						PhotoShearDetailActivity.this, picPath);
				if (result)
				{
					handler.sendEmptyMessage(1);
				} else
				{
					handler.sendEmptyMessage(0);
				}
			}
		});
		thread.start();
		// Showing the dialog after start still works: the result message cannot be handled until
		// this click handler returns, so the dialog is up before cancleProcessDialog runs.
		showProcessDialog(getString(R.string.saving), 2);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login, request code 2, refreshes the button state here; the uid is
		// re-read from preferences the same way setSharePhotoData does.
		if (requestCode == 2 && resultCode == RESULT_OK)
		{
			userid = mSharedPreferences.getString("uid", "");

			if (userid.length() > 0)
			{
				btnRecommond.setVisibility(View.VISIBLE);
				btnLogin.setVisibility(View.GONE);
			} else
			{
				btnRecommond.setVisibility(View.GONE);
				btnLogin.setVisibility(View.VISIBLE);
			}
		}
	}
}
