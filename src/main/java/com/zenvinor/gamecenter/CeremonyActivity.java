/*
 * A points gift-exchange list that pages through gifts fetched with act "list" and opens
 * CeremonyDetailActivity for a tapped row or gift button. getCeremonyDataFromServer sends the page
 * number. A page-1 response replaces mHgiftBean and builds a new adapter, and later pages are
 * appended to it. A page of at least 10 gifts is taken to mean more may follow, which lets the
 * scroll listener ask for currentPage + 1. Every resume reloads page 1.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.adapter.CeremonyAdapter;
import com.zenvinor.gamecenter.base.GameFragmentBase;
import com.zenvinor.gamecenter.bean.HgiftBean;
import com.zenvinor.gamecenter.handler.GiftListHandler;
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

public class CeremonyActivity extends GameFragmentBase implements View.OnClickListener{
	
	private Button btnMenu;
	private View loadingView;
	private ListView listViewApp;
	private CeremonyAdapter mCeremonyAdapter;
	private TextView txtNoData;
	private ProgressBar progressBar;
	/**
	 * True only after a page of 10 or more gifts, and cleared before each next-page request so
	 * that one scroll burst starts only one fetch.
	 */
	private boolean isRefresh = false;
	/**
	 * Reset to 1 by a page-1 response and raised by one after each successful later page.
	 */
	private int currentPage=1;
	/**
	 * The gifts shown. Row clicks and btn_ceremony clicks index its mHgiftBeans by position.
	 */
	private HgiftBean mHgiftBean;
	private GiftListHandler mGiftListHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reports a page view to Umeng analytics under the "Page_id" event with the gift-exchange
		// label.
		MobclickAgent.onEvent(getActivity(), "Page_id", "积分换礼页面");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads the first page, so scrolled-in pages are replaced.
		getCeremonyDataFromServer(1,"list");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.activity_ceremony, null);
		findViewById(view);
		return view;
	}
	
	public void findViewById(View view){
		txtNoData = (TextView) view.findViewById(R.id.txtNoData);
		btnMenu = (Button) view.findViewById(R.id.btnMenu);
		progressBar=(ProgressBar) view.findViewById(R.id.progressBar);
		listViewApp = (ListView) view.findViewById(R.id.listViewApp);
		listViewApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent();
				// position maps straight onto the gift list because no header view is added.
				mIntent.putExtra("id", mHgiftBean.mHgiftBeans.get(position).id);
				mIntent.setClass(getActivity(),CeremonyDetailActivity.class);
				startActivity(mIntent);
			}
		});
		// 设置listView滚动事件，实现瀑布流效果
		listViewApp.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				/*
				 * 什么时候发生这个事件： 现在屏幕中出现的最后的一个Item是我们的集合中的最后那个Item
				 */
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (isRefresh) {
						isRefresh = false;
						getCeremonyDataFromServer(currentPage + 1,"list");
					}
				}
			}
		});
		btnMenu.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId){
			// The menu button sends a broadcast with a custom action string for whichever receiver
			// listens for it.
			case R.id.btnMenu:
				Intent intent=new Intent();
				intent.setAction("android.intent.action.Home_Close_Open");
				getActivity().sendBroadcast(intent);
				break;
			case R.id.btn_ceremony:
				// The tag carries the row index, and the detail screen is opened for a result with
				// request code 1.
				int postion=(Integer) v.getTag();
				Intent mIntent=new Intent();
				mIntent.putExtra("id", mHgiftBean.mHgiftBeans.get(postion).id);
				mIntent.setClass(getActivity(),CeremonyDetailActivity.class);
				startActivityForResult(mIntent, 1);
				break;
		}
	}
	
	
	/**
	 * act and page go into the request parameters. page also decides whether the result replaces
	 * the list or extends it.
	 */
	public void getCeremonyDataFromServer(final int page,String act) {
		// 判断是否显示提示信息
		if (!BusinessUtils.getNetConnectStatus(getActivity())) {
			Toast.makeText(getActivity(), R.string.no_error, Toast.LENGTH_SHORT)
					.show();
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams requestParams = RequestParamesUtil
					.getRequestParams(getActivity(),
							R.string.app_yx_hgift_server_url, act);
			// The page number goes in as a string parameter named "currentPage".
			requestParams.put("currentPage", page + "");
			client.get(getString(R.string.app_yx_hgift_server_url),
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
							// A detached fragment has no activity, so the response is dropped
							// before any toast or view work.
							if (getActivity() == null) {
								return;
							}
							mGiftListHandler = new GiftListHandler();
							Object responseBean = mGiftListHandler
									.parseJSON(response);
							if (responseBean instanceof HgiftBean) {
								// 接受礼品返回实体bean
								HgiftBean pageHgiftBean = (HgiftBean) responseBean;
								// Example: a page of 10 gifts sets isRefresh true. A page of 7
								// clears it and removes the footer.
								if (pageHgiftBean.mHgiftBeans.size() < 10) {
									isRefresh = false;
									removeLoadingView();
								} else {
									isRefresh = true;
								}
								// A page-1 response resets the counter and replaces the data. A
								// later page is appended only when earlier data exists.
								if (page == 1) {
									currentPage = 1;
									mHgiftBean = pageHgiftBean;
								} else if (page != 1 && mHgiftBean != null) {
									mHgiftBean.mHgiftBeans
											.addAll(pageHgiftBean.mHgiftBeans);
									mCeremonyAdapter.notifyDataSetChanged();
								}
								// Rebuilds the adapter for page 1, and also when no adapter exists
								// yet, and removes the footer again if fewer than 10 gifts are
								// listed.
								if (page == 1 || mCeremonyAdapter == null) {
									setCommontData(mHgiftBean);
									// 如果少于10条的话不需要加载更多
									if (mCeremonyAdapter.getCount() < 10) {
										removeLoadingView();
									}
								}
								// Example: after page 2 succeeds, currentPage goes from 1 to 2, so
								// the next scroll asks for page 3.
								if (page != 1) {
									currentPage++;
								}
							} else if (responseBean instanceof ErrorBean) {
								ErrorBean errorBean = (ErrorBean) responseBean;
								Toast.makeText(getActivity(),
										errorBean.error_message,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							if (getActivity() == null) {
								return;
							}
							if (error instanceof ConnectException) {
								Toast.makeText(
										getActivity(),
										R.string.tost_message_network_error,
										Toast.LENGTH_SHORT).show();
							} else if (error instanceof HttpResponseException) {
								Toast.makeText(
										getActivity(),
										R.string.toast_message_server_mothod_error,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getActivity(), content,
										Toast.LENGTH_SHORT).show();
							}
							// The progress bar is hidden here as well as in onFinish.
							progressBar.setVisibility(View.GONE);
						}
					});
		}
	}
	
	/**
	 * 移除加载更多视图
	 */
	private void removeLoadingView() {
		// Removal happens only while a footer is still attached, and any exception from it is
		// printed rather than thrown.
		if (listViewApp.getFooterViewsCount() > 0) {
			try {
				listViewApp.removeFooterView(loadingView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setCommontData(HgiftBean mHgiftBean) {
		// The fragment is passed to the adapter, and onClick's btn_ceremony branch reads the
		// clicked view's tag as the row position.
		mCeremonyAdapter=new CeremonyAdapter(mHgiftBean,this, getActivity());
		listViewApp.setAdapter(mCeremonyAdapter);
		if (mCeremonyAdapter.getCount() == 0) {
			txtNoData.setVisibility(View.VISIBLE);
		} else {
			txtNoData.setVisibility(View.GONE);
		}
	}
	
}
