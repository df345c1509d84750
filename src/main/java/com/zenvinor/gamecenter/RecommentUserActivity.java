/*
 * Lets the user reply to another user: the launching intent supplies the target's avatar URL and
 * nickname, along with an item id, a class id and a type that are passed unchanged into the
 * request. onCreate shows the nickname after a label, fills the edit box with "Reply", the
 * nickname and a colon, loads the avatar, and records an analytics event for the page. A submit
 * click trims the text, rejects an empty one, and then sends the id, the stored uid, the class id,
 * the text and the type through getDataFromServer. A ReconmentBean result shows a success toast,
 * returns RESULT_OK and finishes, while an ErrorBean goes to showError.
 */
package com.zenvinor.gamecenter;

import android.app.Activity;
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
import com.umeng.analytics.MobclickAgent;

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class RecommentUserActivity extends GameBaseActivity implements View.OnClickListener {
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
	private TextView et_username;
	private String userid;
	/**
	 * Taken from the intent extra "type" instead of being fixed, so the caller chooses the value
	 * sent as the last request parameter.
	 */
	private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userpic = getIntent().getStringExtra("userpic");
        Id = getIntent().getStringExtra("id");
        classId = getIntent().getStringExtra("classid");
        nickname = getIntent().getStringExtra("nickname");
        type = getIntent().getStringExtra("type");
        
        // These calls need et_username and editFeedContent to be bound already; if the view lookup
        // has not run during super.onCreate, they throw NullPointerException.
        et_username.setText(getString(R.string.txt_edit_nikename) + nickname);
        // This is real text, not a hint: for the nickname Ann the box holds "ReplyAnn:", which
        // passes the empty check if it is submitted unchanged.
        editFeedContent.setText("Reply"+nickname + ":");
        editFeedContent.setTextColor(Color.parseColor("#999999"));
        
        ImageLoader.getInstance().displayImage(userpic,imgUserIcon);
        // Logs an event through MobclickAgent under the "Page_id" key each time the screen is
        // created.
        MobclickAgent.onEvent(this, "Page_id", "回复页面");
    }
    
	@Override
	public void setContentLayout() {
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
    /**
     * All five values and the endpoint resource go into the request parameters; trpe carries the
     * type read from the intent.
     */
    public void getDataFromServer(String id,String uid, String classid, String content,String trpe) {

        // Without connectivity the method only shows a toast and returns without a request.
        if (!BusinessUtils.getNetConnectStatus(this)) {
            Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
        } else {
            AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
            RequestParams mParam = RequestParamesUtil.getRequestParams(this, R.string.app_yx_reconment_server_url,id,uid,classid,content,trpe);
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
                    // A new handler is created for each response, and the field keeps only the
                    // latest one.
                    mReconmentHandler = new ReconmentHandler();
                    Object objResult = mReconmentHandler.parseJSON(response);
	                if (objResult instanceof ReconmentBean) {
	                    Toast.makeText(getApplicationContext(),R.string.txt_comment_success, Toast.LENGTH_SHORT).show();
	                    // RESULT_OK is set before finish so the launching activity can tell that
	                    // the reply was accepted.
	                    setResult(Activity.RESULT_OK);
		                finish();
		                }  else if (objResult instanceof ErrorBean) {
		                    showError((ErrorBean) objResult);
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // A connection error shows the network message, an HTTP status error shows the
                    // server-error text followed by content, and anything else shows content
                    // alone.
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
	            // Text made only of spaces trims to "", its length is 0, and the hint is shown
	            // instead of a request.
	            if (commentstring.length() == 0) {
	                Toast.makeText(getApplicationContext(),R.string.txt_hite_edit, Toast.LENGTH_SHORT).show();
	                break;
	            } else {
                    // The uid is kept in a field before sending; when the preference is missing it
                    // is an empty string.
                    userid = mSharedPreferences.getString("uid", "");
	                getDataFromServer(Id,userid,classId,commentstring,type);
	    		 }
	    		break;
    	    case R.id.btnback:
    	    	finish();
    	        break;
        }

    }
}
