/*
 * Parses the reply with fastjson and sets its url as the address of the quality it names. A
 * quality other than sd, hd or shd, including a missing one, sets nothing, since setUrl ignores
 * it. Any failure becomes a ParseException holding the reply.
 */
package com.evvenix.anzoplayer.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.anzoplayer.exception.ParseException;
import com.evvenix.anzoplayer.type.VideoLuaParserModel;

/**
 * Reads the Lua parser's single-address reply, {"quality":..,"url":..}.
 */
public class SingleVideoLuaBaseParser {

    public Object parse(String reply) throws ParseException {
        try {
            JSONObject json = JSON.parseObject(reply);
            VideoLuaParserModel model = new VideoLuaParserModel();
            model.setUrl(json.getString("quality"), json.getString("url"));
            return model;
        } catch (Exception e) {
            throw new ParseException("unreadable reply: " + reply, e);
        }
    }
}
