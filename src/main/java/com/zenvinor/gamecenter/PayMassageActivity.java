/*
 * Shows a records screen with two tab buttons, one for pay records and one for use records, plus a
 * back button. Tab clicks move the selected state between the two buttons and set isPayTab to
 * match.
 */
package com.zenvinor.gamecenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter_cn.R;

public class PayMassageActivity extends GameBaseActivity implements View.OnClickListener{
	private Button btn_back;
	private ListView listViewApp;
	private ProgressBar progressBar;
	private TextView txtNoData;
	private String uid;
	//判断是充值消息为true  还是使用消息为false
	private boolean isPayTab = true;
	
	private Button btn_pay_message;
	private Button btn_use_message;
	
	/**
	 * currentPage starts at 1 and is reset to 1 when the pay tab is selected; a use-tab click
	 * leaves it unchanged.
	 */
	private int currentPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// uid comes from the stored login, or is "" when none is stored.
		uid = mSharedPreferences.getString("uid", "");
	}
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_pay_massage);
	}

	@Override
	public void findViewById() {
		btn_back=(Button)findViewById(R.id.btn_back);
		btn_pay_message=(Button)findViewById(R.id.btn_pay_message);
		btn_use_message=(Button)findViewById(R.id.btn_use_message);
		
		listViewApp = (ListView)findViewById(R.id.listViewApp);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		txtNoData = (TextView)findViewById(R.id.txtNoData);
		
		btn_back.setOnClickListener(this);
		// Clicks on txtNoData reach onClick, which has no case for its id, so they do nothing
		// there.
		txtNoData.setOnClickListener(this);
		
		// The pay tab starts selected, which matches isPayTab starting as true.
		btn_pay_message.setSelected(true);
		btn_use_message.setSelected(false);
		
		btn_pay_message.setOnClickListener(this);
		btn_use_message.setOnClickListener(this);
	}

	@Override
	public void getDataFromServer() {
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_pay_message:
				// Exactly one tab button is selected at a time, and isPayTab records which one.
				isPayTab = true;
				btn_pay_message.setSelected(true);
				btn_use_message.setSelected(false);
				currentPage=1;
				break;
			case R.id.btn_use_message:
				isPayTab = false;
				btn_pay_message.setSelected(false);
				btn_use_message.setSelected(true);
				break;
			
		}
	}
}
