/*
 * Shows the about screen: the installed app's version name inside a formatted string, plus rows
 * that open the service and statement screens. The layout is set in setContentLayout and views are
 * bound in findViewById. onCreate uses tv_banben right after super.onCreate, so the views must
 * already be bound by then.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter_cn.R;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends GameBaseActivity implements View.OnClickListener{
	
	private  Button imgBack;
	private RelativeLayout layout_service;
	private RelativeLayout layout_duty;
	private TextView tv_banben;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logs an analytics event under the key Page_id, with this page's label as the value.
		MobclickAgent.onEvent(this,"Page_id","关于");
		PackageManager pm = getPackageManager();
		PackageInfo info;
        // Stays empty if the package lookup throws, so the version line is still formatted, just
        // with an empty version.
        String versionName="";
		try {
			info = pm.getPackageInfo(getPackageName(),PackageManager.GET_CONFIGURATIONS);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tv_banben.setText(getString(R.string.about_tv_version,versionName));
		
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_about);
	}

	@Override
	public void findViewById() {
		imgBack = (Button)findViewById(R.id.imgBack);
		layout_service=(RelativeLayout)findViewById(R.id.layout_service);
		layout_duty=(RelativeLayout)findViewById(R.id.layout_duty);
		tv_banben=(TextView)findViewById(R.id.tv_banben);
		imgBack.setOnClickListener(this);
		layout_service.setOnClickListener(this);
		layout_duty.setOnClickListener(this);
	}

	@Override
	public void getDataFromServer() {
	
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
	  case R.id.imgBack:
		  this.finish();
		  break;
	  case R.id.layout_service:
		  Intent intent=new Intent(this,ServiceActivity.class);
		  startActivity(intent);
		  break;
	case R.id.layout_duty:
	  Intent mintent	=new Intent(this,StatementActivity.class);
		startActivity(mintent);
		break;
		}
	
	}

}
