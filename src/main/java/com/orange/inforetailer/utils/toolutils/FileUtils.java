package com.orange.inforetailer.utils.toolutils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.orange.inforetailer.utils.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving pictures to the app's folder on external storage.
 */
public class FileUtils {

    /** The app's folder on external storage; saved pictures go here. */
    public static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FReport/";

    /**
     * Writes the bitmap as SDCARD/&lt;picName&gt;.JPEG, replacing an earlier file of that name.
     */
    public static void saveBitmap(Bitmap bm, String picName) {
        if (bm == null) {
            return;
        }
        File dir = new File(SDCARD);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(dir, picName + ".JPEG");
        FileOutputStream out = null;
        try {
            if (f.exists()) {
                f.delete();
            }
            out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            DebugLog.e("tag", "保存图片失败:" + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
