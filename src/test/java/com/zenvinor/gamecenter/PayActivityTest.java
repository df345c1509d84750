/*
 * Tests a top-up started from PayActivity. charge() follows one amount button to PrePayActivity,
 * builds the billing PaymentActivity from the intent that PrePayActivity started for a result,
 * hands the billing result back, and returns the latest toast. The test charges once without
 * payment, once after setNextPaid, and then opens the records screen.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import com.zenvinor.gamecenter.pay.PrePayActivity;
import com.zenvinor.gamecenter_cn.R;

import mp.PaymentActivity;

/** Top-up from the profile's pay button, through FortumoInPay, PrePayActivity and the billing. */
public class PayActivityTest extends AppTest {

	/** Follows one payment from the amount's button to the billing's answer; the toast it ends with. */
	static String charge(PayActivity pay, int button) {
		PrePayActivity pre = follow(pay, button, PrePayActivity.class);
		Intent toBilling = shadowOf(pre).getNextStartedActivityForResult().intent;
		// The amount PrePayActivity received is passed to the billing screen unchanged.
		assertEquals(pre.getIntent().getStringExtra("amount"), toBilling.getStringExtra("amount"));
		PaymentActivity billing = Robolectric.buildActivity(PaymentActivity.class, toBilling).setup().get();
		// Without handing the result back, PrePayActivity would never finish or show the toast
		// that charge() returns.
		shadowOf(pre).receiveResult(toBilling, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
		assertTrue(pre.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void unpaidChargeFailsPaidOneSucceedsRecordsOpen() {
		login("1");
		PayActivity pay = Robolectric.buildActivity(PayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)).setup().get();
		assertEquals(pay.getString(R.string.can_not_charge), charge(pay, R.id.btn_2));
		// Before this call the same button's charge ends in the refusal toast; after it, the
		// charge ends in the success toast, as the two assertions show.
		PaymentActivity.setNextPaid();
		assertEquals(pay.getString(R.string.txt_operation_succeed), charge(pay, R.id.btn_2));

		// follow asserts that the records button starts PayMassageActivity; the returned screen is
		// not used.
		follow(pay, R.id.btn_pay_massage, PayMassageActivity.class);
	}
}
