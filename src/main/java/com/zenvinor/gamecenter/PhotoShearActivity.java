/*
 * A fragment-style screen that shows a paged list of shared photos fetched from the server, ten
 * items per full page. Every resume requests page 1, which replaces the list and resets paging.
 * Reaching the list's end requests the next page, which is appended. The scroll listener and the
 * response handler share isRefresh and currentPage to decide when another page may be loaded.
 * Tapping an item opens its detail screen, and the share button opens either the login screen or
 * the photo-sharing screen, depending on the stored uid.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.adapter.PhotoShareListAdapter;
import com.zenvinor.gamecenter.base.GameFragmentBase;
import com.zenvinor.gamecenter.bean.PhotoShareBean;
import com.zenvinor.gamecenter.handler.PhotoShareListHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class PhotoShearActivity extends GameFragmentBase implements
		View.OnClickListener {

	private Button btnMenu, btnSharePhoto;
	private ListView mListViewShareList;
	private View loadingView;
	private PhotoShareBean mPhotoShareBean;
	private PhotoShareListHandler mShareListHandler;
	private PhotoShareListAdapter mShareListAdapter;
	private TextView txtNoData;
	/**
	 * True only while another page may be fetched; it gates scroll-triggered loading. It starts
	 * false, so nothing loads by scrolling before a full first page has arrived.
	 */
	private boolean isRefresh = false;
	/**
	 * Number of the last page merged into the list. It is reset to 1 when page 1 arrives and
	 * raised by one after each later page is appended.
	 */
	private int currentPage = 1;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_photo_shear, null);
		findViewById(view);
		MobclickAgent.onEvent(getActivity(), "Page_id", "照片分享");
		return view;
	}

	@Override
	public void onResume() {
		// Each resume reloads page 1, which rebuilds the adapter and restarts paging, so the list
		// is fresh after returning from another screen.
		getShareDataFromServer(1);
		super.onResume();
	}

	public void findViewById(View view) {
		btnMenu = (Button) view.findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(this);
		btnSharePhoto = (Button) view.findViewById(R.id.btn_share_photo);
		btnSharePhoto.setOnClickListener(this);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		txtNoData = (TextView) view.findViewById(R.id.tv_error);
		mListViewShareList = (ListView) view.findViewById(R.id.listViewShare);
		mListViewShareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						PhotoShearDetailActivity.class);
				// The position is used directly as an index into the accumulated list, which holds
				// page 1 followed by every appended page in order.
				intent.putExtra("share_bean",
						mPhotoShareBean.mPhotoShareBeans.get(position));
				startActivity(intent);
			}
		});

		mListViewShareList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Load the next page once the end of the list is reached
				if ((firstVisibleItem + visibleItemCount == totalItemCount)
						&& isRefresh) {
					// Cleared before the request so that repeated scroll callbacks at the bottom
					// don't start duplicate loads. It turns true again when a full page of 10
					// arrives, or when the request cannot be made or fails.
					isRefresh = false;
					// Example: page 1 gave 10 items, so isRefresh is true; with firstVisibleItem 4
					// and visibleItemCount 6 against a total of 10, page 2 is requested.
					getShareDataFromServer(currentPage + 1);
				}
			}
		});
	}

	public void getShareDataFromServer(final int page) {
		// When offline, no request is made and a next page can be asked for again.
		if (!BusinessUtils.getNetConnectStatus(getActivity())) {
			Toast.makeText(getActivity(), R.string.no_error, Toast.LENGTH_SHORT)
					.show();
			if (page > 1) isRefresh = true;
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = RequestParamesUtil.getRequestParams(
				getActivity(), R.string.app_gx_photo_list_url, page + "");
		client.get(getString(R.string.app_gx_photo_list_url), requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// The screen was left while the request ran: there is nothing to show.
						if (getActivity() == null) return;
						mShareListHandler = new PhotoShareListHandler();
						Object responseBean = mShareListHandler
								.parseJSON(response);
						if (responseBean instanceof PhotoShareBean) {
							PhotoShareBean pagePhotoShareBean = (PhotoShareBean) responseBean;
							// Fewer than 10 items marks the last page: a page of 7 items stops
							// further scroll loading.
							if (pagePhotoShareBean.mPhotoShareBeans.size() < 10) {
								isRefresh = false;
								removeLoadingView();
							} else {
								isRefresh = true;
							}

							// Page 1 replaces the held data, while later pages are appended into
							// the existing bean so that the adapter showing it only needs
							// notifying.
							if (page == 1) {
								currentPage = 1;
								mPhotoShareBean = pagePhotoShareBean;
							} else if (page != 1 && mPhotoShareBean != null) {
								mPhotoShareBean.mPhotoShareBeans
										.addAll(pagePhotoShareBean.mPhotoShareBeans);
								mShareListAdapter.notifyDataSetChanged();
								mListViewShareList.requestLayout();
							}
							// A new adapter is built for page 1 or when none exists yet, which
							// also updates the no-data text.
							if (page == 1 || mShareListAdapter == null) {
								setPhotoShareBean(mPhotoShareBean);
								if (mShareListAdapter.getCount() < 10)
									removeLoadingView();
							}
							// currentPage advances only after a later page is merged, so a failed
							// page keeps its number and is requested again on the next bottom
							// scroll.
							if (page != 1) {
								currentPage = currentPage + 1;
							}
						} else if (responseBean instanceof ErrorBean) {
							ErrorBean errorBean = (ErrorBean) responseBean;
							Toast.makeText(getActivity(),
									errorBean.error_message, Toast.LENGTH_SHORT)
									.show();
							if (page > 1) isRefresh = true;
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Only later pages reopen loading for a retry; a failed page 1 leaves
						// isRefresh as it was.
						if (page > 1) isRefresh = true;
						if (error instanceof ConnectException) {
							// These toasts use the application context rather than getActivity().
							Toast.makeText(BaseApplication.mContext,
									R.string.tost_message_network_error,
									Toast.LENGTH_SHORT).show();
						} else if (error instanceof HttpResponseException) {
							Toast.makeText(BaseApplication.mContext,
									R.string.toast_message_server_mothod_error,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(BaseApplication.mContext, content,
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	private void setPhotoShareBean(PhotoShareBean photoShareBean) {
		mShareListAdapter = new PhotoShareListAdapter(photoShareBean,
				getActivity());
		mListViewShareList.setAdapter(mShareListAdapter);
		// The no-data text shows only when the adapter reports zero items.
		if (mShareListAdapter.getCount() == 0) {
			txtNoData.setVisibility(View.VISIBLE);
		} else {
			txtNoData.setVisibility(View.GONE);
		}
	}

	private void removeLoadingView() {
		// Removal is tried only when the list has some footer, and any exception it throws is
		// printed and ignored.
		if (mListViewShareList.getFooterViewsCount() > 0) {
			try {
				mListViewShareList.removeFooterView(loadingView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMenu:
			Intent mintent = new Intent();
			mintent.setAction("android.intent.action.Home_Close_Open");
			getActivity().sendBroadcast(mintent);
			break;
		case R.id.btn_share_photo:
			// An empty or missing uid leads to the login screen with request code 2; otherwise the
			// sharing screen opens directly.
			if (mSharedPreferences.getString("uid", "").equals("")) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 2);
			} else {
				Intent intent = new Intent(getActivity(),
						SharePhotoActivity.class);
				startActivity(intent);
			}
			break;
		}
	}
}
