/*
 * Fragment that lists sign-in records fetched from app_yx_sign_list_server_url with type "list"
 * and the stored uid. onResume() reloads the list each time the fragment returns, rereading uid
 * first so a login change is picked up, and tapping the error text retries the same request. The
 * request callbacks toggle the progress bar, the empty-data text and the error text; the error
 * text appears only while no list has loaded yet. The menu button broadcasts the action
 * android.intent.action.Home_Close_Open.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.adapter.SignListAdapter;
import com.zenvinor.gamecenter.base.GameFragmentBase;
import com.zenvinor.gamecenter.bean.SignListBean;
import com.zenvinor.gamecenter.handler.SignListHandler;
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

public class StampActivity extends GameFragmentBase implements View.OnClickListener {
	private Button btnMenu;
	private ListView listViewApp;
	/**
	 * Holds the last parsed list; once set it is kept through later failures, so those show only a
	 * toast and not the error text.
	 */
	private SignListBean mSignListBean;
	private SignListAdapter mSignListAdapter;
	private ProgressBar progressBar;
	private TextView txtNoData;
	private String uid;
	private TextView tv_error;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment instance, and with it mSignListBean, across configuration changes.
		setRetainInstance(true);
		uid = mSharedPreferences.getString("uid", "");
	}

    @Override
    public void onResume() {
       super.onResume();
       uid = mSharedPreferences.getString("uid", "");
       getSignListDataFromServer("list", uid);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_stamp, null);
		findViewById(view);// 初始化view
		MobclickAgent.onEvent(getActivity(), "Page_id", "签到记录页面");
		return view;
	}

	public void findViewById(View v) {
		btnMenu = (Button) v.findViewById(R.id.btnMenu);
		listViewApp = (ListView)  v.findViewById(R.id.listViewApp);
		progressBar = (ProgressBar)  v.findViewById(R.id.progressBar);
		txtNoData = (TextView)  v.findViewById(R.id.txtNoData);
		tv_error = (TextView) v.findViewById(R.id.tv_error);
		tv_error.setOnClickListener(this);
		
		btnMenu.setOnClickListener(this);
	}

	public void getSignListDataFromServer(String type, String uid) {
		// Without a connection it shows a toast and sends nothing, so the progress bar and error
		// text keep their current state.
		if (!BusinessUtils.getNetConnectStatus(BaseApplication.mContext)) {
			Toast.makeText(BaseApplication.mContext, R.string.no_error,
					Toast.LENGTH_SHORT).show();
		} else {
			RequestParams mRequestParams = RequestParamesUtil.getRequestParams(
					BaseApplication.mContext,
					R.string.app_yx_sign_list_server_url, type, uid);
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(getString(R.string.app_yx_sign_list_server_url),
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
							SignListHandler mSignListHandler = new SignListHandler();
							Object resultObject = mSignListHandler
									.parseJSON(response);
							// A new adapter replaces the old one on each success; an empty list
							// shows txtNoData instead of leaving a blank list.
							if (resultObject instanceof SignListBean) {
								mSignListBean = (SignListBean) resultObject;
								mSignListAdapter = new SignListAdapter(
										mSignListBean,
										BaseApplication.mContext);
								listViewApp.setAdapter(mSignListAdapter);
								if (mSignListAdapter.getCount() == 0) {
									txtNoData.setVisibility(View.VISIBLE);
								} else {
									txtNoData.setVisibility(View.GONE);
								}
							} else if (resultObject instanceof ErrorBean) {
								if (mSignListBean == null) {
									tv_error.setVisibility(View.VISIBLE);
								}
								Toast.makeText(BaseApplication.mContext,
										((ErrorBean) resultObject).error_message,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Hides the progress bar that onStart showed.
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							if(mSignListBean ==null){
								tv_error.setVisibility(View.VISIBLE);
							}
							if (error instanceof ConnectException) {
								Toast.makeText(
										BaseApplication.mContext,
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMenu:
			Intent intent = new Intent();
			intent.setAction("android.intent.action.Home_Close_Open");
			getActivity().sendBroadcast(intent);
			break;
		case R.id.tv_error:
			// The retry rereads uid in case it changed since the last load.
			uid = mSharedPreferences.getString("uid", "");
			getSignListDataFromServer("list", uid);
			break;
		default:
			break;
		}
	}
}
