package com.evvenix.support.lib.dialogs;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * A dialog fragment shown on an activity and asked whether it is on screen.
 */
public class SimpleDialogFragment extends DialogFragment {

    public void showStyleDialog(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }
}
