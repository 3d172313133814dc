package com.evvenix.bean;

/**
 * The server's parse of a video: type "videoInfo" with the video, or "goweb" to play it on its page.
 */
public class VideoParseBean extends BaseBean {
    private ParseData data;

    public ParseData getData() {
        return data;
    }

    public void setData(ParseData data) {
        this.data = data;
    }

    public static class ParseData {
        private String type;
        private VideoBean videoInfo;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public VideoBean getVideoInfo() {
            return videoInfo;
        }

        public void setVideoInfo(VideoBean videoInfo) {
            this.videoInfo = videoInfo;
        }
    }
}
