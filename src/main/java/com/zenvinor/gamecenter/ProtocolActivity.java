/*
 * Shows a fixed layout whose back button closes the screen, and records an analytics page event
 * each time the screen is created; it sends no server request.
 */
package com.zenvinor.gamecenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter_cn.R;
import com.umeng.analytics.MobclickAgent;

public class ProtocolActivity extends GameBaseActivity implements View.OnClickListener{

	private Button imgBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logs a Page_id event whose value is this screen's label through the analytics agent.
		MobclickAgent.onEvent(this,"Page_id","注册协议页面");
	}
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_protocol);
	}

	@Override
	public void findViewById() {
		imgBack = (Button) findViewById(R.id.imgBack);
		imgBack.setOnClickListener(this);
	}

	@Override
	public void getDataFromServer() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			this.finish();
			break;

		default:
			break;
		}
	}
}
