/*
 * Loads a paged list of followed games from the server and shows it in a ListView through
 * FollowGameAdapter. The user can switch into an edit mode and delete the selected games in one
 * request, after which the list is fetched again. onCreate, onResume and the error text all call
 * getGameDataFromServer for the same list owner: the intent's "userid" when it is usable,
 * otherwise the stored "uid". The two server calls share the fields mFollowGameListBean,
 * currentPage, isRefresh and ischange. Tapping a row opens DetailActivity for that game.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.adapter.FollowGameAdapter;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.DeleteBean;
import com.zenvinor.gamecenter.bean.FollowGameListBean;
import com.zenvinor.gamecenter.handler.DeleteHandler;
import com.zenvinor.gamecenter.handler.FollowGameListHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class ListGameActivity extends GameBaseActivity implements View.OnClickListener {

    /**
     * Footer that is taken off the list once a response reports the last page.
     */
    private View loadingView;// 加载动画
    private TextView tv_error, txtNoData;

    private ProgressBar progressBar;

    private ListView listViewApp;

    /**
     * Page number sent with each list request. It starts at 1, and only a successful load of a
     * page above 1 advances it.
     */
    private int currentPage = 1;
    /**
     * True while more pages remain. A load of the last page or a failed list load sets it false,
     * while a failed delete sets it true.
     */
    private boolean isRefresh = false;
    /**
     * Edit-mode flag, true while the bottom delete bar is shown. setIschange flips it, and a
     * successful delete resets it to false.
     */
    private boolean ischange = false;


    /**
     * Accumulated list of followed games. It stays null until a first page arrives, so a failed
     * load shows tv_error only when nothing has loaded yet.
     */
    private FollowGameListBean mFollowGameListBean;
    private FollowGameAdapter mFollowGameAdapter;

    private Button btnback, btn_delete;
    private Button btn_remove;
    private DeleteBean mDeleteBean;
    private String uid;
    private RelativeLayout rel_Buttom;
    private String userid;
    private List<HashMap<String, Object>> list = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "Page_id", "关注游戏页面");
        uid = mSharedPreferences.getString("uid", "");
        userid = getIntent().getStringExtra("userid");

        // Another user's id is used unless it is empty or the literal text "uid". In that case the
        // stored uid is used and the remove button is offered.
        if (userid != null && userid.length() > 0 && !userid.equals("uid")) {

            getGameDataFromServer(userid, currentPage);
            btn_remove.setVisibility(View.GONE);
        } else {
            getGameDataFromServer(uid, currentPage);
            btn_remove.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fetches again every time the screen returns, so a first launch requests the list from both
     * onCreate and here. The stored uid is read into a local, leaving the field unchanged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String uid = mSharedPreferences.getString("uid", "");
        userid = getIntent().getStringExtra("userid");

        if (userid != null && userid.length() > 0 && !userid.equals("uid")) {

            getGameDataFromServer(userid, currentPage);
            btn_remove.setVisibility(View.GONE);
        } else {
            getGameDataFromServer(uid, currentPage);
            btn_remove.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_follow_game);
    }

    @Override
    public void findViewById() {
        btnback = (Button) findViewById(R.id.btnback);
        btn_remove = (Button) findViewById(R.id.btn_remove);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        tv_error = (TextView) findViewById(R.id.tv_error);
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        listViewApp = (ListView) findViewById(R.id.listViewApp);
        listViewApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent();
                // The same gameid is passed under both "app_id" and "yxid" for DetailActivity.
                mIntent.putExtra("app_id", mFollowGameListBean.mFollowGameListBeans.get(position).gameid);
                mIntent.putExtra("yxid", mFollowGameListBean.mFollowGameListBeans.get(position).gameid);
                mIntent.setClass(ListGameActivity.this, DetailActivity.class);
                startActivity(mIntent);
            }
        });
        rel_Buttom = (RelativeLayout) findViewById(R.id.rel_Buttom);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btnback.setOnClickListener(this);
        tv_error.setOnClickListener(this);
        btn_remove.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
    }

    @Override
    public void getDataFromServer() {

    }


    /**
     * 编辑状态
     */
    public void showCheckBoxListView() {

    }


    /*
     * 编辑删除
     *
     */
    public void getDeleleteDataFromServer(String type, String uid, String id) {


        // type is sent as "gm" by the delete button, and id holds one gameid or several joined by
        // commas.
        RequestParams mRequestParams = RequestParamesUtil.getRequestParams(ListGameActivity.this, R.string.app_yx_dellist_server_url, type, uid, id);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getString(R.string.app_yx_dellist_server_url), mRequestParams, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();


            }

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                DeleteHandler mDeleteHandler = new DeleteHandler();
                Object resultObject = mDeleteHandler.parseJSON(response);
                // On a successful delete the list is fetched again at currentPage with the stored
                // uid. Edit mode is left by restoring the button label, clearing ischange and
                // hiding the bottom bar.
                if (resultObject instanceof DeleteBean) {
                    String uid = mSharedPreferences.getString("uid", "");
                    getGameDataFromServer(uid, currentPage);


                    mDeleteBean = (DeleteBean) resultObject;
                    btn_remove.setText(R.string.txt_compile);
                    ischange = false;
                    rel_Buttom.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), R.string.txt_operation_succeed, Toast.LENGTH_SHORT).show();

                } else if (resultObject instanceof ErrorBean) {
                    Toast.makeText(getApplicationContext(), R.string.txt_operation_failure, Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFinish() {
                super.onFinish();


            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

                // A failed delete leaves the list as it was and only reports the error.
                isRefresh = true;

                // The toast is chosen by failure type. A connection failure gets the network
                // message, an HTTP error status gets the server message, and anything else shows
                // the raw content text.
                if (error instanceof ConnectException) {
                    Toast.makeText(getApplicationContext(), R.string.tost_message_network_error, Toast.LENGTH_SHORT).show();
                } else if (error instanceof HttpResponseException) {
                    Toast.makeText(getApplicationContext(), R.string.toast_message_server_mothod_error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*
     * 获取游戏列表
     *
     */

    public void getGameDataFromServer(String uid, int page) {

        // When offline, no request is made and only a toast is shown.
        if (!BusinessUtils.getNetConnectStatus(this)) {
            Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
        } else {


            // The page number is sent as text, so page 1 becomes "1".
            RequestParams mRequestParams = RequestParamesUtil.getRequestParams(ListGameActivity.this, R.string.app_yx_mygame_server_url, uid, page + "");
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(getString(R.string.app_yx_mygame_server_url), mRequestParams, new JsonHttpResponseHandler() {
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
                    FollowGameListHandler mFollowGameListHandler = new FollowGameListHandler();
                    Object resultObject = mFollowGameListHandler.parseJSON(response);
                    if (resultObject instanceof FollowGameListBean) {
                        FollowGameListBean pageFollowGameListBean = (FollowGameListBean) resultObject;
                        // Page 1 replaces the whole list and builds a new adapter. An empty result
                        // shows txtNoData instead.
                        if (page == 1) {
                            mFollowGameListBean = pageFollowGameListBean;
                            mFollowGameAdapter = new FollowGameAdapter(mFollowGameListBean, ListGameActivity.this);
                            listViewApp.setAdapter(mFollowGameAdapter);
                            if (mFollowGameAdapter.getCount() == 0) {
                                txtNoData.setVisibility(View.VISIBLE);
                            } else {
                                txtNoData.setVisibility(View.GONE);
                            }
                        } else if (page > 1) {
                            mFollowGameListBean.mFollowGameListBeans.addAll(pageFollowGameListBean.mFollowGameListBeans);
                            if (mFollowGameAdapter != null) {
                                mFollowGameAdapter.notifyDataSetChanged();
                                listViewApp.requestLayout();
                            } else {
                                mFollowGameAdapter = new FollowGameAdapter(pageFollowGameListBean, ListGameActivity.this);
                                listViewApp.setAdapter(mFollowGameAdapter);
                            }

                        }
                        // Only pages above 1 move the counter. Loading page 2 makes currentPage 3,
                        // while a page 1 load leaves it unchanged.
                        if (page != 1) {
                            currentPage += 1;
                        }
                        // The last page is detected when the response's currentPage equals its
                        // totalCount. isRefresh then records whether more remain.
                        if (pageFollowGameListBean.currentPage.equals(pageFollowGameListBean.totalCount)) {
                            listViewApp.removeFooterView(loadingView);
                            isRefresh = false;
                        } else {
                            isRefresh = true;
                        }
                    } else if (resultObject instanceof ErrorBean) {

                    }


                }

                @Override
                public void onFinish() {
                    super.onFinish();

                    // The progress bar is hidden after both success and failure.
                    progressBar.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);

                    isRefresh = false;

                    // The tappable error text appears only when no page has ever loaded. A tap on
                    // it retries the request.
                    if (mFollowGameListBean == null) {
                        tv_error.setVisibility(View.VISIBLE);

                    }

                    if (error instanceof ConnectException) {
                        Toast.makeText(getApplicationContext(), R.string.tost_message_network_error, Toast.LENGTH_SHORT).show();
                    } else if (error instanceof HttpResponseException) {
                        Toast.makeText(getApplicationContext(), R.string.toast_message_server_mothod_error, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

    }

    /**
     * Flips edit mode each time it is called, so two calls restore the original state.
     */
    public void setIschange() {
        if (ischange) {
            ischange = false;
        } else {
            ischange = true;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_error:
                // The same list owner as onCreate and onResume choose.
                getGameDataFromServer(userid != null && userid.length() > 0 && !userid.equals("uid") ? userid : uid, currentPage);


                break;
            case R.id.btnback:

                finish();
                break;
            case R.id.btn_remove:
                // The label and bottom bar follow the state before the flip. Leaving edit mode
                // restores the compile label and hides the bar. The adapter is told through
                // setIsremove only if a list has already loaded.
                if (!ischange) {
                    btn_remove.setText(R.string.capture_cancle_open);
                    rel_Buttom.setVisibility(View.VISIBLE);
                } else if (ischange) {
                    btn_remove.setText(R.string.txt_compile);
                    rel_Buttom.setVisibility(View.GONE);
                }
                setIschange();
                if (mFollowGameAdapter != null) {
                    mFollowGameAdapter.setIsremove();
                }
                break;

            case R.id.btn_delete:
                if (mFollowGameListBean != null) {
                    // The ids of rows marked isremove are joined with commas. For example, marked
                    // gameids 12 and 40 give "12,40", and the buffer stays null when nothing is
                    // marked.
                    StringBuffer mBuffer = null;
                    int gameCount = mFollowGameListBean.mFollowGameListBeans.size();
                    for (int i = 0; i < gameCount; i++) {
                        if (mFollowGameListBean.mFollowGameListBeans.get(i).isremove) {
                            if (mBuffer == null)
                                mBuffer = new StringBuffer(mFollowGameListBean.mFollowGameListBeans.get(i).gameid);
                            else
                                mBuffer.append(",").append(mFollowGameListBean.mFollowGameListBeans.get(i).gameid);


                        }
                    }


                    uid = mSharedPreferences.getString("uid", "");
                    // A delete request is sent only when at least one game is marked. Otherwise a
                    // toast is shown and the bottom bar is made unclickable.
                    if (mBuffer != null && mBuffer.toString().length() > 0) {
                        getDeleleteDataFromServer("gm", uid, mBuffer.toString());
                        mFollowGameListBean.mFollowGameListBeans.remove(mBuffer.toString());
                        mFollowGameAdapter.notifyDataSetChanged();
                    } else {
                        rel_Buttom.setClickable(false);
                        Toast.makeText(getApplicationContext(), R.string.txt_no_detail, Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            default:
                break;
        }
    }

}
