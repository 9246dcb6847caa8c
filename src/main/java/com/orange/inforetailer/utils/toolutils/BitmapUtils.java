package com.orange.inforetailer.utils.toolutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers. img holds the compressed business-card pictures ("p1|p2") between their
 * compression and the request that sends them.
 */
public class BitmapUtils {

    public static String img;

    /**
     * Loads a picture file scaled down to fit within w x h (keeping its shape); null when the file
     * cannot be read as a picture.
     */
    public static Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Decode at a power-of-two reduction first, so a large photo never loads at full size.
        int sample = 1;
        while (width / (sample * 2) >= w && height / (sample * 2) >= h) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        int dstW = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int dstH = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, dstW, dstH, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
