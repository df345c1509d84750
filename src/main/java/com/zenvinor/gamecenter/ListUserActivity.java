/*
 * Shows a paged list of users in two tabs, the users a subject follows and the users who follow
 * that subject, fetched as JSON with AsyncHttpClient and parsed into one shared
 * FollowFriendListBean. The subject is the "userid" intent extra when it is non-empty and not the
 * literal "uid"; otherwise it is the logged-in uid read from mSharedPreferences. Both tabs write
 * to the same mFollowPeopleListBean, mFollowPeopleAdapter and currentPage, so loading page 1 of
 * either tab replaces whatever the other tab showed. On the user's own "followed" tab an edit mode
 * lets rows be marked and deleted. Marked rows are dropped locally, their ids are sent to the
 * server, and the list is reloaded on success.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.adapter.FollowPeopleAdapter;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.DeleteBean;
import com.zenvinor.gamecenter.bean.FollowFriendListBean;
import com.zenvinor.gamecenter.handler.DeleteHandler;
import com.zenvinor.gamecenter.handler.FollowPopleListHandler;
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

public class ListUserActivity extends GameBaseActivity implements View.OnClickListener {

	/**
	 * btn_remove toggles edit mode; btn_delete sits in the bottom bar rel_Buttom, which is visible
	 * only while edit mode is on.
	 */
	private Button btn_remove;
	private Button btn_delete;
	private RelativeLayout rel_Buttom;

	private Button btnback;
	private ProgressBar progressBar;
	private TextView tv_error;
	private TextView txtNoData;
	private Button btn_me_follow;
	private Button btn_follow_me;
	/**
	 * Page number sent with list requests. It is reset to 1 on a tab switch and advanced only
	 * after a later page loads successfully.
	 */
	private int currentPage = 1;
	/**
	 * True selects the "me follow" tab (getMFDataFromServer); false selects the "follow me" tab
	 * (getFMDataFromServer).
	 */
	private boolean isChoiceNew = true;
	/**
	 * Set from each list response to whether more pages remain; cleared on list request failure.
	 */
	private boolean isRefresh = false;
	private ListView listViewApp;
	/**
	 * Rows currently shown. Page 1 replaces this bean, later pages append to it, and item clicks
	 * and deletion index into it.
	 */
	private FollowFriendListBean mFollowPeopleListBean;
	private String uid;
	private String otheruserid;
	private View loadingView;
	private FollowPeopleAdapter mFollowPeopleAdapter;

	/**
	 * Whether edit mode is on. It starts false and is flipped only through setIschange or reset
	 * after a successful delete.
	 */
	private boolean ischange = false;
	private DeleteBean mDeleteBean;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_follow_user);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(ListUserActivity.this, "Page_id", "关注用户页面");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This local uid shadows the field of the same name.
		String uid = mSharedPreferences.getString("uid", "");
		otheruserid = getIntent().getStringExtra("userid");
		// Runs on every resume, including the return from MyCenterOtherActivity, so the selected
		// tab refetches currentPage; with currentPage 1 the list is rebuilt from scratch.
		// btn_remove must already be bound by findViewById here, or this throws
		// NullPointerException.
		if (isChoiceNew) {
			// Viewing another user's list hides the remove button, so only one's own followed list
			// can be edited.
			if (otheruserid != null && otheruserid.length() > 0
					&& !otheruserid.equals("uid")) {
				getMFDataFromServer(otheruserid, currentPage);
				btn_remove.setVisibility(View.GONE);
			} else {
				getMFDataFromServer(uid, currentPage);
				btn_remove.setVisibility(View.VISIBLE);
			}

		} else {
			if (otheruserid != null && otheruserid.length() > 0
					&& !otheruserid.equals("uid")) {
				getFMDataFromServer(otheruserid, currentPage);
				btn_remove.setVisibility(View.GONE);
			} else {
				getFMDataFromServer(uid, currentPage);
				btn_remove.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void findViewById() {
		btnback = (Button) findViewById(R.id.btnback);
		btn_remove = (Button) findViewById(R.id.btn_remove);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		rel_Buttom = (RelativeLayout) findViewById(R.id.rel_Buttom);
		btn_me_follow = (Button) findViewById(R.id.btn_me_follow);
		btn_follow_me = (Button) findViewById(R.id.btn_follow_me);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tv_error = (TextView) findViewById(R.id.tv_error);
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		listViewApp = (ListView) findViewById(R.id.listViewApp);
		// position maps straight into mFollowPeopleBeans. The viewed user's id is forwarded as
		// "otheruserid" so the next screen knows whose list was being browsed.
		listViewApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent();
				mIntent.putExtra("userid",
						mFollowPeopleListBean.mFollowPeopleBeans
								.get(position).userid);
				mIntent.putExtra("otheruserid", getIntent().getStringExtra("userid"));
				mIntent.setClass(ListUserActivity.this,
						MyCenterOtherActivity.class);
				startActivity(mIntent);
			}
		});
		tv_error.setOnClickListener(this);
		btn_remove.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btnback.setOnClickListener(this);
		// Initial tab highlight matches the default isChoiceNew == true.
		btn_me_follow.setSelected(true);
		btn_follow_me.setSelected(false);
		btn_me_follow.setOnClickListener(this);
		btn_follow_me.setOnClickListener(this);
	}

	@Override
	public void getDataFromServer() {

	}

	/**
	 * Flips ischange; it behaves the same as ischange = !ischange.
	 */
	public void setIschange() {
		if (ischange) {
			ischange = false;
		} else {
			ischange = true;
		}
	}

	/**
	 * Sends a delete request. type, uid and id go to RequestParamesUtil with the URL resource;
	 * btn_delete passes "myuser", the logged-in uid and a comma-joined id list.
	 */
	public void getDeleleteDataFromServer(String type, String uid, String id) {
		// Offline: shows a toast and sends no request.
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams mRequestParams = RequestParamesUtil.getRequestParams(
				this, R.string.app_yx_dellist_server_url, type, uid, id);

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getString(R.string.app_yx_dellist_server_url), mRequestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						DeleteHandler mDeleteHandler = new DeleteHandler();
						Object resultObject = mDeleteHandler.parseJSON(response);
						// On success it reloads currentPage of the followed list for the logged-in
						// uid and leaves edit mode: it restores the button label, re-enables both
						// tabs and hides the bottom bar. The adapter's own remove flag is not
						// reset here.
						if (resultObject instanceof DeleteBean) {
							String uid = mSharedPreferences.getString("uid", "");
							getMFDataFromServer(uid, currentPage);
							mDeleteBean = (DeleteBean) resultObject;

							btn_remove.setText(R.string.txt_compile);
							btn_me_follow.setClickable(true);
							btn_follow_me.setClickable(true);
							ischange = false;
							rel_Buttom.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(),
									R.string.txt_operation_succeed,
									Toast.LENGTH_SHORT).show();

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
						isRefresh = true;
						// Error toast choice: ConnectException gives the network message,
						// HttpResponseException the server error message, and anything else shows
						// the raw content string.
						if (error instanceof ConnectException) {
							Toast.makeText(getApplicationContext(),
									R.string.tost_message_network_error,
									Toast.LENGTH_SHORT).show();
						} else if (error instanceof HttpResponseException) {
							Toast.makeText(getApplicationContext(),
									R.string.toast_message_server_mothod_error,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), content,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 获取网络数据 分页
	 */
	public void getMFDataFromServer(String uid, final int page) {
		// Loads one page of the users the given uid follows. The page is final so the callbacks
		// can tell a first page from a later one.
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams mRequestParams = RequestParamesUtil.getRequestParams(
				this, R.string.app_yx_friends_server_url, uid,
				String.valueOf(page));

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getString(R.string.app_yx_friends_server_url),
				mRequestParams, new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The error view is hidden and the progress bar shown for the request's
						// duration; onFinish hides the progress bar again.
						tv_error.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						tv_error.setVisibility(View.GONE);
						FollowPopleListHandler mFollowPopleListHandler = new FollowPopleListHandler();
						Object resultObject = mFollowPopleListHandler
								.parseJSON(response);
						if (resultObject instanceof FollowFriendListBean) {
							FollowFriendListBean pageFollowPeopleBean = (FollowFriendListBean) resultObject;
							// Page 1 builds a new adapter over the fresh bean, discarding previous
							// rows. An empty result shows the no-data text.
							if (page == 1) {
								mFollowPeopleListBean = pageFollowPeopleBean;
								mFollowPeopleAdapter = new FollowPeopleAdapter(
										mFollowPeopleListBean,
										ListUserActivity.this);
								listViewApp.setAdapter(mFollowPeopleAdapter);
								if (mFollowPeopleAdapter.getCount() == 0) {
									txtNoData.setVisibility(View.VISIBLE);
								} else {
									txtNoData.setVisibility(View.GONE);
								}

							} else if (page > 1) {
								mFollowPeopleListBean.mFollowPeopleBeans
										.addAll(pageFollowPeopleBean.mFollowPeopleBeans);
								if (mFollowPeopleAdapter != null) {
									mFollowPeopleAdapter.notifyDataSetChanged();
								} else {
									mFollowPeopleAdapter = new FollowPeopleAdapter(
											mFollowPeopleListBean,
											ListUserActivity.this);
									listViewApp
											.setAdapter(mFollowPeopleAdapter);
								}

							}
							// The counter advances only after a later page, e.g. a successful load
							// of page 2 sets currentPage to 3; a page 1 load leaves it at 1.
							if (page != 1) {
								currentPage = currentPage + 1;
							}

							// When the response's currentPage equals its totalCount (compared with
							// equals), no pages remain: the footer is removed and isRefresh is
							// cleared.
							if (pageFollowPeopleBean.currentPage
									.equals(pageFollowPeopleBean.totalCount)) {
								listViewApp.removeFooterView(loadingView);
								isRefresh = false;
							} else {
								isRefresh = true;
							}
						} else if (resultObject instanceof ErrorBean) {

						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						isRefresh = false;
						// The error view appears only if nothing has loaded yet, so rows already
						// shown stay visible after a later failure.
						if (mFollowPeopleListBean == null) {
							tv_error.setVisibility(View.VISIBLE);
						}
						if (error instanceof ConnectException) {
							Toast.makeText(getApplicationContext(),
									R.string.tost_message_network_error,
									Toast.LENGTH_SHORT).show();
						} else if (error instanceof HttpResponseException) {
							Toast.makeText(getApplicationContext(),
									R.string.toast_message_server_mothod_error,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), content,
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/**
	 * Same flow as getMFDataFromServer but against app_yx_gzme_server_url, listing users who
	 * follow the given uid. It writes the same bean, adapter and counter fields.
	 */
	public void getFMDataFromServer(String uid, final int page) {
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams mRequestParams = RequestParamesUtil.getRequestParams(
				this, R.string.app_yx_gzme_server_url, uid, String.valueOf(page));

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getString(R.string.app_yx_gzme_server_url), mRequestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						tv_error.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						tv_error.setVisibility(View.GONE);
						FollowPopleListHandler mFollowPopleListHandler = new FollowPopleListHandler();
						Object resultObject = mFollowPopleListHandler
								.parseJSON(response);
						if (resultObject instanceof FollowFriendListBean) {
							FollowFriendListBean pageFollowPeopleBean = (FollowFriendListBean) resultObject;

							if (page == 1) {
								mFollowPeopleListBean = pageFollowPeopleBean;
								mFollowPeopleAdapter = new FollowPeopleAdapter(
										mFollowPeopleListBean,
										ListUserActivity.this);
								listViewApp.setAdapter(mFollowPeopleAdapter);
								if (mFollowPeopleAdapter.getCount() == 0) {
									txtNoData.setVisibility(View.VISIBLE);
								} else {
									txtNoData.setVisibility(View.GONE);
								}

							} else if (page > 1) {
								mFollowPeopleListBean.mFollowPeopleBeans
										.addAll(pageFollowPeopleBean.mFollowPeopleBeans);
								if (mFollowPeopleAdapter != null) {
									mFollowPeopleAdapter.notifyDataSetChanged();
								} else {
									mFollowPeopleAdapter = new FollowPeopleAdapter(
											mFollowPeopleListBean,
											ListUserActivity.this);
									listViewApp
											.setAdapter(mFollowPeopleAdapter);
								}

							}
							if (page != 1) {
								currentPage = currentPage + 1;
							}

							if (pageFollowPeopleBean.currentPage
									.equals(pageFollowPeopleBean.totalCount)) {
								listViewApp.removeFooterView(loadingView);
								isRefresh = false;
							} else {
								isRefresh = true;
							}
						} else if (resultObject instanceof ErrorBean) {

						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						isRefresh = false;
						if (mFollowPeopleListBean == null) {
							tv_error.setVisibility(View.VISIBLE);
						}
						if (error instanceof ConnectException) {
							Toast.makeText(getApplicationContext(),
									R.string.tost_message_network_error,
									Toast.LENGTH_SHORT).show();
						} else if (error instanceof HttpResponseException) {
							Toast.makeText(getApplicationContext(),
									R.string.toast_message_server_mothod_error,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), content,
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// uid and otheruserid are re-read on every click, so the fields reflect current
		// preferences and intent.
		uid = mSharedPreferences.getString("uid", "");
		otheruserid = getIntent().getStringExtra("userid");
		switch (viewId) {
		// Retry after a failed load uses the same subject and tab selection as onResume.
		case R.id.tv_error:
			if (isChoiceNew) {
				if (otheruserid != null && otheruserid.length() > 0
						&& !otheruserid.equals("uid")) {
					getMFDataFromServer(otheruserid, currentPage);
					btn_remove.setVisibility(View.GONE);
				} else {
					getMFDataFromServer(uid, currentPage);
					btn_remove.setVisibility(View.VISIBLE);
				}

			} else {
				if (otheruserid != null && otheruserid.length() > 0
						&& !otheruserid.equals("uid")) {
					getFMDataFromServer(otheruserid, currentPage);
					btn_remove.setVisibility(View.GONE);
				} else {
					getFMDataFromServer(uid, currentPage);
					btn_remove.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.btnback:
			finish();
			break;
		case R.id.btn_remove:
			// Entering edit mode shows the bottom bar and a cancel label and disables both tabs,
			// so the tab can't change mid-edit; leaving reverses this. The flag flips afterwards
			// and the adapter is notified through setIsremove.
			if (!ischange) {
				btn_remove.setText(R.string.capture_cancle_open);
				rel_Buttom.setVisibility(View.VISIBLE);
				btn_me_follow.setClickable(false);
				btn_follow_me.setClickable(false);
			} else if (ischange) {
				btn_remove.setText(R.string.txt_compile);
				rel_Buttom.setVisibility(View.GONE);
				btn_me_follow.setClickable(true);
				btn_follow_me.setClickable(true);
			}
			setIschange();
			if (mFollowPeopleAdapter != null) {
				mFollowPeopleAdapter.setIsremove();
			}

			break;
		case R.id.btn_delete:
			if (mFollowPeopleListBean != null) {
				// Joins the userids of marked rows with commas, e.g. marked rows with userids 12
				// and 40 give "12,40".
				StringBuffer mBuffer = null;
				int mPepopleSize = mFollowPeopleListBean.mFollowPeopleBeans
						.size();
				for (int i = 0; i < mPepopleSize; i++) {
					if (mFollowPeopleListBean.mFollowPeopleBeans.get(i).isremove) {
						if (mBuffer == null) {
							mBuffer = new StringBuffer(
									mFollowPeopleListBean.mFollowPeopleBeans
											.get(i).userid);
						} else {
							mBuffer.append(",")
									.append(mFollowPeopleListBean.mFollowPeopleBeans
											.get(i).userid);
						}
					}
				}
				uid = mSharedPreferences.getString("uid", "");
				if (mBuffer != null && mBuffer.toString().length() > 0) {
					// Removes marked rows from the end backwards so that removing one does not
					// shift indexes not yet visited.
					for (int i = mPepopleSize - 1; i >= 0; i--) {
						if (mFollowPeopleListBean.mFollowPeopleBeans.get(i).isremove) {
							mFollowPeopleListBean.mFollowPeopleBeans.remove(i);
						}
					}
					// The request goes out after the rows are already removed locally, and the
					// adapter is refreshed at once; this relies on the adapter existing once the
					// list has loaded.
					getDeleleteDataFromServer("myuser", uid, mBuffer.toString());
					mFollowPeopleAdapter.notifyDataSetChanged();
				} else {
					// With nothing marked only a toast is shown and no request is sent.
					rel_Buttom.setClickable(false);
					Toast.makeText(getApplicationContext(),
							R.string.txt_no_detail, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn_me_follow:
			// Switching tabs resets the page to 1 so the response replaces the shown list instead
			// of appending to it.
			isChoiceNew = true;
			btn_me_follow.setSelected(true);
			btn_follow_me.setSelected(false);
			currentPage = 1;
			otheruserid = getIntent().getStringExtra("userid");
			if (otheruserid != null && otheruserid.length() > 0
					&& !otheruserid.equals("uid")) {
				getMFDataFromServer(otheruserid, currentPage);
				btn_remove.setVisibility(View.GONE);
			} else {
				getMFDataFromServer(uid, currentPage);
				btn_remove.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.btn_follow_me:
			// The "follow me" tab never offers edit mode, so btn_remove is hidden in both branches
			// below.
			isChoiceNew = false;
			btn_me_follow.setSelected(false);
			btn_follow_me.setSelected(true);
			currentPage = 1;
			otheruserid = getIntent().getStringExtra("userid");
			if (otheruserid != null && otheruserid.length() > 0
					&& !otheruserid.equals("uid")) {
				getFMDataFromServer(otheruserid, currentPage);
				btn_remove.setVisibility(View.GONE);
			} else {
				getFMDataFromServer(uid, currentPage);
				btn_remove.setVisibility(View.GONE);
			}

			break;

		default:
			break;
		}
	}
}
