/*
 * Feedback form: the user types text and an optional email, and submit posts both to the feedback
 * URL. A request is sent only when the content is non-empty and the device reports a network
 * connection. A progress dialog covers the request. A Boolean parse result counts as success and
 * closes the screen, while an ErrorBean shows its server message.
 */
package com.zenvinor.gamecenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.handler.AppCommentHandler;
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

public class FeedbackActivity extends GameBaseActivity implements
		View.OnClickListener {
	private Button imgBack;
	private EditText editFeedContent;
	private Button btnSubmit;
	private EditText editUserEmail;
	/**
	 * Created anew for each successful response in onSuccess.
	 */
	private AppCommentHandler mAppCommentHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void getDataFromServer() {
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_feedback);
		MobclickAgent.onEvent(this, "Page_id", "意见反馈页面");
	}

	@Override
	public void findViewById() {
		imgBack = (Button) findViewById(R.id.imgBack);
		editFeedContent = (EditText) findViewById(R.id.editFeedContent);
		editUserEmail = (EditText) findViewById(R.id.editUserEmail);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		imgBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			finish();
			break;
		case R.id.btnSubmit:
			String content = editFeedContent.getText().toString();
			String emial = editUserEmail.getText().toString();
			// Only the content is checked; an empty email is still sent.
			if (content.length() > 0) {
				//提交反馈意见
				getFeedDataFromServer(emial, content);
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.feedback_user_content),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 把反馈意见提交到服务器
	 */
	public void getFeedDataFromServer(String email, String content) {
		// Without a connection only a toast is shown and no request is made.
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
		}else{
			AsyncHttpClient client = new AsyncHttpClient();
			// Email is placed before content in the parameters built for the feedback URL.
			RequestParams requestParams = RequestParamesUtil.getRequestParams(
					FeedbackActivity.this, R.string.app_yx_feedback_server_url, email, content);
			client.post(getString(R.string.app_yx_feedback_server_url), requestParams, new JsonHttpResponseHandler() {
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
					mAppCommentHandler = new AppCommentHandler();
					Object responseBean = mAppCommentHandler.parseJSON(response);
					// Boolean means accepted and ErrorBean carries a message; any other value
					// shows nothing and keeps the form open.
					if (responseBean instanceof Boolean) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.feedback_success),
								Toast.LENGTH_SHORT).show();
						finish();
					} else if (responseBean instanceof ErrorBean) {
						ErrorBean errorBean = (ErrorBean) responseBean;
						Toast.makeText(getApplicationContext(),
								errorBean.error_message, Toast.LENGTH_SHORT)
								.show();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// Connection and HTTP status errors get fixed messages, other failures show
					// the raw content text, and the form stays open for another try.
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
	}

}
