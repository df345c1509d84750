/*
 * Shows a two-column grid of news items, loaded page by page, and opens ZiXunDetailActivity with
 * the tapped item's id. getZXDataFromServer(page) sends the page number as a request parameter.
 * Page 1 replaces mZiXunListBean and installs a new adapter, while later pages append to that same
 * list and refresh the grid. After each successful page, isRefresh records whether currentPage
 * differs from totalCount, and any failure clears it. onCreate and the retry view both load page
 * 1.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.adapter.ZiXunListAdapter;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.ZiXunListBean;
import com.zenvinor.gamecenter.handler.ZXListHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class ZiXunListActivity extends GameBaseActivity implements
		View.OnClickListener {

	private ZiXunListBean mZiXunListBean;
	private ZiXunListAdapter mZiXunListAdapter;
	// 组件相关
	/** 返回按钮 */
	private Button btnback;
	private GridView mListView;
	/** 错误重新加载 */
	private TextView tv_error;
	/** 加载提示的View */
	private ProgressBar progressBar;
	/** 没有数据的提示 */
	private TextView txtNoData;
	/**
	 * Page counter; only loads of pages above 1 advance it.
	 */
	private int currentPage = 1;
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getZXDataFromServer(1);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_zx_list);
	}

	@Override
	public void findViewById() {
		btnback = (Button) findViewById(R.id.btnback);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tv_error = (TextView) findViewById(R.id.tv_error);
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		mListView = (GridView) findViewById(R.id.mListView);
		mListView.setSelector(R.drawable.gridview_item_selector);
		// 行间距 15dp
		mListView.setVerticalSpacing((int) (15 * getResources().getDisplayMetrics().density));
		mListView.setGravity(Gravity.CENTER_HORIZONTAL);

		mListView.setNumColumns(2);
		mListView.setFadingEdgeLength(0);
		mListView.setScrollingCacheEnabled(false);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ZiXunListActivity.this,
						ZiXunDetailActivity.class);
				// The grid position indexes the loaded list directly, so a tap needs
				// mZiXunListBean to be set and in the adapter's order.
				intent.putExtra("id",mZiXunListBean.mZiXunListBeans.get(position).id );
				startActivity(intent);

			}
		});
		tv_error.setOnClickListener(this);
		btnback.setOnClickListener(this);
	}


	/**
	 * 查询访问服务器获取资讯列表数据
	 */
	public void getZXDataFromServer(final int page) {
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error,
					Toast.LENGTH_SHORT).show();
		} else {
			// 实例化拼接地址器
			RequestParams mRequestParams = RequestParamesUtil.getRequestParams(
					this, R.string.app_yx_zixunlist_server_url,String.valueOf(page));
			// 实例化网络请求访问器
			AsyncHttpClient client = new AsyncHttpClient();
			// 请求服务器查询数据
			client.get(getString(R.string.app_yx_zixunlist_server_url),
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
							ZXListHandler mZXListHandler = new ZXListHandler();
							Object resultObject = mZXListHandler
									.parseJSON(response);
							if (resultObject instanceof ZiXunListBean) {
								ZiXunListBean pageBean = (ZiXunListBean) resultObject;

								// Page 1 always replaces the whole list and its adapter, so a
								// reload from the retry view starts the grid fresh.
								if (page == 1) {
									mZiXunListBean = pageBean;
									mZiXunListAdapter = new ZiXunListAdapter(
											mZiXunListBean, ZiXunListActivity.this);
									mListView.setAdapter(mZiXunListAdapter);
									
									if (mZiXunListAdapter.getCount() == 0) {
										txtNoData.setVisibility(View.VISIBLE);
									} else {
										txtNoData.setVisibility(View.GONE);
									}

								} else if (page > 1) {
									// Appending needs mZiXunListBean from an earlier page-1 load;
									// the new items reach the grid through notifyDataSetChanged.
									mZiXunListBean.mZiXunListBeans
											.addAll(pageBean.mZiXunListBeans);
									if (mZiXunListAdapter != null) {
                                        
										mZiXunListAdapter.notifyDataSetChanged();
										mListView.requestLayout();
									} else {
										mZiXunListAdapter = new ZiXunListAdapter(
												mZiXunListBean, ZiXunListActivity.this);
										mListView.setAdapter(mZiXunListAdapter);
									}
								}

								// Loading page 2 moves currentPage from 1 to 2; reloading page 1
								// leaves it where it was.
								if (page != 1) {
									currentPage = currentPage + 1;
								}
								// equals needs both values to be of the same type and equal, for
								// example a currentPage of "3" with a totalCount of "3" sets
								// isRefresh to false.
								if (pageBean.currentPage
										.equals(pageBean.totalCount)) {
									isRefresh = false;
								} else {
									isRefresh = true;
								}
							} else if (resultObject instanceof ErrorBean) {
								// The retry view appears only when no page has loaded yet;
								// showError gets the ErrorBean in either case.
								if (mZiXunListBean == null) {
									tv_error.setVisibility(View.VISIBLE);
								}
								showError((ErrorBean) resultObject);
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// Any failure clears isRefresh.
							isRefresh = false;
							// 如果首次自动进入查询,没有数据退出,出现重新加载
							if (mZiXunListBean == null) {
								tv_error.setVisibility(View.VISIBLE);
							}
							// 出现网络问题给出提示
							if (error instanceof ConnectException) {
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.tost_message_network_error),
										Toast.LENGTH_SHORT).show();
							} else if (error instanceof HttpResponseException) {
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.toast_message_server_mothod_error),
										Toast.LENGTH_SHORT).show();

							} else {
								Toast.makeText(getApplicationContext(), content,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	@Override
	public void getDataFromServer() {
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.tv_error:
			// 加载列表数据
			getZXDataFromServer(1);
			break;
		case R.id.btnback:
			finish();
			break;

		default:
			break;
		}
	}

}
