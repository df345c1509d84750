/*
 * Shows a shared post, passed in the intent as a PhotoShareBean, and lets the user send a comment
 * on it, optionally prefilled as a reply to a nickname. onCreate reads the bean along with the
 * classid, username and nickname extras, fills the header views, and loads the avatar and photo
 * through ImageLoader, choosing for each image between the disk cache, a network load and a
 * placeholder icon. A submit click trims the text, rejects an empty one, and calls
 * getDataFromServer with the post's shareId, the stored uid, the classid and the text. That method
 * picks one of two parameter sets depending on whether classid is empty and sends a GET with the
 * type "gxpic". On a parsed ReconmentBean it shows a success toast and finishes without setting a
 * result.
 */
package com.zenvinor.gamecenter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.bean.ErrorBean;
import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.bean.PhotoShareBean;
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

public class RecommentShareActivity extends GameBaseActivity implements View.OnClickListener {
    private ReconmentHandler mReconmentHandler;
    /**
     * The post being commented on: its shareId becomes the request id, and its other fields fill
     * the header views.
     */
    private PhotoShareBean mPhotoShareBean;

    private EditText editFeedContent;
    private Button btnSubmit;
    private String commentstring;
	private Button btnback;

	private ImageView userPic;
	private TextView userName;
	private TextView shareDate;
	private TextView shareContent;
	private ImageView sharePhoto;

	/**
	 * Optional class id from the intent; a null or empty value selects the request form that
	 * leaves it out.
	 */
	private String mCalssid;

	private String mOriUserName;
	private String mOriNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取从列表中传递过来的分享bean对象
        mPhotoShareBean = (PhotoShareBean) getIntent().getSerializableExtra("share_bean");
        
        mCalssid = getIntent().getStringExtra("classid");

        //评论的原用户名
        mOriUserName = getIntent().getStringExtra("username");

        //评论的原昵称
        mOriNickName = getIntent().getStringExtra("nickname");

        //原昵称不为空时填充编辑框
        if (!TextUtils.isEmpty(mOriNickName)) {
            // Fills the box with real text rather than a hint: the reply label, then the nickname,
            // then a colon. That prefix is not cleared, so submitting it unchanged sends it as the
            // comment.
            editFeedContent.setText(getString(R.string.txt_reply)+mOriNickName+":");
        }
        // The grey colour is applied whether or not a prefix was filled in.
        editFeedContent.setTextColor(Color.parseColor("#999999"));

        ImageLoader mImageLoader = ImageLoader.getInstance();

        //设置用户头像
        if (mPhotoShareBean.userPic != null && mImageLoader.getDiscCache().get(mPhotoShareBean.userPic).exists()) {
			mImageLoader.displayImage(mPhotoShareBean.userPic,userPic);
        } else {
			// When there is no cached copy, the flow_set_key preference decides: false loads the
			// URL through ImageLoader, true shows the launcher icon. For example, with the flag
			// true and an uncached avatar, the icon stays in place.
			boolean flow_key = BusinessUtils.getSharedPreference(RecommentShareActivity.this).getBoolean("flow_set_key",false);

			if (!flow_key) {
				mImageLoader.displayImage(mPhotoShareBean.userPic,userPic);
			}else{
				userPic.setImageResource(R.drawable.ic_launcher_icon);
			}
        }

        
        //用户昵称
        userName.setText(mPhotoShareBean.userName);
        
        //分享时间
        shareDate.setText(mPhotoShareBean.shareDate);
        
        //分享的内容
        shareContent.setText(mPhotoShareBean.shareContent);
        
        //分享的图片
        if (mPhotoShareBean.sharePhoto != null && mImageLoader.getDiscCache().get(mPhotoShareBean.sharePhoto).exists()) {
			mImageLoader.displayImage(mPhotoShareBean.sharePhoto,sharePhoto);
        } else {
			// The same rule as for the avatar: a null photo URL or an uncached photo ends up here
			// and, with flow_set_key true, shows the launcher icon.
			boolean flow_key = BusinessUtils.getSharedPreference(RecommentShareActivity.this).getBoolean("flow_set_key",false);

			if (!flow_key) {
				mImageLoader.displayImage(mPhotoShareBean.sharePhoto,sharePhoto);
			}else{
				sharePhoto.setImageResource(R.drawable.ic_launcher_icon);
			}
        }
    }
    
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_comment_share);
	}

	@Override
	public void findViewById() {
		// onCreate writes to every view looked up here, so these lookups must already have run by
		// the time onCreate returns from super.onCreate.
		btnback = (Button) findViewById(R.id.btnback);
		//分享内容模块
        userPic = (ImageView) findViewById(R.id.user_pic);
        userName = (TextView) findViewById(R.id.tv_user_name);
        shareDate = (TextView) findViewById(R.id.tv_date);
        shareContent = (TextView) findViewById(R.id.tv_share_content);
        sharePhoto = (ImageView) findViewById(R.id.imageview_share_photo);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        editFeedContent = (EditText) findViewById(R.id.editFeedContent);
        btnback.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
	}

    public void getDataFromServer(String id,String uid,String classid, String content) {

        // Without connectivity the method only shows a toast, and no request is sent.
        if (!BusinessUtils.getNetConnectStatus(this)) {
            Toast.makeText(this, R.string.no_error, Toast.LENGTH_SHORT).show();
        } else {
            AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
            RequestParams mParam;
			// TextUtils.isEmpty treats null and "" the same, so either one sends the parameter set
			// without classid; any other value is passed in ahead of the content.
			if (TextUtils.isEmpty(classid)) {
				mParam= RequestParamesUtil.getRequestParams(this, R.string.app_yx_reconment_server_url,id,uid,content,"gxpic");
			}else{
				mParam= RequestParamesUtil.getRequestParams(this, R.string.app_yx_reconment_server_url,id,uid,classid,content,"gxpic");
			}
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
                    // A fresh handler parses each response and replaces the one in the field.
                    mReconmentHandler = new ReconmentHandler();
                    Object objResult = mReconmentHandler.parseJSON(response);
                    if (objResult instanceof ReconmentBean) {
                        Toast.makeText(getApplicationContext(),R.string.txt_comment_success, Toast.LENGTH_SHORT).show();
                        // No result is set before finish, so the caller receives RESULT_CANCELED,
                        // which is the default when none is given.
                        finish();
                    } else if (objResult instanceof ErrorBean) {
                        showError((ErrorBean) objResult);
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // A connection error shows the network message, an HTTP status error shows the
                    // server-error text plus content, and any other error shows content alone.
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
	            // Input made only of whitespace trims to length 0, which shows the hint and skips
	            // the request.
	            if (commentstring.length() == 0) {
	                Toast.makeText(getApplicationContext(),R.string.txt_hite_edit, Toast.LENGTH_SHORT).show();
	                break;
	            } else {
	            	// A missing "uid" preference becomes an empty string, and the request still
	            	// goes ahead.
	            	String userid = mSharedPreferences.getString("uid", "");
	                // Reads shareId from the bean taken from the intent, so that bean has to be
	                // present when submitting.
	                getDataFromServer(mPhotoShareBean.shareId,userid,mCalssid,commentstring);
	    		 }
	    		break;
    	    case R.id.btnback:
    	    	finish();
    	        break;
        }

    }
}
