/*
 * Gets one position fix from the Baidu location client each time the screen resumes, uploads its
 * longitude and latitude for the current user, and on a successful upload loads page 1 of the
 * friend distance list. Further pages are fetched when the list is scrolled to its end, gated by a
 * canRefresh flag set from the last reply's page count. currentPage, canRefresh and
 * mFriendLocationListBean are shared by the scroll listener and the response handlers. Page 1
 * replaces the list and its adapter, and later pages are appended. Tapping a row or a user picture
 * opens AddressDialogActivity with that friend's userid once a uid is present.
 */
package com.zenvinor.gamecenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.adapter.FriendLocationListAdapter;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.FriendLocationListBean;
import com.zenvinor.gamecenter.bean.IngLatBean;
import com.zenvinor.gamecenter.handler.FriendLocationListHandler;
import com.zenvinor.gamecenter.handler.IngLatHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter.utils.UserUtil;
import com.zenvinor.gamecenter.view.DefaultDialogBuilder;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class FriendLocationActivity extends GameBaseActivity implements
		View.OnClickListener {
	private Button btnback;
	private ProgressBar progressBar;
	private TextView tv_error;
	private TextView txtNoData;
	private TextView tv_login;
	private ListView listViewApp;
	private FriendLocationListAdapter mFriendLocationListAdapter;
	/**
	 * Holds the page number the server last reported, not the number requested; the next scroll
	 * load asks for one more.
	 */
	private int currentPage = 1;
	/**
	 * Holds the accumulated rows; it is null until page 1 succeeds, which is how the error
	 * handlers decide whether to show tv_error.
	 */
	private FriendLocationListBean mFriendLocationListBean;
	/**
	 * Starts false, so no paging happens until a page reply shows more pages remain; it is cleared
	 * before each scroll request and on any failure.
	 */
	private boolean canRefresh = false;
	private View loadingView;
	private String uid;
	
	private LocationClient mLocationClient = null;
	 private BDLocationListener mLocationListener =new BDLocationListener() {
		@Override
		public void onReceivePoi(BDLocation location) {
		}
		
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			 // The client is unregistered and stopped after the first fix, so only one upload
			 // happens per start despite the one-second scan span; onResume starts the client
			 // again.
			 getIngLatDataFromServer(uid, String.valueOf(bdLocation.getLongitude()),String.valueOf(bdLocation.getLatitude()));
			
				mLocationClient.unRegisterLocationListener(mLocationListener);
				mLocationClient.stop();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uid = UserUtil.getUid();

		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);

		option.setCoorType("bd09ll"); // 返回的定位结果 百度经纬度
		option.setScanSpan(1 * 1000); // 设置发起定位请求的间隔时间为1000ms

			// The options are set once here; onResume only registers the listener and starts the
			// client.
			mLocationClient.setLocOption(option);

	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read again, so a login made from this screen is used for the upload, the list and taps.
		uid = UserUtil.getUid();
		// After a fix the client is stopped, so each resume restarts it and asks for a new fix; if
		// the client is still running, the listener is not registered a second time.
		if(!mLocationClient.isStarted()){
			mLocationClient.registerLocationListener(mLocationListener); // 注册监听函数
			mLocationClient.start();
			mLocationClient.requestLocation();
		}
	}



	@Override
	protected void onPause() {
		super.onPause();
		// Stopping on pause drops a fix that has not yet arrived; the next resume asks again.
		if(mLocationClient.isStarted()){
			mLocationClient.unRegisterLocationListener(mLocationListener);
			mLocationClient.stop();
		}
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_friend_location);
		
	}

	@Override
	public void findViewById() {
		btnback = (Button) findViewById(R.id.btnback);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tv_error = (TextView) findViewById(R.id.tv_error);
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		tv_login = (TextView) findViewById(R.id.tv_login);
		listViewApp = (ListView) findViewById(R.id.listViewApp);
	
		listViewApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView,

			View view, int i, long l) {
				// uid is read again on every resume, so a login made meanwhile opens the friend.
				if (uid.equals("")) {
					Toast.makeText(getApplicationContext(),R.string.txt_login_friend, Toast.LENGTH_SHORT).show();
					
				}else {

				Intent mIntent = new Intent();
				// The row position i indexes mFriendLocationListBeans directly, so that list must
				// match the adapter's rows.
				mIntent.putExtra("userid",mFriendLocationListBean.mFriendLocationListBeans.get(i).userid);

				mIntent.setClass(BaseApplication.mContext,
						AddressDialogActivity.class);

				startActivityForResult(mIntent, 1);
				}
			}
		});
		
		listViewApp.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last row is on screen, e.g. 10 + 5 visible == 15 rows. onScroll
				// keeps firing there, so canRefresh is cleared before the request to send it only
				// once.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (canRefresh) {
						canRefresh = false;
						// The uid is read from UserUtil again here rather than taken from the
						// field.
						getFLDataFromServer(UserUtil.getUid(), currentPage + 1);
					}
				}
			}
		});
		tv_error.setOnClickListener(this);
		btnback.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		
	}
	
	private void settingLocationProvider() {
		DefaultDialogBuilder builder = new DefaultDialogBuilder(
				FriendLocationActivity.this, 0);
		builder.setTitle(R.string.dialog_title);
		builder.setMessage(R.string.dialog_no_wifi_message);
		builder.setPositiveButton(R.string.dialog_no_wifi_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Opens the system security settings screen and then closes this dialog.
						startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
						dialog.dismiss();

					}
				});
		builder.setNegativeButton(R.string.dialog_no_wifi_no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.show();
	}
	
	public void getIngLatDataFromServer(String uid,String longitude,String latitude ) {

		AsyncHttpClient client = new AsyncHttpClient();
		// The URL resource id is passed along with the uid and coordinates; the same resource is
		// used as the GET address below.
		RequestParams requestParams = RequestParamesUtil.getRequestParams(this,
				R.string.app_yx_lnglat_server_url, uid,longitude,latitude);
		client.get(
				getString(R.string.app_yx_lnglat_server_url),
				requestParams, new JsonHttpResponseHandler() {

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
						IngLatHandler mIngLatHandler=new IngLatHandler();
				
						Object object = mIngLatHandler.parseJSON(response);
						
						// The parser returns either an IngLatBean or an ErrorBean. Only the bean
						// triggers the page-1 list load, so an error reply leaves the list as it
						// was and shows no message.
						if (object instanceof IngLatBean) {
							IngLatBean mIngLatBean=(IngLatBean)object;
							getFLDataFromServer(UserUtil.getUid(), 1);
						}else if (object instanceof ErrorBean) {
							ErrorBean mErrorBean=(ErrorBean)object;
						}
					};

					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// The toast depends on the failure type: ConnectException gives the
						// network message, HttpResponseException gives the server message, and
						// anything else shows the raw response content.
						if (error instanceof ConnectException) {
							Toast.makeText(getApplicationContext(),R.string.tost_message_network_error, Toast.LENGTH_SHORT).show();
						} else if (error instanceof HttpResponseException) {
							Toast.makeText(getApplicationContext(), R.string.toast_message_server_mothod_error,Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(),content, Toast.LENGTH_SHORT).show();
						}
					};

				});
	}

	@Override
	public void getDataFromServer() {

	}

	public void getFLDataFromServer(String uid, final int page) {
		// Without a connection only a toast is shown and no handler runs, so canRefresh is not
		// changed here; after a scroll-triggered call it stays false. Tapping tv_error calls this
		// again with page 1.
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
		} else {
			RequestParams mRequestParams = RequestParamesUtil.getRequestParams(this,
					R.string.app_yx_friends_distance_server_url, uid,String.valueOf(page));
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(
					getString(R.string.app_yx_friends_distance_server_url),
					mRequestParams, new JsonHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							tv_error.setVisibility(View.GONE);
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							tv_error.setVisibility(View.GONE);
							FriendLocationListHandler mFriendLocationListHandler=new FriendLocationListHandler();
							Object object = mFriendLocationListHandler.parseJSON(response);
							if (object instanceof FriendLocationListBean) {
								final FriendLocationListBean pageFriendLocationListBean = (FriendLocationListBean) object;
								// Page 1 (first load, a tv_error retry or a fresh upload) replaces
								// both the bean and the adapter, which drops any rows loaded
								// earlier.
								if (page == 1) {
									mFriendLocationListBean = pageFriendLocationListBean;
									mFriendLocationListAdapter = new FriendLocationListAdapter(
											mFriendLocationListBean, FriendLocationActivity.this);
									listViewApp.setAdapter(mFriendLocationListAdapter);	
									if (mFriendLocationListAdapter==null||mFriendLocationListAdapter.getCount()==0) {
										txtNoData.setVisibility(View.VISIBLE);
										Toast.makeText(getApplication(), R.string.no_friends, Toast.LENGTH_SHORT).show();	
									}else {
										txtNoData.setVisibility(View.GONE);
									}
								} else if (page > 1) {
									// Later pages are appended to the page-1 list, and the adapter
									// already attached is notified, so any page above 1 relies on
									// page 1 having succeeded first.
									mFriendLocationListBean.mFriendLocationListBeans.addAll(pageFriendLocationListBean.mFriendLocationListBeans);
									mFriendLocationListAdapter.notifyDataSetChanged();
								}
								currentPage = Integer.valueOf(pageFriendLocationListBean.currentPage);
								// currentPage and pageCount arrive as strings and are parsed. With
								// currentPage "2" and pageCount "3", canRefresh becomes true; with
								// "3" and "3" it stays false. A non-numeric value throws
								// NumberFormatException.
								canRefresh = (currentPage >= Integer.valueOf(pageFriendLocationListBean.pageCount)) ? false: true;
								if (canRefresh) {
									listViewApp.removeFooterView(loadingView);
								}
							} else if (object instanceof ErrorBean) {
								// tv_error is shown only while nothing has loaded, so a failed
								// later page keeps the existing rows visible.
								if (mFriendLocationListBean == null) {
									tv_error.setVisibility(View.VISIBLE);
								}
								ErrorBean mErrorBean=(ErrorBean)object;
								showError(mErrorBean);
							}

						};

						@Override
						public void onFinish() {

							super.onFinish();
							progressBar.setVisibility(View.GONE);

						}

						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// Clearing canRefresh stops the scroll listener from retrying the
							// failed page on every scroll event.
							canRefresh = false;
							if (mFriendLocationListBean == null) {
								tv_error.setVisibility(View.VISIBLE);
							}
							if (error instanceof ConnectException) {
								Toast.makeText(getApplicationContext(),R.string.tost_message_network_error, Toast.LENGTH_SHORT).show();
							} else if (error instanceof HttpResponseException) {
								Toast.makeText(getApplicationContext(), R.string.toast_message_server_mothod_error,Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(),content, Toast.LENGTH_SHORT).show();
							}
						};

					});
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_error:
			getFLDataFromServer(uid, 1);
			break;
		case R.id.btnback:
			finish();
			break;
		case R.id.tv_login:
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.userPic:
			// The picture's tag is cast to an Integer list position, so it must be set as one
			// before this click arrives. It indexes mFriendLocationListBeans the same way as a row
			// tap.
			int postion = (Integer) v.getTag();
			if (uid.equals("")) {
				Toast.makeText(this,R.string.txt_login_friend, Toast.LENGTH_SHORT).show();
				
			}else {
			Intent mIntent = new Intent();
			mIntent.putExtra("userid",
					mFriendLocationListBean.mFriendLocationListBeans.get(postion).userid);
			mIntent.setClass(this, AddressDialogActivity.class);
			startActivityForResult(mIntent, 1);
			}
			break;
		
		}

	}


}
