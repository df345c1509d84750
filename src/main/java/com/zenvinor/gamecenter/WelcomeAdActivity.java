/*
 * Shows a swipeable guide of three drawable pages, with a start button that is visible only on the
 * last page. Pressing the button stores is_first as false and replaces this screen with
 * SlidingTitleBar.
 */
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

public class WelcomeAdActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	public ViewPager guideGallery;

	private Button btnOpenApp;

	private GuidePageAdapter guidePageAdapter;

	/** 设置 导航图片列表 */
	private ArrayList<Integer> guideDrawableIds;

	/** 图片选中的位置 */
	private int choicePosition;

	/** 底部栏 */
	private LinearLayout linBottom;

	private ImageView imageView;

	/** 标志 判断是那个页面跳转过来的 */
	private int targetPageFlag = 1;

	/** 引导页最后一页的序号 **/
	private int lastPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setGuidePage dereferences guideGallery, so findViewById must have assigned it before
		// this point.
		super.onCreate(savedInstanceState);
		/**
		 * 设置引导页面
		 */
		setGuidePage();
		// The last page is the index of the final image: three ids give 2, the value
		// onPageSelected compares against.
		lastPage = guideDrawableIds.size() - 1;
		// A missing extra gives 0, which replaces the field's initial value of 1.
		targetPageFlag = getIntent().getIntExtra("go_guide_falg", 0);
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
		linBottom = (LinearLayout) findViewById(R.id.linBottom);
		btnOpenApp.setOnClickListener(this);

		guideGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Paging back from the last page hides the button again.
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
	public void onClick(View v) {
		if (v == btnOpenApp) {
			// 记录已不是第一次启动
			mSharedPreferences.edit().putBoolean("is_first", false).commit();
				startActivity(new Intent(this, SlidingTitleBar.class));
				finish();
		}
	}

	@Override
	public void getDataFromServer() {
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
