/*
 * Shows a paged list of apps fetched from a server and drives each row's buy, download, install
 * and launch actions. A Callback supplies the request for each page, an optional header view and
 * hooks around refreshes and downloads. Page 1 loads when the view is first built; later pages
 * load when scrolling reaches the bottom while canRefresh is true. Page 1 replaces the list and
 * may be served from cache; later pages append. The shared mApps list backs the adapter and is
 * updated by download-listener events and package broadcasts. setCallback must run before
 * onCreateView, because the header view and the first request both come from the callback.
 */
package com.zenvinor.gamecenter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.DetailActivity;
import com.zenvinor.gamecenter.LoginActivity;
import com.zenvinor.gamecenter.PayActivity;
import com.zenvinor.gamecenter.adapter.AppListAdapter;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.base.GameFragmentBase;
import com.zenvinor.gamecenter.bean.AppBean;
import com.zenvinor.gamecenter.bean.BaseListBean;
import com.zenvinor.gamecenter.bean.BuyGameBean;
import com.zenvinor.gamecenter.bean.DownloadInfo;
import com.zenvinor.gamecenter.download.DownLoadListener;
import com.zenvinor.gamecenter.download.DownloadUtils;
import com.zenvinor.gamecenter.handler.BuyGameHandler;
import com.zenvinor.gamecenter.info.AppConstant;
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
import com.zenvinor.utils.LogMessage;
import com.zenvinor.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * Passes itself to AppListAdapter as the click listener, so each row's download button reaches
 * onClick with the row's index into mApps as its view tag.
 */
public class AppListFragment extends GameFragmentBase implements View.OnClickListener {

	/**
	 * getRequestEntity receives the page number as a string, and returning null skips that
	 * request. getHeadView is read once in onCreateView. onDownload fires after a task is queued,
	 * and onStartRefresh/onEndRefresh bracket every list request.
	 */
	public interface Callback {
		RequestEntity getRequestEntity(String... params);

		View getHeadView();

		void onDownload(AppBean appBean);

		void onStartRefresh();

		void onEndRefresh();

	}

	/**
	 * Backs the adapter and is indexed by position in the listeners, the item click handler and
	 * onClick; every change to it is followed by notifyDataSetChanged.
	 */
	private List<AppBean> mApps = new ArrayList<AppBean>();;

	private ListView mListView;
	private View mEmptyView;
	private ProgressBar mLoadingView;
	/**
	 * Loading row at the list bottom, visible while a later page loads; endRefresh removes it for
	 * good once the server reports no more pages.
	 */
	private View footerView;

	private AppListAdapter mAdapter;

	private Activity mActivity;

	private Callback mCallback;

	/**
	 * Last page number reported by the server; 0 means nothing has loaded yet, which is the only
	 * case in which init fetches page 1.
	 */
	private int currentPage;

	/**
	 * Gate for loading the next page: cleared before a next-page request so repeated onScroll
	 * calls fire only one request, and set again on failure or when the server reports more pages.
	 */
	private boolean canRefresh;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreate, so this is set by the time onCreate registers receivers
		// with it.
		mActivity = activity;
		LogMessage.i("AppListFragment", "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A filter with a data scheme only matches intents carrying data of that scheme, so the
		// DownloadDelete action, whose handler reads a string extra instead, is registered again
		// in a second filter with no scheme.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addAction("android.intent.action.DownloadDelete");
		intentFilter.addDataScheme("package");
		mActivity.registerReceiver(mBroadcastReceiver, intentFilter);

		IntentFilter download_delete = new IntentFilter();
		download_delete.addAction("android.intent.action.DownloadDelete");
		mActivity.registerReceiver(mBroadcastReceiver, download_delete);

		// The listener stays registered for the fragment's whole life and is removed in onDestroy.
		DownloadUtils.addDownLoadListener(mDownLoadListener);
	}

	@Override
	public void onDestroy() {
		// Both filters were registered with the same receiver object, so one unregister call
		// removes both.
		mActivity.unregisterReceiver(mBroadcastReceiver);
		DownloadUtils.removeDownLoadListener(mDownLoadListener);
		super.onDestroy();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogMessage.i("AppListFragment", intent.toString() + "\n");

			// substring(8) strips the "package:" prefix of the data string
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				String packageName = intent.getDataString().substring(8);
				isCompleteInstall(packageName, true);
			}

			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				String packageName = intent.getDataString().substring(8);
				isCompleteInstall(packageName, false);
			}

			if (intent.getAction().equals("android.intent.action.DownloadDelete")) {
				// The package name travels in the "package" extra; null or empty values are
				// ignored.
				String packageName = intent.getStringExtra("package");
				if (packageName != null && packageName.length() > 0)
					deleteDownloadTask(packageName);
			}
		}

	};

	private DownLoadListener mDownLoadListener = new DownLoadListener() {

		@Override
		public void onSuccess(String url, boolean isFullApk) {
			// Rows are matched by download URL, and every row with that URL is updated; a result
			// that is not a full APK marks the row with the error-URL state.
			for (int i = 0; i < mApps.size(); i++) {
				AppBean app = mApps.get(i);
				if (app.getFlashurl().equals(url)) {
					if (isFullApk)
						app.setApp_state(AppBean.STATE_DOWNLOAD_COMPLET);
					else
						app.setApp_state(AppBean.STATE_ERROR_URL);
				}
			}
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onLoading(String url, long totalSize, long currentSize, long speed) {
			// Progress ticks update the beans and then the percent TextView tagged "p" plus the
			// index, instead of rebinding every row; the loop sets that text for each row from its
			// own bean, and any exception here is swallowed.
			try {
				if (isVisible()) {
					for (int i = 0; i < mApps.size(); i++) {
						AppBean app = mApps.get(i);
						if (app.getFlashurl().equals(url)) {
							// The first progress tick for a waiting task promotes it to
							// downloading.
							if (app.getApp_state() == AppBean.STATE_WAITING) {
								app.setApp_state(AppBean.STATE_DOWNLOADING);
							}
							app.setTotal_size(totalSize);
							app.setDownload_size(currentSize);
						}
						if (mListView != null) {
							TextView txtDownloading = (TextView) mListView.findViewWithTag("p" + i);
							if (txtDownloading != null) {
								txtDownloading.setText(app.getCurrentPrecent() + "%");
							}
						}
					}
				}
			} catch (Exception e) {
			}

		}

		@Override
		public void onFinish(String url) {
		}

		@Override
		public void onFailure(String url, String strMsg) {
			for (int i = 0; i < mApps.size(); i++) {
				AppBean app = mApps.get(i);
				if (app.getFlashurl().equals(url)) {
					app.setApp_state(AppBean.STATE_ERROR_URL);
				}
			}
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onAdd(String url, Boolean isInterrupt) {
			for (int i = 0; i < mApps.size(); i++) {
				AppBean app = mApps.get(i);
				if (app.getFlashurl().equals(url)) {
					// An interrupted task is re-added as waiting; otherwise it starts downloading
					// at once.
					if (isInterrupt)
						app.setApp_state(AppBean.STATE_WAITING);
					else
						app.setApp_state(AppBean.STATE_DOWNLOADING);
				}
			}
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onPause(String url) {
			for (int i = 0; i < mApps.size(); i++) {
				AppBean app = mApps.get(i);
				if (app.getFlashurl().equals(url)) {
					app.setApp_state(AppBean.STATE_PAUSE);
				}
			}
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onCancel(String url) {
			for (int i = 0; i < mApps.size(); i++) {
				AppBean app = mApps.get(i);
				if (app.getFlashurl().equals(url)) {
					// After a cancel the row's state is handed back to AppStateUtil.setState to
					// assign again, and the list is redrawn once after the loop.
					AppStateUtil.setState(app);
				}
			}
			mAdapter.notifyDataSetChanged();
		}

	};

	public static AppListFragment getInstance() {
		return new AppListFragment();
	}

	/**
	 * Needs mAdapter, so this may only run after onCreateView.
	 */
	public void addApps(List<AppBean> apps) {
		mApps.addAll(apps);
		mAdapter.notifyDataSetChanged();
	}

	private void startRefresh(int page) {
		mEmptyView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		// The footer spinner shows only for pages after the first; mLoadingView shows for every
		// page.
		if (page == 1) {
			footerView.setVisibility(View.GONE);
		} else {
			footerView.setVisibility(View.VISIBLE);
		}
		if (mCallback != null)
			mCallback.onStartRefresh();
	}

	/**
	 * With more pages left the footer is only hidden so it can show again; otherwise it is removed
	 * and nothing adds it back. The empty view appears only when there are no apps and no header.
	 */
	public void endRefresh() {
		if (mCallback != null)
			mCallback.onEndRefresh();
		mLoadingView.setVisibility(View.INVISIBLE);
		if (canRefresh) {
			footerView.setVisibility(View.GONE);
		} else {
			mListView.removeFooterView(footerView);
		}
		if (mApps.size() == 0 && mListView.getHeaderViewsCount() == 0)
			mEmptyView.setVisibility(View.VISIBLE);
	}

	public void setCallback(Callback callback) {
		this.mCallback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogMessage.i("AppListFragment", "onCreateView");
		View rootView = inflater.inflate(R.layout.layout_app_list, container, false);
		mListView = (ListView) rootView.findViewById(R.id.listViewApps);
		mLoadingView = (ProgressBar) rootView.findViewById(R.id.progressBar);
		mEmptyView = rootView.findViewById(R.id.textView_empty);
		footerView = inflater.inflate(R.layout.loading, null);
		mListView.addFooterView(footerView);
		if (mCallback != null) {
			View headView = mCallback.getHeadView();
			if (headView != null)
				mListView.addHeaderView(headView);
		}
		init();
		return rootView;
	}

	/**
	 * Builds the adapter over mApps and wires scrolling, the empty-view retry and row taps.
	 */
	private void init() {
		mAdapter = new AppListAdapter(mActivity, mApps, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mApps.size() == 0)
					return;

				// totalItemCount counts header and footer rows, so this fires when the footer is
				// reached. Example: 1 header, 20 apps and 1 footer give 22; firstVisibleItem 14
				// plus 8 visible equals 22, which loads currentPage + 1.
				if (firstVisibleItem + visibleItemCount == totalItemCount && canRefresh == true) {
					canRefresh = false;
					getDataFromServer(currentPage + 1);
				}
			}
		});

		mEmptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getDataFromServer(1);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView's header wrapper reports id -1 for header and footer rows, so the id <
				// 0 check skips them; the id is then used as the index into mApps.
				if (id < 0 || id > mApps.size())
					return;
				AppBean app = mApps.get((int) id);
				Intent mIntent = new Intent();
				mIntent.putExtra("app_id", app.id + "");
				mIntent.putExtra("app_id", app.id + "");
				mIntent.putExtra("detail_downlaod_state", app.getApp_state());
				mIntent.putExtra("detail_download_percent", app.getCurrentPrecent());
				mIntent.putExtra("detail_downloaded_app_size", app.getDownload_size());
				mIntent.putExtra("detail_downlaod_app_total_size", app.getTotal_size());
				mIntent.setClass(BaseApplication.mContext, DetailActivity.class);
				mActivity.startActivity(mIntent);
			}
		});

		// After the view is rebuilt with data already loaded, currentPage is non-zero and no
		// request is sent.
		if (currentPage == 0)
			getDataFromServer(1);
	}

	public void getDataFromServer(final int page) {
		// Being offline only blocks pages after the first. Page 1 still goes ahead and may be
		// answered from cache, and canRefresh is reopened so scrolling can retry.
		if (!BusinessUtils.getNetConnectStatus(BaseApplication.mContext) && page != 1) {
			Toast.makeText(BaseApplication.mContext, R.string.no_error, Toast.LENGTH_SHORT).show();
			canRefresh = true;
			return;
		}
		if (mCallback == null)
			return;

		RequestEntity entity = mCallback.getRequestEntity(page + "");
		if (entity == null)
			return;

		AsyncHttpClient client = new AsyncHttpClient();
		// Page 1 may come from cache, and onCache sends cached content through onSuccess; later
		// pages always go to the network.
		CacheAble able = page == 1 ? CacheAble.DEFAULT : CacheAble.NOCACHE;
		client.get(mActivity, entity.url, entity.params, able, 0, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				startRefresh(page);
			}

			@Override
			public void onCache(String content) {
				onSuccess(content);
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Gson gson = new Gson();
				BaseListBean<AppBean> appBeans = gson.fromJson(content, new TypeToken<BaseListBean<AppBean>>() {
				}.getType());

				AppStateUtil.setState(appBeans.getItems());

				// canRefresh follows the server's paging. Example: page 2 of 5 leaves it true, and
				// page 5 of 5 sets it false.
				currentPage = appBeans.getCurrentPage();
				canRefresh = currentPage < appBeans.getPageCount();
				// Clearing on page 1 makes a cached reply and a fresh reply replace the list
				// rather than stack up.
				if (page == 1)
					mApps.clear();
				addApps(appBeans.getItems());
			}

			@Override
			public void onFinish() {
				super.onFinish();
				endRefresh();
			}

			// Reopens paging so the same page can be retried. A connection error or HTTP status
			// error gets a fixed message; any other failure shows the response content.
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				canRefresh = true;
				if (error instanceof ConnectException) {
					Toast.makeText(BaseApplication.mContext, R.string.tost_message_network_error, Toast.LENGTH_SHORT).show();
				} else if (error instanceof HttpResponseException) {
					Toast.makeText(BaseApplication.mContext, R.string.toast_message_server_mothod_error, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BaseApplication.mContext, content, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Formats the confirmation text with the app's price; confirming goes straight to buyGame.
	 */
	private void showConfirmBuy(final AppBean appBean) {
		DefaultDialogBuilder ib = new DefaultDialogBuilder(mActivity, 0);
		ib.setTitle(R.string.dialog_title);

		ib.setMessage(getString(R.string.txt_dialog_buy, appBean.price));

		ib.setPositiveButton(R.string.txt_btn_buy, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						buyGame(appBean);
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

	private void showNotEnoughGold() {
		DefaultDialogBuilder ib = new DefaultDialogBuilder(mActivity, 0);
		ib.setTitle(R.string.dialog_title);

		ib.setMessage(R.string.txt_gold_num_no);

		ib.setPositiveButton(R.string.txt_pay, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(mActivity, PayActivity.class);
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

	/**
	 * Offline shows a toast. Without a uid the login screen opens with request code 2. Otherwise
	 * the buy request carries uid, game id and price.
	 */
	private void buyGame(final AppBean appBean) {
		if (!BusinessUtils.getNetConnectStatus(BaseApplication.mContext)) {
			Toast.makeText(BaseApplication.mContext, R.string.no_error, Toast.LENGTH_SHORT).show();
		} else {

			String uid = UserUtil.getUid();
			if (TextUtils.isEmpty(uid)) {
				Intent intent = new Intent(BaseApplication.mContext, LoginActivity.class);
				startActivityForResult(intent, 2);
			} else {
				String gameId = appBean.id + "";
				String price = appBean.price + "";
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams requestParams = RequestParamesUtil.getRequestParams(BaseApplication.mContext, R.string.app_yx_buy_game_url, uid, gameId, price);
				client.get(getString(R.string.app_yx_buy_game_url), requestParams, new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						mLoadingView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mLoadingView.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						BuyGameHandler buyGameHandler = new BuyGameHandler();
						Object responseBean = buyGameHandler.parseJSON(response);

						if (responseBean instanceof BuyGameBean) {
							BuyGameBean buyGameBean = (BuyGameBean) responseBean;
							// Code "0" means bought: the row moves to STATE_NOMAL, so the next tap
							// on its button takes the download path in onClick. Code "2" opens the
							// not-enough-gold dialog, and any other code shows the server message.
							if ("0".equals(buyGameBean.code)) {
								Toast.makeText(mActivity, buyGameBean.message, Toast.LENGTH_SHORT).show();
								appBean.setApp_state(AppBean.STATE_NOMAL);
								mAdapter.notifyDataSetChanged();
							} else if ("1".equals(buyGameBean.code)) {
								Toast.makeText(mActivity, buyGameBean.message, Toast.LENGTH_SHORT).show();
							} else if ("2".equals(buyGameBean.code)) {
								showNotEnoughGold();
							} else {
								Toast.makeText(mActivity, buyGameBean.message, Toast.LENGTH_SHORT).show();
							}
						} else if (responseBean instanceof ErrorBean) {
							ErrorBean errorBean = (ErrorBean) responseBean;
							Toast.makeText(mActivity, errorBean.error_message, Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					      if (error instanceof ConnectException) {
				            Toast.makeText(BaseApplication.mContext, R.string.tost_message_network_error, Toast.LENGTH_SHORT).show();
				          } else if (error instanceof HttpResponseException) {
				            Toast.makeText(BaseApplication.mContext, R.string.toast_message_server_mothod_error, Toast.LENGTH_SHORT).show();
				          } else {
				            Toast.makeText(BaseApplication.mContext, content, Toast.LENGTH_SHORT).show();
				          }
					}
				});
			}

		}
	}

	/**
	 * Asks before downloading on a non-Wi-Fi network; "yes" starts the download with the same app
	 * and position.
	 */
	private void show3GDialog(final AppBean appInfoBean, final int position) {
		DefaultDialogBuilder ib = new DefaultDialogBuilder(mActivity, 0);
		ib.setTitle(R.string.dialog_title);

		ib.setMessage(R.string.nowifi_dialog_message);

		ib.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startDownloadTask(appInfoBean, position);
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

	private void startDownloadTask(AppBean appBean, int position) {
		// Fresh and update downloads first send the game id and uid to the download server; the
		// download task is queued in every state.
		if (appBean.getApp_state() == AppBean.STATE_NOMAL) {
			getGameDownloadDataFromServer(appBean.id + "", UserUtil.getUid());
		} else if (appBean.getApp_state() == AppBean.STATE_UPDTAE) {
			getGameDownloadDataFromServer(appBean.id + "", UserUtil.getUid());
		}

		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.appName = appBean.title;
		downloadInfo.app_id = appBean.id + "";
		downloadInfo.appDownloadUrl = appBean.getFlashurl();
		downloadInfo.app_icon_url = appBean.getIcon();
		// The file name comes from the download URL and the folder from DownloadUtils; onClick
		// rebuilds the same path to install the finished APK.
		downloadInfo.fileName = BusinessUtils.getFileNameFromUrl(appBean.getFlashurl());
		downloadInfo.fileDir = DownloadUtils.getDownloadPath();
		downloadInfo.totalSizeName = appBean.filesize;
		downloadInfo.packageName = appBean.pachagename;
		int result = DownloadUtils.addDownloadTask(downloadInfo);
		// addDownloadTask's return value becomes the row's state.
		appBean.setApp_state(result);
		if (mCallback != null)
			mCallback.onDownload(appBean);

		String model = Build.MODEL;
		String phone = AppConstant.PHONE_OPERATOR;

		// Analytics events record the app title, device model and phone operator.
		MobclickAgent.onEvent(BaseApplication.mContext, "RecommendDownLoad_id", "\u63a8\u8350\u680f\u76ee:" + appBean.title);
		MobclickAgent.onEvent(BaseApplication.mContext, "PhoneDownLoad_id", model + appBean.title);
		MobclickAgent.onEvent(BaseApplication.mContext, "DownLoad_id", appBean.title);

		MobclickAgent.onEvent(BaseApplication.mContext, "download_phoneopr_id", "\u624b\u673a\u8fd0\u8425\u5546\u4e0b\u8f7d" + phone);
		MobclickAgent.onEvent(BaseApplication.mContext, "download_phone_id", "\u624b\u673a\u673a\u578b\u4e0b\u8f7d" + model);
	}

	/**
	 * Sends the request with a null response handler, so its reply is not read here.
	 */
	public void getGameDownloadDataFromServer(String gameid, String uid) {
		if (!BusinessUtils.getNetConnectStatus(mActivity)) {
			Toast.makeText(mActivity, R.string.no_error, Toast.LENGTH_SHORT).show();
		} else {
			RequestParams mRequestParams = RequestParamesUtil.getRequestParams(mActivity, R.string.app_yx_download_server_url, gameid, uid);
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(getString(R.string.app_yx_download_server_url), mRequestParams, null);
		}
	}

	/**
	 * Only the first row with the package is updated; the list is redrawn and
	 * BusinessUtils.getInstallApp is called, then the method returns. Nothing happens if no row
	 * matches.
	 */
	private void isCompleteInstall(String packageName, boolean isInstallOrUnInstall) {
		int count = 0;
		if (mApps != null)
			count = mApps.size();

		if (count > 0) {
			for (int i = 0; i < count; i++) {

				String listPositionPackageName = mApps.get(i).pachagename;
				if (packageName.equals(listPositionPackageName)) {

					AppStateUtil.setState(mApps.get(i));

					mAdapter.notifyDataSetChanged();
					BusinessUtils.getInstallApp(BaseApplication.mContext);
					return;
				}
			}
		}
	}

	/**
	 * Unlike isCompleteInstall, every row with the package is updated, and the list is redrawn
	 * once after the loop.
	 */
	public void deleteDownloadTask(String packageName) {
		int count = 0;
		if (mApps != null)
			count = mApps.size();

		if (count > 0) {
			for (int i = 0; i < count; i++) {

				String listPositionPackageName = mApps.get(i).pachagename;
				if (packageName.equals(listPositionPackageName)) {
					AppStateUtil.setState(mApps.get(i));
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relDownlod:
			// The adapter stores the row's index into mApps as this view's tag.
			int position = (Integer) v.getTag();
			final AppBean app = mApps.get(position);
			if (app.getApp_state() == AppBean.STATE_BUY) {
				showConfirmBuy(app);
				return;
			}
			// A waiting task ignores taps until it starts.
			if (app.getApp_state() == AppBean.STATE_WAITING) {
				return;
			} else if (app.getApp_state() == AppBean.STATE_DOWNLOAD_COMPLET) {
				String fileName = BusinessUtils.getFileNameFromUrl(app.getFlashurl());
				String fileDir = DownloadUtils.getDownloadPath();
				// Installs from the path built the same way as in startDownloadTask.
				BusinessUtils.installApk(BaseApplication.mContext, fileDir + fileName);
				return;
			} else if (app.getApp_state() == AppBean.STATE_INSTALLED) {
				PackageManager packageManager = BaseApplication.mContext.getPackageManager();
				Intent intent = new Intent();
				// getLaunchIntentForPackage returns null for packages without a launcher entry;
				// the resulting startActivity failure is caught and shown as a toast.
				intent = packageManager.getLaunchIntentForPackage(app.pachagename);
				try {
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(BaseApplication.mContext, getString(R.string.download_open_app_error), Toast.LENGTH_SHORT).show();
					return;
				}

			} else if (app.getApp_state() == AppBean.STATE_NOMAL || app.getApp_state() == AppBean.STATE_ERROR_URL
					|| app.getApp_state() == AppBean.STATE_PAUSE || app.getApp_state() == AppBean.STATE_UPDTAE) {
				int netType = NetworkUtils.getNetworkState(BaseApplication.mContext);
				// With no network only a toast is shown; with Wi-Fi the download starts right
				// away; any other network asks first while "wifi_set_key" is on.
				if (netType == NetworkUtils.TYPE_WIFI || netType == NetworkUtils.TYPE_NO) {
					if (netType == NetworkUtils.TYPE_NO) {
						Toast.makeText(BaseApplication.mContext, getString(R.string.toast_message_1), Toast.LENGTH_SHORT).show();
						return;
					}
					startDownloadTask(app, position);
				} else if (mSharedPreferences.getBoolean("wifi_set_key", true)) {
					show3GDialog(app, position);
				} else {
					startDownloadTask(app, position);
				}
				return;
			}
			// Any state not handled above, such as downloading, does nothing on tap.
			break;
		default:
			break;
		}
	}

	/**
	 * Empties the list and redraws, without resetting currentPage or canRefresh.
	 */
	public void clear() {
		mApps.clear();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The url and params that the callback builds for one page request.
	 */
	public static class RequestEntity {
		public String url;
		public RequestParams params;
	}

}
