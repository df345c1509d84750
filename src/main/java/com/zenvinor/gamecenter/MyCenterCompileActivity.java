/*
 * Loads the user's editable profile from the user-center server with type "edit" and shows it in
 * text views. Each field is changed one at a time in MyCenterMassageEditActivity. A field's index
 * in fields doubles as the request code, which onActivityResult uses to write the returned
 * "content" into the right view. Finish checks phone and QQ locally, then saves name, phone, QQ
 * and address in one request; email is shown but never sent.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.MyCenterEditBean;
import com.zenvinor.gamecenter.bean.MyCenterEditFinishBean;
import com.zenvinor.gamecenter.handler.MyCenterEditFinishHandler;
import com.zenvinor.gamecenter.handler.MyCenterEditHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 编辑个人资料：点一行进入 MyCenterMassageEditActivity 修改，完成后保存到服务器。
 */
public class MyCenterCompileActivity extends GameBaseActivity implements View.OnClickListener {
	private Button btn_back;
	private Button btn_finish;
	private ImageView userheadIcon;
	private TextView et_name;
	private TextView et_email;
	private TextView et_phonenum;
	private TextView et_QQ;
	private TextView et_address;
	/** 可编辑的四项：昵称、电话、QQ、地址 */
	private TextView[] fields;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uid = mSharedPreferences.getString("uid", "");
		// uid must be read before the load because the request sends it.
		getDataFromServer();
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_mycenter_edit);
	}

	@Override
	public void findViewById() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		userheadIcon = (ImageView) findViewById(R.id.userheadIcon);
		et_name = (TextView) findViewById(R.id.et_name);
		et_email = (TextView) findViewById(R.id.et_email);
		et_phonenum = (TextView) findViewById(R.id.et_phonenum);
		et_QQ = (TextView) findViewById(R.id.et_QQ);
		et_address = (TextView) findViewById(R.id.et_address);
		// Order must match the indexes in onClick: 0 name, 1 phone, 2 QQ, 3 address; email is not
		// in the array, so it cannot be edited here.
		fields = new TextView[] { et_name, et_phonenum, et_QQ, et_address };

		btn_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		findViewById(R.id.layout_name).setOnClickListener(this);
		findViewById(R.id.layout_phonenum).setOnClickListener(this);
		findViewById(R.id.layout_QQ).setOnClickListener(this);
		findViewById(R.id.layout_address).setOnClickListener(this);
	}

	/**
	 * 网络请求：取要编辑的资料
	 */
	@Override
	public void getDataFromServer() {
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// Only uid and the type "edit" are sent; the reply fills all six views, the head image
		// included.
		RequestParams mRequestParams = RequestParamesUtil.getRequestParams(this, R.string.app_yx_ucenter_server_url, uid, "edit");
		new AsyncHttpClient().get(getString(R.string.app_yx_ucenter_server_url), mRequestParams, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProcessDialog(IS_SINGLE_ACTIVITY);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				cancleProcessDialog();
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Object resultObject = new MyCenterEditHandler().parseJSON(response);
				// Any other reply, an ErrorBean included, leaves the fields empty with no message.
				if (resultObject instanceof MyCenterEditBean) {
					MyCenterEditBean bean = (MyCenterEditBean) resultObject;
					ImageLoader.getInstance().displayImage(bean.userpic, userheadIcon);
					et_name.setText(bean.nikename);
					et_email.setText(bean.email);
					et_phonenum.setText(bean.phone);
					et_QQ.setText(bean.oicq);
					et_address.setText(bean.address);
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
	 * 网络请求：保存昵称、电话、QQ、地址
	 */
	private void saveDataToServer() {
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// The save request has no type argument; it sends uid, then the four texts in the order
		// name, phone, QQ, address, untrimmed.
		RequestParams mRequestParams = RequestParamesUtil.getRequestParams(this, R.string.app_yx_ucenter_server_url, uid,
				et_name.getText().toString(), et_phonenum.getText().toString(), et_QQ.getText().toString(),
				et_address.getText().toString());
		new AsyncHttpClient().get(getString(R.string.app_yx_ucenter_server_url), mRequestParams, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showProcessDialog(IS_SINGLE_ACTIVITY);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				cancleProcessDialog();
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Object resultObject = new MyCenterEditFinishHandler().parseJSON(response);
				if (resultObject instanceof MyCenterEditFinishBean) {
					Toast.makeText(getApplicationContext(), R.string.txt_operation_succeed, Toast.LENGTH_SHORT).show();
					// A successful save closes without setResult, so the opener gets
					// RESULT_CANCELED.
					finish();
				} else if (resultObject instanceof ErrorBean) {
					showError((ErrorBean) resultObject);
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
	 * 打开单项编辑页，requestCode 是该项在 fields 中的下标
	 */
	private void editField(int index, int label) {
		// For example, index 2 with txt_edit_QQ sends that label as "manager" and the current QQ
		// text as "massage", then starts with request code 2.
		Intent intent = new Intent(this, MyCenterMassageEditActivity.class);
		intent.putExtra("manager", getString(label));
		intent.putExtra("massage", fields[index].getText().toString());
		startActivityForResult(intent, index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode < fields.length keeps out codes that are not field indexes; a cancelled edit
		// or missing data leaves the view unchanged.
		if (resultCode == RESULT_OK && data != null && requestCode < fields.length) {
			// If the result lacks "content", setText receives null, which a TextView shows as
			// empty text.
			fields[requestCode].setText(data.getStringExtra("content"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.layout_name:
			editField(0, R.string.txt_edit_nikename);
			break;
		case R.id.layout_phonenum:
			editField(1, R.string.txt_edit_phonenumber);
			break;
		case R.id.layout_QQ:
			editField(2, R.string.txt_edit_QQ);
			break;
		case R.id.layout_address:
			editField(3, R.string.txt_edit_add);
			break;
		case R.id.btn_finish:
			// The values are checked untrimmed, so a leading space makes a filled field fail.
			String phone = et_phonenum.getText().toString();
			String oicq = et_QQ.getText().toString();
			// 电话和 QQ 可以不填，填了就要对
			if (phone.length() > 0 && !phone.matches("\\d{11}")) {
				Toast.makeText(getApplicationContext(), R.string.txt_phone_wrong, Toast.LENGTH_SHORT).show();
			} else if (oicq.length() > 0 && !oicq.matches("\\d{5,11}")) {
				Toast.makeText(getApplicationContext(), R.string.txt_qq_wrong, Toast.LENGTH_SHORT).show();
			} else {
				saveDataToServer();
			}
			break;
		default:
			break;
		}
	}

}
