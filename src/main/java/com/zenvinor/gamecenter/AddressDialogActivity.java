/*
 * Shows the target user's nickname, loaded from the user-center server with request type "info",
 * and follows that user when Yes is tapped. onCreate must read the stored uid and the "userid"
 * extra before loading, since both requests send them. Both requests check connectivity first and
 * show a toast instead of sending when offline. Only a FollowSpecialBean reply to the follow
 * request counts as success.
 */
package com.zenvinor.gamecenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.FollowSpecialBean;
import com.zenvinor.gamecenter.bean.MyCenterBean;
import com.zenvinor.gamecenter.handler.FollowHandler;
import com.zenvinor.gamecenter.handler.MyCenterHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;

import org.json.JSONObject;

/**
 * 加关注对话框：显示 extra "userid" 的用户，确定后关注他，返回 RESULT_OK。
 */
public class AddressDialogActivity extends GameBaseActivity implements View.OnClickListener {
	private TextView dialog_message;
	private Button btn_yes;
	private Button btn_no;
	/**
	 * Current user's id; "" when the preferences hold no "uid".
	 */
	private String uid;
	/**
	 * Target user's id; null if the caller gave no "userid" extra.
	 */
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uid = mSharedPreferences.getString("uid", "");
		userid = getIntent().getStringExtra("userid");
		getDataFromServer();
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.address_dialog);
	}

	@Override
	public void findViewById() {
		dialog_message = (TextView) findViewById(R.id.dialog_message);
		btn_yes = (Button) findViewById(R.id.btn_yes);
		btn_no = (Button) findViewById(R.id.btn_no);
		btn_yes.setOnClickListener(this);
		btn_no.setOnClickListener(this);
	}

	/**
	 * 取该用户的资料，显示昵称
	 */
	@Override
	public void getDataFromServer() {
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// The URL resource goes to the params builder as well as to get(); the last argument is
		// the request type.
		RequestParams mRequestParams = RequestParamesUtil.getRequestParams(this, R.string.app_yx_ucenter_server_url, uid, userid, "info");
		new AsyncHttpClient().get(getString(R.string.app_yx_ucenter_server_url), mRequestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Object resultObject = new MyCenterHandler().parseJSON(response);
				// Any other reply, an ErrorBean included, leaves the message as the layout set it
				// and shows nothing.
				if (resultObject instanceof MyCenterBean) {
					dialog_message.setText(((MyCenterBean) resultObject).nikename);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showFailure(error, content);
			}
		});
	}

	/**
	 * 关注该用户（type 为空串即关注）
	 */
	private void follow() {
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams mRequestParams = RequestParamesUtil.getRequestParams(this, R.string.app_yx_addfriend_server_url, uid, userid, "");
		new AsyncHttpClient().get(getString(R.string.app_yx_addfriend_server_url), mRequestParams, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				// The Yes button stays disabled while the request runs, so repeated taps cannot
				// start a second follow; onFinish enables it again.
				super.onStart();
				btn_yes.setEnabled(false);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				btn_yes.setEnabled(true);
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Object resultObject = new FollowHandler().parseJSON(response);
				if (resultObject instanceof FollowSpecialBean) {
					Toast.makeText(getApplicationContext(), R.string.txt_operation_succeed, Toast.LENGTH_SHORT).show();
					// RESULT_OK is set only on success; closing by No or Back leaves the default
					// RESULT_CANCELED.
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), R.string.txt_operation_failure, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showFailure(error, content);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes:
			follow();
			break;
		case R.id.btn_no:
			finish();
			break;
		default:
			break;
		}
	}

}
