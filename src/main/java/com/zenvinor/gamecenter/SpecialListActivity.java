/*
 * Shows one list page identified by the intent extra ztid: a header view with a banner image,
 * name, intro text and a follow button sits above an AppListFragment whose rows come from the
 * app_yx_zt_list_server_url endpoint. findViewById() inflates that header and hands it to the
 * fragment through its callback, which also builds each list request from ztid and the current
 * uid. onCreate() reads the extras and, when ztid is non-empty, calls getDataFromServer(uid, ztid)
 * on the same endpoint to fill the header and the follow state. Tapping the follow button sends a
 * follow or unfollow request chosen by isFollowed, and the reply flips isFollowed and the button
 * label.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseFragmentActivity;
import com.zenvinor.gamecenter.bean.AppBean;
import com.zenvinor.gamecenter.bean.FollowSpecialBean;
import com.zenvinor.gamecenter.bean.SpecialListBean;
import com.zenvinor.gamecenter.fragment.AppListFragment;
import com.zenvinor.gamecenter.handler.FollowHandler;
import com.zenvinor.gamecenter.handler.SpecialListHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter.utils.UserUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.CacheAble;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class SpecialListActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private Button imgBack;
	

	private ImageView image_special;
	private TextView txtClassName;
	private Button btn_follow;
	private TextView tv_special_text;
	/**
	 * Last header data parsed from the server; it stays null until the first cached or fresh reply
	 * arrives, and until then tapping the follow button does nothing.
	 */
	private SpecialListBean mSpecialListBean;
	/**
	 * Read from the intent and used by the list request callback; the follow click uses the ztid
	 * from mSpecialListBean instead.
	 */
	private String ztid;
	private String ztname;
	/**
	 * Starts as the intent's ztimg extra and is replaced by the server's image URL on each parsed
	 * reply; the header image opens it full screen only when it is non-empty.
	 */
	private String ztimg;
	/**
	 * True when the current user follows this item; set from ztstate and from follow replies, and
	 * it chooses between the "del" and "" request types on click.
	 */
	private boolean isFollowed = false;
	private AppListFragment listFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get the message from the intent
		Intent intent = getIntent();
		ztid = intent.getStringExtra("ztid");
		ztname = intent.getStringExtra("ztname");
		ztimg = intent.getStringExtra("ztimg");
		// An empty stored uid hides the follow button, otherwise it is shown, though a later reply
		// with state "2" can still hide it.
		String uid = mSharedPreferences.getString("uid", "");
		MobclickAgent.onEvent(SpecialListActivity.this, "Page_id", "专题:"
				+ ztname + "页面");
		MobclickAgent.onEvent(SpecialListActivity.this, "Class_id", "专题页面:"
				+ ztname);
		if (uid.length() > 0) {
			btn_follow.setVisibility(View.VISIBLE);
		} else {
			btn_follow.setVisibility(View.GONE);
		}
		// Reads the same extra as ztid again; a null or empty value skips the header request, so
		// the header keeps its empty layout.
		String wdztid = getIntent().getStringExtra("ztid");
		if (wdztid != null && wdztid.length() > 0) {
			getDataFromServer(uid, wdztid);
		}
	}

	/**
	 * Left empty; this page loads through the two-argument overload instead.
	 */
	@Override
	public void getDataFromServer() {
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.special_list_activity);
	}

	@Override
	public void findViewById() {
		imgBack = (Button) findViewById(R.id.imgBack);
		btn_follow = (Button) findViewById(R.id.btn_follow);
		// The header is inflated without a parent so it can be given to the list fragment as its
		// head view; btn_follow is then rebound to the button inside this header, so the click
		// listener set at the end attaches to that one.
		final View mtitleView = getLayoutInflater().inflate(
				R.layout.special_include_view, null);
		btn_follow = (Button) mtitleView.findViewById(R.id.btn_follow);
		image_special = (ImageView) mtitleView
				.findViewById(R.id.image_special);
		image_special.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils
						.isEmpty(ztimg)) {
					Intent intent = new Intent(SpecialListActivity.this,
							ViewBigPicActivity.class);
					intent.putExtra("picUrl", ztimg);
					SpecialListActivity.this.startActivity(intent);
				}
			}
		});
		txtClassName = (TextView) mtitleView.findViewById(R.id.txtClassName);
		tv_special_text = (TextView) mtitleView
				.findViewById(R.id.tv_special_text);
		// The fragment is created and attached only once, while the callback below is set on every
		// call.
		if (listFragment == null) {
			listFragment = new AppListFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.list_content, listFragment).commit();
		}
		listFragment.setCallback(new AppListFragment.Callback() {
			@Override
			public void onStartRefresh() {
			}

			@Override
			public void onEndRefresh() {
			}

			@Override
			public AppListFragment.RequestEntity getRequestEntity(String... params) {
				AppListFragment.RequestEntity entity = new AppListFragment.RequestEntity();
				entity.url = getString(R.string.app_yx_zt_list_server_url);
				entity.params = RequestParamesUtil.getRequestParams(
						SpecialListActivity.this,
						R.string.app_yx_zt_list_server_url,
						UserUtil.getUid(), ztid);
				return entity;
			}

			@Override
			public View getHeadView() {
				return mtitleView;
			}

			@Override
			public void onDownload(AppBean app) {
			}
		});
		imgBack.setOnClickListener(this);
		btn_follow.setOnClickListener(this);
	}

	/**
	 * Fetches the header data. onCache and onSuccess share one path, so a cached reply and then
	 * the fresh one may each update the header in turn.
	 */
	public void getDataFromServer(String uid, String ztid) {

		RequestParams mRequestParams = RequestParamesUtil.getRequestParams(
				this, R.string.app_yx_zt_list_server_url, uid, ztid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(this, getString(R.string.app_yx_zt_list_server_url),
				mRequestParams, CacheAble.DEFAULT, 0L,
				new JsonHttpResponseHandler() {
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
						super.onSuccess(response);
						SpecialListHandler mSpecialListHandler = new SpecialListHandler(
								SpecialListActivity.this);
						Object resultObject = mSpecialListHandler
								.parseJSON(response);
						// Only a SpecialListBean changes the screen; an ErrorBean is ignored, so
						// the header keeps whatever it showed before.
						if (resultObject instanceof SpecialListBean) {
							mSpecialListBean = (SpecialListBean) resultObject;
							ztimg = mSpecialListBean.ztimg;
							DisplayImageOptions options = new DisplayImageOptions.Builder()
									.cacheInMemory(true).cacheOnDisc(true)
									.showImageForEmptyUri(R.drawable.banner)
									.showImageOnFail(R.drawable.banner)
									.showStubImage(R.drawable.banner).build();
							ImageLoader.getInstance().displayImage(
									mSpecialListBean.ztimg, image_special,
									options);
							txtClassName.setText(mSpecialListBean.ztname);
							tv_special_text.setText(mSpecialListBean.intro);
							// ztstate "0" shows the follow label and clears isFollowed, "1" shows
							// the unfollow label and sets it, "2" hides the button; any other
							// value leaves both the label and isFollowed as they were.
							String state = mSpecialListBean.ztstate;
							if (state.equals("0")) {
								isFollowed = false;
								btn_follow.setText(R.string.txt_follow);
							} else if (state.equals("1")) {
								btn_follow.setText(R.string.txt_follow_no);
								isFollowed = true;
							} else if (state.equals("2")) {
								btn_follow.setVisibility(View.GONE);
							}
						} else if (resultObject instanceof ErrorBean) {

						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Connection failures and HTTP status errors get fixed messages; any other
						// error shows the raw response content as the toast text.
						if (error instanceof ConnectException) {
							Toast.makeText(getApplicationContext(),

							getString(R.string.tost_message_network_error),
									Toast.LENGTH_SHORT).show();
						} else if (error instanceof HttpResponseException) {
							Toast.makeText(getApplicationContext(),

							getString(R.string.toast_message_server_mothod_error),
									Toast.LENGTH_SHORT).show();

						} else {
							Toast.makeText(getApplicationContext(), content,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Sends a follow request when type is "" or an unfollow request when type is "del". Without a
	 * network connection it only shows a toast and sends nothing, leaving isFollowed unchanged.
	 */
	public void getFollowDataFromServer(String uid, String ztid, final String type) {
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
		} else {
			RequestParams mRequestParams = RequestParamesUtil.getRequestParams(
					this, R.string.app_yx_addzt_server_url, uid, ztid, type);
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(getString(R.string.app_yx_addzt_server_url),
					mRequestParams, new JsonHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							FollowHandler mFollowHandler = new FollowHandler();
							Object resultObject = mFollowHandler
									.parseJSON(response);
							if (resultObject instanceof FollowSpecialBean) {
								FollowSpecialBean bean = (FollowSpecialBean) resultObject;
								Toast.makeText(getApplicationContext(),
										R.string.txt_operation_succeed,
										Toast.LENGTH_SHORT).show();
								// An empty type means this was a follow, so the state becomes
								// followed and the button offers unfollow; type "del" falls to the
								// else branch and resets to not followed.
								if (type.length() == 0) {
									isFollowed = true;
									btn_follow.setText(R.string.txt_follow_no);
								} else {
									isFollowed = false;
									btn_follow.setText(R.string.txt_follow);
								}
							} else if (resultObject instanceof ErrorBean) {
								Toast.makeText(getApplicationContext(),
										R.string.txt_operation_failure,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							if (error instanceof ConnectException) {
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.tost_message_network_error),
										Toast.LENGTH_SHORT).show();
							} else if (error instanceof HttpResponseException) {
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.toast_message_server_mothod_error),
										Toast.LENGTH_SHORT).show();

							} else {
								Toast.makeText(getApplicationContext(),
										content, Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			this.finish();
			break;
		case R.id.btn_follow:
			// Does nothing before header data has arrived, or when the server's ztid or the stored
			// uid is empty.
			if (mSpecialListBean != null) {
				String ztid = mSpecialListBean.ztid;
				String uid = mSharedPreferences.getString("uid", "");
				if (!TextUtils.isEmpty(ztid) && !TextUtils.isEmpty(uid)) {
					if (isFollowed) {
						getFollowDataFromServer(uid, ztid, "del");
					} else {
						getFollowDataFromServer(uid, ztid, "");
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
