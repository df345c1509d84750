/*
 * Full-screen image viewer. It receives a list of image URLs and a start index as intent extras,
 * builds one pager page and one matching indicator dot per URL, and opens the pager on the chosen
 * image. The page-change listener keeps the dots in step with the visible page, and tapping any
 * image closes the activity.
 */
package com.zenvinor.gamecenter;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvinor.base.BaseActivity;
import com.zenvinor.gamecenter.adapter.DetailBigPicAdapter;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DetailBigPic extends BaseActivity {
	/**
	 * Intent extra key for the image URL list; callers must supply it, because getDataFromServer
	 * reads its size.
	 */
	public static final String DETAIL_IAMGE_LIST = "detail_image_list";
	public static final String DETAIL_IMAGE_POSITION = "detail_image_position";
	private ViewPager viewPagePic;
	private DetailBigPicAdapter mDetailBigPicAdapter;
	private ArrayList<String> imArrayList;
	private ArrayList<View> mArrayList = new ArrayList<View>();
	// 获取跳转过来的图片索引
	private int choicePosition;
	// 图片位置提示
	private LinearLayout linBottom;
	private ImageView imageView;
	/**
	 * Indicator dots in the same order as the pages, so a pager position indexes straight into
	 * this list.
	 */
	private ArrayList<ImageView> imgArrayList = new ArrayList<ImageView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取图片
		imArrayList = getIntent().getStringArrayListExtra(DETAIL_IAMGE_LIST);
		choicePosition = getIntent()
				.getIntExtra(DETAIL_IMAGE_POSITION, 0);
		// Uses viewPagePic and linBottom, which are set only in findViewById, so super.onCreate
		// must have run that method first.
		getDataFromServer();
	}

	public void setContentLayout() {
		setContentView(R.layout.detail_app_pic);
		MobclickAgent.onEvent(this, "Page_id", "游戏详情查看大图");
	}

	public void findViewById() {
		viewPagePic = (ViewPager) findViewById(R.id.viewPagePic);
		linBottom = (LinearLayout) findViewById(R.id.linBottom);
		// 添加监听
		viewPagePic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Example: with three images and position 1, dot 1 gets the focused background and
				// dots 0 and 2 get the normal one.
				int size = imgArrayList.size();
				for (int i = 0; i < size; i++) {
					imgArrayList.get(position).setBackgroundResource(
							R.drawable.page_indicator_focused);
					if (position != i) {
						imgArrayList.get(i).setBackgroundResource(
								R.drawable.page_indicator);
					}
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
		// Pages and dots are appended in URL order, so index i of imArrayList, mArrayList and
		// imgArrayList all refer to the same image.
		int lenght = imArrayList.size();
		for (int i = 0; i < lenght; i++) {
			View item = getLayoutInflater().inflate(
					R.layout.detail_viewpager_item, null);
			// Each page loads its trimmed URL with memory and disk caching; an empty URL, a failed
			// load and the loading state all show the detail_big drawable.
			ImageView itemImageView = (ImageView) item
					.findViewById(R.id.imgAppIcon);
			// 设置图片的loading图
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.showImageForEmptyUri(R.drawable.detail_big)
					.showImageOnFail(R.drawable.detail_big)
					.showStubImage(R.drawable.detail_big).build();

			// 获取图片
			ImageLoader.getInstance().displayImage(
					imArrayList.get(i).trim(), itemImageView, options);
			// 点击图片退出
			itemImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			mArrayList.add(item);
			imageView = new ImageView(this);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(20, 20));
			imageView.setPadding(20, 0, 20, 0);
			// The start index gets the focused dot here, when the dots are built; later changes
			// come from onPageSelected.
			if (choicePosition == i) {
				imageView.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageView.setBackgroundResource(R.drawable.page_indicator);
			}
			linBottom.addView(imageView);
			imgArrayList.add(imageView);
		}
		mDetailBigPicAdapter = new DetailBigPicAdapter(mArrayList);
		viewPagePic.setAdapter(mDetailBigPicAdapter);
		// 跳到选中的图片
		viewPagePic.setCurrentItem(choicePosition);
	}
}
