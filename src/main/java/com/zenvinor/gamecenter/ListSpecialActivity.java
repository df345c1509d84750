/*
 * Shows a paged list of followed topics for either the signed-in user or a user id passed in the
 * Intent, and lets the owner select and delete entries. getMFDataFromServer fetches one page,
 * parses it with FollowSpecialListHandler and either replaces the adapter's data or appends to it.
 * The edit button toggles ischange, the bottom bar and the adapter's remove mode together. The
 * delete button collects flagged ztids and posts them through getDeleleteDataFromServer, then
 * trims them locally. A successful delete reloads the list and leaves edit mode.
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
import com.zenvinor.gamecenter.adapter.FollowSpecialAdapter;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.DeleteBean;
import com.zenvinor.gamecenter.bean.FollowSpecialListBean;
import com.zenvinor.gamecenter.handler.DeleteHandler;
import com.zenvinor.gamecenter.handler.FollowSpecialListHandler;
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

public class ListSpecialActivity extends GameBaseActivity implements
		View.OnClickListener {
	/** 返回按钮 **/
	private Button btnback;
	/** 列表条目 **/
	private ListView listViewApp;
	/** 列表Bean **/
	private FollowSpecialListBean mFollowSpecialListBean;
	private ProgressBar progressBar;
	private TextView tv_error;
	private TextView txtNoData;

	private FollowSpecialAdapter mFollowSpecialAdapter;

	private Button btn_remove;

	private Button btn_delete;

	private DeleteBean mDeleteBean;

	private RelativeLayout rel_Buttom;
	/**
	 * The signed-in user's id from shared preferences, or an empty string when none is stored; it
	 * is re-read before each use.
	 */
	private String uid;

	/**
	 * Id from the launching Intent; when usable, the list of that user is shown without the edit
	 * button.
	 */
	private String userid;
	private View loadingView;
	/** 当前页码 **/
	private int currentPage = 1;
	/** 是否可以更多刷新 */
	private boolean isRefresh = false;

	/**
	 * True while edit mode is on; flipped only through setIschange so that it stays in step with
	 * the adapter's remove mode.
	 */
	private boolean ischange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "Page_id", "关注专题页面");
		uid = mSharedPreferences.getString("uid", "");
		userid = getIntent().getStringExtra("userid");
		// A missing or empty extra, or the literal "uid", falls back to the stored uid and enables
		// editing.
		if (userid != null && userid.length() > 0 && !userid.equals("uid")) {
			getMFDataFromServer(userid, currentPage);
			// Editing is offered only for the user's own list, so the button is hidden when
			// browsing another user.
			btn_remove.setVisibility(View.GONE);
		} else {
			getMFDataFromServer(uid, currentPage);
			btn_remove.setVisibility(View.VISIBLE);
		}
	}
	
	public void setContentLayout() {
		setContentView(R.layout.activity_follow_special);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the onCreate choice, so the list is requested again every time the screen comes
		// back to the foreground, including right after creation.
		uid = mSharedPreferences.getString("uid", "");
		userid = getIntent().getStringExtra("userid");
		if (userid != null && userid.length() > 0 && !userid.equals("uid")) {
			getMFDataFromServer(userid, currentPage);
			btn_remove.setVisibility(View.GONE);
		} else {
			getMFDataFromServer(uid, currentPage);
			btn_remove.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void findViewById() {
		btnback = (Button) findViewById(R.id.btnback);
		btn_remove = (Button) findViewById(R.id.btn_remove);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		tv_error = (TextView) findViewById(R.id.tv_error);
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		listViewApp = (ListView) findViewById(R.id.listViewApp);
		listViewApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final Intent mIntent = new Intent();
			// The clicked row's position is used directly as an index into the loaded topic list
			// to find its ztid.
			mIntent.putExtra("ztid", mFollowSpecialListBean.mFollowSpecialListBeans.get(position).ztid);
			mIntent.setClass(ListSpecialActivity.this, SpecialListActivity.class);
			startActivity(mIntent);
			}
			
		});
		rel_Buttom = (RelativeLayout) findViewById(R.id.rel_Buttom);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		btnback.setOnClickListener(this);
		tv_error.setOnClickListener(this);
		btn_remove.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
	}

	@Override
	public void getDataFromServer() {
	}

	/**
	 * Sends type, uid and a comma-separated id list to the delete endpoint; on a DeleteBean result
	 * it reloads the list, restores the edit label and hides the bottom bar.
	 */
	public void getDeleleteDataFromServer(String type, String uid,
			String id) {
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
		} else {
			RequestParams mRequestParams = RequestParamesUtil.getRequestParams(
					this, R.string.app_yx_dellist_server_url, type, uid, id);
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(getString(R.string.app_yx_dellist_server_url),
					mRequestParams, new JsonHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							final DeleteHandler mDeleteHandler = new DeleteHandler();
							Object resultObject = mDeleteHandler
									.parseJSON(response);
							if (resultObject instanceof DeleteBean) {
								// Reloads with the stored uid rather than userid, because deleting
								// is only reachable on the user's own list.
								String uid = mSharedPreferences
										.getString("uid", "");
								getMFDataFromServer(uid, currentPage);
								mDeleteBean = (DeleteBean) resultObject;
								btn_remove.setText(R.string.txt_compile);
								// Set directly rather than via setIschange, so the adapter's
								// remove mode is not toggled here.
								ischange = false;
								rel_Buttom.setVisibility(View.GONE);
								Toast.makeText(getApplicationContext(),
										R.string.txt_operation_succeed, Toast.LENGTH_SHORT)
										.show();
							} else if (resultObject instanceof ErrorBean) {
								Toast.makeText(getApplicationContext(),
										R.string.txt_operation_failure, Toast.LENGTH_SHORT)
										.show();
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
							if (error instanceof ConnectException) {
								Toast.makeText(getApplicationContext(),
										R.string.tost_message_network_error, Toast.LENGTH_SHORT)
										.show();
							} else if (error instanceof HttpResponseException) {
								Toast.makeText(
										getApplicationContext(),
										R.string.toast_message_server_mothod_error, Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(getApplicationContext(),
										content, Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * Requests one page for uid; onStart hides the error text and shows the spinner, and onFinish
	 * hides the spinner whatever the outcome.
	 */
	public void getMFDataFromServer(String uid,int page) {
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
		} else {
			RequestParams mRequestParams = RequestParamesUtil.getRequestParams(
					this, R.string.app_yx_myzt_server_url, uid,
					String.valueOf(page));
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(getString(R.string.app_yx_myzt_server_url),
					mRequestParams, new JsonHttpResponseHandler() {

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
							final FollowSpecialListHandler mFollowSpecialListHandler = new FollowSpecialListHandler();
							Object resultObject = mFollowSpecialListHandler
									.parseJSON(response);
							if (resultObject instanceof FollowSpecialListBean) {
								final FollowSpecialListBean pageFollowSpecialListBean = (FollowSpecialListBean) resultObject;
								// The first page replaces the bean and builds a new adapter, so a
								// reload discards previously appended pages.
								if (page == 1) {
									mFollowSpecialListBean = pageFollowSpecialListBean;
									mFollowSpecialAdapter = new FollowSpecialAdapter(
											mFollowSpecialListBean,
											ListSpecialActivity.this);
									listViewApp
											.setAdapter(mFollowSpecialAdapter);
									// The empty-list text is decided only on the first page.
									if (mFollowSpecialAdapter.getCount() == 0) {
										txtNoData.setVisibility(View.VISIBLE);
									} else {
										txtNoData.setVisibility(View.GONE);
									}
								} else if (page > 1) {
									mFollowSpecialListBean.mFollowSpecialListBeans
											.addAll(pageFollowSpecialListBean.mFollowSpecialListBeans);
									if (mFollowSpecialAdapter != null) {
										mFollowSpecialAdapter
												.notifyDataSetChanged();
										listViewApp.requestLayout();
									} else {
										mFollowSpecialAdapter = new FollowSpecialAdapter(
												mFollowSpecialListBean,
												ListSpecialActivity.this);
										listViewApp
												.setAdapter(mFollowSpecialAdapter);
									}
								}
								// The counter advances only after a page beyond the first has
								// loaded; a page-1 response leaves currentPage as it is.
								if (page != 1) 
									++currentPage;
								// When the returned page equals the total, the footer is removed
								// and isRefresh is cleared, so no further page is requested.
								if (pageFollowSpecialListBean.currentPage
										.equals(pageFollowSpecialListBean.totalCount)) {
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
							// The tappable error text appears only if nothing has loaded yet, so
							// an already shown list stays visible; tapping it retries through
							// onClick.
							if (mFollowSpecialListBean == null) {
								tv_error.setVisibility(View.VISIBLE);
							}
							if (error instanceof ConnectException) {
								Toast.makeText(getApplicationContext(),
										R.string.tost_message_network_error, Toast.LENGTH_SHORT)
										.show();
							} else if (error instanceof HttpResponseException) {
								Toast.makeText(
										getApplicationContext(),
										R.string.toast_message_server_mothod_error, Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(getApplicationContext(),
										content, Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}
	/**
	 * Plain toggle of edit mode, called once per press of the edit button.
	 */
	public void setIschange() {
		if (ischange) {
			ischange = false;
		} else {
			ischange = true;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_error:// 显示错误
			if (userid != null && userid.length() > 0 && !userid.equals("uid")) {
				getMFDataFromServer(userid, currentPage);
				btn_remove.setVisibility(View.GONE);
			} else {
				getMFDataFromServer(uid, currentPage);
				btn_remove.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btnback:
			finish();
			break;
		case R.id.btn_remove:
			// Entering edit mode shows the cancel label and the bottom bar, and leaving it
			// restores the edit label; the flag flips only after the label has been chosen.
			if (ischange==false) {
				btn_remove.setText(R.string.capture_cancle_open);
				rel_Buttom.setVisibility(View.VISIBLE);
			} else if (ischange==true) {
				btn_remove.setText(R.string.txt_compile);
				rel_Buttom.setVisibility(View.GONE);
			}
			setIschange();
			// The adapter switches its own remove mode in step with ischange.
			if (mFollowSpecialAdapter != null) {
				mFollowSpecialAdapter.setIsremove();
			}
			break;
		case R.id.btn_delete:
			if (mFollowSpecialListBean != null) {
				// Joins the ztids of flagged rows with commas; for example, flagged ids 12 and 40
				// become "12,40". It stays null when nothing is flagged.
				StringBuffer mBuffer = null;
				int mSpecialSize = mFollowSpecialListBean.mFollowSpecialListBeans
						.size();
				for (int i = 0; i < mSpecialSize; i++) {
					if (mFollowSpecialListBean.mFollowSpecialListBeans.get(i).isremove) {
						if (mBuffer == null)
							mBuffer = new StringBuffer(mFollowSpecialListBean.mFollowSpecialListBeans.get(i).ztid);
						else
							mBuffer.append(",").append(mFollowSpecialListBean.mFollowSpecialListBeans.get(i).ztid);
					}
				}
				uid = mSharedPreferences.getString("uid", "");
				if (mBuffer != null && mBuffer.toString().length() > 0) {
					getDeleleteDataFromServer("zt", uid,
							mBuffer.toString());
					// Removes rows from the end backwards so that each removal does not shift the
					// indices still to be visited.
					for (int i = mSpecialSize - 1; i >= 0; i--) {
						if (mFollowSpecialListBean.mFollowSpecialListBeans.get(i).isremove)
							mFollowSpecialListBean.mFollowSpecialListBeans.remove(i);
					}
					// The list is trimmed locally right away, before the server answers; a
					// successful reply then triggers a full reload.
					mFollowSpecialAdapter.notifyDataSetChanged();
				} else {
					// With nothing selected, no request is sent; the bottom bar is made
					// non-clickable and a hint is shown.
					rel_Buttom.setClickable(false);
					Toast.makeText(getApplicationContext(), R.string.txt_no_detail,
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}
}
