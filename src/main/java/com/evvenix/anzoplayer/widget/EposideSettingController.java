/*
 * Shows a single-choice dialog of the qualities flagged valid, with the current one checked. A tap
 * dismisses the dialog and passes the chosen key and its display name to the listener, if one is
 * set.
 */
package com.evvenix.anzoplayer.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The quality chooser: lists the qualities marked valid (sd, hd, shd) and hands the choice on.
 */
public class EposideSettingController {
    /**
     * Parallel to NAMES and to the valid flags, so isValids needs at least three entries.
     */
    private static final String[] QUALITIES = {"sd", "hd", "shd"};
    private static final String[] NAMES = {"标清", "高清", "超清"};

    private Context mContext;
    private boolean[] mIsValids;
    private IPictureQulityListener mListener;
    private AlertDialog mDialog;

    public interface IPictureQulityListener {
        void onSubmit(String quality, String quality_simple);
    }

    public EposideSettingController(Context context, boolean[] isValids) {
        mContext = context;
        mIsValids = isValids;
    }

    public void setPictureQulityListener(IPictureQulityListener listener) {
        mListener = listener;
    }

    public void setIsValids(boolean[] isValids) {
        mIsValids = isValids;
    }

    public void show(String currentQuality) {
        // Maps dialog rows to QUALITIES indexes: flags {false, true, true} give [1, 2], so tapping
        // row 0 submits hd.
        final List<Integer> valid = new ArrayList<Integer>();
        List<String> names = new ArrayList<String>();
        // Left at -1, so no row is checked, when the current quality is null or not valid.
        int checked = -1;
        for (int i = 0; i < QUALITIES.length; i++) {
            if (mIsValids[i]) {
                if (QUALITIES[i].equals(currentQuality)) {
                    // Read before the add, so it equals the row this quality is about to take.
                    checked = valid.size();
                }
                valid.add(i);
                names.add(NAMES[i]);
            }
        }
        mDialog = new AlertDialog.Builder(mContext)
                .setTitle("清晰度")
                .setSingleChoiceItems(names.toArray(new String[0]), checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onSubmit(QUALITIES[valid.get(which)], NAMES[valid.get(which)]);
                        }
                    }
                })
                .show();
    }

    public void dismiss() {
        // Only the dialog from the latest show is tracked.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
