/*
 * Wraps a DefaultDialog that the constructor creates, so that calls written in AlertDialog.Builder
 * style are forwarded to that dialog rather than to the base builder. Text given as resource ids
 * is resolved to strings first. The positive, neutral and negative buttons map to setButton,
 * setButton2 and setButton3. create() returns that same instance each time.
 */
package com.zenvinor.gamecenter.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CompoundButton;

public class DefaultDialogBuilder extends AlertDialog.Builder {
    /**
     * The one dialog that every setter writes into. create(), getDefaultDialog() and cancle() all
     * act on it, and no shown code reassigns it.
     */
    private DefaultDialog md;
    private Context context;

    /**
     * Only the context goes to the base builder. The style id is handed to the DefaultDialog
     * constructor.
     */
    public DefaultDialogBuilder(Context context, int defaultStyle) {
        super(context);
        md = new DefaultDialog(context, defaultStyle);
        this.context = context;
    }


    @Override
    public DefaultDialogBuilder setMessage(int messageId) {
        // An id that does not exist makes getString throw Resources.NotFoundException before the
        // dialog is touched.
        md.setMessage(context.getResources().getString(messageId));
        return this;
    }

    @Override
    public DefaultDialogBuilder setMessage(CharSequence message) {
        md.setMessage(message);
        return this;
    }

    @Override
    public DefaultDialogBuilder setTitle(int titleId) {
        md.setTitle(context.getResources().getString(titleId));
        return this;
    }

    @Override
    public DefaultDialogBuilder setTitle(CharSequence title) {
        md.setTitle(title);
        return this;
    }

    public DefaultDialogBuilder setCheckBox(boolean visibility, String checkDescrtpion, CompoundButton.OnCheckedChangeListener
            onCheckedChangeListener) {
        md.setCheckBox(visibility, checkDescrtpion, onCheckedChangeListener);
        return this;
    }

    /**
     * Resolves the label id through the context, then uses the same call as the String overload.
     */
    public DefaultDialogBuilder setCheckBox(boolean visibility, int checkDescrtpionId, CompoundButton.OnCheckedChangeListener
            onCheckedChangeListener) {
        md.setCheckBox(visibility, context.getString(checkDescrtpionId), onCheckedChangeListener);
        return this;
    }

    @Override
    public DefaultDialogBuilder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
        // The positive button goes to the dialog's first button slot.
        md.setButton(context.getResources().getString(textId), listener);
        return this;
    }

    @Override
    public DefaultDialogBuilder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        md.setButton(text, listener);
        return this;
    }

    @Override
    public DefaultDialogBuilder setNeutralButton(int textId, final DialogInterface.OnClickListener listener) {
        // The neutral button goes to the second slot.
        md.setButton2(context.getResources().getString(textId), listener);
        return this;
    }

    @Override
    public DefaultDialogBuilder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        md.setButton2(text, listener);
        return this;
    }

    @Override
    public DefaultDialogBuilder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
        // The negative button goes to the third slot.
        md.setButton3(context.getResources().getString(textId), listener);
        return this;
    }

    @Override
    public DefaultDialogBuilder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        md.setButton3(text, listener);
        return this;
    }

    @Override
    public DefaultDialog create() {
        // Nothing new is built here, so calling create twice returns the same dialog, and settings
        // made after the first call still reach it.
        md.setCanceledOnTouchOutside(false);
        return md;
    }

    /**
     * Returns the dialog without applying the touch-outside setting that create() makes.
     */
    public DefaultDialog getDefaultDialog() {
        return md;
    }

    /**
     * Closes the wrapped dialog.
     */
    public void cancle() {
        if (md != null) {
            md.dismiss();
        }
    }
}
