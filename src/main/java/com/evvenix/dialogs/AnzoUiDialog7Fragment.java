/*
 * Shows an AlertDialog built from the title and text set beforehand, with one positive button
 * whose null listener lets the dialog close on click.
 */
package com.evvenix.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

/**
 * A dialog with a title, a text and one button that closes it.
 */
public class AnzoUiDialog7Fragment extends DialogFragment {
    private String mTitle;
    private String mContent;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void showStyleDialog(FragmentActivity activity) {
        // Tagged with the simple class name, "AnzoUiDialog7Fragment", in the activity's support
        // fragment manager.
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(mTitle)
                .setMessage(mContent)
                .setPositiveButton("知道了", null)
                .create();
    }
}
