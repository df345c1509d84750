/*
 * Searches for games. On opening it fills up to ten text views with hot keywords. A tap on one of
 * them, the search button or the keyboard's action runs a keyword search. Results arrive page by
 * page: SearchHandler parses each page into a SearchBean, and they are merged into mSearchBean,
 * which SearchAdapter shows. Scrolling to the end asks for the next page while isRefresh allows
 * it. The close button brings the keyword panel back, and tapping a result opens DetailActivity
 * with that result's id.
 */
package com.zenvinor.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.base.BaseJSONObjectHandler;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.SearchBean;
import com.zenvinor.gamecenter.bean.SearchKeyBean;
import com.zenvinor.gamecenter.handler.SearchKeyHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索游戏：先显示热门关键字，按关键字分页搜索，点结果进入游戏详情。
 */
public class SearchActivity extends GameBaseActivity implements View.OnClickListener {
	/**
	 * Ten keyword slots. txtKeys is sized from this array, so adding an id here adds a slot that
	 * the keyword reply can fill.
	 */
	private static final int[] KEY_IDS = { R.id.txt1, R.id.txt2, R.id.txt3, R.id.txt4, R.id.txt5,
			R.id.txt6, R.id.txt7, R.id.txt8, R.id.txt9, R.id.txt10 };

	private EditText editSearch;
	private Button btnSearch;
	private View relKeyRoot;
	private TextView[] txtKeys = new TextView[KEY_IDS.length];
	private ListView listSearchResult;
	private ProgressBar progressBar;
	private TextView txtNoData;

	private String uid;
	private String keywords;
	/**
	 * The last page loaded, and the scroll listener asks for currentPage + 1. It is set only on a
	 * successful reply, so a failed page is requested again with the same number.
	 */
	private int currentPage = 1;
	/** 还有下一页且没有请求在进行时为 true */
	private boolean isRefresh = false;
	/**
	 * The merged result set: page 1's bean, with the items of later pages appended to its list.
	 * The adapter and the item clicks read it, and it stays null until the first reply.
	 */
	private SearchBean mSearchBean;
	private SearchAdapter mSearchAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate has already opened mSharedPreferences and found the views that the
		// request below writes into. uid is sent with every search page.
		uid = mSharedPreferences.getString("uid", "");
		getDataFromServer();
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_search);
	}

	@Override
	public void findViewById() {
		editSearch = (EditText) findViewById(R.id.editSearch);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		relKeyRoot = findViewById(R.id.relKeyRoot);
		listSearchResult = (ListView) findViewById(R.id.listSearchResult);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		for (int i = 0; i < KEY_IDS.length; i++) {
			txtKeys[i] = (TextView) findViewById(KEY_IDS[i]);
			txtKeys[i].setOnClickListener(this);
		}
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btnSearchClose).setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		// Any editor action, whatever its actionId, runs the search as if the button were pressed.
		// Returning true marks the action as handled.
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				onClick(btnSearch);
				return true;
			}
		});
		listSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchActivity.this, DetailActivity.class);
				// position indexes the merged list, which the adapter shows in the same order.
				intent.putExtra("app_id", mSearchBean.mSearchBeans.get(position).id);
				startActivity(intent);
			}
		});
		listSearchResult.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The last row is visible. isRefresh is cleared before the request so that further
				// scroll events do not start a second request for the same page. onSuccess or
				// onFailure sets it again. E.g. at currentPage 2 of 5, page 3 is asked for once.
				if (firstVisibleItem + visibleItemCount == totalItemCount && isRefresh) {
					isRefresh = false;
					getSearchDataFromServer(currentPage + 1);
				}
			}
		});
	}

	/**
	 * 网络请求：热门关键字
	 */
	@Override
	public void getDataFromServer() {
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams requestParams = RequestParamesUtil.getRequestParams(this, R.string.app_yx_search_key_server_url);
		new AsyncHttpClient().get(getString(R.string.app_yx_search_key_server_url), requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Object responseBean = new SearchKeyHandler().parseJSON(response);
						if (responseBean instanceof SearchKeyBean) {
							SearchKeyBean bean = (SearchKeyBean) responseBean;
							// Slots past the reply's keyword count are hidden: 7 keywords show
							// txt1 to txt7 and hide txt8 to txt10. A reply that is not a
							// SearchKeyBean leaves the slots as they were.
							for (int i = 0; i < txtKeys.length; i++) {
								if (i < bean.keyArrayList.size()) {
									txtKeys[i].setText(bean.keyArrayList.get(i));
									txtKeys[i].setVisibility(View.VISIBLE);
								} else {
									txtKeys[i].setVisibility(View.GONE);
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showFailure(error, content);
					}
				});
	}

	/**
	 * 网络请求：按 keywords 搜索第 page 页；第 1 页替换结果，之后的页追加
	 */
	public void getSearchDataFromServer(final int page) {
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// The keywords, the uid and the page number as a string go into the request built for this
		// URL.
		RequestParams requestParams = RequestParamesUtil.getRequestParams(this,
				R.string.app_yx_search_server_url, keywords, uid, page + "");
		new AsyncHttpClient().get(getString(R.string.app_yx_search_server_url), requestParams,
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
						Object responseBean = new SearchHandler().parseJSON(response);
						if (responseBean instanceof SearchBean) {
							SearchBean bean = (SearchBean) responseBean;
							// Page 1 gets a fresh adapter, so the list starts at the top. Later
							// pages are appended to the same list and only notify, so the scroll
							// position stays.
							if (page == 1 || mSearchBean == null) {
								mSearchBean = bean;
								mSearchAdapter = new SearchAdapter();
								listSearchResult.setAdapter(mSearchAdapter);
							} else {
								mSearchBean.mSearchBeans.addAll(bean.mSearchBeans);
								mSearchAdapter.notifyDataSetChanged();
							}
							currentPage = page;
							// isRefresh is true while pages remain: page 2 with pageCount 3 gives
							// true, and page 3 gives false, which stops the scroll listener from
							// asking again.
							isRefresh = page < Integer.parseInt(bean.pageCount);
							relKeyRoot.setVisibility(View.GONE);
							listSearchResult.setVisibility(View.VISIBLE);
							// The no-data text shows when the merged list is empty, which after
							// page 1 means the search found nothing.
							txtNoData.setVisibility(mSearchBean.mSearchBeans.isEmpty() ? View.VISIBLE : View.GONE);
						} else if (responseBean instanceof ErrorBean) {
							Toast.makeText(getApplicationContext(), R.string.txt_operation_failure, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// After a failed first page isRefresh stays false, because there is no
						// list to scroll. A failed later page can be requested again, and with the
						// same number, since currentPage did not move.
						super.onFailure(error, content);
						// 下次滑到底部时重试
						isRefresh = page != 1;
						showFailure(error, content);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btnSearch:
			// Stored in keywords, which every later page of this search reuses even if the input
			// changes afterwards.
			keywords = editSearch.getText().toString().trim();
			if (keywords.length() == 0) {
				Toast.makeText(getApplicationContext(), R.string.edit_hint_message, Toast.LENGTH_SHORT).show();
				return;
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
			getSearchDataFromServer(1);
			break;
		case R.id.btnSearchClose:
			// 清空输入，回到热门关键字
			editSearch.setText("");
			// The old results stay in mSearchBean until the next search's page 1 replaces them.
			listSearchResult.setVisibility(View.GONE);
			txtNoData.setVisibility(View.GONE);
			relKeyRoot.setVisibility(View.VISIBLE);
			break;
		default:
			// 热门关键字
			editSearch.setText(((TextView) v).getText());
			// Only the keyword text views reach this branch, since they are the only other views
			// registered with this listener. The keyword then goes through the same empty check
			// and search as typed input.
			onClick(btnSearch);
			break;
		}
	}

	/**
	 * 解析搜索结果：分页字段必须有，条目字段可缺省
	 */
	static class SearchHandler extends BaseJSONObjectHandler {

		@Override
		public Object parseJSON(JSONObject buffer) {
			SearchBean mSearchBean = new SearchBean();
			try {
				// Any JSONException, including one from a malformed item, drops the items already
				// parsed and gives an ErrorBean, which onSuccess reports with a toast.
				mSearchBean.currentPage = buffer.getString("currentPage");
				mSearchBean.totalCount = buffer.getString("totalCount");
				mSearchBean.pageCount = buffer.getString("pageCount");
				JSONArray items = buffer.getJSONArray("items");
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					// Each item reuses SearchBean, with only id, title, icon and filesize set.
					SearchBean bean = new SearchBean();
					bean.id = item.optString("id");
					bean.title = item.optString("title");
					bean.icon = item.optString("icon");
					bean.filesize = item.optString("filesize");
					mSearchBean.mSearchBeans.add(bean);
				}
			} catch (JSONException e) {
				return new ErrorBean();
			}
			return mSearchBean;
		}

	}

	/**
	 * Reads mSearchBean directly, so appending to its list and calling notifyDataSetChanged is all
	 * an update needs.
	 */
	private class SearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSearchBean.mSearchBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return mSearchBean.mSearchBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id. Item clicks use the bean's id instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field of a reused view is set again below.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.search_list_item, parent, false);
			}
			SearchBean bean = mSearchBean.mSearchBeans.get(position);
			// icon is a path relative to the server root, so BASE_URL is put in front of it.
			ImageLoader.getInstance().displayImage(BaseApplication.BASE_URL + bean.icon,
					(ImageView) convertView.findViewById(R.id.imgAppIcon));
			((TextView) convertView.findViewById(R.id.txtAppName)).setText(bean.title);
			((TextView) convertView.findViewById(R.id.txtAppSize)).setText(bean.filesize);
			return convertView;
		}

	}

}
