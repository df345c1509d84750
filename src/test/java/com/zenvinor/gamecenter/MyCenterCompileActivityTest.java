/*
 * Tests the profile editing screen. Each field is changed by clicking its row, running the edit
 * activity that the row starts for a result, and feeding that result back; Finish then saves
 * everything to the server. start() waits until the server has filled the form, so edit() must be
 * called only after it. The second test checks the phone and QQ checks, which show a toast and
 * keep the screen open.
 */
package com.zenvinor.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;

import com.zenvinor.gamecenter_cn.R;

public class MyCenterCompileActivityTest extends AppTest {

	static MyCenterCompileActivity start() {
		MyCenterCompileActivity a = Robolectric.buildActivity(MyCenterCompileActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCenterCompileActivity.class)).setup().get();
		// A non-empty name field is taken as the sign that the profile reply has arrived; every
		// later assertion reads fields that this reply fills.
		waitFor(() -> text(a, R.id.et_name).length() > 0);
		return a;
	}

	/** Edits one row through MyCenterMassageEditActivity and hands its result back. */
	static void edit(MyCenterCompileActivity a, int row, String label, String was, String now) {
		a.findViewById(row).performClick();
		// The row must start an activity for a result. Its intent is used twice: to build the edit
		// screen and as the request key when the result is handed back.
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MyCenterMassageEditActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(label, i.getStringExtra("manager"));
		MyCenterMassageEditActivity e = Robolectric.buildActivity(MyCenterMassageEditActivity.class, i).setup().get();
		EditText field = (EditText) e.findViewById(R.id.editMassageContent);
		assertEquals(was, field.getText().toString());
		field.setText(now);
		e.findViewById(R.id.btnfinish).performClick();
		assertTrue(e.isFinishing());
		// The edit screen's result code and intent are passed back as the system would pass them
		// once it finishes; without this step the compile screen never receives the new value.
		shadowOf(a).receiveResult(i, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
	}

	/** Edit my profile: each field through the edit screen, saved, and shown again from the server. */
	@Test
	public void editsAndSavesProfile() {
		login("1");
		MyCenterCompileActivity a = start();
		assertEquals("test@example.com", text(a, R.id.et_email));
		edit(a, R.id.layout_name, a.getString(R.string.txt_edit_nikename), "小明", "大明");
		edit(a, R.id.layout_phonenum, a.getString(R.string.txt_edit_phonenumber), "13800000001", "13911112222");
		// This user's QQ and address start empty, so the edit screen opens with an empty string in
		// both.
		edit(a, R.id.layout_QQ, a.getString(R.string.txt_edit_QQ), "", "123456");
		edit(a, R.id.layout_address, a.getString(R.string.txt_edit_add), "", "北京市海淀区");
		a.findViewById(R.id.btn_finish).performClick();
		waitFor(a::isFinishing);
		assertEquals(a.getString(R.string.txt_operation_succeed), ShadowToast.getTextOfLatestToast());

		// A fresh screen reloads from the server, so matching values here show the save reached
		// the server and are not only left over in the old screen.
		MyCenterCompileActivity again = start();
		assertEquals("大明", text(again, R.id.et_name));
		assertEquals("13911112222", text(again, R.id.et_phonenum));
		assertEquals("123456", text(again, R.id.et_QQ));
		assertEquals("北京市海淀区", text(again, R.id.et_address));
		// Started without a "userid" extra, the profile screen shows the logged-in user here, so
		// it must show the new nickname.
		MyCenterOtherActivity profile = Robolectric.buildActivity(MyCenterOtherActivity.class, new Intent()).setup().get();
		waitFor(() -> text(profile, R.id.nikename).equals("昵称：大明"));
	}

	/** A wrong phone or QQ is refused before saving. */
	@Test
	public void refusesWrongPhoneAndQq() {
		login("1");
		MyCenterCompileActivity a = start();
		edit(a, R.id.layout_phonenum, a.getString(R.string.txt_edit_phonenumber), "13800000001", "12345");
		a.findViewById(R.id.btn_finish).performClick();
		assertEquals(a.getString(R.string.txt_phone_wrong), ShadowToast.getTextOfLatestToast());
		// The phone is set back to a valid number, whose previous value is the "12345" just
		// entered, so the next Finish can fail only on the QQ.
		edit(a, R.id.layout_phonenum, a.getString(R.string.txt_edit_phonenumber), "12345", "13800000001");
		edit(a, R.id.layout_QQ, a.getString(R.string.txt_edit_QQ), "", "12ab");
		a.findViewById(R.id.btn_finish).performClick();
		assertEquals(a.getString(R.string.txt_qq_wrong), ShadowToast.getTextOfLatestToast());
		// Neither refusal closes the screen, so the edits made so far stay on it.
		assertFalse(a.isFinishing());
	}
}
