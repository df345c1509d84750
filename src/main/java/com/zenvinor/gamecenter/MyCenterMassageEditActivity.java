/*
 * Lets the user edit a message passed in through the starting intent and hands the edited text
 * back to the caller as an activity result. The "manager" and "massage" extras fill the label and
 * the edit box on creation. The finish button returns the text under the "content" extra with
 * RESULT_OK, while the back button closes without setting a result.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter_cn.R;

public class MyCenterMassageEditActivity extends GameBaseActivity implements View.OnClickListener
{
	private Button btnback;
	private Button btnfinish;
	private EditText editMassageContent;
	private TextView tv_manager;
	private String manager;
	private String massage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		manager = getIntent().getStringExtra("manager");
		massage = getIntent().getStringExtra("massage");
		
		// Both views are assigned only in findViewById, so they must already be bound by the time
		// this line runs, or these calls throw.
		tv_manager.setText(manager);
		editMassageContent.setText(massage);
		editMassageContent.setTextColor(Color.parseColor("#999999"));
		
	}
	
	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.activity_mycenter_message_edit);
	}
	
	@Override
	public void findViewById()
	{
		btnback=(Button)findViewById(R.id.btnback);
		btnfinish=(Button)findViewById(R.id.btnfinish);
		editMassageContent=(EditText)findViewById(R.id.editMassageContent);
		tv_manager=(TextView)findViewById(R.id.tv_manager);
		
		btnfinish.setOnClickListener(this);
		btnback.setOnClickListener(this);
	}
	
	@Override
	public void getDataFromServer()
	{
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btnback:
			finish();
			break;

		case R.id.btnfinish:
			String content=editMassageContent.getText().toString();
			// Empty text is not returned: the screen stays open and the caller receives nothing.
			if(content.length()>0){
				Intent mIntent=new Intent();
				mIntent.putExtra("content", content);
				setResult(RESULT_OK, mIntent);
				finish();
			}else{
				break;
			}
			
		default:
			break;
		}
	}
}
