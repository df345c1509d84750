/*
 * Runs the settings screen, where a non-empty stored "uid" counts as logged in. That state picks
 * the login or logout label of one button. Three rows each flip one stored boolean and its
 * checkbox, and two more rows open the feedback and guide screens. onCreate sets the button label
 * after super.onCreate, so findViewById must already have bound btnLoginOut by then. All state
 * lives in the inherited mSharedPreferences.
 */
package com.zenvinor.gamecenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.utils.UserUtil;
import com.zenvinor.gamecenter.view.DefaultDialogBuilder;
import com.zenvinor.gamecenter_cn.R;
import com.umeng.analytics.MobclickAgent;

public class SetActivity extends GameBaseActivity implements View.OnClickListener {

	private Button btnLoginOut, imgBack;
	/**
	 * The rows, not the checkboxes, get click listeners; a row click flips both its checkbox and
	 * the matching preference key.
	 */
	private RelativeLayout layout_wifi_setting, layout_3g_setting,
			layout_remind_setting, layout_feedback_setting, layout_new_setting;
	private CheckBox checkbox_wifi_setting, checkbox_3g_setting,
			checkbox_remind_setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records an analytics event for opening this page.
		MobclickAgent.onEvent(this, "Page_id", "设置页面");
		// An empty uid means logged out: uid "" shows txt_login, while any other value shows
		// txt_login_no.
		String uid = mSharedPreferences.getString("uid", "");
		if (uid.length() > 0) {
			btnLoginOut.setText(R.string.txt_login_no);
		} else {
			btnLoginOut.setText(R.string.txt_login);
		}
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_set);

	}

	@Override
	public void findViewById() {
		imgBack = (Button) findViewById(R.id.imgBack);
		btnLoginOut = (Button) this.findViewById(R.id.btnLoginOut);
		layout_wifi_setting = (RelativeLayout) this
				.findViewById(R.id.layout_wifi_setting);
		layout_3g_setting = (RelativeLayout) this
				.findViewById(R.id.layout_3g_setting);
		layout_remind_setting = (RelativeLayout) this
				.findViewById(R.id.layout_remind_setting);
		layout_feedback_setting = (RelativeLayout) this
				.findViewById(R.id.layout_feedback_setting);
		layout_new_setting = (RelativeLayout) this
				.findViewById(R.id.layout_new_setting);
		checkbox_wifi_setting = (CheckBox) this
				.findViewById(R.id.checkbox_wifi_setting);
		checkbox_3g_setting = (CheckBox) this
				.findViewById(R.id.checkbox_3g_setting);
		checkbox_remind_setting = (CheckBox) this
				.findViewById(R.id.checkbox_remind_setting);
		// All seven views send clicks to onClick, which dispatches on the view id.
		imgBack.setOnClickListener(this);
		btnLoginOut.setOnClickListener(this);
		layout_wifi_setting.setOnClickListener(this);
		layout_3g_setting.setOnClickListener(this);
		layout_remind_setting.setOnClickListener(this);
		layout_feedback_setting.setOnClickListener(this);
		layout_new_setting.setOnClickListener(this);
		// On first run WiFi-only and reminders show checked, save traffic unchecked, as their readers take a missing key.
		Boolean wifiSet = mSharedPreferences.getBoolean("wifi_set_key", true);
		Boolean flowSet = mSharedPreferences.getBoolean("flow_set_key", false);
		Boolean remindSet = mSharedPreferences.getBoolean("remind_set_key", true);
		checkbox_wifi_setting.setChecked(wifiSet);
		checkbox_3g_setting.setChecked(flowSet);
		checkbox_remind_setting.setChecked(remindSet);
	}

	@Override
	public void getDataFromServer() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			finish();
			break;
		case R.id.btnLoginOut:
			// A logged-in user must confirm logging out first; otherwise the login screen opens
			// with request code 1, whose result onActivityResult handles.
			String uid = mSharedPreferences.getString("uid", "");
			if (uid.length() > 0) {
				showLoginOutDialog();
			} else {
				btnLoginOut.setText(R.string.txt_login);
				Intent intent = new Intent(SetActivity.this, LoginActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.layout_wifi_setting:
			// The checkbox state, not the stored value, is treated as current, so the two must
			// stay in step; findViewById syncs them from the stored values at start. commit writes
			// at once, so the next read sees the new value.
			if (checkbox_wifi_setting.isChecked() == true) {
				checkbox_wifi_setting.setChecked(false);
				mSharedPreferences.edit().putBoolean("wifi_set_key", false).commit();
			} else {
				checkbox_wifi_setting.setChecked(true);
				mSharedPreferences.edit().putBoolean("wifi_set_key", true).commit();
			}
			break;
		case R.id.layout_3g_setting:
			// This row toggles "flow_set_key", which starts unchecked when the key is missing.
			if (checkbox_3g_setting.isChecked() == true) {
				checkbox_3g_setting.setChecked(false);
				mSharedPreferences.edit().putBoolean("flow_set_key", false).commit();
			} else {
				checkbox_3g_setting.setChecked(true);
				mSharedPreferences.edit().putBoolean("flow_set_key", true).commit();
			}
			break;
		case R.id.layout_remind_setting:
			// This row toggles "remind_set_key" the same way as the WiFi row.
			if (checkbox_remind_setting.isChecked() == true) {
				checkbox_remind_setting.setChecked(false);
				mSharedPreferences.edit().putBoolean("remind_set_key", false).commit();
			} else {
				checkbox_remind_setting.setChecked(true);
				mSharedPreferences.edit().putBoolean("remind_set_key", true).commit();
			}
			break;
		case R.id.layout_feedback_setting:
			openFeedback();
			break;
		case R.id.layout_new_setting:
			openGuide();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Code 1 is the login request started from this screen; only RESULT_OK flips the label,
		// and a cancelled login leaves it as it was.
		case 1:
			if (resultCode == RESULT_OK) {
				btnLoginOut.setText(R.string.txt_login_no);
			}
			break;

		default:
			break;
		}
		// Calls the base class after handling, so it sees the same result as well.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void showLoginOutDialog(){
		
		// Confirm or cancel dialog; only the positive button changes state.
		DefaultDialogBuilder dialogBuilder = new DefaultDialogBuilder(this, 0);
		dialogBuilder.setTitle(R.string.dialog_title);
		dialogBuilder.setMessage(R.string.login_out_dialog_messge);
		dialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				btnLoginOut.setText(R.string.txt_login_no);
				// Writing "" is the logged-out marker that onCreate and onClick test.
				mSharedPreferences.edit().putString("uid", "").commit();
				// Sends the analytics end event of the user session, labeled with the value
				// UserUtil.getUid returns.
				MobclickAgent.onEventEnd(getApplicationContext(), "user_start_end_id", "用户名："+UserUtil.getUid());
				Intent intent = new Intent(SetActivity.this, LoginActivity.class);
				// Opens the login screen, then finish closes this settings screen right after.
				startActivityForResult(intent, 1);
				finish();
			}
		});
		
		dialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialogBuilder.show();
	}

	/**
	 * 意见反馈
	 */
	private void openFeedback() {
		// Starts the feedback screen with no extras.
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}

	private void openGuide() {
		// Starts the guide screen with no extras.
		Intent mIntent = new Intent();
		mIntent.setClass(this, GuideActivity.class);
		startActivity(mIntent);
	}
	
}
