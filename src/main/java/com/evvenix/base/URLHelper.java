/*
 * Base addresses of the REST services, one per service area, held as public static non-final
 * strings so any code can reassign them at runtime. Requests read a field when they are made, so a
 * change affects only later calls.
 */
package com.evvenix.base;

/**
 * Server addresses; the host sets them through InitHelper.
 */
public class URLHelper {
    public static String SERVER_API_URL = "http://api.evvenix.example/service/rest";
    public static String LUA_API_URL = "http://lua.evvenix.example/service/rest";
    public static String UCM_API_URL = "http://ucm.evvenix.example/service/rest";
    public static String USER_API_URL = "http://user.evvenix.example/service/rest";
    /**
     * GuessDao appends its /guess/ paths to this base, e.g. BET_API_URL plus "/guess/bet" when
     * placing a bet.
     */
    public static String BET_API_URL = "http://bet.evvenix.example/service/rest";
    public static String RAID_API_URL = "http://raid.evvenix.example/service/rest";
    public static String UPLOAD_API_URL = "http://upload.evvenix.example/service/rest";
    public static String LUA_VIDEO_PARSER_URL = "http://video.evvenix.example/service/rest";
    public static String VIDEO_WORK_API_URL = "http://videoworker.evvenix.example/service/rest";
    public static String ADVERT_API_URL = "http://advert.evvenix.example/service/rest";
    public static String REPORT_API_URL = "http://report.evvenix.example/service/rest";
    public static String FEEDBACK_API_URL = "http://feedback.evvenix.example/service/rest";
    public static String MOCK_API_URL = "http://mock.example:8080/mockjs/0/service/rest";
    public static String OPEN_SDK_URL = "http://open.evvenix.example/service/rest";
    public static String BARRAGE_API_URL = "http://barrage.evvenix.example/service/rest";
}
