/*
 * Logs device and launch analytics events, then immediately opens AdWelcomeActivity, finishes
 * itself and starts two services. onCreate reads the device id, the phone model and the network
 * operator name and sends them as MobclickAgent events. It also opens timed events for the launch
 * and for the stored uid, and ends by calling startNext. A chain of dialogs runs showNetWorkTips,
 * then showLocationTips when SettingUtil asks for it, then checkWifi. In each dialog the continue
 * button moves to the next step, and cancelling or the positive button of the first two finishes
 * the activity. checkWifi reaches startNext directly or through its dialog, and onActivityResult
 * runs checkWifi again.
 */
package com.zenvinor.gamecenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.service.BackgroungService;
import com.zenvinor.gamecenter.utils.SettingUtil;
import com.zenvinor.gamecenter.view.DefaultDialogBuilder;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends GameBaseActivity {

	/** 顶层的栈 */
	public static String[] TOP_ACTIVITY_NAME = { "SlidingTitleBar" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("WelcomeActivity", "onCreate");

		/**
		 * 获取imei号
		 */
		TelephonyManager telephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The device id goes into the event strings below by string concatenation, so a null id
		// appears there as the text "null".
		String szImei = telephonyMgr.getDeviceId();
		
		/**
		 * 获取运营商
		 */
		TelephonyManager tm=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);   
		String id=tm.getNetworkOperatorName();
		// This operator name is what the start_end_model_id event below carries.
		String phone= tm.getNetworkOperatorName();
		/**
		 * 获取手机型号
		 */
		MobclickAgent.onEvent(this, "imei_id", "设备数:"+szImei);
		String model = android.os.Build.MODEL;
		MobclickAgent.onEvent(this, "phone_type_id", "手机型号:" + model);
		MobclickAgent.onEvent(this, "Page_id", "启动广告页面");
		/**
		 * 计算应用程序的启动次数
		 */
		MobclickAgent.onEventBegin(this, "start_end_id");
		MobclickAgent.onEvent(this,"start_end_Imei_id","Imei号："+szImei);
		MobclickAgent.onEvent(this, "start_end_phonetype_id", "手机型号："+model);
		MobclickAgent.onEvent(this, "start_end_model_id", "手机运营商："+phone);
		
		/**
		 * 计算用户的登录
		 */
		String uid=mSharedPreferences.getString("uid", "");
		if (uid!=null) {
			MobclickAgent.onEventBegin(getApplicationContext(), "user_start_end_id", "用户名："+uid);
		} 
		
              
		Log.i("Test",getDeviceInfo(this));

		// startNext runs at the end of onCreate, so this screen finishes right after it is
		// created.
		startNext();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The next screen is started before finish() so there is never a moment with no activity.
	 * finish() only schedules the close, so the startService calls below still run.
	 */
	private void startNext() {
		Intent intent = new Intent(this, AdWelcomeActivity.class);
		startActivity(intent);
		finish();
		Intent service = new Intent(this, BackgroungService.class);
		startService(service);
		startService(new Intent(this, PushNewActivity.class));
	}

	/**
	 * Wi-Fi, or the no-network state, goes straight on to startNext; any other state from
	 * NetworkUtils asks the user first.
	 */
	private void checkWifi() {
		if (NetworkUtils.getNetworkState(this) == NetworkUtils.TYPE_WIFI
				|| NetworkUtils.getNetworkState(this) == NetworkUtils.TYPE_NO) {
			startNext();
		} else {
			DefaultDialogBuilder ib = new DefaultDialogBuilder(this, 0);
			// Backing out of the dialog finishes the activity through the shared onCancelListener
			// instead of moving on.
			ib.getDefaultDialog().setOnCancelListener(onCancelListener);
			ib.setTitle(R.string.dialog_title);
			ib.setMessage(R.string.dialog_no_wifi_message);
			ib.setPositiveButton(R.string.dialog_no_wifi_yes,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The request code 1 is never checked: onActivityResult runs checkWifi
							// for any result, so returning from Wi-Fi settings tests the network
							// again and may show this dialog again.
							startActivityForResult(new Intent(
									android.provider.Settings.ACTION_WIFI_SETTINGS),
									1);
							dialog.dismiss();
						}
					});
			ib.setNegativeButton(R.string.dialog_no_wifi_no,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Declining keeps the current connection and continues to the next
							// screen.
							startNext();
						}
					});
			ib.show();
		}

	}

	/**
	 * First step of the dialog chain; it continues to the location tip or straight to the Wi-Fi
	 * check.
	 */
	private void showNetWorkTips() {
		DefaultDialogBuilder ib = new DefaultDialogBuilder(this, 0);
		ib.setTitle(R.string.dialog_title);
		ib.setMessage(R.string.network_tips_message);
		ib.getDefaultDialog().setOnCancelListener(onCancelListener);
		ib.setCheckBox(false, R.string.network_tips_not_show_again,
				new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The stored flag is the inverse of the checkbox, so checking the box
						// turns the tip off for later launches.
						SettingUtil.setIsShowNetWorkTips(!isChecked);

					}
				});
		ib.setPositiveButton(R.string.network_tips_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The positive button quits the activity instead of continuing.
						finish();

					}
				});
		ib.setNegativeButton(R.string.network_tips_continue,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The location tip appears only when SettingUtil asks for it; both
						// branches end up in checkWifi.
						if (SettingUtil.isShowLocationTips()) {
							showLocationTips();
						} else {
							checkWifi();
						}

					}
				});
		ib.show();
	}

	/**
	 * Shared by all three dialogs, so cancelling any of them closes the activity.
	 */
	private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			finish();

		}
	};

	/**
	 * Second step of the chain, built like showNetWorkTips; it reuses that dialog's checkbox and
	 * button texts but stores the location setting.
	 */
	private void showLocationTips() {
		DefaultDialogBuilder ib = new DefaultDialogBuilder(this, 0);
		ib.setTitle(R.string.dialog_title);
		ib.setMessage(R.string.locaion_tips_message);
		ib.getDefaultDialog().setOnCancelListener(onCancelListener);
		ib.setCheckBox(false, R.string.network_tips_not_show_again,
				new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SettingUtil.setIsShowLocationTips(!isChecked);

					}
				});
		ib.setPositiveButton(R.string.network_tips_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();

					}
				});
		ib.setNegativeButton(R.string.network_tips_continue,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						checkWifi();

					}
				});
		ib.show();
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_welcome);

	}

	@Override
	public void findViewById() {
		ImageView imageView = ((ImageView) findViewById(R.id.imageView_welcome));
		imageView.setImageResource(R.drawable.welcome_zh);

	}

	@Override
	public void getDataFromServer() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		checkWifi();
	}
	
	  /**
	   * Builds a JSON string with "mac" and "device_id"; any exception in the lookups is printed
	   * and null is returned.
	   */
	  public static String  getDeviceInfo(Context context) {
	        try{
	          org.json.JSONObject json = new org.json.JSONObject();
	          android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
	              .getSystemService(Context.TELEPHONY_SERVICE);
	          String device_id = tm.getDeviceId();
	          android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
	              .getSystemService(Context.WIFI_SERVICE);
	          String mac = wifi.getConnectionInfo().getMacAddress();
	          json.put("mac", mac);
	          // Fallback order for device_id: telephony id, then MAC, then ANDROID_ID; for
	          // example, an empty telephony id with a non-empty MAC stores the MAC in both keys.
	          if( TextUtils.isEmpty(device_id) ){
	            device_id = mac;
	          }
	          if( TextUtils.isEmpty(device_id) ){
	            device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
	          }
	          json.put("device_id", device_id);
	          return json.toString();
	        }catch(Exception e){
	          e.printStackTrace();
	        }
	        return null;
	      }
}
