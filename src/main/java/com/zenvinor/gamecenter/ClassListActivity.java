/*
 * Shows the game center's category list as a fragment. It fetches the list once from the category
 * URL and keeps the parsed bean, so a recreated view rebuilds the list without a new request.
 * onCreateView inflates the layout, wires the views in findViewById, then either requests data or
 * reuses mClassSoftBean. The HTTP handler fills the adapter and toggles the progress bar, the
 * empty text and the tappable error text. Tapping the error text repeats the request, and tapping
 * a row opens ClassListSubActivity with that category's id and name.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.base.BaseApplication;
import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.adapter.ClassSoftAdapter;
import com.zenvinor.gamecenter.base.GameFragmentBase;
import com.zenvinor.gamecenter.bean.ClassSoftBean;
import com.zenvinor.gamecenter.handler.ClassListHandler;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.CacheAble;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class ClassListActivity extends GameFragmentBase implements
		View.OnClickListener {
	/**
	 * Parsed category list. It stays null until the first successful parse, and whether it is null
	 * decides if failures show the retry text.
	 */
	private ClassSoftBean mClassSoftBean;
	private ListView listViewAppClass;
	private ClassSoftAdapter mClassSoftAdapter;
	private ProgressBar progressBar;
	private TextView txtNoData;
	private TextView tv_error;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_class_list, container,
				false);
		findViewById(view);
		// The fragment can outlive its view, so a bean that is already loaded is reused here
		// instead of fetching again.
		if (mClassSoftBean == null) {
			getDataFromServer();
		} else {
			mClassSoftAdapter = new ClassSoftAdapter(mClassSoftBean,
					BaseApplication.mContext);
			listViewAppClass.setAdapter(mClassSoftAdapter);
		}
		MobclickAgent.onEvent(getActivity(), "Page_id", "分类页面");
		return view;
	}

	public void findViewById(View view) {
		listViewAppClass = (ListView) view
				.findViewById(R.id.listViewAppClass);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		txtNoData = (TextView) view.findViewById(R.id.txtNoData);
		tv_error = (TextView) view.findViewById(R.id.tv_error);
		// The error text also acts as the retry button, handled in onClick.
		tv_error.setOnClickListener(this);

		/**
		 * 点击进入某一分类列表
		 */
		listViewAppClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent();
				// Rows can only be clicked once an adapter exists, and that happens only after
				// mClassSoftBean is set, so position indexes the same list the adapter shows.
				mIntent.putExtra("classid",
						mClassSoftBean.mClassSoftBeans.get(position).classId);
				mIntent.putExtra("class_name",
						mClassSoftBean.mClassSoftBeans.get(position).classname);
				mIntent.setClass(BaseApplication.mContext,
						ClassListSubActivity.class);
				startActivity(mIntent);
			}
		});
	}

	/**
	 * Each call builds a fresh client and parameter set from the category URL resource, and all
	 * callbacks update the same views and field.
	 */
	public void getDataFromServer() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams mRequestParams = RequestParamesUtil.getRequestParams(
				BaseApplication.mContext, R.string.app_category_server_url);

		client.get(getActivity(),
				getString(R.string.app_category_server_url),
				mRequestParams, CacheAble.DEFAULT,0, new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						tv_error.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
					}

					// A cached response goes through the same parsing and display path as a live
					// one, so the list can be set twice when both arrive.
					@Override
					public void onCache(JSONObject response) {
						onSuccess(response);
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						ClassListHandler mClassListHandler = new ClassListHandler();
						Object resultObject = mClassListHandler
								.parseJSON(response);
						// The handler's result is either a ClassSoftBean or an ErrorBean; any
						// other result leaves the views unchanged.
						if (resultObject instanceof ClassSoftBean) {
							tv_error.setVisibility(View.GONE);
							mClassSoftBean = (ClassSoftBean) resultObject;
							//分类
							mClassSoftAdapter = new ClassSoftAdapter(
									mClassSoftBean, BaseApplication.mContext);
							listViewAppClass.setAdapter(mClassSoftAdapter);
							// An empty category list still replaces the adapter, but shows the
							// no-data text in place of list rows.
							if (mClassSoftAdapter.getCount() == 0) {
								txtNoData.setVisibility(View.VISIBLE);
							} else {
								txtNoData.setVisibility(View.GONE);
							}
						} else if (resultObject instanceof ErrorBean) {
							// If an earlier response already filled the list, only the toast
							// appears and the old list stays visible.
							if (mClassSoftBean == null) {
								tv_error.setVisibility(View.VISIBLE);
							}
							Toast.makeText(BaseApplication.mContext,
									R.string.txt_operation_failure,
									Toast.LENGTH_SHORT).show();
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
						error.printStackTrace();
						if(mClassSoftBean == null){
							tv_error.setVisibility(View.VISIBLE);
						}
						// Connection errors and HTTP status errors get fixed messages; any other
						// failure shows the raw response content as the toast text.
						if (error instanceof ConnectException) {
							Toast.makeText(BaseApplication.mContext,
									R.string.tost_message_network_error,
									Toast.LENGTH_SHORT).show();
						} else if (error instanceof HttpResponseException) {
							Toast.makeText(BaseApplication.mContext,
									R.string.toast_message_server_mothod_error,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(BaseApplication.mContext, content,
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	/**
	 * Only the error text is registered with this listener, so the switch handles a single id.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.tv_error:
			getDataFromServer();
			break;
		}
	}
}
