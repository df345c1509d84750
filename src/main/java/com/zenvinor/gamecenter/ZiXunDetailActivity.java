/*
 * Loads one news article, chosen by the intent extra "id", and shows its title and its HTML body.
 * getZXDetailDataFromServer checks connectivity, then sends an asynchronous GET built by
 * RequestParamesUtil. The response handler switches the progress bar, the retry view and the
 * no-data text. A parsed ZxDetailBean is turned into a view by DiebaoHtmlParser and placed in
 * layout_article. Tapping the retry view sends the request again for the same id, and the back
 * button finishes the activity.
 */
package com.zenvinor.gamecenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.ZxDetailBean;
import com.zenvinor.gamecenter.handler.ZxDetailHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.DiebaoHtmlParser;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class ZiXunDetailActivity extends GameBaseActivity implements
        View.OnClickListener {

    private ZxDetailBean mZxDetailBean;
    /** 返回按钮 */
    private Button btnback;

    /** 错误重新加载 */
    private TextView tv_error;
    /** 加载提示的View */
    private ProgressBar progressBar;
    /** 没有数据的提示 */
    private TextView txtNoData;
    // 当前刷新的id值
    private String id;

    private TextView text_title;
    private LinearLayout layout_article;

    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives a null id, which is passed to the request builder as it is.
        id = getIntent().getStringExtra("id");
        getZXDetailDataFromServer(id);

    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_zx_detail);
    }

    @Override
    public void findViewById() {
        btnback = (Button) findViewById(R.id.btnback);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tv_error = (TextView) findViewById(R.id.tv_error);
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        layout_article = (LinearLayout) findViewById(R.id.layout_article);
        text_title = (TextView) findViewById(R.id.text_title);
        tv_error.setOnClickListener(this);
        btnback.setOnClickListener(this);
    }



    public void getZXDetailDataFromServer(String id) {
        // Without a connection only a toast appears: no request is sent and no view is changed.
        if (!BusinessUtils.getNetConnectStatus(this)) {
            Toast.makeText(this, R.string.no_error,
                    Toast.LENGTH_SHORT).show();
        } else {
            // 实例化拼接地址器
            RequestParams mRequestParams = RequestParamesUtil.getRequestParams(
                    this, R.string.app_yx_zudetail_server_url,id);
            // 实例化网络请求访问器
            AsyncHttpClient client = new AsyncHttpClient();
            // 请求服务器查询数据
            client.get(getString(R.string.app_yx_zudetail_server_url),
                    mRequestParams, new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();

                            // Hides any earlier retry view at the start of every attempt,
                            // including one triggered from tv_error.
                            tv_error.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            tv_error.setVisibility(View.GONE);
                            ZxDetailHandler mZxDetailHandler = new ZxDetailHandler();
                            Object resultObject = mZxDetailHandler
                                    .parseJSON(response);
                            // Any other result leaves the page unchanged; an ErrorBean is shown as a toast, with the
                            // retry view as after a failure.
                            if (resultObject instanceof ZxDetailBean) {
                                ZxDetailBean article = (ZxDetailBean) resultObject;
                                txtNoData.setVisibility(View.GONE);
                                text_title.setText(article.title);

                                // The article HTML becomes a single view, sized below to full
                                // width and its own height.
                                View articleView =  DiebaoHtmlParser.getDocument(ZiXunDetailActivity.this, article.content,16);
                                // 把解析出的图文内容加入文章布局
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                                // Clearing first keeps a repeated load from stacking a second copy
                                // of the article.
                                layout_article.removeAllViews();
                                layout_article.addView(articleView,lp);

                            } else if (resultObject instanceof ErrorBean) {
                                // The retry view is shown only while mZxDetailBean is null; the
                                // ErrorBean itself is passed to showError in either case.
                                if (mZxDetailBean == null) {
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
                            // isRefresh is cleared on every failure.
                            isRefresh = false;
                            // 如果首次自动进入查询,没有数据退出,出现重新加载
                            if (mZxDetailBean == null) {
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
                id = getIntent().getStringExtra("id");
                getZXDetailDataFromServer(id);
                break;
            case R.id.btnback:
                finish();
                break;

            default:
                break;
        }
    }

}
