package com.evvenix.anzoplayer;

/**
 * The video_segment.play values: one address, or a list of segments.
 */
public class VideoContanst {
    public static final String TYPE_SINGLE = "1";
    public static final String TYPE_MUTIL = "2";
}
