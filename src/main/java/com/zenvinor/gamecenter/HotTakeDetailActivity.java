/*
 * Shows one hot-take topic as a list header (title, intro, time, image) above a paged comment
 * list, with buttons to log in, post a comment or reply. onCreate fires two independent requests
 * keyed by the intent's "id" extra: getDataFromServer fills the header and mHotTakeDetailBean, and
 * getCommentDataFromServer loads comment pages that setCommontData binds to the adapter or
 * appends. isRefresh and currentPage gate the next-page request made from the scroll listener, and
 * txtNoData2 is shown only while both the detail and the comments are empty. The "uid" preference
 * decides which button is visible and whether comment rows open a user page. Every return from a
 * screen started for a result reloads the comments from page 1.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.adapter.AppDetailRecommendAdapter;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.CommentBean;
import com.zenvinor.gamecenter.bean.HotTakeDetailBean;
import com.zenvinor.gamecenter.handler.CommentListHandler;
import com.zenvinor.gamecenter.handler.HotTakeDetailHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class HotTakeDetailActivity extends GameBaseActivity implements
		OnClickListener {
	private Button imgBack, btnLogin, btnRecommond;
	private TextView txtClassName;
	private Button btn_join;
	private ImageView image_special;
	private TextView tv_hottake_text;
	/**
	 * False until a comment page reports that more pages remain.
	 */
	private boolean isRefresh = false;
	private ListView listReommondList;
	private AppDetailRecommendAdapter mAppDetailRecommendAdapter;
	private ProgressBar progressBar;
	/**
	 * The comment list bound to the adapter: set from the first successful page, appended to by
	 * later pages, and cleared in place when page 1 is reloaded.
	 */
	private CommentBean mCommentBean;
	/**
	 * The page number the server last reported for comments.
	 */
	private int currentPage = 1;
	private TextView txtNoData2;
	/**
	 * Null until the detail request succeeds; the click handlers check it before reading title or
	 * htimg.
	 */
	private HotTakeDetailBean mHotTakeDetailBean;
	private CommentListHandler mCommentListHandler;
	private View loadingView;
	private Button btn_reply;
	private TextView tv_time;
	private TextView tv_error;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty uid means logged out, so the login button is shown instead of the post button;
		// onResume repeats this check after returning from login.
		String userid = mSharedPreferences.getString("uid", "");
		if (userid.length() > 0) {
			btnRecommond.setVisibility(View.VISIBLE);
			btnLogin.setVisibility(View.GONE);
		} else {
			btnRecommond.setVisibility(View.GONE);
			btnLogin.setVisibility(View.VISIBLE);
		}
		String id = getIntent().getStringExtra("id");
		// The detail request and the comment request run independently, and either may finish
		// first.
		getDataFromServer(id);
		getCommentDataFromServer(currentPage, id, "huati");
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.hot_take_detail_activity);
	}

	@Override
	public void findViewById() {
		imgBack = (Button) findViewById(R.id.imgBack);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnRecommond = (Button) findViewById(R.id.btnRecommond);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		txtNoData2 = (TextView) findViewById(R.id.txtNoData2);
		tv_error = (TextView) findViewById(R.id.tv_error);

		listReommondList = (ListView) findViewById(R.id.listReommondList);
		// The header is a separately inflated view; its widgets are found through mtitleView, not
		// the activity layout.
		View mtitleView = getLayoutInflater().inflate(
				R.layout.hottake_include_view, null);
		image_special = (ImageView) mtitleView
				.findViewById(R.id.image_special);
		image_special.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHotTakeDetailBean != null) {
					Intent intent = new Intent(HotTakeDetailActivity.this,
							ViewBigPicActivity.class);
					intent.putExtra("picUrl", mHotTakeDetailBean.htimg);
					startActivity(intent);
				}
			}
		});
		txtClassName = (TextView) mtitleView.findViewById(R.id.txtClassName);
		tv_hottake_text = (TextView) mtitleView
				.findViewById(R.id.tv_hottake_text);
		tv_time = (TextView) mtitleView.findViewById(R.id.tv_time);
		btn_join = (Button) mtitleView.findViewById(R.id.btn_join);
		// The loading footer stays at the bottom until the last comment page arrives and
		// removeLoadingView takes it out.
		loadingView = getLayoutInflater().inflate(R.layout.loading, null);
		btn_join.setVisibility(View.GONE);
		btnRecommond.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		tv_error.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		// Header and footer are added before setCommontData sets the adapter, an order that older
		// Android versions require.
		listReommondList.addHeaderView(mtitleView);
		listReommondList.addFooterView(loadingView);
		listReommondList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the header and the loading footer, so this fires once
				// the footer comes into view. isRefresh limits it to one request per page; it is
				// set again when that request cannot be made or fails.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (isRefresh) {
						isRefresh = false;
						String id = getIntent().getStringExtra("id");
						getCommentDataFromServer(currentPage + 1, id, "huati");
					}
				}
			}
		});
		// Row clicks are enabled from the uid found during view setup; logging in later changes
		// the buttons in onResume but does not add this listener.
		String uid = mSharedPreferences.getString("uid", "");
		if (uid.length() > 0) {
			listReommondList.setClickable(true);
			listReommondList
					.setOnItemClickListener(new OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// header and footer rows have no comment behind them
							if (id < 0) {
								return;
							}
							Intent mIntent = new Intent();
							mIntent.putExtra("userid",
									mCommentBean.mCommentBeans.get((int) id).userid);
							mIntent.setClass(HotTakeDetailActivity.this,
									MyCenterOtherActivity.class);
							startActivity(mIntent);
						}
					});

		} else {
			listReommondList.setClickable(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		String userid = mSharedPreferences.getString("uid", "");
		if (userid.length() > 0) {
			btnRecommond.setVisibility(View.VISIBLE);
			btnLogin.setVisibility(View.GONE);
		} else {
			btnRecommond.setVisibility(View.GONE);
			btnLogin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String id = getIntent().getStringExtra("id");
		getCommentDataFromServer(1, id, "huati");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack:
			finish();
			break;
		case R.id.btnLogin:
			Intent intent = new Intent(this, LoginActivity.class);
			// Request code 2 marks a login; onActivityResult treats every code the same way.
			startActivityForResult(intent, 2);
			break;
		case R.id.btnRecommond:
			Intent mIntent = new Intent();
			String id = getIntent().getStringExtra("id");
			mIntent.putExtra("id", id);
			// The detail title once it has loaded, else the title the list sent.
			mIntent.putExtra("title", mHotTakeDetailBean != null ? mHotTakeDetailBean.title
					: getIntent().getStringExtra("title"));
			mIntent.setClass(this, RecommentHotTakeActivity.class);
			startActivityForResult(mIntent, 1);
			break;
		case R.id.btn_reply:
			String userid = mSharedPreferences.getString("uid", "");
			if (userid.length() > 0) {
				Intent myIntent = new Intent();
				// The tapped view's tag must hold an Integer index into mCommentBeans, or the cast
				// fails; a logged-out user is sent to login instead.
				int postiton = (Integer) v.getTag();
				myIntent.putExtra("username",
						mCommentBean.mCommentBeans.get(postiton).username);
				myIntent.putExtra("nickname",
						mCommentBean.mCommentBeans.get(postiton).nickname);
				myIntent.putExtra("classid",
						mCommentBean.mCommentBeans.get(postiton).plid);
				myIntent.putExtra("userpic",
						mCommentBean.mCommentBeans.get(postiton).userpic);
				myIntent.putExtra("id", getIntent().getStringExtra("id"));
				myIntent.putExtra("title", mHotTakeDetailBean != null ? mHotTakeDetailBean.title
						: getIntent().getStringExtra("title"));
				myIntent.putExtra("type", "huati");
				myIntent.setClass(this, RecommentUserActivity.class);
				startActivityForResult(myIntent, 3);
			} else {
				Intent myIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(myIntent, 2);
			}
			break;
		case R.id.tv_error:
			// Retry loads what onCreate loads.
			getDataFromServer(getIntent().getStringExtra("id"));
			getCommentDataFromServer(1, getIntent().getStringExtra("id"), "huati");
			break;
		default:
			break;
		}
	}

	/**
	 * Detail loading goes through the String overload; this variant does nothing.
	 */
	@Override
	public void getDataFromServer() {

	}

	public void getDataFromServer(String htid) {
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams mRequestParams = RequestParamesUtil.getRequestParams(
					this, R.string.app_yx_htdetail_server_url, htid);
			client.get(getString(R.string.app_yx_htdetail_server_url),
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
							HotTakeDetailHandler mHotTakeDetailHandler = new HotTakeDetailHandler();
							Object resultObject = mHotTakeDetailHandler
									.parseJSON(response);
							if (resultObject instanceof HotTakeDetailBean) {
								mHotTakeDetailBean = (HotTakeDetailBean) resultObject;
								txtClassName.setText(mHotTakeDetailBean.title);
								tv_hottake_text
										.setText(mHotTakeDetailBean.intro);
								tv_time.setText(mHotTakeDetailBean.time);
								// The banner drawable stands in while the image loads, when the
								// URL is empty and when loading fails; images are cached in memory
								// and on disk.
								DisplayImageOptions options = new DisplayImageOptions.Builder()
										.cacheInMemory(true)
										.cacheOnDisc(true)
										.showImageForEmptyUri(R.drawable.banner)
										.showImageOnFail(R.drawable.banner)
										.showStubImage(R.drawable.banner)
										.build();
								ImageLoader.getInstance().displayImage(
										mHotTakeDetailBean.htimg,
										image_special, options);

							} else if (resultObject instanceof ErrorBean) {

							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							progressBar.setVisibility(View.GONE);
							// The detail request sets the empty-state text only from its own
							// result, and the comment request's onFinish sets it too, so whichever
							// finishes last decides.
							if (mHotTakeDetailBean == null) {
								txtNoData2.setVisibility(View.VISIBLE);
							} else {
								txtNoData2.setVisibility(View.GONE);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// The error text appears only while the header has never loaded.
							if (mHotTakeDetailBean == null) {
								tv_error.setVisibility(View.VISIBLE);
							}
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

	public void getCommentDataFromServer(final int page, String id, String type) {
		if (!BusinessUtils.getNetConnectStatus(this)) {
			Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
			if (page > 1) isRefresh = true;
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			// The request carries the page as a string, the topic id and the type, which callers
			// here always pass as "huati".
			RequestParams requestParams = RequestParamesUtil.getRequestParams(
					this, R.string.app_yx_conment_server_url, page + "", id,
					type);
			client.get(getString(R.string.app_yx_conment_server_url),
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
							// The empty text is shown only when there are no comment rows and no
							// detail either.
							if ((mAppDetailRecommendAdapter == null || mAppDetailRecommendAdapter.getCount() == 0)
									&& mHotTakeDetailBean == null) {
								txtNoData2.setVisibility(View.VISIBLE);
							} else {
								txtNoData2.setVisibility(View.GONE);
							}
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							mCommentListHandler = new CommentListHandler();
							Object responseBean = mCommentListHandler
									.parseJSON(response);
							if (responseBean instanceof CommentBean) {
								CommentBean pageCommentBean = (CommentBean) responseBean;
								currentPage = pageCommentBean.currentPage;
								// Reaching or passing pageCount ends paging and drops the footer:
								// currentPage 2 with pageCount 2 stops, and currentPage 1 with
								// pageCount 0 also stops.
								if (currentPage >= pageCommentBean.pageCount) {
									isRefresh = false;
									removeLoadingView();
								} else {
									isRefresh = true;
								}
								// A page 1 reload empties the existing list in place once it has
								// arrived. setCommontData then appends into the same bean the
								// adapter already holds, instead of doubling the rows.
								if (page == 1 && mCommentBean != null) {
									mCommentBean.mCommentBeans.clear();
								}
								setCommontData(pageCommentBean);
							} else if (responseBean instanceof ErrorBean) {
								ErrorBean errorBean = (ErrorBean) responseBean;
								Toast.makeText(getApplicationContext(),
										errorBean.error_message,
										Toast.LENGTH_SHORT).show();
								// The server's error message is toasted, and a failed later page
								// reopens paging so the next scroll retries.
								if (page > 1) isRefresh = true;
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// The same rule applies to transport failures: only page requests
							// above 1 reset the gate.
							if (page > 1) isRefresh = true;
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

	/**
	 * 设置评论数据
	 */
	private void setCommontData(CommentBean commentBean) {
		// The first page ever received becomes the adapter's data; every later page, including
		// page 1 after a clear, is appended into that same bean.
		if (mAppDetailRecommendAdapter == null) {
			mCommentBean = commentBean;
			mAppDetailRecommendAdapter = new AppDetailRecommendAdapter(
					mCommentBean, HotTakeDetailActivity.this);
			listReommondList.setAdapter(mAppDetailRecommendAdapter);
		} else {
			mCommentBean.mCommentBeans.addAll(commentBean.mCommentBeans);
			mAppDetailRecommendAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 删除分页
	 * 
	 */
	private void removeLoadingView() {
		// The footer is removed only while one is attached; any exception from the removal is
		// printed and ignored.
		if (listReommondList.getFooterViewsCount() > 0) {
			try {
				listReommondList.removeFooterView(loadingView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
