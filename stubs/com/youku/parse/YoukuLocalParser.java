package com.youku.parse;

import android.net.Uri;

import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.anzoplayer.type.VideoQualityModel;

/**
 * Stand-in for Youku's native parser, which no package serves: it takes Youku's addresses but
 * parses none of them, so its callers fall back to the Lua parser.
 */
public class YoukuLocalParser {

    public boolean isUseLocalSoParse(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equals("youku.com") || host.endsWith(".youku.com"));
    }

    public VideoQualityModel getVideoQuality(String url, String type) {
        return null;
    }

    public VideoLuaParserModel parserVideo(String url, String type, String quality, String id) {
        return null;
    }

    public String getPlayParseType(String url) {
        return null;
    }
}
