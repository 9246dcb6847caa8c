package com.orange.inforetailer.utils.toolutils;

import android.os.Environment;

/**
 * Where the app writes its own files on external storage (recordings go under SDCARD_DIR/Audio/).
 */
public class FileWriteUtils {

    public static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FReport";
}
