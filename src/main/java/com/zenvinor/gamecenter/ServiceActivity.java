package com.zenvinor.gamecenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter_cn.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the service terms page. The back button is its only click handler.
 */
public class ServiceActivity extends GameBaseActivity implements
		View.OnClickListener {

	private Button imgBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Records a Umeng analytics event under "Page_id", with the page name as its value.
		MobclickAgent.onEvent(this, "Page_id", "服务条款");
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_service_clause);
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
			finish();
			break;

		default:
			break;
		}
	}
}
