package com.zenvinor.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.adapter.SearchFriendAdapter;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.SearchFriendListBean;
import com.zenvinor.gamecenter.handler.SearchFriendListHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * Searches users by nickname and shows the results in pages of ten. The next page is loaded when
 * the list is scrolled to its end.
 */
public class SearchFriendActivity extends GameBaseActivity implements
		View.OnClickListener {

	private Button btn_back;
	private Button btnSearch;
	private EditText editSearch;
	private Button btnSearchClose;

	private ListView listSearchResult;

	private int currentPage = 1;
	/**
	 * This is true only after a page came back with a full 10 items. It is cleared before each
	 * next-page request, so reaching the end once sends only one request.
	 */
	private boolean isRefresh;
	private View loadingView;

	private SearchFriendListHandler mFriendListHandler;
	private SearchFriendAdapter mFriendAdapter;
	private SearchFriendListBean mFriendListBean;
	private TextView txtNoData;
	private String nickname;// 搜索好友的昵称
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_search_friend);
	}

	@Override
	public void findViewById() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		editSearch = (EditText) findViewById(R.id.editSearch);
		editSearch
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// IME_NULL also covers the hardware Enter key. Returning false lets the
						// editor keep its default handling after the search starts.
						if (actionId == EditorInfo.IME_ACTION_DONE
								|| actionId == EditorInfo.IME_ACTION_NEXT
								|| actionId == EditorInfo.IME_ACTION_SEARCH
								|| actionId == EditorInfo.IME_NULL) {
							onClick(btnSearch);
						}
						return false;
					}
				});
		// btnSearchClose is assigned further below. The watcher only reads it when the text
		// changes, which happens after this method has returned.
		editSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (editSearch.getText().toString().length() > 0) {
					btnSearchClose.setVisibility(View.VISIBLE);
				} else {

					btnSearchClose.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		btnSearchClose = (Button) findViewById(R.id.btnSearchClose);
		listSearchResult = (ListView) findViewById(R.id.listSearchResult);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		txtNoData = (TextView) findViewById(R.id.tv_error);
		btn_back.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		loadingView = getLayoutInflater().inflate(R.layout.loading, null);
		// The loading footer is added before any adapter is set. It is removed once a short page
		// shows that no more results exist.
		listSearchResult.addFooterView(loadingView);
		listSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The loading footer is no row of the list.
				if (position >= mFriendListBean.mSearchFriendListBeans.size()) return;
				// The clicked user's id is passed to MyCenterOtherActivity under the key "userid".
				Intent mIntent = new Intent();
				mIntent.putExtra("userid",
						mFriendListBean.mSearchFriendListBeans.get(position).userid);
				mIntent.setClass(getApplicationContext(),
						MyCenterOtherActivity.class);
				startActivity(mIntent);
			}
		});
		listSearchResult.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// 是否滑动到最后一行
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// The end-of-list test is also true when every row fits on screen. In that
					// case a full first page asks for page 2 straight away.
					if (isRefresh) {
						isRefresh = false;
						getFriendListFromServer(currentPage + 1, nickname);
					}
				}
			}
		});
		btnSearchClose.setOnClickListener(this);
	}

	@Override
	public void getDataFromServer() {
	}

	/**
	 * page is 1-based. Page 1 replaces the shown results and later pages are appended to them.
	 * When there is no network, only a toast is shown and no request is made.
	 */
	public void getFriendListFromServer(final int page, final String nickname) {
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
			return;
		}
		if (page != 1) {
			int offset = (page - 1) * 10;
		}
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams requestParams = RequestParamesUtil
				.getRequestParams(this, R.string.app_hy_search_url, nickname,
						page + "");
		// The page number is sent as a decimal string.
		client.get(getString(R.string.app_hy_search_url), requestParams,
				new JsonHttpResponseHandler() {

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
						// A page of an earlier search that came back after a new one was started.
						if (!nickname.equals(SearchFriendActivity.this.nickname)) return;
						mFriendListHandler = new SearchFriendListHandler();
						Object responseBean = mFriendListHandler
								.parseJSON(response);
						if (responseBean instanceof SearchFriendListBean) {
							SearchFriendListBean pageFriendListBean = (SearchFriendListBean) responseBean;
							// Fewer than 10 items marks the last page, so paging stops and the
							// footer is removed. Exactly 10 keeps paging on, so a total that is a
							// multiple of 10 costs one more request, which returns an empty page.
							if (pageFriendListBean.mSearchFriendListBeans
									.size() < 10) {
								isRefresh = false;
								removeLoadingView();
							} else {
								isRefresh = true;
							}

							// Page 1 swaps in the new bean and rebuilds the adapter below. Later
							// pages extend the existing list in place, and notifyDataSetChanged
							// lets the current adapter pick them up.
							if (page == 1) {
								currentPage = 1;
								mFriendListBean = pageFriendListBean;
							} else if (page != 1 && mFriendListBean != null) {
								mFriendListBean.mSearchFriendListBeans
										.addAll(pageFriendListBean.mSearchFriendListBeans);
								mFriendAdapter.notifyDataSetChanged();
								listSearchResult.requestLayout();
							}
							if (page == 1 || mFriendAdapter == null) {
								setFriendListData(mFriendListBean);
								if (mFriendAdapter.getCount() < 10) {
									removeLoadingView();
								}
							}
							// currentPage only advances after a later page is merged. A failed
							// request leaves it on the last page that loaded.
							if (page != 1)
								currentPage += 1;

						} else if (responseBean instanceof ErrorBean) {
							ErrorBean errorBean = (ErrorBean) responseBean;
							Toast.makeText(getApplicationContext(),
									errorBean.error_message, Toast.LENGTH_SHORT)
									.show();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {

						super.onFailure(error, content);
						// Connection failures and HTTP error statuses get fixed messages. Any
						// other failure shows the raw response content.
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

	/**
	 * 给ListView设置搜索结果数据
	 * 
	 * @param mFriendListBean
	 */
	private void setFriendListData(SearchFriendListBean mFriendListBean) {
		// A new adapter is built on each call, so a fresh search fully replaces the old rows. An
		// empty result shows the no-data text instead.
		mFriendAdapter = new SearchFriendAdapter(mFriendListBean, this);
		listSearchResult.setAdapter(mFriendAdapter);
		if (mFriendAdapter.getCount() == 0) {
			txtNoData.setVisibility(View.VISIBLE);
		} else {
			txtNoData.setVisibility(View.GONE);
			listSearchResult.setVisibility(View.VISIBLE);
		}

	}

	private void removeLoadingView() {
		// The guard makes repeated calls harmless once the footer is gone. Errors from removal are
		// only logged.
		if (listSearchResult.getFooterViewsCount() > 0) {
			try {
				listSearchResult.removeFooterView(loadingView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btnSearch:
			// The input is trimmed, so whitespace-only text counts as empty and sends no request.
			nickname = editSearch.getText().toString().trim();
			if (!TextUtils.isEmpty(nickname)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
				currentPage = 1;
				getFriendListFromServer(currentPage, nickname);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.search_friend_hint, Toast.LENGTH_SHORT).show();
			}

			break;
		// Clearing the field only hides the list. The old results and the paging state remain
		// until the next search.
		case R.id.btnSearchClose: {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editSearch, 0);
			editSearch.setText("");
			listSearchResult.setVisibility(View.GONE);
		}
			break;
		default:
			break;
		}
	}

}
