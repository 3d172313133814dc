package com.evvenix.anzoplayer.type;

/**
 * The stream addresses a parse gave, one per quality.
 */
public class VideoLuaParserModel {
    private String sd_url;
    private String hd_url;
    private String shd_url;

    public String getSd_url() {
        return sd_url;
    }

    public void setSd_url(String sd_url) {
        this.sd_url = sd_url;
    }

    public String getHd_url() {
        return hd_url;
    }

    public void setHd_url(String hd_url) {
        this.hd_url = hd_url;
    }

    public String getShd_url() {
        return shd_url;
    }

    public void setShd_url(String shd_url) {
        this.shd_url = shd_url;
    }

    /**
     * Sets the address of quality sd, hd or shd.
     */
    public void setUrl(String quality, String url) {
        if ("hd".equals(quality)) {
            hd_url = url;
        } else if ("shd".equals(quality)) {
            shd_url = url;
        } else if ("sd".equals(quality)) {
            sd_url = url;
        }
    }
}
