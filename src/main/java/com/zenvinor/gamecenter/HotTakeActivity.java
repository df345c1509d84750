/*
 * Shows a paged list of hot-take topics loaded from a server and opens the detail screen for a
 * tapped row. getDataFromServer(page) sends a GET whose handler either replaces the whole list
 * (page 1) or appends to it (later pages), then sets isRefresh to decide whether reaching the
 * bottom of the list may fetch the next page. mHotTakeBean, mHotTakeListAdapter, currentPage and
 * isRefresh are shared by the response handler, the scroll listener and the row click listener.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.adapter.HotTakeListAdapter;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.HotTakeBean;
import com.zenvinor.gamecenter.handler.HotTakeHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class HotTakeActivity extends GameBaseActivity implements
		OnClickListener {
	private Button btn_back;
	private ListView listViewApp;
	private HotTakeListAdapter mHotTakeListAdapter;
	private TextView text_toptitle;
	private ProgressBar progressBar;
	private TextView txtNoData;
	/**
	 * All rows on screen; null until a first page arrives, and later pages are appended to its
	 * list, which is the same object the adapter was built with.
	 */
	private HotTakeBean mHotTakeBean;
	private TextView tv_error;
	/**
	 * Paging gate: false at start, so no next-page request goes out until a response says more
	 * pages remain.
	 */
	protected boolean isRefresh;
	/**
	 * The page number the server last reported; the scroll listener asks for currentPage + 1.
	 */
	private int currentPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDataFromServer(1);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_action);
	}

	@Override
	public void findViewById() {
		btn_back = (Button) findViewById(R.id.btn_back);
		listViewApp = (ListView) findViewById(R.id.listViewApp);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		text_toptitle = (TextView) findViewById(R.id.text_toptitle);
		text_toptitle.setText(R.string.bbs_take);
		tv_error = (TextView) findViewById(R.id.tv_error);
		tv_error.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		listViewApp.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mIntent = new Intent();
				// position indexes mHotTakeBean's list directly, since this list has no header
				// rows; the row's id, title, htimg and intro go to the detail screen as extras.
				mIntent.putExtra("id", mHotTakeBean.mHotTakeBeans.get(position).id);
				mIntent.putExtra("title",
						mHotTakeBean.mHotTakeBeans.get(position).title);
				mIntent.putExtra("htimg",
						mHotTakeBean.mHotTakeBeans.get(position).htimg);
				mIntent.putExtra("intro",
						mHotTakeBean.mHotTakeBeans.get(position).intro);
				mIntent.setClass(HotTakeActivity.this, HotTakeDetailActivity.class);
				startActivity(mIntent);
			}
		});
		listViewApp.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires on every scroll callback while the last row is visible. isRefresh lets
				// only one page request through until a response sets it again, or until that
				// request cannot be made or fails.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (isRefresh) {
						isRefresh = false;
						getDataFromServer(currentPage + 1);
					}
				}
			}
		});

	}

	/**
	 * Loading goes through the int overload; this variant does nothing.
	 */
	@Override
	public void getDataFromServer() {

	}

	public void getDataFromServer(int page) {
		// Offline, no request is made. If this call came from scrolling, isRefresh is set
		// again, so the next scroll to the end asks once more.
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
			if (page > 1) isRefresh = true;
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			// The page number travels to the request builder as a string.
			RequestParams mRequestParams = RequestParamesUtil.getRequestParams(
					this, R.string.app_yx_ht_server_url, page + "");
			client.get(getString(R.string.app_yx_ht_server_url),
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
							HotTakeHandler mHotTakeHandler = new HotTakeHandler();
							Object resultObject = mHotTakeHandler
									.parseJSON(response);
							if (resultObject instanceof HotTakeBean) {
								HotTakeBean pageBean = (HotTakeBean) resultObject;
								// The server's page number, not the requested one, becomes
								// currentPage.
								currentPage = Integer.valueOf(pageBean.currentPage);
								// A page above 1 is appended to the bean the adapter already
								// holds, so notifying is enough; page 1 replaces both bean and
								// adapter, dropping any earlier rows, as a retry does.
								if (Integer.valueOf(pageBean.currentPage) > 1) {
									mHotTakeBean.mHotTakeBeans
											.addAll(pageBean.mHotTakeBeans);
									mHotTakeListAdapter.notifyDataSetChanged();
								} else {
									mHotTakeBean = pageBean;
									mHotTakeListAdapter = new HotTakeListAdapter(
											mHotTakeBean, HotTakeActivity.this);
									listViewApp
											.setAdapter(mHotTakeListAdapter);
								}
								if (mHotTakeListAdapter.getCount() == 0) {
									txtNoData.setVisibility(View.VISIBLE);
								} else {
									txtNoData.setVisibility(View.GONE);
								}
								// More pages remain when pageCount is not "0" and differs from the
								// requested page: with pageCount "3", page 2 sets isRefresh true
								// and page 3 sets it false.
								if (!pageBean.pageCount.equals("0")
										&& Integer.valueOf(pageBean.pageCount) != page) {
									isRefresh = true;
								} else {
									isRefresh = false;
								}
							} else if (resultObject instanceof ErrorBean) {
								// An error on a later page reopens paging; on page 1 isRefresh is
								// left unchanged.
								if (page > 1) isRefresh = true;
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// onFinish runs after success and after failure alike, so the spinner
							// always stops here.
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							if (page > 1) isRefresh = true;
							// The tappable error text appears only when nothing has loaded yet;
							// once rows exist, a failure leaves them on screen.
							if (mHotTakeBean == null) {
								tv_error.setVisibility(View.VISIBLE);
							}
							// The toast depends on the exception type: connection failure, HTTP
							// error status, or the raw response content otherwise.
							if (error instanceof ConnectException) {
								Toast.makeText(
										getApplicationContext(),
										R.string.tost_message_network_error,
										Toast.LENGTH_SHORT).show();
							} else if (error instanceof HttpResponseException) {
								Toast.makeText(
										getApplicationContext(),
										R.string.toast_message_server_mothod_error,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(),
										content, Toast.LENGTH_SHORT).show();
							}
						}

					});
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_error:
			// A retry asks for page 1, which rebuilds the adapter from scratch.
			getDataFromServer(1);
			break;
		default:
			break;
		}

	}
}
