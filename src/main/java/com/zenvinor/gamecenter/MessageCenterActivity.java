/*
 * Shows the user's message center as a fragment with two tabs, comment messages and push messages,
 * that share one ListView. isChoiceNew records the selected tab, and onResume, the tab buttons and
 * the tv_error retry label each load that tab's list through getCommentDataFromServer or
 * getPushDataFromServer. Each load checks connectivity and sends an asynchronous GET. It parses
 * the JSON with a handler into a bean, and on success swaps a freshly built adapter into
 * listViewApp and toggles the no-data label. Tapping a comment row opens a detail screen chosen by
 * the comment's type, while push rows open nothing.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.adapter.CommentInfoListAdapter;
import com.zenvinor.gamecenter.adapter.PushMessageListAdapter;
import com.zenvinor.gamecenter.base.GameFragmentBase;
import com.zenvinor.gamecenter.bean.CommentInfoBean;
import com.zenvinor.gamecenter.bean.PushBean;
import com.zenvinor.gamecenter.handler.CommentInfoListHandler;
import com.zenvinor.gamecenter.handler.PushMassageListHandler;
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

public class MessageCenterActivity extends GameFragmentBase implements
		View.OnClickListener {

	private Button btn_pushmessage, btn_commentmessage;

	/**
	 * True while the comment tab is selected and false for the push tab; it starts true to match
	 * findViewById marking the comment button as selected, and every reload path branches on it.
	 */
	private boolean isChoiceNew = true;

	private String uid;

	/**
	 * Last comment list parsed successfully; the row click listener indexes its mCommentInfoBeans,
	 * and once it is set, later failed loads no longer show the retry label.
	 */
	private CommentInfoBean mCommentInfoBean;
	/**
	 * Rebuilt on each successful comment load; the click listener compares the list's current
	 * adapter against it to tell which tab's rows are shown.
	 */
	private CommentInfoListAdapter mCommentInfoListAdapter;
	private PushMessageListAdapter mPushMessageListAdapter;

	/**
	 * Last push list parsed successfully; once it is non-null, a failed push load only shows a
	 * toast over the old rows.
	 */
	private PushBean mPushBean;

	private ListView listViewApp;

	private TextView txtNoData;

	private int currentPage = 1;

	private Button btnMenu;

	private ProgressBar progressBar;

	private TextView tv_error;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so the tab flag, beans and adapters
		// carry over while onCreateView binds a new view tree.
		setRetainInstance(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on each resume so a login or logout made elsewhere is used. With no stored uid
		// the empty string is sent, and every resume reloads the list of the selected tab.
		uid = mSharedPreferences.getString("uid", "");
		if (isChoiceNew) {
			getCommentDataFromServer(uid);
		} else {
			getPushDataFromServer();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_messagecenter, null);
		// Views are bound here, and the lifecycle runs this before onResume, whose request
		// callbacks write to tv_error, progressBar, txtNoData and listViewApp.
		findViewById(view);
		MobclickAgent.onEvent(getActivity(), "Page_id", "消息中心页面");
		return view;
	}

	public void findViewById(View v) {

		btn_commentmessage = (Button) v.findViewById(R.id.btn_commentmessage);
		btn_pushmessage = (Button) v.findViewById(R.id.btn_pushmessage);

		listViewApp = (ListView) v.findViewById(R.id.listViewApp);
		
		btnMenu = (Button) v.findViewById(R.id.btnMenu);
		
		listViewApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position indexes the comment bean list directly, in the same order the
				// comment adapter was built from. Push rows open nothing.
				if (parent.getAdapter() != mCommentInfoListAdapter) return;
				CommentInfoBean comment = mCommentInfoBean.mCommentInfoBeans.get(position);
				// Only three comment types open a screen: "gxpic" sends yxid as "gxid" to
				// PhotoShearDetailActivity, "game" sends the same yxid under both "app_id" and
				// "yxid" to DetailActivity, and "huati" sends it as "id" to HotTakeDetailActivity;
				// any other type does nothing.
				if ("gxpic".equals(comment.type)) {
					Intent mIntent = new Intent();
					mIntent.putExtra("gxid", comment.yxid);
					mIntent.setClass(BaseApplication.mContext, PhotoShearDetailActivity.class);
					startActivity(mIntent);
				}else if ("game".equals(comment.type)) {
					Intent mIntent = new Intent();
					mIntent.putExtra("app_id", comment.yxid);
					mIntent.putExtra("yxid", comment.yxid);
					mIntent.setClass(BaseApplication.mContext, DetailActivity.class);
					startActivity(mIntent);
				}else if ("huati".equals(comment.type)) {
					Intent mIntent = new Intent(BaseApplication.mContext, HotTakeDetailActivity.class);
					mIntent.putExtra("id", comment.yxid);
					startActivity(mIntent);
				}
				
			}
		});

		tv_error = (TextView) v.findViewById(R.id.tv_error);
		txtNoData = (TextView) v.findViewById(R.id.txtNoData);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		btn_commentmessage.setSelected(true);
		btn_pushmessage.setSelected(false);
		btn_commentmessage.setOnClickListener(this);
		btn_pushmessage.setOnClickListener(this);

		// tv_error doubles as a retry control; onClick reloads whichever tab isChoiceNew names.
		tv_error.setOnClickListener(this);
		btnMenu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Re-read before every click so a comment request sent below carries the login that is
		// current now, not the one seen at the last resume.
		uid = mSharedPreferences.getString("uid", "");
		switch (viewId) {
		case R.id.btnMenu:
			Intent intent = new Intent();
			// Only broadcasts this custom action; nothing in this class receives it.
			intent.setAction("android.intent.action.Home_Close_Open");
			getActivity().sendBroadcast(intent);
			break;
		case R.id.tv_error:
			if (isChoiceNew) {
				getCommentDataFromServer(uid);
			} else {
				getPushDataFromServer();
			}
			break;
		case R.id.btn_commentmessage:
			// The flag and both selected states change before the request, so a later resume or
			// retry reloads this tab even if this load fails.
			isChoiceNew = true;
			btn_commentmessage.setSelected(true);
			btn_pushmessage.setSelected(false);
			currentPage = 1;
			getCommentDataFromServer(uid);
			break;
		case R.id.btn_pushmessage:
			isChoiceNew = false;
			btn_commentmessage.setSelected(false);
			btn_pushmessage.setSelected(true);
			// The push list request sends no uid, so it does not depend on the login.
			getPushDataFromServer();
			break;
		default:
			break;
		}
	}

	/**
	 * With no network it only shows a toast and leaves the list untouched; otherwise the request's
	 * onStart hides the retry label and shows the spinner, onSuccess replaces the list, and
	 * onFinish hides the spinner.
	 */
	public void getPushDataFromServer() {
		boolean netConnectStatus = BusinessUtils
				.getNetConnectStatus(BaseApplication.mContext);
		if (!netConnectStatus) {
			Toast.makeText(BaseApplication.mContext, R.string.no_error,
					Toast.LENGTH_SHORT).show();
		} else {
			RequestParams mRequestParams = RequestParamesUtil
					.getRequestParams(BaseApplication.mContext,
							R.string.app_yx_ts_list_server_url);
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(getString(R.string.app_yx_ts_list_server_url),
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
							PushMassageListHandler mPushMassageListHandler = new PushMassageListHandler();
							Object resultObject = mPushMassageListHandler
									.parseJSON(response);
							// The handler returns either a PushBean or an ErrorBean; an ErrorBean
							// leaves the old adapter and no-data label in place.
							if (resultObject instanceof PushBean) {
								mPushBean = (PushBean) resultObject;
								// A new adapter replaces the list's contents wholesale, so it also
								// takes over from the comment adapter if that tab was showing.
								mPushMessageListAdapter = new PushMessageListAdapter(
										mPushBean,
										BaseApplication.mContext);
								listViewApp
										.setAdapter(mPushMessageListAdapter);
								// The no-data label shows exactly when the adapter reports zero
								// rows, for example an empty push list.
								if (mPushMessageListAdapter.getCount() == 0) {
									txtNoData.setVisibility(View.VISIBLE);
								} else {
									txtNoData.setVisibility(View.GONE);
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
							// The retry label appears only if no push list has ever loaded into
							// this instance; after one success, failures just show a toast over
							// the stale rows.
							if( mPushBean == null ){
								tv_error.setVisibility(View.VISIBLE);
							}
							// ConnectException maps to the network-error message,
							// HttpResponseException to the server-error message, and anything else
							// shows the raw content string.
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
								Toast.makeText(BaseApplication.mContext,
										content, Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * Works like getPushDataFromServer, except that the request carries uid and the results go to
	 * the comment bean and adapter.
	 */
	public void getCommentDataFromServer(String uid) {
		boolean netConnectStatus = BusinessUtils
				.getNetConnectStatus(BaseApplication.mContext);
		if (!netConnectStatus) {
			Toast.makeText(BaseApplication.mContext, R.string.no_error,
					Toast.LENGTH_SHORT).show();
		} else {
			RequestParams mRequestParams = RequestParamesUtil
					.getRequestParams(BaseApplication.mContext,
							R.string.app_yx_conment_info_server_url, uid);
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(getString(R.string.app_yx_conment_info_server_url),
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
							CommentInfoListHandler mCommentInfoListHandler = new CommentInfoListHandler();
							Object resultObject = mCommentInfoListHandler
									.parseJSON(response);
							if (resultObject instanceof CommentInfoBean) {
								// The bean and adapter are replaced together, so a row position
								// seen by the click listener indexes the same list the adapter
								// shows.
								mCommentInfoBean = (CommentInfoBean) resultObject;
								mCommentInfoListAdapter = new CommentInfoListAdapter(
										mCommentInfoBean,
										BaseApplication.mContext);
								listViewApp
										.setAdapter(mCommentInfoListAdapter);
								if (mCommentInfoListAdapter.getCount() == 0) {
									txtNoData.setVisibility(View.VISIBLE);
								} else {
									txtNoData.setVisibility(View.GONE);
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
							// Same retry rule as the push list, keyed on whether any comment list
							// has loaded.
							if( mCommentInfoBean == null ){
								tv_error.setVisibility(View.VISIBLE);
							}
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
								Toast.makeText(BaseApplication.mContext,
										content, Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

}
