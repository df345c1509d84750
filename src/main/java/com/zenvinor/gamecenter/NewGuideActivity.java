/*
 * Shows the static new-user guide layout, set directly in onCreate after super.onCreate; the
 * base-class hooks for layout, views and server data are left empty.
 */
package com.zenvinor.gamecenter;

import android.os.Bundle;

import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter_cn.R;

public class NewGuideActivity  extends GameBaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_guide);
	}

	@Override
	public void setContentLayout() {
		
	}

	@Override
	public void findViewById() {
		
	}

	@Override
	public void getDataFromServer() {
		
	}

}
