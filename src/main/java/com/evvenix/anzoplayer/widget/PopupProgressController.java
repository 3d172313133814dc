/*
 * A PopupWindow whose content is one padded text view, white text on translucent black. show
 * writes position and duration as minutes:seconds and opens the popup at the anchor's centre only
 * if it is not already open, so repeated calls during a drag just update the text. The live flag
 * is only stored here; IjkVideoView reads it to skip drag seeking.
 */
package com.evvenix.anzoplayer.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The progress shown over the video while a drag seeks; a live stream has none.
 */
public class PopupProgressController extends PopupWindow {
    private TextView mTextView;
    private boolean mIsLive;

    public PopupProgressController(Context context) {
        super(new TextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView = (TextView) getContentView();
        mTextView.setBackgroundColor(0xCC000000);
        mTextView.setTextColor(0xFFFFFFFF);
        mTextView.setPadding(24, 12, 24, 12);
    }

    public void setLive(boolean isLive) {
        mIsLive = isLive;
    }

    public boolean isLive() {
        return mIsLive;
    }

    public void show(View anchor, long position, long duration) {
        mTextView.setText(VideoSmallMediaController.formatTime(position) + " / " + VideoSmallMediaController.formatTime(duration));
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }
}
