/*
 * Shows one action's details as a header above a paged app list, and lets the user join the
 * action. onCreate takes the action id from the "id" extra and requests page "1"; its response
 * fills the header views and sets the join button's state. The list fragment fetches its own pages
 * through the callback set in findViewById, which uses the same URL and action id. Joining needs a
 * stored uid: without one the login screen opens, otherwise a join request is sent and its answer
 * updates the button.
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
import com.zenvinor.gamecenter.bean.ActionDetailBean;
import com.zenvinor.gamecenter.bean.AppBean;
import com.zenvinor.gamecenter.bean.JoinActionBean;
import com.zenvinor.gamecenter.fragment.AppListFragment;
import com.zenvinor.gamecenter.handler.ActionDetailHandler;
import com.zenvinor.gamecenter.handler.JoinActionHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter.utils.UserUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class ActionDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
	private Button imgBack;
	private ImageView image_special;
	private TextView txtClassName;
	private TextView tv_hottake_text;
	private AppListFragment listFragment;
	private ActionDetailBean mActionDetailBean;
	private Button btn_join;
	private TextView tv_time;
	private JoinActionBean mJoinActionBean;
	/**
	 * Action id from the launching intent. The fragment callback reads it again for every page
	 * request.
	 */
	private String actid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the first request, because both this request and the fragment's page
		// requests send it.
		actid = getIntent().getStringExtra("id");
		String uid = UserUtil.getUid();
		MobclickAgent.onEvent(this, "Page_id", "活动详情");
		getDataFromServer(uid, actid, "1");

	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.hot_action_detail_activity);

	}

	@Override
	public void findViewById() {
		imgBack = (Button) findViewById(R.id.imgBack);
		imgBack.setOnClickListener(this);
		// Inflated without a parent so it can be handed to the list fragment as its header through
		// getHeadView. Every header view is looked up in this view, not in the activity layout.
		final View mtitleView = this.getLayoutInflater().inflate(R.layout.hottake_include_view, null);
		image_special = (ImageView) mtitleView.findViewById(R.id.image_special);
		image_special.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps do nothing until the detail response has arrived, because the picture URL
				// comes from that response.
				if (mActionDetailBean != null) {
					Intent intent = new Intent(ActionDetailActivity.this, ViewBigPicActivity.class);
					intent.putExtra("picUrl", mActionDetailBean.actimg);
					startActivity(intent);
				}
			}
		});
		txtClassName = (TextView) mtitleView.findViewById(R.id.txtClassName);
		tv_hottake_text = (TextView) mtitleView.findViewById(R.id.tv_hottake_text);
		btn_join = (Button) mtitleView.findViewById(R.id.btn_join);

		tv_time = (TextView) mtitleView.findViewById(R.id.tv_time);
		btn_join.setOnClickListener(this);
		// The fragment is created and placed into list_content only when none exists yet, so a
		// repeated call does not add a second one.
		if (listFragment == null) {
			listFragment = new AppListFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.list_content, listFragment).commit();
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
				entity.url = getString(R.string.app_yx_actdetail_server_url);
				entity.params = RequestParamesUtil.getRequestParams(ActionDetailActivity.this,
						R.string.app_yx_actdetail_server_url, UserUtil.getUid(), actid, params[0]);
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
	}

	/**
	 * Loads the detail page given by currentPage and fills the header. With no connection it shows
	 * a toast and sends nothing.
	 */
	public void getDataFromServer(String uid, String actid, String currentPage) {
		boolean isConnect = BusinessUtils.getNetConnectStatus(this);
		if (!isConnect) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();

		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams mRequestParams = RequestParamesUtil.getRequestParams(ActionDetailActivity.this,
					R.string.app_yx_actdetail_server_url, uid, actid, currentPage);
			client.get(getString(R.string.app_yx_actdetail_server_url), mRequestParams, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					ActionDetailHandler mActionDetailHandler = new ActionDetailHandler(ActionDetailActivity.this);
					Object resultObject = mActionDetailHandler.parseJSON(response);
					if (resultObject instanceof ActionDetailBean) {
						mActionDetailBean = (ActionDetailBean) resultObject;
						txtClassName.setText(mActionDetailBean.title);
						tv_hottake_text.setText(mActionDetailBean.intro);
						tv_time.setText(mActionDetailBean.time);

						DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
								.cacheOnDisc(true).showImageForEmptyUri(R.drawable.banner)
								.showImageOnFail(R.drawable.banner).showStubImage(R.drawable.banner).build();
						ImageLoader.getInstance().displayImage(mActionDetailBean.actimg, image_special, options);
						// An actstate of "1" means the user has already joined: the button shows
						// the joined label and stops taking taps. Any other value leaves the
						// button open for joining.
						if (mActionDetailBean.actstate.equals("1")) {
							btn_join.setText(R.string.txt_join_ok);
							btn_join.setClickable(false);
						} else {
							btn_join.setText(R.string.txt_join);
							btn_join.setClickable(true);

						}
					} else {
						// A result that is neither an ActionDetailBean nor an ErrorBean is dropped
						// without any message.
						if (resultObject instanceof ErrorBean) {
							Toast.makeText(getApplicationContext(), R.string.txt_operation_failure, Toast.LENGTH_SHORT)
									.show();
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
					// Connection failures and HTTP error statuses get fixed messages. Any other
					// failure shows the raw content string passed to this callback.
					if (error instanceof ConnectException) {
						Toast.makeText(getApplicationContext(), R.string.tost_message_network_error, Toast.LENGTH_SHORT)
								.show();
					}
					else if (error instanceof HttpResponseException) {
						Toast.makeText(getApplicationContext(), R.string.toast_message_server_mothod_error, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Sends the join request for action id and user uid. On success the button is locked in the
	 * joined state.
	 */
	public void getJoinActionDataFromServer(String id, String uid) {
		boolean isConnect = BusinessUtils.getNetConnectStatus(this);
		if (!isConnect) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
		} else {
			RequestParams mRequestParams = RequestParamesUtil.getRequestParams(ActionDetailActivity.this,
					R.string.app_yx_inaction_server_url, id, uid);
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(getString(R.string.app_yx_inaction_server_url), mRequestParams, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					JoinActionHandler mJoinActionHandler = new JoinActionHandler();
					Object resultObject = mJoinActionHandler.parseJSON(response);
					if (resultObject instanceof JoinActionBean) {
						mJoinActionBean = (JoinActionBean) resultObject;
						Toast.makeText(getApplicationContext(), R.string.txt_join_massage, Toast.LENGTH_SHORT).show();
						btn_join.setText(R.string.txt_join_ok);
						btn_join.setClickable(false);
					} else if (resultObject instanceof ErrorBean) {
						Toast.makeText(getApplicationContext(), R.string.txt_operation_failure, Toast.LENGTH_SHORT)
								.show();
						// A refused join puts the join label back, so the join can be retried.
						btn_join.setText(R.string.txt_join);
						btn_join.setClickable(true);

					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// Only the label is put back here; the button's clickability is left as it
					// was.
					btn_join.setText(R.string.txt_join);
					if (error instanceof ConnectException) {
						Toast.makeText(getApplicationContext(), R.string.tost_message_network_error, Toast.LENGTH_SHORT)
								.show();
					}
					else if (error instanceof HttpResponseException) {
						Toast.makeText(getApplicationContext(), R.string.toast_message_server_mothod_error, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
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
		case R.id.btn_join:
			if (mActionDetailBean != null) {
				// The uid comes from shared preferences under "uid", with an empty default, so a
				// missing entry leads to the login screen instead of a join request.
				String uid = mSharedPreferences.getString("uid", "");
				if (TextUtils.isEmpty(uid)) {
					Intent intent = new Intent(this, LoginActivity.class);
					// Opens the login screen for a result, with request code 2.
					startActivityForResult(intent, 2);
				} else {
					// The id comes from the loaded detail bean, not from the intent extra.
					String actid = mActionDetailBean.id;
					getJoinActionDataFromServer(actid, uid);
					// The label changes before the response arrives, but the button stays
					// clickable until onSuccess disables it. A second tap in that window sends
					// another join request. A refused or failed join puts the label back.
					btn_join.setText(R.string.txt_join_ok);
				}

			}
			break;
		}
	}

	@Override
	public void getDataFromServer() {

	}

}
