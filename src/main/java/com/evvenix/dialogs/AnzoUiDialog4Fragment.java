/*
 * Builds an AlertDialog from texts and listeners stored by the setters, which must run before the
 * dialog is created because onCreateDialog reads the fields once. The buttons are first added with
 * no listener, then, once shown, each gets its own click listener, which bypasses AlertDialog's
 * usual close-on-click. A null listener is replaced by one that only dismisses.
 */
package com.evvenix.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.evvenix.support.lib.dialogs.SimpleDialogFragment;

/**
 * A dialog with a message, a description and two buttons whose listeners close it themselves.
 */
public class AnzoUiDialog4Fragment extends SimpleDialogFragment {
    private String mContentMessage;
    private String mDescribtionMessage;
    private String mLeftButtonMessage;
    private String mRightButtonMessage;
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;

    public void setContentMessage(String message) {
        mContentMessage = message;
    }

    public void setDescribtionMessage(String message) {
        mDescribtionMessage = message;
    }

    public void setLeftButtonMessage(String message) {
        mLeftButtonMessage = message;
    }

    public void setRightButtonMessage(String message) {
        mRightButtonMessage = message;
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftClickListener = listener;
    }

    public void setRightClickListener(View.OnClickListener listener) {
        mRightClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null listeners here only make the buttons appear; their real handlers are set in onShow.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(mContentMessage)
                .setMessage(mDescribtionMessage)
                .setNegativeButton(mLeftButtonMessage, null)
                .setPositiveButton(mRightButtonMessage, null)
                .create();
        // getButton returns the buttons only after the dialog is shown, so binding waits for
        // onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                bind(dialog, DialogInterface.BUTTON_NEGATIVE, mLeftClickListener);
                bind(dialog, DialogInterface.BUTTON_POSITIVE, mRightClickListener);
            }
        });
        return dialog;
    }

    /**
     * A button without a listener just closes the dialog.
     */
    private void bind(AlertDialog dialog, int which, View.OnClickListener listener) {
        // Setting the View listener directly replaces the dialog's own handler, so a supplied
        // listener keeps the dialog open unless it calls dismiss itself.
        dialog.getButton(which).setOnClickListener(listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
