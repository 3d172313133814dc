/*
 * Holds a video's record as the request layer parses it: its id, source page, parse settings and
 * two nested parts, the per-quality addresses and the segment mode. Every scalar, including
 * is_live and video_length, is kept as a String, so callers convert them themselves. The nested
 * classes implement Serializable because Java serialization of a VideoBean, which is Serializable
 * through BaseBean, needs every non-transient object field to be serializable too.
 */
package com.evvenix.bean;

import java.io.Serializable;

/**
 * A video: its source page, how its address is parsed, and the addresses known so far.
 */
public class VideoBean extends BaseBean {
    private String id;
    private String source_url;
    /**
     * A string, not a boolean; its accepted values are not fixed here.
     */
    private String is_live;
    private String parse_type;
    private String video_length;
    private String last_parse_time;
    /**
     * Null until set; the plain and multi_mp4 addresses for each quality live inside.
     */
    private VideoUrls video_urls;
    /**
     * Its play value chooses between single and multi-segment playback.
     */
    private VideoSegment video_segment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public String getIs_live() {
        return is_live;
    }

    public void setIs_live(String is_live) {
        this.is_live = is_live;
    }

    public String getParse_type() {
        return parse_type;
    }

    public void setParse_type(String parse_type) {
        this.parse_type = parse_type;
    }

    public String getVideo_length() {
        return video_length;
    }

    public void setVideo_length(String video_length) {
        this.video_length = video_length;
    }

    public String getLast_parse_time() {
        return last_parse_time;
    }

    public void setLast_parse_time(String last_parse_time) {
        this.last_parse_time = last_parse_time;
    }

    public VideoUrls getVideo_urls() {
        return video_urls;
    }

    public void setVideo_urls(VideoUrls video_urls) {
        this.video_urls = video_urls;
    }

    public VideoSegment getVideo_segment() {
        return video_segment;
    }

    public void setVideo_segment(VideoSegment video_segment) {
        this.video_segment = video_segment;
    }

    /**
     * Direct addresses per quality; the multi_mp4 ones are JSON lists of segments.
     */
    public static class VideoUrls implements Serializable {
        /**
         * sd, hd and shd hold one address each, while the multi_mp4_ fields hold a whole JSON list
         * as one string, so callers must parse those before use.
         */
        private String sd;
        private String hd;
        private String shd;
        private String multi_mp4_sd;
        private String multi_mp4_hd;
        private String multi_mp4_shd;

        public String getSd() {
            return sd;
        }

        public void setSd(String sd) {
            this.sd = sd;
        }

        public String getHd() {
            return hd;
        }

        public void setHd(String hd) {
            this.hd = hd;
        }

        public String getShd() {
            return shd;
        }

        public void setShd(String shd) {
            this.shd = shd;
        }

        public String getMulti_mp4_sd() {
            return multi_mp4_sd;
        }

        public void setMulti_mp4_sd(String multi_mp4_sd) {
            this.multi_mp4_sd = multi_mp4_sd;
        }

        public String getMulti_mp4_hd() {
            return multi_mp4_hd;
        }

        public void setMulti_mp4_hd(String multi_mp4_hd) {
            this.multi_mp4_hd = multi_mp4_hd;
        }

        public String getMulti_mp4_shd() {
            return multi_mp4_shd;
        }

        public void setMulti_mp4_shd(String multi_mp4_shd) {
            this.multi_mp4_shd = multi_mp4_shd;
        }
    }

    /**
     * play: VideoContanst.TYPE_SINGLE or TYPE_MUTIL.
     */
    public static class VideoSegment implements Serializable {
        private String play;

        public String getPlay() {
            return play;
        }

        public void setPlay(String play) {
            this.play = play;
        }
    }
}
