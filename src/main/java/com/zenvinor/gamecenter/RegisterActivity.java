/*
 * Validates the sign-up form locally in a fixed order that stops at the first problem, then posts
 * email, password, nickname and phone to the register server. A reply counts as success only when
 * it is a RegisterBean carrying a userid. Failures show the server's message when there is one,
 * otherwise a generic or network-specific toast. The no-argument getDataFromServer is empty,
 * because nothing is loaded before the user submits.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.graphics.Paint;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.RegisterBean;
import com.zenvinor.gamecenter.handler.RegisterHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * 用户注册。成功后像登录一样保存 uid，并以 RESULT_OK 返回 LoginActivity。
 */
public class RegisterActivity extends GameBaseActivity implements View.OnClickListener {
	private Button btn_back;
	private EditText editUserEmail;
	private EditText editUserName;
	private EditText editUserPassWord;
	private EditText editUserPassWordAgain;
	private EditText editUserPhoneNum;
	private TextView editTextRoulMessage;
	private Button btnRegister;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_register);
	}

	@Override
	public void findViewById() {
		btn_back = (Button) findViewById(R.id.btn_back);
		editUserEmail = (EditText) findViewById(R.id.editUserEmail);
		editUserName = (EditText) findViewById(R.id.editUserName);
		editUserPassWord = (EditText) findViewById(R.id.editUserPassWord);
		editUserPassWordAgain = (EditText) findViewById(R.id.editUserPassWordAgain);
		editUserPhoneNum = (EditText) findViewById(R.id.editUserPhoneNum);
		// 注册协议链接
		editTextRoulMessage = (TextView) findViewById(R.id.editTextRoulMessage);
		editTextRoulMessage.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btnRegister = (Button) findViewById(R.id.btnRegister);

		btn_back.setOnClickListener(this);
		editTextRoulMessage.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
	}

	/**
	 * Empty because registration needs the form values, so the request goes through the
	 * four-argument overload instead.
	 */
	@Override
	public void getDataFromServer() {
	}

	/**
	 * 网络请求：注册
	 */
	public void getDataFromServer(String email, String password, String nickname, String phone) {
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// The URL resource goes to the params builder too, followed by the values in the order
		// email, password, nickname, phone.
		RequestParams requestParams = RequestParamesUtil.getRequestParams(this,
				R.string.app_yx_register_server_url, email, password, nickname, phone);
		// Sent with post(), while the other gamecenter activities here use get().
		client.post(getString(R.string.app_yx_register_server_url), requestParams,
				new JsonHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						showProcessDialog(IS_SINGLE_ACTIVITY);
					}

					public void onFinish() {
						super.onFinish();
						cancleProcessDialog();
					}

					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Object responseBean = new RegisterHandler().parseJSON(response);
						// Only code "0" fills userid; code "1" brings the server's message (e.g. a taken email).
						if (responseBean instanceof RegisterBean && ((RegisterBean) responseBean).userid != null) {
							RegisterBean mRegisterBean = (RegisterBean) responseBean;
							// Stored under "uid", the key the other activities here read in
							// onCreate.
							mSharedPreferences.edit().putString("uid", mRegisterBean.userid).commit();
							Toast.makeText(getApplicationContext(), R.string.txt_operation_succeed, Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
							finish();
						} else if (responseBean instanceof ErrorBean && ((ErrorBean) responseBean).error_message.length() > 0) {
							Toast.makeText(getApplicationContext(), ((ErrorBean) responseBean).error_message, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), R.string.txt_operation_failure, Toast.LENGTH_SHORT).show();
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Connection failures and HTTP error statuses get fixed messages; any
						// other error shows the content string as it arrived.
						if (error instanceof ConnectException) {
							Toast.makeText(getApplicationContext(), R.string.tost_message_network_error, Toast.LENGTH_SHORT).show();
						} else if (error instanceof HttpResponseException) {
							Toast.makeText(getApplicationContext(), R.string.toast_message_server_mothod_error, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.editTextRoulMessage:
			startActivity(new Intent(this, ProtocolActivity.class));
			break;
		case R.id.btnRegister:
			// All five fields are trimmed, the passwords included, so " abc123 " is checked and
			// sent as "abc123".
			String email = editUserEmail.getText().toString().trim();
			String nickname = editUserName.getText().toString().trim();
			String password = editUserPassWord.getText().toString().trim();
			String passwordAgain = editUserPassWordAgain.getText().toString().trim();
			String phone = editUserPhoneNum.getText().toString().trim();
			if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
				Toast.makeText(getApplicationContext(), R.string.txt_email_wrong, Toast.LENGTH_SHORT).show();
			} else if (nickname.length() == 0) {
				Toast.makeText(getApplicationContext(), R.string.txt_username_no_null, Toast.LENGTH_SHORT).show();
			} else if (password.length() < 6 || password.length() > 16) {
				Toast.makeText(getApplicationContext(), R.string.txt_password_num, Toast.LENGTH_SHORT).show();
			} else if (!password.equals(passwordAgain)) {
				Toast.makeText(getApplicationContext(), R.string.txt_password_again, Toast.LENGTH_SHORT).show();
			} else if (!phone.matches("\\d{11}")) {
				Toast.makeText(getApplicationContext(), R.string.txt_phone_wrong, Toast.LENGTH_SHORT).show();
			} else {
				getDataFromServer(email, password, nickname, phone);
			}
			break;
		default:
			break;
		}
	}

}
