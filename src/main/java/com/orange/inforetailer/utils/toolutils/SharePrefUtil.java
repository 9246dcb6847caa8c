/*
 * Typed save and read helpers over one app-private preferences file named "config". Every caller
 * shares that file, so a key written by one screen can be read by any other. Each save opens an
 * editor and commits one value, and each read returns the caller's default when the key is absent.
 */
package com.orange.inforetailer.utils.toolutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的账号、令牌与设置
 */
public class SharePrefUtil {

    private static final String SP_NAME = "config";
    /** 未保存时的默认值 */
    public static final String defuat_Value = "";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // commit writes synchronously, so the value is stored before the method returns.
        sp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    /** 清除所有保存的值 */
    public static void clear(Context context) {
        // Removes every key in the file at once, including the account and key that logging in
        // saves.
        sp(context).edit().clear().commit();
    }
}
