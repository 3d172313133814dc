package com.evvenix;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Hands the page events on to the analytics agent.
 */
public class UMengAgent {

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
