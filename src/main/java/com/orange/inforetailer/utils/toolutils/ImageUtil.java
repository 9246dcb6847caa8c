package com.orange.inforetailer.utils.toolutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Picture helpers for the photo uploads: where camera pictures are stored, loading a photo at a
 * bounded size, shrinking it under a size limit, and encoding it as the Base64 text the upload
 * forms carry.
 */
public class ImageUtil {

    /**
     * The folder dir (e.g. "FReport/imgpath") on external storage, or in the app's own files when
     * there is no external storage; made if missing. Returns its absolute path.
     */
    public static String getPath(Context context, String dir) {
        File root;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory();
        } else {
            root = context.getFilesDir();
        }
        File folder = new File(root, dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * Loads the picture file decoded at a power-of-two reduction that still covers width x height
     * (a 4000x3000 photo asked at 1024x1024 loads at 2000x1500). Null if it is no picture.
     */
    public static Bitmap getBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        if (outWidth > width || outHeight > height) {
            int halfWidth = outWidth / 2;
            int halfHeight = outHeight / 2;
            while (halfWidth / inSampleSize >= width && halfHeight / inSampleSize >= height) {
                inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Loads the photo at path (as getBitmap at 1024x1024) and JPEG-compresses it, lowering the
     * quality in steps of 10 (down to 10) until it is at most maxKb kilobytes; returns the result
     * as Base64 text.
     */
    public static String compressByQuality3(String path, int maxKb) {
        Bitmap bitmap = getBitmap(path, 1024, 1024);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024 > maxKb && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        bitmap.recycle();
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The bitmap as JPEG (full quality), in Base64 text.
     */
    public static String convertIconToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Scales the bitmap down so that as a full-quality JPEG it is about maxKb kilobytes; a bitmap
     * already within the limit is returned as it is. Example: 800 KB with maxKb 200 shrinks each
     * side by half (the size goes with the area).
     */
    public static Bitmap imageZoom(Bitmap bitMap, double maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        double kb = baos.toByteArray().length / 1024d;
        if (kb <= maxKb) {
            return bitMap;
        }
        double ratio = Math.sqrt(kb / maxKb);
        float scale = (float) (1 / ratio);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), matrix, true);
    }
}
