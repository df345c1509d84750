/*
 * Lists actions in a ListView and opens the detail screen for a tapped row. onCreate requests page
 * "1". A parsed ActionBean replaces the adapter and shows or hides the no-data text. Errors and
 * failures show the tv_error view only when nothing has loaded yet. Tapping tv_error repeats the
 * page-1 request, and the progress bar is shown from the start of a request to its finish.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.adapter.ActionListAdapter;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.ActionBean;
import com.zenvinor.gamecenter.handler.ActionHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class ActionsActivity extends GameBaseActivity implements View.OnClickListener {
    private Button btn_back;
    /**
     * Last list that parsed successfully; null until the first success. Whether errors bring up
     * the retry view depends on it being null.
     */
    private ActionBean mActionBean;
    private ListView listViewApp;
    private ActionListAdapter mActionListAdapter;
    private TextView txtNoData;
    private ProgressBar progressBar;
    private TextView tv_error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromServer("1");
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
        tv_error = (TextView) findViewById(R.id.tv_error);
        listViewApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent();
                // position indexes mActionBean.mActionBeans, the same bean the adapter was built
                // from. ActionDetailActivity reads only the "id" extra out of those put here.
                mIntent.putExtra("id", mActionBean.mActionBeans.get(position).id);
                mIntent.putExtra("title", mActionBean.mActionBeans.get(position).title);
                mIntent.putExtra("actimg", mActionBean.mActionBeans.get(position).actimg);
                mIntent.putExtra("usercount", mActionBean.mActionBeans.get(position).usercount);
                mIntent.putExtra("time", mActionBean.mActionBeans.get(position).time);
                mIntent.setClass(ActionsActivity.this, ActionDetailActivity.class);
                startActivity(mIntent);
            }

        });
        btn_back.setOnClickListener(this);
        tv_error.setOnClickListener(this);
    }

    /**
     * In this class only page "1" is ever requested, from onCreate and from the retry tap. Each
     * success builds a new adapter, so the list is replaced, not added to.
     */
    public void getDataFromServer(String currentPage) {
        boolean isConnect = BusinessUtils.getNetConnectStatus(this);
        if (!isConnect) {
            Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();

        } else {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams mRequestParams = RequestParamesUtil.getRequestParams(ActionsActivity.this,
                    R.string.app_yx_action_server_url, currentPage);
            client.get(getString(R.string.app_yx_action_server_url), mRequestParams, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Hides the retry view while a new request is loading.
                    tv_error.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    tv_error.setVisibility(View.GONE);
                    ActionHandler mActionHandler = new ActionHandler();
                    Object resultObject = mActionHandler.parseJSON(response);
                    if (resultObject instanceof ActionBean) {
                        mActionBean = (ActionBean) resultObject;
                        mActionListAdapter = new ActionListAdapter(mActionBean, ActionsActivity.this);
                        listViewApp.setAdapter(mActionListAdapter);
                        // An empty result still counts as a success: the list is set, and the
                        // no-data text is shown instead of the retry view.
                        if (mActionListAdapter.getCount() == 0) {
                            txtNoData.setVisibility(View.VISIBLE);
                        } else {
                            txtNoData.setVisibility(View.GONE);
                        }
                    } else {
                        if (resultObject instanceof ErrorBean) {
                            // A list that is already loaded stays on screen after a later error;
                            // the retry view only covers a failed first load.
                            if (mActionBean == null) {
                                tv_error.setVisibility(View.VISIBLE);
                            }
                            showError((ErrorBean) resultObject);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Hidden here so the progress bar goes away after both success and failure.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    if (mActionBean == null) {
                        tv_error.setVisibility(View.VISIBLE);
                    }
                    if (error instanceof ConnectException) {
                        Toast.makeText(getApplicationContext(), R.string.tost_message_network_error, Toast.LENGTH_SHORT)
                                .show();
                    }
                    else if (error instanceof HttpResponseException) {
                        Toast.makeText(getApplicationContext(), R.string.toast_message_server_mothod_error, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.tv_error:
                getDataFromServer("1");
                break;
        }
    }

    @Override
    public void getDataFromServer() {

    }

}
