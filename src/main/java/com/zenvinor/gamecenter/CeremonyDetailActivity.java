/*
 * Loads one gift's details plus the user's saved contact data, then redeems the gift with the
 * edited contact fields. onCreate reads uid and the gift id before the first request because both
 * are sent with it. Redeeming checks phone and QQ locally, then sends a second request of type
 * "finish"; only a GiftFinishBean reply returns RESULT_OK and closes. Both requests check
 * connectivity first and keep the progress dialog up from start to finish.
 */
package com.zenvinor.gamecenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.GiftFinishBean;
import com.zenvinor.gamecenter.bean.HgiftDetailBean;
import com.zenvinor.gamecenter.handler.GiftDetailHandler;
import com.zenvinor.gamecenter.handler.GiftFinishHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 礼品详情：显示 extra "id" 的礼品和用户的联系方式，用积分兑换。
 */
public class CeremonyDetailActivity extends GameBaseActivity implements View.OnClickListener {
	private Button btn_back;
	private ImageView imgAppIcon;
	private TextView txtName;
	private TextView txtIntegral;
	private TextView txtintroduce;
	private EditText et_email;
	private EditText et_phonenum;
	private EditText et_QQ;
	private EditText et_address;
	private Button btn_ceremony;
	/**
	 * Stored user id; "" if the preference is missing.
	 */
	private String uid;
	/**
	 * Gift id from the intent extra "id"; null when it is absent.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uid = mSharedPreferences.getString("uid", "");
		id = getIntent().getStringExtra("id");
		getDataFromServer();
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_ceremony_detail);
	}

	@Override
	public void findViewById() {
		btn_back = (Button) findViewById(R.id.btn_back);
		imgAppIcon = (ImageView) findViewById(R.id.imgAppIcon);
		txtName = (TextView) findViewById(R.id.txtName);
		txtIntegral = (TextView) findViewById(R.id.txtIntegral);
		txtintroduce = (TextView) findViewById(R.id.txtintroduce);
		et_email = (EditText) findViewById(R.id.et_email);
		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		et_QQ = (EditText) findViewById(R.id.et_QQ);
		et_address = (EditText) findViewById(R.id.et_address);
		btn_ceremony = (Button) findViewById(R.id.btn_ceremony);
		btn_back.setOnClickListener(this);
		btn_ceremony.setOnClickListener(this);
	}

	/**
	 * 网络请求：礼品详情（type "detail"）
	 */
	@Override
	public void getDataFromServer() {
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams requestParams = RequestParamesUtil.getRequestParams(this,
				R.string.app_yx_hgift_server_url, "detail", uid, id);
		new AsyncHttpClient().get(getString(R.string.app_yx_hgift_server_url), requestParams,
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
						Object responseBean = new GiftDetailHandler().parseJSON(response);
						if (responseBean instanceof HgiftDetailBean) {
							HgiftDetailBean bean = (HgiftDetailBean) responseBean;
							// The email field is filled but never sent back; only phone, QQ and
							// address go with the redeem request.
							ImageLoader.getInstance().displayImage(bean.giftpic, imgAppIcon);
							txtName.setText(bean.giftname);
							// The points label is the txt_points string followed directly by the
							// raw money value.
							txtIntegral.setText(getString(R.string.txt_points) + bean.money);
							txtintroduce.setText(bean.introduce);
							et_email.setText(bean.email);
							et_phonenum.setText(bean.phone);
							et_QQ.setText(bean.oicq);
							et_address.setText(bean.address);
						} else if (responseBean instanceof ErrorBean) {
							Toast.makeText(getApplicationContext(), R.string.txt_operation_failure, Toast.LENGTH_SHORT).show();
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showFailure(error, content);
					}
				});
	}

	/**
	 * 网络请求：兑换礼品（type "finish"），带上电话、QQ、地址
	 */
	private void getGiftFromServer(String phone, String oicq, String address) {
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams requestParams = RequestParamesUtil.getRequestParams(this,
				R.string.app_yx_hgift_server_url, "finish", uid, id, phone, oicq, address);
		new AsyncHttpClient().get(getString(R.string.app_yx_hgift_server_url), requestParams,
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
						Object responseBean = new GiftFinishHandler().parseJSON(response);
						if (responseBean instanceof GiftFinishBean) {
							// The toast shows the server's own message text from the bean.
							Toast.makeText(getApplicationContext(), ((GiftFinishBean) responseBean).message, Toast.LENGTH_SHORT).show();
							// RESULT_OK is set only here; leaving by btn_back gives the default
							// RESULT_CANCELED.
							setResult(RESULT_OK);
							finish();
						} else if (responseBean instanceof ErrorBean) {
							showError((ErrorBean) responseBean);
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showFailure(error, content);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_ceremony:
			// Both fields are trimmed before the checks, so outer spaces neither fail a check nor
			// get sent.
			String phone = et_phonenum.getText().toString().trim();
			String oicq = et_QQ.getText().toString().trim();
			// The phone must be exactly 11 digits: "12345678901" passes, while a 10-digit value or
			// one with "+" or spaces fails.
			if (!phone.matches("\\d{11}")) {
				Toast.makeText(getApplicationContext(), R.string.txt_phone_wrong, Toast.LENGTH_SHORT).show();
			} else if (!oicq.matches("\\d{5,11}")) {
				Toast.makeText(getApplicationContext(), R.string.txt_qq_wrong, Toast.LENGTH_SHORT).show();
			} else {
				getGiftFromServer(phone, oicq, et_address.getText().toString().trim());
			}
			break;
		default:
			break;
		}
	}

}
