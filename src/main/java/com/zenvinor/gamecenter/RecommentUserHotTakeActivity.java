/*
 * Lets the user post a comment addressed to another user, with the intent supplying that user's
 * username, nickname and avatar URL together with the item and class ids. onCreate shows the
 * nickname after a fixed label, fills the edit box with "@" and the username, and loads the avatar
 * through ImageLoader. A submit click trims the text, rejects an empty one, and then calls
 * getDataFromServer with the id, the stored uid, the class id, the text and the fixed type "game".
 * On a parsed ReconmentBean it shows a success toast and finishes without setting a result, while
 * an ErrorBean goes to showError.
 */
package com.zenvinor.gamecenter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.ReconmentBean;
import com.zenvinor.gamecenter.handler.ReconmentHandler;
import com.zenvinor.gamecenter.utils.BusinessUtils;
import com.zenvinor.gamecenter.utils.RequestParamesUtil;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class RecommentUserHotTakeActivity extends GameBaseActivity implements View.OnClickListener {
    private ReconmentHandler mReconmentHandler;
    private EditText editFeedContent;
    private Button btnSubmit;
    private String commentstring;
	private Button btnback;
	private String Id;
	private String classId;
	private ImageView imgUserIcon;
	private String nickname;
	private String userpic;
	/**
	 * Username of the addressed user, used only to build the "@" prefix in the edit box.
	 */
	private String username;
	private TextView et_username;
	private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        username = getIntent().getStringExtra("username");
        userpic = getIntent().getStringExtra("userpic");
        Id = getIntent().getStringExtra("id");
        classId = getIntent().getStringExtra("classid");
        nickname = getIntent().getStringExtra("nickname");
        // Needs et_username and editFeedContent to be bound by the time super.onCreate returns;
        // otherwise these calls throw NullPointerException.
        et_username.setText("Nickname：" + nickname);
        // The prefix is real text: the username bob gives "@bob", and a missing extra is joined in
        // as "@null". Either one passes the empty check if it is submitted unchanged.
        editFeedContent.setText("@" + username);
        editFeedContent.setTextColor(Color.parseColor("#999999"));
        
		    ImageLoader mImageLoader = ImageLoader.getInstance();
        mImageLoader.displayImage(userpic,imgUserIcon);
    }
    
	@Override
	public void setContentLayout() {
		  // Uses the same layout resource as RecommentUserActivity, so the same view ids are
		  // looked up below.
		  setContentView(R.layout.activity_comment_user);
	}

	@Override
	public void findViewById() {
		 btnback = (Button) findViewById(R.id.btnback);
	     btnSubmit = (Button) findViewById(R.id.btnSubmit);
	     imgUserIcon = (ImageView) findViewById(R.id.imgUserIcon);
	     et_username = (TextView) findViewById(R.id.et_username);
	     editFeedContent = (EditText) findViewById(R.id.editFeedContent);
	     btnback.setOnClickListener(this);
	     btnSubmit.setOnClickListener(this);
		
	}
	  @Override
	    public void getDataFromServer() {

	    }
    public void getDataFromServer(String id,String uid, String classid, String content,String type) {

        // Without connectivity the method only shows a toast, and no request is made.
        if (!BusinessUtils.getNetConnectStatus(this)) {
            Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
        } else {
            AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
            // The five values go into the request parameters together with the endpoint resource,
            // in the order id, uid, classid, content and type.
            RequestParams mParam = RequestParamesUtil.getRequestParams(this, R.string.app_yx_reconment_server_url,id,uid,classid,content,type);
            mAsyncHttpClient.get(getString(R.string.app_yx_reconment_server_url), mParam, new JsonHttpResponseHandler() {
              
                @Override
                public void onStart() {
                    super.onStart();
                    showProcessDialog(IS_SINGLE_ACTIVITY);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    cancleProcessDialog();
                }

                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    // A fresh handler parses each response and replaces the previous one in the
                    // field.
                    mReconmentHandler = new ReconmentHandler();
                    Object objResult = mReconmentHandler.parseJSON(response);
	                if (objResult instanceof ReconmentBean) {
	                    Toast.makeText(getApplicationContext(),R.string.txt_comment_success, Toast.LENGTH_SHORT).show();
		                      // No result is set before finish, so the caller receives the default
		                      // RESULT_CANCELED.
		                      finish();
		                }  else if (objResult instanceof ErrorBean) {
		                    showError((ErrorBean) objResult);
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // A connection error shows the network message, an HTTP status error appends
                    // content to the server-error text, and anything else shows content on its
                    // own.
                    if (error instanceof ConnectException) {
                        Toast.makeText(getApplicationContext(), getString(R.string.tost_message_network_error), Toast.LENGTH_SHORT).show();
                    } else if (error instanceof HttpResponseException) {
                        Toast.makeText(getApplicationContext(), getString(R.string.toast_message_server_mothod_error) + content, Toast.LENGTH_SHORT).show();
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
	        case R.id.btnSubmit:
	        	commentstring = editFeedContent.getText().toString().trim();
	            // Whitespace-only input trims to length 0, which shows the hint and sends nothing.
	            if (commentstring.length() == 0) {
	                Toast.makeText(getApplicationContext(),R.string.txt_hite_edit, Toast.LENGTH_SHORT).show();
	                break;
	            } else {
                    userid = mSharedPreferences.getString("uid", "");
	            	// The type is always "game" here, whatever extras the intent carried.
	            	getDataFromServer(Id,userid,classId,commentstring,"game");
	    		 }
	    		break;
    	    case R.id.btnback:
    	    	finish();
    	        break;
        }

    }
}
