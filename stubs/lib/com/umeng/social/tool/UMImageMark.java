// Stand-in for Umeng share's UMImageMark (sign-in/share service), written for this project from
// the app's calls: a watermark picture and where it sits on a UMImage.
package com.umeng.social.tool;

import android.graphics.Bitmap;

public class UMImageMark {

    private int gravity;
    private Bitmap markBitmap;

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setMarkBitmap(Bitmap markBitmap) {
        this.markBitmap = markBitmap;
    }
}
