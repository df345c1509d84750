/*
 * Resets a forgotten password in two steps: the email address is checked and sent by GET so the
 * server can mail a verification code, then the code and a new password are posted together with
 * that same address. The email field links the steps, because modifyPassword reuses the address
 * read by the last sendEmail call rather than reading the box again. Both requests show the
 * progress dialog on start and cancel it on finish. A success reply with code 1 opens a dialog
 * whose OK button closes the screen.
 */
package com.zenvinor.gamecenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.view.DefaultDialogBuilder;
import com.zenvinor.gamecenter_cn.R;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.zenvinor.net.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FindPasswordActivity extends GameBaseActivity implements View.OnClickListener{
	private Button btnSendEmail;
	private EditText editTextEmail;
	private EditText editTextVarifyCode;
	private EditText editTextPsw1;
	private EditText editTextPsw2;
	/**
	 * Set only by sendEmail, so it stays null until the send button has been pressed once, and it
	 * keeps the old address if the box is edited later.
	 */
	private String email;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(FindPasswordActivity.this, "Page_id", "找回密码");
	}
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_find_password);
	}

	@Override
	public void findViewById() {
		btnSendEmail=(Button)findViewById(R.id.btn_send_email);
		btnSendEmail.setOnClickListener(this);
		findViewById(R.id.btn_complete).setOnClickListener(this);
		editTextEmail=(EditText)findViewById(R.id.editText_email);
		editTextVarifyCode=(EditText)findViewById(R.id.editText_verify_code);
		editTextPsw1=(EditText)findViewById(R.id.editText_psw1);
		editTextPsw2=(EditText)findViewById(R.id.editText_psw2);
	}
	
    //判斷email格式是否正確 
    public boolean isEmail(String email) { 
       String str="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$"; 
        Pattern p = Pattern.compile(str); 
        Matcher m = p.matcher(email); 
        return m.matches(); 
    }

  //check the password format,whether they are the same 
    public boolean isPasswordMatch(){
    	boolean matched=false;
    	String psw1=editTextPsw1.getText().toString().trim();
    	String psw2=editTextPsw2.getText().toString().trim();
    	// Only the first box's trimmed length is checked, inclusive 6 to 16: "abc12" (5
    	// characters) shows the length toast, while "abc123" passes on to the equality test. Each
    	// failure shows its own toast, so callers only need the boolean.
    	if(psw1.length() >= 6 && psw1.length() <= 16){
        	if(psw1.equals(psw2)){
        		matched=true;
        	}else {
        		Toast.makeText(getApplicationContext(), R.string.txt_password_again, Toast.LENGTH_SHORT).show();
			}
        	
		}else {
	   		 Toast.makeText(getApplicationContext(), R.string.txt_password_num, Toast.LENGTH_SHORT).show();
		}
    	return matched;
    	
    }
    
	@Override
	public void getDataFromServer() {
		

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_email:
			sendEmail();
			break;
		case R.id.btn_complete:
			modifyPassword();
			break;
		default:
			break;
		}
		
	}

	private void sendEmail(){
		email=editTextEmail.getText().toString().trim();
		// An invalid address only shows a toast; no request is made, and email still holds the
		// trimmed text.
		if(!isEmail(email)){
			Toast.makeText(getApplicationContext(), R.string.txt_email_wrong, Toast.LENGTH_SHORT).show();
		}else {
			AsyncHttpClient client=new AsyncHttpClient();
			RequestParams params=new RequestParams("email", email);
			client.get(getString(R.string.app_yx_find_psw_server_url), params, new JsonHttpResponseHandler(){
				@Override
				public void onStart() {
					showProcessDialog(IS_SINGLE_ACTIVITY);
				}
				
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
				}
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					super.onSuccess(statusCode, response);
					// optString gives an empty string when the reply has no "message", so the
					// toast may be blank.
					final String message=response.optString("message");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onFinish() {
					cancleProcessDialog();
				}
			});
		}
	}
	
	private void modifyPassword(){
		final String varifyCode=editTextVarifyCode.getText().toString().trim();
		// The code is checked before the passwords, so an empty code stops here and
		// isPasswordMatch shows no toast.
		if(TextUtils.isEmpty(varifyCode)){
			Toast.makeText(getApplicationContext(), R.string.varify_code_empty, Toast.LENGTH_SHORT).show();
		}else if(isPasswordMatch()){
			final String psw1=editTextPsw1.getText().toString().trim();
			AsyncHttpClient client=new AsyncHttpClient();
			// The address comes from the last sendEmail call, not from the email box.
			RequestParams params=new RequestParams("email", email);
			params.put("code", varifyCode);
			params.put("new_pwd", psw1);
			client.post(getString(R.string.app_yx_modify_psw_server_url), params, new JsonHttpResponseHandler(){
				@Override
				public void onStart() {
					showProcessDialog(IS_SINGLE_ACTIVITY);
				}
				@Override
				public void onFailure(Throwable error, String content) {
					error.printStackTrace();
					Toast.makeText(getApplicationContext(), R.string.txt_operation_failure, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					super.onSuccess(statusCode, response);
					Toast.makeText(getApplicationContext(), response.optString("message"), Toast.LENGTH_SHORT).show();
					// optInt yields 0 for a missing or non-numeric "code", so only an explicit 1
					// opens the dialog; any other value leaves the user on this screen with only
					// the server message.
					if(response.optInt("code")==1){
						showTipsDialog();
					}
				}
				@Override
				public void onFinish() {
					cancleProcessDialog();
				}
			});
		}
	}
	private void showTipsDialog() {
		DefaultDialogBuilder builder = new DefaultDialogBuilder(FindPasswordActivity.this,
				0);
		builder.setTitle(R.string.dialog_title);
		builder.setMessage(R.string.tip_dialog_message);
		builder.setPositiveButton(R.string.tip_dialog_ok,
				new DialogInterface.OnClickListener() {
					// The dialog is dismissed first, so it is closed before the activity finishes.
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						FindPasswordActivity.this.finish();
					}
				});
		builder.show();
	}
}
