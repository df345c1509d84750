/*
 * Lets the user type a comment on an item whose id arrives in the launching intent under "id", and
 * sends it to the comment endpoint with the type "huati". A submit click trims the text, rejects
 * an empty one with a hint, and otherwise reads the user id from mSharedPreferences and calls the
 * four-argument getDataFromServer. That method checks connectivity, builds request parameters from
 * the endpoint resource and the four values, and issues a GET whose callbacks show and close a
 * progress dialog. A response parsed as ReconmentBean shows a success toast, returns RESULT_OK to
 * the caller and closes the screen, while an ErrorBean is handed to showError.
 */
package com.zenvinor.gamecenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.net.ConnectException;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;

public class RecommentHotTakeActivity extends GameBaseActivity implements View.OnClickListener {
    private ReconmentHandler mReconmentHandler;
    /**
     * Item id from the intent extra "id", or null when the launching intent has no such extra.
     */
    private String Id;
    private EditText editFeedContent;
    private Button btnSubmit;
    /**
     * Trimmed text from the edit box, overwritten on every submit click.
     */
    private String commentstring;
	private Button btnback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Id = getIntent().getStringExtra("id");
    
    }
    
	@Override
	public void setContentLayout() {
		  setContentView(R.layout.activity_comment_hottake);
	}

	@Override
	public void findViewById() {
		 btnback = (Button) findViewById(R.id.btnback);
	        btnSubmit = (Button) findViewById(R.id.btnSubmit);
	        editFeedContent = (EditText) findViewById(R.id.editFeedContent);
	        // Both buttons report to onClick, which tells them apart by view id.
	        btnback.setOnClickListener(this);
	        btnSubmit.setOnClickListener(this);
		
	}

    public void getDataFromServer(String id,String uid, String content,String type) {

        // Without connectivity the method only shows a toast, and no request or progress dialog
        // follows.
        if (!BusinessUtils.getNetConnectStatus(this)) {
            Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
        } else {
            AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
            RequestParams mParam = RequestParamesUtil.getRequestParams(this, R.string.app_yx_reconment_server_url,id,uid,content,type);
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
                    // A new handler is created for each response, so mReconmentHandler only ever
                    // holds the parser of the latest reply.
                    mReconmentHandler = new ReconmentHandler();
                    Object objResult = mReconmentHandler.parseJSON(response);
                    // A result that is neither bean type, null for example, leaves the screen open
                    // with no message once the dialog closes.
                    if (objResult instanceof ReconmentBean) {
                        Toast.makeText(getApplicationContext(),R.string.txt_comment_success, Toast.LENGTH_SHORT).show();
    	                  // RESULT_OK tells the launching activity that the comment was accepted,
    	                  // and it is set before finish so the caller receives it.
    	                  setResult(Activity.RESULT_OK);
                          finish();
                    } else if (objResult instanceof ErrorBean) {
                        showError((ErrorBean) objResult);
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // Failures are handled in three ways: a connection error shows the network
                    // message, an HTTP status error shows the server-error text followed by
                    // content, and any other error shows content alone.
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
    public void getDataFromServer() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
	        case R.id.btnSubmit:
	        	commentstring = editFeedContent.getText().toString().trim();
	            // Trimming comes first, so input made only of spaces counts as empty: "   "
	            // becomes "", its length is 0, and the hint is shown instead of a request.
	            if (commentstring.length() == 0) {
	                Toast.makeText(getApplicationContext(),R.string.txt_hite_edit, Toast.LENGTH_SHORT).show();
	                break;
	            } else {
	            	// Reads the id from the intent again, so the value sent is always the intent's
	            	// extra and never a value held over in Id.
	            	Id = getIntent().getStringExtra("id");
                    // When no "uid" is stored, the default is an empty string and the request is
                    // still sent with it.
                    String userid = mSharedPreferences.getString("uid", "");
                    getDataFromServer(Id,userid, commentstring,"huati");
	    		 }
	    		break;
    	    case R.id.btnback:
    	    	finish();
    	        break;
        }

    }
}
