/*
 * Shows a user profile as a fragment: either the logged-in user's own profile or another user's,
 * named by the "userid" intent extra. onResume compares that extra with the stored uid, shows
 * either the follow button or the own-profile controls, and calls getDataFromServer with the other
 * user's id as fid or with an empty fid. The profile response fills the avatar, nickname, points
 * and coins, and through userstate sets isFollowed and the follow button's label. Tapping follow
 * calls getFollowDataFromServer with "del" or an empty type according to isFollowed, and its
 * success flips the flag and label; the row layouts open list screens carrying userid.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.GameFragmentBase;
import com.zenvinor.gamecenter.bean.FollowSpecialBean;
import com.zenvinor.gamecenter.bean.MyCenterBean;
import com.zenvinor.gamecenter.handler.FollowHandler;
import com.zenvinor.gamecenter.handler.MyCenterHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * 个人中心
 * 
 */
public class MyCenterActivity extends GameFragmentBase implements View.OnClickListener {

	private RelativeLayout layout_user,layout_game,layout_special,layout_find_friend;

	private Button btn_compile,btn_follow,btnMenu,btn_pay;
	private ImageView imgAppIcon;
	private TextView nikename,money,realMoney;
	/**
	 * The profile being viewed; onResume overwrites it with the intent extra, which can be null,
	 * and onClick passes it on to the list screens.
	 */
	private String userid = "";
	private MyCenterBean mMyCenterBean;
	private MyCenterHandler mMyCenterHandler;

	private ProgressBar progressBar;
	
	private FollowSpecialBean mFollowSpecialBean;
	
	/**
	 * The logged-in user's id from preferences, read in each onResume and sent with both the
	 * profile and follow requests.
	 */
	private String uid;

	/**
	 * Kept in step with btn_follow's label, where false shows the follow text and true the
	 * unfollow text; onClick reads it to choose the follow request type.
	 */
	private boolean isFollowed = false;
	
	private boolean isRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, and with it isFollowed and the loaded
		// profile bean.
		setRetainInstance(true);
	}

	@Override
	public void onResume() {

		super.onResume();
		uid = mSharedPreferences.getString("uid", "");
		// getStringExtra returns null when the extra is absent; a null or empty value selects the
		// own-profile branch below.
		userid = getActivity().getIntent().getStringExtra("userid");
		if (userid != null && userid.length() > 0) {
			// An extra equal to the stored uid is treated like no extra, since it names the
			// viewer's own profile.
			if( !userid.equals(uid))	{
				// Another user's profile offers only follow; pay, edit, menu, coins and
				// find-friend are hidden.
				btn_pay.setVisibility(View.GONE);
				btn_follow.setVisibility(View.VISIBLE);
				btn_compile.setVisibility(View.GONE);
				btnMenu.setVisibility(View.GONE);
				realMoney.setVisibility(View.GONE);
				layout_find_friend.setVisibility(View.GONE);
				// fid carries the viewed user's id; for example, uid "5" viewing userid "9" sends
				// uid "5", fid "9" and type "info".
				getDataFromServer(uid, userid, "info");
			}else {
				btn_pay.setVisibility(View.VISIBLE);
				btn_follow.setVisibility(View.GONE);
				btn_compile.setVisibility(View.VISIBLE);
				btnMenu.setVisibility(View.VISIBLE);
				realMoney.setVisibility(View.VISIBLE);
				layout_find_friend.setVisibility(View.VISIBLE);
				// Own profile: the same request with an empty fid.
				getDataFromServer(uid, "", "info");
			}
		} else {
			btn_pay.setVisibility(View.VISIBLE);
			btn_follow.setVisibility(View.GONE);
			btn_compile.setVisibility(View.VISIBLE);
			btnMenu.setVisibility(View.VISIBLE);
			realMoney.setVisibility(View.VISIBLE);
			layout_find_friend.setVisibility(View.VISIBLE);
			getDataFromServer(uid, "", "info");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_mycenter, null);
		// Binding happens here, before onResume in the lifecycle, because onResume changes the
		// visibility of these views.
		findViewById(view);
		MobclickAgent.onEvent(getActivity(), "Page_id", "个人中心页面");
		return view;
	}

	public void findViewById(View view) {
		layout_user = (RelativeLayout) view.findViewById(R.id.layout_user);
		layout_game = (RelativeLayout) view.findViewById(R.id.layout_game);
		layout_special = (RelativeLayout) view.findViewById(R.id.layout_special);
		layout_find_friend = (RelativeLayout) view.findViewById(R.id.layout_find_friend);

		btn_compile = (Button) view.findViewById(R.id.btn_compile);
		btnMenu = (Button) view.findViewById(R.id.btnMenu);
		
		imgAppIcon = (ImageView) view.findViewById(R.id.imgAppIcon);
		nikename = (TextView) view.findViewById(R.id.nikename);
		money = (TextView) view.findViewById(R.id.money);
		realMoney = (TextView) view.findViewById(R.id.real_money);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		btn_follow = (Button) view.findViewById(R.id.btn_follow);
		btn_pay = (Button) view.findViewById(R.id.btn_pay);

		layout_user.setOnClickListener(this);
		layout_game.setOnClickListener(this);
		layout_special.setOnClickListener(this);
		layout_find_friend.setOnClickListener(this);
		btn_compile.setOnClickListener(this);
		btn_follow.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		
		btnMenu.setOnClickListener(this);
	}

	public void getDataFromServer(String uid, String fid, String type) {
		boolean netConnectStatus = BusinessUtils.getNetConnectStatus(getActivity());
		if (!netConnectStatus) {
			Toast.makeText(getActivity(), R.string.no_error, Toast.LENGTH_SHORT).show();
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			// Params are built from the same string resource id as the URL, plus uid, fid and the
			// request type.
			RequestParams requestParams = RequestParamesUtil.getRequestParams(getActivity(), R.string.app_yx_ucenter_server_url, uid, fid, type);
			client.get(getString(R.string.app_yx_ucenter_server_url),requestParams, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					progressBar.setVisibility(ProgressBar.VISIBLE);
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					mMyCenterHandler = new MyCenterHandler();
					Object responseBean = mMyCenterHandler.parseJSON(response);
					if (responseBean instanceof MyCenterBean) {
						mMyCenterBean = (MyCenterBean) responseBean;
						// The avatar URL is handed to the shared ImageLoader, which fills
						// imgAppIcon.
						ImageLoader.getInstance().displayImage(mMyCenterBean.userpic, imgAppIcon);
						nikename.setText(getString(R.string.txt_edit_nikename)+ mMyCenterBean.nikename);
						money.setText(getString(R.string.txt_user_points)+ mMyCenterBean.money);
						// Coins get a label, a colon and the value, while the nickname and points
						// labels are prefixed straight onto their values.
						realMoney.setText(getString(R.string.coins)+":"+ mMyCenterBean.realmoney);
						// userstate "0" sets the follow label and isFollowed false, "1" the
						// unfollow label and isFollowed true, and "2" hides the button without
						// changing the flag; any other value leaves both as they were.
						String state = mMyCenterBean.userstate;
						if (state.equals("0")) {
							isFollowed = false;
							btn_follow.setText(R.string.txt_follow);
						} else if (state.equals("1")) {
							btn_follow.setText(R.string.txt_follow_no);
							isFollowed = true;
						} else if (state.equals("2")) {
							btn_follow.setVisibility(View.GONE);
						}
						
					} else if (responseBean instanceof ErrorBean) {
						// A parsed error only shows a toast; the fields keep what the last
						// successful load put there.
						Toast.makeText(BaseApplication.mContext, R.string.txt_operation_failure, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					progressBar.setVisibility(ProgressBar.GONE);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// ConnectException maps to the network message, HttpResponseException to the
					// server message, and anything else to the raw content.
					if (error instanceof ConnectException) {
						Toast.makeText(BaseApplication.mContext, R.string.tost_message_network_error, Toast.LENGTH_SHORT).show();
					} else if (error instanceof HttpResponseException) {
						Toast.makeText(BaseApplication.mContext, R.string.toast_message_server_mothod_error, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(BaseApplication.mContext, content, Toast.LENGTH_SHORT).show();
						}
					}

			});
		}
	}
	
	
	
	/**
	 * Shows no spinner; type is final because the success callback reads it to decide the new
	 * state.
	 */
	public void getFollowDataFromServer(String uid, String fid, final String type) {
		boolean netConnectStatus = BusinessUtils.getNetConnectStatus(BaseApplication.mContext);
		if( !netConnectStatus ){
			Toast.makeText(BaseApplication.mContext, R.string.no_error, Toast.LENGTH_SHORT).show();
		}else {
			RequestParams mRequestParams = RequestParamesUtil.getRequestParams(BaseApplication.mContext, R.string.app_yx_addfriend_server_url, uid, fid, type);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getString(R.string.app_yx_addfriend_server_url), mRequestParams, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
					super.onStart();
			}
			@Override
					public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					FollowHandler mFollowHandler = new FollowHandler();
					Object resultObject = mFollowHandler.parseJSON(response);
					if (resultObject instanceof FollowSpecialBean) {
						mFollowSpecialBean = (FollowSpecialBean) resultObject;
						Toast.makeText(BaseApplication.mContext, R.string.txt_operation_succeed, Toast.LENGTH_SHORT).show();
						// An empty type means a follow, so the user is now followed. For example,
						// with isFollowed false, onClick sends "" and success sets isFollowed true
						// and the unfollow label, while "del" reverses both.
						if (type.length() == 0) {
							isFollowed = true;
							btn_follow.setText(R.string.txt_follow_no);
						}else {
							isFollowed = false;
							btn_follow.setText(R.string.txt_follow);
						}
					} else if (resultObject instanceof ErrorBean) {
						// On an error bean neither isFollowed nor the label changes, so the next
						// tap repeats the same request.
						Toast.makeText(BaseApplication.mContext, R.string.txt_operation_failure, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					isRefresh = true;
					if (error instanceof ConnectException) {
						Toast.makeText(BaseApplication.mContext,R.string.tost_message_network_error, Toast.LENGTH_SHORT).show();
					} else if (error instanceof HttpResponseException) {
						Toast.makeText(BaseApplication.mContext,R.string.toast_message_server_mothod_error,Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(BaseApplication.mContext, content,Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnMenu:
			Intent intent = new Intent();
			intent.setAction("android.intent.action.Home_Close_Open");
			getActivity().sendBroadcast(intent);
			break;
		case R.id.btn_follow:
			// Re-read at click time so fid names the profile on screen; uid is the value read at
			// the last resume.
			userid = getActivity().getIntent().getStringExtra("userid");
			if (isFollowed) {
				getFollowDataFromServer(uid, userid, "del");
			} else {
				getFollowDataFromServer(uid, userid, "");
			}
			break;
		case R.id.layout_user:
			Intent uIntent = new Intent();
			// userid is what onResume read from the intent, so for the own profile it may be null
			// or empty here.
			uIntent.putExtra("userid", userid);
			uIntent.setClass(BaseApplication.mContext,ListUserActivity.class);
			startActivity(uIntent);
			break;
		case R.id.btn_compile:
			// Edit and pay are only visible on the own profile, as set in onResume.
			Intent cIntent = new Intent(BaseApplication.mContext,MyCenterCompileActivity.class);
			startActivity(cIntent);
			break;
		case R.id.btn_pay:
			Intent payintent = new Intent(BaseApplication.mContext,PayActivity.class);
			startActivity(payintent);
			break;
		case R.id.layout_game:
			Intent gIntent = new Intent();
			gIntent.putExtra("userid", userid);
			gIntent.setClass(BaseApplication.mContext,ListGameActivity.class);
			startActivity(gIntent);
			break;
		case R.id.layout_special:
			Intent sIntent = new Intent();
			sIntent.putExtra("userid", userid);
			sIntent.setClass(BaseApplication.mContext,ListSpecialActivity.class);
			startActivity(sIntent);
			break;
		case R.id.layout_find_friend:
			Intent fIntent = new Intent();
			fIntent.putExtra("userid", userid);
			fIntent.setClass(BaseApplication.mContext, FindFriendActivity.class);
			startActivity(fIntent);
			break;
		default:
			break;
		}
	}
}
