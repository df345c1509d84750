/*
 * A community tab that shows a paged feed of friend activity plus four shortcut views that open
 * other screens. getDynamicListFromServer fetches one page. A page-1 response replaces
 * mDynamicListBean and builds a new adapter in setDynamicListData, and later pages are appended to
 * the same list. The scroll listener asks for currentPage + 1 when the last row is visible and
 * canRefresh is set. Each response sets currentPage and canRefresh from the server's own page
 * numbers and drops the loading footer on the last page. Row and avatar clicks look entries up by
 * position in mDynamicListBean.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.adapter.FriendDynamicAdapter;
import com.zenvinor.gamecenter.base.GameFragmentBase;
import com.zenvinor.gamecenter.bean.FriendDynamicListBean;
import com.zenvinor.gamecenter.handler.FriendDynamicListHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * 社区
 *
 */
public class BbsActivity extends GameFragmentBase implements View.OnClickListener {

	
	private TextView image_action;
	private TextView image_take;
	private TextView image_zixun;
	private TextView image_friend_location;
	private ProgressBar progressBar;
	
	private String userid;
	
	private ListView listViewDynamic;  //动态Adapter
	private FriendDynamicAdapter mDynamicAdapter;
	/**
	 * The feed as shown. A page-1 response replaces it and later pages extend its
	 * mFriendDynamicListBeans, which row clicks and the avatar branch of onClick index by
	 * position.
	 */
	private FriendDynamicListBean mDynamicListBean;
	/**
	 * A new handler is created for every successful response and parses the JSON into either a
	 * FriendDynamicListBean or an ErrorBean.
	 */
	private FriendDynamicListHandler mDynamicListHandler;
	

	/**
	 * Loading footer added under the list in findViewById and removed by removeLoadingView once
	 * the server reports the last page.
	 */
	private View loadingView;
	/**
	 * Becomes true only after a response reports fewer pages read than pageCount. It is cleared
	 * before each next-page request, so a burst of scroll events starts only one fetch, and set
	 * again when that request cannot be made or fails, so scrolling asks once more.
	 */
	private boolean canRefresh;
	/**
	 * Holds the page number reported by the server, not the one requested, so the next scroll
	 * fetch asks for one past what the server says it returned.
	 */
	private int currentPage=1;
	
	/**
	 * Shows the empty-feed message, and tapping it opens the login screen (request code 8).
	 */
	private TextView txtNoData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first load uses currentPage, which is still 1 here.
		getDynamicListFromServer(currentPage);
	}
	@Override
	public void onResume() {
		super.onResume();
		userid = mSharedPreferences.getString("uid", "");
		// Every resume re-reads the stored uid and reloads page 1, which replaces the list and
		// drops any pages appended by scrolling.
		getDynamicListFromServer(1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.activity_bbs, null);
		findViewById(view);
		getDataFromServer();
		// Reports a page view to Umeng analytics under the "Page_id" event with the community
		// label.
		MobclickAgent.onEvent(getActivity(), "Page_id", "社区");
		return view;
	}

	public void findViewById(View v){
		image_action=(TextView) v.findViewById(R.id.image_action);
		image_take=(TextView) v.findViewById(R.id.image_take);
		image_zixun=(TextView) v.findViewById(R.id.image_zixun);
		image_friend_location=(TextView) v.findViewById(R.id.image_friend_location);

		listViewDynamic=(ListView) v.findViewById(R.id.listViewDynamic);//动态适配器
		progressBar=(ProgressBar) v.findViewById(R.id.progressBar);
		txtNoData=(TextView) v.findViewById(R.id.tv_error);
		
		image_action.setOnClickListener(this);
		image_take.setOnClickListener(this);
		image_zixun.setOnClickListener(this);
		image_friend_location.setOnClickListener(this);
		txtNoData.setOnClickListener(this);
		
		// The footer counts in the ListView's totalItemCount, so the scroll check below fires when
		// the footer itself scrolls into view.
		loadingView = getLayoutInflater(getArguments()).inflate(R.layout.loading, null);
		listViewDynamic.addFooterView(loadingView);

		// listview 点击事件
		listViewDynamic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the bean list directly, since no header view is added; the
				// loading footer after the last row has no entry. Entry types other than "game"
				// and "action" do nothing on click.
				if (position >= mDynamicListBean.mFriendDynamicListBeans.size()) return;
				if("game".equals(mDynamicListBean.mFriendDynamicListBeans.get(position).dttype)){
					//游戏详情页
					Intent mIntent = new Intent();
					mIntent.putExtra("app_id", mDynamicListBean.mFriendDynamicListBeans.get(position).id);
					mIntent.setClass(BaseApplication.mContext, DetailActivity.class);
					startActivity(mIntent);
				}else if("action".equals(mDynamicListBean.mFriendDynamicListBeans.get(position).dttype)){
					//活动详情页
					Intent intent=new Intent(BaseApplication.mContext,ActionDetailActivity.class);
					intent.putExtra("id", mDynamicListBean.mFriendDynamicListBeans.get(position).id);
					startActivity(intent);
				}
			}
		});

		// 设置listView滚动事件，实现瀑布流效果
		listViewDynamic.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				/*
				 * 什么时候发生这个事件： 现在屏幕中出现的最后的一个Item是我们的集合中的最后那个Item
				 */
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (canRefresh) {
						// Clearing the flag before the request stops repeated onScroll calls from
						// starting more fetches until the response arrives.
						canRefresh = false;
						getDynamicListFromServer(currentPage + 1);
					} 
				}
			}
		});
	}
	/**
	 * Empty hook called from onCreateView, so it does nothing.
	 */
	public void getDataFromServer(){}
	
	public void getDynamicListFromServer(final int page) {
		// 判断是否显示提示信息
		if (!BusinessUtils.getNetConnectStatus(BaseApplication.mContext)) {
			Toast.makeText(BaseApplication.mContext, R.string.no_error, Toast.LENGTH_SHORT)
					.show();
			if (page > 1) canRefresh = true;
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			// The parameters are built from the URL resource id, the stored uid (empty when not
			// logged in) and the page number as a string.
			RequestParams requestParams = RequestParamesUtil
					.getRequestParams(BaseApplication.mContext,
							R.string.app_hy_dynamic_url,mSharedPreferences.getString("uid", ""),String.valueOf(page));
			client.get(getString(R.string.app_hy_dynamic_url),
					requestParams, new JsonHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							mDynamicListHandler = new FriendDynamicListHandler();
							Object responseBean = mDynamicListHandler.parseJSON(response);
							if (responseBean instanceof FriendDynamicListBean) {
								// 接受动态返回实体bean
								FriendDynamicListBean pageDynamicListBean = (FriendDynamicListBean) responseBean;
								// Page 1 replaces the data and builds a new adapter. Other pages
								// append to the existing list and rely on mDynamicListBean and
								// mDynamicAdapter from an earlier page-1 response.
								if (page == 1) {
									mDynamicListBean = pageDynamicListBean;
									setDynamicListData(mDynamicListBean);
								} else {
									mDynamicListBean.mFriendDynamicListBeans.addAll(
											pageDynamicListBean.mFriendDynamicListBeans);
									mDynamicAdapter.notifyDataSetChanged();
								}
								// Example: currentPage "2" and pageCount "5" leave canRefresh
								// true. "5" and "5" make it false and remove the footer.
								currentPage = Integer.valueOf(pageDynamicListBean.currentPage);
								canRefresh = currentPage >= Integer.valueOf(pageDynamicListBean.pageCount) ?false:true;
								if (!canRefresh){
									removeLoadingView();
								}
							} else if(responseBean instanceof ErrorBean){
								ErrorBean errorBean = (ErrorBean) responseBean;
								Toast.makeText(BaseApplication.mContext, errorBean.error_message, Toast.LENGTH_SHORT).show();
								if (page > 1) canRefresh = true;
							}
						}
						
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// On failure paging is re-armed for next pages. The toast picks a
							// network message for ConnectException, a server message for
							// HttpResponseException, and otherwise the response content.
							if (page > 1) canRefresh = true;
							if(error instanceof ConnectException){
								Toast.makeText(BaseApplication.mContext, R.string.tost_message_network_error, Toast.LENGTH_SHORT).show();
							} else if(error instanceof HttpResponseException){
								Toast.makeText(BaseApplication.mContext, R.string.toast_message_server_mothod_error, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(BaseApplication.mContext, content, Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}
	/**
	 * 列表显示朋友动态数据
	 * 
	 * @param 返回的数据结构对象
	 */
	private void setDynamicListData(FriendDynamicListBean mDynamicListBean) {
		// The fragment is passed to the adapter, and onClick's userPic branch expects the clicked
		// view's tag to be an Integer row position.
		mDynamicAdapter = new FriendDynamicAdapter(
				mDynamicListBean, this, BaseApplication.mContext);
		listViewDynamic.setAdapter(mDynamicAdapter);
		// An empty first page shows the no-friend-news text. Otherwise the message is hidden.
		if(mDynamicAdapter.getCount()==0){
			txtNoData.setText(R.string.no_friend_news);
			txtNoData.setVisibility(View.VISIBLE);
		}else{
			txtNoData.setVisibility(View.GONE);
		}
	}
	
	private void removeLoadingView() {
		// Removal happens only while a footer is still attached, and any exception from it is
		// printed rather than thrown.
		if (listViewDynamic.getFooterViewsCount() > 0) {
			try {
				listViewDynamic.removeFooterView(loadingView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_error:
				Intent intent=new Intent(getActivity(),LoginActivity.class);
				startActivityForResult(intent, 8);
				break;
			case R.id.image_action:
				Intent actionsIntent=new Intent(BaseApplication.mContext,ActionsActivity.class);
				startActivity(actionsIntent);
				break;
			case R.id.image_take:
				Intent hotTakeIntent=new Intent(BaseApplication.mContext,HotTakeActivity.class);
				startActivity(hotTakeIntent);
				break;
			case R.id.image_zixun:
				Intent newsIntent=new Intent(BaseApplication.mContext,ZiXunListActivity.class);
				startActivity(newsIntent);
				break;
			// Friend locations need a stored uid. Without one the login screen opens with request
			// code 2.
			case R.id.image_friend_location:
				String uid = mSharedPreferences.getString("uid", "");
				if(uid.length()>0){
					Intent locationIntent=new Intent(BaseApplication.mContext,FriendLocationActivity.class);
					startActivity(locationIntent);
					}
				else{
					Intent loginIntent=new Intent(getActivity(),LoginActivity.class);
					startActivityForResult(loginIntent, 2);
					}
				break;
			case R.id.userPic:
				// 获得朋友在动态列表中的位置
				int postion = (Integer) v.getTag();
				String loginUid=mSharedPreferences.getString("uid", "");
				// An empty stored uid means no login, so a toast asks the user to log in instead
				// of opening the friend dialog.
				if (loginUid.equals("")) {
					Toast.makeText(getActivity(), R.string.txt_login_friend, Toast.LENGTH_SHORT).show();
				} else {
					Intent mIntent = new Intent();
					mIntent.putExtra("userid", mDynamicListBean.mFriendDynamicListBeans.get(postion).userid);
					mIntent.setClass(getActivity(),AddressDialogActivity.class);
					startActivityForResult(mIntent,1);
				}
				break;
		}
	}

}
