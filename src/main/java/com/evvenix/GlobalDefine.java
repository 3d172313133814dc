/*
 * Static fields shared across the whole app: its name and path name, the directories it keeps
 * files in, a face size and a font gradient.
 */
package com.evvenix;

/**
 * App-wide settings; InitHelper sets them when the app starts.
 */
public class GlobalDefine {
    /**
     * When true, the request layer sends every request to URLHelper.MOCK_API_URL.
     */
    public static boolean MOCK_MODE = false;
    /**
     * APP_NAME and APP_PATH_NAME start with the same value but are separate fields.
     */
    public static String APP_NAME = "sylzg";
    public static String APP_PATH_NAME = "sylzg";
    /**
     * This and every directory field below start as null, so code that reads them before they are
     * assigned gets null.
     */
    public static String APP_PATH;
    public static String IMAGE_DIR;
    public static String VERSION_IMAGE_DIR;
    public static String JSON_DIR;
    public static String CACHE_DIR;
    public static String DB_DIR;
    public static String DATA_DIR_ROM;
    public static String TMP_DIR;
    public static String PHOTO_FILE_TMP;
    public static String PHOTO_FILE;
    public static String PLAY_INDEX_DIR;
    public static String PLUG_INDEX_DIR;
    public static String PLUG_BAK_INDEX_DIR;
    public static String VIDEO_DOWNLOAD_INDEX_DIR;
    public static String PATCH_DIR;
    public static String AUDIO_DIR;
    public static String TALENT_DIR;
    public static String DOWNLOAD_DIR;
    /**
     * Stays 0 until assigned.
     */
    public static int FACE_SIZE;
    public static String FontGradient;
}
