/*
 * Shows a user profile page that serves both the logged-in user and another user chosen by the
 * caller. The "userid" extra is compared with the stored login uid to pick the mode, which sets
 * button visibility and decides whether the info request carries a friend id. The info response
 * fills avatar, nickname and points, and sets isFollowed from the user state. The follow button
 * then sends a follow or unfollow request based on isFollowed, and a successful reply flips
 * isFollowed and the button label. The remaining rows open list and search screens with the userid
 * extra.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.FollowFriendBean;
import com.zenvinor.gamecenter.bean.FollowSpecialBean;
import com.zenvinor.gamecenter.bean.MyCenterBean;
import com.zenvinor.gamecenter.handler.FollowFriendHandler;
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
public class MyCenterOtherActivity extends GameBaseActivity implements View.OnClickListener
{
	private RelativeLayout layout_user;
	private RelativeLayout layout_game;
	private RelativeLayout layout_special;
	private RelativeLayout layout_find_friend;
	private Button btn_compile;
	private Button btn_follow;
	private Button btn_pay;
	private Button btnMenu;
	
	private MyCenterHandler mMyCenterHandler;
	private MyCenterBean mMyCenterBean;
	private ImageView imgAppIcon;
	private TextView nikename;
	private TextView money;
	private FollowFriendHandler mFollowFriendHandler;
	private FollowSpecialBean mFollowSpecialBean;
	private FollowFriendBean mFollowFriendBean;
	private ProgressBar progressBar;
	private TextView tv_error;
	/**
	 * uid is the logged-in user's id from shared preferences and is reread in onResume; userid is
	 * the profile owner taken from the intent and is null when no such extra was passed.
	 */
	private String uid;
	private String userid = "";
	private String otheruserid = "";
	private View real_money_line;
	
	/**
	 * 是否已关注该用户：true 时点击为取消关注，false 时点击为加关注
	 */
	private boolean isFollowed = false;
	
	/**
	 * 关注请求失败时置为 true
	 */
	private boolean isRefresh = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		MobclickAgent.onEvent(this, "Page_id", "个人中心页面");
		// An empty string here means no stored login; it then never equals a non-empty userid, so
		// any given userid is treated as another user.
		uid = mSharedPreferences.getString("uid", "");
		
		userid = getIntent().getStringExtra("userid");
		otheruserid = getIntent().getStringExtra("otheruserid");
		btnMenu.setBackgroundResource(R.drawable.back_text);
		// It is another user's page only when userid is present and differs from the login uid.
		// For example, uid "42" with userid "57" takes this branch and sends fid "57", while
		// userid "42", null or "" falls to the own-profile branch with fid "".
		if (userid != null && userid.length() > 0 && !userid.equals(uid))
		{
			btn_follow.setVisibility(View.VISIBLE);
			btn_compile.setVisibility(View.GONE);
			layout_find_friend.setVisibility(View.GONE);
			real_money_line.setVisibility(View.GONE);
			getDataFromServer(uid, userid, "info");
			
		}
		else
		{
			btn_follow.setVisibility(View.GONE);
			btn_compile.setVisibility(View.GONE);
			layout_find_friend.setVisibility(View.VISIBLE);
			real_money_line.setVisibility(View.VISIBLE);
			getDataFromServer(uid, "", "info");
		}
		
	}
	
	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.activity_mycenter);
	}
	
	/*
	 * 重新启动把用户信息更新
	 * 
	 */
	@Override
	public void onResume()
	{
		
		// Android calls onResume after onCreate, so a fresh launch sends the info request from
		// both methods; later resumes, such as returning from the pay screen, refresh the profile.
		super.onResume();
		uid = mSharedPreferences.getString("uid", "");
		userid = getIntent().getStringExtra("userid");
		otheruserid = getIntent().getStringExtra("otheruserid");
		if (userid != null && userid.length() > 0 && !userid.equals(uid))
		{
			// Unlike onCreate, this pass also sets the pay button: hidden on another user's page,
			// shown on one's own.
			btn_pay.setVisibility(View.GONE);
			btn_follow.setVisibility(View.VISIBLE);
			btn_compile.setVisibility(View.GONE);
			getDataFromServer(uid, userid, "info");
		}
		else
		{
			btn_pay.setVisibility(View.VISIBLE);
			btn_follow.setVisibility(View.GONE);
			btn_compile.setVisibility(View.GONE);
			getDataFromServer(uid, "", "info");
		}
		
	}
	
	@Override
	public void findViewById()
	{
		layout_user = (RelativeLayout)findViewById(R.id.layout_user);
		layout_game = (RelativeLayout)findViewById(R.id.layout_game);
		layout_special = (RelativeLayout)findViewById(R.id.layout_special);
		layout_find_friend = (RelativeLayout)findViewById(R.id.layout_find_friend);
		btn_compile = (Button)findViewById(R.id.btn_compile);
		btnMenu = (Button)findViewById(R.id.btnMenu);
		
		imgAppIcon = (ImageView)findViewById(R.id.imgAppIcon);
		nikename = (TextView)findViewById(R.id.nikename);
		money = (TextView)findViewById(R.id.money);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		btn_follow = (Button)findViewById(R.id.btn_follow);
		btn_pay = (Button)findViewById(R.id.btn_pay);
		real_money_line=findViewById(R.id.real_money_line);
		
		layout_user.setOnClickListener(this);
		layout_game.setOnClickListener(this);
		layout_special.setOnClickListener(this);
		layout_find_friend.setOnClickListener(this);
		btn_compile.setOnClickListener(this);
		btn_follow.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		btnMenu.setOnClickListener(this);
		
	}
	
	/**
	 * The no-argument hook does nothing; all loading goes through the three-argument overload
	 * below.
	 */
	@Override
	public void getDataFromServer()
	{
		
	}
	
	/**
	 * Loads profile info for uid, with fid naming the viewed user or empty for one's own page;
	 * both callers pass type "info". Without a connection it only shows a toast and sends nothing.
	 */
	public void getDataFromServer(String uid, String fid, String type)
	{
		
		if (!BusinessUtils.getNetConnectStatus(this))
		{
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
		}
		else
		{
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams mRequestParams = RequestParamesUtil.getRequestParams(this, R.string.app_yx_ucenter_server_url,uid, fid, type);
			client.get(getString(R.string.app_yx_ucenter_server_url), mRequestParams, new JsonHttpResponseHandler()
			{
				@Override
				public void onStart()
				{
					super.onStart();
					// The progress bar and dialog shown here are hidden again in onFinish.
					progressBar.setVisibility(View.VISIBLE);
					showProcessDialog(IS_SINGLE_ACTIVITY);
				}
				
				@Override
				public void onSuccess(JSONObject response)
				{
					super.onSuccess(response);
					mMyCenterHandler = new MyCenterHandler();
					// The handler yields either a MyCenterBean or an ErrorBean; any other result
					// leaves the screen unchanged.
					Object resultObject = mMyCenterHandler.parseJSON(response);
					
					if (resultObject instanceof MyCenterBean)
					{
						mMyCenterBean = (MyCenterBean)resultObject;
						ImageLoader.getInstance().displayImage(mMyCenterBean.userpic, imgAppIcon);
						nikename.setText(getString(R.string.txt_edit_nikename) + mMyCenterBean.nikename);
						money.setText(getString(R.string.txt_user_points) + mMyCenterBean.money);
						
						String state = mMyCenterBean.userstate;
						// userstate "0" means not followed (the button offers follow), "1" means
						// followed (the button offers unfollow), and "2" hides the follow button.
						// Any other value leaves both the button and isFollowed unchanged.
						if(state.equals("0")){
							isFollowed = false;
							btn_follow.setText(R.string.txt_follow);
						}else if(state.equals("1")){
							btn_follow.setText(R.string.txt_follow_no);
							isFollowed = true;
						}else if(state.equals("2")){
							btn_follow.setVisibility(View.GONE);
						}
					}
					else if (resultObject instanceof ErrorBean)
					{
						showError((ErrorBean)resultObject);
					}
				}
				
				@Override
				public void onFinish()
				{
					super.onFinish();
					progressBar.setVisibility(View.GONE);
					cancleProcessDialog();
				}
				
				@Override
				public void onFailure(Throwable error, String content)
				{
					super.onFailure(error, content);
					if (error instanceof ConnectException)
					{
						Toast.makeText(getApplicationContext(), getString(R.string.tost_message_network_error), Toast.LENGTH_SHORT)
								.show();
					}
					else if (error instanceof HttpResponseException)
					{
						Toast.makeText(getApplicationContext(),
								getString(R.string.toast_message_server_mothod_error) + content,
								Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(getApplicationContext(),R.string.user_not_exist, Toast.LENGTH_SHORT).show();
					}
					// Every failure path ends here, closing the page after its toast.
					finish();
					
				}
				
			});
		}
	}
	
	/**
	 * 
	 * @param uid 登录用户uid
	 * @param fid 好友uid
	 * @param type 操作类型:del解除关注；空串就是关注
	 */
	public void getFollowDataFromServer(String uid, String fid, String type)
	{
		// Without a connection only a toast appears, and isFollowed keeps its value.
		if (!BusinessUtils.getNetConnectStatus(this))
		{
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
		}
		else
		{
			RequestParams mRequestParams = RequestParamesUtil.getRequestParams(this, R.string.app_yx_addfriend_server_url,uid,
					fid, type);
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(getString(R.string.app_yx_addfriend_server_url), mRequestParams, new JsonHttpResponseHandler()
			{
				@Override
				public void onStart()
				{
					super.onStart();
				}
				
				@Override
				public void onSuccess(JSONObject response)
				{
					super.onSuccess(response);
					FollowHandler mFollowHandler = new FollowHandler();
					Object resultObject = mFollowHandler.parseJSON(response);
					
					if (resultObject instanceof FollowSpecialBean)
					{
						mFollowSpecialBean = (FollowSpecialBean)resultObject;
						Toast.makeText(getApplicationContext(), R.string.txt_operation_succeed, Toast.LENGTH_SHORT).show();
						// The request type decides the new state. "" was a follow, so the user is
						// now followed and the button offers unfollow; "del" or any other
						// non-empty type leaves the user unfollowed.
						if(type.length() == 0){
							isFollowed = true;
							btn_follow.setText(R.string.txt_follow_no);
						}else{
							isFollowed = false;
							btn_follow.setText(R.string.txt_follow);
						}
					}
					else if (resultObject instanceof ErrorBean)
					{
						// On an ErrorBean, isFollowed and the label keep their old values, so the
						// next click repeats the same request.
						Toast.makeText(getApplicationContext(), R.string.txt_operation_failure, Toast.LENGTH_SHORT).show();
					}
					
				}
				
				@Override
				public void onFinish()
				{
					super.onFinish();
				}
				
				@Override
				public void onFailure(Throwable error, String content)
				{
					super.onFailure(error, content);
					// isRefresh records that the follow request failed at transport level;
					// isFollowed is not changed on this path.
					isRefresh = true;
					if (error instanceof ConnectException)
					{
						Toast.makeText(getApplicationContext(), getString(R.string.tost_message_network_error), Toast.LENGTH_SHORT)
								.show();
					}
					else if (error instanceof HttpResponseException)
					{
						Toast.makeText(getApplicationContext(), getString(R.string.toast_message_server_mothod_error),
								Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnMenu:
			{
				finish();
			}
			break;
			case R.id.btn_follow:
			{
				// The target is reread from the intent. isFollowed, set by the last info or follow
				// response, chooses "del" to unfollow or "" to follow.
				userid = getIntent().getStringExtra("userid");
				if(isFollowed){
					getFollowDataFromServer(uid, userid, "del");
				}else{
					getFollowDataFromServer(uid, userid, "");
				}
			}
			break;
			case R.id.layout_user:
			{
				Intent uIntent = new Intent();
				// On one's own page, userid holds whatever the intent carried, which may be null
				// or empty, and the list screen receives that value as is.
				uIntent.putExtra("userid", userid);
				uIntent.setClass(this, ListUserActivity.class);
				startActivity(uIntent);
			}
			break;
			case R.id.btn_compile:
			{
				Intent intent = new Intent(this, MyCenterCompileActivity.class);
				startActivity(intent);
			}
			break;
			case R.id.btn_pay:
			{
				Intent intent = new Intent(this, PayActivity.class);
				startActivity(intent);
			}
			break;
			case R.id.layout_game:
			{
				Intent gIntent = new Intent();
				gIntent.putExtra("userid", userid);
				gIntent.setClass(this, ListGameActivity.class);
				startActivity(gIntent);
			}
			break;
			case R.id.layout_special:
			{
				Intent sIntent = new Intent();
				sIntent.putExtra("userid", userid);
				sIntent.setClass(this, ListSpecialActivity.class);
				startActivity(sIntent);
			}
			break;
			case R.id.layout_find_friend:
			{
				Intent fIntent = new Intent();
				fIntent.putExtra("userid", userid);
				fIntent.setClass(BaseApplication.mContext, FindFriendActivity.class);
				startActivity(fIntent);
			}
			break;
		}
		
	}
	
}
