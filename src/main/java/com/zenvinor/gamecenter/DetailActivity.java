/*
 * Shows one game's detail page. It reads the game id and download progress from the starting
 * intent and seeds an AppDetailBean with them. It then fetches the full detail from the server and
 * fills the header, description, screenshot gallery and a recommendation list keyed by the game's
 * class id. A single download button follows the bean's app state: setDownloadState turns each
 * state into a label, and the download listener, the package install/remove receiver and the buy
 * flow each change the state and then call it. Three tabs switch between detail, paged comments
 * and the list, and onActivityResult refreshes login-dependent buttons or reloads comments when a
 * started screen returns.
 */
package com.zenvinor.gamecenter;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.custom.HorizontialListView;
import com.zenvinor.gamecenter.adapter.AppDetailGalleryAdapter;
import com.zenvinor.gamecenter.adapter.AppDetailRecommendAdapter;
import com.zenvinor.gamecenter.base.BaseFragmentActivity;
import com.zenvinor.gamecenter.bean.AppBean;
import com.zenvinor.gamecenter.bean.AppDetailBean;
import com.zenvinor.gamecenter.bean.BuyGameBean;
import com.zenvinor.gamecenter.bean.CommentBean;
import com.zenvinor.gamecenter.bean.DownloadInfo;
import com.zenvinor.gamecenter.bean.FollowSpecialBean;
import com.zenvinor.gamecenter.bean.GameDownloadBean;
import com.zenvinor.gamecenter.bean.MyCenterBean;
import com.zenvinor.gamecenter.download.DownLoadListener;
import com.zenvinor.gamecenter.download.DownloadUtils;
import com.zenvinor.gamecenter.fragment.AppListFragment;
import com.zenvinor.gamecenter.handler.BuyGameHandler;
import com.zenvinor.gamecenter.handler.CommentListHandler;
import com.zenvinor.gamecenter.handler.FollowHandler;
import com.zenvinor.gamecenter.utils.AppStateUtil;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter.utils.UserUtil;
import com.zenvinor.gamecenter.view.DefaultDialogBuilder;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.AsyncHttpResponseHandler;
import com.zenvinor.net.CacheAble;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.zenvinor.utils.NetworkUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the buttons and tab layouts bound in findViewById, and for
 * comment-row views whose ids are not bound here; onClick dispatches on the view id.
 */
public class DetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Login id cached from shared preferences and read again in onResume, onClick and
	 * onActivityResult, so it reflects the login state at the most recent of those reads.
	 */
	private String userid;
	private Button imgBack, btnDownlaods, btnLogin,btn_follow;
	private ImageView imgAppIcon, imgShare;
	/**
	 * Game id from the "app_id" extra; when it is empty, onCreate finishes early and onDestroy
	 * skips unregistering the receiver.
	 */
	private String yxid = ""; // 游戏id
	/**
	 * Paging lock for comments: true only while more pages remain and no page request is in
	 * flight; onScroll clears it before asking for the next page.
	 */
	private boolean isRefresh = false; // 加载更多
	/**
	 * Last comment page merged into mCommentBean; reset to 1 when the first page loads and
	 * incremented after each later page.
	 */
	private int currentPage = 1;
	/**
	 * Set from gmstate "1" and flipped after each successful follow call; btn_follow uses it to
	 * choose the "del" or empty request type.
	 */
	private boolean isFollowed=false;
	private TextView textVersion, txtClassType, textUpdateTime,txtAppDetail,txtAppDetailLookMore;
	/** 标题、内容、评论 **/
	private TextView txtAppName, txtFileSize, txtDownloads, txtTitle, txtTabAppDetail, txtRecommend, txtComment;

	private RatingBar productRatingBar;
	private HorizontialListView productMyGallery;
	private View loadingView;
	private Button btnRecommond;
	private ListView listReommondList;
	private TextView txtNoData,txtNoData2;
	private RelativeLayout layout_txtTabAppDetail,layout_txtComment,layout_txtRecommend,app_detail_tab1,app_detail_tab2,app_detail_tab3;
	private ProgressBar progressBarTab2;
	/** 评论列表 **/
	private CommentBean mCommentBean;
	/**
	 * Rebuilt by setCommontData for every first page; later pages are appended to mCommentBean's
	 * list and this adapter is only notified.
	 */
	private AppDetailRecommendAdapter mAppDetailRecommendAdapter;
	/**
	 * Starts as a bean built from the intent extras so the button can show progress at once, then
	 * is replaced wholesale by the parsed server response, whose state comes from
	 * AppStateUtil.setState.
	 */
	private AppDetailBean mAppDetailBean;
	private CommentListHandler mCommentListHandler;
	private GameDownloadBean mGameDownloadBean;
	private MyCenterBean mMyCenterBean;
	private FollowSpecialBean mFollowSpecialBean;
	/**
	 * Created once and placed in R.id.list_content; its callback builds requests from
	 * mAppDetailBean.classid, so it has nothing to request until the detail has loaded.
	 */
	private AppListFragment listFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// The remaining extras let the button show the caller's download progress before the
		// server answers.
		yxid = getIntent().getStringExtra("app_id");

		// Defaults to STATE_NOMAL, so a caller that passes no state gets the plain download label.
		int app_detail_state = getIntent().getIntExtra(
				"detail_downlaod_state", AppBean.STATE_NOMAL);
		long app_download_percent = getIntent().getLongExtra(
				"detail_download_percent", 0);
		long downlaoded_app_size = getIntent().getLongExtra(
				"detail_downloaded_app_size", 0);
		long download_app_total_size = getIntent().getLongExtra(
				"detail_downlaod_app_total_size", 0);

		// Without a game id there is nothing to request; returning here skips the receiver
		// registration that onDestroy checks for through the same condition.
		if (TextUtils.isEmpty(yxid)) {
			Toast.makeText(getApplicationContext(), R.string.game_not_exist,
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		mAppDetailBean = new AppDetailBean();
		mAppDetailBean.setApp_state(app_detail_state);
		mAppDetailBean.setCurrentPrecent(app_download_percent);
		mAppDetailBean.setDownload_size(downlaoded_app_size);
		mAppDetailBean.setTotal_size(download_app_total_size);

		// Registered for the activity's lifetime and removed in onDestroy; every callback filters
		// events by this game's download URL.
		DownloadUtils.addDownLoadListener(mDownLoadListener);
		
		// 友盟统计
		MobclickAgent.onEvent(this, "Page_id", "游戏详情页面");

		// 注册监听安装和卸载
		IntentFilter mIntentFilter =  new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		mIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a "package:" URI as data, so the filter must declare that
		// scheme or they would not match.
		mIntentFilter.addDataScheme("package");
		registerReceiver(mBroadcastReceiver, mIntentFilter );
		
		// 注册广播接收 删除apk文件
		IntentFilter mIntentFilter_delete =  new IntentFilter();
		// The same receiver object is registered a second time with another filter; the single
		// unregisterReceiver call in onDestroy removes both registrations.
		mIntentFilter_delete.addAction("android.intent.action.DownloadDelete");
		registerReceiver(mBroadcastReceiver, mIntentFilter_delete );

		// 设置当前游戏的状态
		setDownloadState();
		// An empty uid means logged out; the follow button is shown only to a logged-in user.
		String uid = UserUtil.getUid();
		if (uid.length() > 0) {
			btn_follow.setVisibility(View.VISIBLE);
		} else {
			btn_follow.setVisibility(View.GONE);
		}
		userid = UserUtil.getUid();
		// The comment button and the login button are mutually exclusive; the same toggle is
		// repeated in onResume, the comment tab and onActivityResult.
		if (uid.length() > 0) {
			btnRecommond.setVisibility(View.VISIBLE);
			btnLogin.setVisibility(View.GONE);
		} else {
			btnRecommond.setVisibility(View.GONE);
			btnLogin.setVisibility(View.VISIBLE);
		}
		// The response replaces mAppDetailBean, renders the page and starts the recommendation
		// list.
		getDataFromServer(uid, yxid);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onCreate registers the receivers only for a non-empty game id.
		if (!TextUtils.isEmpty(yxid))
			unregisterReceiver(mBroadcastReceiver);
		DownloadUtils.removeDownLoadListener(mDownLoadListener);
	}

	/**
	 * 设置当前应用状态
	 */
	private void setDownloadState() {
		// Each known state sets one label; a state outside this chain leaves the button text as it
		// was.
		int app_detail_state = mAppDetailBean.getApp_state();
		if (app_detail_state == AppBean.STATE_WAITING) { // 等待下载
			btnDownlaods.setText(R.string.downlaod_button_message_wait);
		} else if (app_detail_state == AppBean.STATE_DOWNLOADING) { // 下载中
			// Progress label is percent, then "%", then downloaded and total sizes in brackets;
			// with a percent of 45 it reads "45%(a/b)", where a and b are the byte counts
			// formatted by BusinessUtils.size.
			btnDownlaods.setText(new StringBuilder(String.valueOf(
					mAppDetailBean.getCurrentPrecent()))
					.append("%")
					.append("(")
					.append(BusinessUtils.size(mAppDetailBean
							.getDownload_size()))
					.append("/")
					.append(BusinessUtils.size(mAppDetailBean.getTotal_size()))
					.append(")").toString());
		} else if (app_detail_state == AppBean.STATE_DOWNLOAD_COMPLET) { // 待安装
			btnDownlaods.setText(R.string.downlaod_button_message_install);
		} else if (app_detail_state == AppBean.STATE_PAUSE) { // 暂停
			btnDownlaods.setText(R.string.download_button_message_contiue);
		} else if (app_detail_state == AppBean.STATE_INSTALLED) { // 可打开
			btnDownlaods.setText(R.string.download_button_message_open);
		} else if (app_detail_state == AppBean.STATE_NOMAL) { // 可下载
			btnDownlaods.setText(R.string.download_button_message_dowload);
		} else if (app_detail_state == AppBean.STATE_ERROR_URL) { // 下载出错
			btnDownlaods.setText(R.string.download_button_message_try);
		} else if (app_detail_state == AppBean.STATE_BUY) { // 需购买
			if (mAppDetailBean == null) {
				btnDownlaods.setText("  ");
			} else {
				// Price text is String.valueOf of the price followed by the coins string, so a
				// price of 5.0 shows "5.0" then the currency word.
				btnDownlaods.setText(new StringBuilder(String.valueOf(mAppDetailBean.price)).append(getString(R.string.coins)).toString());
			}
		} else if (app_detail_state == AppBean.STATE_UPDTAE) { // 可更新
			btnDownlaods.setText(R.string.download_button_message_update);
		}
	}

	/** 监听下载更新 **/
	private DownLoadListener mDownLoadListener = new DownLoadListener() {

		// The listener sees events for other URLs too; comparing with this game's flash URL
		// ignores them.
		@Override
		public void onAdd(String url, Boolean isInterrupt) {
			if (mAppDetailBean.getFlashurl().equals(url)) {
				mAppDetailBean.setApp_state(AppBean.STATE_DOWNLOADING);
				setDownloadState();
			}
		}

		@Override
		public void onLoading(String url, long totalSize, long currentSize,
				long speed) {
			// Only the sizes change here; the state stays at what onAdd set, and the label is
			// rebuilt from the new sizes.
			if (mAppDetailBean.getFlashurl().equals(url)) {
				mAppDetailBean.setTotal_size(totalSize);
				mAppDetailBean.setDownload_size(currentSize);
				 setDownloadState();
			}
		}

		@Override
		public void onSuccess(String url, boolean isFullApk) {
			if (mAppDetailBean.getFlashurl().equals(url)) {

				// A download that finishes without a full APK is shown as an error, which gives
				// the user the retry label and lets the button restart it.
				if (isFullApk) {
					mAppDetailBean.setApp_state(AppBean.STATE_DOWNLOAD_COMPLET);
				} else {
					mAppDetailBean.setApp_state(AppBean.STATE_ERROR_URL);
				}

				setDownloadState();
			}
		}

		@Override
		public void onFailure(String url, String strMsg) {
			if (mAppDetailBean.getFlashurl().equals(url)) {
				mAppDetailBean.setApp_state(AppBean.STATE_ERROR_URL);
				setDownloadState();
			}
		}

		@Override
		public void onFinish(String url) {
		}

		@Override
		public void onPause(String url) {
			if (mAppDetailBean.getFlashurl().equals(url)) {
				mAppDetailBean.setApp_state(AppBean.STATE_PAUSE);
				setDownloadState();
			}
		}

		@Override
		public void onCancel(String url) {
			// A cancel does not pick a fixed state; AppStateUtil.setState recomputes it from the
			// bean before the label is refreshed.
			if (mAppDetailBean.getFlashurl().equals(url)) {
				AppStateUtil.setState(mAppDetailBean);
				setDownloadState();
			}
		}

	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_app_detail);
	}

	@Override
	public void findViewById() {
		imgBack = (Button) findViewById(R.id.imgBack);
		btnDownlaods = (Button) findViewById(R.id.btnDownlaods);
		btn_follow = (Button) findViewById(R.id.btn_follow);
		imgShare = (ImageView) findViewById(R.id.imgShare);

		imgAppIcon = (ImageView) findViewById(R.id.imgAppIcon);

		productRatingBar = (RatingBar) findViewById(R.id.productRatingBar);

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtAppName = (TextView) findViewById(R.id.txtAppName);
		txtFileSize = (TextView) findViewById(R.id.txtFileSize);
		txtDownloads = (TextView) findViewById(R.id.txtDownloads);
		textVersion = (TextView) findViewById(R.id.textVersion);
		txtClassType = (TextView) findViewById(R.id.txtClassType);
		textUpdateTime = (TextView) findViewById(R.id.textUpdateTime);

		txtTabAppDetail = (TextView) findViewById(R.id.txtTabAppDetail);
		// The detail tab starts selected; onClick keeps exactly one of the three tab texts
		// selected.
		txtTabAppDetail.setSelected(true);
		txtRecommend = (TextView) findViewById(R.id.txtRecommend);
		txtRecommend.setSelected(false);
		txtComment = (TextView) findViewById(R.id.txtComment);
		txtComment.setSelected(false);
		
		layout_txtTabAppDetail = (RelativeLayout) findViewById(R.id.layout_txtTabAppDetail);
		layout_txtComment = (RelativeLayout) findViewById(R.id.layout_txtComment);
		layout_txtRecommend = (RelativeLayout) findViewById(R.id.layout_txtRecommend);

		productMyGallery = (HorizontialListView) findViewById(R.id.productMyGallery);
		txtAppDetail = (TextView) findViewById(R.id.txtAppDetail);
		txtAppDetailLookMore = (TextView) findViewById(R.id.txtAppDetailLookMore);
		app_detail_tab1 = (RelativeLayout) findViewById(R.id.app_detail_tab1);
		app_detail_tab2 = (RelativeLayout) findViewById(R.id.app_detail_tab2);

		txtNoData2 = (TextView) findViewById(R.id.txtNoData2);
		progressBarTab2 = (ProgressBar) findViewById(R.id.progressBar2);
		
		btnRecommond = (Button) findViewById(R.id.btnRecommond);
		btnLogin = (Button) findViewById(R.id.btnLogin);

		app_detail_tab3 = (RelativeLayout) findViewById(R.id.app_detail_tab3);
		productMyGallery.setSelection(3);

		productMyGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Opens the full-size viewer with the whole picture list and the tapped position
				// as the starting image.
				Intent intent = new Intent(getApplicationContext(), DetailBigPic.class);
				intent.putExtra("detail_image_list", mAppDetailBean.getMorePic());
				intent.putExtra("detail_image_position", position);
				// makeScaleUpAnimation and startActivity with an options Bundle exist only from
				// API 16, so older devices start the viewer without the zoom animation.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					ActivityOptions options = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
					startActivity(intent,options.toBundle());
				} else {
					startActivity(intent);
				}
			}
		});
		
		
		// The null check keeps a second call from stacking another fragment into the container.
		if (listFragment == null) {
			listFragment = new AppListFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.list_content, listFragment).commit();
		}
		listFragment.setCallback(new AppListFragment.Callback() {
			@Override
			public View getHeadView() {
				return null;
			}
			
			@Override
			public void onStartRefresh() {
			}
			
			@Override
			public void onEndRefresh() {
			}
			
			@Override
			public void onDownload(AppBean app) {
			}
			
			@Override
			public AppListFragment.RequestEntity getRequestEntity(String... params) {
				AppListFragment.RequestEntity request = null;
				if (mAppDetailBean != null && mAppDetailBean.classid != null) {
					request = new AppListFragment.RequestEntity();
					request.url = getString(R.string.app_detial_app_recommond_server_url);
					request.params = RequestParamesUtil.getRequestParams(DetailActivity.this,
							R.string.app_detial_app_recommond_server_url,
								mAppDetailBean.classid,
								UserUtil.getUid(),
								params[0]);
				}
				return request;
			}
		});
		
		
		
		listReommondList = (ListView) findViewById(R.id.listReommondList);

		 // Login state is read once here, so the comment list's row clicks stay on or off until
		 // the activity is recreated.
		 userid = mSharedPreferences.getString("uid", "");
		if (userid.length() > 0) {
			listReommondList.setClickable(true);
			listReommondList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent mIntent = new Intent();
							// The tapped position indexes mCommentBean's list directly to find the
							// commenter's user id.
							mIntent.putExtra("userid",
									mCommentBean.mCommentBeans.get(position).userid);
							mIntent.setClass(DetailActivity.this,
									MyCenterOtherActivity.class);
							startActivity(mIntent);
						}
					});
		}else{
			listReommondList.setClickable(false);
		}

		// Footer shown under the comments until removeLoadingView detaches it when no pages
		// remain.
		loadingView = getLayoutInflater().inflate(R.layout.loading, null);
		listReommondList.addFooterView(loadingView);

		// txtNoData and txtNoData2 are bound to the same view.
		txtNoData = (TextView) findViewById(R.id.txtNoData2);

		imgBack.setOnClickListener(this);
		imgShare.setOnClickListener(this);
		btn_follow.setOnClickListener(this);
		btnDownlaods.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnRecommond.setOnClickListener(this);
		layout_txtTabAppDetail.setOnClickListener(this);
		layout_txtRecommend.setOnClickListener(this);
		layout_txtComment.setOnClickListener(this);
		
		txtAppDetailLookMore.setOnClickListener(this);
		listReommondList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last visible row is the last row, footer included: with first 5,
				// visible 6 and total 11, 5 + 6 equals 11 and the next page is requested.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& isRefresh) {
					// Clearing the flag first stops the repeated onScroll calls from sending
					// duplicate requests; the response sets it again only if more pages remain.
					isRefresh = false;// 锁定
					int id = mAppDetailBean.id;
					getCommentDataFromServer(currentPage + 1, id + "", "game");
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the login state on every return to the page, for example after logging in
		// elsewhere.
		userid = mSharedPreferences.getString("uid", "");
		if (userid.length() > 0) {
			btnRecommond.setVisibility(View.VISIBLE);
			btnLogin.setVisibility(View.GONE);
		} else {
			btnRecommond.setVisibility(View.GONE);
			btnLogin.setVisibility(View.VISIBLE);
		}
	}
	
	

	@Override
	public void getDataFromServer() {
	}

	/**
	 * 获取该游戏的评论
	 */
	public void getCommentDataFromServer(final int page, String gameid,
			String type) {
		// If this happens for a later page, isRefresh stays false, so scrolling requests nothing
		// more until the comment tab reloads page 1.
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
			return;
		}
		int startindex = page == 1 ? 1 : (page - 1) * 10;
		AsyncHttpClient client = new AsyncHttpClient();
		// Request parameters are passed in the order page, game id, type.
		RequestParams requestParams = RequestParamesUtil.getRequestParams(this, R.string.app_yx_conment_server_url, page+"", gameid, type);
		client.get(getString(R.string.app_yx_conment_server_url), requestParams,new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						progressBarTab2.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						mCommentListHandler = new CommentListHandler();
						Object responseBean = mCommentListHandler.parseJSON(response);
						if(responseBean instanceof CommentBean){
							CommentBean pageCommentBean = (CommentBean) responseBean;
							// The last page is reached when currentPage equals pageCount; the
							// footer is removed and paging stays locked.
							if(pageCommentBean.currentPage == pageCommentBean.pageCount){
								isRefresh = false;
								removeLoadingView();
							}else{
								isRefresh = true;
							}
							// Page 1 replaces the whole list; a later page is appended only when a
							// first page is already held.
							if (page == 1) {
								currentPage = 1;
								mCommentBean = pageCommentBean;
							}else if(page != 1 && mCommentBean != null){
								mCommentBean.mCommentBeans.addAll(pageCommentBean.mCommentBeans);
								mAppDetailRecommendAdapter.notifyDataSetChanged();
							}
							// A first page builds a fresh adapter; fewer than 10 rows means there
							// is no second page, so 7 comments remove the footer and lock paging.
							if (page == 1|| mAppDetailRecommendAdapter == null) {
								setCommontData(mCommentBean);
								if(mAppDetailRecommendAdapter.getCount() < 10){
									removeLoadingView();
									isRefresh = false;
								}
							}
							// Only later pages advance the counter, so after page 1 and two scroll
							// loads currentPage is 3.
							if (page != 1) {
								currentPage += 1;
							}
						}else if(responseBean instanceof ErrorBean){
							ErrorBean errorBean = (ErrorBean) responseBean;
							Toast.makeText(getApplicationContext(), errorBean.error_message, Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						// Hidden in onFinish so the spinner clears after both success and failure.
						progressBarTab2.setVisibility(View.GONE);
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Failure text is chosen by exception type: connection errors and HTTP
						// status errors get fixed messages, and anything else shows the raw
						// content.
						if (error instanceof ConnectException) {
							Toast.makeText(getApplicationContext(), R.string.tost_message_network_error, Toast.LENGTH_SHORT).show();
						} else if (error instanceof HttpResponseException) {
							Toast.makeText(getApplicationContext(), R.string.toast_message_server_mothod_error, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
						}
					}

				});
	}

	public void getDataFromServer(String uid, String id) {
		RequestParams mRequestParams = RequestParamesUtil.getRequestParams(this,
				R.string.app_detail_server_url, uid, id);
		AsyncHttpClient client = new AsyncHttpClient();
		// The request is made with a cache policy; onCache feeds a cached body through onSuccess
		// so it is handled exactly like a fresh response.
		client.get(this, getString(R.string.app_detail_server_url), mRequestParams,CacheAble.DEFAULT,0,new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showProcessDialog(IS_SINGLE_ACTIVITY);
			}

			@Override
			public void onCache(String content) {
				onSuccess(content);
			}
			
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Gson gson = new Gson();
				// Gson replaces the whole bean and drops the intent's progress values; an id of 0,
				// which Gson also leaves when the field is absent, is treated as a missing game.
				mAppDetailBean = gson.fromJson(response, AppDetailBean.class);
				if(mAppDetailBean.id == 0){
					Toast.makeText(getApplicationContext(),
							R.string.game_not_exist, Toast.LENGTH_SHORT).show();
					finish();
					return;
				}else{
					// State is recomputed for the new bean before the page and button are drawn.
					AppStateUtil.setState(mAppDetailBean);
					initPageData(mAppDetailBean);
					// gmstate "0" means not followed, "1" followed, and "2" hides the follow
					// button; any other value leaves the button as it was.
					String state=mAppDetailBean.gmstate;
					if (state.equals("0")) {//0没有关注
						isFollowed=false;//没有关注
						btn_follow.setText(R.string.txt_follow);
					}else if (state.equals("1")) {//1已经关注
						btn_follow.setText(R.string.txt_follow_no);
						isFollowed=true;//已关注
					}else if (state.equals("2")) {
						btn_follow.setVisibility(View.GONE);
					}
					// The label is refreshed only after the state is recomputed, and the
					// recommendation list's first page is then requested now that classid is
					// known.
					setDownloadState();
					
					// 开始更新列表
					listFragment.getDataFromServer(1);
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// The progress dialog opened in onStart is closed here on both outcomes.
				cancleProcessDialog();
			}
			
			@Override
			public void onFailure(Throwable error, String msg) {
				super.onFailure(error, msg);
				// The page is closed only when no game with a nonzero id has been loaded; a bean
				// already drawn, such as one from cache, keeps the page open.
				if (mAppDetailBean == null || mAppDetailBean.id == 0) {
					// 加载失败时提示并关闭页面
						Toast.makeText(getApplicationContext(),
								R.string.game_not_exist, Toast.LENGTH_SHORT)
								.show();
						finish();
				} 
			}
		});
	}

	private void removeLoadingView() {
		// May run twice for one response (on the last page and again for a short first page), so
		// it checks for a footer first and swallows any exception from removing it.
		if (listReommondList.getFooterViewsCount() > 0) {
			try {
				listReommondList.removeFooterView(loadingView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置评论列表
	 * 
	 * @param mCommentBean
	 */
	private void setCommontData(CommentBean mCommentBean) {
		// A new adapter is built on each call; an empty list shows the no-data text instead of
		// rows.
		mAppDetailRecommendAdapter = new AppDetailRecommendAdapter(mCommentBean, this,BaseApplication.mContext);
		listReommondList.setAdapter(mAppDetailRecommendAdapter);
		if (mAppDetailRecommendAdapter.getCount() == 0) {
			txtNoData2.setVisibility(View.VISIBLE);
			progressBarTab2.setVisibility(View.GONE);
		} else {
			txtNoData2.setVisibility(View.GONE);
			progressBarTab2.setVisibility(View.GONE);
		}
	}

	private void initPageData(AppDetailBean mDetailBean) {

		// Each label below is its prefix string followed by the raw value from the bean.
		txtTitle.setText(mDetailBean.title);
		txtAppName.setText(mDetailBean.title);

		txtFileSize.setText(new StringBuilder(
				getString(R.string.txt_size)).append(mDetailBean.filesize)
				.toString());
		txtDownloads
				.setText(new StringBuilder(
						getString(R.string.txt_dow_num))
						.append(mDetailBean.onclick)
						.append(getString(R.string.txt_times)).toString());

		textVersion.setText(new StringBuilder(
				getString(R.string.txt_versions))
				.append(mDetailBean.versionname).toString());
		textUpdateTime.setText(new StringBuilder(
				getString(R.string.txt_date_updated))
				.append(mDetailBean.newstime).toString());

		txtClassType
				.setText(new StringBuilder(getString(R.string.txt_classify))
						.append(mDetailBean.classname).toString());

		ImageLoader
				.getInstance()
				.displayImage(
						mDetailBean.getIcon(),
						imgAppIcon);

		productRatingBar.setRating(mDetailBean.star);

		// Descriptions over 100 characters are cut to the first 100 and "look more" is shown; a
		// 250-character text shows 100 until that link is tapped.
		if (mDetailBean != null && mDetailBean.flashsay.length() > 100) {
			txtAppDetail.setText(mDetailBean.flashsay.subSequence(0, 100));
			txtAppDetailLookMore.setVisibility(View.VISIBLE);
		}else{
			txtAppDetail.setText(mDetailBean.flashsay);
			txtAppDetailLookMore.setVisibility(View.GONE);
		}
		AppDetailGalleryAdapter mAppDetailGalleryAdapter = new AppDetailGalleryAdapter(
				mDetailBean.getMorePic(), this);
		productMyGallery.setAdapter(mAppDetailGalleryAdapter);

	}

	@Override
	public void onClick(View v) {
		// Login id is read on every click, so each branch sees the current login state.
		String uid = mSharedPreferences.getString("uid", "");
		switch (v.getId()) {
		case R.id.imgBack:
			finish();
			break;
		case R.id.imgShare:
			if (mAppDetailBean != null) {
				Intent aintent = new Intent(Intent.ACTION_SEND);
				aintent.setType("text/plain");
				aintent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.txt_share_take2));
				// Shared text is the share prefix, then the title, a space and the download URL.
				aintent.putExtra(Intent.EXTRA_TEXT, (getString(R.string.txt_share_take))+mAppDetailBean.title+" "+mAppDetailBean.getFlashurl());
				aintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(aintent, getString(R.string.share_dlg_title)));
			}
			break;

		case R.id.btn_follow:
			// An empty type follows and "del" unfollows; the button stays unclickable until the
			// request's onFinish re-enables it, which blocks double submissions.
			String gmid=mAppDetailBean.id+"";
			if (isFollowed) {//取消关注
				getFollowDataFromServer(uid, gmid, "del");
			}else{//未关注
				getFollowDataFromServer(uid, gmid, "");
			}
			btn_follow.setClickable(false);
			break;
		case R.id.layout_txtTabAppDetail:
			app_detail_tab1.setVisibility(View.VISIBLE);
			app_detail_tab2.setVisibility(View.GONE);
			app_detail_tab3.setVisibility(View.GONE);
			txtTabAppDetail.setSelected(true);
			txtComment.setSelected(false);
			txtRecommend.setSelected(false);
			break;
		case R.id.layout_txtComment:
			// Each time the comment tab opens, comments reload from page 1.
			if (mAppDetailBean != null) {
				app_detail_tab1.setVisibility(View.GONE);
				app_detail_tab2.setVisibility(View.VISIBLE);
				app_detail_tab3.setVisibility(View.GONE);
				txtTabAppDetail.setSelected(false);
				txtComment.setSelected(true);
				txtRecommend.setSelected(false);
				userid = mSharedPreferences.getString("uid", "");
				if (userid.length() > 0) {
					btnRecommond.setVisibility(View.VISIBLE);
					btnLogin.setVisibility(View.GONE);
				} else {
					btnRecommond.setVisibility(View.GONE);
					btnLogin.setVisibility(View.VISIBLE);
				}
				String gameId = new StringBuilder(String.valueOf(mAppDetailBean.id)).toString();
				getCommentDataFromServer(1, gameId, "game");
			}
			break;
		case R.id.layout_txtRecommend:
			if (mAppDetailBean != null) {
				app_detail_tab1.setVisibility(View.GONE);
				app_detail_tab2.setVisibility(View.GONE);
				app_detail_tab3.setVisibility(View.VISIBLE);
				txtTabAppDetail.setSelected(false);
				txtComment.setSelected(false);
				txtRecommend.setSelected(true);
				String classid = mAppDetailBean.classid;
			}
			break;

		case R.id.btnLogin:
			// Request codes used with startActivityForResult: 2 for login, 1 for the comment
			// screen, 3 for reply; onActivityResult acts on them.
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 2);
			break;

		case R.id.btnRecommond:
			Intent mIntent = new Intent();
			mIntent.putExtra("id", String.valueOf(mAppDetailBean.id));
			mIntent.putExtra("imgAppIcon",  mAppDetailBean.getIcon());
			mIntent.putExtra("title", mAppDetailBean.title);
			mIntent.putExtra("filesize", mAppDetailBean.filesize);
			mIntent.putExtra("version", mAppDetailBean.version);
			mIntent.setClass(this, RecommentGameActivity.class);
			startActivityForResult(mIntent, 1);
			break;
		case R.id.btn_reply:
			 userid = mSharedPreferences.getString("uid", "");
			if (userid.length() > 0) {
				Intent myIntent = new Intent();
				// The view tag must hold an Integer row position into mCommentBean's list.
				int postiton=(Integer)v.getTag();
				myIntent.putExtra("username", mCommentBean.mCommentBeans.get(postiton).username);
				myIntent.putExtra("nickname", mCommentBean.mCommentBeans.get(postiton).nickname);
				myIntent.putExtra("classid", mCommentBean.mCommentBeans.get(postiton).plid);
				myIntent.putExtra("userpic", mCommentBean.mCommentBeans.get(postiton).userpic);
				myIntent.putExtra("id", String.valueOf(mAppDetailBean.id));
				myIntent.putExtra("imgAppIcon", mAppDetailBean.getIcon());
				myIntent.putExtra("title", mAppDetailBean.title);
				myIntent.putExtra("filesize", mAppDetailBean.filesize);
				myIntent.putExtra("version", mAppDetailBean.version);
				myIntent.putExtra("type", "game");
				myIntent.setClass(this, RecommentUserActivity.class);
				startActivityForResult(myIntent, 3);
			} else {
				Intent myintent = new Intent(this, LoginActivity.class);
				startActivityForResult(myintent, 2);
			}
			break;
			
		case R.id.txtAppDetailLookMore:
			// Expands the description once by restoring the full text and hiding the link.
			if (txtAppDetailLookMore.getVisibility()==View.VISIBLE) {
				txtAppDetailLookMore.setVisibility(View.GONE);
				txtAppDetail.setText(mAppDetailBean.flashsay);
			}
			break;

		case R.id.btnDownlaods:
			// Checks run in order: buy, open an installed game, install a finished file, do
			// nothing while waiting, start or resume a download, and otherwise pause the running
			// one.
			if (mAppDetailBean != null) {
				int app_detail_state = mAppDetailBean.getApp_state();
				// 付费游戏
				if (app_detail_state == AppBean.STATE_BUY) {
					showConfirmBuy(mAppDetailBean.price);
				}
				//应用状态为打开,打开app
				else if (mAppDetailBean.getApp_state() == AppBean.STATE_INSTALLED&& mAppDetailBean.pachagename != null) {
					// 有包名可以直接打开
					PackageManager packageManager = getPackageManager();
					// getLaunchIntentForPackage returns null when the package has no launch
					// activity; the catch turns any failure to start it into a toast.
					Intent installApk = packageManager.getLaunchIntentForPackage(mAppDetailBean.pachagename);
					
					try {
						startActivity(installApk);
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), getString(R.string.download_open_app_error), Toast.LENGTH_SHORT).show();
					}

				} 
				//应用为新下载完成未安装,安装apk
				else if (mAppDetailBean.getApp_state() == AppBean.STATE_DOWNLOAD_COMPLET) {
					// 直接安装APK
					String fileName = BusinessUtils.getFileNameFromUrl(mAppDetailBean.getFlashurl());
					// The path is the download directory plus the file name taken from the URL,
					// built the same way startDownloadOneTask names the file, so it points at that
					// download.
					String fileDir = DownloadUtils.getDownloadPath();
						
					BusinessUtils.installApk(this, fileDir + fileName);
			
				} 
				//添加下载
				else if (mAppDetailBean.getApp_state() != AppBean.STATE_WAITING) {
					if (mAppDetailBean.getApp_state() == AppBean.STATE_NOMAL || mAppDetailBean.getApp_state() == AppBean.STATE_ERROR_URL
							|| mAppDetailBean.getApp_state() == AppBean.STATE_PAUSE || mAppDetailBean.getApp_state() == AppBean.STATE_UPDTAE) {
						// 开始下载
						int netType = NetworkUtils.getNetworkState(this);
						// Wi-Fi starts the download and no network shows a toast; on mobile data a
						// dialog asks first unless "wifi_set_key" has been set to false, whose
						// default is true.
						if (netType == NetworkUtils.TYPE_WIFI
								|| netType == NetworkUtils.TYPE_NO) {
							// wifi或无网状态
							if (netType == NetworkUtils.TYPE_NO) {
								// 无网络
								Toast.makeText(this,getString(R.string.toast_message_1), Toast.LENGTH_SHORT).show();
							} else {
								// 单个下载
								startDownloadOneTask();
							}
						} else if (mSharedPreferences.getBoolean("wifi_set_key", true)) {
							// 流量环境下先确认
							show3GDialog(2, -1);
						} else {
							startDownloadOneTask();
						}
					} 
					//下载中,暂停
					else {
						DownloadUtils.pauseDownloadTask(mAppDetailBean.getFlashurl());
					}
				}
			}

			break;
		case R.id.userPic:
			// The tag holds the row position of the tapped comment's user.
			int postion=(Integer)v.getTag();
			Intent nIntent=new Intent();
			nIntent.putExtra("userid", mCommentBean.mCommentBeans.get(postion).userid);
			nIntent.setClass(this, AddressDialogActivity.class);
			startActivityForResult(nIntent, 1);
			
			break;
		default:
			break;
		}
	}
	
	private void buyGame(){
		// Buying needs a network connection and a logged-in user; without a uid the login button's
		// click path is reused to open login with request code 2.
		if(!BusinessUtils.getNetConnectStatus(this)){
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
			return;
		}
		String uid = mSharedPreferences.getString("uid", "");
		if(TextUtils.isEmpty(uid)){
			onClick(btnLogin);
		}else{
			String gameId = new StringBuilder(String.valueOf(mAppDetailBean.id)).toString();
			String price = new StringBuilder(String.valueOf(mAppDetailBean.price)).toString();
			AsyncHttpClient client = new AsyncHttpClient();
			// Parameters are uid, game id and price as strings.
			RequestParams requestParams = RequestParamesUtil.getRequestParams(this, R.string.app_yx_buy_game_url,uid,gameId,price);
			client.get(getString(R.string.app_yx_buy_game_url), requestParams,new JsonHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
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
							BuyGameHandler buyGameHandler = new BuyGameHandler();
							Object responseBean = buyGameHandler.parseJSON(response);
							if(responseBean instanceof BuyGameBean){
								BuyGameBean buyGameBean = (BuyGameBean) responseBean;
								// Code "0" means bought: the state becomes STATE_NOMAL so the
								// button offers a download, and the list is cleared and reloaded
								// from page 1; code "2" opens the not-enough-gold dialog, and any
								// other code shows the server message.
								if("0".equals(buyGameBean.code)){
									Toast.makeText(getApplicationContext(), buyGameBean.message, Toast.LENGTH_SHORT).show();
									mAppDetailBean.setApp_state(AppBean.STATE_NOMAL);
									setDownloadState();
									listFragment.clear();
									listFragment.getDataFromServer(1);
								} else if("1".equals(buyGameBean.code)){
									Toast.makeText(getApplicationContext(), buyGameBean.message, Toast.LENGTH_SHORT).show();
								} else if("2".equals(buyGameBean.code)){
									showNotEnoughGold();
								}
								else{
									Toast.makeText(getApplicationContext(), buyGameBean.message, Toast.LENGTH_SHORT).show();
								}
							}else if(responseBean instanceof ErrorBean){
								ErrorBean errorBean = (ErrorBean) responseBean;
								Toast.makeText(getApplicationContext(), errorBean.error_message, Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							if (error instanceof ConnectException) {
								Toast.makeText(getApplicationContext(), R.string.tost_message_network_error, Toast.LENGTH_SHORT).show();
							} else if (error instanceof HttpResponseException) {
								Toast.makeText(getApplicationContext(), R.string.toast_message_server_mothod_error, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
							}
						}

					});
		}
		
	}
	

	/**
	 * 付费游戏,弹出确认框
	 */
	private void showConfirmBuy(Double price){
		DefaultDialogBuilder ib = new DefaultDialogBuilder(this,0);
		ib.setTitle(R.string.dialog_title);
		// The price is formatted into the confirmation text; only the positive button goes on to
		// buyGame.
		ib.setMessage(getString(R.string.txt_dialog_buy, price));
		ib.setPositiveButton(R.string.txt_btn_buy, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				buyGame();
			}
		});
		ib.setNegativeButton(R.string.capture_cancle_open, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ib.show();
	}
	/**金币不足**/
	private void showNotEnoughGold(){
		DefaultDialogBuilder ib = new DefaultDialogBuilder(this,0);
		ib.setTitle(R.string.dialog_title);
		ib.setMessage(R.string.txt_gold_num_no);
		// The positive button leads to the payment screen; cancelling only closes the dialog.
		ib.setPositiveButton(R.string.txt_pay, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent=new Intent(getApplicationContext(), PayActivity.class);
				startActivity(intent);
				
			}
		});
		ib.setNegativeButton(R.string.capture_cancle_open, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ib.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is acted on: a login refreshes the login-dependent buttons, and a comment
		// or reply reloads comments from page 1.
		String id = new StringBuilder(String.valueOf(mAppDetailBean.id))
				.toString();
		if (requestCode == 2 && resultCode == RESULT_OK) {

			userid = mSharedPreferences.getString("uid", "");
			if (userid.length() > 0) {
				btn_follow.setVisibility(View.VISIBLE);
			} else {
				btn_follow.setVisibility(View.GONE);
			}

			if (userid.length() > 0) {
				btnRecommond.setVisibility(View.VISIBLE);
				btnLogin.setVisibility(View.GONE);
			} else {
				btnRecommond.setVisibility(View.GONE);
				btnLogin.setVisibility(View.VISIBLE);
			}
		}
		if (requestCode == 1 && resultCode == RESULT_OK) {

			getCommentDataFromServer(1, id, "game");
		}
		if (requestCode == 3 && resultCode == RESULT_OK) {
			getCommentDataFromServer(1, id, "game");
		}
	}

	/**
	 * 流量环境下进行下载
	 */
	private void show3GDialog(int flag, int position) {
		DefaultDialogBuilder ib = new DefaultDialogBuilder(this,0);
		ib.setTitle(R.string.dialog_title);
		ib.setMessage(R.string.nowifi_dialog_message);
		// Only the positive answer starts the download on mobile data.
		ib.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						//单个启动任务
						startDownloadOneTask();
					}

				});
		ib.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		ib.show();

	}
	
	private void startDownloadOneTask() {
		// The task is built from the current bean; the file name comes from the URL, which the
		// install branch of onClick relies on to find the file.
		DownloadInfo downloadInfo = new DownloadInfo();

		downloadInfo.appName = mAppDetailBean.title;
		downloadInfo.app_id = new StringBuilder(String.valueOf(mAppDetailBean.id)).toString();
		downloadInfo.appDownloadUrl = mAppDetailBean.getFlashurl();
		downloadInfo.app_icon_url = mAppDetailBean.getIcon();
		downloadInfo.fileName = BusinessUtils.getFileNameFromUrl(mAppDetailBean.getFlashurl());
		downloadInfo.fileDir = DownloadUtils.getDownloadPath();
		downloadInfo.totalSizeName = mAppDetailBean.filesize;
		downloadInfo.packageName = mAppDetailBean.pachagename;

		// The value returned by addDownloadTask becomes the new state; the label is not refreshed
		// here but by the listener callbacks for this URL.
		int result = DownloadUtils.addDownloadTask(downloadInfo);
		mAppDetailBean.setApp_state(result);
	}

	public void getGameDownloadDataFromServer(String gameid, String uid) {
		if(!BusinessUtils.getNetConnectStatus(this)){
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams mRequestParams = RequestParamesUtil.getRequestParams(this,
				R.string.app_yx_download_server_url, gameid, uid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getString(R.string.app_yx_download_server_url), mRequestParams,
				null);
	}

	public void getFollowDataFromServer(String uid, String gmid, final String type) {
		// Type "" follows and "del" unfollows the game with id gmid for user uid.
		RequestParams mRequestParams = RequestParamesUtil.getRequestParams(this,
				R.string.app_yx_gzgm_server_url, uid, gmid,type);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getString(R.string.app_yx_gzgm_server_url), mRequestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						FollowHandler mFollowHandler = new FollowHandler();
						Object resultObject = mFollowHandler.parseJSON(response);
						if (resultObject instanceof FollowSpecialBean) {
							mFollowSpecialBean = (FollowSpecialBean) resultObject;
							Toast.makeText(getApplicationContext(), R.string.txt_operation_succeed, Toast.LENGTH_SHORT).show();
							// The type sent, not the response, decides the new follow state: empty
							// means now followed.
							if (type.length() == 0) {
								isFollowed = true;
								btn_follow.setText(R.string.txt_follow_no);
							}else{
								isFollowed = false;
								btn_follow.setText(R.string.txt_follow);
							}
							} else if (resultObject instanceof ErrorBean) {
								Toast.makeText(getApplicationContext(), R.string.txt_operation_failure, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Re-enables the button disabled in onClick, after success or failure.
						btn_follow.setClickable(true);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						isRefresh = true;
						if (error instanceof ConnectException) {
							Toast.makeText(getApplicationContext(), R.string.tost_message_network_error, Toast.LENGTH_SHORT).show();
						} else if (error instanceof HttpResponseException) {
							Toast.makeText(getApplicationContext(), R.string.toast_message_server_mothod_error, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
						}
					}

				});
	}
	
	
	// 广播接收
		private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
					// The data string is "package:" followed by the package name; substring(8)
					// drops that 8-character prefix.
					String packageName = intent.getDataString().substring(8);
					isCompleteInstall(packageName, true);
				}
				if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
					String packageName = intent.getDataString().substring(8);
					isCompleteInstall(packageName, false);
				}
			}
		};

		/**
		 * 安装或卸载的包是当前游戏时刷新下载状态
		 * @param packageName
		 * @param isInstallOrUnInstall 
		 */
		private void isCompleteInstall(String packageName, boolean isInstallOrUnInstall) {
			// Only the current game's package matters; both install and removal recompute the
			// state through AppStateUtil.setState and refresh the label.
			if (packageName.equals(mAppDetailBean.pachagename)) {
				AppStateUtil.setState(mAppDetailBean);
				setDownloadState();
			}
		}
}
