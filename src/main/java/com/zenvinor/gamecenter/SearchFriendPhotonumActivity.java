package com.zenvinor.gamecenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.adapter.SearchPhoneFriendAdapter;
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
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

/**
 * Reads the device contacts and sends their 11-character phone numbers to the server as one
 * comma-separated string. Matching users are shown in pages of ten.
 */
public class SearchFriendPhotonumActivity extends GameBaseActivity implements
		View.OnClickListener {

	private static final String TAG = "SearchFriendPhotonumActivity";

	private Button btn_back;

	private ListView listSearchResult;

	private int currentPage = 1;
	private boolean isRefresh;
	private View loadingView;

	private SearchFriendListHandler mFriendListHandler;
	private SearchPhoneFriendAdapter mFriendAdapter;
	private SearchFriendListBean mFriendListBean;
	private TextView txtNoData;
	/**
	 * This holds the comma-joined keys of phoneBook. The same string is sent again for every page.
	 */
	private String strPhone;// 搜索好友的手机号等名字
	private ProgressBar progressBar;
	/**
	 * Maps a phone number to a contact display name. When several contacts share a number, the
	 * name read last is kept.
	 */
	private HashMap<String, String> phoneBook;// 从通讯录获取的电话本

	/** 提示从通讯录获取进度的对话框 **/
	private ProgressDialog progressDialog;

	/**
	 * Scans the contacts off the UI thread. The progress dialog can be cancelled with Back, but
	 * not by touching outside it.
	 */
	class ReadPhoneNum extends AsyncTask<Void, Integer, HashMap<String, String>> {
		/** 取消标志 **/
		private boolean isCancel;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			isCancel = false;
			progressDialog = new ProgressDialog(SearchFriendPhotonumActivity.this);
			progressDialog.setTitle(R.string.loading_contacts);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCanceledOnTouchOutside(false);
			/** 设置取消监听 **/
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					isCancel = true;
					Log.i(TAG, "取消通讯录扫描");
				}
			});
			progressDialog.show();
		}

		@Override
		protected HashMap<String, String> doInBackground(Void... params) {

			HashMap<String, String> map = new HashMap<>();
			ContentResolver cr = getContentResolver();
			// Contacts are read in localized name order. When a number is duplicated, this order
			// decides which name is kept.
			String orderBy = Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
			Cursor cursor = cr.query(Contacts.CONTENT_URI, null, null, null,
					orderBy);
			int nameFieldColumnIndex = cursor
					.getColumnIndex(PhoneLookup.DISPLAY_NAME);

			Cursor phone;
			int count = cursor.getCount();// 通讯记总数
			progressDialog.setMax(count);
			Log.i(TAG, "通讯录总数:" + count);
			for (int index = 0; isCancel == false && index < count; index++) {

				cursor.moveToPosition(index);
				String name = cursor.getString(nameFieldColumnIndex);
				String contactId = cursor.getString(cursor
						.getColumnIndex(Contacts._ID));
				// Each contact's numbers are fetched with a separate query, so the scan runs one
				// query per contact.
				phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID
						+ " = " + contactId, null, null);
				for (int j = 0; j < phone.getCount(); j++) {

					phone.moveToPosition(j);
					String strPhoneNumber = phone.getString(phone
							.getColumnIndex(Phone.NUMBER));
					// Only numbers whose stored text is exactly 11 characters are kept. Numbers
					// stored with spaces, dashes or a country prefix have a different length and
					// are skipped.
					if (strPhoneNumber.length() == 11) {

						map.put(strPhoneNumber, name);
					}
				}
				phone.close();
				// Progress is 1-based, so the bar reaches the contact count after the last
				// contact.
				publishProgress(index + 1);
			}
			cursor.close();
			return map;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {

			progressDialog.cancel();
			// An empty map shows the failure dialog and sends no request. This happens both when
			// no contact has an 11-character number and when a cancel came before any number was
			// found.
			if (result.isEmpty()) {

				AlertDialog.Builder builder = new AlertDialog.Builder(SearchFriendPhotonumActivity.this);
				builder.setTitle(R.string.dialog_title);
				builder.setMessage(R.string.load_contacts_failure);
				builder.setPositiveButton(R.string.cancel, null);
				builder.create().show();
				return;
			}
			if (!isCancel) {// 没被手动取消
				phoneBook = result;
				Iterator<String> ite = phoneBook.keySet().iterator();
				// Three numbers become "n1,n2,n3", with no trailing comma. The order follows
				// HashMap iteration, not the contact order.
				StringBuffer buffer = new StringBuffer();
				while (ite.hasNext()) {
					buffer.append(ite.next());
					if (ite.hasNext()) {
						buffer.append(",");
					}
				}

				strPhone = buffer.toString();
				getFriendListFromServer(1, strPhone);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			progressDialog.setProgress(values[0]);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The scan starts here. The server search starts only when the scan finishes without being
		// cancelled.
		new ReadPhoneNum().execute();
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_search_friendnum);
	}

	@Override
	public void findViewById() {
		btn_back = (Button) findViewById(R.id.btn_back);
		listSearchResult = (ListView) findViewById(R.id.listSearchResult);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		btn_back.setOnClickListener(this);
		txtNoData = (TextView) findViewById(R.id.tv_error);

		loadingView = getLayoutInflater().inflate(R.layout.loading, null);
		listSearchResult.addFooterView(loadingView);
		listSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The loading footer is no row of the list.
				if (position >= mFriendListBean.mSearchFriendListBeans.size()) return;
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
					// The end-of-list test is also true when every row fits on screen. isRefresh
					// is cleared first, so only one next-page request is sent.
					if (isRefresh) {
						isRefresh = false;
						getFriendListFromServer(currentPage + 1, strPhone);
					}
				}
			}
		});
	}

	@Override
	public void getDataFromServer() {

	}

	/**
	 * page is 1-based. Page 1 replaces the shown results and later pages are appended to them.
	 * When there is no network, only a toast is shown and no request is made.
	 */
	public void getFriendListFromServer(final int page, final String strPhone) {
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
			return;
		}
		if (page != 1) {
			int offset = (page - 1) * 10;
		}
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams requestParams = RequestParamesUtil.getRequestParams(
				this, R.string.app_hy_phone_search_url, strPhone, page + "");
		client.get(getString(R.string.app_hy_phone_search_url), requestParams,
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
						mFriendListHandler = new SearchFriendListHandler();
						Object responseBean = mFriendListHandler
								.parseJSON(response);
						if (responseBean instanceof SearchFriendListBean) {
							SearchFriendListBean pageFriendListBean = (SearchFriendListBean) responseBean;
							// Fewer than 10 items marks the last page, so paging stops and the
							// footer is removed. A full page of 10 keeps paging on.
							if (pageFriendListBean.mSearchFriendListBeans
									.size() < 10) {
								isRefresh = false;
								removeLoadingView();
							} else {
								isRefresh = true;
							}

							// Page 1 swaps in the new bean and rebuilds the adapter. Later pages
							// extend the existing list, and notifyDataSetChanged updates the
							// current adapter.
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
		// The adapter also receives the scanned phoneBook along with the server results. This
		// method does not change the list's own visibility.
		mFriendAdapter = new SearchPhoneFriendAdapter(mFriendListBean, phoneBook,
				this);
		listSearchResult.setAdapter(mFriendAdapter);
		if (mFriendAdapter.getCount() == 0) {
			txtNoData.setVisibility(View.VISIBLE);
		} else {
			txtNoData.setVisibility(View.GONE);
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

		default:
			break;
		}
	}

}
