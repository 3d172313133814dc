/*
 * Copies startup configuration into the static fields of URLHelper and GlobalDefine, one setter
 * per value. Most URL setters keep the existing default when given an empty value. initAppPathName
 * derives every storage directory from one path name, and it needs AppEngine's app and
 * GameApplicationContext.mContext to be set before it is called.
 */
package com.evvenix.base;

import android.text.TextUtils;
import android.util.Log;

import com.evvenix.GlobalDefine;
import com.evvenix.support.component.util.SdCardUtil;

public class InitHelper {

    public static void initServerUrl(String url) {
        // Only an exact "" is skipped here and in the next three setters. equals is called on the
        // argument, so it must be non-null.
        if (!url.equals("")) {
            URLHelper.SERVER_API_URL = url;
        }
    }

    public static void initLuaUrl(String url) {
        if (!url.equals("")) {
            URLHelper.LUA_API_URL = url;
        }
    }

    public static void initUcmUrl(String url) {
        if (!url.equals("")) {
            URLHelper.UCM_API_URL = url;
        }
    }

    public static void initUserUrl(String url) {
        if (!url.equals("")) {
            URLHelper.USER_API_URL = url;
        }
    }

    public static void initBetUrl(String url) {
        // TextUtils.isEmpty treats null and "" alike, so either leaves the current URL in place.
        if (!TextUtils.isEmpty(url)) {
            URLHelper.BET_API_URL = url;
        }
    }

    /**
     * 小规模战斗地址router地址
     *
     * @param url
     */
    public static void initRaidUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            URLHelper.RAID_API_URL = url;
        }
    }

    public static void initUpLoadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            URLHelper.UPLOAD_API_URL = url;
        }
    }

    public static void initLuaVideoUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            URLHelper.LUA_VIDEO_PARSER_URL = url;
        }
    }

    public static void initVideoWorkerUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            URLHelper.VIDEO_WORK_API_URL = url;
        }
    }

    public static void initAdvertURL(String url) {
        if (!TextUtils.isEmpty(url)) {
            URLHelper.ADVERT_API_URL = url;
        }
    }

    public static void initReportUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            URLHelper.REPORT_API_URL = url;
        }
    }

    public static void initFeedBackUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            URLHelper.FEEDBACK_API_URL = url;

        }
    }

    public static void initMockUrl(String url) {
        // Only null is skipped. An empty string is accepted and becomes an empty path segment
        // between the fixed prefix and suffix.
        if (url != null){
            URLHelper.MOCK_API_URL = "http://mock.example:8080/mockjs/" + url + "/service/rest";
        }
    }
    public static void initMockMode(String isMock) {
        // Only the exact string "true" sets the flag. Any other value leaves MOCK_MODE unchanged,
        // so this never turns it back off.
        if ("true".equals(isMock)) {
            GlobalDefine.MOCK_MODE = true;

        }

    }
    public static void initOpenSdkURL(String url) {
        if (!TextUtils.isEmpty(url)) {
            URLHelper.OPEN_SDK_URL = url;

        }
    }

    public static void initBarrageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            URLHelper.BARRAGE_API_URL = url;
        }
    }


    public static void initAppName(String appName) {
        // Stored with no check, so null or "" replaces the current name.
        GlobalDefine.APP_NAME = appName;
    }

    public static void initAppPathName(String appPathName) {
        GlobalDefine.APP_PATH_NAME = appPathName;
        // The directories below are APP_PATH joined to a name with no separator added. For
        // example, an APP_PATH of "/sdcard/app/" gives an IMAGE_DIR of "/sdcard/app/image/".
        GlobalDefine.APP_PATH = SdCardUtil.getAppStoragePath(AppEngine.getInstance().getApp(), appPathName);
        GlobalDefine.IMAGE_DIR = GlobalDefine.APP_PATH + "image/";
        // Built from IMAGE_DIR, so it must follow the line above.
        GlobalDefine.VERSION_IMAGE_DIR = GlobalDefine.IMAGE_DIR + "version/";
        GlobalDefine.JSON_DIR = GlobalDefine.APP_PATH + "json/";
        GlobalDefine.CACHE_DIR = GlobalDefine.APP_PATH + "cache/";
        // DB_DIR and DATA_DIR_ROM come from the parent of the internal files directory, not from
        // APP_PATH, so appPathName does not affect them.
        GlobalDefine.DB_DIR = GameApplicationContext.mContext.getFilesDir().getParent() + "/databases/";
        Log.i("GlobalDefine", "GlobalDefine.DB_DIR:" + GlobalDefine.DB_DIR);
        GlobalDefine.DATA_DIR_ROM = GameApplicationContext.mContext.getFilesDir().getParent() + "/data/";
        Log.i("GlobalDefine", "GlobalDefine.DATA_DIR_ROM:" + GlobalDefine.DATA_DIR_ROM);
        GlobalDefine.TMP_DIR = GlobalDefine.APP_PATH + ".temp/";
        // Depends on CACHE_DIR having been set a few lines earlier.
        GlobalDefine.PHOTO_FILE_TMP = GlobalDefine.CACHE_DIR + "photo.tmp";
        GlobalDefine.PHOTO_FILE = GlobalDefine.APP_PATH + "cache/";
        GlobalDefine.PLAY_INDEX_DIR = GlobalDefine.APP_PATH + "index/";
        GlobalDefine.PLUG_INDEX_DIR = GlobalDefine.APP_PATH + "plugs/";
        GlobalDefine.PLUG_BAK_INDEX_DIR = GlobalDefine.APP_PATH + "plug_bak/";
        GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR =
                GlobalDefine.APP_PATH + "Video/";
        GlobalDefine.PATCH_DIR = GlobalDefine.APP_PATH + "patch/";
        GlobalDefine.AUDIO_DIR = GlobalDefine.APP_PATH + "audio/";
        GlobalDefine.TALENT_DIR = GlobalDefine.APP_PATH + "talent/";
        GlobalDefine.DOWNLOAD_DIR = GlobalDefine.APP_PATH + "download/";

        // Integer division truncates the result: a densityDpi of 480 gives 80, and 160 gives 26.
        GlobalDefine.FACE_SIZE = GameApplicationContext.mContext
                .getResources().getDisplayMetrics().densityDpi / 6;
        GlobalDefine.PHOTO_FILE = GlobalDefine.APP_PATH + "/cache/";
    }

    public static void initFontGradient(String fontGradient) {
        // Stored as given, with no empty or null check.
        GlobalDefine.FontGradient = fontGradient;
    }

}
