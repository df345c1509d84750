/*
 * Fragment that shows a paged list of topics fetched from the server, loading page 1 when its list
 * is empty and appending the next page whenever the list is scrolled to the bottom. The list held
 * in mSpecialBean backs the adapter, while currentPage and canRefresh decide whether another page
 * may be requested; canRefresh is cleared before each scroll-triggered request so only one runs at
 * a time. Tapping a row opens SpecialListActivity with that topic's ztid, ztname and ztimg. The
 * error text doubles as a retry button that reloads page 1, and cached responses go through the
 * same path as fresh ones.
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
import com.zenvinor.gamecenter.adapter.SpcialClassAdapter;
import com.zenvinor.gamecenter.base.GameFragmentBase;
import com.zenvinor.gamecenter.bean.SpecialBean;
import com.zenvinor.gamecenter.handler.SpecialHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.CacheAble;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.zenvinor.utils.CacheUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class SpecialActivity extends GameFragmentBase implements View.OnClickListener {
	private ListView listViewAppClass;
	private ProgressBar progressBar;
	private TextView txtNoData, tv_error;
	private SpecialBean mSpecialBean = new SpecialBean();
	private SpcialClassAdapter mSpcialClassAdapter;
	/**
	 * Last page number reported by the server; it stays 0 until the first page arrives.
	 */
	private int currentPage = 0;
	/**
	 * Starts false, so scrolling loads nothing until a page has arrived that says more pages
	 * exist.
	 */
	private boolean canRefresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_class_list, container, false);
		findViewById(view);
		mSpcialClassAdapter = new SpcialClassAdapter(mSpecialBean, BaseApplication.mContext);
		listViewAppClass.setAdapter(mSpcialClassAdapter);
		// The data lives in a field, so a recreated view reuses it and fetches only when nothing
		// has been loaded yet.
		if (mSpecialBean.mSpecialBeans.size() == 0) {
			getDataFromServer(1);
		}
		MobclickAgent.onEvent(getActivity(), "Page_id", "\u4e13\u9898\u9875\u9762");
		return view;
	}

	public void findViewById(View view) {
		listViewAppClass = (ListView) view.findViewById(R.id.listViewAppClass);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		txtNoData = (TextView) view.findViewById(R.id.txtNoData);
		tv_error = (TextView) view.findViewById(R.id.tv_error);
		tv_error.setOnClickListener(this);

		listViewAppClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent();
				// The clicked position indexes straight into the list the adapter shows, so both
				// must stay in the same order.
				mIntent.putExtra("ztid", mSpecialBean.mSpecialBeans.get(position).ztid);
				mIntent.putExtra("ztname", mSpecialBean.mSpecialBeans.get(position).ztname);
				mIntent.putExtra("ztimg", mSpecialBean.mSpecialBeans.get(position).ztimg);
				mIntent.setClass(BaseApplication.mContext, SpecialListActivity.class);
				startActivity(mIntent);
			}
		});

		/**
		 * 监听listview的滚动事件
		 */
		listViewAppClass.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			/**
			 * firstVisibleItem 当前第一个可见的item
			 * visibleItemCount 屏幕可见的item数量
			 * totalItemCount 总数量
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mSpecialBean.mSpecialBeans.size() == 0) {
					return;
				} else
				// 当前第一个可见的item + 屏幕可见的item数量 == 总数量
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (canRefresh) {
						// Cleared before the request, so further scroll callbacks at the bottom
						// can't start duplicate requests for the same page.
						canRefresh = false;
						getDataFromServer(currentPage + 1);
					}
				}
			}
		});

	}

	public void getDataFromServer(final int page) {
		// Only later pages check connectivity first; page 1 always sends its request. When
		// offline, canRefresh is set again so the next scroll can retry.
		if (!BusinessUtils.getNetConnectStatus(BaseApplication.mContext) && (page != 1)) {
			Toast.makeText(BaseApplication.mContext, R.string.no_error, Toast.LENGTH_SHORT).show();
			canRefresh = true;
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams mRequestParams = RequestParamesUtil.getRequestParams(BaseApplication.mContext, R.string.app_yx_zt_server_url, page + "");
			// Passes CacheAble.DEFAULT and 0L to the client; cached JSON arrives in onCache.
			client.get(getActivity(), getString(R.string.app_yx_zt_server_url), mRequestParams, CacheAble.DEFAULT, 0L, new JsonHttpResponseHandler() {
				/**
				 * onStart 在请求开始的时进行调用的方法
				 */
				@Override
				public void onStart() {
					super.onStart();
					tv_error.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
				}
				/**
				 * 缓存机制
				 */
				@Override
				public void onCache(JSONObject response) {
					// Routes cached JSON through onSuccess, so it is handled exactly like a live
					// response.
					onSuccess(response);
				}
				/**
				 * 处理应用专题数据
				 * */
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					SpecialHandler mSpecialHandler = new SpecialHandler();
					Object resultObject = mSpecialHandler.parseJSON(response);
					if (resultObject instanceof SpecialBean) {
						tv_error.setVisibility(View.GONE);
						SpecialBean pageBean = (SpecialBean) resultObject;
						// Page 1 replaces the list and later pages append to it. Example:
						// currentPage 2 with pageCount 3 leaves canRefresh true, while 3 >= 3 sets
						// it false and ends paging.
						if (page == 1) {
							mSpecialBean.mSpecialBeans.clear();
						}
						mSpecialBean.mSpecialBeans.addAll(pageBean.mSpecialBeans);
						mSpcialClassAdapter.notifyDataSetChanged();
						currentPage = pageBean.currentPage;
						canRefresh = currentPage >= pageBean.pageCount ? false : true;
					} else if (resultObject instanceof ErrorBean) {
						// The error view appears only when there is nothing to show; otherwise the
						// loaded rows stay and only a toast appears.
						if (mSpecialBean.mSpecialBeans.size() == 0) {
							tv_error.setVisibility(View.VISIBLE);
						}
						Toast.makeText(BaseApplication.mContext, R.string.txt_operation_failure, Toast.LENGTH_SHORT).show();
					}
				}
				/**
				 * onFinish 在完成请求后，会回调onFinish() 数据请求失败或成功都要调用的一个方法
				 */
				@Override
				public void onFinish() {
					super.onFinish();
					progressBar.setVisibility(View.GONE);
				}
				/**
				 * 请求失败的提示信息
				 */
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// 服务器连接超时 或者 服务器未响应
					if (mSpecialBean.mSpecialBeans.size() == 0) {
						tv_error.setVisibility(View.VISIBLE);
					}
					// 下一页失败后，滚动到底部可再次加载
					if (page != 1) {
						canRefresh = true;
					}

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
	 * 显示缓存的内容
	 * 在实现缓存机制时用到	
	 * 
	 */
	public void getHCDataFromServer() {
		// Reads JSON from the disk cache and, if it parses as a SpecialBean, replaces both the
		// bean and the adapter, discarding any rows already loaded.
		Object cachedData = CacheUtils.readCacheDataFromDisk(BaseApplication.mContext);
		if (cachedData instanceof JSONObject) {
			SpecialHandler mSpecialHandler = new SpecialHandler();
			Object resultObject = mSpecialHandler.parseJSON((JSONObject) cachedData);
			if (resultObject instanceof SpecialBean) {
				cancleProcessDialog();
				mSpecialBean = (SpecialBean) resultObject;
				mSpcialClassAdapter = new SpcialClassAdapter(mSpecialBean, BaseApplication.mContext);
				listViewAppClass.setAdapter(mSpcialClassAdapter);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.tv_error:
			// Retrying always reloads from page 1, so on success the list is cleared and rebuilt.
			getDataFromServer(1);
			break;

		default:
			break;
		}
	}

}
