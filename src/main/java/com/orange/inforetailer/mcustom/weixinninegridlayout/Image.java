/*
 * Holds one picture's address and display size, all set in the constructor and each replaceable
 * later through its setter; being Serializable lets Java serialization write it, and sizes are
 * stored as given, zero or negative included.
 */
package com.orange.inforetailer.mcustom.weixinninegridlayout;

import java.io.Serializable;

/**
 * One picture of a nine-grid: its address and the size to show it at.
 */
public class Image implements Serializable {
    private String url;
    private int width;
    private int height;

    public Image(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        // Values are joined with no separators, so url a, width 3, height 4 gives
        // image---->>url=awidth=3height4.
        return "image---->>url=" + url + "width=" + width + "height" + height;
    }
}
