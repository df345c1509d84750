package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvinor.gamecenter_cn.R;

public class CeremonyActivityTest extends AppTest {

	/** The menu's gift row: the gift list, and a tapped gift's detail screen filled in. */
	static CeremonyDetailActivity gift(int row) {
		SlidingTitleBar home = HomeTabs.start();
		HomeTabs.menuWithBadge(home);
		Fragment gifts = HomeTabs.fromMenu(home, R.id.layout_ceremony, "D");
		ListView list = (ListView) gifts.getView().findViewById(R.id.listViewApp);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("游戏手柄", rowText(list, 1, R.id.giftname));
		assertEquals("500", rowText(list, 1, R.id.money));
		list.performItemClick(null, row, row);
		CeremonyDetailActivity a = follow(home, CeremonyDetailActivity.class);
		waitFor(() -> text(a, R.id.txtName).length() > 0);
		assertEquals("13800000001", text(a, R.id.et_phonenum));
		((EditText) a.findViewById(R.id.et_QQ)).setText("12345678");
		((EditText) a.findViewById(R.id.et_address)).setText("北京市海淀区");
		a.findViewById(R.id.btn_ceremony).performClick();
		return a;
	}

	@Test
	public void redeemTakesThePoints() {
		login("1");
		CeremonyDetailActivity a = gift(0);
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("兑换成功，剩余积分50", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pointsShortOfTheGiftRefused() {
		login("1");
		CeremonyDetailActivity a = gift(1);
		waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}
}
