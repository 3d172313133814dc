package com.evvenix.base;

import android.app.Application;
import android.content.Context;

import com.evvenix.GlobalDefine;

public class GameApplicationContext extends Application {
    public static Context mContext;
    /**
     * The launcher screen, set by the splash when it starts.
     */
    public static Class splashClass;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        InitHelper.initAppPathName(GlobalDefine.APP_PATH_NAME);
    }
}
