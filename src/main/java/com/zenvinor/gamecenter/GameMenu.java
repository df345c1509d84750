package com.zenvinor.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.GameFragmentBase;
import com.zenvinor.gamecenter.bean.InfocenterBean;
import com.zenvinor.gamecenter.bean.SignBean;
import com.zenvinor.gamecenter.handler.InfoNumHandler;
import com.zenvinor.gamecenter.handler.SignHandler;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.zenvinor.utils.LogMessage;
import com.zenvinor.utils.NetworkUtils;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * Menu fragment for the sliding menu. The hosting activity must be a SlidingTitleBar, because
 * changeMenu casts getActivity() to it on every tap.
 */
public class GameMenu extends GameFragmentBase implements View.OnClickListener {

	private LayoutInflater inflater;
	private View mMainActivit;
	private RelativeLayout layout_mycenter, layout_message_center,
			layout_stamp, layout_ceremony, layout_photo_share,
			layout_manager,mRelativeLayout;
	private MainActivity mainActivity;
	private Button btn_stamp, btn_set, btn_home, btnMenu;
	private TextView tv_number;

	String uid;
	String text = null;
	private String userid;
	/**
	 * Last row applied by changeMenu, from 0 to 6. The starting value -1 matches no row, so the
	 * first tap on any row always performs the switch.
	 */
	int index = -1;

	private SignHandler mSignHandler;
	private InfoNumHandler mInfoNumHandler;
	
	private LinearLayout linButtom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so index survives and the same-row
		// check in changeMenu still works afterwards.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_bar, null);

		mRelativeLayout = (RelativeLayout) view.findViewById(R.id.layout_menulist);
		layout_mycenter = (RelativeLayout) view.findViewById(R.id.layout_mycenter);
		layout_message_center = (RelativeLayout) view.findViewById(R.id.layout_message_center);
		layout_stamp = (RelativeLayout) view.findViewById(R.id.layout_stamp);
		layout_ceremony = (RelativeLayout) view.findViewById(R.id.layout_ceremony);
		layout_photo_share = (RelativeLayout) view.findViewById(R.id.layout_photo_share);
		layout_manager = (RelativeLayout) view.findViewById(R.id.layout_manager);
		btn_stamp = (Button) view.findViewById(R.id.btn_stamp);
		tv_number = (TextView) view.findViewById(R.id.tv_number);
		btn_set = (Button) view.findViewById(R.id.btn_set);
		btn_home = (Button) view.findViewById(R.id.btn_home);

		// 设置监听器
		layout_mycenter.setOnClickListener(this);
		layout_message_center.setOnClickListener(this);
		layout_stamp.setOnClickListener(this);
		layout_ceremony.setOnClickListener(this);
		layout_photo_share.setOnClickListener(this);
		layout_manager.setOnClickListener(this);
		btn_stamp.setOnClickListener(this);
		btn_set.setOnClickListener(this);
		btn_home.setOnClickListener(this);

		return view;
	}

	// 判断网络状态，刷新界面
	@Override
	public void onResume() {
		super.onResume();
		LogMessage.i("fragment", "onResume");
		// The request is skipped while offline. An empty uid is still sent when the user is not
		// logged in.
		if (NetworkUtils.getNetworkState(getActivity()) != NetworkUtils.TYPE_NO) {
			// This local uid shadows the field of the same name.
			String uid = mSharedPreferences.getString("uid", "");
			getInfoNumDataFromServer(uid);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_mycenter:
			uid = mSharedPreferences.getString("uid", "");
			// An empty stored uid counts as logged out. Each row then opens LoginActivity with its
			// own request code (1 to 5, and 7 for signing), so the result can be told apart by
			// which control started it.
			if (uid.length() > 0) {// 已登陆
				layout_mycenter.setSelected(true);
				layout_message_center.setSelected(false);
				layout_stamp.setSelected(false);
				layout_ceremony.setSelected(false);
				layout_photo_share.setSelected(false);
				layout_manager.setSelected(false);
				changeMenu(0, false);
			} else {
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.layout_message_center:
			uid = mSharedPreferences.getString("uid", "");
			if (uid.length() > 0) {
				// The message-center request is started before the content is switched.
				getTimeDataFromServer(uid);
				layout_mycenter.setSelected(false);
				layout_message_center.setSelected(true);
				layout_stamp.setSelected(false);
				layout_ceremony.setSelected(false);
				layout_photo_share.setSelected(false);
				layout_manager.setSelected(false);
				changeMenu(1, false);
			} else {
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivityForResult(intent, 2);
			}
			break;
		case R.id.layout_stamp:
			uid = mSharedPreferences.getString("uid", "");
			if (uid.length() > 0) {
				layout_mycenter.setSelected(false);
				layout_message_center.setSelected(false);
				layout_stamp.setSelected(true);
				layout_ceremony.setSelected(false);
				layout_photo_share.setSelected(false);
				layout_manager.setSelected(false);
				changeMenu(2, false);
			} else {
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivityForResult(intent, 3);
			}
			break;
		case R.id.layout_ceremony:
			uid = mSharedPreferences.getString("uid", "");
			if (uid.length() > 0) {
				layout_mycenter.setSelected(false);
				layout_message_center.setSelected(false);
				layout_stamp.setSelected(false);
				layout_ceremony.setSelected(true);
				layout_photo_share.setSelected(false);
				layout_manager.setSelected(false);
				changeMenu(3, false);
			} else {
				Intent intent = new Intent(
						getActivity(), LoginActivity.class);
				startActivityForResult(intent, 4);
			}
			break;
		case R.id.layout_photo_share:
			uid = mSharedPreferences.getString("uid", "");
			if (uid.length() > 0) {
				layout_mycenter.setSelected(false);
				layout_message_center.setSelected(false);
				layout_stamp.setSelected(false);
				layout_ceremony.setSelected(false);
				layout_photo_share.setSelected(true);
				layout_manager.setSelected(false);
				changeMenu(4, false);
			} else {
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivityForResult(intent, 5);
			}
			break;
		// The manager row needs no login check.
		case R.id.layout_manager:
			layout_mycenter.setSelected(false);
			layout_message_center.setSelected(false);
			layout_stamp.setSelected(false);
			layout_ceremony.setSelected(false);
			layout_photo_share.setSelected(false);
			layout_manager.setSelected(true);
			changeMenu(5, false);
			break;
		case R.id.btn_stamp:
			userid = mSharedPreferences.getString("uid", "");
			if (userid.length() > 0) {
				getSignDataFromServer(userid);
			} else {
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivityForResult(intent, 7);
			}
			break;
		case R.id.btn_home:
			layout_mycenter.setSelected(false);
			layout_message_center.setSelected(false);
			layout_stamp.setSelected(false);
			layout_ceremony.setSelected(false);
			layout_photo_share.setSelected(false);
			layout_manager.setSelected(false);
			changeMenu(6, false);
			break;
		case R.id.btn_set:
			Intent intent = new Intent(getActivity(), SetActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Rows 0 to 5 put a fragment tagged "A" to "F" into R.id.content, and 6 calls showMain
	 * instead. Tapping the row already shown, with isonResume false, only toggles the sliding menu
	 * and skips the fragment transaction. Every call in this class passes false.
	 */
	private void changeMenu(int row, boolean isonResume) {
		FragmentManager fragmentManager = ((SlidingTitleBar) getActivity()).getSupportFragmentManager();
		if (row == 0) {
			((SlidingTitleBar) getActivity()).showContent();
			if (index == 0 && !isonResume) {
				((SlidingTitleBar) getActivity()).getSlidingMenu().toggle();
				// 点自己的fragment，减少更新。
			} else {
				index = 0;
				// An existing fragment found under "A" is reused, keeping its state. A new one is
				// built only when none is registered. Every commit is added to the back stack
				// under the same tag, so Back steps through the previously shown rows.
				MyCenterActivity myCenterActivity = (MyCenterActivity) fragmentManager
						.findFragmentByTag("A");
				fragmentManager
						.beginTransaction()
						.replace(R.id.content,
								(myCenterActivity == null) ? new MyCenterActivity()
										: myCenterActivity, "A")
						.addToBackStack("A").commit();
				// Close the menu only if it is open, since toggle on a closed menu would open it.
				if (((SlidingTitleBar) getActivity()).getSlidingMenu()
						.isBehindShowing()) {// menu显示
					((SlidingTitleBar) getActivity()).getSlidingMenu().toggle();
				}
			}

		} else if (row == 1) {
			((SlidingTitleBar) getActivity()).showContent();
			if (index == 1 && !isonResume) {
				((SlidingTitleBar) getActivity()).getSlidingMenu().toggle();
			} else {
				index = 1;
				MessageCenterActivity messageCenterActivity = (MessageCenterActivity) fragmentManager
						.findFragmentByTag("B");
				fragmentManager
						.beginTransaction()
						.replace(
								R.id.content,
								(messageCenterActivity == null) ? new MessageCenterActivity()
										: messageCenterActivity, "B")
						.addToBackStack("B").commit();
				if (((SlidingTitleBar) getActivity()).getSlidingMenu()
						.isBehindShowing()) {
					((SlidingTitleBar) getActivity()).getSlidingMenu().toggle();
				}
			}
		} else if (row == 2) {
			((SlidingTitleBar) getActivity()).showContent();
			if (index == 2 && !isonResume) {
				((SlidingTitleBar) getActivity()).getSlidingMenu().toggle();
			} else {
				index = 2;
				StampActivity stampCenterActivity = (StampActivity) fragmentManager
						.findFragmentByTag("C");
				fragmentManager
						.beginTransaction()
						.replace(
								R.id.content,
								(stampCenterActivity == null) ? new StampActivity()
										: stampCenterActivity, "C")
						.addToBackStack("C").commit();
				if (((SlidingTitleBar) getActivity()).getSlidingMenu()
						.isBehindShowing()) {
					((SlidingTitleBar) getActivity()).getSlidingMenu().toggle();
				}
			}

		} else if (row == 3) {
			((SlidingTitleBar) getActivity()).showContent();
			if (index == 3 && !isonResume) {
				((SlidingTitleBar) getActivity()).getSlidingMenu().toggle();
			} else {
				index = 3;
				CeremonyActivity ceremonyCenterActivity = (CeremonyActivity) fragmentManager
						.findFragmentByTag("D");
				fragmentManager
						.beginTransaction()
						.replace(
								R.id.content,
								(ceremonyCenterActivity == null) ? new CeremonyActivity()
										: ceremonyCenterActivity, "D")
						.addToBackStack("D").commit();
				if (((SlidingTitleBar) getActivity()).getSlidingMenu()
						.isBehindShowing()) {
					((SlidingTitleBar) getActivity()).getSlidingMenu().toggle();
				}
			}

		} else if (row == 4) {
			((SlidingTitleBar) getActivity()).showContent();
			if (index == 4 && !isonResume) {
				((SlidingTitleBar) getActivity()).getSlidingMenu().toggle();
			} else {
				index = 4;
				PhotoShearActivity photoShearCenterActivity = (PhotoShearActivity) fragmentManager
						.findFragmentByTag("E");
				fragmentManager
						.beginTransaction()
						.replace(
								R.id.content,
								(photoShearCenterActivity == null) ? new PhotoShearActivity()
										: photoShearCenterActivity, "E")
						.addToBackStack("E").commit();
				if (((SlidingTitleBar) getActivity()).getSlidingMenu()
						.isBehindShowing()) {
					((SlidingTitleBar) getActivity()).getSlidingMenu().toggle();
				}
			}
		} else if (row == 5) {
			((SlidingTitleBar) getActivity()).showContent();
			if (index == 5 && !isonResume) {
				((SlidingTitleBar) getActivity()).getSlidingMenu().toggle();
			} else {
				index = 5;
				// Unlike rows A to E, "F" always gets a new ManagerActivity, so its earlier state
				// is not reused.
				fragmentManager
						.beginTransaction()
						.replace(
								R.id.content,
								new ManagerActivity(), "F").addToBackStack("F")
						.commit();
				if (((SlidingTitleBar) getActivity()).getSlidingMenu()
						.isBehindShowing()) {
					((SlidingTitleBar) getActivity()).getSlidingMenu().toggle();
				}
			}

		}else if (row == 6) {
			((SlidingTitleBar) getActivity()).showMain();
			if (index == 6 && !isonResume) {
				((SlidingTitleBar) getActivity()).getSlidingMenu().toggle();
			} else {
				index = 6;
				if (((SlidingTitleBar) getActivity()).getSlidingMenu()
						.isBehindShowing()) {
					((SlidingTitleBar) getActivity()).getSlidingMenu().toggle();
				}
			}
		}

	}

	/**
	 * Sign-in request. A progress dialog is shown in onStart and dismissed in onFinish. Both a
	 * SignBean and an ErrorBean leave the button disabled with the signed-in text; only the
	 * SignBean case adds a toast.
	 */
	public void getSignDataFromServer(String uid) {
		// 创建服务器连接工具类
		AsyncHttpClient client = new AsyncHttpClient();
		// The same string resource supplies both the request URL and the input for building the
		// parameters.
		com.zenvinor.net.RequestParams params = RequestParamesUtil
				.getRequestParams(BaseApplication.mContext,
						R.string.app_yx_sign_server_url, uid);
		client.get(getString(R.string.app_yx_sign_server_url), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showProcessDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						cancleProcessDialog();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// 解析返回的JSON数据
						mSignHandler = new SignHandler();
						Object responseBean = mSignHandler.parseJSON(response);

						if (responseBean instanceof SignBean) {
							SignBean bean = (SignBean) responseBean;
							Toast.makeText(getActivity(),
									R.string.txt_operation_succeed,
									Toast.LENGTH_SHORT).show();
							btn_stamp.setText(R.string.txt_sign_in_ok);
							btn_stamp.setClickable(false);

						} else if (responseBean instanceof ErrorBean) {
							ErrorBean bean = (ErrorBean) responseBean;
							btn_stamp.setText(R.string.txt_sign_in_ok);
							btn_stamp.setClickable(false);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Failures map as follows: ConnectException gives the network toast,
						// HttpResponseException gives the server toast, and anything else shows
						// the content text as received.
						if (error instanceof ConnectException) {
							Toast.makeText(BaseApplication.mContext,
									R.string.tost_message_network_error,
									Toast.LENGTH_SHORT).show();
						} else if (error instanceof HttpResponseException) {
							Toast.makeText(BaseApplication.mContext,
									R.string.toast_message_server_mothod_error,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(BaseApplication.mContext, content,
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	// 信息中心
	public void getInfoNumDataFromServer(String uid) {
		// 创建服务器连接工具类
		AsyncHttpClient client = new AsyncHttpClient();
		com.zenvinor.net.RequestParams params = RequestParamesUtil
				.getRequestParams(BaseApplication.mContext,
						R.string.app_yx_infocenter_server_url, uid);
		client.get(getString(R.string.app_yx_infocenter_server_url), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						mInfoNumHandler = new InfoNumHandler();
						Object responseBean = mInfoNumHandler.parseJSON(response);
						if (responseBean instanceof InfocenterBean) {
							InfocenterBean mInfocenterBean = (InfocenterBean) responseBean;
							// A null or "0" count hides the badge. Any other string is shown as
							// is, for example "12".
							if (mInfocenterBean.totalCount == null
									|| mInfocenterBean.totalCount.equals("0")) {
								tv_number.setVisibility(View.GONE);
							} else {
								tv_number.setVisibility(View.VISIBLE);
								tv_number
										.setText(mInfocenterBean.totalCount);
							}
							// A signstate of "1" enables the button with the sign-in text. Every
							// other value shows the signed-in text and disables the button.
							if (mInfocenterBean.signstate.equals("1")) {
								btn_stamp.setText(R.string.txt_sign_in);
								btn_stamp.setClickable(true);
							} else {
								btn_stamp.setText(R.string.txt_sign_in_ok);
								btn_stamp.setClickable(false);
							}
						} else if (responseBean instanceof ErrorBean) {
							ErrorBean mBean = (ErrorBean) responseBean;
							// An error message that is empty or whitespace only produces no toast.
							if (mBean.error_message.trim().length() > 0) {
								Toast.makeText(getActivity(),
										mBean.error_message, Toast.LENGTH_SHORT)
										.show();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (error instanceof ConnectException) {
							Toast.makeText(BaseApplication.mContext,
									R.string.tost_message_network_error,
									Toast.LENGTH_SHORT).show();
						} else if (error instanceof HttpResponseException) {
							Toast.makeText(BaseApplication.mContext,
									R.string.toast_message_server_mothod_error,
									Toast.LENGTH_SHORT).show();
						} else if (content.trim().length() > 0) {
							Toast.makeText(BaseApplication.mContext, content,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Runs when the message center row is opened. The progress dialog covers the request, the
	 * response goes through SignHandler, and failures are reported as toasts.
	 */
	public void getTimeDataFromServer(String uid) {
		// 创建服务器连接工具类
		AsyncHttpClient client = new AsyncHttpClient();
		com.zenvinor.net.RequestParams params = RequestParamesUtil
				.getRequestParams(BaseApplication.mContext,
						R.string.app_yx_infotime_server_url, uid);
		client.get(getString(R.string.app_yx_infotime_server_url), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showProcessDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						cancleProcessDialog();
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// 解析返回的JSON数据
						mSignHandler = new SignHandler();
						Object responseBean = mSignHandler.parseJSON(response);

						if (responseBean instanceof SignBean) {
							SignBean bean = (SignBean) responseBean;

						} else if (responseBean instanceof ErrorBean) {
							ErrorBean bean = (ErrorBean) responseBean;

						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (error instanceof ConnectException) {
							Toast.makeText(BaseApplication.mContext,
									R.string.tost_message_network_error,
									Toast.LENGTH_SHORT).show();
						} else if (error instanceof HttpResponseException) {
							Toast.makeText(BaseApplication.mContext,
									R.string.toast_message_server_mothod_error,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(BaseApplication.mContext, content,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
