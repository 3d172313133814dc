/*
 * Lazily created, app-wide singleton that hands out one UserInfoHelper and one TopicHelper, both
 * made with it, plus an AdvertManager that stays null until setAdvertHelper stores one. getApp
 * casts the static context that GameApplicationContext sets in its onCreate, so it returns null
 * before that runs.
 */
package com.evvenix.base;

import android.app.Application;

import com.evvenix.advert.activity.AdvertManager;

/**
 * Holds the app-wide helpers.
 */
public class AppEngine {
    private static AppEngine instance;
    private UserInfoHelper mUserInfoHelper = new UserInfoHelper();
    private TopicHelper mTopicHelper = new TopicHelper();
    private AdvertManager mAdvertHelper;

    public static synchronized AppEngine getInstance() {
        if (instance == null) {
            instance = new AppEngine();
        }
        return instance;
    }

    public Application getApp() {
        return (Application) GameApplicationContext.mContext;
    }

    public UserInfoHelper getUserInfoHelper() {
        return mUserInfoHelper;
    }

    public TopicHelper getTopicHelper() {
        return mTopicHelper;
    }

    public AdvertManager getAdvertHelper() {
        return mAdvertHelper;
    }

    public void setAdvertHelper(AdvertManager advertHelper) {
        mAdvertHelper = advertHelper;
    }
}
