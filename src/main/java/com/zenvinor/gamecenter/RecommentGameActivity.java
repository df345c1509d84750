/*
 * Lets the user rate and review one game and send that to the server. The game's id, icon, name,
 * size and version come in as Intent extras and fill the header, after the base activity has set
 * the layout and bound the views. Submitting trims the typed text, rejects an empty review, reads
 * the uid from shared preferences and sends id, uid, text, the type "game" and the bar's rating. A
 * parsed success finishes with RESULT_OK, a server error is shown in place, and transport failures
 * become toasts.
 */
package com.zenvinor.gamecenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.ReconmentBean;
import com.zenvinor.gamecenter.handler.ReconmentHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class RecommentGameActivity extends GameBaseActivity implements
		View.OnClickListener {
	private String Id;
	private String AppIcon;
	private String AppName;
	private String userid;
	private String AppSize;
	private String AppVersion;
	private String commentstring;

	private float score = 5.0f;

	private Button btnback;
	private Button btnSubmit;
	private EditText editFeedContent;
	private ImageView imgAppIcon;
	private TextView txtAppName;
	private TextView txtFileSize;
	private TextView textVersion;
	private RatingBar productRatingBar;
	private ReconmentHandler mReconmentHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each extra is null when absent, and string concatenation then shows "null" after the
		// size or version label.
		Id = getIntent().getStringExtra("id");
		AppIcon = getIntent().getStringExtra("imgAppIcon");
		AppName = getIntent().getStringExtra("title");
		AppSize = getIntent().getStringExtra("filesize");
		AppVersion = getIntent().getStringExtra("version");

		// These views are assigned only in findViewById, so the base onCreate must already have
		// called it or these lines throw NullPointerException.
		txtAppName.setText(AppName);
		txtFileSize.setText(getString(R.string.txt_size) + AppSize);
		textVersion.setText(getString(R.string.txt_versions) + AppVersion);
		ImageLoader.getInstance().displayImage(AppIcon, imgAppIcon);
		MobclickAgent.onEvent(this, "Page_id", "评价游戏页面");

	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_comment_game);
	}

	@Override
	public void findViewById() {
		btnback = (Button) findViewById(R.id.btnback);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);

		editFeedContent = (EditText) findViewById(R.id.editFeedContent);

		imgAppIcon = (ImageView) findViewById(R.id.imgAppIcon);
		txtAppName = (TextView) findViewById(R.id.txtAppName);
		txtFileSize = (TextView) findViewById(R.id.txtFileSize);
		textVersion = (TextView) findViewById(R.id.textVersion);
		productRatingBar = (RatingBar) findViewById(R.id.productRatingBar);

		btnback.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

		// The bar starts at 3 of 5 stars, so an untouched bar sends score "3.0".
		productRatingBar.setNumStars(5);
		productRatingBar.setRating(3);
		productRatingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						score = rating;
						productRatingBar.setRating(rating);
					}
				});
	}

	@Override
	public void getDataFromServer() {

	}

	public void getDataFromServer(String id, String uid, String content,
			String type) {

		// With no connection nothing is sent; only a toast appears.
		if (!BusinessUtils.getNetConnectStatus(RecommentGameActivity.this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
		} else {
			AsyncHttpClient client = new AsyncHttpClient();

			// Parameter order is id, uid, content, type; the rating the bar shows goes as score.
			RequestParams requestParams = RequestParamesUtil.getRequestParams(
					RecommentGameActivity.this,
					R.string.app_yx_reconment_server_url, id, uid, content,type);
			requestParams.put("score", String.valueOf(productRatingBar.getRating()));

			client.get(getString(R.string.app_yx_reconment_server_url),
					requestParams, new JsonHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							// The dialog covers the whole request; onFinish closes it.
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

							mReconmentHandler = new ReconmentHandler();
							Object responseBean = mReconmentHandler
									.parseJSON(response);
							// Only a ReconmentBean closes the screen with RESULT_OK. An ErrorBean
							// leaves it open and shows the server's message.
							if (responseBean instanceof ReconmentBean) {
								setResult(RESULT_OK);
								finish();
							} else if (responseBean instanceof ErrorBean) {
								showError((ErrorBean) responseBean);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							if (error instanceof ConnectException) {
								Toast.makeText(getApplicationContext(),
										R.string.tost_message_network_error,
										Toast.LENGTH_SHORT).show();
							} else if (error instanceof HttpResponseException) {
								// Unlike the other two failure branches, this one appends the
								// failure content to the fixed message.
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.toast_message_server_mothod_error)
												+ content, Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(getApplicationContext(),
										content, Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		switch (viewid) {
		case R.id.btnback:
			finish();
			break;
		case R.id.btnSubmit:
			// Trimming first means a review of only spaces counts as empty, and the break skips
			// the request.
			commentstring = editFeedContent.getText().toString().trim();
			if (commentstring.length() == 0) {
				Toast.makeText(getApplicationContext(), R.string.txt_hite_edit,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// A missing uid is sent as an empty string rather than stopping the submit.
			userid = mSharedPreferences.getString("uid", "");
			getDataFromServer(Id, userid, commentstring, "game");
			break;
		}

	}
}
