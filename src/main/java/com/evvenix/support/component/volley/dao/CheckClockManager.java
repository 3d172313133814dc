/*
 * Requests the server time through BaseDao and stores its difference from the device clock in the
 * clock preferences under offset. init must be called before checkClock because it registers this
 * object as the listener; without it the request still runs, but no result is stored.
 */
package com.evvenix.support.component.volley.dao;

import android.content.Context;

import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;

/**
 * Asks the server's time and keeps its offset from the device clock, in milliseconds.
 */
public class CheckClockManager extends BaseDao implements IRequestStatusListener {
    public static final String PREFS = "clock";
    public static final String KEY_OFFSET = "offset";
    private static final int REQUEST_TIME = 500;

    private Context mContext;

    public CheckClockManager(Context context) {
        mContext = context;
    }

    public void init() {
        setListener(this);
    }

    public void checkClock() {
        post(URLHelper.SERVER_API_URL, "/system/time", null, REQUEST_TIME, ServerTimeBean.class, mListener);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        // The server reports seconds, so they are scaled to milliseconds: a reply of 100 while the
        // device reads 99 500 ms stores 500.
        long offset = ((ServerTimeBean) data).getData() * 1000 - System.currentTimeMillis();
        // commit writes synchronously; start and error events do nothing, so a failed check leaves
        // the previous offset in place.
        mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_OFFSET, offset).commit();
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
    }

    /**
     * The server's time in seconds.
     */
    public static class ServerTimeBean extends BaseBean {
        private long data;

        public long getData() {
            return data;
        }

        public void setData(long data) {
            this.data = data;
        }
    }
}
