package com.androlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.io.InputStreamReader;

/**
 * Stand-in for AndroLua's parser manager: runs the Lua parser script video_parser.lua, kept
 * beside this file, on luaj.
 */
public class LuaParserManage {
    private static LuaParserManage instance;

    private final Globals mGlobals = JsePlatform.standardGlobals();

    private LuaParserManage() {
        try {
            mGlobals.load(new InputStreamReader(LuaParserManage.class.getResourceAsStream("video_parser.lua"), "UTF-8"),
                    "video_parser.lua").call();
        } catch (Exception e) {
            throw new IllegalStateException("video_parser.lua", e);
        }
    }

    public static synchronized LuaParserManage getInstance() {
        if (instance == null) {
            instance = new LuaParserManage();
        }
        return instance;
    }

    /**
     * JSON {"list":[{"type":..,"name":..}]} of the qualities the source serves.
     */
    public synchronized String getVideoQuality(String url, String type) {
        return mGlobals.get("getVideoQuality").call(LuaValue.valueOf(url), LuaValue.valueOf(type)).tojstring();
    }

    public synchronized String getVideoUrlByQuality(String url, String quality, String type) {
        return mGlobals.get("getVideoUrlByQuality").call(LuaValue.valueOf(url), LuaValue.valueOf(quality),
                LuaValue.valueOf(type)).tojstring();
    }

    public synchronized String getLuaVer() {
        return mGlobals.get("VERSION").tojstring();
    }
}
