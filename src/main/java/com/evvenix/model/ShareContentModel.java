/*
 * Mutable holder for share content, filled through setters: title, text, links, an image and the
 * source site. Only title and url also have getters.
 */
package com.evvenix.model;

import android.graphics.Bitmap;

public class ShareContentModel {
    private String title;
    private String text;
    private String titleUrl;
    private String url;
    /**
     * Holds the Bitmap reference passed in, so later changes to that bitmap, or its recycling,
     * show through here.
     */
    private Bitmap shareBitmap;
    private String site;
    private String siteUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareBitmap(Bitmap shareBitmap) {
        this.shareBitmap = shareBitmap;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }
}
