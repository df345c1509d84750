package com.zenvinor.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvinor.gamecenter.adapter.GuidePageAdapter;
import com.zenvinor.gamecenter.base.BaseFragmentActivity;
import com.zenvinor.gamecenter_cn.R;

import java.util.ArrayList;

/**
 * First-run guide that pages through three images. The open button appears only on the last page.
 */
public class GuideActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	public ViewPager guideGallery;
	private ImageView imageView;
	private Button btnOpenApp;
	private GuidePageAdapter guidePageAdapter;
	private LinearLayout linBottom;
	
	private ArrayList<Integer> guideDrawableIds;
	private int targetPageFlag = 1;// 1:main 0:settings

	private int choicePosition;
	private int lastPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// guideGallery must already be bound when this runs. It also has to run before lastPage is
		// computed, because lastPage is derived from the list it builds.
		setGuidePage();
		// Index of the last page: three images give 2.
		lastPage = guideDrawableIds.size() - 1;
		// This overwrites the default of 1. Without the extra the value becomes 0, so the button
		// only closes the guide instead of opening MainActivity.
		targetPageFlag = getIntent().getIntExtra("go_guide_falg", 0);// 从“设置”跳过来
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_guide);
	}

	@Override
	public void findViewById() {
		guideGallery = (ViewPager) findViewById(R.id.guideGallery);
		btnOpenApp = (Button) findViewById(R.id.btnOpenApp);
		btnOpenApp.setBackgroundResource(R.drawable.btn_start_cn);
		linBottom = (LinearLayout)findViewById(R.id.linBottom);
		

		btnOpenApp.setOnClickListener(this);
		guideGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The open button is shown only on the last page.
				if (position != lastPage) {
					btnOpenApp.setVisibility(View.INVISIBLE);
				} else {
					btnOpenApp.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	@Override
	public void getDataFromServer() {

	}

	@Override
	public void onClick(View v) {
		if (v == btnOpenApp) {
			// A flag of 1 starts MainActivity before finishing. Any other value just finishes and
			// returns to the caller.
			if (targetPageFlag == 1) {
				startActivity(new Intent(GuideActivity.this, MainActivity.class));
				finish();
			} else {
				finish();
			}
		}
	}

	public void setGuidePage() {
		guideGallery.setVisibility(View.VISIBLE);

		guideDrawableIds = new ArrayList<Integer>();
		
		guideDrawableIds.add(R.drawable.guide_page1_zh);
		guideDrawableIds.add(R.drawable.guide_page2_zh);
		guideDrawableIds.add(R.drawable.guide_page3_zh);
		
		guidePageAdapter = new GuidePageAdapter(getSupportFragmentManager(),
				guideDrawableIds);

		guideGallery.setAdapter(guidePageAdapter);

	}

}
