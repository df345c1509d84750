/*
 * Shows the recommendation page: a header with an auto-advancing ad pager and a row of position
 * dots sits above a child AppListFragment that loads the recommended list. findViewById builds the
 * header, hooks the pager's page events, installs the list fragment and starts the ad request.
 * When ads arrive, the adapter, the dots and a far-forward start page are set, and a delayed
 * MSG_SCROLL_AD message starts the rotation. onResume and onPause start and stop that rotation,
 * and a user drag pauses it until the next page is selected.
 */
package com.zenvinor.gamecenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.adapter.HomeTopicPicAdapter;
import com.zenvinor.gamecenter.base.GameFragmentBase;
import com.zenvinor.gamecenter.bean.AdBean;
import com.zenvinor.gamecenter.bean.AppBean;
import com.zenvinor.gamecenter.fragment.AppListFragment;
import com.zenvinor.gamecenter.handler.AdHandler;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter.utils.UserUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.CacheAble;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class RecommendActivity extends GameFragmentBase implements
		View.OnClickListener {

	/**
	 * Holds only the last dot made by addQuanQuan; the dots are reached again through
	 * linQuanQuan's children.
	 */
	private ImageView imageView;
	private AppListFragment listFragment;

	/**
	 * The only message code sent to or removed from mHandlerAd, so removeMessages with it clears
	 * any pending step.
	 */
	private static final int MSG_SCROLL_AD = 17;
	private AdBean mAdBean;
	private LinearLayout linQuanQuan;
	private ViewPager viewPagerAd;
	private HomeTopicPicAdapter mHomeTopicPicAdapter;
	private View headView;

	/**
	 * Each message moves one page forward with animation. onPageSelected schedules the next move
	 * while the page is resumed, which keeps the 3 second cycle going.
	 */
	private Handler mHandlerAd = new Handler() {
		public void handleMessage(Message msg) {

			viewPagerAd.setCurrentItem(viewPagerAd.getCurrentItem() + 1, true);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Before the first ad response there is nothing to rotate, so no step is queued.
		if (mAdBean != null) {
			mHandlerAd.sendEmptyMessageDelayed(MSG_SCROLL_AD, 3000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dropping the pending step stops rotation while the page is hidden; onResume queues a new
		// one.
		mHandlerAd.removeMessages(MSG_SCROLL_AD);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_recommend, null);
		findViewById(view);
		MobclickAgent.onEvent(getActivity(), "Page_id", "推荐");
		return view;
	}

	public void findViewById(View view) {
		headView = getActivity().getLayoutInflater().inflate(
				R.layout.home_recommond_head, null);

		linQuanQuan = (LinearLayout) headView.findViewById(R.id.linQuanQuan);
		viewPagerAd = (ViewPager) headView.findViewById(R.id.viewPagerAd);

		viewPagerAd.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Pager positions run far past the ad count, so the modulo turns them into a dot
				// index: with 3 ads, position 3001 lights dot 1.
				refreshQuanQuan(position % mAdBean.mAdBeans.size());
				// Clearing before posting keeps at most one step queued, whether the page came
				// from the timer or a swipe.
				if (mHandlerAd.hasMessages(MSG_SCROLL_AD)) {
					mHandlerAd.removeMessages(MSG_SCROLL_AD);
				}
				// A page selected while paused must not restart the timer; onResume does that
				// instead.
				if (isResumed()) {
					mHandlerAd.sendEmptyMessageDelayed(MSG_SCROLL_AD, 3000);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

				// Auto-scroll stops while the user drags and resumes when the next page is selected.
				if (ViewPager.SCROLL_STATE_DRAGGING == state) {
					if (mHandlerAd.hasMessages(MSG_SCROLL_AD)) {
						mHandlerAd.removeMessages(MSG_SCROLL_AD);
					}
				}

			}
		});

		// The fragment instance is kept across view recreation; each call puts it back into
		// R.id.list_content and replaces its callback.
		if (listFragment == null) {
			listFragment = new AppListFragment();
		}
		getChildFragmentManager().beginTransaction()
				.replace(R.id.list_content, listFragment, "recomment_list")
				.commit();
		listFragment.setCallback(new AppListFragment.Callback() {

			@Override
			public void onStartRefresh() {

			}

			@Override
			public View getHeadView() {
				return headView;
			}

			@Override
			public AppListFragment.RequestEntity getRequestEntity(String... args) {
				AppListFragment.RequestEntity entity = new AppListFragment.RequestEntity();
				entity.url = getString(R.string.home_recommond_server_url);
				entity.params = RequestParamesUtil.getRequestParams(
						BaseApplication.mContext,
						R.string.home_recommond_server_url, UserUtil.getUid(),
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

	public void getDataFromServer() {

	}

	public void getAdDataFromService() {
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams mRequestParams = RequestParamesUtil.getRequestParams(
				BaseApplication.mContext, R.string.app_yx_ad_server_url);

		client.get(getActivity(), getString(R.string.app_yx_ad_server_url),
				mRequestParams, CacheAble.DEFAULT, 0,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						AdHandler mAdHandler = new AdHandler();
						Object resultObject = mAdHandler.parseJSON(response);
						if (resultObject instanceof AdBean) {
							mAdBean = (AdBean) resultObject;
							// Each response, cached or fresh, builds a new adapter and rebuilds
							// the dots from the current list size.
							mHomeTopicPicAdapter = new HomeTopicPicAdapter(
									mAdBean.mAdBeans, getActivity());
							viewPagerAd.setAdapter(mHomeTopicPicAdapter);
							addQuanQuan(mAdBean.mAdBeans.size());

							// Starting at size × 1000 puts the pager far from position 0 so
							// swiping backwards works; with 4 ads it starts at 4000, and 4000 % 4
							// = 0 keeps the first dot red as addQuanQuan drew it.
							viewPagerAd.setCurrentItem(mAdBean.mAdBeans.size()
									* 1000, false);
							// If the page is not resumed now, onResume queues the first step later
							// because mAdBean is set.
							if (isResumed()) {
								mHandlerAd.sendEmptyMessageDelayed(MSG_SCROLL_AD,
										3000);
							}
						} else if (resultObject instanceof ErrorBean) {

						}
					}

					@Override
					public void onCache(JSONObject response) {
						onSuccess(response);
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

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * One dot per ad, the first red and the rest gray to match the first ad being shown; padding
	 * is in raw pixels.
	 */
	private void addQuanQuan(int size) {
		linQuanQuan.removeAllViews();
		for (int i = 0; i < size; i++) {
			imageView = new ImageView(BaseApplication.mContext);

			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.red_point);
			} else {
				imageView.setBackgroundResource(R.drawable.gray_point);
			}

			imageView.setPadding(5, 0, 5, 0);
			linQuanQuan.addView(imageView);
		}

	}

	/**
	 * Paints only the dot at positioin red; an index outside 0 to count−1 leaves every dot gray.
	 */
	private void refreshQuanQuan(int positioin) {
		int count = linQuanQuan.getChildCount();
		for (int i = 0; i < count; i++) {
			if (i == positioin) {
				linQuanQuan.getChildAt(i).setBackgroundResource(
						R.drawable.red_point);
			} else {
				linQuanQuan.getChildAt(i).setBackgroundResource(
						R.drawable.gray_point);
			}
		}
	}

	/**
	 * Returns null until findViewById has run.
	 */
	public ViewPager getcustomHomeGallery() {
		return viewPagerAd;
	}
}
