/*
 * Shows one game category picked on the category list, with two tabs backed by separate
 * AppListFragment instances: one for the new list and one for the hot list. The class id and name
 * arrive as intent extras. The callbacks give each fragment its request URL and parameters, built
 * from that id and the current user id, and forward download events to onClassDownload for
 * analytics. The new tab is attached first, and the tab buttons swap fragments inside
 * list_content.
 */
package com.zenvinor.gamecenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvinor.gamecenter.base.BaseFragmentActivity;
import com.zenvinor.gamecenter.bean.AppBean;
import com.zenvinor.gamecenter.fragment.AppListFragment;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter.utils.UserUtil;
import com.zenvinor.gamecenter_cn.R;
import com.umeng.analytics.MobclickAgent;

public class ClassListSubActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private AppListFragment newListFragment;
	private AppListFragment hotListFragment;
	private String classId;
	private String className;
	private TextView txtClassName;
	private Button imgBack;
	private Button btnNew, btnHot;
	/**
	 * Set on each tab switch; true while the new tab is shown.
	 */
	private boolean isChoiceNew = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// txtClassName is assigned only in findViewById, so super.onCreate must already have run
		// that method before the setText below.
		classId = getIntent().getStringExtra("classid");
		className = getIntent().getStringExtra("class_name");
		txtClassName.setText(className);
		MobclickAgent.onEvent(this, "Page_id", "分类:" + className + "页面");
		MobclickAgent.onEvent(this, "Class_id", "分类页面:" + className);
	}

	/**
	 * The activity requests nothing itself; it only hands request entities to the fragments
	 * through their callbacks.
	 */
	@Override
	public void getDataFromServer() {
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_class_list_sub);
	}

	@Override
	public void findViewById() {
		txtClassName = (TextView) findViewById(R.id.txtClassName);
		imgBack = (Button) findViewById(R.id.imgBack);
		btnNew = (Button) findViewById(R.id.btnNew);
		btnHot = (Button) findViewById(R.id.btnHot);

		// Starts with the new tab selected, to match the fragment committed just below.
		btnNew.setSelected(true);
		btnHot.setSelected(false);

		btnNew.setOnClickListener(this);
		btnHot.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		// The null checks keep one instance of each fragment for the activity's lifetime. Only the
		// new list is committed here; the hot one is attached on its first tab tap.
		if (newListFragment == null) {
			newListFragment = new AppListFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.list_content, newListFragment).commit();
		}
		if (hotListFragment == null) {
			hotListFragment = new AppListFragment();
		}
		// Parameters are passed in the order classId, user id, params[0]. The fragment must call with
		// at least one parameter, or params[0] throws.
		newListFragment.setCallback(new AppListFragment.Callback() {
			@Override
			public AppListFragment.RequestEntity getRequestEntity(String... params) {
				AppListFragment.RequestEntity entity = new AppListFragment.RequestEntity();
				// Both tabs send the same three values and differ only in the URL resource, which
				// is also passed to RequestParamesUtil.
				entity.url = getString(R.string.class_list_sub_server_url);
				entity.params = RequestParamesUtil
						.getRequestParams(
								ClassListSubActivity.this,
								R.string.class_list_sub_server_url,
								classId, UserUtil.getUid(), params[0]);
				return entity;
			}

			@Override
			public View getHeadView() {
				return null;
			}

			@Override
			public void onStartRefresh() {
			}

			@Override
			public void onEndRefresh() {
			}

			@Override
			public void onDownload(AppBean app) {
				onClassDownload(app);
			}
		});
		hotListFragment.setCallback(new AppListFragment.Callback() {
			@Override
			public AppListFragment.RequestEntity getRequestEntity(String... params) {
				AppListFragment.RequestEntity entity = new AppListFragment.RequestEntity();
				entity.url = getString(R.string.app_yx_lanmu_hot_server_url);
				entity.params = RequestParamesUtil
						.getRequestParams(ClassListSubActivity.this,
								R.string.app_yx_lanmu_hot_server_url,
								classId, UserUtil.getUid(), params[0]);
				return entity;
			}

			@Override
			public View getHeadView() {
				return null;
			}

			@Override
			public void onStartRefresh() {
			}

			@Override
			public void onEndRefresh() {
			}

			@Override
			public void onDownload(AppBean app) {
				onClassDownload(app);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.imgBack:
			finish();
			break;
		case R.id.btnNew:
			// replace is skipped when the fragment is already added, so tapping the active tab
			// does not swap in a fresh transaction.
			if (!newListFragment.isAdded()) {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.list_content, newListFragment).commit();
			}
			isChoiceNew = true;
			btnNew.setSelected(true);
			btnHot.setSelected(false);
			break;
		case R.id.btnHot:
			if (!hotListFragment.isAdded()) {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.list_content, hotListFragment).commit();
			}
			isChoiceNew = false;
			btnNew.setSelected(false);
			btnHot.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 应用的下载统计
	 */
	private void onClassDownload(AppBean app) {
		// classId must be non-null, as read from the intent. Each listed id logs an extra category
		// event. For example, classId "59" logs MNJY_DownLaod_id and then ClassDownLaod_id, both
		// labelled className + ":" + app.title. Ids not listed log only the general event.
		if (classId.equals("59")) {
			MobclickAgent.onEvent(this, "MNJY_DownLaod_id", className + ":"
					+ app.title);
		} else if (classId.equals("58")) {
			MobclickAgent.onEvent(this, "QJYX_DownLaod_id", className + ":"
					+ app.title);
		} else if (classId.equals("60")) {
			MobclickAgent.onEvent(this, "XXYL_DownLaod_id", className + ":"
					+ app.title);
		} else if (classId.equals("61")) {
			MobclickAgent.onEvent(this, "GDYX_DownLaod_id", className + ":"
					+ app.title);
		} else if (classId.equals("62")) {
			MobclickAgent.onEvent(this, "YZYX_DownLaod_id", className + ":"
					+ app.title);
		} else if (classId.equals("63")) {
			MobclickAgent.onEvent(this, "TYJJ_DownLaod_id", className + ":"
					+ app.title);
		} else if (classId.equals("64")) {
			MobclickAgent.onEvent(this, "MXYX_DownLaod_id", className + ":"
					+ app.title);
		} else if (classId.equals("65")) {
			MobclickAgent.onEvent(this, "CLYX_DownLaod_id", className + ":"
					+ app.title);
		} else if (classId.equals("66")) {
			MobclickAgent.onEvent(this, "SJYX_DownLaod_id", className + ":"
					+ app.title);
		} else if (classId.equals("67")) {
			MobclickAgent.onEvent(this, "QPTD_DownLaod_id", className + ":"
					+ app.title);
		} else if (classId.equals("69")) {
			MobclickAgent.onEvent(this, "JSYX_DownLaod_id", className + ":"
					+ app.title);
		} else if (classId.equals("70")) {
			MobclickAgent.onEvent(this, "JSBY_DownLaod_id", className + ":"
					+ app.title);
		} else if (classId.equals("93")) {
			MobclickAgent.onEvent(this, "WLYX_DownLaod_id", className + ":"
					+ app.title);
		}
		// Logged for every download, whatever the category.
		MobclickAgent.onEvent(this, "ClassDownLaod_id", className + ":"
				+ app.title);
	}
}
