/*
 * Routes the app at launch: onCreate starts either the first-run screen or the main screen,
 * depending on the is_first preference, then finishes at once. It also holds ad-loading code.
 * getAdDataFromServer fetches the ad, writes the raw JSON to the disk cache and shows the ad's
 * picture. getDataFromServer parses that cached JSON back into mAdWelcomeBean. Neither loader is
 * called from the onCreate shown here.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.AdWelcomeBean;
import com.zenvinor.gamecenter.handler.AdWelcomeHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.zenvinor.utils.CacheUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class AdWelcomeActivity extends GameBaseActivity implements View.OnClickListener {
    public static String[] TOP_ACTIVITY_NAME = {"SlidingTitleBar"};
    private ImageView imageView_ad;
    private AdWelcomeBean mAdWelcomeBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // is_first defaults to true, so with no stored value the first-run screen opens.
        if (mSharedPreferences.getBoolean("is_first", true)) {
            startActivity(new Intent(this, WelcomeAdActivity.class));
        } else {
            startActivity(new Intent(this, SlidingTitleBar.class));
        }
        // Finishing right after starting the next screen keeps this one off the back stack, so
        // Back does not return to it.
        finish();
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_adwelcome);
    }

    @Override
    public void findViewById() {
        imageView_ad = (ImageView) findViewById(R.id.imageView_ad);
        imageView_ad.setOnClickListener(this);
    }

    public void getAdDataFromServer() {
        boolean isConnect = BusinessUtils.getNetConnectStatus(this);
        if (!isConnect) {
            Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();

        } else {
            RequestParams mRequestParams = RequestParamesUtil.getRequestParams(AdWelcomeActivity.this,
                    R.string.app_yx_advert_server_url);
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(getString(R.string.app_yx_advert_server_url), mRequestParams, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    AdWelcomeHandler mAdWelcomeHandler = new AdWelcomeHandler();
                    Object resultObject = mAdWelcomeHandler.parseJSON(response);
                    if (resultObject instanceof AdWelcomeBean) {
                        // Only a response that parses as an AdWelcomeBean is cached, so
                        // getDataFromServer later reads back JSON that this handler has already
                        // accepted.
                        CacheUtils.cacheDataToDisk(AdWelcomeActivity.this, response);
                        mAdWelcomeBean = (AdWelcomeBean) resultObject;
                        ImageLoader.getInstance().displayImage(mAdWelcomeBean.advertpic, imageView_ad);
                    } else {
                        // Any other result changes nothing, because both branches are empty.
                        boolean isError = resultObject instanceof ErrorBean;
                        if (isError) {
                        } else {
                        }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    if (error instanceof ConnectException) {
                        Toast.makeText(AdWelcomeActivity.this, R.string.tost_message_network_error, Toast.LENGTH_SHORT)
                                .show();
                    }
                    else if (error instanceof HttpResponseException) {
                        Toast.makeText(AdWelcomeActivity.this, R.string.toast_message_server_mothod_error, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AdWelcomeActivity.this, content, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }

    @Override
    public void getDataFromServer() {
        // If the cache does not return a JSONObject, mAdWelcomeBean and the progress dialog are
        // left as they are.
        Object cachedData = CacheUtils.readCacheDataFromDisk(AdWelcomeActivity.this);
        if (cachedData instanceof JSONObject) {
            AdWelcomeHandler mAdWelcomeHandler = new AdWelcomeHandler();
            Object resultObject = mAdWelcomeHandler.parseJSON((JSONObject) cachedData);
            if (resultObject instanceof AdWelcomeBean) {
                // The progress dialog is cancelled only when the cached JSON parses into an ad
                // bean.
                cancleProcessDialog();
                mAdWelcomeBean = (AdWelcomeBean) resultObject;
            }
        }
    }
}
