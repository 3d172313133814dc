/*
 * Writes text files under the app's directories: timestamped log lines for downloads and the
 * player, and local M3U8 playlists built from JSON lists of segment addresses. Every public method
 * ends in write, which creates missing parent folders and reports failure only through the log and
 * a false result.
 */
package com.evvenix.support.component.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evvenix.GlobalDefine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    public static void saveDownloadLogToFile(String msg, String id) {
        // The path is joined by plain concatenation, so DOWNLOAD_DIR must end with a separator, as
        // InitHelperTest asserts it does.
        appendLine(GlobalDefine.DOWNLOAD_DIR + "download.log", msg, id);
    }

    public static void savePlayerLogToFile(String msg, String id) {
        appendLine(GlobalDefine.CACHE_DIR + "player.log", msg, id);
    }

    /**
     * Writes a JSON list of segment addresses as a local playlist named after the quality and
     * returns its path; "" when there are no segments.
     */
    public static String saveMultiVideoUrl(String segments, String quality) {
        List<String> urls;
        try {
            urls = TextUtils.isEmpty(segments) ? null : JSON.parseArray(segments, String.class);
        } catch (Exception e) {
            // Malformed JSON is treated the same as an empty list of segments.
            urls = null;
        }
        if (urls == null || urls.isEmpty()) {
            return "";
        }
        // For ["a.ts","b.ts"] and quality hd this writes #EXTM3U, an #EXTINF:-1 line before each
        // address and #EXT-X-ENDLIST to multi_hd.m3u8, replacing any earlier file for that
        // quality.
        StringBuilder playlist = new StringBuilder("#EXTM3U\n");
        for (String url : urls) {
            playlist.append("#EXTINF:-1,\n").append(url).append('\n');
        }
        playlist.append("#EXT-X-ENDLIST\n");
        File file = new File(GlobalDefine.PLAY_INDEX_DIR, "multi_" + quality + ".m3u8");
        return write(file, playlist.toString(), false) ? file.getAbsolutePath() : "";
    }

    public static void appendLine(String path, String msg, String id) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        write(new File(path), time + " [" + id + "] " + msg + "\n", true);
    }

    private static boolean write(File file, String text, boolean append) {
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file, append);
            out.write(text.getBytes("UTF-8"));
            out.close();
            return true;
        } catch (IOException e) {
            LogTool.e("FileUtils: " + e.getMessage());
            return false;
        }
    }
}
