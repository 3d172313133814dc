/*
 * Stores the signed-in user's id in the private "user_info" preferences, looked up through
 * AppEngine on each call, so no copy is cached here.
 */
package com.evvenix.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The signed-in user, kept in SharedPreferences; an empty id means signed out.
 */
public class UserInfoHelper {
    private static final String PREFS = "user_info";
    private static final String KEY_USER_ID = "user_id";

    private SharedPreferences prefs() {
        return AppEngine.getInstance().getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return prefs().getString(KEY_USER_ID, "");
    }

    public void setUserId(String userId) {
        // commit writes synchronously, so the id is saved before this returns.
        prefs().edit().putString(KEY_USER_ID, userId).commit();
    }

    /**
     * A missing key yields "", and null or empty both count as signed out.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getUserId());
    }
}
