/*
 * Reads the app's version name from the package manager.
 */
package com.orange.inforetailer.utils.toolutils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class Utils {

    /** 当前版本名，取不到时为 "" */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName becomes "", as does a missing package below, so callers never get
            // null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
