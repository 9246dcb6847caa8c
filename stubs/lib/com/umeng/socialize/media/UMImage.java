// Stand-in for Umeng share's UMImage (sign-in/share service), written for this project from the
// app's calls: the picture a share would carry (a URL or a drawable, an optional watermark and
// thumbnail). No share leaves the device, so it is only held.
package com.umeng.socialize.media;

import android.content.Context;

import com.umeng.social.tool.UMImageMark;

public class UMImage {

    private final String url;
    private final int resId;
    private final UMImageMark mark;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this(url, 0, null);
    }

    public UMImage(Context context, int resId) {
        this((String) null, resId, null);
    }

    public UMImage(Context context, int resId, UMImageMark mark) {
        this((String) null, resId, mark);
    }

    private UMImage(String url, int resId, UMImageMark mark) {
        this.url = url;
        this.resId = resId;
        this.mark = mark;
    }

    /** The picture's address, or null for a drawable. */
    public String getUrl() {
        return url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
