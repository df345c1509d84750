/*
 * Wraps AlertDialog so that callers pick a style with an int and use the old numbered setButton
 * calls. The constructor adds the spinner for style 1, the three setButton overrides map onto the
 * typed button slots, and setCheckBox adds a check box under the message.
 */
package com.zenvinor.gamecenter.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

/**
 * The app's dialog. Style 0 is a plain message dialog; style 1 is a progress dialog, with a
 * spinner under the message. setButton sets the positive button, setButton2 the neutral one and
 * setButton3 the negative one.
 */
public class DefaultDialog extends AlertDialog {

	private CheckBox mCheckBox;

	public DefaultDialog(Context context, int defaultStyle) {
		// The style is not a theme, so it is not handed to AlertDialog.
		super(context);
		// Only 1 has a meaning here; 0 and every other value give the plain dialog with no custom
		// view.
		if (defaultStyle == 1) {
			ProgressBar progressBar = new ProgressBar(context);
			progressBar.setIndeterminate(true);
			setView(progressBar);
		}
	}

	@Override
	public void setButton(CharSequence text, OnClickListener listener) {
		setButton(BUTTON_POSITIVE, text, listener);
	}

	@Override
	public void setButton2(CharSequence text, OnClickListener listener) {
		setButton(BUTTON_NEUTRAL, text, listener);
	}

	@Override
	public void setButton3(CharSequence text, OnClickListener listener) {
		setButton(BUTTON_NEGATIVE, text, listener);
	}

	/**
	 * Puts a check box with the text under the message; visibility false keeps it hidden.
	 */
	public void setCheckBox(boolean visibility, String text,
			CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
		// The box is made and set as the view on the first call only; later calls reuse it and
		// just change its text, listener and visibility.
		if (mCheckBox == null) {
			mCheckBox = new CheckBox(getContext());
			setView(mCheckBox);
		}
		mCheckBox.setText(text);
		mCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
		// GONE rather than INVISIBLE, so a hidden box takes up no room in the layout.
		mCheckBox.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}
}
