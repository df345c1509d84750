/*
 * Static statement screen that records an analytics page event when created and closes when its
 * back button is tapped; getDataFromServer() stays empty because nothing is loaded.
 */
package com.zenvinor.gamecenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter_cn.R;
import com.umeng.analytics.MobclickAgent;

public class StatementActivity extends GameBaseActivity implements View.OnClickListener{
	private Button imgBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(StatementActivity.this, "Page_id",  "负责声明");
	}
	@Override
	public void getDataFromServer() {
		
	}

	@Override
	public void setContentLayout() {
		this.setContentView(R.layout.activity_statement);
	}

	@Override
	public void findViewById() {
		imgBack=(Button) findViewById(R.id.imgBack);
		imgBack.setOnClickListener(this);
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
