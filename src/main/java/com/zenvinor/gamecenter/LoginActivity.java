/*
 * Runs the sign-in screen: the user either enters an email and password, which are posted to the
 * login URL, or authorizes through ShareSDK with Sina Weibo or QZone, whose user id and nickname
 * go to the OAuth URL. On a successful response the returned user id is stored under "uid" in
 * mSharedPreferences and the current location, if one is known, is sent to the lng/lat URL. The
 * activity then finishes with RESULT_OK. A Baidu LocationClient is set up in onCreate, started on
 * each resume and stopped after one fix, so a fix may already be waiting when a login succeeds.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.IngLatBean;
import com.zenvinor.gamecenter.bean.LoginBean;
import com.zenvinor.gamecenter.bean.QQLoginBean;
import com.zenvinor.gamecenter.handler.IngLatHandler;
import com.zenvinor.gamecenter.handler.LoginHandler;
import com.zenvinor.gamecenter.handler.QQLoginHandler;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter.utils.UserUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;
import java.util.HashMap;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class LoginActivity extends GameBaseActivity implements View.OnClickListener {
	private EditText editUserEmail;
	private EditText editUserPassWord;
	private Button btnlogin;
	private Button btnRegister;
	/**
	 * Created only in onCreate, so onResume and onPause depend on onCreate having run first; both
	 * dereference it without a null check.
	 */
	private LocationClient mLocationClient = null;
	/**
	 * Holds the most recent fix and stays null until the listener first fires, which means a login
	 * that succeeds before any fix sends no location report.
	 */
	BDLocation mLocation = null;
	private ImageView image_3rd_1;
	private ImageView image_3rd_2;

	/**
	 * Both handlers are replaced with new instances on every successful response, so these fields
	 * only keep whichever parser ran last.
	 */
	private QQLoginHandler mQQLoginHandler;
	private LoginHandler mLoginHandler;
	private static final String SCOPE = "get_simple_userinfo";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "Page_id", "登录页面");
		ShareSDK.initSDK(this);
		// The client is bound to the application context rather than the activity.
		mLocationClient = new LocationClient(getApplicationContext());// 声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000); // 设置扫描间隔
		// The options are only stored here; nothing is requested until onResume starts the client.
		mLocationClient.setLocOption(option);

	}

	public void onResume() {
		super.onResume();
		// The isStarted guard stops the listener from being registered twice when the client is
		// already running, for example after the activity resumes again before a fix has arrived.
		if (!mLocationClient.isStarted()) {
			mLocationClient.registerLocationListener(mLocationListener);
			mLocationClient.start();
			mLocationClient.requestLocation();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Stopping the client on pause means location lookups run only while the screen is
		// visible; onResume restarts them.
		if (mLocationClient.isStarted()) {
			mLocationClient.unRegisterLocationListener(mLocationListener);
			mLocationClient.stop();
		}

	}

	private BDLocationListener mLocationListener = new BDLocationListener() {

		@Override
		public void onReceivePoi(BDLocation location) {

		}

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// Only the first fix after each start is kept. The listener unregisters itself and
			// stops the client, so each resume yields at most one fresh location.
			mLocation = bdLocation;
			mLocationClient.unRegisterLocationListener(this);
			mLocationClient.stop();
		}

	};

	/**
	 * 更新定位数据
	 */
	private void updateLocation() {
		// When no fix has arrived yet the report is skipped silently and is not retried later.
		if (mLocation != null){
			getIngLatDataFromServer(UserUtil.getUid(), String.valueOf(mLocation.getLongitude()), String.valueOf(mLocation.getLatitude()));
		}
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_login);
	}

	@Override
	public void findViewById() {

		btnRegister = (Button) findViewById(R.id.btnRegster);
		// 忘记密码
		TextView textView = (TextView) findViewById(R.id.textView_forgot_psw);
		//设置文本下划线
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView.setOnClickListener(this);
		
		
		editUserEmail = (EditText) findViewById(R.id.editUserEmail);
		editUserPassWord = (EditText) findViewById(R.id.editUserPassWord);
		btnlogin = (Button) findViewById(R.id.btnlogin);		
		//第三方登录
		image_3rd_1 = (ImageView) findViewById(R.id.image_3rd_1);
		image_3rd_2 = (ImageView) findViewById(R.id.image_3rd_2);
		
		// The two image views double as the Sina Weibo and QZone buttons; onClick tells them apart
		// by view id.
		image_3rd_1.setBackgroundResource(R.drawable.sina_btn);
		image_3rd_2.setBackgroundResource(R.drawable.qq_btn);
	
		
		
		// All clickable views share this activity as their listener, and onClick dispatches on the
		// view id.
		btnlogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		
		//第三方登录
		image_3rd_1.setOnClickListener(this);
		image_3rd_2.setOnClickListener(this);
		
		
		
	}
	
	
	@Override
	public void getDataFromServer() {

	}
	
	/**
	 * 网络请求：获取经纬度上报服务器的数据
	 */	
	public void getIngLatDataFromServer(String uid, String lng, String lat) {
		// Reports the location with a GET and shows no progress dialog, so it runs in the
		// background after a login has already called finish().
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = RequestParamesUtil.getRequestParams(this,
				R.string.app_yx_lnglat_server_url, uid, lng, lat);
		client.get(getString(R.string.app_yx_lnglat_server_url), requestParams,
				new JsonHttpResponseHandler() {
					public void onStart() {
						super.onStart();
					}

					public void onFinish() {
						super.onFinish();
					}

					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						IngLatHandler mIngLatHandler = new IngLatHandler();
						Object responseBean = mIngLatHandler.parseJSON(response);
						// Whether the server accepted the report is decided by the bean type the
						// handler returns. A recognised IngLatBean calls finish() again; an
						// ErrorBean shows the server's own message.
						if (responseBean instanceof IngLatBean) {
							IngLatBean bean = (IngLatBean) responseBean;
							finish();
						} else if (responseBean instanceof ErrorBean) {
							ErrorBean mErrorBean = (ErrorBean) responseBean;
							Toast.makeText(getApplicationContext(), mErrorBean.error_message, Toast.LENGTH_SHORT).show();
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Failures map to three messages: a connection failure shows the network
						// error text, an HTTP error status shows the server-method error text, and
						// any other error shows the raw response content.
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

	
	/**
	 * 网络请求：获取服务器的数据
	 */
	public void getDataFromServer(String mail, String password) {
		// Email login is sent as a POST, whereas the OAuth and location calls use GET.
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams requestParams = RequestParamesUtil.getRequestParams(this,
				R.string.app_yx_login_server_url,mail,
				password);
		client.post(getString(R.string.app_yx_login_server_url), requestParams,
				new JsonHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						// The progress dialog is opened in onStart and closed in onFinish, so it
						// spans the whole request whatever the outcome.
						showProcessDialog(IS_SINGLE_ACTIVITY);
					}

					public void onFinish() {
						super.onFinish();
						cancleProcessDialog();
					}

					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						mLoginHandler = new LoginHandler();
						Object responseBean = mLoginHandler.parseJSON(response);
						if (responseBean instanceof LoginBean) {
							LoginBean mLoginBean = (LoginBean) responseBean;
							// The uid is saved synchronously with commit() before the location
							// report and the result are set, so any reader of the preferences
							// after finish() sees the new user.
							mSharedPreferences.edit().putString("uid", mLoginBean.userid).commit();
							Toast.makeText(getApplicationContext(), R.string.txt_operation_succeed, Toast.LENGTH_SHORT).show();
							MobclickAgent.onEventBegin(getApplicationContext(), "user_start_end_id", "用户名：" + mLoginBean.userid);
							updateLocation();
							// RESULT_OK tells the calling screen that a user is now signed in.
							setResult(RESULT_OK);
							finish();
						} else if (responseBean instanceof ErrorBean) {
							ErrorBean mErrorBean = (ErrorBean) responseBean;
							Toast.makeText(getApplicationContext(), mErrorBean.error_message, Toast.LENGTH_SHORT).show();
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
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
	
	
	
	
	
	
	/**
	 * 网络请求：获取服务器的数据
	 */
	public void getDataQQFromServer(String openid, String nickname, int type) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = RequestParamesUtil.getRequestParams(this,
				R.string.app_yx_oauth2_server_url, openid, nickname);
		// The integer platform code is sent as a string, for example 1 becomes "1"; see onComplete
		// in _3rdLogin for how it is chosen.
		requestParams.put("type", type+"");
		client.get(getString(R.string.app_yx_oauth2_server_url), requestParams,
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
						mQQLoginHandler = new QQLoginHandler();
						Object responseBean = mQQLoginHandler.parseJSON(response);
						if (responseBean instanceof QQLoginBean) {
							
							QQLoginBean mQQLoginBean = (QQLoginBean) responseBean;
							mSharedPreferences.edit().putString("uid", mQQLoginBean.userid).commit();
							Toast.makeText(getApplicationContext(), R.string.txt_operation_succeed, Toast.LENGTH_SHORT).show();
							
							MobclickAgent.onEventBegin(getApplicationContext(), "user_start_end_id", "用户名：" + mQQLoginBean.userid);

							updateLocation();
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
							finish();
							
						} else if (responseBean instanceof
								ErrorBean) {
							ErrorBean bean = (ErrorBean) responseBean;
							// Unlike email login, an ErrorBean here shows a generic failure
							// message instead of the server's error_message.
							Toast.makeText(getApplicationContext(), R.string.txt_operation_failure, Toast.LENGTH_SHORT).show();
						}
					}

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (error instanceof ConnectException) {
							Toast.makeText(getApplicationContext(), R.string.tost_message_network_error, Toast.LENGTH_SHORT).show();
						} else if (error instanceof HttpResponseException) {
							// On an HTTP error status the response content is appended to the
							// server-method error message, so the raw text is visible to the user.
							Toast.makeText(getApplicationContext(), getString(R.string.toast_message_server_mothod_error)+content, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	
	

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btnlogin:
			// Both fields are trimmed first, so a password of "  abc123  " is checked and sent as
			// "abc123".
			String password = editUserPassWord.getText().toString().trim();
			String emial = editUserEmail.getText().toString().trim();
			if (emial.length() == 0) {
				Toast.makeText(getApplicationContext(), R.string.txt_password_no_null, Toast.LENGTH_SHORT).show();
				return;
			}if (password.length() == 0) {
				Toast.makeText(getApplicationContext(), R.string.txt_password_num, Toast.LENGTH_SHORT).show();
				return;
			}
			// The accepted length range is 6 to 16 inclusive: "abc12" (5) is rejected, while a
			// 16-character password passes.
			if (password.length() < 6 || password.length() > 16) {
				Toast.makeText(getApplicationContext(), R.string.txt_password_num, Toast.LENGTH_SHORT).show();
				return;
			}
			// The request is sent only after the email and password checks above have passed; each
			// failed check returns early with a toast.
			getDataFromServer(emial, password);
			break;
		case R.id.btnRegster:
			Intent intent = new Intent(this, RegisterActivity.class);
			// Request code 1 is matched in onActivityResult, which closes this screen when
			// registration returns RESULT_OK.
			startActivityForResult(intent, 1);

			break;
			
		//第三方登录
		case R.id.image_3rd_1:
			_3rdLogin(SinaWeibo.NAME);
			break;
		case R.id.image_3rd_2:
			_3rdLogin(QZone.NAME);

			break;	
			
		case R.id.textView_forgot_psw:
			Intent mIntent=new Intent(this,FindPasswordActivity.class);
			startActivity(mIntent);
			break;
		default:
			
			
			break;
		}
	}
	
	/*第三方登陆*/
	private void _3rdLogin(String plantName) {
		// The listener is built fresh for each authorization attempt and attached to the chosen
		// platform below.
		PlatformActionListener actionListener = new PlatformActionListener() {

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				t.printStackTrace();
				// Posting through a view runs the toast and the dialog dismissal on the main
				// thread, whichever thread delivers the callback.
				image_3rd_1.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), R.string.oauth_verify_failure, Toast.LENGTH_SHORT).show();
						cancleProcessDialog();

					}
				});
			}

			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				// The open id and nickname come from the platform's stored user data after
				// authorization, not from the res map.
				final String openId = plat.getDb().getUserId();
				final String nickName = plat.getDb().get("nickname");
				// The platform code is 1 for QZone and 2 for Sina Weibo; any other platform name
				// leaves it at 0.
				int type = 0;
				if (QZone.NAME.equals(plat.getName())) {
					type = 1;
				}else if (SinaWeibo.NAME.equals(plat.getName())) {
					type = 2;
				}
				final int finalType = type;
				image_3rd_1.post(new Runnable() {

					@Override
					public void run() {
						// The server login runs on the main thread through the post. Its own
						// onFinish closes the progress dialog that was opened before authorize().
						getDataQQFromServer(openId, nickName, finalType);
					}
				});
			}

			@Override
			public void onCancel(Platform plat, int action) {
				image_3rd_1.post(new Runnable() {
					public void run() {
						cancleProcessDialog();
					}
				});
			}
		};
		// The dialog is shown before authorize() and closed by onError, by onCancel, or after the
		// OAuth request finishes.
		Platform platform = ShareSDK.getPlatform(this, plantName);
		platform.setPlatformActionListener(actionListener);
		showProcessDialog(IS_SINGLE_ACTIVITY);
		platform.authorize();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1, the registration screen, finishing with RESULT_OK closes this
		// activity; any other result leaves the login screen open.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			finish();
		}
	}
	
	
	
	
	

}
