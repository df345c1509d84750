// Stand-in for the billing screen pay/PrePayActivity hands a payment to.
// Not the vendor's code: no billing service is rebuilt. It finishes at once with
// result code 0 (unpaid; PrePayActivity reads anything but 1 as failure). Only a
// test's own call to setNextPaid() makes the next payment answer 1 (paid).
package mp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class PaymentActivity extends Activity {
	private static final int RESULT_PAID = 1;
	private static final int RESULT_UNPAID = 0;

	private static boolean sNextPaid;

	/** For tests: the next payment answers paid, later ones unpaid again. */
	public static synchronized void setNextPaid() {
		sNextPaid = true;
	}

	private static synchronized boolean takePaid() {
		boolean paid = sNextPaid;
		sNextPaid = false;
		return paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean paid = takePaid();
		Log.i("PaymentActivity", "amount=" + getIntent().getStringExtra("amount")
				+ " chargePoint=" + getIntent().getStringExtra("chargePoint")
				+ " serialNum=" + getIntent().getStringExtra("serialNum")
				+ " paid=" + paid);
		setResult(paid ? RESULT_PAID : RESULT_UNPAID);
		finish();
	}
}
