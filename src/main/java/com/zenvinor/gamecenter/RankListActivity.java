/*
 * Shows the ranking page: a header with two ad images sits above a child AppListFragment that
 * loads the hot list itself. onCreateView inflates the page and the header, and findViewById then
 * wires the header clicks, installs the list fragment and starts the ad request. The list fragment
 * gets the header and its request URL and parameters through a callback. The ad response fills
 * mAdBean, whose first two entries feed the left and right images and decide where each tap goes;
 * until it arrives, taps do nothing.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.gamecenter.base.GameFragmentBase;
import com.zenvinor.gamecenter.bean.AdBean;
import com.zenvinor.gamecenter.bean.AppBean;
import com.zenvinor.gamecenter.fragment.AppListFragment;
import com.zenvinor.gamecenter.handler.AdHandler;
import com.zenvinor.gamecenter.utils.FadeInImageLoading;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter.utils.UserUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.CacheAble;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.zenvinor.utils.LogMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class RankListActivity extends GameFragmentBase implements
		View.OnClickListener {

	private boolean isChoiceNew = true;
	private AppListFragment hotListFragment;
	/**
	 * Parsed ad response, null until the first cached or fresh result and replaced by each later
	 * one; entry 0 belongs to the left image, entry 1 to the right.
	 */
	protected AdBean mAdBean;
	private ImageView imageViewLeft;
	private ImageView imageViewRight;
	private FadeInImageLoading fadeInImageLoading = new FadeInImageLoading();
	/**
	 * Inflated without a parent and handed to the list fragment through getHeadView, so the ad
	 * images live inside the list rather than in the root layout.
	 */
	private View viewHeader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogMessage.i("RankListActivity", "onCreateView");
		View rootView = inflater.inflate(R.layout.activity_rank_list,
				container, false);
		viewHeader = inflater.inflate(R.layout.rank_list_header, null, false);
		findViewById(rootView);
		MobclickAgent.onEvent(getActivity(), "Page_id", "排行");
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Sets Fragment's private mChildFragmentManager field to null by reflection after detach;
		// if the field is absent or access is denied, detaching fails with a RuntimeException.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Ignores its argument and looks everything up in viewHeader, so onCreateView must inflate the
	 * header first. Each call puts the same kept fragment instance back into R.id.rank_list and
	 * gives it a new callback.
	 */
	public void findViewById(View view) {
		imageViewLeft = (ImageView) viewHeader.findViewById(R.id.imageViewLeft);
		imageViewRight = (ImageView) viewHeader
				.findViewById(R.id.imageViewRight);
		imageViewLeft.setOnClickListener(this);
		imageViewRight.setOnClickListener(this);

		if (hotListFragment == null) {
			hotListFragment = new AppListFragment();
		}
		getChildFragmentManager().beginTransaction()
				.replace(R.id.rank_list, hotListFragment, "rank_list")
				.commit();
		hotListFragment.setCallback(new AppListFragment.Callback() {

			@Override
			public void onStartRefresh() {

			}

			@Override
			public View getHeadView() {
				return viewHeader;
			}

			@Override
			public AppListFragment.RequestEntity getRequestEntity(String... args) {
				AppListFragment.RequestEntity entity = new AppListFragment.RequestEntity();
				entity.url = getString(R.string.app_yx_hot_server_url);
				entity.params = RequestParamesUtil.getRequestParams(
						BaseApplication.mContext,
						R.string.app_yx_hot_server_url, UserUtil.getUid(),
						args[0]);
				return entity;
			}

			@Override
			public void onEndRefresh() {

			}

			@Override
			public void onDownload(AppBean appBean) {

			}
		});

		// 异步请求广告
		getAdDataFromService();
	}

	@Override
	public void onClick(View v) {
		LogMessage.i("slflsdf", "onClick()");
		int viewId = v.getId();

		switch (viewId) {
		case R.id.imageViewLeft:
			// With no ad list, or an empty one, the tap is ignored.
			if (null != mAdBean && mAdBean.mAdBeans.size() > 0) {
				AdBean leftAd = mAdBean.mAdBeans.get(0);
				MobclickAgent.onEvent(BaseApplication.mContext, "Ad_id", "广告点击"
						+ leftAd.interface_name);
				Intent mIntent = new Intent();
				// A nonzero gameid opens DetailActivity with it as a string extra, e.g. gameid 42
				// gives app_id "42"; a zero gameid hands titleurl to whatever handles ACTION_VIEW.
				if (leftAd.gameid != 0) {
					mIntent.putExtra("app_id", String.valueOf(leftAd.gameid));
					mIntent.setClass(BaseApplication.mContext,
							DetailActivity.class);
				} else {
					mIntent.setAction(android.content.Intent.ACTION_VIEW);
					mIntent.setData(Uri.parse(leftAd.titleurl));
				}
				startActivity(mIntent);
			}
			break;
		case R.id.imageViewRight:
			// The right image needs a second entry, so with a single ad only the left image
			// reacts.
			if (null != mAdBean && mAdBean.mAdBeans.size() > 1) {
				AdBean rightAd = mAdBean.mAdBeans.get(1);
				MobclickAgent.onEvent(BaseApplication.mContext, "Ad_id", "广告点击"
						+ rightAd.interface_name);
				Intent mIntent = new Intent();
				if (rightAd.gameid != 0) {
					mIntent.putExtra("app_id", String.valueOf(rightAd.gameid));
					mIntent.setClass(BaseApplication.mContext,
							DetailActivity.class);
				} else {
					mIntent.setAction(android.content.Intent.ACTION_VIEW);
					mIntent.setData(Uri.parse(rightAd.titleurl));
				}
				startActivity(mIntent);
			}
			break;
		}
	}

	public void getDataFromServer() {
	}

	public void getAdDataFromService() {
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams mRequestParams = RequestParamesUtil.getRequestParams(
				BaseApplication.mContext, R.string.app_yx_ad_server_url);

		// A cached copy arrives through onCache, which forwards to onSuccess so cached and fresh
		// data take the same path.
		client.get(getActivity(),
				getString(R.string.app_yx_adver_server_url), mRequestParams,
				CacheAble.DEFAULT, 0, new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onCache(JSONObject response) {
						onSuccess(response);
					}

					@Override
					public void onSuccess(JSONObject response) {
						AdHandler mAdHandler = new AdHandler();
						Object resultObject = mAdHandler.parseJSON(response);
						if (resultObject instanceof AdBean) {
							mAdBean = (AdBean) resultObject;
							try {
								Looper.prepare();
							} catch (Throwable e) {
							}
							// Images load only for entries that exist: one ad fills the left image
							// and leaves the right one as it was.
							if (mAdBean.mAdBeans.size() > 0) {
								ImageLoader.getInstance().displayImage(
										mAdBean.mAdBeans.get(0).titlepic,
										imageViewLeft, fadeInImageLoading);
							}
							if (mAdBean.mAdBeans.size() > 1) {
								ImageLoader.getInstance().displayImage(
										mAdBean.mAdBeans.get(1).titlepic,
										imageViewRight, fadeInImageLoading);
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Connection and HTTP status failures get fixed messages; any other
						// failure shows the raw content string.
						if (error instanceof ConnectException) {
							Toast.makeText(BaseApplication.mContext,
									R.string.tost_message_network_error,
									Toast.LENGTH_SHORT).show();
						} else if (error instanceof HttpResponseException) {
							Toast.makeText(
									BaseApplication.mContext,
									R.string.toast_message_server_mothod_error,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(BaseApplication.mContext, content,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
