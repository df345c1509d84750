/*
 * Main screen activity that hosts a sliding menu and a fragment tagged "main_fragment", and
 * switches between that fragment and a separate content container. It also checks the server for a
 * newer app version, either silently at startup when the "remind_set_key" preference allows it or
 * on demand from the options menu. onCreate registers a receiver that toggles the menu on the
 * "android.intent.action.Home_Close_Open" broadcast, and onDestroy unregisters it. A successful
 * version check leads to an upgrade dialog that queues a download task. The back key closes an
 * open menu first, and otherwise needs a second press before the activity finishes.
 */
package com.zenvinor.gamecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.bean.DownloadInfo;
import com.zenvinor.gamecenter.bean.UpGradeBean;
import com.zenvinor.gamecenter.download.DownloadUtils;
import com.zenvinor.gamecenter.handler.UpGradeHandler;
import com.zenvinor.gamecenter.info.AppConstant;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter.view.DefaultDialogBuilder;
import com.zenvinor.gamecenter.widget.MenuHorizontalScrollView;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.zenvinor.utils.DavikActivityManager;
import com.zenvinor.utils.Exit;
import com.zenvinor.utils.LogMessage;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class SlidingTitleBar extends BaseFragmentActivity {
	FragmentManager fragmentManager = null;
	/**
	 * Helper for the back key: isExit() decides whether this press finishes the activity, and
	 * doExitInOneSecond() arms it after the first press.
	 */
	private Exit exit = new Exit();
	/**
	 * Reassigned in onResume and read by the asynchronous upgrade callbacks when they show toasts
	 * or the upgrade dialog.
	 */
	public Context mContext;
	/**
	 * Replaced with a new handler on every successful upgrade response, so it holds no state
	 * between checks.
	 */
	private UpGradeHandler mUpGradeHandler;// 用于处理应用版本更新

	public SlidingTitleBar() {
		// Passes the title string resource to the base activity's constructor.
		super(R.string.title_bar_slide);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 去除程序的窗口标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView, so the title bar is removed before
		// any content is attached.
		super.onCreate(savedInstanceState);
		mContext = this;
		// Stores the device model and the network operator name in static AppConstant fields,
		// where other code can read them.
		AppConstant.PHONE_TYPE = Build.MODEL;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		AppConstant.PHONE_OPERATOR = tm.getNetworkOperatorName();// 运营商名称
		IntentFilter menuToggle = new IntentFilter();
		menuToggle.addAction("android.intent.action.Home_Close_Open");
		// The same receiver instance must be passed to unregisterReceiver in onDestroy, or the
		// registration outlives the activity.
		registerReceiver(mBroadcastReceiver, menuToggle);
		setContentView(R.layout.frame_content);
		fragmentManager = getSupportFragmentManager();

		// customize the SlidingMenu
		if (getSlidingMenu().isBehindShowing()) {
			// Makes sure the activity starts with the menu closed, even if it was left open.
			getSlidingMenu().toggle();
		}
		this.getSlidingMenu().setTouchModeAbove(0);
		// The fragment lookup relies on "main_fragment" already being attached once the layout and
		// base class are set up; the transaction goes on the back stack under that same name.
		this.getSupportFragmentManager().beginTransaction()
				.show(fragmentManager.findFragmentByTag("main_fragment"))
				.addToBackStack("main_fragment").commit();

		// 是否自动提醒用户
		if (mSharedPreferences.getBoolean("remind_set_key", true)) {
			try {
				// The version code and package name are both read from this app's own PackageInfo.
				// Passing false makes the check silent: there is no connectivity check, no
				// progress dialog and no "no update" toast.
				String versioncode = String.valueOf(getPackageManager()
						.getPackageInfo(getPackageName(), 0).versionCode);
				String packagename = getPackageManager().getPackageInfo(
						getPackageName(), 0).packageName;
				getUpGradeDataFromServer(packagename, versioncode, false);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示主界面
	 */
	public void showMain() {
		this.getSlidingMenu().setTouchModeAbove(0);
		this.getSupportFragmentManager().beginTransaction()
				.show(fragmentManager.findFragmentByTag("main_fragment"))
				.addToBackStack("main_fragment").commit();
		// showMain and showContent are mirror images: one shows the main fragment and hides
		// R.id.content, the other hides the fragment and shows R.id.content.
		findViewById(R.id.content).setVisibility(View.GONE);
	}

	/**
	 * 显示内容区域
	 */
	public void showContent() {
		this.getSlidingMenu().setTouchModeAbove(0);
		// commitAllowingStateLoss lets this transaction go through even after the activity state
		// has been saved, where commit() would throw.
		this.getSupportFragmentManager()
				.beginTransaction()
				.hide(fragmentManager.findFragmentByTag("main_fragment"))
				.addToBackStack("main_fragment").commitAllowingStateLoss();
		findViewById(R.id.content).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mContext = this;
		LogMessage.i("fragment", "onResume");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call made in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the custom action this receiver was registered for toggles the menu, so the
			// menu opens if closed and closes if open.
			if (intent.getAction().equals("android.intent.action.Home_Close_Open")) {
				getSlidingMenu().toggle();
			}
		}
	};

	/**
	 * 加载右上角menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * 右上角的点击处理程序
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int viewId = item.getItemId();
		Intent mIntent = new Intent();
		switch (viewId) {
		// 系统设置
		case R.id.menu_user_set:
			mIntent.setClass(SlidingTitleBar.this, SetActivity.class);
			startActivity(mIntent);
			break;
		// 关于我们
		case R.id.menu_user_about:
			mIntent.setClass(SlidingTitleBar.this, AboutActivity.class);
			startActivity(mIntent);
			break;
		// 检查更新
		case R.id.menu_user_suggestion:
			try {
				String versioncode = String.valueOf(getPackageManager()
						.getPackageInfo(getPackageName(), 0).versionCode);
				String packagename = getPackageManager().getPackageInfo(
						getPackageName(), 0).packageName;
				// Passing true makes the check interactive: it checks connectivity first, shows a
				// progress dialog, and confirms with a toast when no update exists.
				getUpGradeDataFromServer(packagename, versioncode, true);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		// 退出程序
		case R.id.menu_user_quit:
			// Asks the activity manager to exit the app for this class, finishes this activity,
			// then ends the "start_end_id" analytics event.
			DavikActivityManager.getScreenManager().exitApp(getClass());
			finish();
			MobclickAgent.onEventEnd(BaseApplication.mContext, "start_end_id");
			break;
		default:
			break;
		}
		return true;
	}

	/***
	 * 检测最新版本 从服务器比对当前版本号，以此判断是否需要升级
	 */
	public void getUpGradeDataFromServer(String packagename, String versioncode,
			final boolean isShowDialog) {
		// Only interactive checks test connectivity first; a silent check always sends the
		// request.
		if (isShowDialog
				&& (!BusinessUtils.getNetConnectStatus(SlidingTitleBar.this))) {
			Toast.makeText(SlidingTitleBar.this, R.string.no_error,
					Toast.LENGTH_SHORT).show();
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams requestParams = RequestParamesUtil.getRequestParams(
					SlidingTitleBar.this,
					R.string.app_yx_upgrade_server_url, packagename, versioncode);

			client.get(getString(R.string.app_yx_upgrade_server_url), requestParams,
					new JsonHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							if (isShowDialog) {
								showProcessDialog(getString(R.string.dlg_check_update));
							}
						}
						
						@Override
						public void onFinish() {
							super.onFinish();
							// Runs after both success and failure, so a progress dialog opened in
							// onStart is always dismissed.
							cancleProcessDialog();
						}


						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							mUpGradeHandler = new UpGradeHandler();
							Object responseBean = mUpGradeHandler
									.parseJSON(response);
								
							if (responseBean instanceof UpGradeBean) { // 数据不为空
								final UpGradeBean itemBean = (UpGradeBean) responseBean;
								// Only the first entry of the response list is read; a flag of "1"
								// means a newer version exists, and its versionname fills the
								// dialog message.
								if (itemBean.mUpGradeBeans.get(0).flag.equals("1")) {
									showUpgradeDialog(
											mContext,
											itemBean,
											getString(
													R.string.check_new_version,
													itemBean.mUpGradeBeans
															.get(0).versionname));
								} else {
									if (isShowDialog) {
										Toast.makeText(mContext,
										R.string.txt_no_update,
										 Toast.LENGTH_SHORT).show();
									}
								}
							} else if (responseBean instanceof ErrorBean) {
								ErrorBean errorBean = (ErrorBean) responseBean;
								// Server errors with an empty message produce no toast.
								if (errorBean.error_message.length() > 0) {
									Toast.makeText(SlidingTitleBar.this,
											errorBean.error_message,
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// Maps the failure type to a message: a connect failure gives the
							// network toast, an HTTP status error gives the server toast, and
							// anything else shows the raw content. These toasts appear for silent
							// checks too.
							if (error instanceof ConnectException) {
								Toast.makeText(SlidingTitleBar.this,
										R.string.tost_message_network_error,
										Toast.LENGTH_SHORT).show();
							} else if (error instanceof HttpResponseException) {
								Toast.makeText(
										SlidingTitleBar.this,
										R.string.toast_message_server_mothod_error,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(SlidingTitleBar.this, content,
										Toast.LENGTH_SHORT).show();
							}

						}
					});
		}
	}

	/**
	 * Static, so it uses only its parameters; the download button builds the download task from
	 * the first entry of upGradeBean.
	 */
	private static void showUpgradeDialog(final Context mContext,
			final UpGradeBean upGradeBean, String message) {
		DefaultDialogBuilder ib = new DefaultDialogBuilder(mContext, 0);
		ib.setTitle(R.string.txt_update_title);
		ib.setMessage(message);
		ib.setPositiveButton(R.string.upgrader_download,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						DownloadInfo downloadInfo = new DownloadInfo();
						downloadInfo.appName = BaseApplication.mAppName;
						// The numeric id is turned into a String by concatenation, and the file
						// name is derived from the same flashurl that serves as the download URL.
						downloadInfo.app_id = upGradeBean.mUpGradeBeans.get(0).id
								+ "";
						downloadInfo.appDownloadUrl = upGradeBean.mUpGradeBeans
								.get(0).flashurl;
						downloadInfo.app_icon_url = upGradeBean.mUpGradeBeans
								.get(0).icon;
						downloadInfo.fileName = BusinessUtils
								.getFileNameFromUrl(upGradeBean.mUpGradeBeans
										.get(0).flashurl);
						downloadInfo.fileDir = DownloadUtils
								.getDownloadPath();
						// The package name comes from the application context, which is this app's
						// own package.
						downloadInfo.packageName = BaseApplication.mContext
								.getPackageName();
						DownloadUtils.addDownloadTask(downloadInfo);
					}
				});
		ib.setNegativeButton(R.string.upgrader_later,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// Any exception thrown while showing the dialog is caught and only printed, so the upgrade
		// offer is then dropped without notice.
		try {
			ib.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回键处理：菜单打开时收起菜单，否则再按一次退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always reported as consumed (true); every other key goes to the
		// superclass.
		boolean isExit = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (getSlidingMenu().isBehindShowing()) {
				// With the menu open, back only slides the content over it again and never leads
				// toward exit.
				getSlidingMenu().showAbove();
			} else {
				// The first press shows the "back again" toast and arms the Exit helper; a press
				// the helper then reports as exit finishes the activity.
				if (exit.isExit()) {
					finish();
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.txt_back_again, Toast.LENGTH_SHORT)
							.show();
					exit.doExitInOneSecond();
				}
			}
			break;
		default:
			isExit = super.onKeyDown(keyCode, event);
			break;
		}
		return isExit;
	}

	@SuppressWarnings("unused")
	private boolean isTopActivity(String activityName) {
		boolean isTopActivity = false;
		int len = AppConstant.TOP_ACTIVITY_NAME.length;
		for (int i = 0; i < len; i++) {
			if (activityName.equals(AppConstant.TOP_ACTIVITY_NAME[i])) {
				isTopActivity = true;
				pressAgainExit();
				break;
			}
		}
		return isTopActivity;
	}

	/**
	 * 再按一次退出
	 */
	private void pressAgainExit() {
		if (exit.isExit()) {
			DavikActivityManager.getScreenManager().exitApp(getClass());
			finish();
		} else {
			Toast.makeText(getApplicationContext(), R.string.txt_back_again,
					Toast.LENGTH_SHORT).show();
			exit.doExitInOneSecond();
			String uid = mSharedPreferences.getString("uid", "");
			MobclickAgent.onEventEnd(BaseApplication.mContext,
					"start_end_id");
			MobclickAgent.onEventEnd(
					getApplicationContext(),
					"user_start_end_id",
					"\u7528\u6237\u540d\uff1a" + uid);
		}
	}

}
