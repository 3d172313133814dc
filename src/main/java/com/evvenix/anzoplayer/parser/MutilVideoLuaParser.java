/*
 * Parses the reply with fastjson and, for each of sd, hd and shd present as a key, passes that
 * quality's value as a string to FileUtils.saveMultiVideoUrl under a name built from the id. The
 * path it returns becomes that quality's address. Any failure, in parsing or in saving, is
 * rethrown as a ParseException with the reply in its message.
 */
package com.evvenix.anzoplayer.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.anzoplayer.exception.ParseException;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;
import com.evvenix.support.component.util.FileUtils;

/**
 * Reads the Lua parser's segment reply, {"sd":[..],"hd":[..],..}, writing each quality's segments
 * as a local playlist whose path becomes that quality's address.
 */
public class MutilVideoLuaParser {
    private static final String[] QUALITIES = {"sd", "hd", "shd"};

    private String mId;

    public MutilVideoLuaParser(String id) {
        mId = id;
    }

    public Object parse(String reply) throws ParseException {
        try {
            JSONObject json = JSON.parseObject(reply);
            VideoLuaParserModel model = new VideoLuaParserModel();
            for (String quality : QUALITIES) {
                if (json.containsKey(quality)) {
                    // With id 42 and quality hd, the name given is 42_hd.
                    model.setUrl(quality, FileUtils.saveMultiVideoUrl(json.getString(quality), mId + "_" + quality));
                }
            }
            return model;
        } catch (Exception e) {
            throw new ParseException("unreadable reply: " + reply, e);
        }
    }
}
