/*
 * Menu screen for finding friends: the back button closes it, and the two rows open
 * SearchFriendActivity or SearchFriendPhotonumActivity. Nothing is loaded from the server.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter_cn.R;

public class FindFriendActivity extends GameBaseActivity implements
		View.OnClickListener {
	private Button btn_back;
	private RelativeLayout layout_search_friend; // 查找好友
	private RelativeLayout layout_search_photonum; // 查找通讯录好友
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDataFromServer();
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_find_friend);
	}

	@Override
	public void findViewById() {
		btn_back = (Button) findViewById(R.id.btn_back);
		layout_search_friend = (RelativeLayout) findViewById(R.id.layout_search_friend);
		layout_search_photonum = (RelativeLayout) findViewById(R.id.layout_search_photonum);

		btn_back.setOnClickListener(this);
		layout_search_friend.setOnClickListener(this);
		layout_search_photonum.setOnClickListener(this);
	}

	/**
	 * Each row starts its own activity with no extras, and this screen stays on the back stack
	 * underneath.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.layout_search_friend:
			Intent intent = new Intent(this,SearchFriendActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_search_photonum:
			Intent photonumIntent= new Intent(this,SearchFriendPhotonumActivity.class);
			startActivity(photonumIntent);
			break;
		}
	}

	/**
	 * Left empty, so the call from onCreate does nothing.
	 */
	@Override
	public void getDataFromServer() {
		
	}
}
