package com.evvenix.module.sns.topic.widget;

import com.evvenix.bean.VideoBean;

/**
 * Dolit's site parser SDK is not served by any package, so this hands every source to the Lua
 * parser through useLuaParser().
 */
public class DolitSiteParserManager {
    private static DolitSiteParserManager instance;

    public static synchronized DolitSiteParserManager getInstance() {
        if (instance == null) {
            instance = new DolitSiteParserManager();
        }
        return instance;
    }

    public void parserUrl(VideoBean videoBean, TopicVideoPlayHelper.DolitParserListener listener) {
        listener.useLuaParser();
    }
}
