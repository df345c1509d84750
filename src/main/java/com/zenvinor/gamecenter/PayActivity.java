/*
 * Builds six amount buttons from two parallel arrays and starts a FortumoInPay payment for the
 * tapped one; the outcome is only shown as a toast. Nothing is loaded from the server, so
 * getDataFromServer is empty.
 */
package com.zenvinor.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter.pay.FortumoInPay;
import com.zenvinor.gamecenter.pay.PrePayActivity;
import com.zenvinor.gamecenter_cn.R;

/**
 * 充值：六个金额按钮交给 FortumoInPay 付款，另有按钮查看充值记录。
 */
public class PayActivity extends GameBaseActivity implements View.OnClickListener {
	/** 按钮 btn_1..btn_6 对应的充值金额 */
	private static final int[] AMOUNTS = { 1, 5, 10, 20, 50, 100 };
	/**
	 * Must keep the same length and order as AMOUNTS: BUTTON_IDS[i] is labelled with and charges
	 * AMOUNTS[i].
	 */
	private static final int[] BUTTON_IDS = { R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6 };

	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uid = mSharedPreferences.getString("uid", "");
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_pay);
	}

	@Override
	public void findViewById() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_pay_massage).setOnClickListener(this);
		for (int i = 0; i < BUTTON_IDS.length; i++) {
			Button button = (Button) findViewById(BUTTON_IDS[i]);
			button.setText(AMOUNTS[i] + getString(R.string.coins));
			// The tag holds the array index, which onClick reads back to pick the amount.
			button.setTag(i);
			button.setOnClickListener(this);
		}
	}

	@Override
	public void getDataFromServer() {
	}

	private void pay(int index) {
		int amount = AMOUNTS[index];
		// For example, uid "42" gives "42_" followed by the current time in milliseconds.
		String serialNum = uid + "_" + System.currentTimeMillis();
		// The third argument is the 1-based button number, so the 20-coin button at index 3 sends
		// "4"; the label is the amount followed by the coins string.
		new FortumoInPay().pay(this, amount, String.valueOf(index + 1), serialNum, amount + getString(R.string.coins),
				new PrePayActivity.OnPayListener() {
					@Override
					public void onSuccess(String msg) {
						Toast.makeText(getApplicationContext(), R.string.txt_operation_succeed, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int errorCode) {
						Toast.makeText(getApplicationContext(), R.string.can_not_charge, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_pay_massage:
			startActivity(new Intent(this, PayMassageActivity.class));
			break;
		default:
			// Only the six amount buttons reach here, since they are the only other views given
			// this listener, and each carries an Integer tag.
			pay((Integer) v.getTag());
			break;
		}
	}

}
